package com.bradedex.jinkehome.main.ME;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.bradedex.jinkehome.TestServer;
import com.bradedex.jinkehome.Util.MyContants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the account tests do on screens: type, tap, follow, wait for the stand-in, log in. */
class Screens {

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(MyContants.SPNAME, Context.MODE_PRIVATE);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** The screen a tap opened; it must be of this class. */
    static Intent opened(Activity a, Class<?> cls) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertTrue(i + " opened instead of " + cls.getSimpleName(), i != null && i.getComponent().getClassName().equals(cls.getName()));
        return i;
    }

    /** Waits until the screen's loading dialog is gone: the stand-in's answer has been handled. */
    static void answered(FragmentActivity a) {
        shadowOf(Looper.getMainLooper()).idle();
        TestServer.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("dialog") == null);
    }

    /** Logs in through the login screen; answers the screen, closed when the login succeeded. */
    static UserLoginActivity login(String phone, String password) {
        UserLoginActivity a = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        type(a, com.bradedex.jinkehome.R.id.et_phone, phone);
        type(a, com.bradedex.jinkehome.R.id.et_password, password);
        tap(a, com.bradedex.jinkehome.R.id.btn_user_login);
        answered(a);
        return a;
    }
}
