/*
 * Builds cache names from a URL plus ordered request parameters, and stores, reads and expires
 * plain-text JSON cache files under those names. getJsonFileName joins the URL, with "://" and "/"
 * removed, to the serialized key/value pairs. saveString, getCacheFile and
 * removeInvaliableFileByHour each append that name to a directory, so the same URL and parameters
 * map to the same file. Reads return an empty string rather than null when the file is missing.
 * Expiry is judged by the file's last-modified time in whole hours.
 */
package cn.fentanex.framework.cache;

import android.app.Activity;

import cn.fentanex.framework.utils.FileUitls;

import com.evlerio.common.lib.OrderJSON.OrderJSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedList;

/**
 * Class Description: Json数据本地化的操作工具类
 * 尽量不要对带信息的文件名作精简，因为这个命名方法也是算法标记的一端。
 ***********************************************************/
public final class JsonUtil {

    /**
     * 获取用于储存缓存数据的JSON文件的路径名
     */
    public static String getJsonFileName(String mURL, OrderJSONObject mOrderJsonObject) {
        return formatURL(mURL) + serialParam(mOrderJsonObject);
    }

    /**
     * 把传进来的参数解析成字串(用于建立文件名)
     */
    private static String serialParam(OrderJSONObject mOrderJsonObject) {
        StringBuilder mBuilder = new StringBuilder();
        LinkedList<String> keyList = mOrderJsonObject.getKeys();
        LinkedList<Object> vallist = mOrderJsonObject.getValues();
        // Each key is written directly followed by its value, with a dot between pairs but none
        // after the last one. Keys and values are paired by index, so both lists must be the same
        // length. Empty params give an empty string, which leaves only the formatted URL.
        for (int i = 0, j = keyList.size(); i < j; ++i) {
            if (i == (j - 1)) {
                mBuilder.append(keyList.get(i)).append(vallist.get(i));
            } else {
                mBuilder.append(keyList.get(i)).append(vallist.get(i)).append(".");
            }
        }
        return mBuilder.toString();
    }

    /**
     * 格式化URL字符串 (用于建立文件名)，去掉 "://" 和 "/"
     */
    private static String formatURL(String url) {
        // Only "://" and "/" are removed; characters such as '?', '&', '=' or a port's ':' stay in
        // the name as they are.
        return url.replace("://", "").replace("/", "");
    }

    /**
     * 把字串写到指定目录中。直接使用该函数的返回值作为是否写入的判定标准。
     */
    public static boolean saveString(String datapath, String url, OrderJSONObject param, String info) {
        // 判断是否存在
        String mPathURL = datapath + JsonUtil.getJsonFileName(url, param);
        boolean bRet = true;
        File file = new File(mPathURL);
        FileWriter dw = null;
        try {
            // createNewFile runs only when the file is missing. FileWriter then truncates and
            // rewrites any existing file, so each save replaces the whole cached string.
            if (!file.exists()) {
                file.createNewFile();
            }
            dw = new FileWriter(mPathURL);
            dw.write(info);
            bRet = true;
        } catch (IOException e1) {
            e1.printStackTrace();
            if (dw != null) {
                try {
                    dw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }
        // Closing is what flushes the written characters into the file.
        if (dw != null) {
            try {
                dw.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return bRet;
    }

    /**
     * 从本地化的json文件中读出存储到本地的String数据。
     */
    public static String readString(String mFileName) {
        File file = new File(mFileName);
        // A missing file yields an empty string, the same as an empty file, so callers treat
        // length zero as "no cache".
        if (!file.exists()) {
            return "";
        }
        FileReader fr = null;
        String chunk = "";
        // Reads in 1024-char chunks; for example, a 2500-char file takes reads of 1024, 1024 and
        // 452 before read returns -1.
        char[] buf = new char[1024];
        StringBuilder mBuilder = new StringBuilder();
        try {
            fr = new FileReader(file);
            int len;
            while ((len = fr.read(buf)) > 0) {
                chunk = String.valueOf(buf, 0, len);
                mBuilder.append(chunk);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (fr != null) {
            try {
                fr.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return mBuilder.toString();
    }

    /**
     * 根据传入的时间 清理文件
     *
     * @param mContext
     * @param iOverTimeValue 过期时间距离，最小单位为“小时”
     * @param url
     * @param jparam         请求参数，用于生成Json文件名
     * @return 文件存在且未过期时返回true
     */
    public static boolean removeInvaliableFileByHour(Activity mContext, final int iOverTimeValue, String url, OrderJSONObject jparam) {
        boolean bRet = false;
        // When the SD card check fails, false is returned, as if no valid file existed.
        if (FileUitls.existSDCard()) {
            File file = getCacheFile(mContext, url, jparam);
            if (file.exists()) {
                long mLastModified = file.lastModified();
                long nowTime = System.currentTimeMillis();
                // The hour distance is absolute and truncated. With iOverTimeValue 2, a file 1h59m
                // old is kept and true is returned, while one 2h old is deleted and false is
                // returned. With 0, any existing file is deleted.
                if (DefineAPI.getCalendarHourDistance(nowTime, mLastModified) >= iOverTimeValue) {
                    file.delete();
                    bRet = false;
                } else {
                    bRet = true;
                }
            }

        }
        return bRet;
    }

    /**
     * 使缓存失效，目前始终返回false
     */
    public static boolean cacheInvalidate(Activity mContext, String url, OrderJSONObject jparam) {
        return false;
    }

    /**
     * 获取Json文件存储的File对象。
     */
    public static File getCacheFile(Activity mContext, String url, OrderJSONObject jparam) {
        // The directory is the SD base path plus the configured datapath property, created with
        // its parents if missing. The returned File itself may not exist yet.
        String basePath = FileUitls.getBaseSDPath() + PropertiesUtil.getProperti(mContext, PropertiConf.DATAPATH);
        File baseFile = new File(basePath);
        if (!baseFile.exists())
            baseFile.mkdirs();
        String mPathURL = basePath + JsonUtil.getJsonFileName(url, jparam);
        return new File(mPathURL);
    }

}
