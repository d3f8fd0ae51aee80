/*
 * Writes info and error messages under one fixed tag, and logs a Throwable with its full stack
 * trace.
 */
package cn.fentanex.framework.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "fentanex";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(Throwable e) {
        Log.e(TAG, Log.getStackTraceString(e));
    }
}
