/*
 * Holds constant settings: a relative home path, a cache folder built under it, and two database
 * names.
 */
package cn.fentanex.framework.config;

public class AppConfig {

	public static final String CONFIG_FILE_HOME_PATH = "../";

	public static final String CONFIG_FILE_CACHE = CONFIG_FILE_HOME_PATH + "/cache/";

	/**
	 * 数据库
	 */
	public static final String CONFIG_STORAGE_DBNAME = "mydb";
	/**
	 * 缓存数据库
	 */
	public static final String CONFIG_STORAGE_CACHEDB = "cache_db";

}
