/*
 * Tests the product list screen. The default, hot, new and price tabs each reorder it, and the
 * first product name shows which order is in place. Pulling up adds the next page of ten until the
 * server has no more. The activity and its list are built fresh in setUp for every test.
 */
package com.bradedex.jinkehome.main.home.ZhuYin;

import static com.bradedex.jinkehome.main.home.ZhuYin.ShopTestRows.first;
import static com.bradedex.jinkehome.main.home.ZhuYin.ShopTestRows.names;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;

import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Shopping_ListActivityTest {
    private Shopping_ListActivity a;
    private ListView lv;

    @Before
    public void setUp() {
        TestServer.start();
        a = Robolectric.buildActivity(Shopping_ListActivity.class).setup().get();
        lv = (ListView) a.findViewById(R.id.lv_shopping_list);
    }

    /**
     * Clicks a tab and waits for a given first name, since only the first row reveals that the new
     * order was applied.
     */
    private void tapAndWait(int id, String firstName) {
        a.findViewById(id).performClick();
        TestServer.waitFor(() -> first(lv).equals(firstName));
    }

    @Test
    public void tabsSortAsTheirNamesSay() {
        TestServer.waitFor(() -> first(lv).equals("中医艾灸调理（60分钟）"));
        tapAndWait(R.id.tv_zhuyin_shopping_hot, "三伏贴冬病夏治");
        tapAndWait(R.id.tv_zhuyin_shopping_new, "养生茶饮体验券");
        // Repeated taps on the price tab alternate between two orders. Each tap swaps which
        // product comes first.
        tapAndWait(R.id.lay_zhuyin_shopping_price, "产后骨盆修复（10次）");
        tapAndWait(R.id.lay_zhuyin_shopping_price, "养生茶饮体验券");
        // In the second price order, the second row is checked as well.
        assertEquals("头部舒压按摩（30分钟）", names(lv).get(1));
        tapAndWait(R.id.lay_zhuyin_shopping_price, "产后骨盆修复（10次）");
        tapAndWait(R.id.tv_zhuyin_shopping_default, "中医艾灸调理（60分钟）");
    }

    @Test
    public void pullingUpLoadsTheNextTenUntilTheEnd() {
        // The first page holds ten products.
        TestServer.waitFor(() -> names(lv).size() == 10);
        // the footer row: a tap on it loads more, as pulling up does
        Runnable pullUp = () -> lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
        pullUp.run();
        // The second page adds two, for twelve in all, with 养生茶饮体验券 last.
        TestServer.waitFor(() -> names(lv).size() == 12);
        assertEquals("养生茶饮体验券", names(lv).get(11));
        pullUp.run();
        // A third pull finds nothing more: it toasts and leaves the twelve rows as they are.
        assertEquals("已经没有更多数据了", ShadowToast.getTextOfLatestToast());
        assertEquals(12, names(lv).size());
    }

    @Test
    public void pullingUpAfterAnOfflineStartShowsTheFirstPage() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // The saved network info is kept so it can be restored after the offline start.
        shadowOf(cm).setActiveNetworkInfo(null);
        Shopping_ListActivity b = Robolectric.buildActivity(Shopping_ListActivity.class).setup().get();
        assertEquals("数据连接不可用,请连接网络", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(online);
        // Nothing loaded offline, so onLoadMore must fetch the first page of ten and not a second
        // page.
        b.onLoadMore();
        ListView l = (ListView) b.findViewById(R.id.lv_shopping_list);
        TestServer.waitFor(() -> names(l).size() == 10);
        assertEquals("中医艾灸调理（60分钟）", first(l));
    }
}
