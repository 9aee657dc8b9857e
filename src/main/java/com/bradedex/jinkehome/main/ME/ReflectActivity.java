/*
 * Collects feedback (phone number, name and content) and posts it to the server when the title
 * bar's btn_edit is tapped; onCreate relabels that button and routes its clicks to onClick.
 * onClick checks the three fields in order and calls sendReflect only when all of them pass.
 * sendReflect checks the connection, builds the JSON body and sends it through VolleyRequest with
 * the tag "reflect". A true "success" in the reply opens the dialog from showSuccess, whose
 * positive button closes the activity. onStop passes the same tag to cancelAll on the
 * application's request queue.
 */
package com.bradedex.jinkehome.main.ME;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.application.MyApplication;
import com.bradedex.jinkehome.dialog.MyDialog;
import com.bradedex.jinkehome.main.Base.Title_Activity;
import com.bradedex.jinkehome.networkservice.NetworkService;
import com.bradedex.jinkehome.networkservice.VolleyRequest;
import com.bradedex.jinkehome.networkservice.volleyInterface;
import com.bradedex.jinkehome.networkservice.URLConstants;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ReflectActivity extends Title_Activity implements View.OnClickListener {
    private EditText et_number;
    private EditText et_name;
    private EditText et_content;
    /**
     * Constant value sent as the "fromPage" field of each feedback request.
     */
    private final String FROMPAGE = "个人设置";
    /**
     * Reset to false at the start of each reply, then set from the reply's "success" flag; it
     * picks between the failure toast and showSuccess.
     */
    private boolean isSuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addMainBody(R.layout.reflect_activity);
        setTitle("意见反馈");
        addActivity(this);
        // btn_edit comes from Title_Activity and serves as the submit button here; its clicks
        // reach onClick, which matches on R.id.btn_edit.
        btn_edit.setText("提交");
        btn_edit.setVisibility(View.VISIBLE);
        btn_edit.setTextColor(Color.parseColor("#000000"));
        btn_edit.setOnClickListener(this);
        initThisView();
    }

    private void initThisView() {
        et_number = (EditText) findViewById(R.id.et_reflect_number);
        et_name = (EditText) findViewById(R.id.et_reflect_name);
        et_content = (EditText) findViewById(R.id.et_reflect_content);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_edit:
                // Spaces are stripped before matching, so "139 1234 5678" becomes "13912345678"
                // and passes. The pattern needs exactly 11 digits, a leading 1 and a second digit
                // from 3 to 9, so "12912345678" fails.
                String phone_number = et_number.getText().toString().replaceAll(" ", "");
                Pattern pattern3 = Pattern.compile("^1[3-9]{1}\\d{9}$");
                if (!pattern3.matcher(phone_number).matches()) {
                    Toast.makeText(this, "手机号格式不正确!", Toast.LENGTH_SHORT).show();
                } else if (et_name.getText().toString().isEmpty()) {
                    Toast.makeText(this, "用户名不能为空!", Toast.LENGTH_SHORT).show();
                } else if (et_content.getText().toString().isEmpty()) {
                    Toast.makeText(this, "提交内容不能为空!", Toast.LENGTH_SHORT).show();
                } else {
                    sendReflect();
                }
                break;
            default:
                break;
        }
    }

    // shown once the server has accepted the feedback
    private void showSuccess() {
                    // Tapping the positive button finishes the activity; the negative callback is
                    // left empty.
                    final MyDialog dialog = new MyDialog(this);
                    dialog.setMyDialogTitle("提交成功!");
                    dialog.setMyDialogContent("灰常感谢您对我们的关注和支持,\n我们一定给您一个满意的答复!");
                    dialog.setMyDialogPositive("好的");
                    dialog.setMyDialogClickListener(new MyDialog.myDialogClickListener() {
                        @Override
                        public void onClickPositive(View view) {
                            finish();
                        }

                        @Override
                        public void onClickNegative(View view) {

                        }
                    });
                        dialog.show();
    }

    private void sendReflect() {
        // When offline, no request is built; the user only sees a toast and can tap submit again.
        if (!NetworkService.isNetworkAvailable(this)) {
            Toast.makeText(this, "数据连接不可用,请连接网络", Toast.LENGTH_SHORT).show();
        } else {
            JSONObject params = new JSONObject();
            // The number is stripped of spaces the same way as in onClick, so the server gets the
            // digits that passed validation.
            String number = et_number.getText().toString().replaceAll(" ", "");
            String content = et_content.getText().toString();
            String name = et_name.getText().toString();
            // A JSONException from put is only logged, and the request is still sent with the
            // fields added so far.
            try {
                params.put("cellphoneNumber", number);
                params.put("userName", name);
                params.put("adviceContent", content);
                params.put("fromPage", FROMPAGE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String url = URLConstants.URL_SETTING_REFLECT;
            String tag = "reflect";
            VolleyRequest.RequestPost(this, url, tag, params, new volleyInterface() {
                @Override
                public void onMySuccess(JSONObject result) {
                    Log.e("TAG", "message -- >" + result.toString());
                    isSuccess = false;
                    // A missing or non-boolean "success" throws here and leaves isSuccess false,
                    // which counts as a failed submission.
                    try {
                        isSuccess = result.getBoolean("success");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (!isSuccess) {
                        Toast.makeText(ReflectActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                    } else {
                        showSuccess();
                    }
                }

                @Override
                public void onMyError(VolleyError error) {
                    // Transport errors only show a toast; the form keeps its contents for a retry.
                    Toast.makeText(ReflectActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels requests tagged "reflect", the tag given in sendReflect, so both strings must
        // stay the same.
        MyApplication.gethttpQueues().cancelAll("reflect");
    }
}
