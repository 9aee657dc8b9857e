/*
 * Tests for the MeActivity fragment. It is hosted in a plain FragmentActivity created before any
 * login, so it must pick up login changes when the host comes back to the foreground. Logged out,
 * every row except settings and share leads to the login screen. Logged in, the header shows the
 * nickname, or the phone number when the nickname is empty, plus a circular photo, and each row
 * opens its own screen. The last test follows the pick-and-crop photo path through the host's
 * activity results and waits for the upload to be stored.
 */
package com.bradedex.jinkehome.main.ME;

import static com.bradedex.jinkehome.main.ME.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.TestServer;
import com.bradedex.jinkehome.Util.MyContants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MeActivityTest {

    private ActivityController<FragmentActivity> host;
    private FragmentActivity a;

    @Before
    public void setUp() {
        TestServer.start();
        // the tab is made at app start, before any login
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        a = host.get();
        // commitNow attaches the fragment synchronously, so its views can be found through the
        // host as soon as setUp returns.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MeActivity()).commitNow();
    }

    /** Leaves the tab for another screen and comes back, as around a login. */
    private void comeBack() {
        host.pause().stop();
        // Stopping and restarting the host is what lets the fragment show preference changes made
        // in the meantime, such as a login or a cleared nickname.
        host.restart().resume();
    }

    private void opens(int id, Class<?> cls) {
        // The fragment starts activities through its host, so the started intent is taken from a,
        // not from the fragment.
        tap(a, id);
        opened(a, cls);
    }

    @Test
    public void loggedOutEveryRowButSettingsAsksToLogIn() {
        assertEquals("点击登录", ((TextView) a.findViewById(R.id.btn_login)).getText().toString());
        // Logged out, all seven of these views lead to UserLoginActivity instead of their own
        // screens.
        for (int id : new int[]{R.id.btn_login, R.id.iv_my_photo, R.id.iv_message_center, R.id.lay_information,
                R.id.lay_person_data, R.id.lay_order, R.id.lay_collect}) {
            opens(id, UserLoginActivity.class);
        }
        opens(R.id.lay_setting, SettingActivity.class);
        tap(a, R.id.lay_share);
        // Share starts an intent on a market URI, not an in-app screen.
        assertEquals("market://details?id=com.bradedex.jinkehome", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void loggedInTheHeaderShowsTheUserAndRowsOpenTheirScreens() {
        login("13800138000", "123456");
        comeBack();
        assertEquals("张晓明", ((TextView) a.findViewById(R.id.btn_login)).getText().toString());
        ImageView photo = (ImageView) a.findViewById(R.id.iv_my_photo);
        // The photo loads asynchronously, so waitFor polls until the drawable becomes a
        // CircleDrawable.
        TestServer.waitFor(() -> photo.getDrawable() instanceof CircleDrawable);
        opens(R.id.iv_message_center, MessageCenterActivity.class);
        opens(R.id.lay_information, Information_Activity.class);
        opens(R.id.lay_person_data, PersonDataActivity.class);
        opens(R.id.lay_order, OrderActivity.class);
        opens(R.id.lay_collect, CollectionActivity.class);

        // With the nickname emptied in preferences, coming back makes the header fall back to the
        // stored phone number.
        prefs().edit().putString(MyContants.NICKNAME, "").commit();
        comeBack();
        assertEquals("13800138000", ((TextView) a.findViewById(R.id.btn_login)).getText().toString());
    }

    @Test
    public void aPhotoPickedAfterLoginIsUploadedForThatUser() {
        login("13800138000", "123456");
        comeBack();
        tap(a, R.id.iv_my_photo);
        LinearLayout items = (LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.lay_actionsheet_content);
        // The second item of the action sheet leads to an ACTION_PICK intent, as the next
        // assertion checks.
        items.getChildAt(1).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(a).getNextStartedActivity();
        assertEquals("content://media/external/images/media/7", crop.getDataString());
        Bitmap picture = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        // A cancelled result is given straight to the fragment before the real crop result; it
        // must not stop the later OK result from being handled.
        a.getSupportFragmentManager().getFragments().get(0).onActivityResult(3, Activity.RESULT_CANCELED, new Intent()); // a cancelled crop
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));

        assertTrue(((ImageView) a.findViewById(R.id.iv_my_photo)).getDrawable() instanceof CircleDrawable);
        // The upload runs in the background; the test polls until the USER_PHOTO preference holds
        // the uploaded path.
        TestServer.waitFor(() -> prefs().getString(MyContants.USER_PHOTO, "").contains("/img/upload/1_"));
        // back on the tab the new photo stays, not fetched again
        comeBack();
        assertTrue(((ImageView) a.findViewById(R.id.iv_my_photo)).getDrawable() instanceof CircleDrawable);
    }
}
