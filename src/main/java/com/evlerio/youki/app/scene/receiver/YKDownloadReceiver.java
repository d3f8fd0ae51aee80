/*
 * On each broadcast, reads the download id and decides whether that download should be installed.
 * The id is checked first against the bundled provider's DownloadManager and then against the
 * system DownloadManager. A success in the bundled one goes to YKDistDownloadManager. A success in
 * the system one is installed by CMDownloadManager only when it matches CMUpdateHelper's recorded
 * id. Both checks query by id, read the status, log status and reason for anything but success,
 * and close the cursor.
 */
package com.evlerio.youki.app.scene.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.evlerio.common.scene.helper.common.CMDownloadManager;
import com.evlerio.common.scene.helper.common.CMUpdateHelper;
import com.evlerio.common.scene.helper.youki.YKDistDownloadManager;
import com.mozillaonline.providers.DownloadManager;

public class YKDownloadReceiver extends BroadcastReceiver {
    private static final String TAG = "YKDownloadReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra gives -1, which is passed to both queries unchanged.
        long downloadId = intent.getLongExtra(
                "extra_download_id", -1);
        
        // The system manager is consulted only when the bundled check returns false, so an id that
        // succeeded in both goes only to YKDistDownloadManager.
        if (inDownloader(context, downloadId)) {
            YKDistDownloadManager downloadManager = YKDistDownloadManager.getInstance(context);
            downloadManager.install(context, downloadId);
        } else if (inSystem(context, downloadId)) {
            long updateDownloadId = CMUpdateHelper.getDownloadid();
            // Only the download whose id equals CMUpdateHelper's recorded id is installed; other
            // successful system downloads are ignored.
            if(downloadId == updateDownloadId) {
                CMDownloadManager downloadManager = CMDownloadManager.getInstance(context);
                downloadManager.installAPP(context, downloadId);
            }
        }
    }

    private boolean inDownloader(Context context, long downloadId) {
        boolean success = false;
        
        Log.d(TAG, "Checking download status for id: " + downloadId);
        
        // Built from this app's content resolver and package name, then queried by id like the
        // system manager below.
        DownloadManager downloadManager = new DownloadManager(context.getContentResolver(), context.getPackageName());
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        // No row for the id leaves the result false.
        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex("status");
            int status = cursor.getInt(columnIndex);
            // Only status 8 counts as done; any other status logs its reason and returns false.
            if (status == 8) {
                Log.d(TAG, "File downloaded.");
                success = true;
            } else {
                columnIndex = cursor.getColumnIndex("reason");
                int reason = cursor.getInt(columnIndex);
                
                Log.d(TAG, "Download failed, status [" + status + "] reason [" + reason + "]");
            }
        }
        // Closed whether or not a row was found.
        cursor.close();
        
        return success;
    }
    
    private boolean inSystem(Context context, long downloadId) {
        boolean success = false;
                
        android.app.DownloadManager downloadManager = (android.app.DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        android.app.DownloadManager.Query query = new android.app.DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex(android.app.DownloadManager.COLUMN_STATUS);
            int status = cursor.getInt(columnIndex);
            // Same check as inDownloader, using the platform column names and STATUS_SUCCESSFUL.
            if (status == android.app.DownloadManager.STATUS_SUCCESSFUL) {
                Log.d(TAG, "File downloaded.");
                success = true;
            } else {
                columnIndex = cursor.getColumnIndex(android.app.DownloadManager.COLUMN_REASON);
                int reason = cursor.getInt(columnIndex);
                
                Log.d(TAG, "Download failed, status [" + status + "] reason [" + reason + "]");
            }
        }
        cursor.close();
        
        return success;
    }
}
