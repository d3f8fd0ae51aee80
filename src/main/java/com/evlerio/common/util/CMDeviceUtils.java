package com.evlerio.common.util;

import android.content.Context;

import java.security.MessageDigest;
import java.util.UUID;

/**
 * 设备标识工具
 */
public class CMDeviceUtils {

    /**
     * A new random id; the caller keeps it once made.
     */
    public static String getUUID(Context context) {
        return UUID.randomUUID().toString();
    }

    /**
     * Equipment id: SHA-1 hex (40 characters) of the device's IMEI, MAC addresses and Android id,
     * or of a random UUID when none of them can be read.
     */
    public static String getUEID(Context context) {
        StringBuilder ids = new StringBuilder();
        String[] parts = { CMSystemUtils.getIMEI(context), CMSystemUtils.getWiFiMACAddr(context),
                CMSystemUtils.getEtherMACAddr(), getAndroidID(context) };
        for (String part : parts) {
            if (part != null) {
                ids.append(part);
            }
        }
        if (ids.length() == 0) {
            ids.append(UUID.randomUUID().toString());
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(ids.toString().getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getAndroidID(Context context) {
        return new CMSystemUtils().getAndroidId(context);
    }
}
