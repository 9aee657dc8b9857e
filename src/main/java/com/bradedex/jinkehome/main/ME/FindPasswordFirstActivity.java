/*
 * First step of password recovery: the user enters a phone number, requests a verification code,
 * then types it in. The code button checks the phone and calls sendNetworkVerifyCode. That starts
 * a 60-second countdown on the button and posts the number; on success the response's "msg" is
 * stored in verify_code. The submit button compares the typed code with verify_code. If they
 * match, it opens FindPasswordSecondActivity with the phone number and resets the code and
 * countdown. verify_code is the state shared between the response callback and the submit handler,
 * and failure paths clear it or stop the countdown.
 */
package com.bradedex.jinkehome.main.ME;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.bradedex.jinkehome.Util.MyEditText;
import com.bradedex.jinkehome.Util.TimeCountUtil;
import com.bradedex.jinkehome.main.Base.Title_Activity;
import com.bradedex.jinkehome.networkservice.NetworkService;
import com.bradedex.jinkehome.networkservice.URLConstants;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordFirstActivity extends Title_Activity implements View.OnClickListener {

    private TimeCountUtil countUtil;

    private Button btn_first_submit,btn_first_code;
    private MyEditText et_first_phone;
    private EditText et_first_code;
    private ImageView iv_first_phone;

    private RequestQueue mQueue;
    private LoadingDialog dialogFrg;
    private Toast mToast;
    /**
     * Empty means no code has been received; submit rejects while it is empty, so an empty entry
     * never matches.
     */
    private String verify_code = "";
    private Intent mIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addMainBody(R.layout.layout_find_password_first);
        setTitle("找回密码");
        addActivity(this);
        initThisView();
        initThisEvent();
    }
    private void initThisEvent() {
        btn_first_submit.setOnClickListener(this);
        btn_first_code.setOnClickListener(this);
        iv_first_phone.setOnClickListener(this);
    }
    private void initThisView() {
        btn_first_submit = (Button) findViewById(R.id.btn_first_submit);
        btn_first_code = (Button) findViewById(R.id.btn_first_code);
        et_first_phone = (MyEditText) findViewById(R.id.et_first_phone);
        et_first_code = (EditText) findViewById(R.id.et_first_code);
        iv_first_phone = (ImageView) findViewById(R.id.iv_first_phone);
        // 60,000 ms in total with a 1,000 ms tick, shown on btn_first_code.
        countUtil = new TimeCountUtil(this, 1000*60,1000,btn_first_code);
        dialogFrg = new LoadingDialog();
        dialogFrg.setMsg("请稍候.....");
        mToast = new Toast(this);

        mQueue = Volley.newRequestQueue(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_first_phone:
                // The clear icon empties the phone field.
                et_first_phone.setText("");
                break;
            case R.id.btn_first_code:
                // Spaces are stripped before the 11-digit check, so "139 1234 5678" is tested as
                // "13912345678".
                String telNumber = et_first_phone.getText().toString().replaceAll(" ", "");
                Pattern pattern3 = Pattern.compile("^1[3-9]{1}\\d{9}$");
                boolean isPhoneRight = pattern3.matcher(telNumber).matches();
                if (!isPhoneRight) {
                    Toast.makeText(this, "手机号格式不正确!", Toast.LENGTH_SHORT).show();
                } else
                sendNetworkVerifyCode();
                break;
            case R.id.btn_first_submit:
                 // The phone is validated again on submit, since the field may have been edited
                 // after the code was requested.
                 telNumber = et_first_phone.getText().toString().replaceAll(" ", "");
                 pattern3 = Pattern.compile("^1[3-9]{1}\\d{9}$");
                 isPhoneRight = pattern3.matcher(telNumber).matches();
                if (!isPhoneRight) {
                    mToast.makeText(this, "手机号格式不正确!", Toast.LENGTH_SHORT).show();
                } else   if(!verify_code.isEmpty() && verify_code.equals(et_first_code.getText().toString().trim())){
                    mIntent = new Intent(this,FindPasswordSecondActivity.class);
                    mIntent.putExtra("telNumber",telNumber);
                    startActivity(mIntent);

                    // After navigating, the entry and stored code are cleared, so coming back
                    // requires a new code. cancel followed by onFinish stops the timer and runs
                    // its finish step at once instead of waiting out the 60 seconds.
                    et_first_code.setText("");
                    verify_code = "";
                    countUtil.cancel();
                    countUtil.onFinish();
                }else{
                    mToast.makeText(this, "验证码不正确", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }
    /**
     * 获取验证码
     */
    private void sendNetworkVerifyCode() {
        // When offline, only a toast appears and the countdown is not started.
        if (!NetworkService.isNetworkAvailable(this)) {
            mToast.makeText(this, "数据连接不可用,请连接网络", Toast.LENGTH_SHORT).show();
        } else {
            // The countdown starts before the request goes out, so the button is counting down
            // while the request is in flight.
            countUtil.start();
            dialogFrg.show(getSupportFragmentManager(), "dialog");
            // Drops any earlier code request still queued under this tag before sending a new one.
            mQueue.cancelAll("find_verifyCode");
            JSONObject params = new JSONObject();
            String url = URLConstants.URL_VERIFY_CODE;
            String telNumber = et_first_phone.getText().toString().replaceAll(" ", "");
            try {
            params.put("telNumber", telNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                boolean isSuccess = false;
                try {
                    isSuccess = response.getBoolean("success");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (isSuccess) {
                    try {
                        // The code the user must type is the response's "msg". If that key is
                        // missing, verify_code keeps its previous value.
                        verify_code = response.getString("msg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // On failure the code is cleared and the server's "msg" is shown; optString
                    // gives "" when the key is missing. The countdown is stopped so the user can
                    // request again.
                    verify_code = "";
                    mToast.makeText(FindPasswordFirstActivity.this, response.optString("msg"), Toast.LENGTH_SHORT).show();
                    countUtil.cancel();
                    countUtil.onFinish();
                }
                // The dialog is dismissed after both branches, so it closes whether or not
                // "success" parsed.
                dialogFrg.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialogFrg.dismiss();
                mToast.makeText(FindPasswordFirstActivity.this, "网络异常", Toast.LENGTH_SHORT).show();

                // A network error also ends the countdown early; verify_code is left as it was.
                countUtil.cancel();
                countUtil.onFinish();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };
        // 30-second timeout, one retry, and a backoff multiplier of 1.0, so the retry also waits
        // 30 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        request.setTag("find_verifyCode");
        mQueue.add(request);
    }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending code request so its callbacks do not run after the activity is
        // destroyed.
        mQueue.cancelAll("find_verifyCode");
    }
}
