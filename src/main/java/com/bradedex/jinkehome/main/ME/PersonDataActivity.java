/*
 * Shows the signed-in user's profile from shared preferences and lets the user change the avatar.
 * The stored photo URL is loaded once through the app-wide Volley queue and drawn as a circle. The
 * text rows are refilled in onStart so values saved by PersonResetActivity appear on return.
 * Tapping a row opens PersonResetActivity with a title and a position code naming the field.
 * Tapping the photo row offers camera (request 2) or gallery (request 1); either result goes to
 * the system cropper (request 3), whose bitmap is shown, uploaded on a worker thread, and its
 * returned URL stored through the handler.
 */
package com.bradedex.jinkehome.main.ME;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.Util.ActionSheetDialog;
import com.bradedex.jinkehome.Util.MyContants;
import com.bradedex.jinkehome.Util.MyUploadFile;
import com.bradedex.jinkehome.application.MyApplication;
import com.bradedex.jinkehome.main.Base.Title_Activity;
import com.bradedex.jinkehome.networkservice.NetworkService;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 个人资料界面
 */
public class PersonDataActivity extends Title_Activity implements View.OnClickListener{
	
	private Intent mIntent;
	private RelativeLayout lay_userPhoto,lay_revise,lay_name,lay_gender,
								lay_idCard,lay_telNumber,lay_address;
	private TextView tv_name,tv_gender,tv_idCard,tv_telNumber,tv_address;
	private ImageView iv_userImg;
	private SharedPreferences preferences;
	/**
	 * Cached copies of the stored profile; userPhoto is also overwritten by the upload thread and
	 * then read by the handler on the main thread.
	 */
	private String name,gender,idCard,telNumber,address,userId,userPhoto;
	private File outputImage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("个人资料");
		addMainBody(R.layout.persondata_activity);
		addActivity(this);
		// Must run before initThisView, which reads USER_PHOTO and USER_ID from these preferences.
		preferences = getSharedPreferences(MyContants.SPNAME, Context.MODE_PRIVATE);
		initThisView();
		initThisEvent();
	}

	private void initThisEvent() {
		lay_userPhoto.setOnClickListener(this);
		lay_revise.setOnClickListener(this);
		lay_name.setOnClickListener(this);
		lay_gender.setOnClickListener(this);
		lay_idCard.setOnClickListener(this);
		lay_address.setOnClickListener(this);
	}

	private void initThisView() {
		iv_userImg = (ImageView) findViewById(R.id.iv_user_img);
		lay_userPhoto = (RelativeLayout) findViewById(R.id.lay_userPhoto);
		lay_revise =(RelativeLayout) findViewById(R.id.lay_revise);
		lay_name = (RelativeLayout) findViewById(R.id.lay_person_name);
		lay_gender = (RelativeLayout) findViewById(R.id.lay_person_gender);
		lay_idCard = (RelativeLayout) findViewById(R.id.lay_person_idCard);
		lay_telNumber = (RelativeLayout) findViewById(R.id.lay_person_telNumber);
		lay_address = (RelativeLayout) findViewById(R.id.lay_person_address);
		tv_name = (TextView) findViewById(R.id.tv_person_name);
		tv_gender = (TextView) findViewById(R.id.tv_person_gender);
		tv_idCard = (TextView) findViewById(R.id.tv_person_idCard);
		tv_telNumber = (TextView) findViewById(R.id.tv_person_telNumber);
		tv_address = (TextView) findViewById(R.id.tv_person_address);
		userPhoto = preferences.getString(MyContants.USER_PHOTO, "");
		userId = preferences.getString(MyContants.USER_ID,"");
		getUserPhoto(userPhoto);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Done in onStart rather than onCreate so that values committed by PersonResetActivity
		// show as soon as that screen closes.
		name = preferences.getString(MyContants.NICKNAME, "");
		gender = preferences.getString(MyContants.GENDER, "");
		idCard = preferences.getString(MyContants.ID_CARD, "");
		telNumber = preferences.getString(MyContants.TELNUMBER, "");
		address = preferences.getString(MyContants.ADDRESS, "");
		tv_name.setText(name);
		tv_gender.setText(gender);
		tv_idCard.setText(idCard);
		tv_telNumber.setText(telNumber);
		tv_address.setText(address);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_userPhoto:
			ofPhoto();
			break;
		// Position codes used here are 1 name, 2 gender, 3 ID number and 5 address;
		// PersonResetActivity uses the same code to pick its editor and the preference key it
		// saves.
		case R.id.lay_person_name:
			mIntent = new Intent(PersonDataActivity.this,PersonResetActivity.class);
			mIntent.putExtra("title", "用户名");
			mIntent.putExtra("position", 1);
			startActivity(mIntent);
			break;
		case R.id.lay_person_gender:
			mIntent = new Intent(PersonDataActivity.this, PersonResetActivity.class);
			mIntent.putExtra("title", "性别");
			mIntent.putExtra("position", 2);
			startActivity(mIntent);
			break;
		case R.id.lay_person_idCard:
			mIntent = new Intent(PersonDataActivity.this, PersonResetActivity.class);
			mIntent.putExtra("title", "身份证号");
			mIntent.putExtra("position", 3);
			startActivity(mIntent);
			break;
		case R.id.lay_person_address:
			mIntent = new Intent(PersonDataActivity.this, PersonResetActivity.class);
			mIntent.putExtra("title", "地址");
			mIntent.putExtra("position", 5);
			startActivity(mIntent);
			break;
		case R.id.lay_revise:
			Intent i = new Intent(PersonDataActivity.this, RevisePasswordFirstActivity.class);
			startActivity(i);
			break;
		case R.id.btn_edit:
			Toast.makeText(PersonDataActivity.this,"click submit",Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
	}
	
	//更换头像
	private void ofPhoto(){
		new ActionSheetDialog(PersonDataActivity.this)
		.builder()
		.setTitle("选择图片")
		.setCancelable(true)
		.setCanceledOnTouchOutside(true)
		.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
			
			@Override
			public void onClick(int which) {
				// The camera writes the full-size photo to head.jpg at the external storage root,
				// and case 2 of onActivityResult rebuilds that same path, so the two file names
				// must stay in step.
				Intent intent2 = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intent2.putExtra(
						MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(Environment
								.getExternalStorageDirectory(),
								"head.jpg")));
				startActivityForResult(intent2, 2);// 采用ForResult打开
				
			}
		})
		.addSheetItem("从手机相册选择", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
			
			@Override
			public void onClick(int which) {
				// Gallery pick under request code 1; the chosen image's content URI comes back in
				// data.getData().
				Intent intent1 = new Intent(Intent.ACTION_PICK, null);
				intent1.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(intent1, 1);
			}
		}).show();
		
	}
	
	@Override  
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes chain as 1 or 2 into cropPhoto, which reports back as 3; any other code
        // falls through to the superclass call at the end.
        switch (requestCode) {  
        
        case 1:  
            if (resultCode == RESULT_OK) {   
            	cropPhoto(data.getData());// 裁剪图片
            }  
              
            break;

        case 2:
        	if (resultCode==RESULT_OK) {
        		// Same path the camera intent was told to write to.
        		File temp = new File(Environment.getExternalStorageDirectory()+ "/head.jpg");
        		cropPhoto(Uri.fromFile(temp));// 裁剪图片
			}
        	break;

        case 3:  
            // The cropper returns the bitmap in the "data" extra because cropPhoto asks for
            // return-data; a cancel or an empty result skips everything.
            if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {  
                Bundle extras = data.getExtras();  
                final Bitmap head = extras.getParcelable("data");
                if (head != null) {
               	
                	// The new avatar is shown at once, before the upload finishes.
                	CircleDrawable circleBitmap = new CircleDrawable(head);  
                    iv_userImg.setImageDrawable(circleBitmap);
                
                    
                    
                    // The upload is a network call, so it runs off the main thread; message 1
                    // hands the result back to the handler.
                    new Thread(){
                    	public void run() {
                    		// A null return is treated by the handler as a failed upload.
                    		userPhoto = MyUploadFile.uploadFile(PersonDataActivity.this,userId,head);
                    		handler.sendEmptyMessage(1);
                    	};
                    }.start();  
                }   
            }
            
            break;  
        }  
        super.onActivityResult(requestCode, resultCode, data);  
    }  
	
	
	/**
	 * Created as a field initializer on the main thread, so handleMessage runs on the main thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				
				// On null the stored URL stays as it was, though the cropped image already shown
				// stays on screen.
				if (userPhoto!=null) {
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString(MyContants.USER_PHOTO, userPhoto);
					editor.commit();
				}
				break;

			default:
				break;
			}
		};
	};
	
	//将bitmap转成byte数组
	private byte[] Bitmap2Bytes(Bitmap bm){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 has no effect on the output.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
	
     public void cropPhoto(Uri uri) {
         // Square 1:1 crop at a fixed 150x150 output; return-data puts the bitmap itself in the
         // result extras, and the small size keeps it small enough to travel inside the result
         // Intent.
         Intent intent = new Intent("com.android.camera.action.CROP");
         intent.setDataAndType(uri, "image/*");  
         intent.putExtra("crop", true); 
         intent.putExtra("aspectX", 1);// 裁剪框比例  
         intent.putExtra("aspectY", 1);  
         intent.putExtra("outputX", 150);// 输出图片大小  
         intent.putExtra("outputY", 150);  
         intent.putExtra("return-data", true);  
         intent.putExtra("noFaceDetection", true); // 可以取消人脸识别
         startActivityForResult(intent, 3);  
     }  
	
	
	//获取userPhoto
	private void  getUserPhoto(String userPhoto) {
		// Cancelling by tag first drops any earlier avatar request still queued, so only the
		// latest response draws.
		RequestQueue mQueue = MyApplication.gethttpQueues();
		mQueue.cancelAll("userPhoto2");
		// Without a network only a toast is shown and the layout's default image stays.
		if (!NetworkService.isNetworkAvailable(this)) {
			Toast.makeText(this, "数据连接不可用,请连接网络", Toast.LENGTH_SHORT).show();
		} else {
			
			// Width and height of 0 ask Volley for no scaling, and RGB_565 uses two bytes per
			// pixel; the empty error listener leaves the default image in place.
			ImageRequest imageRequest = new ImageRequest(userPhoto, new Response.Listener<Bitmap>() {

				@Override
				public void onResponse(Bitmap response) {
			          
	                    CircleDrawable circleBitmap = new CircleDrawable(response);  
	                    iv_userImg.setImageDrawable(circleBitmap);
					
				}
			}, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
				}
			});
			// A 30-second timeout with one retry and a multiplier of 1.0, so the retry also waits
			// 30 seconds.
			imageRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                    1,
                    1.0F));
			imageRequest.setTag("userPhoto2");
			mQueue.add(imageRequest);
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling here keeps a late response from setting an image on a destroyed activity.
		MyApplication.gethttpQueues().cancelAll("userPhoto2");
	}
	
}
