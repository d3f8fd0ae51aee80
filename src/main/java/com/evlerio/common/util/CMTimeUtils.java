package com.evlerio.common.util;

/**
 * 时间工具
 */
public class CMTimeUtils {

    /**
     * Current local time as "yyyy-MM-dd HH:mm:ss", text that sorts in time order.
     */
    public static String now() {
        return CMSystemUtils.getFormatTime("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Current Unix time in seconds, as text.
     */
    public static String timestamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
