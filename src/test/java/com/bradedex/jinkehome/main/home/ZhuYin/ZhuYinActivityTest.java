/*
 * Checks the ZhuYin index screen. Its product list fills with ten entries, the first being product
 * 109 at 128. A tap on that row opens the product page with the row's id. The search icon starts
 * SearchActivity, and tv_zhuyin_all starts Shopping_ListActivity.
 */
package com.bradedex.jinkehome.main.home.ZhuYin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZhuYinActivityTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void indexShowsProductsAndOpensThemSearchAndTheList() {
        ZhuYinActivity a = Robolectric.buildActivity(ZhuYinActivity.class).setup().get();
        ListView lv = (ListView) a.findViewById(R.id.lv_zhuyin_index);
        TestServer.waitFor(() -> lv.getAdapter() != null);
        assertEquals(10, lv.getAdapter().getCount());
        // getView builds the first row directly, so its name and price can be read without the
        // list laying out.
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("三伏贴冬病夏治", ((TextView) row.findViewById(R.id.tv_shop_name)).getText().toString());
        assertEquals("128", ((TextView) row.findViewById(R.id.tv_shop_real_price)).getText().toString());

        shadowOf(lv).performItemClick(0);
        Intent product = shadowOf(a).getNextStartedActivity();
        assertEquals(Shop_InformationActivity.class.getName(), product.getComponent().getClassName());
        // The id extra comes from the tapped item, product 109.
        assertEquals("109", product.getExtras().getString("id"));

        a.findViewById(R.id.iv_zhuyin_search).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.tv_zhuyin_all).performClick();
        assertEquals(Shopping_ListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
