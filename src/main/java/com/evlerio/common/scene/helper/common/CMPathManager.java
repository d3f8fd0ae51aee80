/*
 * Resolves per-scene working directories under a shared root, creating them on demand, and
 * separately locates a secondary storage volume. getDefault maps a scene and directory type to a
 * relative path, and getExternal prefixes it with a root chosen once from external storage or
 * app-private files and cached in mRootPath.
 */
package com.evlerio.common.scene.helper.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.evlerio.common.define.CMDefine;
import com.evlerio.common.util.CMSDCardUtils;

import java.io.File;
import java.util.List;

public class CMPathManager {

    public static final String DIR_ROOT = "evlerio/";

    public static final String DIR_DOWNLOAD = "download/";

    public static final String DIR_CACHE = "cache/";

    public static Context sContext;

    public static String mRootPath = "";

    /**
     * CACHE ignores the scene, so all scenes share one cache directory; for SS_COMMON with
     * DOWNLOAD the relative path is evlerio/common/download/.
     */
    public static String getDefault(Context context, int scence, DIRTYPE dirtype) {
        sContext = context;
        String workdir = "";
        switch (dirtype) {
            case ROOT:
                workdir = getExternal(context, DIR_ROOT + getSubset(scence));
                break;
            case DOWNLOAD:
                workdir = getExternal(context, DIR_ROOT + getSubset(scence) + DIR_DOWNLOAD);
                break;
            case CACHE:
                workdir = getExternal(context, DIR_ROOT + DIR_CACHE);
                break;
        }
        return workdir;
    }

    /**
     * Any scene other than the three known constants yields an empty subset, so its paths fall
     * back to the evlerio/ level.
     */
    public static String getSubset(int scence) {
        String subset = "";
        switch (scence) {
            case CMDefine.SS_COMMON:
                subset = "common/";
                break;
            case CMDefine.SS_GADGET:
                subset = "gadget/";
                break;
            case CMDefine.SS_YOUKI:
                subset = "youki/";
                break;
        }
        return subset;
    }

    public enum DIRTYPE {
        ROOT, DOWNLOAD, CACHE
    }

    private static String getExternal(Context context, String dirs) {

        // The root is chosen only while unset or shorter than five characters and then stays fixed
        // even if storage is mounted or removed later; with root /storage/emulated/0 and gadget
        // ROOT the result is /storage/emulated/0/evlerio/gadget/.
        if (mRootPath == null || mRootPath.length() < 5) {
            if (mountExternal()) {
                mRootPath = Environment.getExternalStorageDirectory().getPath();
            } else {
                mRootPath = context.getFilesDir().getPath();
            }
        }

        String dirPath = mRootPath + File.separator + dirs;
        File dirFile = new File(dirPath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }

        return dirPath;
    }

    private static boolean mountExternal() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取外置存储卡的目录，取不到时返回 null
     */
    public static String getExternalStorage(Context context) {
        String path = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            path = getExternalDir(context);
        } else {
            // Before KitKat the first path reported by CMSDCardUtils is used, with a trailing
            // separator added.
            List<String> paths = CMSDCardUtils.getSDCardPaths();
            if (paths != null && paths.size() > 0) {
                path = paths.get(0) + File.separator;
            }
        }
        return path;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static String getExternalDir(Context context) {
        File[] files = context.getExternalFilesDirs(Environment.DIRECTORY_DOWNLOADS);
        String path = null;
        // Index 0 is primary shared storage, so index 1 is the first secondary volume; its entry
        // is null when that volume is unavailable.
        if (files.length > 1 && files[1] != null) {
            path = files[1].toString() + File.separator;
        } else {
            path = null;
        }
        return path;
    }
}
