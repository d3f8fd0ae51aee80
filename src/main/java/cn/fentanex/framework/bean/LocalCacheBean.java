/*
 * Declares a bean type with no fields or methods.
 */
package cn.fentanex.framework.bean;

public class LocalCacheBean {
}
