/*
 * Drives the lobby screen: the gadget grid and the instance each cell opens, a lobby block that
 * lists no gadgets, and the left button. That button promotes, hides for review users, becomes the
 * branch button for a branch manager, and shows promote before any login.
 */
package com.evlerio.youki.app.scene.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.evlerio.AppTestCase;
import com.evlerio.common.data.depot.CMGeneralDepot;
import com.evlerio.common.scene.activity.common.branch.CMBRBoardActivity;
import com.evlerio.common.scene.activity.common.branch.CMBRBranchActivity;
import com.evlerio.common.scene.activity.gadget.GGInstActivity;
import com.evlerio.youki.app.R;
import com.evlerio.youki.app.scene.view.YKLobbyView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class YKLobbyActivityTest extends AppTestCase {

    /**
     * Kept so that a test can pause and resume the same lobby.
     */
    private ActivityController<YKLobbyActivity> controller;
    private YKLobbyActivity lobby;

    /**
     * Starts the lobby as a launcher screen and waits until the gadget grid has laid out at least
     * one cell, so getChildAt works.
     */
    private GridView open() {
        controller = Robolectric.buildActivity(YKLobbyActivity.class,
                Intent.makeMainActivity(new ComponentName(app, YKLobbyActivity.class))).setup();
        lobby = controller.get();
        GridView grid = (GridView) lobby.findViewById(R.id.grid_inst);
        idleUntil(() -> grid.getChildCount() > 0);
        return grid;
    }

    /**
     * Idles first so that an asynchronous start is recorded; returns null when none happened.
     */
    private Intent next() {
        idleUntil(() -> true);
        return shadowOf(lobby).getNextStartedActivity();
    }

    @Test
    public void lobbyGadgetCellOpensItsInstance() throws Exception {
        GridView grid = open();
        // The server lists four gadgets, and the second cell is instance 2002.
        assertEquals(4, grid.getAdapter().getCount());
        grid.getChildAt(1).findViewById(R.id.img_cm_grid_icon).performClick();
        Intent inst = next();
        assertEquals(GGInstActivity.class.getName(), inst.getComponent().getClassName());
        assertEquals("2002", inst.getStringExtra("iid"));

        // A lobby block that lists no gadgets empties the grid.
        View view = grid;
        // Climbs from the grid to the YKLobbyView block that contains it, whose content update is
        // tested next.
        while (!(view instanceof YKLobbyView))
            view = (View) view.getParent();
        ((YKLobbyView) view).updateContent(lobby, new JSONObject().put("mbrchid", 0), null);
        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void leftButtonPromotesOrHidesInReview() {
        open();
        assertEquals("推广", lobby.getLeftButton().getText().toString());
        lobby.getLeftButton().performClick();
        assertEquals(CMBRBoardActivity.class.getName(), next().getComponent().getClassName());

        // A review user (ctp 21) coming back to the lobby sees no button.
        CMGeneralDepot.getInstance(app).setValue("ctp", "21");
        // Pausing and resuming runs the lobby's resume path again, which rereads ctp.
        controller.pause().resume();
        assertEquals(View.INVISIBLE, lobby.getLeftButton().getVisibility());
    }

    @Test
    public void branchManagerGetsTheBranchButton() {
        CMGeneralDepot.getInstance(app).setValue("username", "alice");
        CMGeneralDepot.getInstance(app).setValue("password", "123456");
        open();
        // The label turns to 分店 only after alice's login reply arrives, so the test waits for it.
        idleUntil(() -> "分店".equals(lobby.getLeftButton().getText().toString()));
        lobby.getLeftButton().performClick();
        assertEquals(CMBRBranchActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void freshInstallLobbyShowsPromoteBeforeAnyLogin() {
        // No server answers, so no login ever stores ctp.
        CMGeneralDepot.getInstance(app).setValue(CMGeneralDepot.SVRIP, "127.0.0.1:1");
        lobby = Robolectric.buildActivity(YKLobbyActivity.class,
                Intent.makeMainActivity(new ComponentName(app, YKLobbyActivity.class))).setup().get();
        // With no stored ctp the button shows and reads 推广.
        assertEquals(View.VISIBLE, lobby.getLeftButton().getVisibility());
        assertEquals("推广", lobby.getLeftButton().getText().toString());
    }
}
