/*
 * Checks that popSizeActivity(n) on the shared activity manager finishes the n most recently
 * pushed activities and leaves older ones running.
 */
package com.bradedex.jinkehome.activitymanager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyActivityManagerTest {

    @Test
    public void popSizeActivityFinishesTheNewestScreensOnly() {
        MyActivityManager manager = MyActivityManager.getActivityManager();
        // Runs before any push so that the stack checked below is meant to hold just these three
        // activities, even if an earlier test left others in the shared manager.
        manager.AppExit(null);
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        Activity third = Robolectric.buildActivity(Activity.class).setup().get();
        manager.pushActivity(first);
        manager.pushActivity(second);
        manager.pushActivity(third);

        // With first, second and third pushed in that order, a count of 2 reaches third and second
        // only.
        manager.popSizeActivity(2);

        assertTrue(third.isFinishing());
        assertTrue(second.isFinishing());
        assertFalse(first.isFinishing());
    }
}
