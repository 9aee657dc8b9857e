/*
 * Tests the health category list screen against the test server. open builds the screen with a
 * title and fromType and waits for a given number of rows, and loadMore clicks the footer and runs
 * the looper. Category 1 shows a banner row above its articles, while category 3 does not. The
 * tests cover paging to the end, filtering by a search word, pull-to-refresh, opening an article
 * or a banner picture, a banner with no ads, and a failed page load.
 */
package com.bradedex.jinkehome.main.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.TestServer;
import com.bradedex.jinkehome.XlistView.XListView;
import com.bradedex.jinkehome.networkservice.URLConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ListDetailsActivityTest {
    /**
     * activity and list are set by open; every test calls it before touching them.
     */
    private ListDetailsActivity activity;
    private XListView list;

    @Before
    public void setUp() {
        TestServer.start();
    }

    private void open(String title, int fromType, int rows) {
        Intent i = new Intent().putExtra("title", title).putExtra("fromType", fromType);
        activity = Robolectric.buildActivity(ListDetailsActivity.class, i).setup().get();
        list = (XListView) activity.findViewById(R.id.rv_health_XListView);
        // rows counts the wrapped adapter, so it includes the banner for category 1: 11 is the
        // banner plus ten articles, and 2 for category 3 is two articles.
        TestServer.waitFor(() -> count() == rows);
    }

    /** the adapter's rows: the banner (types 1 and 2) and the articles */
    private int count() {
        // Asking the wrapped adapter leaves the list's header and footer out of the count.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private String titleAt(int position) {
        View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tv_health_list_title)).getText().toString();
    }

    private void loadMore() {
        ListAdapter a = list.getAdapter();
        // The outer adapter's last view is the footer, whose click requests the next page; the
        // looper is then advanced two seconds so posted work runs.
        a.getView(a.getCount() - 1, null, list).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void categoryListShowsTenArticlesAPageUnderTheBannerUntilAllAreLoaded() {
        // Category 1 opens with the banner and a first page of ten, which is 11 rows.
        open("母婴保健", 1, 11);
        assertEquals("母婴保健", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("孕早期营养补充指南", titleAt(1));
        loadMore();
        TestServer.waitFor(() -> count() == 13);
        // Row 12 is the second and last article of the second page.
        assertEquals("孕晚期胎动监测方法", titleAt(12));
        loadMore();
        assertEquals("已全部加载", ShadowToast.getTextOfLatestToast());
        // The request past the last page adds no rows and only toasts.
        assertEquals(13, count());
    }

    @Test
    public void otherCategoriesShowNoBanner() {
        open("平衡膳食", 3, 2);
        // Without a banner the first article sits at row 0.
        assertEquals("一日三餐怎么吃", titleAt(0));
    }

    @Test
    public void searchFiltersTheLoadedArticlesAndAWordMatchingNoneEmptiesTheListUntilCleared() {
        open("母婴保健", 1, 11);
        loadMore();
        TestServer.waitFor(() -> count() == 13);
        EditText search = (EditText) activity.findViewById(R.id.et_health_search);
        search.setText("产后");
        // The filter runs over the rows already loaded, without waiting on the server, and leaves
        // 3.
        assertEquals(3, count());
        // While text is present, the clear icon replaces the search icon.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_health_clear).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_health_search).getVisibility());
        search.setText("感冒");
        assertEquals(1, count());
        activity.findViewById(R.id.iv_health_clear).performClick();
        assertEquals("", search.getText().toString());
        // Clearing restores all 13 loaded rows and brings the search icon back.
        assertEquals(13, count());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_health_search).getVisibility());
    }

    @Test
    public void pullToRefreshClearsTheSearchAndReloadsTheLoadedPages() {
        open("母婴保健", 1, 11);
        loadMore();
        TestServer.waitFor(() -> count() == 13);
        EditText search = (EditText) activity.findViewById(R.id.et_health_search);
        search.setText("宝宝");
        // The pull is read from the top of the list, so the list is scrolled there first.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // A down at y 10, a move to 400 and an up there make a 390-pixel downward drag, which the
        // list handles as a pull-to-refresh.
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 400, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 400, 0));
        // The search box is emptied as soon as the pull is released, before any answer arrives.
        assertEquals("", search.getText().toString());
        // The row object is kept so the wait below can tell by identity when reloaded data has
        // replaced it.
        Object before = list.getAdapter().getItem(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The comparison is by reference, because the reload brings new row objects even when
        // their content is equal.
        TestServer.waitFor(() -> list.getAdapter().getItem(2) != before);
        assertEquals(13, count());
        // After the refresh both loaded pages are back, 13 rows, with the first article again at
        // row 1.
        assertEquals("孕早期营养补充指南", titleAt(1));
    }

    @Test
    public void anArticleOrABannerPictureOpensItsPageWithTheCollectBox() {
        open("母婴保健", 1, 11);
        ListAdapter a = list.getAdapter();
        // Outer position 2 is the first article, past the list header at 0 and the banner at 1.
        list.performItemClick(a.getView(2, null, list), 2, 2);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(URLConstants.URL_HEALTH_WEBVIEW + "?id=601", page.getStringExtra("url"));
        assertEquals("孕早期营养补充指南", page.getStringExtra("title"));
        assertEquals("601", page.getStringExtra("id"));
        assertEquals("节气养生", page.getStringExtra("fromPage"));
        assertEquals(true, page.getBooleanExtra("show", false));

        // The middle banner picture opens its own article, 603, not the one at row 2.
        a.getView(1, null, list).findViewById(R.id.iv_health_binner_middle).performClick();
        page = shadowOf(activity).getNextStartedActivity();
        assertEquals("603", page.getStringExtra("id"));
        assertEquals("母乳喂养的正确姿势", page.getStringExtra("title"));
    }

    @Test
    public void theBannerOpensNothingWithNoAdsBehindItOrBesideItsPictures() {
        String url = URLConstants.URL_HEALTH;
        // With the category address broken the load fails and only the banner row remains, so open
        // waits for 1.
        URLConstants.URL_HEALTH = url + ".missing";
        try {
            open("母婴保健", 1, 1);
            // settle runs before the address is restored, so the failed request completes against
            // the missing path.
            TestServer.settle();
        } finally {
            URLConstants.URL_HEALTH = url;
        }
        // The left picture is tapped first, and with no ads behind it nothing may start.
        list.getAdapter().getView(1, null, list).findViewById(R.id.iv_health_binner_left).performClick();
        // a tap on the banner row's edge, outside its three pictures
        int y = list.getChildAt(1).getTop() + 1;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
        // The up follows the down by 50 ms at the same point, so the list treats the pair as a tap
        // on that row.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, y, 0));
        // One second of looper time lets any click the list posts run before checking that nothing
        // started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aLoadMoreThatFailsIsAskedForAgainByTheNext() {
        open("母婴保健", 1, 11);
        // The first page loads with the working address; only the next request is sent to the
        // missing path.
        String url = URLConstants.URL_HEALTH;
        URLConstants.URL_HEALTH = url + ".missing";
        try {
            loadMore();
            TestServer.settle();
        } finally {
            URLConstants.URL_HEALTH = url;
        }
        loadMore();
        // The failed load did not move past page one, so this retry brings the second page and 13
        // rows.
        TestServer.waitFor(() -> count() == 13);
    }
}
