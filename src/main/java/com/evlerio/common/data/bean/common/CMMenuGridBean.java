package com.evlerio.common.data.bean.common;

/**
 * Empty subclass of the base bean; it adds no fields or methods.
 */
public class CMMenuGridBean extends CMBaseBean {
}
