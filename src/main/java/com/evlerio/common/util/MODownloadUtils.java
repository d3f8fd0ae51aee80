package com.evlerio.common.util;

import android.database.Cursor;
import android.net.Uri;

import com.mozillaonline.providers.DownloadManager;

/**
 * 下载进度工具 over the download manager
 */
public class MODownloadUtils {

    /** The download manager's content URI; it notifies changes there. */
    public static Uri CONTENT_URI = DownloadManager.CONTENT_URI;

    private DownloadManager mDownloadManager;

    public MODownloadUtils(DownloadManager downloadManager) {
        mDownloadManager = downloadManager;
    }

    /**
     * {bytes so far, total bytes, status} of a download; {0, 0, 0} when there is no such download.
     */
    public int[] getBytesAndStatus(long downloadId) {
        int[] result = new int[] { 0, 0, 0 };
        Cursor c = mDownloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
        try {
            if (c.moveToFirst()) {
                result[0] = c.getInt(c.getColumnIndex("bytes_so_far"));
                result[1] = c.getInt(c.getColumnIndex("total_size"));
                result[2] = c.getInt(c.getColumnIndex("status"));
            }
        } finally {
            c.close();
        }
        return result;
    }
}
