/*
 * Follows an evaluation through the stub server. From the finished tab of user 1's orders it
 * evaluates the first used order and checks the success dialog, the row's evaluated mark after a
 * reload, and the new entry at the top of the shop's evaluation list. A second submission for the
 * same order must end in a failure toast.
 */
package com.bradedex.jinkehome.main.ME;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.TestServer;
import com.bradedex.jinkehome.main.home.ZhuYin.Shop_EvaluateActivity;
import com.bradedex.jinkehome.main.home.physicalTest.PhysicalChannelTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EvaluateActivityTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    /**
     * Fills a 4-star rating, a text and the tick box, then submits; the result comes later from
     * the server, so callers wait for it.
     */
    private static EvaluateActivity evaluate(Intent i) {
        EvaluateActivity e = Robolectric.buildActivity(EvaluateActivity.class, i).setup().get();
        ((RatingBar) e.findViewById(R.id.ratingBar_evaluate)).setRating(4);
        ((EditText) e.findViewById(R.id.tv_evaluate_desc)).setText("足底按得很到位");
        ((CheckBox) e.findViewById(R.id.checkbox)).setChecked(true);
        e.findViewById(R.id.btn_edit).performClick();
        return e;
    }

    @Test
    public void evaluateAUsedOrderThenItIsEvaluatedAndListed() {
        OrderActivityTest.login("1");
        ActivityController<OrderActivity> c = Robolectric.buildActivity(OrderActivity.class).setup();
        View done = OrderActivityTest.tab(c.get(), 2);
        View row = OrderActivityTest.row(done, 0); // order 5, 足底反射疗法, used
        assertEquals("足底反射疗法（60分钟）", PhysicalChannelTest.text(row, R.id.tv_complete_name));
        row.findViewById(R.id.btn_complete_evaluate).performClick();
        Intent i = shadowOf(c.get()).getNextStartedActivity();

        // The latest dialog is kept from before submitting so the wait below can tell when a new
        // one, the success dialog, has appeared.
        Dialog before = ShadowDialog.getLatestDialog();
        EvaluateActivity e = evaluate(i);
        assertEquals("4.0", ((TextView) e.findViewById(R.id.tv_evaluate_score)).getText().toString());
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != before);
        Dialog ok = ShadowDialog.getLatestDialog();
        assertEquals("评价成功", ((TextView) ok.findViewById(R.id.tv_alertactivity_title)).getText().toString());
        ok.findViewById(R.id.tv_alertactivity_ok).performClick();
        assertTrue(e.isFinishing());

        // Pausing and resuming the same controller triggers the reload without rebuilding the
        // screen, so the same tab view can be checked.
        c.pause().resume(); // back on the list, which reloads
        TestServer.waitFor(() -> OrderActivityTest.row(done, 0).findViewById(R.id.tv_complete_evaluated).getVisibility() == View.VISIBLE);

        Intent shop = new Intent().putExtra("productId", "103").putExtra("fromPage", "竹隐养生馆");
        Shop_EvaluateActivity s = Robolectric.buildActivity(Shop_EvaluateActivity.class, shop).setup().get();
        ListView lv = (ListView) s.findViewById(R.id.lv_shop_evaluate);
        TestServer.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 2);
        // Position 0 is the header, so the newest evaluation is expected at position 1.
        View first = lv.getAdapter().getView(1, null, lv);
        assertEquals("足底按得很到位", ((TextView) first.findViewById(R.id.tv_shop_evaluate_desc)).getText().toString());
        // With the box ticked the evaluation is listed under 匿名用户 rather than a user name.
        assertEquals("匿名用户", ((TextView) first.findViewById(R.id.iv_shop_evaluate_name)).getText().toString());

        // Toasts are cleared so the wait sees only this submission's toast; reusing intent i
        // evaluates the same order again.
        ShadowToast.reset();
        evaluate(i);
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("评价失败", ShadowToast.getTextOfLatestToast());
    }
}
