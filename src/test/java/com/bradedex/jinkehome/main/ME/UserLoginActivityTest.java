/*
 * Logs in through the login screen against the test server, using the shared Screens helpers. A
 * good phone and password closes the screen and stores the user's id, phone, nickname, id card and
 * photo URL in preferences. A malformed phone or a wrong password only shows a toast and leaves
 * the screen open.
 */
package com.bradedex.jinkehome.main.ME;

import static com.bradedex.jinkehome.main.ME.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.TestServer;
import com.bradedex.jinkehome.Util.MyContants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserLoginActivityTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void loginStoresTheUserAndCloses() {
        UserLoginActivity a = login("13800138000", "123456");
        assertTrue(a.isFinishing());
        SharedPreferences p = prefs();
        assertTrue(p.getBoolean(MyContants.LOGIN_STATUS, false));
        assertEquals("1", p.getString(MyContants.USER_ID, ""));
        assertEquals("13800138000", p.getString(MyContants.TELNUMBER, ""));
        assertEquals("张晓明", p.getString(MyContants.NICKNAME, ""));
        assertEquals("310115198805120036", p.getString(MyContants.ID_CARD, ""));
        // The photo URL is matched by pattern because the server's port varies; only the loopback
        // host and the image path are fixed.
        assertTrue(p.getString(MyContants.USER_PHOTO, "").matches("http://127\\.0\\.0\\.1:\\d+/img/user/u1\\.png"));
    }

    @Test
    public void aBadPhoneOrAWrongPasswordIsRefused() {
        // This number fails the screen's phone format check, while the same password with a valid
        // number reaches the server below.
        UserLoginActivity a = login("12800138000", "123456");
        assertEquals("手机号格式不正确!", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_phone, "13800138000");
        type(a, R.id.et_password, "000000");
        tap(a, R.id.btn_user_login);
        answered(a);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // The refused login leaves the stored login flag false.
        assertFalse(prefs().getBoolean(MyContants.LOGIN_STATUS, false));
    }
}
