/*
 * Covers the physical-test and medical channel. It starts at the hub screen and goes through test
 * meanings and their search, then hospital search and department lists that page by ten. It
 * continues with hospital detail, collecting and registration, and finally a test package through
 * to an order awaiting payment. login commits the login flag and user id. open builds an activity
 * through setup. next checks the class of the next started activity and returns its intent, ready
 * to pass to open. text reads a TextView under any root view. Several steps depend on order: pages
 * settle before their collect icon is toggled, and a logged-out registration attempt must come
 * before the logged-in one.
 */
package com.bradedex.jinkehome.main.home.physicalTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bradedex.jinkehome.Bean.Department;
import com.bradedex.jinkehome.Bean.Person;
import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.TestServer;
import com.bradedex.jinkehome.Util.MyContants;
import com.bradedex.jinkehome.application.MyApplication;
import com.bradedex.jinkehome.dialog.MyDialog;
import com.bradedex.jinkehome.main.home.physicalTest.Adapter.MedicalListAdapter;
import com.bradedex.jinkehome.main.ME.OrderActivity;
import com.bradedex.jinkehome.main.ME.UserLoginActivity;
import com.bradedex.jinkehome.main.health.WebViewActivity;
import com.bradedex.jinkehome.main.home.ZhuYin.ReservationOrderActivity;
import com.bradedex.jinkehome.main.home.ZhuYin.Shop_DetailActivity;
import com.bradedex.jinkehome.main.home.ZhuYin.Shop_EvaluateActivity;
import com.bradedex.jinkehome.networkservice.URLConstants;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PhysicalChannelTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    // the medical tests' steps, shared with the overseas tests
    public static void login(boolean in) {
        // true stores user "1" and false an empty id, so the flag and the id always agree. commit
        // writes them before the next activity reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences(MyContants.SPNAME, Context.MODE_PRIVATE).edit()
                .putBoolean(MyContants.LOGIN_STATUS, in).putString(MyContants.USER_ID, in ? "1" : "").commit();
    }

    public static <T extends Activity> T open(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    public static Intent next(Activity a, Class<?> expected) {
        // Each call consumes one started intent, so calls must follow the clicks one by one.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns the drawable's source resource id, to compare with the collection drawables.
     */
    private static int icon(ImageView iv) {
        return shadowOf(iv.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void hubShowsTagsChannelsAndPackagesThatOpenTheirScreens() {
        physicalActivity a = open(physicalActivity.class, null);
        ViewGroup tags = a.findViewById(R.id.flow_physical_green_tag);
        ListView channels = a.findViewById(R.id.lv_physical_green_channel), tests = a.findViewById(R.id.lv_physical_test);
        // Tags, channels and packages fill separately, and all three must be present before
        // anything is tapped.
        TestServer.waitFor(() -> tags.getChildCount() > 0 && channels.getAdapter() != null && tests.getAdapter() != null);
        // The banners count as loaded only when every one of the three ImageViews holds a
        // BitmapDrawable.
        TestServer.waitForPictures(() -> {
            for (int id : new int[]{R.id.iv_physical_banner_1, R.id.iv_physical_banner_2, R.id.iv_physical_banner_3})
                if (!(((ImageView) a.findViewById(id)).getDrawable() instanceof BitmapDrawable)) return false;
            return true;
        });

        tags.getChildAt(0).performClick();
        // The first tag opens the department list with its name, 心血管内科.
        assertEquals("心血管内科", next(a, MedicalListActivity.class).getStringExtra("name"));
        View channel = channels.getAdapter().getView(0, null, channels);
        assertEquals("心血管内科", text(channel, R.id.tv_physical_green_title));
        channel.findViewById(R.id.lay_physical_green_first).performClick();
        // The first hospital of the first channel passes a serialized Department with hospital id
        // 301.
        assertEquals("301", ((Department) next(a, MedicalInformationActivity.class).getSerializableExtra("department")).getHosId());
        assertEquals("男士全面体检套餐", text(tests.getAdapter().getView(0, null, tests), R.id.tv_medical_test_name));
        // performItemClick with a null view, position 0 and id 0 calls the item listener directly.
        // Package 201 opens PhysicalShoppingAct.
        tests.performItemClick(null, 0, 0);
        assertEquals("201", next(a, PhysicalShoppingAct.class).getStringExtra("id"));
        a.findViewById(R.id.lay_physical_search).performClick();
        next(a, PhysicalSearchActivity.class);
        a.findViewById(R.id.lay_physical_mean).performClick();
        next(a, PhysicalMeanAct.class);
    }

    @Test
    public void testMeaningsOpenTheirArticlesAndTheSearchFindsThem() {
        PhysicalMeanAct a = open(PhysicalMeanAct.class, null);
        ViewGroup hot = a.findViewById(R.id.flow_physical_mean);
        ListView categories = a.findViewById(R.id.lv_physical_mean_list);
        TestServer.waitFor(() -> hot.getChildCount() > 0 && categories.getAdapter() != null);
        // The first hot tag opens the 血常规 article.
        hot.getChildAt(0).performClick();
        Intent article = next(a, PhysicalMeanDetailAct.class);
        assertEquals("血常规", article.getStringExtra("title"));
        View category = categories.getAdapter().getView(0, null, categories);
        assertEquals("血液检查", text(category, R.id.tv_physical_mean_title));
        ((ViewGroup) category.findViewById(R.id.flow_physical_mean_item)).getChildAt(1).performClick();
        assertEquals("血脂四项", next(a, PhysicalMeanDetailAct.class).getStringExtra("title"));
        a.findViewById(R.id.lay_physical_mean_search).performClick();
        PhysicalMeanSearchActivity s = open(PhysicalMeanSearchActivity.class, next(a, PhysicalMeanSearchActivity.class));

        ((EditText) s.findViewById(R.id.et_physical_search)).setText("血脂");
        // Searching 血脂 finds exactly one article, which passes its title and id on to the detail.
        s.findViewById(R.id.iv_physical_search_start).performClick();
        ListView found = s.findViewById(R.id.lv_physical_search_list);
        TestServer.waitFor(() -> found.getAdapter() != null);
        assertEquals(1, found.getCount());
        found.performItemClick(null, 0, 0);
        Intent i = next(s, PhysicalMeanDetailAct.class);
        assertEquals("血脂四项", i.getStringExtra("title"));

        PhysicalMeanDetailAct d = open(PhysicalMeanDetailAct.class, i);
        assertEquals("血脂四项", text(d.getWindow().getDecorView(), R.id.tv_title));
        // The detail shows the title and loads the article URL with the id appended.
        assertEquals(URLConstants.URL_PHYSICAL_MEAN_DETAIL_ARTICLE + i.getStringExtra("id"),
                shadowOf((android.webkit.WebView) d.findViewById(R.id.my_webview)).getLastLoadedUrl());
    }

    @Test
    public void testMeaningsArriveWhenTheUserLeftAndCameBackBeforeThem() {
        ActivityController<PhysicalMeanAct> c = Robolectric.buildActivity(PhysicalMeanAct.class).create().start().resume();
        c.pause().stop().restart().start().resume().visible(); // no answer is handled before the return
        ListView categories = c.get().findViewById(R.id.lv_physical_mean_list);
        // The categories must still arrive after the return, and no fragment tagged "dialog" may
        // be left.
        TestServer.waitFor(() -> categories.getAdapter() != null && c.get().getSupportFragmentManager().findFragmentByTag("dialog") == null);
    }

    @Test
    public void hospitalSearchOpensTheMatchingHospitalsAndKeepsTheKeyword() {
        PhysicalSearchActivity a = open(PhysicalSearchActivity.class, null);
        // An empty keyword starts no screen.
        a.findViewById(R.id.iv_physical_search_start).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        ((EditText) a.findViewById(R.id.et_physical_search)).setText("瑞金");
        a.findViewById(R.id.iv_physical_search_start).performClick();
        MedicalListActivity list = open(MedicalListActivity.class, next(a, MedicalListActivity.class));
        // The keyword becomes the first entry of the search history list.
        assertEquals("瑞金", ((ListView) a.findViewById(R.id.lv_physical_search_list)).getAdapter().getItem(0));

        ListView lv = list.findViewById(R.id.lv_medical_list_detail);
        // Three rows are the header, one hospital and the footer, so row 1 is the hospital.
        TestServer.waitFor(() -> lv.getCount() == 3);
        assertEquals("上海交通大学医学院附属瑞金医院", text(lv.getAdapter().getView(1, null, lv), R.id.tv_medical_list_hosName));
    }

    @Test
    public void aDepartmentListsTenHospitalsAPage() {
        Intent i = new Intent().putExtra("name", "心血管内科");
        MedicalListActivity a = open(MedicalListActivity.class, i);
        ListView lv = a.findViewById(R.id.lv_medical_list_detail);
        TestServer.waitFor(() -> lv.getCount() == 12); // header + 10 + footer
        View footer = lv.getAdapter().getView(lv.getCount() - 1, null, lv);
        // The first footer tap loads the second page: two more hospitals, giving 14 rows.
        footer.performClick();
        TestServer.waitFor(() -> lv.getCount() == 14); // 12 hospitals treat the heart
        // A second tap, with every hospital loaded, only toasts.
        footer.performClick();
        assertEquals("没有更多数据.", ShadowToast.getTextOfLatestToast());
        // The header is at 0 and hospitals fill 1 to 12, so position 12 is the last hospital, id
        // 313.
        lv.performItemClick(null, 12, 0);
        assertEquals("313", ((Department) next(a, MedicalInformationActivity.class).getSerializableExtra("department")).getHosId());
    }

    @Test
    public void aDepartmentListLoadsMoreAfterItsFirstLoadFailed() {
        // With StubServer stopped, the first load fails with 网络异常.
        StubServer.stop();
        MedicalListActivity a = open(MedicalListActivity.class, new Intent().putExtra("name", "心血管内科"));
        TestServer.waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        TestServer.start();
        // After the restart, the pull must request the first page and fill the list to header, ten
        // hospitals and footer.
        a.onLoadMore(); // the empty list pulled up
        ListView lv = a.findViewById(R.id.lv_medical_list_detail);
        TestServer.waitFor(() -> lv.getCount() == 12);
    }

    @Test
    public void aRecycledHospitalRowDropsThePreviousHospitalsPicture() {
        MedicalListActivity a = open(MedicalListActivity.class, new Intent().putExtra("name", "瑞金"));
        ListView lv = a.findViewById(R.id.lv_medical_list_detail);
        // Searching 瑞金 by name lists one hospital between the header and the footer, at child 1.
        TestServer.waitFor(() -> lv.getChildCount() == 3);
        View row = lv.getChildAt(1);
        ImageView iv = row.findViewById(R.id.iv_medical_list_img);
        TestServer.waitForPictures(() -> iv.getDrawable() instanceof BitmapDrawable);
        // the row scrolled away and comes back for a hospital with no picture
        new MedicalListAdapter(a, Collections.singletonList(new Department())).getView(0, row, lv);
        // Passing that row as convertView for a Department with no picture must leave no bitmap
        // from the previous hospital.
        assertFalse(iv.getDrawable() instanceof BitmapDrawable);
    }

    /**
     * Builds hospital 301's detail and waits for its name, then settles so later clicks act on a
     * loaded page.
     */
    private MedicalInformationActivity hospital301() {
        Department d = new Department();
        d.setHosId("301");
        MedicalInformationActivity a = open(MedicalInformationActivity.class, new Intent().putExtra("department", d));
        TestServer.waitFor(() -> !text(a.findViewById(android.R.id.content), R.id.tv_medical_detail_name).isEmpty());
        TestServer.settle();
        return a;
    }

    @Test
    public void hospitalDetailShowsTheUsersCollectionAndToggles() {
        login(true);
        MedicalInformationActivity a = hospital301();
        assertEquals("上海交通大学医学院附属瑞金医院", text(a.findViewById(android.R.id.content), R.id.tv_medical_detail_name));
        // User 1 starts with hospital 301 collected. Each click flips the icon only after the
        // answer comes back, hence the waits.
        TestServer.waitFor(() -> icon(a.iv_collection) == R.drawable.already_collection);
        a.iv_collection.performClick();
        TestServer.waitFor(() -> icon(a.iv_collection) == R.drawable.collection_green);
        a.iv_collection.performClick();
        TestServer.waitFor(() -> icon(a.iv_collection) == R.drawable.already_collection);
    }

    @Test
    public void collectingLoggedOutOpensTheLogin() {
        login(false);
        MedicalInformationActivity a = hospital301();
        a.iv_collection.performClick();
        next(a, UserLoginActivity.class);
    }

    @Test
    public void registrationSendsTheChosenDepartmentAndShowsTheAnswer() {
        login(true);
        MedicalInformationActivity h = hospital301();
        h.findViewById(R.id.btn_medical_detail_appointment).performClick();
        MedicalAppointmentActivity a = open(MedicalAppointmentActivity.class, next(h, MedicalAppointmentActivity.class));
        // The registration screen is used only once no fragment tagged "dialog" remains.
        TestServer.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("dialog") == null);
        a.findViewById(R.id.lay_medical_appointment).performClick();
        ((ViewGroup) popup().getContentView().findViewById(R.id.lay_tag_popupWindow)).getChildAt(1).performClick();
        popup().getContentView().findViewById(R.id.btn_tag_popup_sure).performClick();
        assertEquals("神经内科", text(a.findViewById(android.R.id.content), R.id.tv_medical_detail_department));

        a.findViewById(R.id.btn_medical_detail_appointment).performClick();
        // Checks run in order: the name must not be empty first, then the phone format, and
        // "1,812345678" fails with its comma.
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_medical_detail_name)).setText("王伟");
        ((EditText) a.findViewById(R.id.et_medical_detail_telNumber)).setText("1,812345678");
        a.findViewById(R.id.btn_medical_detail_appointment).performClick();
        assertEquals("手机号格式不正确!", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_medical_detail_telNumber)).setText("16612345678");
        // Login is checked only after name and phone pass. Logging out here sends the user to
        // UserLoginActivity.
        login(false);
        a.findViewById(R.id.btn_medical_detail_appointment).performClick();
        next(a, UserLoginActivity.class);
        TestServer.settle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof MyDialog); // nothing was sent
        login(true);
        a.findViewById(R.id.btn_medical_detail_appointment).performClick();
        // the loading dialog shows first; the answer's dialog comes after it
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MyDialog && ShadowDialog.getLatestDialog().isShowing());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The answer names the hospital and the chosen department together.
        assertTrue(text(dialog, R.id.tv_content).contains("上海交通大学医学院附属瑞金医院神经内科"));
    }

    @Test
    public void aPackageThatFailedToLoadIgnoresTheTapsThatNeedIt() {
        // No package has id 999, so the page toasts 套餐不存在. The appointment and call taps that need
        // the package start nothing.
        PhysicalShoppingAct a = open(PhysicalShoppingAct.class, new Intent().putExtra("id", "999"));
        TestServer.waitFor(() -> "套餐不存在".equals(ShadowToast.getTextOfLatestToast()));
        a.findViewById(R.id.lay_shop_information_appointment_physical).performClick();
        a.findViewById(R.id.iv_physical_test_call).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    private static PopupWindow popup() {
        // Robolectric's application shadow tracks the most recently shown PopupWindow.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void testPackageShowsItsFieldsAndLeadsToEveryAction() {
        login(true);
        PhysicalShoppingAct a = open(PhysicalShoppingAct.class, new Intent().putExtra("id", "201"));
        View v = a.findViewById(android.R.id.content);
        TestServer.waitFor(() -> !text(v, R.id.tv_physical_test_name).isEmpty());
        assertEquals("男士全面体检套餐", text(v, R.id.tv_physical_test_name));
        assertEquals("上海交通大学医学院附属瑞金医院", text(v, R.id.tv_physical_test_hosName));
        // User 1 starts with package 201 collected.
        TestServer.waitFor(() -> icon(a.iv_collection) == R.drawable.already_collection);
        TestServer.settle(); // the detail's answer sends showCollect, whose answer must not come after the toggle's
        a.iv_collection.performClick();
        TestServer.waitFor(() -> icon(a.iv_collection) == R.drawable.collection_green);

        a.findViewById(R.id.lay_physical_shop_evaluate).performClick();
        // Evaluations receive the package id as productId.
        assertEquals("201", next(a, Shop_EvaluateActivity.class).getStringExtra("productId"));
        a.findViewById(R.id.lay_physical_shop_detail).performClick();
        // The detail screen receives the package description URL plus id as detailImg.
        assertEquals(URLConstants.URL_PHYSICAL_PACKAGEDETAILDESCRIPTION + "201", next(a, Shop_DetailActivity.class).getStringExtra("detailImg"));
        a.findViewById(R.id.iv_physical_test_location).performClick();
        // The map url ends with the hospital address, and the call dials the hospital's number.
        assertTrue(next(a, WebViewActivity.class).getStringExtra("url").endsWith("上海市黄浦区瑞金二路197号"));
        a.findViewById(R.id.iv_physical_test_call).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:021-64370045", dial.getDataString());

        a.findViewById(R.id.lay_shop_information_appointment_physical).performClick();
        ActivityController<ReservationOrderActivity> rc = Robolectric.buildActivity(ReservationOrderActivity.class,
                next(a, ReservationOrderActivity.class)).setup();
        ReservationOrderActivity r = rc.get();
        Person contact = new Person(); // picked from the contacts, back on the reservation
        contact.setNickName("张晓明");
        contact.setTelNumber("13800138000");
        ((MyApplication) RuntimeEnvironment.getApplication()).setPerson(contact);
        rc.pause().stop().restart().start().resume();
        // For a package, ll_reservation_tijain is shown along with the package name.
        assertEquals(View.VISIBLE, r.findViewById(R.id.ll_reservation_tijain).getVisibility());
        assertEquals("男士全面体检套餐", text(r.findViewById(android.R.id.content), R.id.tv_reservation_shopNamePackage_product));
        r.findViewById(R.id.btn_reservation_order_pay).performClick();
        // The first positive button confirms the order. The success dialog's button is pressed
        // only once its title appears, and it starts OrderActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        TestServer.waitFor(() -> "下单成功".equals(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_title)));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        OrderActivity orders = open(OrderActivity.class, next(r, OrderActivity.class));
        ListView unpaid = orders.findViewById(R.id.lv_refund); // the first tab, 待付款
        // Row 1 must name the package once the list has more than two rows.
        TestServer.waitFor(() -> unpaid.getCount() > 2);
        assertTrue(text(unpaid.getAdapter().getView(1, null, unpaid), R.id.tv_order_confirming_name).contains("男士全面体检套餐"));
    }
}
