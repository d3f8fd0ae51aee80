/*
 * Protocol strings for the "12" subset, laid out like CMDataDic's Value, Key and Step groups.
 */
package com.evlerio.common.data.dic;

public class GGDataDic
{
	/**
	 * Same value as CMDataDic.Subset.SS_GADGET.
	 */
	public static final String SUBSET					= "12";
	
	/**
	 * Data value define
	 */
	static public interface Value
	{
		public static final String
		MODEL							= "model",
		MODELS							= "models",
		INST							= "inst";
	}
	
	static public interface Key
	{
		public static final String
		RDATE							= "rdate",
		RIVAL							= "rival",
		RIVALS							= "rivals",
		SUMMARY							= "summary",
		MODELS							= "models",
		MID								= "mid",
		IID								= "iid",
		PID								= "pid",
		CLSID							= "clsid",
		MODEL							= "model";
	}

	static public interface Step
	{
		public static final String
		INST							= "inst",
		PICK							= "pick",
		ORDER							= "order";
	}
}
