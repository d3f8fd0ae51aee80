package com.evlerio.common.scene.adapter.common;

/**
 * 通用菜单网格列表适配器
 * 
 */
public class CMMenuGridAdapter {

}
