package com.evlerio.common.scene.adapter.common;

/**
 * 通用网格列表适配器
 * 
 */
public class CMGridAdapter {

}
