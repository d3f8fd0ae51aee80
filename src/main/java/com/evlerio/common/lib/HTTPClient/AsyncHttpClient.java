/*
 * Each get or post becomes a Request that is recorded in mRequests and run on a shared thread
 * pool. The worker opens a connection, writes any form body, reads the whole response into memory,
 * parses it as JSON and posts the result to the main looper. Locking on mRequests orders a cancel
 * against the check made after connecting and against the delivery, which removes the request from
 * the list.
 */
package com.evlerio.common.lib.HTTPClient;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends requests on background threads and hands each outcome, exactly once, to its handler on the
 * main thread. cancelRequests drops every request of this client that has not been answered yet.
 */
public class AsyncHttpClient {
    /**
     * Static, so every client shares one pool; a cached pool adds a thread for each concurrent
     * request with no upper bound.
     */
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Request> mRequests = new ArrayList<Request>();
    /**
     * In milliseconds. Each Request copies this value when it is created, so setTimeout does not
     * change requests that are already submitted.
     */
    private int mTimeout = 10 * 1000;

    public void setTimeout(int timeout) {
        mTimeout = timeout;
    }

    public void get(String url, RequestParams params, JSONResponseHandler handler) {
        // Example: if getParamString returns "y=2", the url "a?x=1" becomes "a?x=1&y=2" and "a"
        // becomes "a?y=2".
        submit(new Request(url + (url.contains("?") ? "&" : "?") + params.getParamString(), null, handler));
    }

    public void post(String url, RequestParams params, JSONResponseHandler handler) {
        submit(new Request(url, params.getParamString(), handler));
    }

    /**
     * Every pending request of this client is cancelled, whatever context is given; with
     * mayInterruptIfRunning the open connections are closed too.
     */
    public void cancelRequests(Context context, boolean mayInterruptIfRunning) {
        synchronized (mRequests) {
            for (Request r : mRequests) {
                // A worker checks this flag before connecting, again after connecting, and once
                // more on the main thread before it delivers.
                r.cancelled = true;
                HttpURLConnection conn = r.conn;
                if (mayInterruptIfRunning && conn != null) conn.disconnect();
            }
            // Cleared so that cancelled requests are forgotten; their pending deliveries see the
            // flag and return without calling the handler.
            mRequests.clear();
        }
    }

    private void submit(Request request) {
        synchronized (mRequests) {
            mRequests.add(request);
        }
        sExecutor.execute(request);
    }

    private class Request implements Runnable {
        private final String mUrl, mBody;
        private final JSONResponseHandler mResponseHandler;
        private final int mTimeoutMillis = mTimeout;
        volatile boolean cancelled;
        /**
         * Volatile so that cancelRequests on another thread sees the connection as soon as it is
         * assigned.
         */
        volatile HttpURLConnection conn;

        Request(String url, String body, JSONResponseHandler handler) {
            mUrl = url;
            mBody = body;
            mResponseHandler = handler;
        }

        @Override
        public void run() {
            if (cancelled) return;
            JSONObject json = null;
            Throwable error = null;
            try {
                conn = (HttpURLConnection) new URL(mUrl).openConnection();
                conn.setConnectTimeout(mTimeoutMillis);
                conn.setReadTimeout(mTimeoutMillis);
                if (mBody != null) {
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(mBody.getBytes("UTF-8"));
                    out.close();
                }
                // A cancel that came while the socket was still opening could not close it; under the
                // lock, a later cancel sees the opened connection.
                conn.connect();
                synchronized (mRequests) {
                    if (cancelled) return;
                }
                int code = conn.getResponseCode();
                // For codes of 400 and above the error stream is read, which may be null, and in
                // that case the body stays empty.
                InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                if (in != null) {
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) != -1; ) body.write(buf, 0, n);
                    in.close();
                }
                try {
                    // An empty or non-JSON body leaves json null and sets error to the parse
                    // exception.
                    json = new JSONObject(body.toString("UTF-8"));
                } catch (JSONException e) {
                    error = e;
                }
                // Any non-2xx code overrides the parse error, so onFailure receives the HTTP error
                // together with whatever JSON was parsed, for example a 404 that has a JSON error
                // body.
                if (code / 100 != 2) error = new IOException("HTTP " + code);
            } catch (Exception e) {
                error = e;
            } finally {
                if (conn != null) conn.disconnect();
            }
            // Still reached when a cancel arrives during the read, because the flag is checked
            // again on the main thread.
            deliver(json, error);
        }

        private void deliver(final JSONObject json, final Throwable error) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (mRequests) {
                        // Checked under the same lock that cancelRequests holds, so the handler
                        // never runs for a request cancelled before this point. Once the request
                        // is removed, a later cancel no longer reaches it.
                        if (cancelled) return;
                        mRequests.remove(Request.this);
                    }
                    if (error == null) {
                        mResponseHandler.onSuccess(json);
                    } else {
                        mResponseHandler.onFailure(error, json);
                    }
                }
            });
        }
    }
}
