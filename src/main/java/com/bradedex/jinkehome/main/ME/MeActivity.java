/*
 * Fragment showing the user's profile header and a menu of entries, with login state, names and
 * avatar URL read from the preference file named by MyContants.SPNAME. onStart refreshes the
 * header on every start, and most menu taps open the login screen while the stored login flag is
 * false. Changing the avatar is a chain of activity results: the camera (request 2) or the gallery
 * (request 1) feeds a crop (request 3). The cropped bitmap is shown at once, uploaded on a worker
 * thread, and its returned URL is saved to preferences through the handler.
 */
package com.bradedex.jinkehome.main.ME;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.bradedex.jinkehome.networkservice.NetworkService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class MeActivity extends Fragment implements View.OnClickListener {

    private View view;
    /**
     * Shows the nickname or phone number when logged in, or a login prompt otherwise; onStart
     * makes it clickable only in the logged-out state.
     */
    private TextView btn_login;
    /* 圆形头像 */
    private ImageView iv_my_photo;
    /* 我的资料 */
    private RelativeLayout information;
    /* 个人信息 */
    private RelativeLayout person;
    /* 我的订单 */
    private RelativeLayout order;
    /* 我的收藏 */
    private RelativeLayout collect;
    /* 分享 */
    private RelativeLayout share;
    /* 系统设置 */
    private RelativeLayout setting;

    /*设置顶部的布局*/
    private RelativeLayout rl_me_top;
    /*消息中心*/
    private ImageView iv_message_center;

    /**
     * Opened in initView, then read by onStart and written by the handler, so initView must run
     * before either of them.
     */
    private SharedPreferences preferences;

    private Intent mIntent;

    /**
     * Static, so it outlives this fragment instance. It is set once a freshly cropped avatar is
     * shown, makes the next onStart skip downloading the stored URL, and is then cleared by that
     * onStart.
     */
    private static boolean isFromNew = false;

    /**
     * Cached from preferences in each onStart and passed to the upload; it is an empty string when
     * no id is stored.
     */
    private String userId;
    /* 用户头像的服务器地址 */
    String userPhoto_url;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must come before initEvent, because initEvent registers listeners on the views
        // that initView looks up.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.me_activity, container, false);
        initView();
        initEvent();
        return view;
    }

    private void initEvent() {
        information.setOnClickListener(this);
        person.setOnClickListener(this);
        order.setOnClickListener(this);
        collect.setOnClickListener(this);
        share.setOnClickListener(this);
        setting.setOnClickListener(this);

        btn_login.setOnClickListener(this);
        iv_message_center.setOnClickListener(this);
        iv_my_photo.setOnClickListener(this);
    }

    private void initView() {
        rl_me_top = (RelativeLayout) view.findViewById(R.id.rl_me_top);
        // The background is decoded through readBitMap instead of being set as a resource, so it
        // uses the lower-memory RGB_565 format.
        rl_me_top.setBackground(readBitMap(R.drawable.center_bg));
        btn_login = (TextView) view.findViewById(R.id.btn_login);
        iv_my_photo = (ImageView) view.findViewById(R.id.iv_my_photo);
        information = (RelativeLayout) view.findViewById(R.id.lay_information);
        person = (RelativeLayout) view.findViewById(R.id.lay_person_data);
        order = (RelativeLayout) view.findViewById(R.id.lay_order);
        collect = (RelativeLayout) view.findViewById(R.id.lay_collect);
        share = (RelativeLayout) view.findViewById(R.id.lay_share);
        setting = (RelativeLayout) view.findViewById(R.id.lay_setting);

        iv_message_center = (ImageView) view.findViewById(R.id.iv_message_center);

        preferences = getActivity().getSharedPreferences(MyContants.SPNAME, Context.MODE_PRIVATE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // read on every start: the user may have logged in since the view was made
        userId = preferences.getString(MyContants.USER_ID, "");
        boolean isLogin = preferences.getBoolean(MyContants.LOGIN_STATUS, false);
        if (isLogin) {
            String nickName = preferences.getString(MyContants.NICKNAME, "");
            // With no nickname stored, the phone number stands in as the display name.
            if (nickName.length() == 0 || nickName.equals("")) {
                btn_login.setText(preferences.getString(MyContants.TELNUMBER, ""));
            } else {
                btn_login.setText(nickName);
            }
            // Once logged in, the name label no longer acts as a login button.
            btn_login.setClickable(false);

            String str = preferences.getString(MyContants.USER_PHOTO, "");
            // An empty stored URL means there is no avatar, so the else branch restores the
            // default picture.
            if (!str.equals("")) {
                // 刚上传的头像已显示，无需重新下载
                if (!isFromNew) {
                    getUserPhoto(str);
                }

                // Cleared in both branches, so only the start right after an upload skips the
                // download.
                isFromNew = false;
            } else {
                // Clearing the bitmap lets the background resource show through as the
                // placeholder.
                iv_my_photo.setImageBitmap(null);
                iv_my_photo.setBackgroundResource(R.drawable.center_photo);
            }

        } else {
            btn_login.setText("点击登录");
            btn_login.setClickable(true);
            iv_my_photo.setImageBitmap(null);
            iv_my_photo.setBackgroundResource(R.drawable.center_photo);
        }
    }

    /**
     * Decodes a drawable resource as RGB_565, which uses 2 bytes per pixel instead of the 4 that
     * ARGB_8888 needs. A 720x400 image then takes about 576 KB rather than 1.15 MB.
     */
    private BitmapDrawable readBitMap(int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // 获取资源图片

        InputStream is = getResources().openRawResource(resId);
        BitmapDrawable drawable = new BitmapDrawable(BitmapFactory.decodeStream(is, null, opt));
        try {
            // The stream is closed after decoding; a close failure is only logged, and the
            // drawable is still returned.
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return drawable;
    }

    @Override
    public void onClick(View v) {
        // The login flag is read again on each tap, so a login completed elsewhere takes effect
        // without recreating this fragment.
        SharedPreferences preferences = getActivity().getSharedPreferences(MyContants.SPNAME, Context.MODE_PRIVATE);
        boolean isLogin = preferences.getBoolean(MyContants.LOGIN_STATUS, false);
        switch (v.getId()) {
            case R.id.iv_message_center:

                if (!isLogin) {
                    mIntent = new Intent(getActivity(), UserLoginActivity.class);
                    startActivity(mIntent);

                } else {
                    mIntent = new Intent(getActivity(), MessageCenterActivity.class);
                    startActivity(mIntent);

                }

                break;
            case R.id.iv_my_photo:

                // Logged-in users choose a new avatar through ofPhoto; everyone else is sent to
                // login.
                if (!isLogin) {
                    mIntent = new Intent(getActivity(), UserLoginActivity.class);
                    startActivity(mIntent);
                } else {
                    // 选取图片
                    ofPhoto();
                }

                break;

            case R.id.btn_login:

                // Acts only when logged out; onStart also turns off clicks on this view when
                // logged in.
                if (!isLogin) {
                    mIntent = new Intent(getActivity(), UserLoginActivity.class);
                    startActivity(mIntent);
                }

                break;
            case R.id.lay_information:
                if (!isLogin) {
                    mIntent = new Intent(getActivity(), UserLoginActivity.class);
                    startActivity(mIntent);
                } else {
                    mIntent = new Intent(getActivity(), Information_Activity.class);
                    startActivity(mIntent);
                }
                break;
            case R.id.lay_person_data:
                if (!isLogin) {
                    mIntent = new Intent(getActivity(), UserLoginActivity.class);
                    startActivity(mIntent);
                } else {
                    mIntent = new Intent(getActivity(), PersonDataActivity.class);
                    startActivity(mIntent);
                }

                break;
            case R.id.lay_order:
                if (!isLogin) {
                    mIntent = new Intent(getActivity(), UserLoginActivity.class);
                    startActivity(mIntent);
                } else {
                    mIntent = new Intent(getActivity(), OrderActivity.class);
                    startActivity(mIntent);
                }

                break;
            case R.id.lay_collect:
                if (!isLogin) {
                    mIntent = new Intent(getActivity(), UserLoginActivity.class);
                    startActivity(mIntent);
                } else {
                    mIntent = new Intent(getActivity(), CollectionActivity.class);
                    startActivity(mIntent);
                }

                break;
            case R.id.lay_share:
                // Opens this app's own store listing through the market: scheme and needs no
                // login.
                Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                mIntent = new Intent(Intent.ACTION_VIEW, uri);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(mIntent);
                break;
            // Settings open whether or not the user is logged in.
            case R.id.lay_setting:

                mIntent = new Intent(getActivity(), SettingActivity.class);
                startActivity(mIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Shows an action sheet with two image sources. Each one starts an activity for a result, and
     * onActivityResult switches on its request code: 2 for the camera, 1 for the gallery.
     */
    private void ofPhoto() {
        new ActionSheetDialog(getActivity()).builder().setTitle("选择图片")
                .setCancelable(true).setCanceledOnTouchOutside(true)
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // The camera writes its full-size picture to head.jpg at the external
                        // storage root instead of returning it, and case 2 of onActivityResult
                        // reads the same path back.
                        Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent2.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "head.jpg")));
                        // 采用ForResult打开
                        startActivityForResult(intent2, 2);

                    }
                })
                .addSheetItem("从手机相册选择", ActionSheetDialog.SheetItemColor.Red, new

                        ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {

                                // Picks any image type from external media; the chosen content URI
                                // comes back as the data of the result intent.
                                Intent intent1 = new Intent(Intent.ACTION_PICK, null);
                                intent1.setDataAndType(
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        "image/*");
                                // 采用ForResult打开
                                startActivityForResult(intent1, 1);

                            }
                        }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code other than RESULT_OK, such as a cancelled pick, is ignored in every case,
        // which ends the chain.
        switch (requestCode) {
            case 1:
                if (resultCode == getActivity().RESULT_OK) {
                    cropPhoto(data.getData());
                }
                break;
            case 2:
                if (resultCode == getActivity().RESULT_OK) {
                    // This path must match the file handed to the camera in ofPhoto.
                    File temp = new File(Environment.getExternalStorageDirectory() + "/head.jpg");
                    // 裁剪照片
                    cropPhoto(Uri.fromFile(temp));
                }
                break;

            case 3:

                // The crop returns its small bitmap inline under the "data" extra, because
                // cropPhoto asks for return-data.
                if (resultCode == getActivity().RESULT_OK && data != null && data.getExtras() != null) {
                    final Bitmap head = data.getExtras().getParcelable("data"); // 获取压缩后的图片
                    if (head != null) {
                        CircleDrawable circleBitmap = new CircleDrawable(head);
                        iv_my_photo.setImageDrawable(circleBitmap);
                        // Marks the shown avatar as new, so the next onStart does not replace it
                        // with the old stored URL while the upload is still running.
                        isFromNew = true;
                        // 上传图片
                        new Thread() {
                            @Override
                            public void run() {
                                userPhoto_url = MyUploadFile.uploadFile(getActivity(), userId, head);
                                handler.sendEmptyMessage(1);
                            }
                        }.start();
                    }

                }

                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Created with the no-argument constructor, it is bound to the looper of the thread that
     * builds the fragment, so handleMessage runs there and not on the upload thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:

                    // 将图片地址保存在本地
                    if (userPhoto_url != null) {
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString(MyContants.USER_PHOTO, userPhoto_url);
                        editor.commit();
                    }
                    break;

            }

        }

        ;
    };

    private byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * Asks any app that handles the camera CROP action for a 1:1 crop scaled to 150x150 pixels.
     * The result comes back inline under request code 3.
     */
    public void cropPhoto(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, 3);
    }

    /*
     * 获取用户头像
     */
    private void getUserPhoto(String url) {

        RequestQueue mQueue = MyApplication.gethttpQueues();
        // Cancelling earlier requests tagged userPhoto1 first keeps repeated onStart calls from
        // stacking downloads into the same view.
        mQueue.cancelAll("userPhoto1");

        if (!NetworkService.isNetworkAvailable(getActivity())) {
            // When offline, only a toast is shown and the current image stays.
            Toast.makeText(getActivity(), "数据连接不可用,请连接网络", Toast.LENGTH_SHORT).show();
        } else {
            // A maximum width and height of 0 keep the decoded size. The error listener does
            // nothing, so a failed download leaves whatever image was already shown.
            ImageRequest imageRequest = new ImageRequest(url, new Response.Listener<Bitmap>() {

                @Override
                public void onResponse(Bitmap response) {
                    CircleDrawable circleBitmap = new CircleDrawable(response);
                    iv_my_photo.setImageDrawable(circleBitmap);

                }
            }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });

            // 设置网路访问时间为30s
            imageRequest
                    .setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
            // The tag matches the cancelAll at the top of this method.
            imageRequest.setTag("userPhoto1");

            mQueue.add(imageRequest);
        }

    }

}
