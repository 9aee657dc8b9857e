package com.bradedex.jinkehome.main.ME;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bradedex.jinkehome.Bean.Person;
import com.bradedex.jinkehome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Information_ActivityTest {

    @Test
    public void showThenEditFillsInTheContact() {
        Person p = new Person();
        p.setContactId("7");
        p.setNickName("王芳");
        p.setGender("女");
        p.setTelNumber("13712345678");
        p.setIdCard("110101199001011234");
        p.setAddress("北京市东城区");
        ShowInformationAct show = Robolectric.buildActivity(ShowInformationAct.class, new Intent().putExtra("Person", p)).setup().get();
        assertEquals("王芳", ((TextView) show.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("13712345678", ((TextView) show.findViewById(R.id.tv_number)).getText().toString());

        show.findViewById(R.id.btn_edit).performClick();
        EditInformationAct edit = Robolectric.buildActivity(EditInformationAct.class, shadowOf(show).getNextStartedActivity()).setup().get();
        assertEquals("王芳", ((EditText) edit.findViewById(R.id.et_name)).getText().toString());
        assertEquals("13712345678", ((EditText) edit.findViewById(R.id.et_number)).getText().toString());
        assertTrue(((RadioButton) edit.findViewById(R.id.btn_editInformation_person_woman)).isChecked());
    }

    @Test
    public void addRefusesABadPhoneAndAnEmptyName() {
        EditInformationAct edit = Robolectric.buildActivity(EditInformationAct.class).setup().get();
        assertTrue(((RadioButton) edit.findViewById(R.id.btn_editInformation_person_man)).isChecked());
        ((EditText) edit.findViewById(R.id.et_number)).setText("12712345678");
        edit.findViewById(R.id.btn_edit).performClick();
        assertEquals("手机号格式不正确!", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.et_number)).setText("13712345678");
        edit.findViewById(R.id.btn_edit).performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
    }
}
