/*
 * Lets the user enter or edit a contact (name, phone, ID card, address, gender) and posts it to
 * the save-contact endpoint. onCreate takes a Person from the "person" extra, or makes a blank one
 * when the intent has no extras. initThisView fills the form from it and creates the Volley queue
 * and loading dialog. The save button's onClick checks the phone and name, and saveContact builds
 * the JSON body and sends it. On success it opens Information_Activity. The "saveContact" tag lets
 * a new save, and onDestroy, cancel a pending request.
 */
package com.bradedex.jinkehome.main.ME;

import android.content.Intent;
import android.content.SharedPreferences;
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
import com.bradedex.jinkehome.Bean.Person;
import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.Util.LoadingDialog;
import com.bradedex.jinkehome.Util.MyContants;
import com.bradedex.jinkehome.main.Base.Title_Activity;
import com.bradedex.jinkehome.networkservice.NetworkService;
import com.bradedex.jinkehome.networkservice.URLConstants;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class EditInformationAct extends Title_Activity implements View.OnClickListener {

    private EditText et_name, et_ID_Card, et_number, et_Address;
    private RadioGroup radioGroup;
    private RadioButton gender_man, gender_woman;
    private Person mPerson;
    private Intent mIntent;

    private RequestQueue mQueue;
    private Toast mToast;
    private LoadingDialog dialogFrg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addMainBody(R.layout.editinformation_activity);
        setTitle("添加信息");
        addActivity(this);

        btn_edit.setVisibility(View.VISIBLE);
        btn_edit.setText("保存");
        btn_edit.setOnClickListener(this);

        // When the intent has any extras, the Person is read from the "person" key; otherwise a
        // new Person is used, so the form starts empty.
        Bundle mBundle = getIntent().getExtras();
        if(mBundle != null)
            mPerson = (Person) getIntent().getExtras().get("person");
        else
            mPerson = new Person();
        initThisView();

    }

    private void initThisView() {
        et_name = (EditText) findViewById(R.id.et_name);
        et_number = (EditText) findViewById(R.id.et_number);
        et_ID_Card = (EditText) findViewById(R.id.et_ID_Card);
        et_Address = (EditText) findViewById(R.id.et_address);
        radioGroup = (RadioGroup) findViewById(R.id.radio_btn_editInformation_person_gender);
        gender_man = (RadioButton) findViewById(R.id.btn_editInformation_person_man);
        gender_woman = (RadioButton) findViewById(R.id.btn_editInformation_person_woman);

        et_name.setText(mPerson.getNickName());
        // A person whose nick name, phone and address are all null counts as new and defaults to
        // male. Otherwise the woman button is checked only when the stored gender is "女"; in any
        // other case the layout's own default stays.
        if (mPerson.getNickName() == null && mPerson.getTelNumber() == null && mPerson.getAddress() == null) {
            gender_man.setChecked(true);
        }
        else if(mPerson.getGender() .equals("女"))
        {
            gender_woman.setChecked(true);
        }

        et_number.setText(mPerson.getTelNumber());
        et_ID_Card.setText(mPerson.getIdCard());
        et_Address.setText(mPerson.getAddress());

        // A queue owned by this activity; its "saveContact" requests are cancelled by tag in
        // saveContact and onDestroy.
        mQueue = Volley.newRequestQueue(this);
        mToast = new Toast(this);
        dialogFrg = new LoadingDialog();
        dialogFrg.setMsg("请稍候.....");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_edit:
                // Spaces are removed before matching, so "138 0013 8000" passes. The pattern needs
                // exactly 11 digits: a 1, then 3 to 9, then nine more. For example "13800138000"
                // matches, while "12800138000" fails on its second digit.
                String phone_number = et_number.getText().toString().replaceAll(" ", "");
                Pattern pattern3 = Pattern.compile("^1[3-9]{1}\\d{9}$");
                boolean isPhoneRight = pattern3.matcher(phone_number).matches();
                // The phone is checked first, then that the name is non-empty, and saveContact
                // runs only when both pass. ID card and address are sent as typed.
                if (!isPhoneRight) {
                    mToast.makeText(this, "手机号格式不正确!", Toast.LENGTH_SHORT).show();
                } else if (et_name.getText().toString().isEmpty()) {
                    mToast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    saveContact();
                }
                break;
            default:
                break;
        }

    }
    private void saveContact() {
            // The network check comes before the dialog is shown, so going offline just shows a
            // toast and leaves no dialog open.
            if (!   NetworkService.isNetworkAvailable(this)) {
                mToast.makeText(this, "数据连接不可用,请连接网络", Toast.LENGTH_SHORT).show();
            } else {
                dialogFrg.show(getSupportFragmentManager(), "dialog");
                // Cancels any earlier save still pending, so repeated taps leave only the latest
                // request whose callbacks run.
                mQueue.cancelAll("saveContact");
                SharedPreferences mSp = getSharedPreferences(MyContants.SPNAME, MODE_PRIVATE);
                String userId = mSp.getString(MyContants.USER_ID, "");

                // The dialog was already shown above, so this early exit must dismiss it before
                // returning.
                if (userId.isEmpty()) {
                    mToast.makeText(this, "信息错误，请重新登录", Toast.LENGTH_SHORT).show();
                    dialogFrg.dismiss();
                    return;
                }
                JSONObject params = new JSONObject();
                try {
                    params.put("userId", userId);
                    // contactId comes from the Person passed in and tells the server which record
                    // is being saved.
                    params.put("contactId", mPerson.getContactId());
                    params.put("name", et_name.getText().toString());
                    // The phone is sent in the same space-free form that was validated.
                    params.put("telNumber", et_number.getText().toString().replaceAll(" ", ""));
                    String gender;
                    // Gender is derived only from the woman button; any other state, including
                    // none checked, sends "男".
                    if (gender_woman.isChecked())
                        gender = "女";
                    else
                        gender = "男";
                    params.put("gender", gender);
                    params.put("idCard", et_ID_Card.getText().toString());
                    params.put("address", et_Address.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, URLConstants.URL_SAVE_CONTACT, params, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        dialogFrg.dismiss();
                        // If "success" is missing or not a boolean, isSuccess stays false and the
                        // default "操作失败" toast is shown.
                        boolean isSuccess = false;
                        String msg = "操作失败";
                        try {
                            isSuccess = response.getBoolean("success");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (isSuccess) {
                            // On success the server's "msg" is shown and Information_Activity is
                            // started. If "msg" is missing, the JSONException skips both the toast
                            // and the navigation.
                            try {
                                msg = response.getString("msg");
                                mToast.makeText(EditInformationAct.this, msg, Toast.LENGTH_LONG).show();
                                mIntent = new Intent(EditInformationAct.this, Information_Activity.class);
                                startActivity(mIntent);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            mToast.makeText(EditInformationAct.this, msg, Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialogFrg.dismiss();
                        mToast.makeText(EditInformationAct.this, "网络出错", Toast.LENGTH_LONG).show();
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
                // 30-second timeout, one retry, and a backoff multiplier of 1.0, so the retry also
                // waits 30 seconds.
                request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
                request.setTag("saveContact");
                mQueue.add(request);
            }
        }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling by tag stops Volley from delivering responses for this request after the
        // activity is gone.
        mQueue.cancelAll("saveContact");
    }
}
