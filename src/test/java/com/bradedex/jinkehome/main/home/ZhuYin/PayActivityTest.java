/*
 * Checks that the pay screen marks exactly one of its three payment methods, starting with the
 * first and moving the mark to whichever row is tapped.
 */
package com.bradedex.jinkehome.main.home.ZhuYin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;

import com.bradedex.jinkehome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

    /**
     * Builds one character per icon in the order ali, wechat, union: x for check_selected, o for
     * check_normal and ? for anything else, so "oox" means only union is marked.
     */
    private static String marks(Activity a) {
        String s = "";
        for (int id : new int[]{R.id.iv_payActivity_ali, R.id.iv_payActivity_wechat, R.id.iv_payActivity_union}) {
            int res = shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
            s += res == R.drawable.check_selected ? "x" : res == R.drawable.check_normal ? "o" : "?";
        }
        return s;
    }

    @Test
    public void exactlyOnePaymentMethodIsMarked() {
        PayActivity a = Robolectric.buildActivity(PayActivity.class).setup().get();
        assertEquals("xoo", marks(a));
        // Each tap marks its own row and clears the other two, including the tap back to the first
        // row.
        a.findViewById(R.id.lay_payActivity_uninon_pay).performClick();
        assertEquals("oox", marks(a));
        a.findViewById(R.id.lay_payActivity_wechat_pay).performClick();
        assertEquals("oxo", marks(a));
        a.findViewById(R.id.lay_payActivity_ali_pay).performClick();
        assertEquals("xoo", marks(a));
    }
}
