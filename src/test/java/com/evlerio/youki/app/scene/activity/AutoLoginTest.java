/*
 * Checks auto login from stored credentials. Each of the five top-level screens logs in by itself
 * and stores uid 1. A wrong stored password shows the server's error toast, leaves the user logged
 * out and leaves Home's new-games grid with no adapter.
 */
package com.evlerio.youki.app.scene.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.GridView;

import com.evlerio.AppTestCase;
import com.evlerio.common.data.depot.CMGeneralDepot;
import com.evlerio.common.data.manager.common.CMUser;
import com.evlerio.youki.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** CMUser.login, as each top-level screen starts it, with a stored username and password. */
public class AutoLoginTest extends AppTestCase {

    /**
     * Stores username alice with the given password in the general depot, where login reads them.
     */
    private void store(String password) {
        CMGeneralDepot.getInstance(app).setValue("username", "alice");
        CMGeneralDepot.getInstance(app).setValue("password", password);
    }

    @Test
    public void everyTopLevelScreenLogsInWithTheStoredPassword() {
        store("123456");
        for (Class<? extends Activity> screen : new Class[] { YKHomeActivity.class, YKRecentActivity.class,
                YKMallActivity.class, YKLobbyActivity.class, YKSaloonActivity.class }) {
            // Clearing the login flag and the uid before each screen makes every screen prove its
            // own login instead of reusing the previous one.
            CMUser.setLogin(false);
            CMGeneralDepot.getInstance(app).setValue("uid", null);
            Robolectric.buildActivity(screen, Intent.makeMainActivity(new ComponentName(app, screen))).setup();
            idleUntil(() -> CMUser.isLogin());
            // The screen's class name is the failure message, so a failing screen is named.
            assertEquals(screen.getName(), "1", CMGeneralDepot.getInstance(app).getValue("uid"));
        }
    }

    @Test
    public void wrongStoredPasswordShowsTheMessageAndLeavesTheScreenEmpty() {
        store("654321");
        YKHomeActivity home = Robolectric.buildActivity(YKHomeActivity.class,
                Intent.makeMainActivity(new ComponentName(app, YKHomeActivity.class))).setup().get();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(CMUser.isLogin());
        // The adapter is absent, not merely empty, because the grid is filled only after a
        // successful login.
        assertNull(((GridView) home.findViewById(R.id.grid_come)).getAdapter());
    }
}
