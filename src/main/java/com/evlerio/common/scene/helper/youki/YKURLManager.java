/*
 * Turns a scanned link into an action. parse splits the URL with CMURLUtils and acts on its
 * category. Game scans fetch data through YKGeneral and then open YKScanActivity, role links open
 * YKRecordActivity, and offer links open CMSTOfferActivity with the scheme's subset. Unparsable
 * links, unknown categories and missing parameters show the invalid QR code toast and return
 * false.
 */
package com.evlerio.common.scene.helper.youki;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.evlerio.common.R;
import com.evlerio.common.data.bean.common.CMURLBean;
import com.evlerio.common.data.helper.CMDataReader;
import com.evlerio.common.data.manager.base.CMSceneDataManager;
import com.evlerio.common.data.manager.youki.YKGeneral;
import com.evlerio.common.scene.activity.common.store.CMSTOfferActivity;
import com.evlerio.common.scene.activity.youki.YKRecordActivity;
import com.evlerio.common.scene.activity.youki.YKScanActivity;
import com.evlerio.common.util.CMURLUtils;

import org.json.JSONObject;

/**
 * 
 * @Description: 应用链接辅助类
 */
public class YKURLManager {
	
	public static final String TAG = YKURLManager.class.getSimpleName(); 
	
	public static final String CATEGORY_GAME_SCAN	= "gs";
	public static final String CATEGORY_ROLE		= "role";
	public static final String CATEGORY_EQUIP		= "equip";
	public static final String CATEGORY_AGENT		= "agent";
	public static final String CATEGORY_OFFER		= "offer";

	private static Context sContext;
	/**
	 * Taken once, when the single instance is built; openGameScan queues its requests on it.
	 */
	private YKGeneral mDataManager = YKGeneral.getInstance();

	/**
	 * Returns the same instance on every call; the holder class builds it on the first call.
	 */
	public static YKURLManager getInstance(Context context) {
		sContext = context.getApplicationContext();
		return SingletonHolder.INSTANCE;
	}

	/**
	 * @ClassName: SingletonHolder
	 * @Description: 用于在YKURLManager实现单例模式的静态内部类
	 */
	private static class SingletonHolder {
		static final YKURLManager INSTANCE = new YKURLManager();
	}

	
	/**
	 * 
	 * @Description: 屏蔽对象直接构造(单例)
	 */
	private YKURLManager() {

	}
	
	public boolean parse(Context context, String url) {
		boolean 	success 	= false;
		CMURLBean 	urlBean 	= CMURLUtils.parse(url);
		if(urlBean != null){
			// subset is derived from the scheme, but only offer links pass it on.
			int subset = CMURLUtils.getSubset(urlBean.getScheme());
			String category = urlBean.getCategory();
			// 分别进行判断和处理
			if(category.equals(CATEGORY_GAME_SCAN)){
				success = openGameScan(context, urlBean.getParams());
			} else if(category.equals(CATEGORY_ROLE)){
				success = openRoleRecord(context, urlBean.getParams());
			} else if(category.equals(CATEGORY_OFFER)){
				success = openOfferBrief(context, subset, urlBean.getParams());
			} else {
				Toast.makeText(context, context.getString(R.string.hint_invalid_qrcode), Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(context, context.getString(R.string.hint_invalid_qrcode), Toast.LENGTH_SHORT).show();
		}
		return success;
	} 
	
	/**
	 * 对游戏进行扫描
	 */
	private boolean openGameScan(final Context context, String[] params){
		// true only means the request was queued; the scan activity opens only if the fetch
		// succeeds.
		boolean success = true;
		if(params == null || params.length < 1){
			Toast.makeText(context, context.getString(R.string.hint_invalid_qrcode), Toast.LENGTH_SHORT).show();
			success = false;
		} else {
			// 事先组织信息
			final Bundle info = new Bundle();
			// params[0] is always sent as gid.
			info.putString("gid", 				params[0]);
			// 第二个参数按长度区分类型
			if(params.length > 1){
				// The second parameter is sent as deid when it has 16 characters and as daid when
				// it has 20, and it is dropped at any other length; for example, a 20-character
				// value becomes daid.
				switch (params[1].length()) {
				case 16:
					info.putString("deid", 		params[1]);
					break;
				case 20:
					info.putString("daid", 		params[1]);
					break;
				default:
					break;
				}
			}
			mDataManager.addRequestBlock(new CMSceneDataManager.RequestBlock() {
				@Override
				public void onRequestBlock() {
					// The flag is ignored, and the whole JSON detail goes to the activity as the
					// data extra.
					mDataManager.getDataReader().setMixedSuccessListener(new CMDataReader.MixedSuccessListener() {
						@Override
						public void onSuccess(int flag, JSONObject detail) {
							Intent intent = new Intent(context, YKScanActivity.class);
							intent.putExtra("data", 			detail.toString());
							context.startActivity(intent);
						}
					});
					mDataManager.fetchData(null, "scan", info);
				}
			});
		}
		return success;
	}
	
	/**
	 * 
	 * @describe: 开启角色记录表
	 */
	private boolean openRoleRecord(final Context context, String[] params){
		boolean success = true;
		if(params == null || params.length < 1){
			Toast.makeText(context, context.getString(R.string.hint_invalid_qrcode), Toast.LENGTH_SHORT).show();
			success = false;
		} else {
			// Only params[0] is used, as orid.
			Intent intent = new Intent(context, YKRecordActivity.class);
			intent.putExtra("orid", params[0]);
			context.startActivity(intent);
		}
		return success;
	}
	
	/**
	 * 
	 * @describe: 开启offerbrief界面
	 */
	private boolean openOfferBrief(final Context context, int subset, String[] params){
		boolean success = true;
		if(params == null || params.length < 1){
			Toast.makeText(context, context.getString(R.string.hint_invalid_qrcode), Toast.LENGTH_SHORT).show();
			success = false;
		} else {
			Intent intent = new Intent(context, CMSTOfferActivity.class);
			// subset is sent as a string, with params[0] as ofrid.
			intent.putExtra("subset", 		String.valueOf(subset));
			intent.putExtra("ofrid", 		params[0]);
			context.startActivity(intent);
		}
		return success;
	}
}
