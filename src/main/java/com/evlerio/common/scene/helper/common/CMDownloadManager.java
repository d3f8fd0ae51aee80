/*
 * Wraps the system DownloadManager as a lazy singleton and hands a finished download to the
 * package installer by its download id.
 */
package com.evlerio.common.scene.helper.common;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

public class CMDownloadManager {

    /**
     * Written by every getInstance call but read only once, when the holder first builds the
     * instance; later contexts do not change the DownloadManager used.
     */
    private static Context sContext;

    public static CMDownloadManager getInstance(Context context) {
        sContext = context;
        return SingletonHolder.INSTANCE;
    }

    private CMDownloadManager() {
        mDownloadManager = (DownloadManager) sContext
                .getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * Reads the download's local URI and opens it as an APK with ACTION_VIEW, where NEW_TASK
     * allows starting from a non-Activity context; an unknown id gives an empty cursor, so nothing
     * launches, and the cursor is closed either way.
     */
    public void installAPP(Context context, long donwloadid) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(donwloadid);
        Cursor cursor = mDownloadManager.query(query);
        if (cursor.moveToFirst()) {
            int columnIndex = cursor
                    .getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
            String apkPath = cursor.getString(columnIndex);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse(apkPath),
                    "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
        cursor.close();
    }

    private DownloadManager mDownloadManager;

    private static class SingletonHolder {
        static final CMDownloadManager INSTANCE = new CMDownloadManager();
    }

}
