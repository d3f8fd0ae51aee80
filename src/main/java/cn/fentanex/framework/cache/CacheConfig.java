/*
 * Holds the time unit the cache uses for expiry, which is set to hours, and the enum of units from
 * month down to minutes.
 */
package cn.fentanex.framework.cache;

/**
 * Class Description: 缓存时效配置类
 ***********************************************************/
public final class CacheConfig {

    // 缓存时效的时间单位，当前为小时
    public static final TIMEOUT_UNIT CACHE_CONFIG_TIMEOUT_UNIT = TIMEOUT_UNIT.TIMEOUT_UNIT_HOUR;
    public enum TIMEOUT_UNIT
    {
        TIMEOUT_UNIT_MONTH,
        TIMEOUT_UNIT_WEEK,
        TIMEOUT_UNIT_DAY,
        TIMEOUT_UNIT_HOUR,
        TIMEOUT_UNIT_MINUTES
    }
}
