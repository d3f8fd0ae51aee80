/*
 * Builds a root shell command that installs or replaces the APK at a given path, and records
 * whether the package manager reported success. Callers choose a location before calling exec from
 * SuExecProcess. exec calls onCommand for the command line, then passes the shell output to
 * onResult, which sets the flag that isApkInstalled returns.
 */
package cn.fentanex.framework.utils;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 自动安装Apk的类
 */
public class AutoInstaller extends SuExecProcess {
    public static final int LOCATION_DEFAULT   = 0;
    public static final int LOCATION_SD_CARD   = 1;
    public static final int LOCATION_INTERNAL  = 2;
    private String          mApkPath;
    private int             defaultInstallLocation = LOCATION_DEFAULT;
    private boolean         mInstalled = false;
    /**
     * @param apkPath ：Apk包的路径
     */
    public AutoInstaller(String apkPath) {
        mApkPath = apkPath;
    }

    /**
     * 设置默认安装位置
     * 
     * @param location ：位置 {@link AutoInstaller#LOCATION_DEFAULT},
     *            {@link AutoInstaller#LOCATION_SD_CARD},
     *            {@link AutoInstaller#LOCATION_INTERNAL},
     */
    public void setDefaultInstallLocation(int location) {
        defaultInstallLocation = location;
    }

    /**
     * 返回Apk是否安装成功
     * @return ：true，安装成功；false，安装失败
     */
    public boolean isApkInstalled() {
        return mInstalled;
    }
    
    @Override
    public String onCommand() {
        // -r replaces an existing install; each single quote in the path becomes '\'' so a path
        // a'b is sent as 'a'\''b'.
        String command = "pm install -r ";

        // Any value other than the two constants, LOCATION_DEFAULT included, adds no flag.
        switch (defaultInstallLocation) {
            case LOCATION_SD_CARD:
                command += "-s ";
                break;
            case LOCATION_INTERNAL:
                command += "-f ";
                break;
            default:
                break;
        }
        // 路径用单引号包裹，防止shell解析其中的特殊字符
        return command + "'" + String.valueOf(mApkPath).replace("'", "'\\''") + "'";
    }

    @Override
    public void onResult(DataInputStream dis) {
        try {
            // Only the first line is checked and it must equal Success exactly; no output or any
            // other text leaves mInstalled false.
            if (dis.available() > 0) {
                String strLine = dis.readLine();
                if ("Success".equals(strLine)) {
                    mInstalled = true;
                    LogUtils.i("AutoInstall succeeded!");
                } else {
                    LogUtils.e("AutoInstall failed: " + strLine);
                }
            } else {
                LogUtils.e("AutoInstall failed, dis length is 0");
            }
        } catch (IOException e) {
            
        }
    }
    
}
