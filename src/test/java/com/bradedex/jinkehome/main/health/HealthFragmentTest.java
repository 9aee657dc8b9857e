/*
 * Opens the second tab of the main screen and taps each of its seven category tiles. Every tile
 * must start the list screen with its title and a fromType equal to its position plus one. The
 * shake tile must start the shake screen instead.
 */
package com.bradedex.jinkehome.main.health;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;

import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.TestServer;
import com.bradedex.jinkehome.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HealthFragmentTest {

    @Test
    public void eachTileOpensItsCategoryListAndTheShakeTileOpensShake() {
        // The server is started inside the test because this class has no setUp.
        TestServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.mainTabLayout)).getTabAt(1).select();
        int[] tiles = {R.id.iv_health_baby, R.id.iv_health_sport, R.id.iv_health_balenced, R.id.iv_health_cultivation,
                R.id.iv_health_chinamedi, R.id.iv_health_fseason, R.id.iv_health_life};
        String[] titles = {"母婴保健", "运动健康", "平衡膳食", "修身养性", "中医养生", "四季养生", "生活常识"};
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            Intent list = shadowOf(main).getNextStartedActivity();
            assertEquals(ListDetailsActivity.class.getName(), list.getComponent().getClassName());
            assertEquals(titles[i], list.getStringExtra("title"));
            // Tiles map to fromType 1 to 7 in the arrays' order, so the first tile gives 1 and the
            // last gives 7.
            assertEquals(i + 1, list.getIntExtra("fromType", 0));
        }
        main.findViewById(R.id.iv_health_shake).performClick();
        // getNextStartedActivity consumes each intent, so this reads the shake intent and not a
        // leftover from the loop.
        Intent shake = shadowOf(main).getNextStartedActivity();
        assertEquals(ShakeActivity.class.getName(), shake.getComponent().getClassName());
        assertEquals("摇一摇", shake.getStringExtra("title"));
    }
}
