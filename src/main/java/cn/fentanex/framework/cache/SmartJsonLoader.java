/*
 * Caches JSON responses as files under the SD base path plus the configured datapath, one file per
 * URL-and-parameters name from JsonUtil. fetch and fetchInThread read a file and parse it, and
 * save writes the object's text through JsonUtil.saveString. delete removes a single cache file,
 * and deleteUnvaliableFilesInDir removes expired files from a directory. encodeJson and decodeJson
 * sit between the JSON text and the file on write and read, and both return their input as is. The
 * async read reports only a successful parse, through the listener set beforehand.
 */
package cn.fentanex.framework.cache;

import android.content.Context;

import cn.fentanex.framework.utils.FileUitls;

import com.evlerio.common.lib.OrderJSON.OrderJSONObject;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基于本地文件缓存的Json数据加载。
 */
public class SmartJsonLoader implements SmartJsonImplement {
    public interface OnFetchFinishListener {
        void onFinish(JSONObject json);
    }

    /**
     * This field is read on the background thread started by fetchInThread, so it must be set
     * before that call for the result to arrive. A null listener drops the result.
     */
    private OnFetchFinishListener onFetchFinishListener;
    private Context mContext;

    public SmartJsonLoader(Context context) {
        super();
        mContext = context;

    }

    public void setOnFetchFinishListener(OnFetchFinishListener onFetchFinishListener) {
        this.onFetchFinishListener = onFetchFinishListener;
    }

    private final static boolean ENCRYPT = false;

    /**
     * 写入前的编码处理，目前原样返回
     */
    private String encodeJson(String str) {
        return str;
    }

    /**
     * 读取后的解码处理，目前原样返回
     */
    private String decodeJson(String str) {
        return str;
    }

    /**
     * 取得Json文件数据
     */
    public JSONObject fetch(String url, OrderJSONObject orderJSONObject) {
        // Creates the data directory if it is missing, then returns null for a missing or empty
        // file or for text that does not parse as a JSON object.
        JSONObject json;
        // 拼装地址
        String sJsonDataFileName = JsonUtil.getJsonFileName(url, orderJSONObject);
        String datapath = FileUitls.getBaseSDPath() + PropertiesUtil.getProperti(mContext, PropertiConf.DATAPATH);
        File file = new File(datapath);
        if (!file.exists())
            file.mkdirs();
        // 读取
        String jDataString = JsonUtil.readString(datapath + sJsonDataFileName);
        if (jDataString.length() == 0) {
            json = null;
        } else {
            try {
                json = new JSONObject(decodeJson(jDataString));
            }
            catch (JSONException e) {
                e.printStackTrace();
                json = null;
            }
        }
        return json;
    }

    /**
     * 取JSON文件的路径
     */
    public String getCacheFileName(String url, OrderJSONObject orderJSONObject) {
        // 拼装文件名
        String sJsonDataFileName = JsonUtil.getJsonFileName(url, orderJSONObject);
        //文件路径
        String datapath = FileUitls.getBaseSDPath() + PropertiesUtil.getProperti(mContext, PropertiConf.DATAPATH);

        // Unlike fetch and save, this does not create the directory, so isExists simply reports
        // false when the directory is absent.
        return datapath + sJsonDataFileName;
    }

    public boolean isExists(String url, OrderJSONObject orderJSONObject) {
        File file = new File(getCacheFileName(url, orderJSONObject));

        return file.exists();
    }

    /**
     * 异步取JSON文件，读取成功后回调监听器
     */
    public void fetchInThread(final String url, final OrderJSONObject orderJSONObject) {
        // The read, the parse and the onFinish callback all run on this new thread, not the
        // caller's. An empty file or a parse error ends the thread without calling the listener.
        Thread thread = new Thread() {
            @Override
            public void run() {
                // 拼装文件名
                String fileName = JsonUtil.getJsonFileName(url, orderJSONObject);
                String datapath = FileUitls.getBaseSDPath() + PropertiesUtil.getProperti(mContext, PropertiConf.DATAPATH);
                File file = new File(datapath);
                if (!file.exists())
                    file.mkdirs();
                // 读取
                String jDataString = JsonUtil.readString(datapath + fileName);
                if (jDataString.length() != 0) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(decodeJson(jDataString));
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    if (onFetchFinishListener != null) {
                        onFetchFinishListener.onFinish(jsonObject);
                    }
                }
            }
        };
        thread.start();
    }

    /**
     * 保存json数据
     */
    public boolean save(String url, OrderJSONObject orderJSONObject, JSONObject jData) {
        // 拼装地址
        String datapath = FileUitls.getBaseSDPath() + PropertiesUtil.getProperti(mContext, PropertiConf.DATAPATH);
        File file = new File(datapath);
        if (!file.exists())
            file.mkdirs();
        // The directory is created first because saveString creates only the file, and
        // createNewFile fails when its parent folder is missing.
        String sJson = encodeJson(jData.toString());
        return JsonUtil.saveString(datapath, url, orderJSONObject, sJson);
    }

    public boolean delete(String url, OrderJSONObject orderJSONObject) {
        boolean isDone = false;
        // When the SD card check fails, nothing is deleted and false is returned. Otherwise
        // File.delete's result is returned, which is also false when the file did not exist.
        if (FileUitls.existSDCard()) {
            File file = new File(getCacheFileName(url, orderJSONObject));
            isDone = file.delete();
        }
        return isDone;
    }

    /**
     * 删除过期文件
     *
     * @param path
     * @param overtime_hours
     * @return false 目录不存在或不是目录
     */
    public boolean deleteUnvaliableFilesInDir(String path, int overtime_hours) {
        File dir = new File(path);
        if (!dir.exists() || !dir.isDirectory()) {
            return false;
        }
        File[] fils = dir.listFiles();
        if (fils.length == 0) {
            return true;
        }
        // Each entry is judged by its last-modified time in truncated hours, so with
        // overtime_hours 48 a file 47.5 hours old stays. Subdirectories are passed to delete too,
        // and File.delete removes only empty ones.
        for (int i = 0; i < fils.length; i++) {
            long file_LastModified = fils[i].lastModified();
            if (DefineAPI.getCalendarHourDistance(System.currentTimeMillis(), file_LastModified) >= overtime_hours) {
                fils[i].delete();
            }
        }
        return true;
    }

    /**
     * 删除过期文件，目前始终返回false
     */
    public boolean deleteUnvaliableFiles() {
        return false;
    }

    /**
     * Delegates to deleteUnvaliableFiles, so it returns false just as that method does.
     */
    public boolean delete() {
        return deleteUnvaliableFiles();
    }

}
