/*
 * Starts the app under Robolectric the way a user would. The launcher activity named in the
 * manifest is built, and main-looper time passes so the splash can start its next screen. That
 * intent then builds MainActivity, and once the weather text has arrived from the stub server the
 * tab titles, the selected tab and each home text are printed on one line each.
 */
package com.bradedex.jinkehome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.bradedex.jinkehome.main.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command (mvn -q -B test -Dtest=StartApp): starts the stand-in, launches the app from its
 * launcher activity, waits past the splash and prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // The stub server must be running before any activity sends a request.
        TestServer.start();
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is read from the launch intent rather than named here, so the test
        // follows whatever activity the manifest declares.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("启动页: " + launcher.getSimpleName());
        // Advances the main looper's clock by 2 s so the splash's delayed work runs; the next line
        // relies on the splash having started an activity by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        TextView weather = (TextView) main.findViewById(R.id.tv_home_weather);
        // Weather text comes from a server answer, so the screen is read only after it shows;
        // waitFor fails after about 10 s otherwise.
        TestServer.waitFor(() -> weather.getText().length() > 0);

        TabLayout tabs = (TabLayout) main.findViewById(R.id.mainTabLayout);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Each tab uses a custom view whose R.id.textView holds the title.
            titles.append(' ').append(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.textView)).getText());
        }
        // The selected position is zero-based, so 1 is added: the first tab prints as 第1个.
        System.out.println("页签:" + titles + "  (选中第" + (tabs.getSelectedTabPosition() + 1) + "个)");
        int[] home = {R.id.tv_city_select, R.id.tv_home_YearAndMonth, R.id.tv_home_Day, R.id.tv_home_week, R.id.tv_home_solarterms,
                R.id.tv_home_weather, R.id.tv_home_temperature, R.id.tv_home_wind, R.id.tv_home_airquality};
        StringBuilder line = new StringBuilder("首页:");
        for (int id : home) {
            line.append(' ').append(((TextView) main.findViewById(id)).getText());
        }
        System.out.println(line);
    }
}
