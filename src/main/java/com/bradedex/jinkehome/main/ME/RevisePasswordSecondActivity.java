/*
 * Lets the user set a new password after checking locally that both fields are filled and match.
 * It then sends one JSON POST through Volley with the phone number read from shared preferences
 * and both password fields. On a successful reply it clears every stored preference, opens the
 * login screen and asks the shared activity manager to pop three activities. On a failed reply or
 * a network error it only shows a toast. Each request is tagged "resetPassword", so a new submit
 * or onDestroy cancels any request still pending.
 */
package com.bradedex.jinkehome.main.ME;

import android.content.Intent;
import android.content.SharedPreferences;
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
 * 设置新密码
 */

public class RevisePasswordSecondActivity extends Title_Activity implements View.OnClickListener{
    /** 新密码和加载出现的view */
    private EditText et_revise_new_password,et_revise_confirm_password;
    private ImageView iv_revise_new_password,iv_revise_confirm_password;
    private Button btn_revise_second_submit;
    /**
     * Set from the "success" field of each reply; if that field can't be read, it keeps its
     * previous value, which is false before the first reply.
     */
    private boolean isSuccess;

    /** preferences 的全局变量  */
    private SharedPreferences preferences;

    /** Intent  Toast LoadingDialog RequestQueue */
    private Intent mIntent;
    private Toast mToast;
    private LoadingDialog dialogFrg;
    private RequestQueue mQueue;

    /**
     * Read once in initThisView and sent as "telNumber"; it is an empty string when nothing was
     * stored under TELNUMBER.
     */
    private String telNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addMainBody(R.layout.layout_revise_password_second);
        setTitle("重置密码");
        addActivity(this);
        initThisView();
        initThisEvent();
    }

    /** 初始化Event */
    private void initThisEvent() {
        iv_revise_new_password.setOnClickListener(this);
        iv_revise_confirm_password.setOnClickListener(this);
        btn_revise_second_submit.setOnClickListener(this);
    }

    /** 初始化View */
    private void initThisView() {
        et_revise_new_password = (EditText) findViewById(R.id.et_revise_new_password);
        et_revise_confirm_password = (EditText) findViewById(R.id.et_revise_confirm_password);

        iv_revise_new_password = (ImageView) findViewById(R.id.iv_revise_new_password);
        iv_revise_confirm_password = (ImageView) findViewById(R.id.iv_revise_confirm_password);

        btn_revise_second_submit = (Button) findViewById(R.id.btn_revise_second_submit);

        dialogFrg = new LoadingDialog();
        dialogFrg.setMsg("");

        mQueue = Volley.newRequestQueue(this);
        mToast = new Toast(this);

        preferences = getSharedPreferences(MyContants.SPNAME, MODE_PRIVATE);
        telNumber = preferences.getString(MyContants.TELNUMBER, "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_revise_new_password:
                et_revise_new_password.setText("");
                break;

            case R.id.iv_revise_confirm_password:
                et_revise_confirm_password.setText("");
                break;

            case R.id.btn_revise_second_submit:
                // Emptiness is checked before equality, so two empty fields get the "password
                // empty" toast and never the mismatch one; for example "abc" and "abd" reach the
                // mismatch toast and no request is sent.
                if (!et_revise_confirm_password.getText().toString().isEmpty()
                        && !et_revise_new_password.getText().toString().isEmpty()) {
                    if (et_revise_confirm_password.getText().toString().equals(et_revise_new_password.getText().toString())){
                        sendRevisePassword();
                    } else {
                        // Toast.makeText is a static factory, so a fresh toast is built and shown
                        // here and the mToast instance itself is never displayed.
                        mToast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    mToast.makeText(this, "密码为空", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**  设置新密码  */
    private void sendRevisePassword() {
        // With no network only a toast appears: the loading dialog is not shown and nothing is
        // queued.
        if (!NetworkService.isNetworkAvailable(this)){
            mToast.makeText(this, "数据连接不可用,请连接网络", Toast.LENGTH_SHORT).show();
        } else {
            /** 加载效果  */
            dialogFrg.show(getSupportFragmentManager(),"dialog");
            // Cancelling by the same tag used for the request means repeated taps leave at most
            // one reset request in flight.
            mQueue.cancelAll("resetPassword");
            JSONObject params = new JSONObject();
            String url = URLConstants.URL_RESETPASSWORD;
            try {
                params.put("telNumber",telNumber);
                params.put("userPwd",et_revise_new_password.getText().toString());
                params.put("confirmPwd",et_revise_confirm_password.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, params, new Response
                    .Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    /** 成功后跳转至登录界面  */
                    dialogFrg.dismiss();
                    try {
                        isSuccess = response.getBoolean("success");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The reply must carry success=true; anything else falls through to the
                    // "operation failed" toast with the user still on this screen.
                    if (isSuccess){
                        /** 清除用户缓存信息数据 */
                        preferences = getSharedPreferences(MyContants.SPNAME, MODE_PRIVATE);
                        // Clearing removes every key in the preferences file, not only the
                        // password, so the user must log in again.
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.clear();
                        // commit writes synchronously, so the cleared data is on disk before the
                        // login screen starts reading it.
                        editor.commit();
                        mIntent = new Intent(RevisePasswordSecondActivity.this,UserLoginActivity.class);
                        startActivity(mIntent);
                        // Called after startActivity, so the login screen is already launched when
                        // the activity stack is popped.
                        MyActivityManager.getActivityManager().popSizeActivity(3);
                    } else {
                        mToast.makeText(RevisePasswordSecondActivity.this,"操作失败",Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    /** 取消加载效果  */
                    dialogFrg.dismiss();
                    // Any Volley failure, including a timeout after the retry, ends here with the
                    // dialog dismissed.
                    mToast.makeText(RevisePasswordSecondActivity.this,"网络错误", Toast.LENGTH_SHORT).show();

                }
            }){
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Both the request body and the expected reply are JSON, declared with UTF-8
                    // so the passwords are encoded consistently.
                    Map<String, String> map = new HashMap<>();
                    map.put("Accept", "application/json");
                    map.put("Content-Type", "application/json; charset=UTF-8");
                    return map;
                }
            };
            // 30000 ms timeout with one retry; Volley grows the timeout by timeout × 1.0, so the
            // retry waits 60000 ms and the worst case before onErrorResponse is about 90 s.
            request.setRetryPolicy(new DefaultRetryPolicy(30000,1,1.0f));
            // This tag ties the request to the cancelAll calls in sendRevisePassword and
            // onDestroy.
            request.setTag("resetPassword");
            mQueue.add(request);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling on destroy keeps the listeners from dismissing the dialog or starting
        // activities after this screen is gone.
        mQueue.cancelAll("resetPassword");
    }
}
