/*
 * Checks that tapping a game screenshot opens the image pager at that index and that swiping moves
 * through every page. The game screen is built for gid 1001, and the pager is built from the
 * intent the thumbnail tap started. After each move, loaded() waits until the page now in view
 * shows its fully loaded image.
 */
package com.evlerio.common.scene.activity.common.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evlerio.AppTestCase;
import com.evlerio.common.R;
import com.evlerio.common.scene.activity.youki.YKGameActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CMImagePagerActivityTest extends AppTestCase {

    /** Waits until the current page shows its image as the image loader brought it (96 px, not the 8 px stub). */
    private void loaded(ViewPager pager) {
        // A page is the current one when its left edge is at currentItem times the pager's width,
        // since ViewPager lays pages side by side; with width w, item 2 sits at 2w.
        idleUntil(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                ImageView page = (ImageView) pager.getChildAt(i);
                if (page.getLeft() == pager.getCurrentItem() * pager.getWidth() && page.getDrawable() instanceof BitmapDrawable
                        && ((BitmapDrawable) page.getDrawable()).getBitmap().getWidth() == 96)
                    return true;
            }
            return false;
        });
    }

    @Test
    public void thumbnailOpensThePagerAtItsIndexAndSwipesThroughAllImages() {
        Intent it = new Intent(app, YKGameActivity.class).putExtra("gid", "1001");
        YKGameActivity game = Robolectric.buildActivity(YKGameActivity.class, it).setup().get();
        ViewGroup thumbs = (ViewGroup) game.findViewById(R.id.view_images);
        idleUntil(() -> thumbs.getChildCount() == 3);
        thumbs.getChildAt(1).performClick();
        Intent open = shadowOf(game).getNextStartedActivity();
        assertEquals(CMImagePagerActivity.class.getName(), open.getComponent().getClassName());
        String[] urls = open.getStringArrayExtra("images");
        assertEquals(3, urls.length);
        assertTrue(urls[1].endsWith("/img/g1001shot2.png"));

        CMImagePagerActivity images = Robolectric.buildActivity(CMImagePagerActivity.class, open).setup().get();
        // The pager is taken as the content view's first child instead of being looked up by an
        // id.
        ViewPager pager = (ViewPager) ((ViewGroup) images.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        loaded(pager);
        // Dragging left from x 300 to x 20 moves to the next page, from 1 to 2.
        drag(pager, 300, 200, 20, 200);
        assertEquals(2, pager.getCurrentItem());
        loaded(pager);
        // Two drags to the right go back from 2 to 1 and then to 0, and each page must load again.
        for (int i = 1; i >= 0; i--) {
            drag(pager, 20, 200, 300, 200);
            assertEquals(i, pager.getCurrentItem());
            loaded(pager);
        }
    }
}
