/*
 * Drives the refund form against the stub server. The main test goes from order 3's detail screen
 * to the form, submits two ticked reasons and a text, checks the progress screen, and then sees
 * order 3 reopen as under review. The others submit with nothing chosen and expect the server's
 * message, and check that a recycled reason row shows the tick of the reason it is bound to. The
 * open and text helpers come from OrderInformationUsingActivityTest.
 */
package com.bradedex.jinkehome.main.ME;

import static com.bradedex.jinkehome.main.ME.OrderInformationUsingActivityTest.open;
import static com.bradedex.jinkehome.main.ME.OrderInformationUsingActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ApplyRefundActivityTest {

    @Before
    public void setUp() {
        // Resets the stub server to its seed data before each test, so the refund sent in one test
        // does not change order 3 for the next.
        TestServer.start();
    }

    private static ApplyRefundActivity form(Intent i) {
        ApplyRefundActivity a = Robolectric.buildActivity(ApplyRefundActivity.class, i).setup().get();
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.rv_refunddetail_reason);
        // Reasons arrive from the server, so the form is returned only once at least one row is
        // laid out; the tests read child rows directly.
        TestServer.waitFor(() -> rv.getChildCount() > 0);
        return a;
    }

    @Test
    public void applyForRefundShowsTheProgressAndTheOrderUnderReview() {
        OrderInformationUsingActivity detail = open("3");
        detail.findViewById(R.id.tv_order_information_EvaluateAndRefund).performClick();
        ApplyRefundActivity a = form(shadowOf(detail).getNextStartedActivity());
        // Order number and amount come from order 3's seed data.
        assertEquals("JK202403150003", text(a, R.id.tv_refunddetail_coupon));
        assertEquals("336", text(a, R.id.tv_refunddetail_money));
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.rv_refunddetail_reason);
        // The adapter holds six reasons; rows 0 and 2 are ticked below.
        assertEquals(6, rv.getAdapter().getItemCount());
        assertEquals("计划有变，不想去了", ((TextView) rv.getChildAt(0).findViewById(R.id.season)).getText().toString());
        ((CheckBox) rv.getChildAt(0).findViewById(R.id.checkbox)).setChecked(true);
        ((CheckBox) rv.getChildAt(2).findViewById(R.id.checkbox)).setChecked(true);
        ((EditText) a.findViewById(R.id.et_refunddetail_reason)).setText("临时出差");
        a.findViewById(R.id.btn_refunddetail_apply).performClick();
        // The submission is answered asynchronously; the next activity is peeked, not taken, so
        // getNextStartedActivity below still returns it.
        TestServer.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);

        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals("3", i.getStringExtra("id"));
        // The intent carries the order id, which the progress screen uses to load its amount and
        // steps from the server.
        RefundDetailAct progress = Robolectric.buildActivity(RefundDetailAct.class, i).setup().get();
        TestServer.waitFor(() -> text(progress, R.id.tv_order_refunddetail_money).length() > 0);
        assertEquals("¥ 336", text(progress, R.id.tv_order_refunddetail_money));
        assertEquals("退款申请已提交", text(progress, R.id.tv_order_refunddetail_processtop));
        assertEquals("等待商家审核", text(progress, R.id.tv_order_refunddetail_processbuttom));
        // the title's back arrow closes the progress, the form and the order detail
        progress.findViewById(R.id.iv_back).performClick();
        assertTrue(progress.isFinishing() && a.isFinishing() && detail.isFinishing());

        // Reopening order 3 shows that the submission changed server state: its action now reads
        // 审核中.
        assertEquals("审核中", text(open("3"), R.id.tv_order_information_EvaluateAndRefund));
    }

    @Test
    public void nothingTickedAndNoTextShowsTheServersMessage() {
        // Order 4 is opened by id alone, skipping the detail screen.
        ApplyRefundActivity a = form(new Intent().putExtra("id", "4"));
        a.findViewById(R.id.btn_refunddetail_apply).performClick();
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The message comes from the server's answer, not a local check, so the toast is waited
        // for.
        assertEquals("请选择或填写退款原因", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aReusedReasonRowShowsItsOwnTick() {
        RecyclerView rv = (RecyclerView) form(new Intent().putExtra("id", "4")).findViewById(R.id.rv_refunddetail_reason);
        CheckBox first = (CheckBox) rv.getChildAt(0).findViewById(R.id.checkbox);
        first.setChecked(true);
        // Binding row 0's holder to reason 1 must clear its box, and binding it back to 0 must
        // restore the tick, so the adapter keeps ticks per position rather than in the reused
        // view.
        rv.getAdapter().bindViewHolder(rv.getChildViewHolder(rv.getChildAt(0)), 1); // the row scrolled out, shown again for reason 2
        assertFalse(first.isChecked());
        rv.getAdapter().bindViewHolder(rv.getChildViewHolder(rv.getChildAt(0)), 0);
        assertTrue(first.isChecked());
    }
}
