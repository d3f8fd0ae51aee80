/*
 * download() taps the download action on YKGameActivity for a gid, then checks the install intent,
 * the file on disk and the package name stored in YKDistDownloadTable. reportState() reads a
 * package's row in YKPackageReportTable and gives 0 when there is none. The first test also
 * expects the home navigation bar's last child to become visible after a download, once the home
 * screen is paused and resumed.
 */
package com.evlerio.youki.app.scene.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;

import com.evlerio.AppTestCase;
import com.evlerio.common.data.bean.youki.YKDistDownloadBean;
import com.evlerio.common.data.bean.youki.YKDistReportBean;
import com.evlerio.common.data.db.youki.YKDistDownloadTable;
import com.evlerio.common.data.db.youki.YKPackageReportTable;
import com.evlerio.common.data.manager.common.CMUser;
import com.evlerio.common.scene.activity.youki.YKGameActivity;
import com.evlerio.common.scene.helper.common.CMPathManager;
import com.evlerio.youki.app.R;
import com.evlerio.youki.app.scene.activity.YKHomeActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** A queued dist downloads to its file; DOWNLOAD_COMPLETE installs it and reports it. */
public class YKDownloadReceiverTest extends AppTestCase {

    /** Taps the game's download action and waits until the receiver has installed the dist. */
    private YKDistDownloadBean download(String gid, int did, String pkg) {
        // The device's package parser: the backend's file is no real package.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // The file is named after the did under the app's download directory, e.g. 100001.apk for
        // did 100001. The archive info is registered for that exact path, so the package name the
        // app reads comes from here.
        String path = CMPathManager.getDefault(app, 10, CMPathManager.DIRTYPE.DOWNLOAD) + did + ".apk";
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(path, info);

        YKGameActivity game = Robolectric.buildActivity(YKGameActivity.class,
                new Intent(app, YKGameActivity.class).putExtra("gid", gid)).setup().get();
        View action = game.findViewById(com.evlerio.common.R.id.txt_nav_action);
        idleUntil(() -> action.getVisibility() == View.VISIBLE);
        action.performClick();
        YKDistDownloadTable table = YKDistDownloadTable.getInstance(app);
        // getDistByDid gives null until the did is recorded, so the wait checks for a row before
        // reading its state of 22.
        idleUntil(() -> table.getDistByDid(did) != null && table.getDistByDid(did).getState() == 22);

        // The install start is looked for on the application's shadow, not on the game activity's.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.fromFile(new File(path)), install.getData());
        // Requiring more than 1000 bytes shows a body was written, not merely that the file was
        // created.
        assertTrue(new File(path).length() > 1000);
        assertEquals(pkg, table.getDistByDid(did).getIdentifier());
        return table.getDistByDid(did);
    }

    private int reportState(String pkg) {
        YKDistReportBean report = YKPackageReportTable.getInstance(app).getDist(new YKDistReportBean(31, pkg, ""));
        // With no report row yet this gives 0, so the waits below simply keep going until the
        // expected state appears.
        return report == null ? 0 : report.getState();
    }

    @Test
    public void completedDownloadIsInstalledAndReported() {
        ActivityController<YKHomeActivity> home = Robolectric.buildActivity(YKHomeActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        // A logged-in user is needed before the bubble is checked.
        idleUntil(CMUser::isLogin);
        RelativeLayout nav = (RelativeLayout) home.get().findViewById(R.id.layout_navi_bar_main);
        // The bubble is taken to be the nav bar's last child. It must start invisible and become
        // visible only after the pause and resume below.
        View bubble = nav.getChildAt(nav.getChildCount() - 1);
        assertEquals(View.INVISIBLE, bubble.getVisibility());

        download("1001", 100001, "org.sample.starvoyage");
        idleUntil(() -> reportState("org.sample.starvoyage") == 22);
        home.pause().resume();
        assertEquals(View.VISIBLE, bubble.getVisibility());
    }

    @Test
    public void reportTheServerRefusedIsKeptForRetry() {
        download("1002", 100002, "org.sample.candypop");
        // This download uses gid 1002 and its package, which is the case expected to settle at
        // report state 11 instead of 22.
        idleUntil(() -> reportState("org.sample.candypop") == 11);
    }
}
