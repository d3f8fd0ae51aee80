/*
 * Collects device, network, package, storage and CPU information for an Android app through static
 * helpers that each query a system service, a procfs or sysfs file, or a hidden framework class
 * reached by reflection. Many lookups catch their own exceptions, log them through LogUtils and
 * return a fallback such as null, "", 0, -1 or 1, while getJarSignature and getAPKResources
 * declare Exception and leave failures to the caller. Signature checks flow from
 * getInstalledPackageSign into getJarSignature, which uses getPKBytes and hashCode. The only
 * shared mutable state is the cached StatFs used by getExternalSpace and the per-instance root
 * flag inside RootAccessor.
 */
package com.evlerio.common.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import cn.fentanex.framework.utils.LogUtils;
import cn.fentanex.framework.utils.SuExecProcess;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.security.PublicKey;
import java.security.cert.CertPath;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 系统相关的工具函数
 * 
 */
public class CMSystemUtils {

	/**
	 * Procfs file whose first line readKernelInfo reduces to its third whitespace-separated token
	 * when given this exact path.
	 */
	private static final String KERNEL_PATH = "/proc/version";
	/**
	 * Sysfs file holding the maximum frequency of the first CPU core, read as a raw string by
	 * getCpuFreq.
	 */
	private static final String CPU_MAX_FREQ_PATH = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";

	/**
	 * 获得系统属性
	 * 
	 * @param propertyKey
	 * @return
	 */
	public final static String getSystemProperty(String propertyKey) {
		
		// Stays null if the reflective lookup fails, so callers must handle null rather than an
		// empty string.
		String ret = null;

		try {
			// SystemProperties is not public SDK API, so the class and its get(String) method are
			// reached by name at runtime and invoked statically with a null receiver.
			Class<?> spClz = Class.forName("android.os.SystemProperties");
			Method method = spClz.getMethod("get", new Class[] { String.class });
			Object obj = method.invoke(null, propertyKey);
			ret = obj.toString();
		} catch (ClassNotFoundException e) {
			LogUtils.e(e);
		} catch (SecurityException e) {
			LogUtils.e(e);
		} catch (Exception e) {
			LogUtils.e(e);
		}

		return ret;
	}

	/**
	 * 获得IMEI</br> 需要权限：</br> android.permission.READ_PHONE_STATE
	 * 
	 * @param ctx
	 * @return IMEI
	 */
	public static String getIMEI(Context ctx) {
		// Null is returned both when ctx is null and when the telephony lookup throws, so callers
		// cannot tell the two cases apart.
		String imei = null;
		if (ctx == null) 
			return imei;
		try {
			TelephonyManager tm = (TelephonyManager) ctx
					.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
		} catch (Exception e) {
			LogUtils.e(e);
		}

		return imei;
	}

	/**
	 * 获得手机当前系统时间 年月日时分秒
	 * 
	 * @return
	 */
	public static String getSystemTime() {
		StringBuilder sb = new StringBuilder();
		Calendar now = Calendar.getInstance();

		// Gives 14 digits: a four-digit year, then two-digit month, day, 24-hour hour, minute and
		// second, all of one instant. MONTH is zero-based, hence the + 1.
		sb.append("" + now.get(Calendar.YEAR))
				// 年
				.append(fDataNumer((now
						.get(Calendar.MONTH) + 1)))
				// 月
				.append(fDataNumer((now
						.get(Calendar.DATE))))
				// 日
				.append(fDataNumer((now.get(
						Calendar.HOUR_OF_DAY)))) // 时
				.append(fDataNumer((now.get(Calendar.MINUTE)))) // 分
				.append(fDataNumer((now.get(Calendar.SECOND)))); // 秒
		return sb.toString();
	}

	/**
	 * 时间格式化函数
	 * 
	 * @param s
	 * @return
	 */
	private static String fDataNumer(int s) {
		// Left-pads single-digit values to two characters: 7 becomes "07" while 12 stays "12",
		// which keeps every field of getSystemTime at a fixed width.
		String rt = s + "";
		return rt.length() < 2 ? "0" + rt : rt;
	}

	/**
	 * 获取Android设备型号
	 * @return
	 */
	public static String getDeviceModel() {
		return android.os.Build.MODEL;
	}

	/**
	 * 获取Android平台SDK版本
	 * @return
	 */
	public static String getSDKVersion() {
		return android.os.Build.VERSION.SDK;
	}

	/**
	 * 获取系统嵌入程序版本号
	 * @return
	 */
	public static String getSystemCode() {
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * 得到包名
	 * @param mActivity
	 * @return
	 */
	public static String getPackageName(Activity mActivity) {	
		return mActivity.getPackageName();
		
	}
	
	/**
	 * 获取当前手机的分辨率
	 * @param mActivity
	 * @return
	 */
	public static int getScreenWidth(Activity mActivity){
		// Reports the default display size of the activity's window manager, in pixels as given by
		// Display.
		Display display = mActivity.getWindowManager().getDefaultDisplay(); 
		return display.getWidth();		
	}
	public static int getScreenHeight(Activity mActivity){
		Display display = mActivity.getWindowManager().getDefaultDisplay(); 
		return display.getHeight();		
	}

	/**
	 * 隐藏输入法
	 */
	public static void hideKeyboard(Context ctx, View view) {
		InputMethodManager imm = (InputMethodManager) ctx
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Passing 0 as flags hides the soft keyboard attached to the window that owns the given
		// view.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0); // 强制隐藏键盘
	}

	
	@Deprecated
	public static void showKeyboard(Context ctx, View view) {
		InputMethodManager imm = (InputMethodManager) ctx
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, 0); // 强制显示键盘
	}
	
	/*
	 * 获得IP地址
	 */
	public static String getIPAddr(Activity mAct){ 
		WifiManager wifiManager = (WifiManager)mAct.getSystemService(Context.WIFI_SERVICE); 
		WifiInfo wifiinfo = wifiManager.getConnectionInfo(); 
		// The Wi-Fi address comes back as a packed int with the first octet in the lowest byte.
		return converIntToIP(wifiinfo.getIpAddress()); 
	} 
	
    private static String converIntToIP(int i) { 
        return (i & 0xFF)+ "." + ((i >> 8) & 0xFF)+ "." + ((i >> 16) & 0xFF)+ "." + (i >> 24 & 0xFF); 
       } 
	

	/**
	 * 获得Subscriber ID</br> 需要权限 READ_PHONE_STATE
	 * 
	 * @param ctx
	 * @return 获得Subscriber ID
	 */
	public static String getIMSI(Context ctx) {
		String imsi = null;
		if (ctx == null) {
			return imsi;
		}
		try {
			TelephonyManager tm = (TelephonyManager) ctx
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Any exception from the service lookup or this call is logged and null is returned.
			imsi = tm.getSubscriberId();
		} catch (Exception e) {
			LogUtils.e(e);
		}
		return imsi;
	}

	/**
	 * 获得SIM SerialNumber</br> 需要权限:</br> android.permission.READ_PHONE_STATE 且
	 * 此项信息可能为null
	 * 
	 * @param ctx
	 * @return 获得SIM SerialNumber
	 */
	public static String getSimSN(Context ctx) {
		String simSN = null;
		if (ctx == null) {
			return simSN;
		}

		try {
			TelephonyManager tm = (TelephonyManager) ctx
					.getSystemService(Context.TELEPHONY_SERVICE);
			simSN = tm.getSimSerialNumber();
		} catch (Exception e) {
			LogUtils.e(e);
		}

		return simSN;
	}

	/**
	 * 获得MAC 地址</br> 需要权限</br> android.permission.ACCESS_WIFI_STATE
	 * 
	 * @param ctx
	 * @return MAC 地址
	 * @deprecated 如果WIFI关闭，这种方法获取不到MAC
	 */
	@Deprecated
	public static String getMACAddr(Context ctx) {
		String mac = null;

		if (ctx == null) {
			return mac;
		}
		try {
			WifiManager wm = (WifiManager) ctx
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wm.getConnectionInfo();
			// Reads the MAC from the current Wi-Fi connection info; getWiFiMACAddr below performs
			// the same lookup.
			mac = wifiInfo.getMacAddress();
		} catch (Exception e) {
			LogUtils.e(e);
		}
		return mac;
	}
	
	/**
	 * 获取无限网络的MAC地址
	 * 权限：android.permission.ACCESS_WIFI_STATE
	 * @param ctx
	 * @return
	 */
	public static String getWiFiMACAddr(Context ctx) {
		String mac = null;

		if (ctx == null) {
			return mac;
		}

		try {
			WifiManager wm = (WifiManager) ctx
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wm.getConnectionInfo();
			mac = wifiInfo.getMacAddress();
		} catch (Exception e) {
			LogUtils.e(e);
		}

		return mac;
	}
	
	/**
	 * 以太网MAC地址
	 * @return
	 */
	public static String getEtherMACAddr() {
		String mac = null;
		
		// The Ethernet MAC is read from the first line of the eth0 sysfs address file and trimmed;
		// null is returned when the file is absent or reading fails.
		File macFile = new File("/sys/class/net/eth0/address");
		if (macFile.exists()) {
			try {
				BufferedReader reader = new BufferedReader(new FileReader(macFile));
				mac = reader.readLine();
				mac = mac.trim();
				
				reader.close();
			} catch (Exception e) {
				LogUtils.e(e);
			}
		}
		
		return mac;
	}

	/**
	 * 获取包信息
	 * @param ctx 
	 * @param packageName 包名
	 * @return PackageInfo
	 */
	public static PackageInfo getPackageInfo(Context ctx, String packageName) {
		PackageInfo info = null;

		if (ctx == null) {
			return info;
		}
		PackageManager pm = ctx.getPackageManager();
		try {

			// GET_UNINSTALLED_PACKAGES also matches packages that were removed but kept their
			// data; an unknown name is logged and yields null.
			info = pm.getPackageInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
		} catch (PackageManager.NameNotFoundException e) {
			LogUtils.e(e);
		}
		return info;
	}

	/**
	 * 判断Application是否第三方APK
	 * @param ctx
	 * @param identifier
	 * @return
	 */
	public static boolean isThirdPartyAPP(Context ctx, String identifier) {
		boolean isThird = false;

		if (ctx == null) {
			return isThird;
		}

		PackageManager pm = ctx.getPackageManager();

		try {
			PackageInfo packageInfo = pm.getPackageInfo(identifier, 0);
			// A package that is not installed is logged and reported as not third-party.
			isThird = isThirdPartyAPP(packageInfo);
		} catch (PackageManager.NameNotFoundException e) {
			LogUtils.e(e);
		}

		return isThird;
	}

	/**
	 * 判断Application是否第三方APK
	 * @param pinfo
	 * @return
	 */
	public static boolean isThirdPartyAPP(PackageInfo pinfo) {
		boolean isThird = false;

		// A missing PackageInfo or ApplicationInfo counts as not third-party.
		if (pinfo == null
				|| pinfo.applicationInfo == null) {
			return isThird;
		}

		/*
		 * FLAG_SYSTEM: the application is installed in the system image.
		 *
		 * FLAG_UPDATED_SYSTEM_APP: a system application that has been updated,
		 * which is treated as a user application here.
		 */
		if (((pinfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
				&& (pinfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {
			// Only a system-image app that has never been updated is non-third-party; an updated
			// system app (both flags set) and any non-system app return true.
			isThird = false;
		} else {
			isThird = true;
		}
		return isThird;
	}

	/**
	 * 根据文件路径计算文件签名
	 * @param filePath
	 * @return
	 * @throws Exception
	 */
	public static String getJarSignature(String filePath) throws Exception {
		if (filePath == null) {
			return null;
		}

		String signHash = "";
		String keyHash = "";

		List<ZipEntry> names = new ArrayList<ZipEntry>();
		// The APK is read as a zip archive; the finally block closes it on every return or
		// exception path.
		ZipFile file = new ZipFile(filePath);
		try {
			Enumeration<? extends ZipEntry> entries = file.entries();
			/* 枚举出 .RSA, .DSA的文件项 */
			ZipEntry entry = null;
			while (entries.hasMoreElements()) {
				entry = entries.nextElement();
				String name = entry.getName();
				// Only signature block files under META-INF ending in .RSA or .DSA are collected.
				if (name.startsWith("META-INF/")
						&& (name.endsWith(".RSA") || name.endsWith(".DSA"))) {
					names.add(entry);
				}
			}

			/**
			 * 按证书文件名排序
			 */
			Collections.sort(names, new Comparator<ZipEntry>() {
				// Sorting by upper-cased name makes the concatenation order of keys and signatures
				// independent of the archive's entry order, so the same APK always yields the same
				// hashes; a null entry compares equal.
				public int compare(ZipEntry arg0, ZipEntry arg1) {
					if (arg0 != null && arg1 != null) {
						String str0 = arg0.getName().toUpperCase();
						String str1 = arg1.getName().toUpperCase();
						return str0.compareTo(str1);
					}
				
					return 0;
				}
			});
		
			/* 枚举证书项 */
			for (ZipEntry curEntry : names) {
				InputStream input = file.getInputStream(curEntry);
				try {
					CertificateFactory certFactory = CertificateFactory
							.getInstance("X.509");
					/* 生成证书链 */
					CertPath certPath = certFactory.generateCertPath(input, "PKCS7");
					/* 获取证书链中的证书项 */
					List<? extends Certificate> certs = certPath.getCertificates();

					for (Object certobj : certs) {
						if (certobj instanceof X509Certificate) {
							/* 根据证书获取证书信息 */
							X509Certificate cert = (X509Certificate) certobj;
							StringBuffer sb = new StringBuffer();
							sb.setLength(0);
							// Key bytes are rendered as two uppercase hex digits each, so byte 10
							// becomes "0A" and byte -1 becomes "FF", and appended to the running
							// key string across all certificates.
							byte[] bytes = getPKBytes(cert.getPublicKey());
							for (int i = 0; i < bytes.length; ++i) {
								sb.append(String.format("%02X", bytes[i]));
							}

							keyHash += sb.toString();

							sb.setLength(0);
							// The certificate's own signature bytes are hex-encoded the same way
							// and accumulated separately in signHash.
							bytes = cert.getSignature();
							for (int i = 0; i < bytes.length; ++i) {
								sb.append(String.format("%02X", bytes[i]));
							}
							signHash += sb.toString();
						}
					}
				} catch (CertificateException e) {
					LogUtils.e(e);
				}
				input.close();
			}

			// If no X509 certificate was found, either string is empty and the method returns null
			// instead of a hash pair.
			if (TextUtils.isEmpty(keyHash)
					|| TextUtils.isEmpty(signHash))
				return null;

			// The result is two signed decimal ints joined by a comma, for example "2081,-17" for
			// key and signature strings hashing to those values.
			return hashCode(keyHash) + "," + hashCode(signHash);
		} finally {
			file.close();
		}
	}

	/**
	 * Extracts the identifying part of a public key: the modulus for RSA and the public value Y
	 * for DSA, each as BigInteger two's-complement bytes, which may include a leading zero byte;
	 * any other key type returns null.
	 */
	private static byte[] getPKBytes(PublicKey key) {
		byte[] bs = null;
		if (key instanceof RSAPublicKey) {
			RSAPublicKey rk = (RSAPublicKey) key;
			bs = rk.getModulus().toByteArray();
			return bs;
		} else if (key instanceof DSAPublicKey) {
			DSAPublicKey dk = (DSAPublicKey) key;
			bs = dk.getY().toByteArray();
			return bs;
		}

		return bs;
	}

	/**
	 * 将签名的字符串计算成32位整形哈希值
	 * @param jarSign
	 * @return
	 */
	public static int hashCode(String jarSign) {
		// A null input hashes to 0, as does an empty string.
		int h = 0;
		if (jarSign != null) {
			int off = 0;
			int len = jarSign.length();
			char val[] = new char[len];

			jarSign.getChars(off, off + len, val, 0);
			// weight grows by a factor of 31 per character, from the last one backwards
			int weight = 1;
			for (int i = off + len - 1; i >= off; i--) {
				// Summing from the last character with weights 1, 31, 961 and so on gives the same
				// value as String.hashCode: for "AB" this is 66*1 + 65*31 = 2081; overflow wraps
				// silently in int arithmetic.
				h += val[i] * weight;
				weight = (weight << 5) - weight;
			}
		}

		return h;
	}
	
	/**
	 * 获取包签名校验值
	 * @param context
	 * @param identifier
	 * @return
	 */
	public static String getInstalledPackageSign(Context context, String identifier) {
		String sign = null;

		if (context == null) {
			return sign;
		}

		try {
			PackageManager manager = context.getPackageManager();

			// The signature is computed from the installed APK file at sourceDir rather than from
			// PackageManager signature data; an unknown package or any failure in getJarSignature
			// is logged and gives null.
			ApplicationInfo info = manager.getApplicationInfo(identifier, PackageManager.GET_SIGNATURES);
			String jarPath = info.sourceDir;

			sign = CMSystemUtils.getJarSignature(jarPath);
		} catch (PackageManager.NameNotFoundException e) {
			LogUtils.e(e);
		} catch (Exception e) {
			LogUtils.e(e);
		}

		return sign;
	}

	/**
	 * Cached between calls to getExternalSpace and refreshed with restat, so one instance is
	 * reused instead of allocating a new StatFs each time.
	 */
	private static StatFs sStatFs = null;

	/**
	 * 判断SD卡是否已安装
	 * 
	 * @return 如果修改SDCard状态，必须要Manifest中启用修改SDCard状态的权限
	 */
	public static boolean isSDCardAvailable() {
		// Only the fully mounted state counts; a card mounted read-only reports a different state
		// and yields false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

    /**
     * 外部存储的可用空间
     *
     * @return >= 0 可用空间, 出错时为 -1
     */
    public static long getExternalSpace() {
        long avaiableSpace = -1L;
        try {
            String path = Environment.getExternalStorageDirectory().getPath();
            if (sStatFs == null) {
                sStatFs = new StatFs(path);
            } else {
                sStatFs.restat(path);
            }

			// The cast to long before multiplying keeps large volumes from overflowing int:
			// 1,000,000 available blocks of 4096 bytes give 4,096,000,000 bytes.
			avaiableSpace = (long)sStatFs.getAvailableBlocks() * sStatFs.getBlockSize();

        } catch (Exception e) {
			// Any failure, including a missing external storage path, leaves the result at -1.
			LogUtils.e(e);
        }
        return avaiableSpace;
    }
    
    //设备分辨率
    public static int[] getResolution(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int[] res = new int[2];
        // Index 0 holds the width and index 1 the height of the default display.
        res[0] = wm.getDefaultDisplay().getWidth();
        res[1] = wm.getDefaultDisplay().getHeight();
        return res;
    }
    
    /**
     * 格式化输出
     * @param format
     * @return
     */
    public static String getFormatTime(String format){
    	String time="";
    	
    	try {
    		// An invalid pattern makes the SimpleDateFormat constructor throw; the exception is
    		// logged and "" is returned.
    		SimpleDateFormat sdf=new SimpleDateFormat(format); 
    		Date d1=new Date();  
    		time=sdf.format(d1.getTime()); 
		} catch (Exception e) {
			LogUtils.e(e);
		}
		return time;
    }
    
    //获取APK Resources
    public static Resources getAPKResources(Context ctx, String apkPath) throws Exception {
    	// AssetManager's public no-argument constructor and addAssetPath are reached by reflection
    	// to load resources from an arbitrary APK path.
    	Class<?> assetManagerClz = Class.forName("android.content.res.AssetManager");
    	Constructor<?> constructor = assetManagerClz.getConstructor((Class[]) null);
    	Object assetManagerObj = constructor.newInstance((Object[])null);  
    	Method method = assetManagerClz.getDeclaredMethod("addAssetPath", new Class[] { String.class });
    	method.invoke(assetManagerObj, new Object[]{ apkPath });

    	Class<Resources> resourcesClz = Resources.class; 
    	Resources existResource = ctx.getResources();
    	Class[] mConstructorSignature = new Class[] { assetManagerObj.getClass(), existResource.getDisplayMetrics().getClass(), existResource.getConfiguration().getClass() };
		Constructor<Resources> c = resourcesClz.getConstructor(mConstructorSignature);
		
		// The new Resources reuses the caller's display metrics and configuration, so lookups in
		// the external APK resolve against the same screen density and locale as the host app.
		return c.newInstance(assetManagerObj, existResource.getDisplayMetrics(), existResource.getConfiguration());
    	
    }
    
	public static int getNumCores() {
		// Private Class to display only CPU devices in the directory listing
		class CpuFilter implements FileFilter {
			@Override
			public boolean accept(File pathname) {
				// Check if filename is "cpu", followed by one or more digits
				if (Pattern.matches("cpu[0-9]+", pathname.getName())) {
					return true;
				}
				return false;
			}
		}
		int coreNum = 1;
		try {
			// Get directory containing CPU info
			File dir = new File("/sys/devices/system/cpu/");
			// Filter to only list the devices we care about
			File[] files = dir.listFiles(new CpuFilter());
			// Return the number of cores (virtual CPU devices)
			coreNum = files.length;
		} catch (Exception e) {
			// Return 1 (assume device has at least one core)
		}

		return coreNum;
	}
	
	/**
	 * Read the CPU's max frequency.	
	 * 
	 * @return CPU's max frequency value as read from sysfs.
	 */
	public static String getCpuFreq() {
		return readKernelInfo(CPU_MAX_FREQ_PATH);
	}
	
	private static String readKernelInfo(String kernelPath) {
		String freqInfo = null;
		
		FileReader fr = null;
		BufferedReader br = null;
        try {
        	fr = new FileReader(kernelPath);
        	br = new BufferedReader(fr, 1024);
        	freqInfo = br.readLine();
        	// For the kernel version file, a line like "Linux version 3.4.0 (...)" is reduced to
        	// its third token, "3.4.0"; other paths return the whole first line.
        	if (kernelPath.equals(KERNEL_PATH)) {
				 String[] tokens = freqInfo.split("\\s+");
				 if (tokens.length >= 3) {
					 freqInfo = tokens[2];
				 }
			 }
        } catch (FileNotFoundException e) {
        	// A missing or unreadable file is logged and null is returned; the finally block
        	// closes whichever readers were opened.
        	LogUtils.e(e);
        } catch (IOException e) {
        	LogUtils.e(e);
        } finally {
        	try {
        		if (br != null)
        			br.close();
        		
        		if (fr != null)
        			fr.close();
        	} catch (IOException e) {
        		LogUtils.e(e);
        	}
        }
        
        return freqInfo;
	}
	
	/**
	 * 获取内存的大小
	 */
	public static long getRAM() {
		long memSize = 0;
		FileReader fileReader = null;
		BufferedReader bufReader = null;
		String purestr = "";
		
		try {
			
			fileReader = new FileReader("/proc/meminfo");
			bufReader = new BufferedReader(fileReader, 1024);
			String line = bufReader.readLine();
			
			// The first meminfo line has the form "MemTotal: 2048000 kB", so index 1 is the total
			// in kB; dividing by 1024 and rounding gives 2000, the size in MB.
			String[] lineArr = line.split("\\s+");
			
			purestr = lineArr[1];
			
			memSize = Math.round(Integer.valueOf(purestr)/1024.0f);
			
		} catch (Throwable e) {
			// Catching Throwable covers a missing file, an empty or malformed line and number
			// parsing errors alike, all leaving the result at 0.
			LogUtils.e(e);
			
		} finally{
			
			try {
				
				if (bufReader != null) {
					bufReader.close();
				}
				
				if (fileReader != null) {
					fileReader.close();
				}
				
			} catch (IOException e) {
				LogUtils.e(e);
				
			}
			
		}
		
		return memSize;
	}
	
	/**
	 * 获取 Android_ID
	 * @param ctx
	 */
	
	public String getAndroidId(Context ctx) {
		// Unlike the other helpers this is an instance method, so it needs a CMSystemUtils object
		// to be called.
		return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
	 }
	
	/**
	 * 获取蓝牙信息
	 */
	
	public static  String getBlueMac(){ 
		String mac = ""; 
	    BluetoothAdapter btAda = BluetoothAdapter.getDefaultAdapter(); 
	    // An empty string rather than null is returned when the device has no Bluetooth adapter.
	    if (btAda == null) { // Device does not support Bluetooth 
	    	mac = ""; 
	    } else { 
	    	mac = btAda.getAddress(); 
	    } 
	    return mac; 
	}
	
	 /**
     * 获取应用的版本名字
     * @param context
     * @return
     */
	public static String getAppVersionName(Context context) {
		// Uses the private single-argument getPackageInfo, which looks up the calling app's own
		// package.
		return getPackageInfo(context).versionName;
	}

    /**
     * 获得应用的版本号
     * @param context
     * @return
     */
	public static int getAppVersionCode(Context context) {
		return getPackageInfo(context).versionCode;
	}

	
	private static PackageInfo getPackageInfo(Context context) {
		// Stays null if the lookup fails; the failure is printed with printStackTrace rather than
		// LogUtils.
		PackageInfo pinfo = null;
		try {
			PackageManager pm = context.getPackageManager();
			pinfo = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pinfo;
	}
	
	
	public static boolean checkAPP(Context ctx, String pkg) {
		// A null or empty package name is rejected before the PackageManager lookup; any other
		// name returns true only if getApplicationInfo finds it, including packages uninstalled
		// with data kept.
		if ((pkg == null) || ("".equals(pkg))) {
			return false;
		}
		try {
			ctx.getPackageManager().getApplicationInfo(pkg,PackageManager.GET_UNINSTALLED_PACKAGES);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return true;
	}
	
	/**
	 * Runs the "id" command through the SuExecProcess parent and records whether the output shows
	 * uid 0.
	 */
	public static class RootAccessor extends SuExecProcess {
		/**
		 * Holds the result of the most recent exec on this instance.
		 */
		private boolean mRootAccessed = false;

		public boolean isRootAccessed() {
			return mRootAccessed;
		}

		@Override
		public void exec(long timeoutMillis) {
			// Cleared before each run so a reused instance never reports the result of an earlier
			// command.
			mRootAccessed = false;

			super.exec(timeoutMillis);
		}

		@Override
		public void onResult(DataInputStream errorStream) {
			try {
				if (errorStream.available() > 0) {
					String line = errorStream.readLine();

					// The first line of output from id begins with "uid=0(" only when the command
					// ran as root; any other line is logged and the flag stays false.
					if ("uid=0(".equals(line.substring(0, 6))) {
						mRootAccessed = true;
					} else
						LogUtils.e(line);
				}
			} catch (IOException e) {
			}
		}

		@Override
		public String onCommand() {
			return "id";
		}
	}
	
	/**
	 * 尝试获取系统root权限
	 * @return
	 */
	public static boolean accessRoot() {
		RootAccessor ra = new RootAccessor();
		// The timeout is 20000 ms, that is 20 seconds, passed to the parent's exec; the flag is
		// read once exec returns.
		ra.exec(20000l);
		
		return ra.isRootAccessed();
	}

}
