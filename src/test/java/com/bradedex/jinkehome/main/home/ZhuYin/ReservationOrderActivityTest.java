/*
 * Drives the reservation screen under Robolectric. The main test starts from a loaded product page
 * and opens the reservation. It steps the quantity and checks the total, then picks a contact
 * through the contacts screen. It confirms two dialogs and finally finds the new order in the
 * order screen's to-be-confirmed list. Two smaller tests build the reservation directly from an
 * Intent carrying id, RealPrice and fromPage, to check a decimal total and an emptied quantity.
 */
package com.bradedex.jinkehome.main.home.ZhuYin;

import static com.bradedex.jinkehome.main.ME.OrderInformationUsingActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bradedex.jinkehome.Bean.OrderMessage;
import com.bradedex.jinkehome.Bean.Person;
import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.TestServer;
import com.bradedex.jinkehome.Util.MyContants;
import com.bradedex.jinkehome.main.ME.Information_Activity;
import com.bradedex.jinkehome.main.ME.OrderActivity;
import com.bradedex.jinkehome.main.ME.ToBeConfirmFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class ReservationOrderActivityTest {

    @Before
    public void setUp() {
        TestServer.start();
        // The reservation and contacts screens need a logged-in user, so the login flag and user
        // id "1" are committed before any activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences(MyContants.SPNAME, 0).edit()
                .putString(MyContants.USER_ID, "1").putBoolean(MyContants.LOGIN_STATUS, true).commit();
    }

    /** The position of the first row of a list whose item passes the test. */
    private static <T> int row(ListView lv, Class<T> type, Predicate<T> test) {
        ListAdapter a = lv.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++)
            if (type.isInstance(a.getItem(i)) && test.test(type.cast(a.getItem(i)))) return i;
        return -1;
    }

    /**
     * The dialog is captured once, when this is called. The click waits until that dialog's
     * tv_title reads title, so a dialog whose title is filled in later is not tapped early.
     */
    private static void tapDialog(String title, int button) {
        Dialog d = ShadowDialog.getLatestDialog();
        TestServer.waitFor(() -> title.equals(((TextView) d.findViewById(R.id.tv_title)).getText().toString()));
        d.findViewById(button).performClick();
    }

    @Test
    public void reserveWithAContactThenTheOrderWaitsForPayment() {
        Shop_InformationActivity info = Shop_InformationActivityTest.open("101");
        info.findViewById(R.id.lay_shop_information_appointment).performClick();
        ActivityController<ReservationOrderActivity> ctl =
                Robolectric.buildActivity(ReservationOrderActivity.class, shadowOf(info).getNextStartedActivity()).setup();
        ReservationOrderActivity a = ctl.get();
        // Reduce leaves the quantity at 1 with a total of 1 × 198 = 198. Increase then gives 2 ×
        // 198 = 396.
        a.findViewById(R.id.iv_reservation_order_reduce).performClick();
        assertEquals("1", text(a, R.id.et_reservation_order_number));
        assertEquals("198", text(a, R.id.tv_reservation_titalPrice));
        a.findViewById(R.id.iv_reservation_order_increase).performClick();
        assertEquals("2", text(a, R.id.et_reservation_order_number));
        assertEquals("396", text(a, R.id.tv_reservation_titalPrice));

        // Pay with no contact chosen only toasts a request to pick one.
        a.findViewById(R.id.btn_reservation_order_pay).performClick();
        assertEquals("亲，请选择联系人", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.lay_reservation_order_select).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Information_Activity.class.getName(), pick.getComponent().getClassName());
        // The reservation is paused and stopped as it would be beneath the contacts screen. It is
        // restarted once the pick is made, so it can show the chosen contact.
        ctl.pause().stop();
        Information_Activity contacts = Robolectric.buildActivity(Information_Activity.class, pick).setup().get();
        ListView lv = (ListView) contacts.findViewById(R.id.lv_contact);
        // The lookup is by nickname, not by a fixed row. The condition requires an index above 0.
        TestServer.waitFor(() -> row(lv, Person.class, p -> "王丽".equals(p.getNickName())) > 0);
        shadowOf(lv).performItemClick(row(lv, Person.class, p -> "王丽".equals(p.getNickName())));
        // A tap on a contact finishes the contacts screen, which returns control to the
        // reservation.
        assertTrue(contacts.isFinishing());
        ctl.restart().resume();
        assertEquals("王丽", text(a, R.id.tv_reservation_contact));

        a.findViewById(R.id.btn_reservation_order_pay).performClick();
        // The first dialog asks for confirmation of the order. The second reports success, and its
        // positive button starts OrderActivity.
        tapDialog("下单提醒", R.id.btn_positive);
        tapDialog("下单成功", R.id.btn_positive);
        Intent orders = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), orders.getComponent().getClassName());

        FragmentActivity o = Robolectric.buildActivity(OrderActivity.class, orders).setup().get();
        Fragment toPay = null;
        // Keeps the last ToBeConfirmFragment among the order screen's fragments. Its lv_refund
        // list is where the new order is expected.
        for (Fragment f : o.getSupportFragmentManager().getFragments()) if (f instanceof ToBeConfirmFragment) toPay = f;
        ListView list = (ListView) toPay.getView().findViewById(R.id.lv_refund);
        // Matching on the contact person finds this order wherever it sits in the list.
        TestServer.waitFor(() -> row(list, OrderMessage.class, m -> "王丽".equals(m.getContactPerson())) >= 0);
        OrderMessage m = (OrderMessage) list.getAdapter().getItem(row(list, OrderMessage.class, x -> "王丽".equals(x.getContactPerson())));
        assertEquals("中医艾灸调理（60分钟）", m.getRecName());
        // Quantity and total come back as strings: 2 and 2 × 198 = 396.
        assertEquals("2", m.getNum());
        assertEquals("396", m.getTotalPrice());
    }

    @Test
    public void theTotalKeepsThePriceDecimals() {
        // A real price of 99.9 is used here, so the quantity-2 total exercises the decimal.
        Intent i = new Intent().putExtra("id", "101").putExtra("RealPrice", "99.9").putExtra("fromPage", "竹隐养生馆");
        ReservationOrderActivity a = Robolectric.buildActivity(ReservationOrderActivity.class, i).setup().get();
        a.findViewById(R.id.iv_reservation_order_increase).performClick();
        // 99.9 × 2 must read "199.8", so the total keeps its decimal instead of being cut to an
        // integer.
        assertEquals("199.8", text(a, R.id.tv_reservation_titalPrice));
    }

    @Test
    public void anEmptiedQuantityCountsAsOne() {
        Intent i = new Intent().putExtra("id", "101").putExtra("RealPrice", "198").putExtra("fromPage", "竹隐养生馆");
        ReservationOrderActivity a = Robolectric.buildActivity(ReservationOrderActivity.class, i).setup().get();
        ((EditText) a.findViewById(R.id.et_reservation_order_number)).setText("");
        a.findViewById(R.id.iv_reservation_order_increase).performClick();
        assertEquals("1", text(a, R.id.et_reservation_order_number));
        assertEquals("198", text(a, R.id.tv_reservation_titalPrice));
    }
}
