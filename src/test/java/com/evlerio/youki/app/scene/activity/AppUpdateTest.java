/*
 * Drives the app-update flow. Home starts with a faked version code and the test waits for the
 * update dialog. For an optional update it follows the download through DownloadManager's
 * completion broadcast to the installer intent; for a forced update it checks that the dialog
 * can't be dismissed.
 */
package com.evlerio.youki.app.scene.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.evlerio.AppTestCase;
import com.evlerio.common.scene.helper.common.CMUpdateHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The update check that login runs (CMUpdateHelper), from Home, up to the package installer. */
public class AppUpdateTest extends AppTestCase {

    /** Starts Home as an app of the given version; the server answers older ones with an update. */
    private AlertDialog startAsVersion(int versionCode) {
        // The installed package's versionCode picks which reply the server gives, so it is set
        // before Home starts.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = versionCode;
        Robolectric.buildActivity(YKHomeActivity.class,
                Intent.makeMainActivity(new ComponentName(app, YKHomeActivity.class))).setup();
        // The dialog appears only after the server answers, so the test idles until it exists.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("版本更新", shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    @Test
    public void optionalUpdateDownloadsAndInstalls() {
        // Version 0 gets an optional update: the dialog is cancelable and shows its cancel button.
        AlertDialog dialog = startAsVersion(0);
        assertTrue(shadowOf(dialog).isCancelable());
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> true);
        assertEquals("正在下载新版本", ShadowToast.getTextOfLatestToast());
        // The helper keeps the id of the download it enqueued; the test uses it to find the
        // request and to address the completion broadcast.
        long id = CMUpdateHelper.getDownloadid();
        DownloadManager.Request request = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE))
                .getRequest(id);
        // port is the local test server's port; the apk is served from its /file path.
        assertEquals("http://127.0.0.1:" + port + "/file/app.apk", shadowOf(request).getUri().toString());

        // The request is marked successful before the broadcast, so the completion handler finds a
        // finished download.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // The installer is started from the application context, so the app's queue of started
        // activities is watched, not Home's.
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().endsWith("youki.apk"));
    }

    @Test
    public void forcedUpdateHasNoCancel() {
        // Version -1 gets the forced variant: the dialog is not cancelable and has no negative
        // button.
        AlertDialog dialog = startAsVersion(-1);
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }
}
