/*
 * Runs the first registration step. The phone number is validated, the agreement checkbox must be
 * ticked, and the typed code must match the one shown in a CheckView. Only then does
 * RegisterSecondActivity open, carrying the phone number. Each path that leaves the screen or
 * fails the code check calls setText() on the check view, and most also clear the typed code.
 */
package com.bradedex.jinkehome.main.ME;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.Util.CheckView;
import com.bradedex.jinkehome.Util.MyEditText;
import com.bradedex.jinkehome.activitymanager.MyActivityManager;
import com.bradedex.jinkehome.main.Base.Title_Activity;

import java.util.regex.Pattern;

public class UserRegisterActivity extends Title_Activity implements View.OnClickListener {
    private Button btn_register;
    private TextView tv_agreement;
    private ImageView iv_register;
    private MyEditText et_phone_register;
    private EditText et_code;
    private CheckBox checkBox_agreement;
    private CheckView code;
    private Toast mToast;
    private Intent mIntent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addMainBody(R.layout.layout_register_first);
        setTitle("注册");
        addActivity(this);
        // btn_edit is the title-bar button inherited from Title_Activity. Here it is labelled and
        // shown as a way back to login, and this activity handles its clicks.
        btn_edit.setText("登录");
        btn_edit.setVisibility(View.VISIBLE);
        btn_edit.setOnClickListener(this);
        initThisView();
        initThisEvent();
    }

    private void initThisEvent() {
        iv_register.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        tv_agreement.setOnClickListener(this);
    }

    private void initThisView() {
        et_phone_register = (MyEditText) findViewById(R.id.et_phone_register);
        et_code = (EditText) findViewById(R.id.et_code);
        iv_register = (ImageView) findViewById(R.id.iv_register);
        checkBox_agreement = (CheckBox) findViewById(R.id.checkbox_agreement);
        tv_agreement = (TextView) findViewById(R.id.tv_register_agreement);
        btn_register = (Button) findViewById(R.id.btn_register_next);
        code = (CheckView) findViewById(R.id.checkView);
        mToast = new Toast(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_register_agreement:
                mIntent = new Intent(this,RegisterAgreementActivity.class);
                startActivity(mIntent);
                // Opening the agreement also calls setText() on the check view and clears the
                // typed code.
                code.setText();
                et_code.setText("");
                break;
            case R.id.iv_register:
                et_phone_register.setText("");
                break;
            case R.id.btn_edit:
                code.setText();
                et_code.setText("");
                // The login button clears the code state, then asks the activity manager to pop
                // one activity.
                MyActivityManager.getActivityManager().popSizeActivity(1);
                break;
            case R.id.btn_register_next:
                // 判断手机号码是不是1开头,第二位是3到9
                String phone_number = et_phone_register.getText().toString().replaceAll(" ", "");
                // Example: "139 1234 5678" with its spaces stripped is "13912345678", which
                // passes. "1391234567" has only ten digits and fails.
                Pattern pattern3 = Pattern.compile("^1[3-9]{1}\\d{9}$");
                if (!pattern3.matcher(phone_number).matches()) {
                    mToast.makeText(UserRegisterActivity.this, "手机号格式不正确!", Toast.LENGTH_SHORT).show();
                } else if (!checkBox_agreement.isChecked()) {
                    mToast.makeText(UserRegisterActivity.this, "请查看注册协议，并点击同意", Toast.LENGTH_SHORT).show();
                } else {
                    // Both sides are lowercased, so the comparison ignores case: a shown "aB3x"
                    // matches a typed "AB3X".
                    String code_text = code.getText().toString().toLowerCase();
                    String et_code_text = et_code.getText().toString().toLowerCase();
                    if (!code_text.equals(et_code_text)) {
                        mToast.makeText(UserRegisterActivity.this, "验证码不正确!", Toast.LENGTH_SHORT).show();
                        // On a mismatch, setText() is called on the check view, but the user's
                        // typed code is left in the field.
                        code.setText();
                    } else {
                        mIntent = new Intent(UserRegisterActivity.this, RegisterSecondActivity.class);
                        // The validated, space-free number is passed under the "phoneNumber"
                        // extra.
                        mIntent.putExtra("phoneNumber", phone_number);
                        startActivity(mIntent);
                        code.setText();
                        et_code.setText("");
                    }
                }
                break;
        }
    }
}
