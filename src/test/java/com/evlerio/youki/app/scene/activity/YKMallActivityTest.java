/*
 * Checks that each of YKMallActivity's four grids holds the expected number of cells, and that
 * tapping the icon of a grid's first cell starts the expected screen with the expected did extra.
 * The pay grid opens YKPromoActivity and the other three open YKDistActivity.
 */
package com.evlerio.youki.app.scene.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.widget.GridView;

import com.evlerio.AppTestCase;
import com.evlerio.common.scene.activity.youki.YKDistActivity;
import com.evlerio.common.scene.activity.youki.YKPromoActivity;
import com.evlerio.youki.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class YKMallActivityTest extends AppTestCase {

    @Test
    public void mallCellsOpenPromoOrDist() {
        YKMallActivity mall = Robolectric.buildActivity(YKMallActivity.class,
                Intent.makeMainActivity(new ComponentName(app, YKMallActivity.class))).setup().get();
        GridView pays = (GridView) mall.findViewById(R.id.grid_pay);
        // The test reads the grids only once the pay grid has drawn at least one child; the other
        // three grids get no wait of their own.
        idleUntil(() -> pays.getChildCount() > 0);

        // The four arrays run in parallel, so index i gives a grid, the screen its first cell must
        // open, the did extra and the cell count. For example, i = 1 is grid_buy, which opens
        // YKDistActivity with "100004" and holds 4 cells.
        int[] grids = { R.id.grid_pay, R.id.grid_buy, R.id.grid_new, R.id.grid_hot };
        String[] screens = { YKPromoActivity.class.getName(), YKDistActivity.class.getName(),
                YKDistActivity.class.getName(), YKDistActivity.class.getName() };
        String[] dids = { "100014", "100004", "100001", "100002" };
        int[] counts = { 2, 4, 3, 8 };
        for (int i = 0; i < grids.length; i++) {
            GridView grid = (GridView) mall.findViewById(grids[i]);
            assertEquals(counts[i], grid.getAdapter().getCount());
            grid.getChildAt(0).findViewById(R.id.img_cm_grid_icon).performClick();
            idleUntil(() -> true);
            // getNextStartedActivity removes the intent it returns, so each loop turn sees only
            // the start caused by its own click.
            Intent next = shadowOf(mall).getNextStartedActivity();
            assertEquals(screens[i], next.getComponent().getClassName());
            assertEquals(dids[i], next.getStringExtra("did"));
        }
    }
}
