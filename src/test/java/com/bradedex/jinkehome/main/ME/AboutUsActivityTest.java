/*
 * Opens the about screen with no intent and checks the exact title and version line, prefix
 * included, against the texts the screen sets.
 */
package com.bradedex.jinkehome.main.ME;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.bradedex.jinkehome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    @Test
    public void aboutShowsTheManifestVersion() {
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("当前版本 V1.0", ((TextView) activity.findViewById(R.id.tv_aboutus_version_top)).getText().toString());
        assertEquals("关于我们", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    }
}
