/*
 * Stores login data, device identifiers and the server address as strings in the private
 * preference file "evlerio". getInstance must run before any other method, because every read and
 * write goes through the static context it records. setUserinfo parses the user JSON and stores
 * the raw text along with the fields taken from it. getUUID and getUEID create an identifier on
 * first use and save it. getURL builds the request endpoint from the stored server address.
 */
package com.evlerio.common.data.depot;

import android.content.Context;
import android.content.SharedPreferences;

import com.evlerio.common.data.bean.common.CMUserBean;
import com.evlerio.common.data.helper.CMJSONPacker;
import com.evlerio.common.util.CMDeviceUtils;

/**
 * Reads and writes the "evlerio" preference file. Every value is stored as a string.
 */
public class CMGeneralDepot
{
	// Key name
	public static final String UEID = "ueid";
	public static final String UUID = "uuid";
	public static final String SVRIP = "svrip";
	/**
	 * setUserinfo writes UID, UST, CTP, SESSION, USERNAME and SVRIP; PASSWORD is never written by
	 * this class.
	 */
	public static final String UST = "ust";
	public static final String CTP = "ctp";
	public static final String UID = "uid";
	public static final String SESSION = "session";
	public static final String USERNAME = "username";
	public static final String PASSWORD = "password";
	
	public static final String PREFNAME = "evlerio";
	/**
	 * Key under which the unparsed user JSON is kept.
	 */
	public static final String USERINFO = "userinfo";
	
	/**
	 * Replaced by every getInstance call and read lazily by the preference getters.
	 */
	private static Context sContext;
	
	private SharedPreferences mSharedPref;
	/**
	 * One editor is cached and shared by every setter, so each commit writes whatever that editor
	 * has pending.
	 */
	private SharedPreferences.Editor mPrefEditor;
	
	public static CMGeneralDepot getInstance(Context context)
		{ sContext = context;
		return SingletonHolder.INSTANCE; }
	
	private static class SingletonHolder
		{ static final CMGeneralDepot INSTANCE = new CMGeneralDepot(); }
	
	private CMGeneralDepot()
		{ }
	
	private SharedPreferences getSharedPref()
	{
		if (mSharedPref == null)
			{ mSharedPref = sContext.getSharedPreferences(PREFNAME, Context.MODE_PRIVATE); }
		return mSharedPref;
	}
	
	private SharedPreferences getSharedPref(String prefname)
		{ return sContext.getSharedPreferences(prefname, Context.MODE_PRIVATE); }
	
	private SharedPreferences.Editor getEditor()
	{
		if (mPrefEditor == null)
			{ mPrefEditor = getSharedPref().edit(); }
		return mPrefEditor;
	}
	
	private SharedPreferences.Editor getEditor(String prefname)
		{ return sContext.getSharedPreferences(prefname, Context.MODE_PRIVATE).edit(); }
	
	/**
	 * If parsing returns null, nothing is written and the method returns false. Numeric fields are
	 * stored through String.valueOf so that getIntValue can parse them back. commit writes
	 * synchronously and returns whether it succeeded.
	 */
	public boolean setUserinfo(String userinfo)
	{
		SharedPreferences.Editor editor = getEditor();
		CMUserBean bean = CMJSONPacker.parse(userinfo, CMUserBean.class);
		
		if (bean != null)
		{
			editor.putString(USERINFO, userinfo);
			editor.putString(UID, String.valueOf(bean.getUid()));
			editor.putString(UST, String.valueOf(bean.getUst()));
			editor.putString(CTP, String.valueOf(bean.getCtp()));
			editor.putString(SESSION, bean.getSession());
			editor.putString(USERNAME, bean.getUsername());
			editor.putString(SVRIP, bean.getSvrip());
			
			return editor.commit();
		}
		
		return false;
	}
	
	public String getUserinfo()
		{ return getSharedPref().getString(USERINFO, null); }
	
	/**
	 * Unlike getUserinfo, this parses the stored JSON and returns null when nothing has been
	 * stored.
	 */
	public CMUserBean getUserInfo()
	{
		CMUserBean user = null;
		String info = getSharedPref().getString(USERINFO, null);
		if (info != null) 
			user = CMJSONPacker.parse(info, CMUserBean.class);
		return user;
	}
	
	public boolean setValue(String tag, String value)
	{
		SharedPreferences.Editor editor = getEditor();
		editor.putString(tag, value);
		return editor.commit();
	}
	
	public String getValue(String tag)
		{ return getSharedPref().getString(tag, null); }
	
	/**
	 * An absent key (before the first login stores it) gives 0. Integer.parseInt throws
	 * NumberFormatException when the value is not numeric.
	 */
	public int getIntValue(String tag)
		{ return Integer.parseInt(getSharedPref().getString(tag, "0")); }
	
	public boolean setUUID(String uuid)
	{
		SharedPreferences.Editor editor = getEditor();
		editor.putString(UUID, uuid);
		return editor.commit();
	}

	/**
	 * The context is used only to generate an identifier when none is stored yet; the value
	 * generated is saved so that later calls return it.
	 */
	public String getUUID(Context context)
	{
		String uuid = getSharedPref().getString(UUID, null);
		if (uuid == null) // first time
		{
			uuid = CMDeviceUtils.getUUID(context);
			setUUID(uuid);
		}
		return uuid;
	}

	public boolean setUEID(String ueid)
	{
		SharedPreferences.Editor editor = getEditor();
		editor.putString(UEID, ueid);
		return editor.commit();
	}
	
	/**
	 * A stored value is accepted only if it is exactly 40 characters long; otherwise the other
	 * preference file is tried, and then CMDeviceUtils. Whichever value comes out is saved. If
	 * even that value is not 40 characters, the same lookup runs again on the next call.
	 */
	public String getUEID(Context context)
	{
		String ueid = getSharedPref().getString(UEID, null);
		if ((ueid == null) || (ueid.length() != 40)) // missing or not 40 characters long
		{
			ueid = getSharedPref("quyoutv_user_info").getString("youkitv_uuid", null); // get ueid from quyoutv
			if ((ueid == null) || (ueid.length() != 40))
				ueid = CMDeviceUtils.getUEID(context);
			setUEID(ueid);
		}
		return ueid;
	}
	
	public String getURL()
	{
		String url = null;
		String svrip = getValue(SVRIP);
		if ((svrip != null) && (svrip.length() >= 7))
			url = "http://" + svrip + "/app.json";
		else
			url = "http://api.service.example/app.json";
		return url;
	}
}
