/*
 * Drives the shake screen under Robolectric. It feeds fake accelerometer readings to a shadow
 * sensor manager, then checks the vibration, the tip text, toasts and the page that gets started.
 * setUp starts TestServer, registers the accelerometer and builds the activity with a title extra,
 * in that order. shake sends one reading and tip reads the tip label. The tests cover a shake that
 * opens a web article, a shake after the server refuses, a reading too weak to count, and a shake
 * with no network.
 */
package com.bradedex.jinkehome.main.health;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.TextView;

import com.android.volley.Request;
import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.TestServer;
import com.bradedex.jinkehome.networkservice.URLConstants;
import com.bradedex.jinkehome.networkservice.VolleyRequest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ShakeActivityTest {
    private ShakeActivity activity;
    private Sensor accelerometer;

    @Before
    public void setUp() {
        TestServer.start();
        // The accelerometer is added to the shadow sensor manager before the activity is built, so
        // it is already there when the activity goes through setup.
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
        // The title extra is what the first test expects to find in the title label.
        activity = Robolectric.buildActivity(ShakeActivity.class, new Intent().putExtra("title", "摇一摇")).setup().get();
    }

    /**
     * Sends one accelerometer reading of (0, y, 9.8) to the listeners on the shadow sensor
     * manager; the tests show that y = 20 counts as a shake and y = 14 does not.
     */
    private void shake(float y) {
        shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{0, y, 9.8f}).build());
    }

    private String tip() {
        return ((TextView) activity.findViewById(R.id.tv_shake_tip)).getText().toString();
    }

    @Test
    public void aShakeVibratesAndOpensTheArticleTheServerPicks() {
        assertEquals("摇一摇", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("摇一摇！健康话题摇出来！", tip());
        shake(20);
        assertArrayEquals(new long[]{1000, 400, 600, 400, 600}, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
        assertEquals("正在获取健康话题！", tip());
        // the article opens once the answer is in and 3 s have passed since the shake
        TestServer.waitFor(() -> {
            // Each check idles the main looper by 500 ms, so the clock advances in steps until the
            // article activity has been started.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The url must be the health web view address, then ?id=, then a three-digit id starting
        // with 6. For example, URL_HEALTH_WEBVIEW + "?id=601" matches, while ?id=61 or ?id=701
        // does not. Pattern.quote keeps dots or question marks in the address literal.
        assertTrue(page.getStringExtra("url").matches(java.util.regex.Pattern.quote(URLConstants.URL_HEALTH_WEBVIEW + "?id=") + "6\\d\\d"));
        assertFalse(page.getStringExtra("title").isEmpty());
        assertFalse(page.getBooleanExtra("show", false));
    }

    @Test
    public void afterTheServerRefusesAShakeTheNextShakeAsksAgain() throws Exception {
        shake(20);
        // the server answers {"success":false} to the request the shake sent
        Field sent = VolleyRequest.class.getDeclaredField("mRequest");
        sent.setAccessible(true);
        // mRequest is read as a static field (get(null)), which yields the request the shake has
        // just queued.
        Request<?> request = (Request<?>) sent.get(null);
        Method deliver = Request.class.getDeclaredMethod("deliverResponse", Object.class);
        deliver.setAccessible(true);
        // deliverResponse is invoked by reflection so the response listener gets the refusal at
        // once, without waiting for the network.
        deliver.invoke(request, new JSONObject("{\"success\":false}"));
        // Volley does not deliver a response for a cancelled request, so the server's real answer
        // cannot reach the listener after the faked refusal.
        request.cancel();
        assertEquals("请求失败", ShadowToast.getTextOfLatestToast());
        // The second shake must lead to a started page again, which shows the refusal did not
        // leave the screen stuck.
        shake(20);
        TestServer.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
    }

    @Test
    public void aMovementUnderTheThresholdDoesNothing() {
        shake(14);
        // A null pattern means the vibrator was never asked to vibrate.
        assertNull(shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
        assertEquals("摇一摇！健康话题摇出来！", tip());
    }

    @Test
    public void withNoNetworkAShakeSaysSoAndResets() {
        // With no active network info, the connectivity manager reports that there is no
        // connection.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shake(20);
        assertEquals("亲，您的网络不可用", ShadowToast.getTextOfLatestToast());
        assertEquals("摇一摇！健康话题摇出来！", tip());
    }
}
