/*
 * Collects a message, a name and an 11-character phone number, and posts them to the overseas
 * medical advice endpoint. The inherited title-bar button triggers ofCommit, which validates the
 * input before getDataToNet sends it. The reply's "success" flag picks either a confirmation
 * dialog, which closes this screen when tapped, or the failure dialog. In every completed request
 * the three input fields are cleared afterwards.
 */
package com.bradedex.jinkehome.main.home.MedicalOversea;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.activitymanager.MyActivityManager;
import com.bradedex.jinkehome.application.MyApplication;
import com.bradedex.jinkehome.dialog.AlertActivity;
import com.bradedex.jinkehome.main.Base.Title_Activity;
import com.bradedex.jinkehome.networkservice.URLConstants;
import com.bradedex.jinkehome.networkservice.VolleyRequest;
import com.bradedex.jinkehome.networkservice.volleyInterface;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OverseaMessageActivity extends Title_Activity implements View.OnClickListener {
    private EditText et_oversea_advice_content,et_oversea_advice_name,et_oversea_advice_number;
    private String TAG="OverseaMessageActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addMainBody(R.layout.activity_oversea_message);
        this.setTitle("留言板");
        addActivity(this);
        // btn_edit comes from Title_Activity. Here it is turned into the submit button and routed
        // to this class's onClick.
        btn_edit.setText("提交");
        btn_edit.setVisibility(View.VISIBLE);
        btn_edit.setOnClickListener(this);
        et_oversea_advice_content= (EditText) findViewById(R.id.et_oversea_advice_content);
        et_oversea_advice_name= (EditText) findViewById(R.id.et_oversea_advice_name);
        et_oversea_advice_number= (EditText) findViewById(R.id.et_oversea_advice_number);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_edit:
                ofCommit();
                break;

        }
    }

    private void ofCommit() {
        String content = et_oversea_advice_content.getText().toString().trim();
        String name = et_oversea_advice_name.getText().toString().trim();
        String number = et_oversea_advice_number.getText().toString().trim();
        // Fields are trimmed first, so input made only of spaces counts as empty and is rejected
        // before the length check.
        if (TextUtils.isEmpty(content)||TextUtils.isEmpty(name)||
                TextUtils.isEmpty(number)) {
            Toast.makeText(OverseaMessageActivity.this,"亲，您有未输入的",Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the length is checked, not the characters. For example, "1380013800" (10
        // characters) is rejected, while any 11-character input passes.
        if(number.length()!=11){
            Toast.makeText(OverseaMessageActivity.this,"亲，您输入的手机号码不合法",Toast.LENGTH_SHORT).show();
            return;
        }
        getDataToNet(content, name, number);
    }

    private void getDataToNet(String content, String name, String number) {
        Map<String, String> map = new HashMap<>();
        map.put("adviceContent", content);
        map.put("userName", name);
        map.put("cellphoneNumber", number);
        map.put("fromPage", "海外医疗");
        JSONObject params = new JSONObject(map);
        VolleyRequest.RequestPost(OverseaMessageActivity.this, URLConstants.URL_FORERIGNHEALTHL_ADVICE, TAG, params, new volleyInterface(){//post方式请求
            @Override
            public void onMySuccess(JSONObject result){
                Log.e("OverseaMessageActivity", result.toString());
                try {
                    JSONObject json=new JSONObject(result.toString());
                    // If "success" is missing or not a boolean, an exception is thrown and handled
                    // by the catch below, which shows the failure dialog.
                    boolean flag= (boolean) json.get("success");
                    // Only a JSON boolean true shows the success dialog. False, a missing key, or
                    // a non-boolean value all lead to showFailure.
                    if(flag){
                        AlertActivity  myDialog = new AlertActivity(OverseaMessageActivity.this);
                        myDialog.setAlertTitle("提交成功!");
                        myDialog.setAlertContent("恭喜您，提交成功,客服会尽快给您反馈，请在-我的消息里查看相关信息");
                        myDialog.setmOnAlertClickListener(new AlertActivity.OnAlertClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Tapping the success dialog pops this activity through
                                // MyActivityManager, returning the user to the previous screen.
                                MyActivityManager.getActivityManager().popActivity(OverseaMessageActivity.this);
                            }
                        });
                        myDialog.show();
                    }else{
                        showFailure();
                    }
                } catch (Exception e) {
                    showFailure();
                }

                // The fields are cleared after both success and failure replies, so a failed
                // submission must be typed again.
                et_oversea_advice_content.setText("");
                et_oversea_advice_name.setText("");
                et_oversea_advice_number.setText("");
           }

            @Override
            public void onMyError(VolleyError error)
            {
                Log.e("OverseaActivity_error",error.toString());
                showFailure();
                et_oversea_advice_content.setText("");
                et_oversea_advice_name.setText("");
                et_oversea_advice_number.setText("");
            }
        });
    }

    /**
     * The failure dialog's click handler does nothing, so the user stays on this screen.
     */
    private void showFailure() {
        AlertActivity myDialog = new AlertActivity(OverseaMessageActivity.this);
        myDialog.setAlertTitle("提交失败!");
        myDialog.setAlertContent("Sorry，提交失败,请查找原因后重新提交，我们期待你的反馈");
        myDialog.setmOnAlertClickListener(new AlertActivity.OnAlertClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        myDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any submission still queued under this activity's TAG, so its callbacks do not
        // run after the screen is gone.
        MyApplication.gethttpQueues().cancelAll(TAG);
    }
}
