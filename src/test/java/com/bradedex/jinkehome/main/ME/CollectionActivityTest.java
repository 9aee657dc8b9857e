/*
 * Tests user 1's collection list against the stub server: paging ten items at a time, a pull-up
 * load after a start with no network, the screen each item's channel opens, and deletion by long
 * press. The activity and list fields are shared by the helpers; open sets them, so it must run
 * before count, text or tap.
 */
package com.bradedex.jinkehome.main.ME;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.design.widget.TabLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bradedex.jinkehome.Bean.Department;
import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.TestServer;
import com.bradedex.jinkehome.Util.MyContants;
import com.bradedex.jinkehome.XlistView.XListView;
import com.bradedex.jinkehome.main.MainActivity;
import com.bradedex.jinkehome.main.health.WebViewActivity;
import com.bradedex.jinkehome.main.home.MedicalOversea.DetailOverseaResourceActivity;
import com.bradedex.jinkehome.main.home.ZhuYin.Shop_InformationActivity;
import com.bradedex.jinkehome.main.home.physicalTest.MedicalInformationActivity;
import com.bradedex.jinkehome.main.home.physicalTest.PhysicalShoppingAct;
import com.bradedex.jinkehome.networkservice.URLConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CollectionActivityTest {
    private CollectionActivity activity;
    private XListView list;

    @Before
    public void setUp() {
        TestServer.start();
        // Writes the login state the app reads, so the collection is fetched for user 1; commit
        // makes it visible before any activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences(MyContants.SPNAME, 0).edit().putBoolean(MyContants.LOGIN_STATUS, true)
                .putString(MyContants.USER_ID, "1").putString(MyContants.TELNUMBER, "13800138000").putString(MyContants.PASSWORD, "123456").commit();
    }

    private void open(Intent intent) {
        activity = Robolectric.buildActivity(CollectionActivity.class, intent).setup().get();
        list = (XListView) activity.findViewById(R.id.lv_collection);
        // Returns only when the first page of 10 items has arrived.
        TestServer.waitFor(() -> list.getAdapter() != null && count() == 10);
    }

    private int count() {
        // XListView wraps the adapter for its header and footer, so the wrapped adapter's count is
        // the number of items, such as 10 after the first page.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private String text(int position, int id) {
        // Positions shift by one for the header row: item 0 is adapter position 1.
        return ((TextView) list.getAdapter().getView(position + 1, null, list).findViewById(id)).getText().toString();
    }

    private Intent tap(int position) {
        list.performItemClick(list.getAdapter().getView(position + 1, null, list), position + 1, position);
        // The started intent is taken, not peeked, so each tap reads the intent of its own click.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void myCollectionFromTheMeTabListsTheUsersItemsTenAPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.mainTabLayout)).getTabAt(3).select();
        main.findViewById(R.id.lay_collect).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CollectionActivity.class.getName(), next.getComponent().getClassName());
        open(next);
        assertEquals("孕早期营养补充指南", text(0, R.id.tv_collect_name));
        assertEquals("节气养生", text(0, R.id.tv_collect_from));
        // Item 5 comes from another channel, so the source label differs per row.
        assertEquals("竹隐养生馆", text(5, R.id.tv_collect_from));

        ListAdapter a = list.getAdapter();
        // The last adapter view is the footer; clicking it loads the next page, taking the total
        // from 10 to 12.
        a.getView(a.getCount() - 1, null, list).performClick();
        TestServer.waitFor(() -> count() == 12);
        a.getView(a.getCount() - 1, null, list).performClick();
        // A second footer click finds no more data and toasts at once, so no wait is needed.
        assertEquals("已经没有更多数据了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPullUpAfterAFirstLoadWithNoNetworkShowsTheFirstPage() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        // With no active network the first load sends no request and toasts at once.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        assertEquals("数据连接不可用,请连接网络", ShadowToast.getTextOfLatestToast());
        // The network is restored before the gesture so the pull-up can fetch.
        shadowOf(cm).setActiveNetworkInfo(net);
        list = (XListView) activity.findViewById(R.id.lv_collection);
        // Runs pending main-looper work so the list is laid out before the touch events.
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // A finger moving up from y 400 to y 10 is the pull-up gesture; with no page loaded it is
        // expected to load the first one.
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 400, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 10, 0));
        TestServer.waitFor(() -> list.getAdapter() != null && count() == 10);
        assertEquals("孕早期营养补充指南", text(0, R.id.tv_collect_name));
    }

    @Test
    public void eachItemOpensTheScreenOfItsChannel() {
        open(new Intent());
        // Each seeded item's channel decides the target screen and extras; the ids checked below
        // are the stub's seed values.
        Intent page = tap(0);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(URLConstants.URL_HEALTH_WEBVIEW + "?id=601", page.getStringExtra("url"));
        assertEquals("孕早期营养补充指南", page.getStringExtra("title"));
        assertEquals("601", page.getStringExtra("id"));
        // Item 1 also opens a web page, but with the oversea base URL and its channel name passed
        // as fromPage.
        page = tap(1);
        assertEquals(URLConstants.URL_OVERSEADYNAMY_WEBVIEW + "?id=501", page.getStringExtra("url"));
        assertEquals("海外医疗_新闻", page.getStringExtra("fromPage"));
        page = tap(2);
        assertEquals(DetailOverseaResourceActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("401", page.getStringExtra("id"));
        page = tap(3);
        assertEquals(MedicalInformationActivity.class.getName(), page.getComponent().getClassName());
        // This screen receives a Department object rather than a string id.
        assertEquals("301", ((Department) page.getSerializableExtra("department")).getHosId());
        page = tap(4);
        assertEquals(PhysicalShoppingAct.class.getName(), page.getComponent().getClassName());
        assertEquals("201", page.getStringExtra("id"));
        page = tap(5);
        assertEquals(Shop_InformationActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("101", page.getStringExtra("id"));
    }

    @Test
    public void aLongPressAndDeleteRemovesTheItem() {
        open(new Intent());
        // The listener is called directly with position 1, the first item after the header.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(1, null, list), 1, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您确定要删除？", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("删除", ((TextView) dialog.findViewById(R.id.btn_positive)).getText().toString());
        // Confirming deletes on the server; the list reloads to 9 items and the former second item
        // moves to the top.
        dialog.findViewById(R.id.btn_positive).performClick();
        TestServer.waitFor(() -> count() == 9);
        assertEquals("海外医疗_新闻", text(0, R.id.tv_collect_from));

        // Reopening fetches again, showing the deletion held on the server and not only in the
        // adapter.
        open(new Intent());
        assertEquals("海外医疗_新闻", text(0, R.id.tv_collect_from));
    }
}
