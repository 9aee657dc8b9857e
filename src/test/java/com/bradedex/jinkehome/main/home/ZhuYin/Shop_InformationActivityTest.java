/*
 * Exercises the product page, opened with an "id" extra. It checks the fields shown for the
 * product and the dial, map and detail intents. It also covers the evaluations, the collect toggle
 * that needs a login, and behaviour when offline or when the page is left mid-load. open builds
 * the page and returns only after the product name is filled in and TestServer.settle has run, so
 * later taps act on a loaded product. tap clicks a view and returns the next started intent, which
 * is null when the click started nothing.
 */
package com.bradedex.jinkehome.main.home.ZhuYin;

import static com.bradedex.jinkehome.main.ME.OrderInformationUsingActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.bradedex.jinkehome.Bean.EvaluateMessage;
import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.TestServer;
import com.bradedex.jinkehome.Util.MyContants;
import com.bradedex.jinkehome.main.ME.UserLoginActivity;
import com.bradedex.jinkehome.main.health.WebViewActivity;
import com.bradedex.jinkehome.networkservice.URLConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;


@RunWith(RobolectricTestRunner.class)
public class Shop_InformationActivityTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    /**
     * Package-private so the reservation test can begin its flow from a loaded product page.
     */
    static Shop_InformationActivity open(String id) {
        Shop_InformationActivity a = Robolectric.buildActivity(Shop_InformationActivity.class,
                new Intent().putExtra("id", id)).setup().get();
        TestServer.waitFor(() -> text(a, R.id.tv_shop_information_name).length() > 0);
        TestServer.settle();
        return a;
    }

    private static Intent tap(Activity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Reads the resource id that the collect icon's drawable was created from, via Robolectric's
     * shadow, to tell collection_green from already_collection.
     */
    private static int collectIcon(Activity a) {
        return shadowOf(((ImageView) a.findViewById(R.id.iv_shop_information_collect)).getDrawable()).getCreatedFromResId();
    }

    /**
     * A picture counts as shown only when the ImageView holds a BitmapDrawable whose bitmap is not
     * null.
     */
    private static void waitForPicture(ImageView iv) {
        TestServer.waitForPictures(() -> iv.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) iv.getDrawable()).getBitmap() != null);
    }

    @Test
    public void productPageShowsTheProduct() {
        Shop_InformationActivity a = open("101");
        assertEquals("中医艾灸调理（60分钟）", text(a, R.id.tv_shop_information_name));
        assertEquals("198", text(a, R.id.tv_shop_information_real_price));
        assertEquals("268", text(a, R.id.tv_shop_information_store_price));
        assertEquals("356", text(a, R.id.tv_shop_information_sell_count));
        assertEquals("上海市静安区南京西路1266号", text(a, R.id.tv_shop_information_address));
        assertEquals("021-62881266", text(a, R.id.tv_shop_information_telnumber));
        assertEquals("2", text(a, R.id.tv_shop_information_evacount));
        assertEquals("购买后90天内有效；请提前1天电话预约；节假日通用", text(a, R.id.tv_shopp_information_notice_item));
        waitForPicture((ImageView) a.findViewById(R.id.iv_shop_information_detail));
    }

    @Test
    public void callMapAndDetailOpenTheirScreens() {
        Shop_InformationActivity a = open("101");
        Intent call = tap(a, R.id.iv_shop_information_call);
        // The call button dials the shop's number as a tel: URI under ACTION_DIAL.
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:021-62881266", call.getDataString());

        Intent map = tap(a, R.id.iv_shop_information_location);
        assertEquals(WebViewActivity.class.getName(), map.getComponent().getClassName());
        // The map opens WebViewActivity with a url whose wd parameter is the shop address.
        assertTrue(map.getStringExtra("url").endsWith("wd=上海市静安区南京西路1266号"));

        Intent detail = tap(a, R.id.lay_shop_information_detail);
        Activity page = Robolectric.buildActivity(Shop_DetailActivity.class, detail).setup().get();
        // The detail screen's WebView loads the description URL with the product id appended.
        assertEquals(URLConstants.URL_ZHUYIN_PRODUCTDETAILDESCRIPTION + "101",
                shadowOf((WebView) page.findViewById(R.id.wv_shop_detail)).getLastLoadedUrl());
    }

    @Test
    public void evaluationsListTheProductsOwn() {
        Intent intent = tap(open("101"), R.id.lay_shop_evaluate);
        Activity a = Robolectric.buildActivity(Shop_EvaluateActivity.class, intent).setup().get();
        ListView lv = (ListView) a.findViewById(R.id.lv_shop_evaluate);
        TestServer.waitFor(() -> lv.getAdapter() != null);
        // Position 1 holds the newest evaluation and position 2 an anonymous one. Product 101
        // shows an evaluation count of 2, yet the adapter counts 4 rows, so two rows are not those
        // evaluations.
        EvaluateMessage newest = (EvaluateMessage) lv.getAdapter().getItem(1);
        assertEquals("艾灸之后手脚暖和了，会继续来。", newest.getEvalDesc());
        assertEquals("李芳", newest.getUserName());
        assertEquals("匿名用户", ((EvaluateMessage) lv.getAdapter().getItem(2)).getUserName());
        assertEquals(4, lv.getAdapter().getCount());
        // getChildAt(1) needs the list to have laid out its rows. The photo in that row must then
        // load.
        ImageView photo = (ImageView) lv.getChildAt(1).findViewById(R.id.iv_shop_evaluate_photo);
        waitForPicture(photo);
    }

    @Test
    public void collectThenUncollect() {
        // A stored login lets the collect click reach the server instead of opening the login
        // screen.
        RuntimeEnvironment.getApplication().getSharedPreferences(MyContants.SPNAME, 0).edit()
                .putString(MyContants.USER_ID, "1").putBoolean(MyContants.LOGIN_STATUS, true).commit();
        Shop_InformationActivity a = open("102");
        // Product 102 starts uncollected.
        assertEquals(R.drawable.collection_green, collectIcon(a));
        a.findViewById(R.id.iv_shop_information_collect).performClick();
        TestServer.waitFor(() -> "添加收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.already_collection, collectIcon(a));
        // A new page for 102 also shows it collected, so the state outlives this page.
        assertEquals(R.drawable.already_collection, collectIcon(open("102")));
        a.findViewById(R.id.iv_shop_information_collect).performClick();
        TestServer.waitFor(() -> "收藏已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.collection_green, collectIcon(a));
    }

    @Test
    public void collectWhenLoggedOutOpensTheLogin() {
        // With no login stored, collecting starts UserLoginActivity.
        Intent login = tap(open("102"), R.id.iv_shop_information_collect);
        assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void offlineTheButtonsWaitForTheProduct() {
        // Null active network info makes the page toast that there is no connection. No product
        // loads, so collect, call and appointment must each start nothing.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Shop_InformationActivity a = Robolectric.buildActivity(Shop_InformationActivity.class, new Intent().putExtra("id", "101")).setup().get();
        assertEquals("数据连接不可用,请连接网络", ShadowToast.getTextOfLatestToast());
        for (int id : new int[]{R.id.iv_shop_information_collect, R.id.iv_shop_information_call, R.id.lay_shop_information_appointment})
            assertNull(tap(a, id));
    }

    @Test
    public void leavingWhileTheProductLoadsThenComingBackShowsIt() throws Exception {
        ActivityController<Shop_InformationActivity> c = Robolectric.buildActivity(Shop_InformationActivity.class,
                new Intent().putExtra("id", "101"));
        // the stand-in answers under its class's lock: held here, the screen is left before the product arrives
        synchronized (Class.forName(StubServer.class.getName(), true, ClassLoader.getSystemClassLoader())) {
            c.setup().pause().stop();
        }
        // After the return the product must still be shown.
        c.restart().resume();
        Shop_InformationActivity a = c.get();
        TestServer.waitFor(() -> text(a, R.id.tv_shop_information_name).length() > 0);
        TestServer.settle();
        // No fragment tagged "dialog" may remain after the answer.
        assertNull(a.getSupportFragmentManager().findFragmentByTag("dialog"));
    }
}
