/*
 * Carries out the first step of a password change: it reads the signed-in phone number from
 * SharedPreferences, shows it masked, and asks the server to send a verification code. The request
 * goes out as soon as the view is built. The server's reply is kept in verify_code, and "next"
 * compares the typed code with it before opening RevisePasswordSecondActivity. A countdown on the
 * resend button is started with each request and ended on failure, on success, and whenever the
 * screen stops.
 */
package com.bradedex.jinkehome.main.ME;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.bradedex.jinkehome.Util.MyContants;
import com.bradedex.jinkehome.Util.TimeCountUtil;
import com.bradedex.jinkehome.main.Base.Title_Activity;
import com.bradedex.jinkehome.networkservice.NetworkService;
import com.bradedex.jinkehome.networkservice.URLConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RevisePasswordFirstActivity extends Title_Activity implements View.OnClickListener {
    private EditText et_revise_code;
    private TextView tv_phone_number;
    private Button btn_revise_code, btn_revise_next;
    private Intent mIntent;
    private LoadingDialog dialogFrg;    //加载对话框
    private TimeCountUtil countUtil;  //倒计时工具类
    /**
     * verify_code starts as "" instead of null, so the equals call in onClick is safe before any
     * response arrives.
     */
    private String verify_code = "", msg, telNumber, phone_number;
    /**
     * Written only by the response callback; if "success" is missing, the value from the previous
     * response decides the branch.
     */
    private boolean isSuccess;

    private Toast mToast;
    private RequestQueue mQueue;

    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addMainBody(R.layout.layout_revise_password_first);
        setTitle("修改密码");
        addActivity(this);

        initThisView();
        initThisEvent();
    }

    private void initThisEvent() {
        btn_revise_code.setOnClickListener(this);
        btn_revise_next.setOnClickListener(this);
    }

    private void initThisView() {
        et_revise_code = (EditText) findViewById(R.id.et_revise_code);
        btn_revise_code = (Button) findViewById(R.id.btn_revise_code);
        btn_revise_next = (Button) findViewById(R.id.btn_revise_next);
        tv_phone_number = (TextView) findViewById(R.id.tv_revise_first_phone_number);

        countUtil = new TimeCountUtil(this, 60000, 1000, btn_revise_code);
        preferences = getSharedPreferences(MyContants.SPNAME, Context.MODE_PRIVATE);
        // Falls back to "" when no number is stored, and the masking on the next line needs at
        // least 7 characters, so an empty value makes substring throw.
        telNumber = preferences.getString(MyContants.TELNUMBER, "");
        // For example "13812345678" is shown as "138****5678".
        phone_number = telNumber.substring(0, 3) + "****" + telNumber.substring(7, telNumber.length());
        tv_phone_number.setText(phone_number);
        mToast = new Toast(this);

        dialogFrg = new LoadingDialog();
        dialogFrg.setMsg("请稍候.....");
        // The queue, the dialog and the countdown must exist before sendNetworkVerifyCode, which
        // runs immediately so the code is requested on opening.
        mQueue = Volley.newRequestQueue(this);

        sendNetworkVerifyCode();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_revise_code://重新获取验证码
                sendNetworkVerifyCode();
                break;
            case R.id.btn_revise_next:
                // The empty check comes first because a failed response sets verify_code to "",
                // and an empty entry would otherwise equal it and pass.
                if (et_revise_code.getText().toString().isEmpty()) {
                    mToast.makeText(this, "验证码不正确", Toast.LENGTH_SHORT).show();
                } else if (!verify_code.equals(et_revise_code.getText().toString())) {
                    mToast.makeText(this, "验证码不正确", Toast.LENGTH_SHORT).show();
                } else {
                    // Once the code matches, the next screen is opened, and the field and
                    // countdown are reset so the code cannot be reused on return.
                    mIntent = new Intent(this, RevisePasswordSecondActivity.class);
                    startActivity(mIntent);
                    et_revise_code.setText("");
                    countUtil.cancel();
                    countUtil.onFinish();
                }
                break;
        }
    }

    private void sendNetworkVerifyCode() {
        if (!NetworkService.isNetworkAvailable(this)) {
            mToast.makeText(this, "数据连接不可用,请连接网络", Toast.LENGTH_SHORT).show();
        } else {
            countUtil.start();
            dialogFrg.show(getSupportFragmentManager(), "dialog");

            // Only the latest verify-code request is kept, so a stale reply cannot overwrite
            // verify_code.
            mQueue.cancelAll("verifyCode");
            JSONObject params = new JSONObject();

            String url = URLConstants.URL_VERIFY_CODE;
            try {
                params.put("telNumber", telNumber);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                isSuccess = response.getBoolean("success");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if (isSuccess == true) {
                                try {
                                    verify_code = response.getString("msg");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Clearing the stored code on failure means an older code can no
                                // longer pass the check in onClick.
                                verify_code = "";
                                try {
                                    msg = response.getString("msg");
                                    mToast.makeText(RevisePasswordFirstActivity.this, msg, Toast.LENGTH_SHORT).show();
                                    countUtil.cancel();
                                    countUtil.onFinish();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Placed outside the branches so the dialog closes whichever way the
                            // response is parsed.
                            dialogFrg.dismiss();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            dialogFrg.dismiss();
                            mToast.makeText(RevisePasswordFirstActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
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
            // A 30000 ms first attempt and one retry, which Volley extends by 30000 × 1.0 to 60000
            // ms.
            request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
            request.setTag("verifyCode");
            mQueue.add(request);
        }
    }

    @Override
    protected void onStop() {
        // Runs when the next screen covers this one or the app goes to the background, so the
        // typed code is cleared and the countdown is ended each time.
        super.onStop();
        et_revise_code.setText("");
        countUtil.cancel();
        countUtil.onFinish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending verify-code request so its callback does not reach the dialog or toast
        // after destruction.
        mQueue.cancelAll("verifyCode");
    }
}
