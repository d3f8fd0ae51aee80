/*
 * Contract for objects that can render their JSON as a string with its keys in order.
 */
package com.evlerio.common.lib.OrderJSON;

public interface OrderJSONString {

	/**
	 * 通过此方法可以将json数据有序的toString()出来。
	 * 
	 * @return 有序的JSON
	 * */
	public String toMyJSONString();

}
