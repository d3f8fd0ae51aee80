/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics), which no Maven registry serves as a jar:
 * it measured page time; here it records nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
