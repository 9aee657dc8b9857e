/*
 * Walks through the overseas medical section against TestServer. It covers the hub tiles and the
 * introduction picture. It also covers the hospital list with paging and country tabs, and a
 * hospital's detail page with collecting and calling. The message board's input checks and success
 * dialog are tested, as is the news list leading into a collectable web view. open, next, text and
 * login come from PhysicalChannelTest; next hands back the intent of the screen just started, and
 * some tests open that screen in turn.
 */
package com.bradedex.jinkehome.main.home.MedicalOversea;

import static com.bradedex.jinkehome.main.home.physicalTest.PhysicalChannelTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.TestServer;
import com.bradedex.jinkehome.main.ME.UserLoginActivity;
import com.bradedex.jinkehome.main.health.WebViewActivity;
import com.bradedex.jinkehome.networkservice.URLConstants;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OverseaMedicalTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void hubTilesOpenHospitalsIntroductionMessagesAndNews() {
        // Each tile click must start its own screen, checked tile by tile with next.
        MedicalOverSeaActivity a = open(MedicalOverSeaActivity.class, null);
        a.findViewById(R.id.lay_oversea_resource).performClick();
        next(a, OverseaResourceActivity.class);
        a.findViewById(R.id.lay_oversea_medical).performClick();
        next(a, OverseaMedicalActivity.class);
        a.findViewById(R.id.lay_oversea_message).performClick();
        next(a, OverseaMessageActivity.class);
        a.findViewById(R.id.lay_oversea_dynamic).performClick();
        next(a, OverseaDynamyActivity.class);
    }

    @Test
    public void introductionShowsTheIntroductionPicture() {
        OverseaMedicalActivity a = open(OverseaMedicalActivity.class, null);
        ImageView iv = a.findViewById(R.id.iv_oversea_medical_introduction);
        // The picture counts as loaded once the image view holds a bitmap drawable.
        TestServer.waitForPictures(() -> iv.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void hospitalsListByCountryPageByPageAndOpenTheirDetail() {
        OverseaResourceActivity a = open(OverseaResourceActivity.class, null);
        ListView lv = a.findViewById(R.id.lv_resource_list);
        TestServer.waitFor(() -> lv.getCount() == 11); // 10 American hospitals + 加载更多
        // getView builds the row from the adapter, so the title can be read without the list being
        // laid out.
        assertEquals("梅奥诊所", text(lv.getAdapter().getView(0, null, lv), R.id.tv_oversea_resorce_title));
        StubServer.stop(); // the second page fails, and is asked for again on the next tap
        // Row 10 is the load-more row; with the stub server stopped, tapping it fails and shows
        // the failure toast.
        lv.performItemClick(null, 10, 0);
        TestServer.waitFor(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
        TestServer.start();
        lv.performItemClick(null, 10, 0);
        // After the restart the same tap loads the second page: 10 + 2 hospitals + the load-more
        // row make 13.
        TestServer.waitFor(() -> lv.getCount() == 13);
        lv.performItemClick(null, 12, 0);
        // Row 12 is now the load-more row again, and with nothing left it only reports that all
        // are loaded.
        assertEquals("已全部加载", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.lay_resource_uk).performClick();
        // The UK tab replaces the list, leaving 4 rows.
        TestServer.waitFor(() -> lv.getCount() == 4);
        assertEquals("皇家马斯登医院", text(lv.getAdapter().getView(0, null, lv), R.id.tv_oversea_resorce_title));
        lv.performItemClick(null, 0, 0);
        // The first UK hospital opens its detail with id 421 as an extra.
        assertEquals("421", next(a, DetailOverseaResourceActivity.class).getStringExtra("id"));
    }

    private static DetailOverseaResourceActivity mayo() {
        DetailOverseaResourceActivity a = open(DetailOverseaResourceActivity.class, new Intent().putExtra("id", "401"));
        // The page counts as ready once the hospital name field is filled in.
        TestServer.waitFor(() -> !text(a.getWindow().getDecorView(), R.id.iv_oversea_resorce_detail_hospital).isEmpty());
        return a;
    }

    @Test
    public void hospitalDetailShowsItsFieldsCollectsAndCalls() {
        login(true);
        DetailOverseaResourceActivity a = mayo();
        View v = a.getWindow().getDecorView();
        assertEquals("梅奥诊所", text(v, R.id.iv_oversea_resorce_detail_hospital));
        assertEquals("网址： www.mayoclinic.org", text(v, R.id.iv_oversea_resorce_detail_website));
        CheckBox collect = a.findViewById(R.id.iv_oversea_resorce_detail_collect);
        // Being logged in, the box becomes checked once the page learns that hospital 401 is
        // collected.
        TestServer.waitFor(collect::isChecked);
        collect.performClick();
        TestServer.waitFor(() -> "收藏已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(collect.isChecked());
        // A fresh detail page opened after the removal starts unchecked, so clicking its box adds
        // the collection back.
        mayo().findViewById(R.id.iv_oversea_resorce_detail_collect).performClick();
        TestServer.waitFor(() -> "添加收藏成功".equals(ShadowToast.getTextOfLatestToast()));

        a.findViewById(R.id.iv_oversea_resorce_detail_consultat).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        // The consult button starts ACTION_DIAL with a tel: uri, which opens the dialer with the
        // number rather than calling it.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-820-6688", dial.getDataString());
    }

    @Test
    public void collectingLoggedOutOpensTheLogin() {
        // login(false) leaves no session, so collecting must redirect to the login screen.
        login(false);
        DetailOverseaResourceActivity a = mayo();
        CheckBox collect = a.findViewById(R.id.iv_oversea_resorce_detail_collect);
        collect.performClick();
        assertFalse(collect.isChecked());
        next(a, UserLoginActivity.class);
    }

    @Test
    public void messageBoardSendsTheMessageAndShowsTheSuccessDialog() {
        OverseaMessageActivity a = open(OverseaMessageActivity.class, null);
        View submit = a.findViewById(R.id.btn_edit);
        // An empty form fails first on missing input, then a 7-digit number fails the phone check;
        // only the 11-digit number gets sent.
        submit.performClick();
        assertEquals("亲，您有未输入的", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_oversea_advice_content)).setText("想咨询梅奥诊所的心脏手术");
        ((EditText) a.findViewById(R.id.et_oversea_advice_name)).setText("王伟");
        ((EditText) a.findViewById(R.id.et_oversea_advice_number)).setText("1381234");
        submit.performClick();
        assertEquals("亲，您输入的手机号码不合法", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_oversea_advice_number)).setText("13812345678");
        submit.performClick();
        // The success dialog appears after the server answers, and its OK button finishes the
        // message screen.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("提交成功!", text(dialog, R.id.tv_alertactivity_title));
        dialog.findViewById(R.id.tv_alertactivity_ok).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void newsPageAndOpenInTheWebViewWhereTheyAreCollected() {
        login(true);
        OverseaDynamyActivity a = open(OverseaDynamyActivity.class, null);
        ListView lv = a.findViewById(R.id.lv_oversea_dynamy);
        TestServer.waitFor(() -> lv.getCount() == 12); // header + 10 + footer
        // Clicking the footer asks for the next page. Idling 2 s advances the main looper before
        // the wait, and the list then grows by 2 to 14.
        lv.getAdapter().getView(lv.getCount() - 1, null, lv).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestServer.waitFor(() -> lv.getCount() == 14);

        // Row 0 is the header, so row 1 is the first news item.
        View first = lv.getAdapter().getView(1, null, lv);
        assertEquals("美国FDA批准新型阿尔茨海默病药物", text(first, R.id.tv_oversea_dynamy_title));
        first.performClick();
        Intent i = next(a, WebViewActivity.class);
        assertEquals(URLConstants.URL_OVERSEADYNAMY_WEBVIEW + "?id=501", i.getStringExtra("url"));
        // The web view is built from the intent the news row started, and it must show the article
        // as collected and allow removing it.
        WebViewActivity w = open(WebViewActivity.class, i);
        CheckBox collect = w.findViewById(R.id.iv_oversea_resorce_detail_collect);
        TestServer.waitFor(collect::isChecked);
        collect.performClick();
        TestServer.waitFor(() -> "收藏已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
    }
}
