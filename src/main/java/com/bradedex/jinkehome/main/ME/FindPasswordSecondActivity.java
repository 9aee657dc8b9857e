/*
 * Second step of a password reset: takes a phone number from the launching intent's extras, lets
 * the user type a new password twice, and posts both to the reset URL once they match. onCreate
 * builds the views and click listeners before reading the "telNumber" extra. onClick sends the
 * clear icons and the submit button to their handlers. sendResetPassword sends a JSON POST tagged
 * "resetPassword" on this activity's own Volley queue and keeps a loading dialog up until the
 * response or error callback runs. onDestroy cancels any pending request by that tag.
 */
package com.bradedex.jinkehome.main.ME;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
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

public class FindPasswordSecondActivity extends Title_Activity implements View.OnClickListener{

	private EditText et_second_new_password;
	private EditText et_second_confirm_password;
	private ImageView iv_second_new_password;
	private ImageView iv_second_confirm_password;
	private Button btn_second_submit;
	private Intent mIntent;
	private RequestQueue mQueue;
	private Toast mToast;
	private String telNumber;
	private LoadingDialog dialogFrg;
	/**
	 * Written by the response callback and kept between requests; it starts false.
	 */
	private boolean isSuccess;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addMainBody(R.layout.layout_find_password_second);
		setTitle("重置密码");
		addActivity(this);
		initThisView();
		initThisEvent();
		// Without extras, telNumber stays null, and org.json's put drops the "telNumber" key from
		// the request body.
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			telNumber = bundle.getString("telNumber");
		}
	}
	private void initThisEvent() {
		iv_second_new_password.setOnClickListener(this);
		iv_second_confirm_password.setOnClickListener(this);
		btn_second_submit.setOnClickListener(this);
	}
	private void initThisView() {
		et_second_new_password = (EditText)findViewById(R.id.et_second_new_password);
		et_second_confirm_password = (EditText)findViewById(R.id.et_second_confirm_password);
		iv_second_new_password = (ImageView)findViewById(R.id.iv_second_new_password);
		iv_second_confirm_password = (ImageView)findViewById(R.id.iv_second_confirm_password);
		btn_second_submit = (Button)findViewById(R.id.btn_second_submit);
		mQueue = Volley.newRequestQueue(this);
		mToast = new Toast(this);
		dialogFrg = new LoadingDialog();
		dialogFrg.setMsg("请稍候.....");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_second_new_password:
			et_second_new_password.setText("");
			break;
		case R.id.iv_second_confirm_password:
			et_second_confirm_password.setText("");
			break;
		case R.id.btn_second_submit:
			// Only equality is checked, so two empty fields also pass and are submitted.
			if(et_second_new_password.getText().toString().equals(et_second_confirm_password.getText().toString())){
				sendResetPassword();
			}else{
				mToast.makeText(FindPasswordSecondActivity.this, "两次密码不一致", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}
	private void sendResetPassword() {
		if(!NetworkService.isNetworkAvailable(FindPasswordSecondActivity.this)){
			mToast.makeText(FindPasswordSecondActivity.this, "数据连接不可用,请连接网络", Toast.LENGTH_SHORT).show();
		}else{
			dialogFrg.show(getSupportFragmentManager(), "dialog");
			// Cancelling by tag first leaves at most one reset request in flight when submit is
			// pressed repeatedly.
			mQueue.cancelAll("resetPassword");
			JSONObject params = new JSONObject();
			try {
				params.put("telNumber", telNumber);
				params.put("userPwd", et_second_new_password.getText().toString());
				params.put("confirmPwd", et_second_confirm_password.getText().toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String url = URLConstants.URL_RESETPASSWORD;
			JsonObjectRequest request = new JsonObjectRequest(Method.POST, url, params,new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					try {
						// If "success" is missing, getBoolean throws and the field keeps whatever
						// value it held before.
						isSuccess = response.getBoolean("success");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String msg = "操作失败";
					if(isSuccess){
						// Android applies clear() before the puts on commit, regardless of call
						// order. The preference file therefore ends up holding only the two empty
						// strings for password and phone.
						SharedPreferences preferences = getSharedPreferences(MyContants.SPNAME, Activity.MODE_PRIVATE);
						Editor editor = preferences.edit();
						editor.putString(MyContants.PASSWORD, "");
						editor.putString(MyContants.TELNUMBER, "");
						editor.clear();
						editor.commit();
						// The argument 2 is passed to the activity manager so it closes screens of
						// this reset flow. The dialog is still dismissed below.
						MyActivityManager.getActivityManager().popSizeActivity(2);
					}else{
						try {
							// The server's "msg" replaces the fallback text. If that key is
							// absent, the fallback toast is shown.
							msg = response.getString("msg");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						mToast.makeText(FindPasswordSecondActivity.this, msg, Toast.LENGTH_SHORT).show();
					}
					dialogFrg.dismiss();
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					dialogFrg.dismiss();
					mToast.makeText(FindPasswordSecondActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
				}
			}
			){
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String , String> map = new HashMap<String, String>();
					map.put("Accept", "application/json");
					map.put("Content-Type", "application/json; charset=UTF-8");
					return map;
				}
			};
			// A 30 s timeout with one retry and a multiplier of 1.0: Volley adds timeout ×
			// multiplier after a failure, so the retry waits 60 s.
			request.setRetryPolicy(new DefaultRetryPolicy(30*1000, 1, 1.0f));
			request.setTag("resetPassword");
			mQueue.add(request);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling by tag stops the callbacks from touching the dialog and toast after the
		// screen is gone.
		mQueue.cancelAll("resetPassword");
	}
}
