/*
 * Checks the settings screen without the test server. The exit button's label and action follow
 * the login flag stored in shared preferences. The customer service row dials only after its
 * dialog's positive button is pressed. The about, rating and feedback rows each start their own
 * screen or the store page.
 */
package com.bradedex.jinkehome.main.ME;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.TextView;

import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.Util.MyContants;
import com.bradedex.jinkehome.dialog.MyDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * This is the same preferences file the app reads its login state from, so values written here
     * are seen by the activities built in the tests.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences(MyContants.SPNAME, Context.MODE_PRIVATE);

    @Test
    public void exitClearsTheLoginThenTheButtonOpensLogin() {
        // commit() writes synchronously, so the login exists before the activity reads it during
        // setup.
        prefs.edit().putBoolean(MyContants.LOGIN_STATUS, true).putString(MyContants.USER_ID, "1").commit();
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Button exit = (Button) a.findViewById(R.id.btn_exit);
        assertEquals("退出登录", exit.getText().toString());
        exit.performClick();
        // After exit the flag is false and the user id blank, which is what the second screen
        // built below sees.
        assertFalse(prefs.getBoolean(MyContants.LOGIN_STATUS, false));
        assertEquals("", prefs.getString(MyContants.USER_ID, ""));
        assertTrue(a.isFinishing());

        // A second screen, built after the logout, reads the cleared flag and so offers login
        // instead of exit.
        SettingActivity b = Robolectric.buildActivity(SettingActivity.class).setup().get();
        exit = (Button) b.findViewById(R.id.btn_exit);
        assertEquals("点击登录", exit.getText().toString());
        exit.performClick();
        assertEquals(UserLoginActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
        assertTrue(b.isFinishing());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void customerServiceDialsOnlyAfterTheConfirm() {
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        a.findViewById(R.id.lay_custom).performClick();
        // Tapping the row alone starts nothing; the dial intent appears only after the dialog's
        // positive button.
        assertNull(shadowOf(a).getNextStartedActivity());
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("立即拨打", ((Button) confirm.findViewById(R.id.btn_positive)).getText().toString());
        ((MyDialog) confirm).setMyDiaLogContentTextSize(16); // 16sp is 48px at this density
        // The 0.5 tolerance absorbs rounding in the scaled text size.
        assertEquals(48f, ((TextView) confirm.findViewById(R.id.tv_content)).getTextSize(), 0.5f);
        confirm.findViewById(R.id.btn_positive).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        // ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());
    }

    @Test
    public void aboutUsAndTheStorePage() {
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        a.findViewById(R.id.lay_about_me).performClick();
        assertEquals(AboutUsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.lay_good).performClick();
        // The rating row starts a market: intent for the app's own package, so the check reads the
        // data string, not a component.
        assertEquals("market://details?id=com.bradedex.jinkehome", shadowOf(a).getNextStartedActivity().getDataString());
        a.findViewById(R.id.lay_reflect).performClick();
        assertEquals(ReflectActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
