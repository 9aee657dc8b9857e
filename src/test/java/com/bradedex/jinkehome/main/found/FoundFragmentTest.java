/*
 * Tests the discovery tab of the main screen against the test server. Setup resets the fragment's
 * static page counter, opens the third tab and waits for the first page: one banner row plus ten
 * items, 11 rows. The tests read rows straight from the adapter that the list's header adapter
 * wraps. They check that shop and test items are coloured differently and open different screens.
 * Load-more adds a last page of two and then reports everything loaded, even after a failed
 * request.
 */
package com.bradedex.jinkehome.main.found;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.TestServer;
import com.bradedex.jinkehome.XlistView.XListView;
import com.bradedex.jinkehome.application.MyApplication;
import com.bradedex.jinkehome.main.MainActivity;
import com.bradedex.jinkehome.main.home.ZhuYin.Shop_InformationActivity;
import com.bradedex.jinkehome.main.home.physicalTest.PhysicalShoppingAct;
import com.bradedex.jinkehome.networkservice.URLConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class FoundFragmentTest {
    /**
     * main and list are set afresh in setUp for each test.
     */
    private MainActivity main;
    private XListView list;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // the page count is static and outlives the app of an earlier test in this JVM
        Field page = FoundFragment.class.getDeclaredField("page");
        page.setAccessible(true);
        // setInt takes null as the target for a static field; 0 makes the next load ask for the
        // first page again.
        page.setInt(null, 0);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.mainTabLayout)).getTabAt(2).select();
        list = (XListView) main.findViewById(R.id.rv_find_listview);
        // 11 rows means the banner and a first page of ten items have arrived.
        TestServer.waitFor(() -> count() == 11);
    }

    /** the adapter's rows: the banner and the items */
    private int count() {
        // XListView wraps its adapter in a HeaderViewListAdapter; the wrapped adapter's count
        // leaves out header and footer, so it counts only the banner and the items.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private TextView text(int position, int id) {
        // Rows are built directly from the adapter, so positions that are off screen can still be
        // read.
        return (TextView) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(position, null, list).findViewById(id);
    }

    @Test
    public void theFoundTabShowsTheBannerAndItemsWithTheirShopBadgesTenAPage() {
        assertEquals(View.VISIBLE, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list)
                .findViewById(R.id.iv_find_binner).getVisibility());
        assertEquals("竹隐养生馆", text(1, R.id.tv_find_listview_title).getText().toString());
        assertEquals("中医艾灸调理（60分钟）", text(1, R.id.tv_find_listview_hospital).getText().toString());
        // A shop item's title uses paleRed, while the test package below uses text_selected.
        assertEquals(main.getResources().getColor(R.color.paleRed), text(1, R.id.tv_find_listview_title).getCurrentTextColor());
        assertEquals("高端体检", text(2, R.id.tv_find_listview_title).getText().toString());
        assertEquals("上海交通大学医学院附属瑞金医院-男士全面体检套餐", text(2, R.id.tv_find_listview_hospital).getText().toString());
        assertEquals(main.getResources().getColor(R.color.text_selected), text(2, R.id.tv_find_listview_title).getCurrentTextColor());

        ListAdapter a = list.getAdapter();
        // The last view of the outer adapter is the list's footer, and clicking it asks for the
        // next page.
        a.getView(a.getCount() - 1, null, list).performClick();
        // This advances the main looper two seconds, so work posted by the click runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // 13 rows are the banner, ten items and a second page of two.
        TestServer.waitFor(() -> count() == 13);
        a.getView(a.getCount() - 1, null, list).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The third request finds nothing more, so only the all-loaded toast appears.
        assertEquals("已全部加载", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anItemOpensTheShopProductOrTheTestPackageItNames() {
        ListAdapter a = list.getAdapter();
        // Outer positions are one ahead of the wrapped ones because of the list's header, so 2 is
        // the shop item read as row 1 above, and 3 is the test package.
        list.performItemClick(a.getView(2, null, list), 2, 2);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Shop_InformationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("101", next.getStringExtra("id"));
        list.performItemClick(a.getView(3, null, list), 3, 3);
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(PhysicalShoppingAct.class.getName(), next.getComponent().getClassName());
        assertEquals("201", next.getStringExtra("id"));

        // a row of a channel with no screen here opens nothing
        HashMap<String, String> row = new HashMap<>(((MyApplication) main.getApplication()).getFindList().get(0));
        row.put("fromPage", "节气养生");
        ((MyApplication) main.getApplication()).getFindList().add(row);
        // checkActivities(true) makes starting an activity that no manifest entry resolves throw,
        // so a jump to an unregistered screen would fail the test rather than pass silently.
        shadowOf(main.getApplication()).checkActivities(true);
        list.performItemClick(a.getView(12, null, list), 12, 12);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aLoadMoreThatFailsIsAskedForAgainByTheNext() {
        String url = URLConstants.URL_FIND;
        // URL_FIND is static, so pointing it at a missing path makes the next request fail; the
        // finally restores it even if the click throws, since later tests share the field.
        URLConstants.URL_FIND = url + ".missing";
        ListAdapter a = list.getAdapter();
        try {
            a.getView(a.getCount() - 1, null, list).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // settle is called before the URL is restored, so the failed request completes while
            // the missing path is still set.
            TestServer.settle();
        } finally {
            URLConstants.URL_FIND = url;
        }
        // The failure did not advance the page, so this click asks for the second page again and
        // reaches 13 rows.
        a.getView(a.getCount() - 1, null, list).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestServer.waitFor(() -> count() == 13);
    }
}
