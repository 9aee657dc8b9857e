/*
 * Opens the refund detail screen for one order id and checks what it shows once the server's
 * answer has been handled. It checks the amount, the refund method, the expected arrival date, and
 * both progress steps with their times. It also checks that the second step's circle is drawn from
 * the green drawable.
 */
package com.bradedex.jinkehome.main.ME;

import static com.bradedex.jinkehome.main.ME.OrderInformationUsingActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RefundDetailActTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    private static RefundDetailAct open(String id) {
        // The screen reads the order id and a finishSize extra from its intent, and both are
        // passed as strings.
        Intent i = new Intent().putExtra("id", id).putExtra("finishSize", "1");
        return Robolectric.buildActivity(RefundDetailAct.class, i).setup().get();
    }

    @Test
    public void refundProgressShowsAmountMethodDateAndBothSteps() {
        RefundDetailAct a = open("11");
        // The amount field starts empty, so a non-empty amount shows that the answer has been
        // applied before the other fields are read.
        TestServer.waitFor(() -> text(a, R.id.tv_order_refunddetail_money).length() > 0);
        assertEquals("¥ 298", text(a, R.id.tv_order_refunddetail_money));
        assertEquals("原路退回", text(a, R.id.tv_order_refunddetail_model));
        assertEquals("2024-02-15", text(a, R.id.tv_order_refunddetail_expectedArrival));
        assertEquals("退款申请已提交", text(a, R.id.tv_order_refunddetail_processtop));
        assertEquals("2024-02-08 18:00:00", text(a, R.id.tv_order_refunddetail_processtop_time));
        assertEquals("退款已到账", text(a, R.id.tv_order_refunddetail_processbuttom));
        assertEquals("2024-02-09 10:00:00", text(a, R.id.tv_order_refunddetail_processbuttom_time));
        // a finished refund (8 or 9) marks its second step
        assertEquals(R.drawable.circle_view_green, shadowOf(a.findViewById(R.id.circle_view_buttom).getBackground()).getCreatedFromResId());
    }
}
