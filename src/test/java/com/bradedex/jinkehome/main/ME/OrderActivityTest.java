/*
 * Tests for the four-tab order screen and its navigation. login here only writes LOGIN_STATUS and
 * USER_ID into preferences and makes no server call. User "1" has orders in every tab, while user
 * "2" has eleven to-use orders and no unpaid ones. tab() selects a page and polls until it has
 * loaded; rows() and row() convert between data rows and list positions around the header and
 * footer. Several tests also check the MyContants.index value left for MainActivity when the
 * screen hands back to it.
 */
package com.bradedex.jinkehome.main.ME;

import static com.bradedex.jinkehome.main.home.physicalTest.PhysicalChannelTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;

import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.TestServer;
import com.bradedex.jinkehome.Util.MyContants;
import com.bradedex.jinkehome.XlistView.XListView;
import com.bradedex.jinkehome.main.MainActivity;
import com.bradedex.jinkehome.main.ME.MeAdapter.TabPagerAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    /** What a login leaves in the preferences. */
    static void login(String userId) {
        RuntimeEnvironment.getApplication().getSharedPreferences(MyContants.SPNAME, Context.MODE_PRIVATE)
                .edit().putBoolean(MyContants.LOGIN_STATUS, true).putString(MyContants.USER_ID, userId).commit();
    }

    private static OrderActivity orders(String userId) {
        login(userId);
        return Robolectric.buildActivity(OrderActivity.class).setup().get();
    }

    /** Shows tab i and waits for its list (or its empty panel). */
    static View tab(OrderActivity a, int i) {
        ViewPager vp = (ViewPager) a.findViewById(R.id.order_viewPager);
        vp.setCurrentItem(i);
        // The page view comes from the fragment the pager adapter returns for i, so it relies on
        // setCurrentItem having created that fragment's view.
        View page = ((TabPagerAdapter) vp.getAdapter()).getItem(i).getView();
        // A page counts as loaded once its loading panel is GONE and it shows either rows or the
        // empty "stroll" panel, so the helper covers both full and empty tabs.
        TestServer.waitFor(() -> page.findViewById(R.id.lay_refund_loading).getVisibility() == View.GONE
                && (rows(page) > 0 || page.findViewById(R.id.lay_refund_stroll).isShown()));
        return page;
    }

    private static int rows(View page) {
        ListAdapter ad = ((XListView) page.findViewById(R.id.lv_refund)).getAdapter();
        // The adapter is null before the list has been filled, giving 0. Otherwise the header and
        // footer are taken off; for example, an adapter count of 6 means 4 orders.
        return ad == null ? 0 : ad.getCount() - 2; // less the header and the footer
    }

    /** Row r (from 0) of a tab's list, as the list shows it. */
    static View row(View page, int r) {
        XListView lv = (XListView) page.findViewById(R.id.lv_refund);
        // r + 1 skips the header: row(page, 0) is list position 1.
        return lv.getAdapter().getView(r + 1, null, lv);
    }

    @Test
    public void orderListsShowTheUsersOrdersInTheirStates() {
        OrderActivity a = orders("1");
        TabLayout tabs = (TabLayout) a.findViewById(R.id.tab_order);
        assertEquals(4, tabs.getTabCount());
        assertEquals("退款单", tabs.getTabAt(3).getText().toString());

        View unpaid = tab(a, 0);
        assertEquals(2, rows(unpaid));
        assertEquals("中医艾灸调理（60分钟）", text(row(unpaid, 0), R.id.tv_order_confirming_name));
        View toUse = tab(a, 1);
        assertEquals(2, rows(toUse));
        assertEquals("JK202403150003", text(row(toUse, 0), R.id.tv_order_confirmed_ticket_code));
        View done = tab(a, 2);
        assertEquals(4, rows(done));
        // Row 0 of the completed tab still offers an evaluate button, while row 3 shows that it
        // has been evaluated.
        assertTrue(row(done, 0).findViewById(R.id.btn_complete_evaluate).getVisibility() == View.VISIBLE);
        assertTrue(row(done, 3).findViewById(R.id.tv_complete_evaluated).getVisibility() == View.VISIBLE);
        View refunds = tab(a, 3);
        assertEquals(4, rows(refunds));
        String[] labels = {"审核中", "审核通过", "已到账", "审核失败"};
        // The refund rows show their four review states in server order.
        for (int r = 0; r < 4; r++) assertEquals(labels[r], text(row(refunds, r), R.id.tv_refund));

        row(refunds, 2).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderInformationUsingActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the order id "11" as a string extra named "position".
        assertEquals("11", detail.getStringExtra("position"));
    }

    @Test
    public void theMeTabOpensMyOrders() {
        login("1");
        // index 3 is set before MainActivity is built, so the tab holding lay_order is the one
        // showing.
        MyContants.index = 3;
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        m.findViewById(R.id.lay_order).performClick();
        assertEquals(OrderActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void payAnUnpaidOrderShowsTheNotice() {
        View unpaid = tab(orders("1"), 0);
        for (int r = 0; r < 2; r++) { // states 0 and 4
            row(unpaid, r).findViewById(R.id.btn_toBeconfirm_pay).performClick();
            assertEquals("支付功能暂未开通，请到实体店支付",
                    text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_alertactivity_content));
            // Resetting clears the recorded dialogs, so the next getLatestDialog sees only the
            // dialog from the next row's tap.
            ShadowDialog.reset();
        }
    }

    @Test
    public void tenOrdersAPageThenNoMore() {
        View toUse = tab(orders("2"), 1);
        assertEquals(10, rows(toUse));
        View footer = toUse.findViewById(R.id.tv_xlistview_footer_hint);
        ((View) footer.getParent()).performClick();
        // 11 = 10 on the first page + 1 on the second.
        TestServer.waitFor(() -> rows(toUse) == 11);
        ((View) footer.getParent()).performClick();
        assertEquals("已经没有更多数据了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyListOpensTheFoundTab() {
        OrderActivity a = orders("2");
        View unpaid = tab(a, 0);
        assertTrue(unpaid.findViewById(R.id.lay_refund_stroll).isShown());
        unpaid.findViewById(R.id.tv_stroll).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The stroll link leaves index 2 for MainActivity and finishes the order screen.
        assertEquals(2, MyContants.index);
        assertTrue(a.isFinishing());
    }

    @Test
    public void onlyBackReturnsToTheMeTab() {
        OrderActivity a = orders("1");
        // A key other than back is ignored and leaves the screen open.
        a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(a.isFinishing());
        // Back on a, and the back arrow on b, must both start MainActivity, finish, and leave
        // index 3.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        OrderActivity b = orders("1");
        b.findViewById(R.id.iv_order_back).performClick();
        for (OrderActivity o : new OrderActivity[]{a, b}) {
            assertEquals(MainActivity.class.getName(), shadowOf(o).getNextStartedActivity().getComponent().getClassName());
            assertTrue(o.isFinishing());
        }
        assertEquals(3, MyContants.index);
    }
}
