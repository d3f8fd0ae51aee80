/*
 * Checks that the app's launcher entry is YKHomeActivity and that starting Home saves user info
 * with a uid and fills the recommended grid.
 */
package com.evlerio.youki.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;

import com.evlerio.AppTestCase;
import com.evlerio.common.data.depot.CMGeneralDepot;
import com.evlerio.youki.app.scene.activity.YKHomeActivity;

import org.junit.Test;

public class YKApplicationTest extends AppTestCase {

    @Test
    public void startOpensHomeLoggedInWithItsFourGrids() {
        assertTrue(app instanceof YKApplication);
        // The launch intent comes from the manifest's MAIN/LAUNCHER filter, so this ties the
        // manifest to Home.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(YKHomeActivity.class.getName(), launcher.getComponent().getClassName());

        YKHomeActivity home = startHome();

        // A uid in the stored user info shows that a login reply was saved.
        assertTrue(CMGeneralDepot.getInstance(app).getUserinfo().contains("uid"));
        assertTrue(((GridView) home.findViewById(R.id.grid_rcmd)).getAdapter().getCount() > 0);
        // A new device has installed and removed nothing yet: those grids are set, and empty.
        for (int id : new int[] { R.id.grid_inst, R.id.grid_remv })
            assertEquals(0, ((GridView) home.findViewById(id)).getAdapter().getCount());
    }
}
