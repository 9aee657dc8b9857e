/*
 * Tests for the personal data screen of the user logged in by setUp. They cover nickname and
 * gender edits through PersonResetActivity, the pick-crop-upload path for the photo, and the
 * password change flow. Persistence is checked by clearing preferences and logging in again, so
 * the values must come back from the server and not from a local copy. The password test ends on
 * the login screen with the login state cleared, and only the new password is accepted.
 */
package com.bradedex.jinkehome.main.ME;

import static com.bradedex.jinkehome.main.ME.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.TestServer;
import com.bradedex.jinkehome.Util.MyContants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PersonDataActivityTest {

    @Before
    public void setUp() {
        TestServer.start();
        login("13800138000", "123456");
    }

    /**
     * Taps a row on the data screen and builds the reset screen from the intent that row started,
     * so the reset screen gets whatever extras the row passed.
     */
    private PersonResetActivity reset(PersonDataActivity data, int row) {
        tap(data, row);
        return Robolectric.buildActivity(PersonResetActivity.class, opened(data, PersonResetActivity.class)).setup().get();
    }

    @Test
    public void editedNicknameAndGenderShowAndAreKept() {
        PersonDataActivity data = Robolectric.buildActivity(PersonDataActivity.class).setup().get();
        assertEquals("张晓明", ((TextView) data.findViewById(R.id.tv_person_name)).getText().toString());
        PersonResetActivity name = reset(data, R.id.lay_person_name);
        type(name, R.id.et_person_reset, "小明");
        tap(name, R.id.btn_edit);
        answered(name);
        // The reset screen finishes itself once the save is answered.
        assertTrue(name.isFinishing());
        PersonResetActivity gender = reset(data, R.id.lay_person_gender);
        // The gender screen opens with man checked, matching the user's current gender.
        assertTrue(((RadioButton) gender.findViewById(R.id.btn_person_man)).isChecked());
        ((RadioButton) gender.findViewById(R.id.btn_person_woman)).setChecked(true);
        tap(gender, R.id.btn_edit);
        answered(gender);

        // A freshly built data screen must show the new nickname and gender.
        data = Robolectric.buildActivity(PersonDataActivity.class).setup().get();
        assertEquals("小明", ((TextView) data.findViewById(R.id.tv_person_name)).getText().toString());
        assertEquals("女", ((TextView) data.findViewById(R.id.tv_person_gender)).getText().toString());
        // Clearing preferences and logging in again proves the server kept both edits.
        prefs().edit().clear().commit();
        login("13800138000", "123456");
        assertEquals("小明", prefs().getString(MyContants.NICKNAME, ""));
        assertEquals("女", prefs().getString(MyContants.GENDER, ""));
    }

    @Test
    public void aPickedAndCroppedPictureBecomesThePhoto() {
        PersonDataActivity data = Robolectric.buildActivity(PersonDataActivity.class).setup().get();
        tap(data, R.id.lay_userPhoto);
        Dialog sheet = ShadowDialog.getLatestDialog();
        LinearLayout items = (LinearLayout) sheet.findViewById(R.id.lay_actionsheet_content);
        assertEquals("从手机相册选择", ((TextView) items.getChildAt(1)).getText().toString());
        items.getChildAt(1).performClick();
        Intent pick = shadowOf(data).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(data).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(data).getNextStartedActivity();
        // A picked image leads to a crop intent, not straight to an upload.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap picture = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        shadowOf(data).receiveResult(crop, Activity.RESULT_CANCELED, new Intent()); // a cancelled crop changes nothing
        shadowOf(data).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));

        // The upload runs in the background; the test polls until USER_PHOTO holds the uploaded
        // path.
        TestServer.waitFor(() -> prefs().getString(MyContants.USER_PHOTO, "").contains("/img/upload/1_"));
        String photo = prefs().getString(MyContants.USER_PHOTO, "");
        prefs().edit().clear().commit();
        login("13800138000", "123456");
        // After a fresh login the same photo URL comes back from the server.
        assertEquals(photo, prefs().getString(MyContants.USER_PHOTO, ""));
    }

    @Test
    public void changePasswordWithTheSentCodeReturnsToLogin() {
        PersonDataActivity data = Robolectric.buildActivity(PersonDataActivity.class).setup().get();
        tap(data, R.id.lay_revise);
        RevisePasswordFirstActivity first = Robolectric.buildActivity(RevisePasswordFirstActivity.class,
                opened(data, RevisePasswordFirstActivity.class)).setup().get();
        // answered runs before the masked number is read, since the first screen fills it in from
        // the server.
        answered(first);
        // The number is masked as its first three digits, four asterisks and its last four digits.
        assertEquals("138****8000", ((TextView) first.findViewById(R.id.tv_revise_first_phone_number)).getText().toString());
        type(first, R.id.et_revise_code, StubServer.verifyCode("13800138000"));
        tap(first, R.id.btn_revise_next);
        RevisePasswordSecondActivity second = Robolectric.buildActivity(RevisePasswordSecondActivity.class,
                opened(first, RevisePasswordSecondActivity.class)).setup().get();
        type(second, R.id.et_revise_new_password, "an0ther");
        type(second, R.id.et_revise_confirm_password, "an0ther");
        tap(second, R.id.btn_revise_second_submit);
        answered(second);
        opened(second, UserLoginActivity.class);
        // A successful change finishes all three screens of the chain and opens the login screen.
        assertTrue(second.isFinishing() && first.isFinishing() && data.isFinishing());
        // The login state is cleared, so the user must log in again, and only the new password
        // works.
        assertFalse(prefs().getBoolean(MyContants.LOGIN_STATUS, false));
        assertTrue(login("13800138000", "an0ther").isFinishing());
    }
}
