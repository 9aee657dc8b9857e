/*
 * Checks the home tab of MainActivity against TestServer. It covers the date, solar term and
 * weather header for the current city, the banner pages and their prefs-cached backgrounds, where
 * each banner tap leads, and changing city through LocationActivity. Pictures are compared by the
 * colour of their top-left pixel, taken from the view's bitmap and from the same file fetched from
 * the server. near allows for lossy decoding in that comparison. open starts the server before
 * building the activity and keeps the shared prefs, so tests can read what the app caches.
 */
package com.bradedex.jinkehome.main.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.TestServer;
import com.bradedex.jinkehome.Util.MyBase64;
import com.bradedex.jinkehome.Util.MyContants;
import com.bradedex.jinkehome.Util.TwentyfourSolarTerms;
import com.bradedex.jinkehome.main.MainActivity;
import com.bradedex.jinkehome.main.home.MedicalOversea.MedicalOverSeaActivity;
import com.bradedex.jinkehome.main.home.ZhuYin.ZhuYinActivity;
import com.bradedex.jinkehome.main.home.physicalTest.physicalActivity;
import com.bradedex.jinkehome.networkservice.URLConstants;

import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private MainActivity main;
    private SharedPreferences sp;

    @Before
    public void open() {
        TestServer.start();
        sp = RuntimeEnvironment.getApplication().getSharedPreferences(MyContants.SPNAME, Context.MODE_PRIVATE);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** the colour of a picture, as a bitmap's first pixel (0 when it is no bitmap) */
    private static int colour(Drawable d) {
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getPixel(0, 0) : 0;
    }

    /**
     * Downloads the picture from URL_BASE + path and returns its top-left pixel, the reference
     * that on-screen colours are checked against.
     */
    private static int colourOnServer(String path) throws Exception {
        try (InputStream in = new URL(URLConstants.URL_BASE + path).openStream()) {
            return BitmapFactory.decodeStream(in).getPixel(0, 0);
        }
    }

    /** colours equal but for the loss of JPEG or RGB_565 */
    private static boolean near(int a, int b) {
        // Sums the red, green and blue differences and ignores alpha. For example, (30,107,82)
        // against (32,104,80) gives 2 + 3 + 2 = 7, which is under 16, so the two count as near.
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b)) < 16;
    }

    private int iconColour() {
        return colour(((ImageView) main.findViewById(R.id.iv_home_image)).getDrawable());
    }

    /**
     * Moves the view pager to item 40000 + i, then idles the main looper so the page-change work
     * runs before the test reads the screen.
     */
    private void page(int i) {
        ((ViewPager) main.findViewById(R.id.id_viewPager)).setCurrentItem(40000 + i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theHomePageShowsTodayAndTheWeatherOfTheCurrentCity() throws Exception {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR), month = c.get(Calendar.MONTH) + 1, day = c.get(Calendar.DAY_OF_MONTH);
        assertEquals(year + "年" + month + "月", text(R.id.tv_home_YearAndMonth));
        assertEquals(String.valueOf(day), text(R.id.tv_home_Day));
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the seven
        // characters; Sunday gives 星期日.
        assertEquals("星期" + "日一二三四五六".charAt(c.get(Calendar.DAY_OF_WEEK) - 1), text(R.id.tv_home_week));
        assertEquals(TwentyfourSolarTerms.solarTermToString(year, month, day), text(R.id.tv_home_solarterms));
        assertEquals("上海", text(R.id.tv_city_select));
        TestServer.waitFor(() -> !text(R.id.tv_home_weather).isEmpty());
        assertEquals("多云转小雨 12~18℃ 东南风3-4级 良", text(R.id.tv_home_weather) + " " + text(R.id.tv_home_temperature)
                + " " + text(R.id.tv_home_wind) + " " + text(R.id.tv_home_airquality));
        // The day icon is expected for hours 7 to 17 and the night icon otherwise; at 18:30, hour
        // 18, the night picture is used.
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int icon = colourOnServer(hour > 6 && hour < 18 ? "/img/weather/cloudy.png" : "/img/weather/rain_night.png");
        // The icon may arrive after the text, so the check waits on pictures rather than asserting
        // at once.
        TestServer.waitForPictures(() -> iconColour() == icon);
    }

    @Test
    public void eachBannerPageShowsItsBackgroundFromTheCopyCachedInThePrefs() throws Exception {
        String[] keys = {MyContants.SP_BANNER_HOME_ZHUYIN_BACK, MyContants.SP_BANNER_HOME_HEALTH_BACK,
                MyContants.SP_BANNER_HOME_SEASON_BACK, MyContants.SP_BANNER_HOME_OVERSEAS_MEDICAL_BACK};
        String[] pictures = {"/img/bg_health_club.jpg", "/img/bg_top_health.jpg", "/img/bg_season.jpg", "/img/bg_overseas_medical.jpg"};
        int[] banners = {R.id.iv_home_zhuyin, R.id.iv_home_health, R.id.iv_home_season, R.id.iv_home_overseas_medical};
        // before the download the bundled background shows
        assertTrue(near(Color.rgb(0x1E, 0x6B, 0x52), colour(main.findViewById(R.id.id_framLay).getBackground())));
        for (String key : keys) {
            // Each of the four banner keys must hold a non-empty base64 picture before the pages
            // are visited.
            TestServer.waitFor(() -> !sp.getString(key, "").isEmpty());
        }
        for (int p = 1; p <= 4; p++) {
            page(p);
            // Pages 1 to 4 map to banner indices 1, 2, 3 and 0, so page 4 shows the first banner
            // again.
            int i = p % 4;
            int cached = MyBase64.base64ToImage(sp.getString(keys[i], "")).getPixel(0, 0);
            // The cached copy only has to be near the server file, because decoding loses detail,
            // but the frame background must match the cached bitmap's pixel exactly.
            assertTrue(near(colourOnServer(pictures[i]), cached));
            assertEquals(cached, colour(main.findViewById(R.id.id_framLay).getBackground()));
            ImageView banner = (ImageView) main.findViewById(banners[i]);
            TestServer.waitForPictures(() -> banner.getDrawable() instanceof BitmapDrawable);
        }
    }

    @Test
    public void bannerTapsOpenTheShopTheHigherHealthHubOverseasMedicalAndThe养生Tab() {
        int[] banners = {R.id.iv_home_zhuyin, R.id.iv_home_health, R.id.iv_home_overseas_medical};
        Class<?>[] screens = {ZhuYinActivity.class, physicalActivity.class, MedicalOverSeaActivity.class};
        for (int i = 0; i < 3; i++) {
            // The first three banners sit on pages 0, 1 and 3; page 2 holds the season banner,
            // which is tested after the loop.
            page(i == 2 ? 3 : i);
            ((View) main.findViewById(banners[i]).getParent()).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        page(2);
        ((View) main.findViewById(R.id.iv_home_season).getParent()).performClick();
        assertEquals(1, main.mainViewPager.getCurrentItem());
    }

    @Test
    public void aCityPickedInThePickerBecomesTheCurrentCityAndGetsItsWeather() throws Exception {
        TestServer.waitFor(() -> !text(R.id.tv_home_weather).isEmpty());
        main.findViewById(R.id.lay_city_select).performClick();
        // The picker is opened for a result. The test builds LocationActivity from that same
        // intent and later hands its result back through receiveResult.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        LocationActivity picker = Robolectric.buildActivity(LocationActivity.class, asked.intent).setup().get();
        // Idling lets the picker's list lay out, so that row 0 exists.
        shadowOf(Looper.getMainLooper()).idle();
        ((ListView) picker.findViewById(R.id.lv_citySelect)).getChildAt(0).findViewById(R.id.btn_city_beijing).performClick();
        shadowOf(main).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("北京", sp.getString(MyContants.SP_CurrentCity, ""));
        assertEquals("北京", text(R.id.tv_city_select));
        // The new city's weather has to replace the old text, so the test waits for the exact
        // string.
        TestServer.waitFor(() -> "晴 5~16℃".equals(text(R.id.tv_home_weather) + " " + text(R.id.tv_home_temperature)));
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int icon = colourOnServer(hour > 6 && hour < 18 ? "/img/weather/sunny.png" : "/img/weather/clear_night.png");
        TestServer.waitForPictures(() -> iconColour() == icon);
    }
}
