/*
 * Converts density-independent pixels to pixels by delegating to the base activity's static
 * helper.
 */
package cn.fentanex.framework.utils;

import android.content.Context;

import com.evlerio.common.scene.activity.common.base.CMBaseActivity;

public class DemiUitls {

    public static int dip2px(Context context, float dpValue) {
        return CMBaseActivity.dip2px(context, dpValue);
    }
}
