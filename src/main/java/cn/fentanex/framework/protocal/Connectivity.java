/*
 * Process-wide singleton that reads the system connectivity service and reduces the active network
 * to one of four NetType values, wrapped in an ApnInfo. The first getInstance call fixes the
 * manager, and later context arguments are ignored. Each getCurrentApnInfo call queries the
 * service again and returns a new ApnInfo.
 */
package cn.fentanex.framework.protocal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The state of the active network; NetType.NONE when there is none or it is not connected.
 */
public class Connectivity {

    public enum NetType {
        NONE, WIFI, MOBILE, OTHER
    }

    private static Connectivity sInstance;
    private ConnectivityManager mManager;

    private Connectivity(Context context) {
        // Looked up through the application context, so the singleton does not keep the caller's
        // own context.
        mManager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static synchronized Connectivity getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Connectivity(context);
        }
        return sInstance;
    }

    public ApnInfo getCurrentApnInfo() {
        NetworkInfo info = mManager.getActiveNetworkInfo();
        // A network that is present but not connected, such as one still connecting, counts as
        // NONE.
        if (info == null || !info.isConnected()) {
            return new ApnInfo(NetType.NONE);
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return new ApnInfo(NetType.WIFI);
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return new ApnInfo(NetType.MOBILE);
        }
        return new ApnInfo(NetType.OTHER);
    }

    public static class ApnInfo {
        private NetType mNetType;

        ApnInfo(NetType netType) {
            mNetType = netType;
        }

        public NetType getNetType() {
            return mNetType;
        }
    }
}
