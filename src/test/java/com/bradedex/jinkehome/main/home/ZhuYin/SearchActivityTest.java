/*
 * Checks the shop search screen. A term lists the matching products, hides the sv_zhuyin_search
 * panel and is saved. Saved terms live in the "history_strs" preferences under "history", as one
 * comma-terminated string stored oldest first. The history list shows at most ten terms, newest
 * first. Searching a new term, or tapping an old one, puts it at the front without a duplicate and
 * drops the oldest beyond ten. Clear empties both the list and the stored string. A search with an
 * empty term changes nothing.
 */
package com.bradedex.jinkehome.main.home.ZhuYin;

import static com.bradedex.jinkehome.main.home.ZhuYin.ShopTestRows.names;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    private static SearchActivity open() {
        return Robolectric.buildActivity(SearchActivity.class).setup().get();
    }

    /**
     * Joins the history items, each followed by a comma. An empty list gives "" and one term gives
     * "推拿,", the same shape as the stored string.
     */
    private static String history(SearchActivity a) {
        ListView lv = (ListView) a.findViewById(R.id.lv_zhuyin_search_list);
        String s = "";
        for (int i = 0; i < lv.getAdapter().getCount(); i++) s += lv.getAdapter().getItem(i) + ",";
        return s;
    }

    @Test
    public void aTermListsTheMatchingProductsAndGoesIntoTheHistory() {
        SearchActivity a = open();
        ((EditText) a.findViewById(R.id.et_zhuyin_search)).setText("推拿");
        a.findViewById(R.id.iv_zhuyin_search_start).performClick();
        ListView result = (ListView) a.findViewById(R.id.lv_zhuyin_search_shop_list);
        // Three products contain 推拿; they are compared in the order the list shows them.
        TestServer.waitFor(() -> names(result).size() == 3);
        assertEquals(Arrays.asList("肩颈推拿放松（45分钟）", "经络疏通全身推拿（90分钟）", "小儿推拿调理（5次）"), names(result));
        assertEquals(View.GONE, a.findViewById(R.id.sv_zhuyin_search).getVisibility());
        // A freshly opened screen reads the saved history, so the term must have reached the
        // preferences and not only the list.
        assertEquals("推拿,", history(open()));
    }

    @Test
    public void theHistoryKeepsTenNewestFirstAndAnItemSearchesAgain() {
        // Ten terms are stored oldest first with 艾灸 last. The screen shows them reversed.
        RuntimeEnvironment.getApplication().getSharedPreferences("history_strs", 0).edit()
                .putString("history", "t1,t2,t3,t4,t5,t6,t7,t8,t9,艾灸,").commit();
        SearchActivity a = open();
        assertEquals("艾灸,t9,t8,t7,t6,t5,t4,t3,t2,t1,", history(a));
        ((EditText) a.findViewById(R.id.et_zhuyin_search)).setText("推拿");
        a.findViewById(R.id.iv_zhuyin_search_start).performClick();
        // Adding 推拿 to a full history of ten puts it first and pushes t1 out, so the count stays
        // at ten.
        assertEquals("推拿,艾灸,t9,t8,t7,t6,t5,t4,t3,t2,", history(a));

        SearchActivity b = open();
        // Position 1 of the reversed list is 艾灸. Tapping it searches that term again and moves it
        // ahead of 推拿 rather than adding a second copy.
        shadowOf((ListView) b.findViewById(R.id.lv_zhuyin_search_list)).performItemClick(1);
        ListView result = (ListView) b.findViewById(R.id.lv_zhuyin_search_shop_list);
        TestServer.waitFor(() -> names(result).size() == 1);
        assertEquals("中医艾灸调理（60分钟）", names(result).get(0));
        assertEquals("艾灸,推拿,t9,t8,t7,t6,t5,t4,t3,t2,", history(b));
    }

    @Test
    public void clearEmptiesTheHistoryAndAnEmptyTermDoesNothing() {
        RuntimeEnvironment.getApplication().getSharedPreferences("history_strs", 0).edit().putString("history", "艾灸,").commit();
        SearchActivity a = open();
        // The term is empty here, so the panel stays visible and the stored history is untouched.
        a.findViewById(R.id.iv_zhuyin_search_start).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.sv_zhuyin_search).getVisibility());
        assertEquals("艾灸,", history(a));
        a.findViewById(R.id.btn_zhuyin_search_clear).performClick();
        assertEquals("", history(a));
        // A new screen also shows nothing, so clear removed the stored string as well.
        assertEquals("", history(open()));
    }

    @Test
    public void pullingUpAfterComingBackFromAProductAddsNoCopies() {
        ActivityController<SearchActivity> c = Robolectric.buildActivity(SearchActivity.class).setup();
        SearchActivity a = c.get();
        ((EditText) a.findViewById(R.id.et_zhuyin_search)).setText("推拿");
        a.findViewById(R.id.iv_zhuyin_search_start).performClick();
        ListView result = (ListView) a.findViewById(R.id.lv_zhuyin_search_shop_list);
        TestServer.waitFor(() -> names(result).size() == 3);
        c.pause().stop().restart().resume(); // to a product's page and back
        // After the return, the load-more footer is tapped.
        result.getAdapter().getView(result.getAdapter().getCount() - 1, null, result).performClick(); // the footer: load more
        TestServer.settle();
        // The list must still hold the three results, not extra copies of them.
        assertEquals(3, names(result).size());
    }
}
