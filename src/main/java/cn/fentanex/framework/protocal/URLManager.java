/*
 * Singleton that maps a URL category to a fixed server address. Categories without a case, the
 * vehicle image and snapshot ones, get an empty string.
 */
package cn.fentanex.framework.protocal;

import org.json.JSONObject;

public class URLManager {
    public enum URL_CATEGORY { // url分类，具体查看类型说明
        UC_API, // api
        UC_IMAGE_VEHICLE, // 车辆图片
        UC_UPLOAD_FILE, // 图片上传服务器
        UC_IMAGE_SNAP, // 车辆抓拍图片
        UC_LOG
    // 日志接口
    }

    private static URLManager instance = null;

    /**
     * 为 false 时 UC_API 与 UC_UPLOAD_FILE 返回空地址
     */
    public Boolean inDomain = true;

    private URLManager() {
    }

    /**
     * 单例模式获取
     */
    public static synchronized URLManager getInstance() {
        if (instance == null) {
            instance = new URLManager();
        }
        return instance;
    }

    /**
     * 获取该类型的URL
     */
    public synchronized String getURL(URL_CATEGORY type, JSONObject values) {
        // Delegates with doShort set to false. Only this form is synchronized.
        return getURL(type, values, false);
    }

    /**
     * 获取该类型的URL
     */
    public String getURL(URL_CATEGORY type, JSONObject values, Boolean doShort) {
        // Starts empty, so unmatched categories and the cases where inDomain is false return ""
        // rather than null.
        String url = "";
        switch (type) {
            case UC_API:
                if (inDomain) {
                    url = "http://api.service.example/app.json";
                }
                break;
            case UC_UPLOAD_FILE:
                if (inDomain) {
                    url = "http://10.32.11.133:81/fileManage/UploadFiles";
                }
                break;
            // The log address is returned whatever value inDomain holds.
            case UC_LOG:
                url = "http://10.32.11.133:5000/service";
                break;

            default:
                break;
        }
        return url;
    }
}
