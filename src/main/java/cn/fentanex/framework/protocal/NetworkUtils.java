package cn.fentanex.framework.protocal;

import android.content.Context;

import java.util.Locale;

public class NetworkUtils {

    /**
     * "none" when offline, else "wifi", "mobile" or "other".
     */
    public static String getNetworkTypeName(Context context) {
        return Connectivity.getInstance(context).getCurrentApnInfo().getNetType().name().toLowerCase(Locale.US);
    }
}
