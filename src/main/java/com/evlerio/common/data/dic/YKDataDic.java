/*
 * Protocol strings for the "10" subset, covering distribution, install, game and report requests.
 * The groups follow the same Value, Key and Step layout as CMDataDic. Because Java inlines these
 * constants into the classes that use them, changing a value requires recompiling those classes.
 */
package com.evlerio.common.data.dic;

public class YKDataDic
{
	/**
	 * Same value as CMDataDic.Subset.SS_YOUKI.
	 */
	public static final String SUBSET					= "10";
	
	/**
	 * Data value define
	 */
	static public interface Value
	{
		public static final String
		ACHV							= "achv",
		DIST							= "dist",
		REMV							= "remv",
		REMVS							= "remvs",
		TAKE							= "take",
		INST							= "inst",
		INSTS							= "insts",
		SERIES							= "series",
		GENRE							= "genre",
		POPS							= "pops",
		RCMDS							= "rcmds",
		PROMO							= "promo",
		DEVICE							= "device",
		GAME							= "game",
		SPREAD							= "spread",
		PLATFORM						= "platform",
		DOWNLOAD						= "download",
		REPORT							= "report",
		COMPANY							= "company",
		SCAN							= "scan",
		STEAM							= "steam",
		SYNC							= "sync";
	}
	
	static public interface Key
	{
		/**
		 * IDENTIFIER, RATID and TIMESTAMP hold the same strings as the matching column names in
		 * YKPackageReportTable, so a report row and a request field share one name. UEID and SCAN
		 * repeat strings that CMDataDic.Key also defines.
		 */
		public static final String
		IDENTIFIER						= "identifier",
		RATID							= "ratid",
		TIMESTAMP						= "timestamp",
		RECORDS							= "records",
		INSTS							= "insts",
		DISTS							= "dists",
		DIST							= "dist",
		SUMMARY							= "summary",
		DIID							= "diid",
		DID								= "did",
		IDENTIFIERS						= "identifiers",
		UEID							= "ueid",
		DEVICE							= "device",
		PCID							= "pcid",
		EQPTID							= "eqptid",
		EQPTS							= "eqpts",
		REMVS							= "remvs",
		RIVAL							= "rival",
		RIVALS							= "rivals",
		DCID							= "dcid",
		PUBLISHER						= "publisher",
		PLATFORM						= "platform",
		DEVELOPER						= "developer",
		LANGUAGE						= "language",
		GENRE							= "genre",
		GENREID							= "genreid",
		SERIES							= "series",
		GID								= "gid",
		SID								= "sid",
		STATS							= "stats",
		TITLE							= "title",
		RDATE							= "rdate",
		APPKEY							= "appkey",
		PID								= "pid",
		SCAN							= "scan",
		SCANS							= "scans",
		VIDEOID							= "videoid";
	}

	static public interface Step
	{
		/**
		 * Step names for this subset. SCAN and ORDER also appear with the same text in
		 * CMDataDic.Step and GGDataDic.Step.
		 */
		public static final String
		PICK							= "pick",
		RECORD							= "record",
		REPORT							= "report",
		SYNC							= "sync",
		GAME							= "game",
		DIST							= "dist",
		MALL							= "mall",
		ORDER							= "order",
		PROMO							= "promo",
		TAKE							= "take",
		LOBBY							= "lobby",
		SCAN							= "scan",
		SALOON							= "saloon",
		SPREAD							= "spread",
		MAIN							= "main",
		HOME							= "home",
		RECENT							= "recent";
	}
}
