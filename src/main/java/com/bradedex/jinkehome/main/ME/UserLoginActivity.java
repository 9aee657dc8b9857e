/*
 * Signs a user in by phone number and password. onCreate wires the views and click handler and
 * creates one Volley queue. A login tap checks the inputs locally, then loginNetwork posts them as
 * JSON. The response callback either saves the returned profile in SharedPreferences and pops this
 * screen, or toasts the server's message. Every request carries the "login" tag, so a new attempt
 * or onDestroy can cancel any pending one.
 */
package com.bradedex.jinkehome.main.ME;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Selection;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bradedex.jinkehome.Bean.Person;
import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.Util.LoadingDialog;
import com.bradedex.jinkehome.Util.MyContants;
import com.bradedex.jinkehome.activitymanager.MyActivityManager;
import com.bradedex.jinkehome.main.Base.Title_Activity;
import com.bradedex.jinkehome.networkservice.NetworkService;
import com.bradedex.jinkehome.networkservice.URLConstants;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginActivity extends Title_Activity implements View.OnClickListener {

    private RequestQueue mQueue;
    private Intent mIntent;
    private ImageView iv_phone_clear;
    private ImageView iv_passowrd_toggle;
    private TextView tv_register,tv_forget_password;
    private EditText et_phone,et_password;
    /**
     * Static, so one value is shared by every instance of this screen; it records whether the
     * password is currently shown as plain text.
     */
    private static boolean password_open = false;
    private Button btn_userLogin;
    private LoadingDialog dialogFragment;
    private Toast mToast;
    private Person mPerson;
    /**
     * Set from the "success" field of each login response; it decides which branch of onResponse
     * runs.
     */
    private boolean isLogin = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
        addMainBody(R.layout.userlogind_activity);
        setTitle("登录");
        addActivity(this);
        // Because the flag is static, it is reset here so each new login screen starts with the
        // password masked, matching the initial masked input.
        password_open = false;
        initThisView();
        initThisEvent();
        initNetWork();
    }

    private void initNetWork() {
        mQueue = Volley.newRequestQueue(this);
    }

    private void initThisEvent() {
        tv_register.setOnClickListener(this);
        tv_forget_password.setOnClickListener(this);
        iv_phone_clear.setOnClickListener(this);
        iv_passowrd_toggle.setOnClickListener(this);
        btn_userLogin.setOnClickListener(this);
    }

    private void initThisView() {
        tv_register = (TextView) findViewById(R.id.tv_register);
        tv_forget_password = (TextView) findViewById(R.id.tv_forget_password);
        iv_phone_clear = (ImageView) findViewById(R.id.iv_phone_clear);
        iv_passowrd_toggle = (ImageView) findViewById(R.id.iv_password_toggle);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_password = (EditText) findViewById(R.id.et_password);
        btn_userLogin = (Button) findViewById(R.id.btn_user_login);
        // One loading dialog is built here and reused for every request; loginNetwork shows it and
        // both Volley callbacks dismiss it.
        dialogFragment = new LoadingDialog();
        dialogFragment.setMsg("请稍候.....");
        mToast = new Toast(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_phone_clear:
                et_phone.setText("");
                break;
            case R.id.iv_password_toggle:
                // Flips between masked and plain-text password and swaps the eye icon to match, so
                // the flag, the icon and the transformation stay in step.
                if(password_open){
                    password_open = false;
                    iv_passowrd_toggle.setImageResource(R.drawable.password_close);
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    // Moves the cursor to the end of the text after the transformation changes, so
                    // typing continues after the last character.
                    Selection.setSelection(et_password.getText(), et_password.getText().toString().length());
                }else {
                    password_open = true;
                    iv_passowrd_toggle.setImageResource(R.drawable.password_open);
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    Selection.setSelection(et_password.getText(), et_password.getText().toString().length());
                }
                break;
            case R.id.btn_user_login:
                // Spaces are removed before matching. The pattern needs exactly 11 digits starting
                // with 1 and a second digit from 3 to 9. For example, "138 0013 8000" becomes
                // "13800138000" and passes, while "12800138000" fails on the second digit.
                String phone_number = et_phone.getText().toString().replaceAll(" ", "");
                Pattern pattern3 = Pattern.compile("^1[3-9]{1}\\d{9}$");
                if (!pattern3.matcher(phone_number).matches()) {
                    mToast.makeText(this, "手机号格式不正确!", Toast.LENGTH_SHORT).show();
                }else if(et_password.getText().toString().equals("")){
                    mToast.makeText(this, "密码不正确!", Toast.LENGTH_SHORT).show();
                }else {
                    //请求网络
                    loginNetwork();
                }
                break;
            case R.id.tv_register:
                mIntent = new Intent(this, UserRegisterActivity.class);
                startActivity(mIntent);
                // The typed password is cleared when the user leaves for registration, and
                // likewise for password recovery below.
                et_password.setText("");
                break;
            case R.id.tv_forget_password:
                mIntent = new Intent(this,FindPasswordFirstActivity.class);
                startActivity(mIntent);
                et_password.setText("");
                break;
        }
    }

    private void loginNetwork(){
        // When no network is available, only a toast is shown; no dialog opens and no request is
        // queued.
        if(!NetworkService.isNetworkAvailable(this)){
            mToast.makeText(this,"数据连接不可用,请连接网络",Toast.LENGTH_SHORT).show();
        }else {
            dialogFragment.show(getSupportFragmentManager(), "dialog");
            String url;
            JsonObjectRequest request;
            // Drops any login request still pending, so only the newest attempt can deliver a
            // callback.
            mQueue.cancelAll("login");
            url = URLConstants.URL_LOGIN;
            JSONObject params = new JSONObject();
            Log.e("TAG","telNumber -- >"+et_phone.getText().toString());
            try {
                // The phone is sent with spaces stripped, the same form the validation checked.
                // The password is sent exactly as typed.
                params.put("telNumber",et_phone.getText().toString().replaceAll(" ", ""));
                params.put("userPwd",et_password.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            request = new JsonObjectRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("TAG","Person --- >"+response.toString());
                    mPerson = new Person();
                    try {
                        // A response with no boolean "success" throws here; the exception is only
                        // printed.
                        isLogin = response.getBoolean("success");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (isLogin) {
                        try {
                            Log.e("TAG","isLogin + "+isLogin);
                            // On success, "msg" must be an object holding every profile key read
                            // below. If any key is missing, getString throws, nothing is saved and
                            // the screen stays open. The dialog is still dismissed after the
                            // catch.
                            JSONObject object = response.getJSONObject("msg");
                            Log.e("TAG","userId + "+object.getString("userId"));
                            mPerson.setUserId(object.getString("userId"));
                            mPerson.setAddress(object.getString("address"));
                            mPerson.setGender(object.getString("gender"));
                            mPerson.setNickName(object.getString("nickName"));
                            mPerson.setUserPhoto(object.getString("userPhoto"));
                            mPerson.setIdCard(object.getString("certNo"));
                            // The login status, credentials and profile fields are stored under
                            // MyContants keys in the private preferences file.
                            SharedPreferences sharedPreferences = getSharedPreferences(MyContants.SPNAME, MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString(MyContants.TELNUMBER, et_phone.getText().toString().replaceAll(" ", ""));
                            editor.putString(MyContants.PASSWORD, et_password.getText().toString());
                            editor.putBoolean(MyContants.LOGIN_STATUS, true);
                            editor.putString(MyContants.NICKNAME, mPerson.getNickName());
                            editor.putString(MyContants.ADDRESS, mPerson.getAddress());
                            editor.putString(MyContants.GENDER, mPerson.getGender());
                            editor.putString(MyContants.USER_ID, mPerson.getUserId());
                            editor.putString(MyContants.USER_PHOTO, mPerson.getUserPhoto());
                            editor.putString(MyContants.ID_CARD, mPerson.getIdCard());
                            // commit writes synchronously, so the stored login is in place before
                            // this screen is popped on the next line.
                            editor.commit();
                            // This activity is removed through the shared activity manager rather
                            // than by calling finish directly.
                            MyActivityManager.getActivityManager().popActivity(UserLoginActivity.this);
                            et_password.setText("");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // On failure the server's "msg" string is shown, and the fixed fallback is
                        // shown if that key is absent.
                        String msg  = "操作失败";
                        try {
                            msg = response.getString("msg");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mToast.makeText(UserLoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                    // Runs after both branches, so the dialog closes even when parsing failed.
                    dialogFragment.dismiss();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dialogFragment.dismiss();
                    mToast.makeText(UserLoginActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Accept", "application/json");
                    headers.put("Content-Type", "application/json; charset=UTF-8");
                    return headers;
                }
            };
            // Volley's DefaultRetryPolicy gives a 30000 ms first timeout and one retry. The
            // timeout grows by timeout times the multiplier, so the retry waits 30000 + 30000 =
            // 60000 ms, for at most two attempts.
            request.setRetryPolicy(new DefaultRetryPolicy(
                    30000, 1, 1.0f));
            // This tag is what the cancelAll calls, before sending and in onDestroy, match on.
            request.setTag("login");
            mQueue.add(request);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps a late response from running its callback against this destroyed
        // screen and its dialog.
        mQueue.cancelAll("login");
    }
}
