/*
 * Tests for the paged message list. The first page holds ten messages, newest first. Tapping the
 * footer loads the remaining two, and a further tap shows a toast saying there is no more. Tapping
 * a row's title toggles its text between 2 and 100 max lines.
 */
package com.bradedex.jinkehome.main.ME;

import static com.bradedex.jinkehome.main.ME.Screens.*;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.TestServer;
import com.bradedex.jinkehome.XlistView.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void messagesTenAPageNewestFirstUntilTheEnd() {
        MessageCenterActivity a = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        answered(a);
        XListView list = (XListView) a.findViewById(R.id.lv_message_center);
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        assertEquals(10, adapter.getWrappedAdapter().getCount());
        // Adapter position 1 is the first message, because position 0 is XListView's header.
        View row = adapter.getView(1, null, list);
        assertEquals("春季体检季开启", ((TextView) row.findViewById(R.id.tv_message_center_name)).getText().toString());
        assertEquals("2024-03-28 10:00", ((TextView) row.findViewById(R.id.tv_message_center_sendDate)).getText().toString());

        // The last position of the HeaderViewListAdapter is the footer; clicking it asks for the
        // next page.
        View footer = adapter.getView(adapter.getCount() - 1, null, list);
        footer.performClick();
        answered(a);
        // 12 = 10 from the first page + 2 from the second.
        assertEquals(12, adapter.getWrappedAdapter().getCount());
        footer.performClick();
        // After the short second page, a footer tap gives the no-more toast instead of new rows.
        assertEquals("已经没有更多数据了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingATitleOpensAndClosesItsText() {
        MessageCenterActivity a = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        answered(a);
        XListView list = (XListView) a.findViewById(R.id.lv_message_center);
        // The same row view is kept and clicked, so the content's max lines can be read after each
        // toggle.
        View row = list.getAdapter().getView(1, null, list);
        TextView content = (TextView) row.findViewById(R.id.tv_message_center_content);
        assertEquals(2, content.getMaxLines());
        row.findViewById(R.id.lay_message_center_title).performClick();
        // Each title tap flips the limit: 2 becomes 100, and the next tap turns it back to 2.
        assertEquals(100, content.getMaxLines());
        row.findViewById(R.id.lay_message_center_title).performClick();
        assertEquals(2, content.getMaxLines());
    }
}
