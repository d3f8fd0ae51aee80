/*
 * Collects the string codes used across the request protocol: subset codes, SSO codes, and the
 * action values, field keys and step names that callers exchange with the server. Fields in
 * interfaces are implicitly static and final, and these are compile-time constants that are copied
 * into the classes using them, so a change to a value only takes effect once those classes are
 * recompiled. The same string often appears in more than one group, such as "password" in Value
 * and Key, or "scan" in Value, Key and Step.
 */
package com.evlerio.common.data.dic;

public class CMDataDic
{
	/**
	 * The codes are strings, not numbers. SS_YOUKI "10" and SS_GADGET "12" have the same values as
	 * YKDataDic.SUBSET and GGDataDic.SUBSET.
	 */
	static public interface Subset
	{
		public static final String SS_COMMON = "0";
		public static final String SS_YOUKI = "10";
		public static final String SS_ASSIST = "11";
		public static final String SS_GADGET = "12";
		public static final String SS_FILMER = "21";
		public static final String SS_RUNNER = "31";
		public static final String SS_FIREON = "41";
		public static final String SS_SCALEN = "51";
		public static final String SS_FBFANS = "61";
	}
	
	static public interface SSO
	{
		/**
		 * The codes on the YK lines begin with "10" and the codes on the GG lines begin with "12",
		 * the same digits as the matching subset codes.
		 */
		public static final String SSO_YKGAME = "1001";
		public static final String SSO_YKDIST = "1002";
		public static final String SSO_YKDIST_ITEM = "1011";
		public static final String SSO_GGMODEL = "1202";
		public static final String SSO_GGINST = "1201";
	}
	
	/**
	 * Data value define
	 */
	static public interface Value
	{
		/**
		 * Some constant names differ from the strings they hold, for example OSAND holds "and";
		 * only the string value goes into a request.
		 */
		public static final String
		GET							= "get",
		PUT							= "put",
		SPLIT							= "split",
		CODE							= "code",
		ASSIGN						= "assign",
		ACTIVE							= "active",
		URL							= "url",
		BASE							= "base",
		GAMES							= "games",
		LATEST							= "latest",
		INSTS							= "insts",
		GRID							= "grid",
		DESC							= "desc",
		OSAND							= "and",
		PHONE							= "phone",
		ADDRS							= "addrs",
		POPS							= "pops",
		PASSWORD						= "password",
		USER							= "user",
		MESG							= "mesg",
		PORTAL							= "portal",
		TOPIC							= "topic",
		BRIEF							= "brief",
		AGENT							= "agent",
		EQUIP							= "equip",
		ADDR							= "addr",
		MBRCHID							= "mbrchid",
		CREATE							= "create",
		RETURN							= "return",
		JOIN							= "join",
		VIDEO							= "video",
		BIND							= "bind",
		OWN							= "own",
		REPAY							= "repay",
		ORDER							= "order",
		SALE							= "sale",
		SCAN							= "scan",
		DATA							= "data",
		CONTENT							= "content",
		TALLY							= "tally",
		BRANCH							= "branch",
		OFFER							= "offer",
		THEME							= "theme",
		RCMDS							= "rcmds",
		FILE							= "file",
		DEVICE							= "device",
		INIT							= "init",
		LINK							= "link",
		SYNC							= "sync",
		LISTING							= "listing",
		LIBRARY							= "library";
	}
	
	static public interface Key
	{
		/**
		 * Field names used in requests and replies. APPPKG holds "pkg" and ANDROIDID holds
		 * "andid", so search for the string value rather than the constant name when matching the
		 * wire format.
		 */
		public static final String
		ACTION							= "action",
		PAGE							= "page",
		PARAM							= "param",
		FORM							= "form",
		APPPKG							= "pkg",
		ANDROIDID						= "andid",
		IMEI							= "imei",
		APPKEY							= "appkey",
		APPVER							= "appver",
		MODEL							= "model",
		RAM								= "ram",
		OUTCOME							= "outcome",
		INFO							= "info",
		OS								= "os",
		OSVER							= "osver",
		ITEMS							= "items",
		ESTATE							= "estate",
		RESET							= "reset",
		RNAME							= "rname",
		TITLE							= "title",
		USERNAME						= "username",
		NICK							= "nick",
		PASSWORD						= "password",
		ADDR							= "addr",
		APPURL							= "appurl",
		SVRIP							= "svrip",
		PHONE							= "phone",
		SESSION							= "session",
		SIGN							= "sign",
		UST								= "ust",
		THEME							= "theme",
		DATA							= "data",
		CODE							= "code",
		SUBSET							= "subset",
		HORZ							= "horz",
		VERT							= "vert",
		FID								= "fid",
		FILES							= "files",
		USTATE							= "ustate",
		SSO								= "sso",
		NONE							= "none",
		OPERATE							= "operate",
		CATEGORY						= "category",
		AMOUNT							= "amount",
		ALIPAY							= "alipay",
		UNREAD							= "unread",
		RID								= "rid",
		MODE							= "mode",
		DEID							= "deid",
		DAID							= "daid",
		BUNDLE							= "bundle",
		BRCHID							= "brchid",
		AGNTID							= "agntid",
		RECORDS							= "records",
		SCANS							= "scans",
		OFRID							= "ofrid",
		UUID							= "uuid",
		UEID							= "ueid",
		UURL							= "uurl",
		UAID							= "uaid",
		CDID							= "cdid",
		EQPTS							= "eqpts",
		EQPTID							= "eqptid",
		TYPEID							= "typeid",
		UID								= "uid",
		SCAN							= "scan",
		SPLIT							= "split",
		ORID							= "orid",
		VDOID							= "vdoid",
		CURRENT							= "current",
		IDENTIFIERS						= "identifiers",
		NAME							= "name",
		PATH							= "path",
		STATS							= "stats";
	}

	static public interface Step
	{
		/**
		 * Step names. Several of them share their text with Value entries, such as INIT, VIDEO,
		 * ASSIGN, JOIN and SCAN.
		 */
		public static final String
		INIT							= "init",
		ACTIVATE						= "activate",
		VIDEO							= "video",
		VERIFY							= "verify",
		ASSIGN							= "assign",
		BRANCH							= "branch",
		DIRECTORY						= "directory",
		LOGIN							= "login",
		PASSWD							= "passwd",
		BOARD							= "board",
		JOIN							= "join",
		ADDRESS							= "address",
		PAID							= "paid",
		REPAY							= "repay",
		BIND							= "bind",
		EQUIP							= "equip",
		SALE							= "sale",
		DEVICE							= "device",
		AGENT							= "agent",
		OFFER							= "offer",
		SCAN							= "scan";
	}
}
