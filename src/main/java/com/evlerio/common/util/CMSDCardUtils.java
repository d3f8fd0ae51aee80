package com.evlerio.common.util;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * SD卡工具
 */
public class CMSDCardUtils {

    /**
     * Mount points of removable cards listed in /proc/mounts, without the primary external
     * storage.
     */
    public static List<String> getSDCardPaths() {
        List<String> paths = new ArrayList<String>();
        String primary = Environment.getExternalStorageDirectory().getAbsolutePath();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/mounts"));
            String line;
            while ((line = reader.readLine()) != null) {
                String[] fields = line.split("\\s+");
                if (fields.length < 3) {
                    continue;
                }
                String path = fields[1];
                String type = fields[2];
                if ((type.equals("vfat") || type.equals("exfat") || type.equals("fuse") || type.equals("sdcardfs"))
                        && (path.startsWith("/mnt/") || path.startsWith("/storage/"))
                        && !path.equals(primary) && !paths.contains(path) && new File(path).canRead()) {
                    paths.add(path);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return paths;
    }
}
