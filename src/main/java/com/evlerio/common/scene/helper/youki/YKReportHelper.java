/*
 * Sends install reports to the server through YKGeneral and keeps unsent ones in
 * YKPackageReportTable. submit queues one request; on success the report is marked finished, and
 * on a JSON failure, timeout or lost network it is stored for retry. batch submits again every
 * stored report in state 11. sync compares the server's lists of installed and removed packages
 * with the packages on the device and submits the differences. Each request sets its listeners on
 * the shared YKGeneral instance inside its request block, just before submitting.
 */
package com.evlerio.common.scene.helper.youki;

import android.content.Context;
import android.os.Bundle;

import com.evlerio.common.data.bean.youki.YKDistReportBean;
import com.evlerio.common.data.db.youki.YKPackageReportTable;
import com.evlerio.common.data.helper.CMDataReader;
import com.evlerio.common.data.manager.base.CMSceneDataManager;
import com.evlerio.common.data.manager.youki.YKGeneral;
import com.evlerio.common.util.CMPackageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * @Description: 应用上报辅助类
 */
public class YKReportHelper {
	
	/**
	 * Does nothing when diffs is null or the device reports no installed packages.
	 */
	public static void sync(final Context context, Map<String, List<String>> diffs){
		if(diffs != null){
			List<String> local = CMPackageUtils.getInstalledList(context);
			if(local != null && local.size() >= 1){
				// Example: insts [a, b], remvs [c] and installed [a, c] give sremvs [b] and sinsts
				// [c].
				final List<String> insts = diffs.get("insts");
				final List<String> remvs = diffs.get("remvs");
				final ArrayList<String> sinsts = new ArrayList<String>();
				final ArrayList<String> sremvs = new ArrayList<String>();
				// 记录为安装但本地不存在,则添加到sremvs
				if(insts != null && insts.size() > 0){
					for(int i = 0; i < insts.size(); i++){
						String inst = insts.get(i);
						if(!local.contains(inst)){
							sremvs.add(inst);
						} 
					}
				}
				// 记录为删除但本地存在,则添加到sinsts
				if(remvs != null && remvs.size() > 0){
					for(int i = 0; i < remvs.size(); i++){
						String remv = remvs.get(i);
						// 包名
						if(local.contains(remv)){
							sinsts.add(remv);
						}
					}
				}
				// A request is queued only when at least one of the two lists is non-empty.
				if(sinsts.size() > 0 || sremvs.size() > 0){
					final YKGeneral dataManager = YKGeneral.getInstance();
					dataManager.addRequestBlock(new CMSceneDataManager.RequestBlock() {
						@Override
						public void onRequestBlock() {
							// The success listener does nothing, so sync results are not recorded
							// locally.
							dataManager.setSuccessListener(new CMDataReader.SuccessListener() {
								@Override
								public void onSuccess() {
								}
							});
							Bundle bundle = new Bundle();
							bundle.putStringArrayList("insts", sinsts);
							bundle.putStringArrayList("remvs", sremvs);
							dataManager.submitData(null, "sync", bundle);
						}
					});
				}
			}
		}
	}
	
	/**
	 * 
	 * @describe: 批量上报
	 */
	public static void batch(Context context){
		// Each stored report in state 11 is submitted again, and its outcome goes through the same
		// finish and retry steps as a new report.
		List<YKDistReportBean> sns = YKPackageReportTable.getInstance(context).getDistsByState(11);
		if(sns != null){
			for(int i = 0; i < sns.size(); i++){
				YKDistReportBean dist = sns.get(i);
				submit(context, dist);
			}
		}
	}
	
	/**
	 * 
	 * @describe: 上报相应的应用
	 */
	public static void submit(final Context context, YKDistReportBean dist){
		final YKGeneral dataManager = YKGeneral.getInstance();
		// Copied into final locals so the listeners can rebuild the report when the request
		// completes.
		final int 	ratid 		= dist.getRatid();
		final String 	identifier 	= dist.getIdentifier();
		final String 	timestamp 	= dist.getTimestamp();
		dataManager.addRequestBlock(new CMSceneDataManager.RequestBlock() {
			@Override
			public void onRequestBlock() {
				// 成功
				dataManager.getDataReader().setSuccessListener(new CMDataReader.SuccessListener(){
					@Override
					public void onSuccess() {
						finish(context, ratid, identifier, timestamp);
					}
				});
				// 失败
				dataManager.getDataReader().setFailedListener(new CMDataReader.FailedListener() {
					// The no-argument failure does nothing; only the JSON failure, a timeout or an
					// unavailable network lead to retry.
					@Override
					public void onFailed() {
					}

					@Override
					public void onFailed(JSONObject obj) {
						retry(context, ratid, identifier, timestamp);
					}
				});
				// 超时
				dataManager.getDataReader().setTimeoutListener(new CMDataReader.TimeoutListener() {
					@Override
					public void onTimeout() {
						retry(context, ratid, identifier, timestamp);
					}
				});
				// 网络异常
				dataManager.getDataReader().setUnavaiListener(new CMDataReader.UnavailListener() {
					@Override
					public void onUnavailable() {
						retry(context, ratid, identifier, timestamp);
					}
				});
				Bundle bundle = new Bundle();
				bundle.putString("identifier", identifier);
				bundle.putString("ratid", String.valueOf(ratid));
				bundle.putString("timestamp", timestamp);
				dataManager.submitData(null, "report", bundle);
			}
		});
	}
	
	/**
	 * 
	 * @describe: 上报完成
	 */
	private static void finish(Context context, int ratid, String identifier, String timestamp){
		// 上报成功后进行保存
		YKDistReportBean distBack = new YKDistReportBean(ratid, identifier, timestamp);
		// A row is created first if none exists, so finishReport has a row to update.
		YKDistReportBean dist = YKPackageReportTable.getInstance(context).getDist(distBack);
		if(dist == null){
			YKPackageReportTable.getInstance(context).createReport(distBack);
		}
		// 进行本地保存
		YKPackageReportTable.getInstance(context).finishReport(distBack);
	}
	
	/**
	 * 
	 * @describe: 上报失败,等待重试
	 */
	private static void retry(Context context, int ratid, String identifier, String timestamp){
		// 上报失败后,存入
		YKDistReportBean distBack = new YKDistReportBean(ratid, identifier, timestamp);
		YKDistReportBean dist = YKPackageReportTable.getInstance(context).getDist(distBack);
		// A failed report gets a row if it has none; an existing row in state 11 or 21 is kept as
		// is, and any other state is reset.
		if(dist == null){
			YKPackageReportTable.getInstance(context).createReport(distBack);
		} else {
			// 若已经存在
			switch (dist.getState()) {
			// 等待上传
			case 11:
			case 21:
				break;
			default:
				YKPackageReportTable.getInstance(context).resetReport(distBack);
				break;
			}
		}
	}
}
