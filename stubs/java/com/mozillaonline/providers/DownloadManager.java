/*
 * Stand-in for com.mozillaonline.providers.DownloadManager, an outside download library that no
 * registry serves. Only the members the app uses. It does the download itself: HTTP to the
 * destination file on one background thread, a status table kept in memory for the life of the
 * process, pause/resume, change notices on CONTENT_URI and the DOWNLOAD_COMPLETE broadcast with
 * "extra_download_id" when a download ends.
 */
package com.mozillaonline.providers;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {

    public static final Uri CONTENT_URI = Uri.parse("content://com.mozillaonline.downloads/my_downloads");

    /**
     * These five values match the status constants of the platform DownloadManager. STATUS_REMOVED
     * is the stub's own value, and query never shows it, because remove() takes the download out
     * of sDownloads before setting it.
     */
    private static final int STATUS_PENDING = 1;
    private static final int STATUS_RUNNING = 2;
    private static final int STATUS_PAUSED = 4;
    private static final int STATUS_SUCCESSFUL = 8;
    private static final int STATUS_FAILED = 16;
    private static final int STATUS_REMOVED = 0;

    private static final String[] COLUMNS = { "_id", "uri", "local_uri", "status", "reason", "bytes_so_far", "total_size" };

    private static final Map<Long, Download> sDownloads = new LinkedHashMap<Long, Download>();
    /**
     * A single thread runs every download in the process, so a second enqueued download starts
     * only after the one ahead of it ends, is paused or is removed.
     */
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static long sNextId = 1;

    private final ContentResolver mResolver;
    private final String mPackageName;

    public DownloadManager(ContentResolver resolver, String packageName) {
        mResolver = resolver;
        mPackageName = packageName;
    }

    public static class Request {
        private final Uri mUri;
        private Uri mDestination;

        public Request(Uri uri) {
            mUri = uri;
        }

        public Request setDestinationUri(Uri uri) {
            mDestination = uri;
            return this;
        }

        /** Ignored: any network is used. */
        public Request setAllowedNetworkTypes(int flags) {
            return this;
        }

        /** Ignored: the stand-in shows no notification. */
        public Request setShowRunningNotification(boolean show) {
            return this;
        }

        /** Ignored: the stand-in has no downloads UI. */
        public Request setVisibleInDownloadsUi(boolean visible) {
            return this;
        }
    }

    public static class Query {
        private long[] mIds;

        public Query setFilterById(long... ids) {
            mIds = ids;
            return this;
        }
    }

    private static class Download {
        long id;
        String uri;
        File file;
        int status = STATUS_PENDING;
        int reason;
        long bytes;
        long total = -1;
        ContentResolver resolver;
        String packageName;
    }

    public long enqueue(Request request) {
        Download d = new Download();
        d.uri = request.mUri.toString();
        d.file = new File(request.mDestination.getPath());
        d.resolver = mResolver;
        d.packageName = mPackageName;
        synchronized (sDownloads) {
            d.id = sNextId++;
            sDownloads.put(d.id, d);
        }
        start(d);
        return d.id;
    }

    public Cursor query(Query query) {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        List<Download> rows = new ArrayList<Download>();
        synchronized (sDownloads) {
            if (query.mIds == null) {
                rows.addAll(sDownloads.values());
            } else {
                for (long id : query.mIds) {
                    if (sDownloads.containsKey(id)) rows.add(sDownloads.get(id));
                }
            }
        }
        for (Download d : rows) {
            synchronized (d) {
                cursor.addRow(new Object[] { d.id, d.uri, Uri.fromFile(d.file).toString(), d.status, d.reason, d.bytes, d.total });
            }
        }
        return cursor;
    }

    public void pauseDownload(long id) {
        Download d = get(id);
        if (d == null) return;
        synchronized (d) {
            if (d.status != STATUS_PENDING && d.status != STATUS_RUNNING) return;
            d.status = STATUS_PAUSED;
        }
        notifyChange(d);
    }

    public void resumeDownload(long id) {
        Download d = get(id);
        if (d == null) return;
        synchronized (d) {
            if (d.status != STATUS_PAUSED) return;
            d.status = STATUS_PENDING;
        }
        start(d);
    }

    public int remove(long... ids) {
        int count = 0;
        for (long id : ids) {
            Download d;
            synchronized (sDownloads) {
                d = sDownloads.remove(id);
            }
            if (d == null) continue;
            synchronized (d) {
                d.status = STATUS_REMOVED;
                d.file.delete();
            }
            notifyChange(d);
            count++;
        }
        return count;
    }

    private static Download get(long id) {
        synchronized (sDownloads) {
            return sDownloads.get(id);
        }
    }

    private static void start(final Download d) {
        notifyChange(d);
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                download(d);
            }
        });
    }

    /** Runs on the download thread; stops as soon as the download is paused or removed. */
    private static void download(Download d) {
        long offset;
        synchronized (d) {
            if (d.status != STATUS_PENDING) return;
            d.status = STATUS_RUNNING;
            offset = d.bytes;
        }
        notifyChange(d);
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            conn = (HttpURLConnection) new URL(d.uri).openConnection();
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            if (offset > 0) conn.setRequestProperty("Range", "bytes=" + offset + "-");
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                end(d, STATUS_FAILED, code);
                return;
            }
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            int length = conn.getContentLength();
            synchronized (d) {
                if (!append) d.bytes = 0;
                d.total = length < 0 ? -1 : d.bytes + length;
            }
            d.file.getParentFile().mkdirs();
            in = conn.getInputStream();
            out = new FileOutputStream(d.file, append);
            byte[] buffer = new byte[8192];
            long noticed = 0;
            int count;
            while ((count = in.read(buffer)) != -1) {
                synchronized (d) {
                    if (d.status != STATUS_RUNNING) return;
                    out.write(buffer, 0, count);
                    d.bytes += count;
                }
                if (System.currentTimeMillis() - noticed > 500) {
                    noticed = System.currentTimeMillis();
                    notifyChange(d);
                }
            }
            out.flush();
            synchronized (d) {
                if (d.total < 0) d.total = d.bytes;
            }
            end(d, STATUS_SUCCESSFUL, 0);
        } catch (IOException e) {
            // Any I/O error, including the 20-second connect or read timeout, fails the download
            // at once with reason 0. The platform DownloadManager instead waits and retries on
            // network errors and reports failures with its ERROR_ codes.
            end(d, STATUS_FAILED, 0);
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (conn != null) conn.disconnect();
        }
    }

    /** Sets the final status of a running download and broadcasts DOWNLOAD_COMPLETE. */
    private static void end(final Download d, int status, int reason) {
        synchronized (d) {
            if (d.status != STATUS_RUNNING) return;
            d.status = status;
            d.reason = reason;
        }
        notifyChange(d);
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                Context context = currentApplication();
                if (context != null) {
                    Intent intent = new Intent("android.intent.action.DOWNLOAD_COMPLETE");
                    intent.setPackage(d.packageName);
                    intent.putExtra("extra_download_id", d.id);
                    context.sendBroadcast(intent);
                }
            }
        });
    }

    private static void notifyChange(final Download d) {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                d.resolver.notifyChange(CONTENT_URI, null);
            }
        });
    }

    /** The process's Application: the constructor gets no Context to broadcast with. */
    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
