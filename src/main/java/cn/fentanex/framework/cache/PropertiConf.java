/*
 * Defines the string keys passed to PropertiesUtil.getProperti. DATAPATH is the one the cache code
 * reads, giving the folder under the SD base path that holds the JSON cache files.
 */
package cn.fentanex.framework.cache;

/**
 * Class Description: 配置项的键名
 ***********************************************************/
public class PropertiConf {
    public static final String PTREETIME = "ptreetime";
    public static final String APKPATH = "apkpath";
    public static final String DATAPATH = "datapath";
    public static final String MYSHOP_BACK_HEIGHT = "myshop_back_height";
    public static final String MYSHOP_BACK_WIDTH = "myshop_back_width";
    public static final String MYSHOP_BACK_HEIGHT_BLUR_Y = "myshop_back_height_blur_y";
    /**
     * 存储运行日志的路径。
     */
    public static final String LOG_RECORD_PATH = "logpath";
}
