/*
 * Tests for the order detail screen, which is opened with an order id in the "position" extra and
 * filled from the test server. open() polls until the order number has text, because the detail
 * loads asynchronously. The tests check the shown fields and the intents that the refund, map,
 * phone, progress and pay views start for orders 3, 1 and 10. The last test stops the server and
 * checks that the screen toasts a network error and that the map and phone buttons then start
 * nothing.
 */
package com.bradedex.jinkehome.main.ME;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.TestServer;
import com.bradedex.jinkehome.main.health.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OrderInformationUsingActivityTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    static OrderInformationUsingActivity open(String id) {
        Intent i = new Intent().putExtra("position", id);
        final OrderInformationUsingActivity a = Robolectric.buildActivity(OrderInformationUsingActivity.class, i).setup().get();
        // The detail arrives asynchronously; an empty order number means it has not been filled
        // yet.
        TestServer.waitFor(() -> text(a, R.id.tv_order_information_number).length() > 0);
        return a;
    }

    public static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void orderDetailShowsTheOrderAndOpensRefundMapAndPhone() {
        OrderInformationUsingActivity a = open("3");
        assertEquals("肩颈推拿放松（45分钟）", text(a, R.id.tv__order_information_title));
        assertEquals("¥ 336", text(a, R.id.tv_order_information_money));
        assertEquals("JK202403150003", text(a, R.id.tv_order_information_number));
        assertEquals("2024-03-15至2024-06-30", text(a, R.id.tv_order_information_allottedTime));
        assertEquals("2", text(a, R.id.tv_order_information_detailNumber));
        assertEquals("13800138000", text(a, R.id.tv_order_information_detailphone));
        // Order 3 is not an exam order, so its exam block is hidden; order 10 below shows the
        // opposite.
        assertEquals(View.GONE, a.findViewById(R.id.ll_order_information_examination).getVisibility());
        // The address is read from the screen so that the map URL can be checked against it.
        String address = text(a, R.id.tv_order_information_address);
        assertTrue(address.length() > 0);

        assertEquals("申请退款", text(a, R.id.tv_order_information_EvaluateAndRefund));
        a.findViewById(R.id.tv_order_information_EvaluateAndRefund).performClick();
        Intent refund = shadowOf(a).getNextStartedActivity();
        assertEquals(ApplyRefundActivity.class.getName(), refund.getComponent().getClassName());
        // The refund screen gets the id under "id", although this screen received it under
        // "position".
        assertEquals("3", refund.getStringExtra("id"));

        a.findViewById(R.id.iv_order_information_address).performClick();
        Intent map = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), map.getComponent().getClassName());
        // The map URL ends with the address exactly as the screen shows it.
        assertTrue(map.getStringExtra("url").endsWith(address));

        a.findViewById(R.id.iv_order_information_call).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial URI is "tel:" followed by the number in the call view.
        assertEquals("tel:" + text(a, R.id.tv_order_information_call), dial.getDataString());
    }

    @Test
    public void unpaidOrderPaysOnlyThroughTheNotice() {
        OrderInformationUsingActivity a = open("1");
        // For unpaid order 1 the refund/evaluate view is hidden, and pay only opens a notice
        // dialog.
        assertEquals(View.GONE, a.findViewById(R.id.tv_order_information_EvaluateAndRefund).getVisibility());
        a.findViewById(R.id.tv_order_information_pay).performClick();
        assertEquals("支付功能暂未开通，请到实体店支付",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_alertactivity_content)).getText().toString());
    }

    @Test
    public void refundOrderOpensItsProgressAndExamOrderShowsThePackage() {
        OrderInformationUsingActivity a = open("10");
        assertEquals("审核通过", text(a, R.id.tv_order_information_EvaluateAndRefund));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_order_information_examination).getVisibility());
        assertEquals("女士全面体检套餐", text(a, R.id.tv_order_information_name));
        a.findViewById(R.id.ll_order_information_detail).performClick();
        Intent progress = shadowOf(a).getNextStartedActivity();
        assertEquals(RefundDetailAct.class.getName(), progress.getComponent().getClassName());
        // The progress screen gets the order id under "id" together with a finishSize extra.
        assertEquals("10", progress.getStringExtra("id"));
        assertEquals("1", progress.getStringExtra("finishSize"));
    }

    @Test
    public void withoutTheServerTheDetailSaysSoAndItsButtonsWait() {
        // The finally block restarts the server, so later tests have one even if an assertion here
        // fails.
        StubServer.stop();
        try {
            OrderInformationUsingActivity a = Robolectric.buildActivity(OrderInformationUsingActivity.class,
                    new Intent().putExtra("position", "3")).setup().get();
            // waitFor polls because the failure toast appears only after the request fails in the
            // background.
            TestServer.waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
            a.findViewById(R.id.iv_order_information_address).performClick();
            a.findViewById(R.id.iv_order_information_call).performClick();
            // With no detail loaded, neither the address nor the call tap starts an activity.
            assertNull(shadowOf(a).getNextStartedActivity());
        } finally {
            TestServer.start();
        }
    }
}
