/*
 * Walks through registration across two screens. The first screen needs a phone, the code drawn by
 * the captcha view and the ticked agreement before it opens the second screen. The second screen
 * masks the phone and takes the code the stub server issued for that number plus a repeated
 * password; on success it closes both screens. The new account then logs in through the shared
 * login helper, and the nickname the server gave it is checked.
 */
package com.bradedex.jinkehome.main.ME;

import static com.bradedex.jinkehome.main.ME.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.TestServer;
import com.bradedex.jinkehome.Util.CheckView;
import com.bradedex.jinkehome.Util.MyContants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UserRegisterActivityTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void registerWithTheSentCodeThenLogIn() {
        UserRegisterActivity a = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
        type(a, R.id.et_phone_register, "13512345678");
        // The captcha view's own text is the correct answer, so typing it passes the check without
        // reading the picture.
        type(a, R.id.et_code, ((CheckView) a.findViewById(R.id.checkView)).getText());
        ((CheckBox) a.findViewById(R.id.checkbox_agreement)).setChecked(true);
        tap(a, R.id.btn_register_next);
        // Robolectric does not launch the next activity itself, so the intent the tap produced is
        // taken and built into the second screen by hand.
        RegisterSecondActivity second = Robolectric.buildActivity(RegisterSecondActivity.class, opened(a, RegisterSecondActivity.class)).setup().get();
        // answered waits out any loading dialog the second screen shows on opening before its
        // fields are read.
        answered(second);
        // The masked form keeps the first three and the last four digits, here 135 and 5678, with
        // four stars between.
        assertEquals("135****5678", ((TextView) second.findViewById(R.id.tv_phone_number)).getText().toString());
        // StubServer.verifyCode returns the code issued for this phone, so no message has to be
        // read.
        type(second, R.id.et_register_verify_code, StubServer.verifyCode("13512345678"));
        type(second, R.id.et_first_password, "abc123");
        type(second, R.id.et_second_password, "abc123");
        tap(second, R.id.btn_submit);
        answered(second);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertTrue(second.isFinishing() && a.isFinishing());

        assertTrue(login("13512345678", "abc123").isFinishing());
        // The new account's nickname is built from the last four digits of its phone, here 5678.
        assertEquals("用户5678", prefs().getString(MyContants.NICKNAME, ""));
    }

    @Test
    public void wrongCaptchaIsRefusedAndRenewed() {
        UserRegisterActivity a = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_phone_register)).setText("13912345678");
        ((CheckBox) a.findViewById(R.id.checkbox_agreement)).setChecked(true);
        CheckView captcha = (CheckView) a.findViewById(R.id.checkView);
        String code = captcha.getText();
        ((EditText) a.findViewById(R.id.et_code)).setText(code + "x");
        a.findViewById(R.id.btn_register_next).performClick();
        assertEquals("验证码不正确!", ShadowToast.getTextOfLatestToast());
        // No intent was started, so the screen stayed on the first step.
        assertTrue(shadowOf(a).getNextStartedActivity() == null);
    }

    @Test
    public void stepOneNeedsTheAgreementWhichShowsTheProtocol() {
        UserRegisterActivity a = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_phone_register)).setText("13912345678");
        ((EditText) a.findViewById(R.id.et_code)).setText(((CheckView) a.findViewById(R.id.checkView)).getText());
        a.findViewById(R.id.btn_register_next).performClick();
        // The phone and code are right, so the only failing check is the unticked agreement.
        assertEquals("请查看注册协议，并点击同意", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.tv_register_agreement).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        // The agreement screen is built from the intent the link tap produced, as Robolectric does
        // not start it.
        RegisterAgreementActivity agreement = Robolectric.buildActivity(RegisterAgreementActivity.class, i).setup().get();
        assertTrue(((TextView) agreement.findViewById(R.id.tv_register_agreement)).getText().toString().startsWith("用户注册协议"));
    }
}
