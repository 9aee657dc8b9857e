/*
 * Runs the second step of registration for a phone number passed in by the previous screen: it
 * shows the number masked, requests an SMS verification code as soon as the screen opens, and lets
 * the user ask for the code again. On submit, the two passwords and the typed code are checked
 * locally against the code the server returned, and only then is the register request posted. Both
 * requests go through one Volley queue. Each is tagged so that a newer request, or destroying the
 * screen, cancels the older one. Callbacks talk to the click handler through the shared
 * verify_code, verifySuccess and registerSuccess fields.
 */
package com.bradedex.jinkehome.main.ME;

import android.content.Intent;
import android.os.Bundle;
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
import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.Util.LoadingDialog;
import com.bradedex.jinkehome.Util.TimeCountUtil;
import com.bradedex.jinkehome.activitymanager.MyActivityManager;
import com.bradedex.jinkehome.main.Base.Title_Activity;
import com.bradedex.jinkehome.networkservice.NetworkService;
import com.bradedex.jinkehome.networkservice.URLConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterSecondActivity extends Title_Activity implements View.OnClickListener {
    private EditText et_first_password, et_second_password;
    private EditText et_verify_code;
    private TextView tv_phone_number;
    private ImageView iv_first_password, iv_second_password;
    private Button btn_send_again, btn_submit;

    /**
     * Static, so one queue is shared by every instance of this activity; each onCreate replaces it
     * through initNetwork, and onDestroy cancels tags on whichever queue is current at that
     * moment.
     */
    private static RequestQueue mQueue;
    private JsonObjectRequest request;
    private Toast mToast;
    private LoadingDialog dialogFragment;
    private TimeCountUtil countUtil;

    /**
     * Holds the "msg" text of the latest verify-code response; it stays null until a response
     * arrives, so a submit before then fails the code check because equals(null) is false.
     */
    private String verify_code;
    private String phone_number;
    private String registerMsg;
    private String old_phone_number;
    private String result;

    private Intent mIntent;
    private boolean verifySuccess = false, registerSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addMainBody(R.layout.layout_register_second_activity);
        addActivity(this);
        setTitle("注册");
        btn_edit.setText("登录");
        btn_edit.setVisibility(View.VISIBLE);
        btn_edit.setOnClickListener(this);


        // The launching intent must carry a "phoneNumber" extra; without it get returns null and
        // the masking below throws.
        old_phone_number = (String) getIntent().getExtras().get("phoneNumber");
        // Keeps the first three and the last characters from index 7 on, so "13812345678" becomes
        // "138" + "****" + "5678"; a number shorter than 7 characters makes substring throw.
        phone_number = old_phone_number.substring(0, 3) + "****" + old_phone_number.substring(7, old_phone_number.length());

        // Order matters: phone_number must be set before initThisView writes it to the TextView,
        // and initThisView and initNetwork must run before sendNetworkVerifyCode, which uses
        // countUtil, dialogFragment, mToast and mQueue.
        initThisView();
        initThisEvent();
        initNetwork();
        sendNetworkVerifyCode();
    }

    private void initNetwork() {
        mQueue = Volley.newRequestQueue(this);
    }

    private void sendNetworkVerifyCode() {
        // When offline only a toast is shown, so no countdown is started and no dialog is left
        // open.
        if (!NetworkService.isNetworkAvailable(this)) {
            mToast.makeText(this, "数据连接不可用,请连接网络", Toast.LENGTH_SHORT).show();
        } else {
            // The countdown starts before the request is queued, and both failure paths below stop
            // it again, so the resend button is not left counting after a failed request.
            countUtil.start();
            dialogFragment.show(getSupportFragmentManager(), "dialog");

            // Dropping any earlier verify-code request means only the newest response can
            // overwrite verify_code.
            mQueue.cancelAll("verifyCode");
            JSONObject params = new JSONObject();

            String url = URLConstants.URL_VERIFY_CODE;
            try {
                params.put("telNumber", old_phone_number);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // The server reuses "msg": on success it is the code later
                                // compared in onClick, on failure it is error text that is shown
                                // as a toast, yet it is stored in verify_code either way.
                                verifySuccess = response.getBoolean("success");
                                verify_code = response.getString("msg");
                                if (verifySuccess == false) {
                                    Toast.makeText(RegisterSecondActivity.this, verify_code, Toast.LENGTH_SHORT).show();
                                    countUtil.cancel();
                                    countUtil.onFinish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Dismissed after the try block, so the loading dialog closes even
                            // when the response lacks "success" or "msg".
                            dialogFragment.dismiss();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            dialogFragment.dismiss();
                            mToast.makeText(RegisterSecondActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                            countUtil.cancel();
                            countUtil.onFinish();
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Accept", "application/json");
                    headers.put("Content-Type", "application/json; charset=UTF-8");
                    return headers;
                }
            };
            // A 30000 ms timeout with one retry and multiplier 1.0: Volley adds timeout ×
            // multiplier, so the retry waits 60000 ms before the error listener fires.
            request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
            // This tag is what cancelAll in this method and in onDestroy match on.
            request.setTag("verifyCode");
            mQueue.add(request);
        }
    }


    private void initThisEvent() {
        iv_first_password.setOnClickListener(this);
        iv_second_password.setOnClickListener(this);
        btn_send_again.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    private void initThisView() {
        et_first_password = (EditText) findViewById(R.id.et_first_password);
        et_second_password = (EditText) findViewById(R.id.et_second_password);
        et_verify_code = (EditText) findViewById(R.id.et_register_verify_code);

        iv_first_password = (ImageView) findViewById(R.id.iv_first_password);
        iv_second_password = (ImageView) findViewById(R.id.iv_second_password);

        tv_phone_number = (TextView) findViewById(R.id.tv_phone_number);
        tv_phone_number.setText(phone_number);

        btn_send_again = (Button) findViewById(R.id.btn_send_again);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        dialogFragment = new LoadingDialog();
        dialogFragment.setMsg("请稍候 ....");

        countUtil = new TimeCountUtil(this, 60000, 1000, btn_send_again);
        mToast = new Toast(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_first_password:
                et_first_password.setText("");
                break;
            case R.id.iv_second_password:
                et_second_password.setText("");
                break;

            case R.id.btn_send_again:
                sendNetworkVerifyCode();
                break;
            case R.id.btn_submit:
                // The password match is checked before the code, so a mismatch is reported first,
                // and the network call happens only when both checks pass.
                if (!et_first_password.getText().toString().equals(et_second_password.getText().toString())) {
                    mToast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
                } else if (!et_verify_code.getText().toString().equals(verify_code)) {
                    mToast.makeText(this, "验证码不正确", Toast.LENGTH_SHORT).show();
                } else {
                    sendRegisterNetwork();
                }
                break;
            case R.id.btn_edit:
                // btn_edit comes from Title_Activity and is relabelled in onCreate; it asks
                // MyActivityManager.popSizeActivity with a count of 2.
                MyActivityManager.getActivityManager().popSizeActivity(2);
                break;

        }
    }

    //注册网络请求方法
    private void sendRegisterNetwork() {
        if (!NetworkService.isNetworkAvailable(this)) {
            mToast.makeText(this, "数据连接不可用,请连接网络", Toast.LENGTH_SHORT).show();
        } else {
            dialogFragment.show(getSupportFragmentManager(), "dialog");

            // Cancelling the previous "register" request keeps repeated submit taps from producing
            // more than one handled response.
            mQueue.cancelAll("register");
            JSONObject params = new JSONObject();

            String url = URLConstants.URL_REGISTER;
            Log.e("TAG", "telNumber " + old_phone_number);
            try {
                params.put("telNumber", old_phone_number);
                // Both passwords are sent even though onClick already found them equal.
                params.put("verifyCode", et_verify_code.getText().toString());
                params.put("userPwd", et_first_password.getText().toString());
                params.put("confirmPwd", et_second_password.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            dialogFragment.dismiss();
                            Log.e("TAG", response.toString());
                            try {
                                Log.e("TAG", "Success " + response.getBoolean("success"));
                                Log.e("TAG", "Msg " + response.getString("msg"));
                                // These are fields, so if getBoolean or getString throws, the
                                // toast and the branch below use the values left over from an
                                // earlier response.
                                registerSuccess = response.getBoolean("success");
                                registerMsg = response.getString("msg");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            mToast.makeText(RegisterSecondActivity.this, registerMsg, Toast.LENGTH_SHORT).show();
                            if (registerSuccess == true) {
                                mToast.makeText(RegisterSecondActivity.this, registerMsg, Toast.LENGTH_SHORT).show();
                                // On success the screen stack is popped with a count of 2, the
                                // countdown is ended, and both the typed code and the stored
                                // verify_code are cleared.
                                MyActivityManager.getActivityManager().popSizeActivity(2);
                                countUtil.cancel();
                                countUtil.onFinish();
                                et_verify_code.setText("");
                                verify_code = "";
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Resetting the flag keeps a success from an earlier response from
                            // surviving a network failure.
                            registerSuccess = false;
                            dialogFragment.dismiss();
                            mToast.makeText(RegisterSecondActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Accept", "application/json");
                    headers.put("Content-Type", "application/json; charset=UTF-8");
                    return headers;
                }
            };
            request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
            request.setTag("register");
            mQueue.add(request);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both tags are cancelled so that no pending callback touches this activity's dialog or
        // views after it is destroyed.
        mQueue.cancelAll("verifyCode");
        mQueue.cancelAll("register");
    }
}
