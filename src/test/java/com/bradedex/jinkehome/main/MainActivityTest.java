/*
 * Covers the main screen reached from the launcher: the splash finishes after its delay and opens
 * the main screen, whose tab layout holds four tabs over a view pager. Other tests check that a
 * static tab index set beforehand is used once and then reset. They also check that a login
 * remembered in preferences is repeated against the test server on opening. The last test checks
 * that the back key needs two presses within two seconds to leave.
 */
package com.bradedex.jinkehome.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.TestServer;
import com.bradedex.jinkehome.Util.MyContants;
import com.bradedex.jinkehome.main.found.FoundFragment;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private SharedPreferences sp;

    @Before
    public void start() {
        TestServer.start();
        sp = RuntimeEnvironment.getApplication().getSharedPreferences(MyContants.SPNAME, Context.MODE_PRIVATE);
    }

    private MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void theLauncherShowsTheSplashThenTheFourTabsAndATapShowsItsPage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest, so the assertion below also proves the splash
        // is the declared launcher activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        // Idling the main looper for two seconds runs the splash's delayed switch to the main
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.mainTabLayout);
        String titles = "";
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Each tab uses a custom view, so titles are read from its TextView; a space follows
            // every title, including the last.
            titles += ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.textView)).getText() + " ";
        }
        assertEquals("首页 养生 发现 个人中心 ", titles);
        assertEquals(0, main.mainViewPager.getCurrentItem());
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, main.mainViewPager.getCurrentItem());
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Only the page of the selected tab reports itself visible to the user; every other
            // fragment must report false.
            assertEquals(f instanceof FoundFragment, f.getUserVisibleHint());
        }
    }

    @Test
    public void theIndexSetBeforehandPicksTheOpeningTabOnce() {
        // MyContants.index is static, so a value set before opening carries into the activity.
        MyContants.index = 3;
        assertEquals(3, open().mainViewPager.getCurrentItem());
        // The activity resets the index to 0 after using it, so a later opening starts on the
        // first tab.
        assertEquals(0, MyContants.index);
    }

    @Test
    public void aRememberedLoginLogsInAgainAndStoresTheFreshProfile() {
        // The stored nickname differs from the server's, so seeing the server's nickname later
        // proves the profile was fetched and stored again.
        sp.edit().putBoolean(MyContants.LOGIN_STATUS, true).putString(MyContants.TELNUMBER, "13800138000")
                .putString(MyContants.PASSWORD, "123456").putString(MyContants.NICKNAME, "旧昵称").commit();
        open();
        TestServer.waitFor(() -> "张晓明".equals(sp.getString(MyContants.NICKNAME, "")));
        assertEquals("上海市浦东新区张杨路500号", sp.getString(MyContants.ADDRESS, ""));
        assertEquals("男", sp.getString(MyContants.GENDER, ""));
    }

    @Test
    public void aRememberedPasswordTheServerRefusesShowsItsMessage() {
        sp.edit().putBoolean(MyContants.LOGIN_STATUS, true).putString(MyContants.TELNUMBER, "13800138000")
                .putString(MyContants.PASSWORD, "999999").commit();
        open();
        TestServer.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void backTwiceWithinTwoSecondsLeavesOnceOnlyWarns() throws Exception {
        MainActivity main = open();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        assertEquals("再按一次退出金科健康", ShadowToast.getTextOfLatestToast());
        // Waiting just over two seconds lets the first press expire, so the next press warns again
        // instead of leaving.
        Thread.sleep(2100);
        main.dispatchKeyEvent(back);
        assertFalse(main.isFinishing());
        // This press follows the last one within two seconds, so the screen finishes.
        main.dispatchKeyEvent(back);
        assertTrue(main.isFinishing());
    }
}
