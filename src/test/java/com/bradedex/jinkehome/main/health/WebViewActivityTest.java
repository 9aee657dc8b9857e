/*
 * Checks the health article web view. It covers the url the page loads, the collect box's starting
 * state and its toggling while logged in, the login redirect when logged out, and the box's
 * absence when the show extra is missing. open builds the activity with the url, title, show, id
 * and fromPage extras, after setUp has started TestServer.
 */
package com.bradedex.jinkehome.main.health;

import static com.bradedex.jinkehome.main.home.physicalTest.PhysicalChannelTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.TestServer;
import com.bradedex.jinkehome.main.ME.UserLoginActivity;
import com.bradedex.jinkehome.networkservice.URLConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    private WebViewActivity open(String id) {
        Intent i = new Intent().putExtra("url", URLConstants.URL_HEALTH_WEBVIEW + "?id=" + id).putExtra("title", "文章")
                .putExtra("show", true).putExtra("id", id).putExtra("fromPage", "节气养生");
        return Robolectric.buildActivity(WebViewActivity.class, i).setup().get();
    }

    @Test
    public void articlePageLoadsAndItsCollectBoxShowsAndTogglesTheCollection() {
        // login(true), shared with PhysicalChannelTest, runs before the page is built; the
        // logged-out test leaves it out.
        login(true);
        WebViewActivity page = open("601");
        assertEquals(URLConstants.URL_HEALTH_WEBVIEW + "?id=601",
                shadowOf((WebView) page.findViewById(R.id.my_webview)).getLastLoadedUrl());
        CheckBox collect = (CheckBox) page.findViewById(R.id.iv_oversea_resorce_detail_collect);
        // The box is checked only once the page has learned that article 601 is already collected,
        // so the toggles below start from checked.
        TestServer.waitFor(collect::isChecked);

        // Each click flips the box and waits for the server's toast: first the removal, then the
        // re-adding.
        collect.performClick();
        TestServer.waitFor(() -> "收藏已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(collect.isChecked());
        collect.performClick();
        TestServer.waitFor(() -> "添加收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(collect.isChecked());
    }

    @Test
    public void loggedOutTheCollectBoxOpensTheLoginScreenAndStaysAsItWas() {
        WebViewActivity page = open("631");
        CheckBox collect = (CheckBox) page.findViewById(R.id.iv_oversea_resorce_detail_collect);
        // Without a login the click starts the login screen and leaves the box unchecked.
        collect.performClick();
        assertFalse(collect.isChecked());
        assertEquals(UserLoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPageOpenedWithoutShowHasNoCollectBox() {
        // No show extra is passed here, and the box is then GONE.
        Intent i = new Intent().putExtra("url", URLConstants.URL_HEALTH_WEBVIEW + "?id=631").putExtra("title", "文章");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, i).setup().get();
        assertEquals(View.GONE, page.findViewById(R.id.iv_oversea_resorce_detail_collect).getVisibility());
    }
}
