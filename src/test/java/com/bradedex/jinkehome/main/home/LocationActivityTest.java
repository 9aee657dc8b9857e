/*
 * Checks the city picker. Choosing a city returns its name and finishes the screen. The list
 * starts with a row of hot-city buttons, followed by cities grouped by first letter with a header
 * on each group's first city. Both the letter bar and the search box scroll the list. touchBar
 * turns a letter into a touch on the index bar, and topCity reads the city at the first visible
 * row.
 */
package com.bradedex.jinkehome.main.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bradedex.jinkehome.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationActivityTest {
    private LocationActivity activity;
    private ListView list;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(LocationActivity.class).setup().get();
        list = (ListView) activity.findViewById(R.id.lv_citySelect);
        // Idling lets the list lay out before the tests read its rows.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String topCity() {
        // Idling first lets any scroll requested by the bar or the search box take effect before
        // the position is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((City) list.getAdapter().getItem(list.getFirstVisiblePosition())).getCity_Name();
    }

    private void touchBar(int action, String letter) {
        View bar = activity.findViewById(R.id.id_siderBar);
        // The bar is treated as 27 equal slots: slot 0 for 热门 and slots 1 to 26 for A to Z.
        int i = "热门".equals(letter) ? 0 : letter.charAt(0) - 'A' + 1;
        // The touch lands in the middle of the slot; for C, i = 3 and y = height × 3.5 / 27.
        float y = bar.getHeight() * (i + 0.5f) / 27;
        // Only y changes between calls, so the letter is chosen by height alone.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 5, y, 0));
    }

    @Test
    public void pickingACityReturnsItsName() {
        list.getChildAt(0).findViewById(R.id.btn_city_beijing).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("北京", shadowOf(activity).getResultIntent().getStringExtra("SelectCityName"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theListHasHotCitiesThenCitiesByLetterWithAHeaderOnTheFirstOfEach() {
        // Row 0 is the hot-city row, row 1 is the first A city with its letter header shown, and
        // row 2 is the next A city with its header hidden.
        assertEquals("上海", ((TextView) list.getChildAt(0).findViewById(R.id.btn_city_shanghai)).getText().toString());
        TextView header1 = (TextView) list.getChildAt(1).findViewById(R.id.tv_title);
        assertEquals("A", header1.getText().toString());
        assertEquals("鞍山", ((TextView) list.getChildAt(1).findViewById(R.id.tv_Content)).getText().toString());
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.tv_title).getVisibility());
        // Clicking row 2 returns that row's city, 安庆, as the result.
        shadowOf(list).performItemClick(2);
        assertEquals("安庆", shadowOf(activity).getResultIntent().getStringExtra("SelectCityName"));
    }

    @Test
    public void aLetterOnTheIndexBarJumpsToItsFirstCityAndHotToTheTop() {
        TextView tips = (TextView) activity.findViewById(R.id.tv_tips);
        // While the finger is down or moving, the tip shows the letter and the list jumps to that
        // letter's first city; lifting the finger hides the tip.
        touchBar(MotionEvent.ACTION_DOWN, "C");
        assertEquals("成都", topCity());
        assertEquals("C", tips.getText().toString());
        assertEquals(View.VISIBLE, tips.getVisibility());
        touchBar(MotionEvent.ACTION_MOVE, "X");
        assertEquals("西安", topCity());
        touchBar(MotionEvent.ACTION_UP, "X");
        assertEquals(View.GONE, tips.getVisibility());
        // 热门 scrolls back to row 0, the hot-city row.
        touchBar(MotionEvent.ACTION_DOWN, "热门");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getFirstVisiblePosition());
    }

    @Test
    public void searchJumpsByNameOrInitialAndTextMatchingNothingLeavesTheList() {
        EditText search = (EditText) activity.findViewById(R.id.et_location_search);
        // A single letter jumps to the first city with that initial, a full name jumps to that
        // city, and text matching nothing leaves the list where it was.
        search.setText("q");
        assertEquals("青岛", topCity());
        search.setText("厦门");
        assertEquals("厦门", topCity());
        search.setText("zzz");
        assertEquals("厦门", topCity());
        // 厦门 was drawn first of the X cities, yet the header stays on the letter's first city
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tv_title).getVisibility());
        touchBar(MotionEvent.ACTION_DOWN, "X");
        assertEquals("西安", topCity());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.tv_title).getVisibility());
    }
}
