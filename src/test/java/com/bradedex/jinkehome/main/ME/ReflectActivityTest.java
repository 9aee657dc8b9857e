/*
 * Drives the feedback screen through its checks in order. Each tap of the submit button with one
 * field still missing shows that field's toast. Once the phone, name and content are all filled,
 * the send reaches the test server and a thanks dialog appears, whose confirm button closes the
 * screen.
 */
package com.bradedex.jinkehome.main.ME;

import static com.bradedex.jinkehome.main.ME.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReflectActivityTest {

    @Before
    public void setUp() {
        // TestServer is started before each test; the successful send at the end depends on it.
        TestServer.start();
    }

    @Test
    public void feedbackIsCheckedSentAndThanked() {
        ReflectActivity a = Robolectric.buildActivity(ReflectActivity.class).setup().get();
        // With every field empty, the phone check fails first, so the toast is about the phone
        // format rather than the name or content.
        tap(a, R.id.btn_edit);
        assertEquals("手机号格式不正确!", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_reflect_number, "13800138000");
        tap(a, R.id.btn_edit);
        assertEquals("用户名不能为空!", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_reflect_name, "张晓明");
        tap(a, R.id.btn_edit);
        assertEquals("提交内容不能为空!", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_reflect_content, "希望增加夜间预约");
        // All three checks now pass, so this tap sends the feedback instead of showing a toast.
        tap(a, R.id.btn_edit);

        // the first successful send is thanked
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertEquals("提交成功!", ((TextView) thanks.findViewById(R.id.tv_title)).getText().toString());
        // The confirm button of the thanks dialog finishes the feedback screen as well as closing
        // the dialog.
        thanks.findViewById(R.id.btn_positive).performClick();
        assertTrue(a.isFinishing());
    }
}
