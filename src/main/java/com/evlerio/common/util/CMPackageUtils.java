package com.evlerio.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用包工具
 */
public class CMPackageUtils {

    /**
     * Package names of all installed packages.
     */
    public static List<String> getInstalledList(Context context) {
        List<String> list = new ArrayList<String>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            list.add(info.packageName);
        }
        return list;
    }

    /**
     * Package name of an APK file, null when it cannot be read.
     */
    public static String getPackageName(Context context, String apkPath) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        return info != null ? info.packageName : null;
    }
}
