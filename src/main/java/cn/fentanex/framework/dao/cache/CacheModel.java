/*
 * Plain mutable holder for one cache entry, with a getter and setter per field and no checks, so
 * any field may be null until set.
 */
package cn.fentanex.framework.dao.cache;

/**
 * One web_cache row; createTime is epoch milliseconds as decimal text.
 */
public class CacheModel {
    private String key;
    private String value;
    /**
     * Kept as text rather than a long, so it must be parsed before any age comparison.
     */
    private String createTime;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
