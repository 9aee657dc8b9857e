/*
 * Tests for the contact list screen and its add, show, edit and delete screens, run against the
 * test server. The first test logs in, checks the user's two contacts and adds a third. It opens
 * that contact, then deletes the first row and waits for the reload. The row count always comes
 * from the adapter that XListView wraps, and list positions are shifted by one for its header. The
 * second test opens the second contact and saves an edited address. The third test checks
 * phone-number and empty-name validation with no login and no intent extras.
 */
package com.bradedex.jinkehome.main.ME;

import static com.bradedex.jinkehome.main.ME.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bradedex.jinkehome.Bean.Person;
import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.TestServer;
import com.bradedex.jinkehome.XlistView.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Information_ActivityTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    /**
     * XListView's adapter is a HeaderViewListAdapter, so the wrapped adapter's count leaves out
     * the header and footer rows.
     */
    private static int rows(XListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void listAddShowAndDeleteContacts() {
        login("13800138000", "123456");
        ActivityController<Information_Activity> c = Robolectric.buildActivity(Information_Activity.class).setup();
        Information_Activity info = c.get();
        answered(info);
        XListView list = (XListView) info.findViewById(R.id.lv_contact);
        assertEquals(2, rows(list));
        // The refresh is started and the activity is stopped and restarted before the reply
        // arrives. The count must still be 2 afterwards, so the reload neither duplicates rows nor
        // is lost.
        info.onRefresh(); // pulled, then left and back before the answer: the list loads again
        c.pause().stop().restart().start().resume();
        answered(info);
        assertEquals(2, rows(list));

        tap(info, R.id.btn_add_contact);
        EditInformationAct add = Robolectric.buildActivity(EditInformationAct.class, opened(info, EditInformationAct.class)).setup().get();
        type(add, R.id.et_name, "赵强");
        type(add, R.id.et_number, "15012345678");
        tap(add, R.id.btn_edit);
        answered(add);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The add screen starts Information_Activity again. Handing that intent to the existing
        // controller through newIntent makes the list show 3 rows after answered.
        c.newIntent(opened(add, Information_Activity.class));
        answered(info);
        assertEquals(3, rows(list));

        // Position 3 is the third contact, because position 0 is the header; that is the contact
        // just added.
        shadowOf(list).performItemClick(3);
        ShowInformationAct show = Robolectric.buildActivity(ShowInformationAct.class, opened(info, ShowInformationAct.class)).setup().get();
        assertEquals("赵强", ((TextView) show.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("男", ((TextView) show.findViewById(R.id.tv_sex)).getText().toString());
        // An edit screen built straight from an intent carrying the Person extra must check the
        // man button, matching the sex the show screen displays.
        assertTrue(((RadioButton) Robolectric.buildActivity(EditInformationAct.class, new Intent().putExtra("person", (Person) list.getAdapter().getItem(3)))
                .setup().get().findViewById(R.id.btn_editInformation_person_man)).isChecked());

        // A long click at position 1, the first contact under the header, opens a confirm dialog;
        // its positive button sends the delete.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        answered(info);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // the list reloads after the delete
        TestServer.waitFor(() -> rows(list) == 2);
        assertEquals("王丽", ((Person) list.getAdapter().getItem(1)).getNickName());
    }

    @Test
    public void editFillsInTheShownContactAndSavesIt() {
        login("13800138000", "123456");
        Information_Activity info = Robolectric.buildActivity(Information_Activity.class).setup().get();
        answered(info);
        // Position 2 is the second contact, and the edit screen opened from its show screen must
        // be filled in from it.
        shadowOf((XListView) info.findViewById(R.id.lv_contact)).performItemClick(2);
        ShowInformationAct show = Robolectric.buildActivity(ShowInformationAct.class, opened(info, ShowInformationAct.class)).setup().get();
        tap(show, R.id.btn_edit);
        EditInformationAct edit = Robolectric.buildActivity(EditInformationAct.class, opened(show, EditInformationAct.class)).setup().get();
        assertEquals("王丽", ((EditText) edit.findViewById(R.id.et_name)).getText().toString());
        assertEquals("13611112222", ((EditText) edit.findViewById(R.id.et_number)).getText().toString());
        assertTrue(((RadioButton) edit.findViewById(R.id.btn_editInformation_person_woman)).isChecked());
        type(edit, R.id.et_address, "上海市静安区南京西路1号");
        tap(edit, R.id.btn_edit);
        answered(edit);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addRefusesABadPhoneAndAnEmptyName() {
        // Built with no extras and no login, the screen is in add mode, with man checked by
        // default.
        EditInformationAct edit = Robolectric.buildActivity(EditInformationAct.class).setup().get();
        assertTrue(((RadioButton) edit.findViewById(R.id.btn_editInformation_person_man)).isChecked());
        // One number starts with 12 and the other contains a comma; both are refused with the
        // phone toast.
        for (String bad : new String[]{"12712345678", "1,712345678"}) {
            ((EditText) edit.findViewById(R.id.et_number)).setText(bad);
            edit.findViewById(R.id.btn_edit).performClick();
            assertEquals("手机号格式不正确!", ShadowToast.getTextOfLatestToast());
        }
        // Numbers starting with 13, 17 and 19 pass the phone check, so the empty name is what gets
        // reported. This shows that the phone is checked before the name.
        for (String good : new String[]{"13712345678", "17712345678", "19912345678"}) {
            ((EditText) edit.findViewById(R.id.et_number)).setText(good);
            edit.findViewById(R.id.btn_edit).performClick();
            assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        }
    }
}
