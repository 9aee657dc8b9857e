/*
 * Robolectric tests for the two-screen password recovery flow, run against a test server that is
 * started before each test. Each test builds FindPasswordFirstActivity, types a phone number,
 * requests a code, types the code StubServer.verifyCode gives for that number and submits. The
 * first test goes on into FindPasswordSecondActivity with the intent the first screen started,
 * then tries logging in with the old and the new password. The second test checks the toasts for a
 * wrong code and for a malformed number, then accepts a number starting with 19.
 */
package com.bradedex.jinkehome.main.ME;

import static com.bradedex.jinkehome.main.ME.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FindPasswordFirstActivityTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void afterResettingOnlyTheNewPasswordLogsIn() {
        FindPasswordFirstActivity first = Robolectric.buildActivity(FindPasswordFirstActivity.class).setup().get();
        type(first, R.id.et_first_phone, "13800138000");
        tap(first, R.id.btn_first_code);
        answered(first);
        // The code comes from StubServer.verifyCode for the same number that requested it, so the
        // submit is accepted.
        type(first, R.id.et_first_code, StubServer.verifyCode("13800138000"));
        tap(first, R.id.btn_first_submit);
        // The second screen is built from the intent the first screen started, so it gets the
        // extras the first screen passed on.
        ActivityController<FindPasswordSecondActivity> c = Robolectric.buildActivity(FindPasswordSecondActivity.class,
                opened(first, FindPasswordSecondActivity.class)).setup();
        FindPasswordSecondActivity second = c.get();
        type(second, R.id.et_second_new_password, "n3wpass");
        type(second, R.id.et_second_confirm_password, "n3wpass");
        tap(second, R.id.btn_second_submit);
        // The second screen is paused and stopped before answered runs, so the reply is handled
        // while it is in the background. Both screens must still finish.
        c.pause().stop(); // the user switches away while the reset is pending
        answered(second);
        assertTrue(second.isFinishing() && first.isFinishing());

        // The old password no longer logs in: the login screen stays open and shows a toast.
        assertFalse(login("13800138000", "123456").isFinishing());
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(login("13800138000", "n3wpass").isFinishing());
    }

    @Test
    public void aWrongCodeOrARefusedCodeRequestIsShown() {
        FindPasswordFirstActivity first = Robolectric.buildActivity(FindPasswordFirstActivity.class).setup().get();
        type(first, R.id.et_first_phone, "13800138000");
        // "123456" is typed without any code having been requested for this number, so the submit
        // is refused with a toast.
        type(first, R.id.et_first_code, "123456");
        tap(first, R.id.btn_first_submit);
        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
        // a comma is no digit: refused before a code is asked for
        type(first, R.id.et_first_phone, "1,123456789");
        tap(first, R.id.btn_first_code);
        assertEquals("手机号格式不正确!", ShadowToast.getTextOfLatestToast());
        // numbers from 17 and 19 are mobile numbers too
        type(first, R.id.et_first_phone, "19912345678");
        tap(first, R.id.btn_first_code);
        answered(first);
        type(first, R.id.et_first_code, StubServer.verifyCode("19912345678"));
        tap(first, R.id.btn_first_submit);
        // Taking the started intent for the second screen is the last step; no assertion follows
        // it.
        opened(first, FindPasswordSecondActivity.class);
    }
}
