package cn.fentanex.framework.cache;

import android.content.Context;

import java.util.Properties;

/**
 * Configuration values by the keys of PropertiConf. Paths are relative to the SD base path and end
 * with "/", as callers append file names directly.
 */
public class PropertiesUtil {
    private static final Properties sProperties = new Properties();

    static {
        sProperties.setProperty(PropertiConf.PTREETIME, "24");
        sProperties.setProperty(PropertiConf.APKPATH, "evlerio/apk/");
        sProperties.setProperty(PropertiConf.DATAPATH, "evlerio/data/");
        sProperties.setProperty(PropertiConf.MYSHOP_BACK_HEIGHT, "200");
        sProperties.setProperty(PropertiConf.MYSHOP_BACK_WIDTH, "480");
        sProperties.setProperty(PropertiConf.MYSHOP_BACK_HEIGHT_BLUR_Y, "100");
        sProperties.setProperty(PropertiConf.LOG_RECORD_PATH, "evlerio/log/");
    }

    public static String getProperti(Context context, String key) {
        return sProperties.getProperty(key);
    }
}
