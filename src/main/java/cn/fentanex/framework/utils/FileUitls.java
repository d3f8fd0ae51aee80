/*
 * Reads external storage state: the root path with a trailing slash, and whether the medium is
 * currently mounted.
 */
package cn.fentanex.framework.utils;

import android.os.Environment;

public class FileUitls {

    /**
     * The external storage root, ending with "/".
     */
    public static String getBaseSDPath() {
        return Environment.getExternalStorageDirectory().getPath() + "/";
    }

    public static boolean existSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
