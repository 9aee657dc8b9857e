/*
 * Edits one profile field chosen by the "position" extra (1 nickname, 2 gender, 3 ID number, 4
 * phone, 5 address) and saves it to the server. On create it reads every profile value from
 * preferences and shows either the text box or the gender radio group with the current value. Save
 * re-reads preferences, replaces only the edited field, and posts the full record as JSON with
 * Volley. Only when the server reports success is that one field written back to preferences and
 * the screen closed; otherwise the server's message or a generic one is shown. The loading dialog
 * covers the request and is dismissed in both listeners.
 */
package com.bradedex.jinkehome.main.ME;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.Util.LoadingDialog;
import com.bradedex.jinkehome.Util.MyContants;
import com.bradedex.jinkehome.activitymanager.MyActivityManager;
import com.bradedex.jinkehome.main.Base.Title_Activity;
import com.bradedex.jinkehome.networkservice.NetworkService;
import com.bradedex.jinkehome.networkservice.URLConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置个人资料界面
 */
public class PersonResetActivity extends Title_Activity implements View.OnClickListener{

	private String title;
	/**
	 * Stays 0 when the extra is missing; then no case in initThisView or saveInfo matches and the
	 * request resends the stored values unchanged.
	 */
	private int position;
	private EditText et_reset;
	private RadioGroup radioGroup;
	private RadioButton man, woman;
	private Toast mToast;
	private RequestQueue mQueue;
	private SharedPreferences preferences;
	/**
	 * Every field is kept because the request body carries the whole profile, not just the edited
	 * value.
	 */
	private String userId,userPhoto,address,gender,idCard,nickName,telNumber;
	private boolean isSuccess;
	private LoadingDialog dialogFrg;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addMainBody(R.layout.activity_person_reset);
		addActivity(this);
		// With no extras title stays null and position 0.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			title = bundle.getString("title");
			position = bundle.getInt("position");
		}
		setTitle(title);
		// btn_edit is the title bar button inherited from Title_Activity, turned here into the
		// save button.
		btn_edit.setText("保存");  
		btn_edit.setTextColor(Color.parseColor("#FF3DBD9E"));
		btn_edit.setVisibility(View.VISIBLE);
		btn_edit.setOnClickListener(this);
		initThisView();

	}
	
	private void initThisView() {
		et_reset = (EditText) findViewById(R.id.et_person_reset);
		radioGroup = (RadioGroup) findViewById(R.id.radio_btn_person_gender);
		man = (RadioButton) findViewById(R.id.btn_person_man);
		woman = (RadioButton) findViewById(R.id.btn_person_woman);
		mToast = new Toast(this);
		// A queue owned by this screen; onStop cancels its requests by tag.
		mQueue = Volley.newRequestQueue(this);
		dialogFrg = new LoadingDialog();
		dialogFrg.setMsg("请稍候......");
		preferences = getSharedPreferences(MyContants.SPNAME, Context.MODE_PRIVATE);
		userId = preferences.getString(MyContants.USER_ID, "");
		address = preferences.getString(MyContants.ADDRESS, "");
		gender = preferences.getString(MyContants.GENDER, "");
		idCard = preferences.getString(MyContants.ID_CARD, "");
		nickName = preferences.getString(MyContants.NICKNAME, "");
		telNumber = preferences.getString(MyContants.TELNUMBER, "");
		userPhoto = preferences.getString(MyContants.USER_PHOTO, "");
		
		switch (position) {
		case 1:
			et_reset.setVisibility(View.VISIBLE);
			radioGroup.setVisibility(View.GONE);
			et_reset.setText(nickName);
			break;

		case 2:
			et_reset.setVisibility(View.GONE);
			radioGroup.setVisibility(View.VISIBLE);
			// Any stored gender other than "男", including an empty one, preselects the woman
			// button.
			if (gender.equals("男")) {
				man.setChecked(true);
			} else {
				woman.setChecked(true);
			}
			break;

		case 3:
			et_reset.setVisibility(View.VISIBLE);
			radioGroup.setVisibility(View.GONE);
			et_reset.setText(idCard);
			break;
		case 4:
			et_reset.setVisibility(View.VISIBLE);
			radioGroup.setVisibility(View.GONE);
			et_reset.setText(telNumber);
			break;
		case 5:
			et_reset.setVisibility(View.VISIBLE);
			radioGroup.setVisibility(View.GONE);
			et_reset.setText(address);

		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.btn_edit:
			saveInfo();
			break;
		default:
			break;
		}

	}
	
	private void saveInfo(){
		
		if(!NetworkService.isNetworkAvailable(this)){
			mToast.makeText(this, "数据连接不可用,请连接网络", Toast.LENGTH_SHORT).show();			
		}else {
			dialogFrg.show(getSupportFragmentManager(), "dialog");
			mQueue.cancelAll("saveInfo");
			JSONObject params = new JSONObject();
			
			// Preferences are re-read right before building the request so the untouched fields
			// carry the latest stored values rather than those from onCreate.
			preferences = getSharedPreferences(MyContants.SPNAME, Context.MODE_PRIVATE);
			userId = preferences.getString(MyContants.USER_ID, "");
			address = preferences.getString(MyContants.ADDRESS, "");
			gender = preferences.getString(MyContants.GENDER, "");
			idCard = preferences.getString(MyContants.ID_CARD, "");
			nickName = preferences.getString(MyContants.NICKNAME, "");
			telNumber = preferences.getString(MyContants.TELNUMBER, "");
			userPhoto = preferences.getString(MyContants.USER_PHOTO, "");
			
			switch (position) {
			case 1:
				nickName = et_reset.getText().toString();
				break;
				
			case 2:
				// Maps the radio state back to the same two strings initThisView compares against.
				if (man.isChecked()) {
					gender = "男";
				} else {
					gender = "女";
				}
				break;
				
			case 3:
				idCard = et_reset.getText().toString();
				break;
				
			case 4:
				telNumber = et_reset.getText().toString();
				break;
				
			case 5:
				address = et_reset.getText().toString();
				break;				

			default:
				break;
			}

			try {
				params.put(MyContants.USER_ID, userId);
				params.put(MyContants.ADDRESS, address);
				params.put(MyContants.GENDER, gender);
				params.put(MyContants.ID_CARD, idCard);
				params.put(MyContants.NICKNAME, nickName);
				params.put(MyContants.TELNUMBER, telNumber);
				params.put(MyContants.USER_PHOTO, userPhoto);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, URLConstants.URL_SAVE_USERINFO, 
					params, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					dialogFrg.dismiss();
					try {
						// If "success" is missing the exception is only logged and isSuccess keeps
						// its earlier value.
						isSuccess = response.getBoolean("success");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// Only the key for the edited field is written; the other stored fields are
					// left as they are.
					if(isSuccess){
						SharedPreferences.Editor editor = preferences.edit();
						switch (position) {
						case 1:
							editor.putString(MyContants.NICKNAME, nickName);
							break;
							
						case 2:
							editor.putString(MyContants.GENDER, gender);
							break;
							
						case 3:
							editor.putString(MyContants.ID_CARD, idCard);
							break;
							
						case 4:
							editor.putString(MyContants.TELNUMBER, telNumber);
							break;
							
						case 5:
							editor.putString(MyContants.ADDRESS, address);
							break;
						}
						// commit writes synchronously, so PersonDataActivity.onStart reads the new
						// value once this screen is popped.
						editor.commit();
						
						MyActivityManager.getActivityManager().popActivity(
								PersonResetActivity.this);
					}else {
						// Fallback text kept when the response has no "msg" field.
						String msg = "操作失败";
						try {
							msg = response.getString("msg");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						mToast.makeText(PersonResetActivity.this, msg, Toast.LENGTH_SHORT).show();
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// On a network or server error nothing is written to preferences and the
					// screen stays open for another try.
					dialogFrg.dismiss();
					String msg = "操作失败";
					mToast.makeText(PersonResetActivity.this, msg, Toast.LENGTH_SHORT).show();
				}
			}){

				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					// These headers replace the request's headers and declare the JSON body as
					// UTF-8.
					Map<String, String> map = new HashMap<String, String>();
					map.put("Accept", "application/json");
					map.put("Content-Type", "application/json; charset=UTF-8");
					return map;
				}
			};

			// Same 30-second timeout and single retry as the avatar request in PersonDataActivity.
			request.setRetryPolicy(new DefaultRetryPolicy(
					30000,
					1,
					1.0F));
			request.setTag("saveInfo");
			mQueue.add(request);
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		// A save still pending when the screen stops is cancelled, so its listeners do not run
		// afterwards.
		mQueue.cancelAll("saveInfo");
	}

}
