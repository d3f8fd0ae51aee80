/*
 * Queues APK downloads through a DownloadManager, keeps their state in YKDistDownloadTable, and
 * hands finished files to the package installer. append records a bean or revives it, then process
 * runs a three-step pass. The pass drops finished rows whose file is gone, checks running rows
 * against the system status, and starts the next waiting row only when none is running or one has
 * just ended. pause, resume, remove, restart and install by id change one row and then usually
 * call process again, and each pass starts at most one download. State changes are announced by
 * broadcasts that carry the download id and a state number.
 */
package com.evlerio.common.scene.helper.youki;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import com.evlerio.common.R;
import com.evlerio.common.data.bean.common.CMDownloadBean;
import com.evlerio.common.data.bean.youki.YKDistDownloadBean;
import com.evlerio.common.data.bean.youki.YKDistReportBean;
import com.evlerio.common.data.db.youki.YKDistDownloadTable;
import com.evlerio.common.define.CMDefine;
import com.evlerio.common.scene.helper.common.CMPathManager;
import com.evlerio.common.util.CMFileUtils;
import com.evlerio.common.util.CMPackageUtils;
import com.evlerio.common.util.CMTimeUtils;
import com.evlerio.common.util.MODownloadUtils;
import com.mozillaonline.providers.DownloadManager;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

/**
 * 
 * @Description: 应用下载管理
 */
public class YKDistDownloadManager {
	
	public static final String TAG = YKDistDownloadManager.class.getSimpleName();
	
	/**
	 * 最大同时下载数
	 */
	public static final int MAX_DOWNLOAD_THREAD = 1;
	
	/**
	 * 下载开始标示
	 */
	public static final String BC_START = "com.evlerio.common.scene.helper.youki.ykdistdownloadmanager.start";
	/**
	 * 下载暂停标示
	 */
	public static final String BC_PAUSE = "com.evlerio.common.scene.helper.youki.ykdistdownloadmanager.pause";
	/**
	 * 下载重新开始标示
	 */
	public static final String BC_RESUME = "com.evlerio.common.scene.helper.youki.ykdistdownloadmanager.resume";
	/**
	 * 下载删除标示
	 */
	public static final String BC_REMOVE = "com.evlerio.common.scene.helper.youki.ykdistdownloadmanager.remove";
	/**
	 * 下载完成标示
	 */
	public static final String BC_FINISH = "com.evlerio.common.scene.helper.youki.ykdistdownloadmanager.finish";
	
	/**
	 * Extra keys read by receivers of the BC_ broadcasts: the id is put as a long and the state as
	 * an int.
	 */
	public static final String EX_DOWNLOADID = "downloadid";
	public static final String EX_STATE 	 = "state";

	/**
	 * Overwritten by every getInstance call but read only once, when the single instance is first
	 * built, so the first caller's context supplies the content resolver and package name.
	 */
	private static Context sContext;

	/**
	 * Returns the same instance on every call; the holder class is loaded, and INSTANCE is
	 * created, on the first call.
	 */
	public static YKDistDownloadManager getInstance(Context context) {
		sContext = context;
		return SingletonHolder.INSTANCE;
	}

	/**
	 * @ClassName: SingletonHolder
	 * @Description: 用于在YKDistDownloadManager实现单例模式的静态内部类
	 */
	private static class SingletonHolder {
		static final YKDistDownloadManager INSTANCE = new YKDistDownloadManager();
	}

	/**
	 * Field initialisers run inside the first getInstance call, after sContext has been assigned,
	 * so sContext is set here.
	 */
	private DownloadManager mDownloadManager = new DownloadManager(sContext.getContentResolver(), sContext.getPackageName());
	/**
	 * 下载工具
	 */
	private MODownloadUtils mDownloadUtils = new MODownloadUtils(mDownloadManager);

	/**
	 * 
	 * @Description: 屏蔽对象直接构造(单例)
	 */
	private YKDistDownloadManager() {
		
	}

	/**
	 * 
	 * @describe: 追加一个下载
	 */
	public void append(Context context, YKDistDownloadBean dist) {
		// A null bean is ignored, and process is not run.
		if(dist != null){
			// 若已经下过一次
			YKDistDownloadBean distDatabase = YKDistDownloadTable.getInstance(context).getDist(dist);
			if(distDatabase == null){
				// 追加
				YKDistDownloadTable.getInstance(context).createDownload(dist);
			} else {
				// Rows already waiting, downloading or downloaded are left alone, paused rows are
				// resumed, and any other state is put back in the queue with resetDownload.
				switch (distDatabase.getState()) {
				case CMDownloadBean.STATE_WAITING:
				case CMDownloadBean.STATE_DOWNLOADING:
				case CMDownloadBean.STATE_DOWNLOADED:
				// 无需处理
					break;
				case CMDownloadBean.STATE_PAUSED:
				// 暂停中
					resume(context, dist);
					break;
				default:
					YKDistDownloadTable.getInstance(context).resetDownload(dist);
					break;
				}
			}
			// Runs for every non-null bean, so a newly added or reset row may start at once.
			process(context);
		}
	}
	
	/**
	 * 
	 * @describe: 处理下载过程<br />目前同时只支持一个下载<br />
	 * 							1)检查下载完成项<br />
	 * 							2)检查下载中项<br />
	 * 							3)开始一个待下载
	 */
	public void process(Context context){
		// 步骤1:检查下载完成项(下载完成)
		List<YKDistDownloadBean> finishs = YKDistDownloadTable.getInstance(context).getDistsByState(CMDownloadBean.STATE_DOWNLOADED);
		// Step 1 drops finished rows whose path is null, shorter than 5 characters or gone from
		// disk; rows with a valid file are kept.
		if(finishs != null && finishs.size() > 0){
			for(int i = 0; i < finishs.size(); i++){
				YKDistDownloadBean finish = finishs.get(i);
				// 若文件实体不存在,将该任务删除
				if(finish.getPath() == null || finish.getPath().length() < 5 || !CMFileUtils.exists(finish.getPath())){
					// 无效则删除
					YKDistDownloadTable.getInstance(context).removeDownload(finish);
				}
			}
		} 
		// 步骤2:检查下载中项(活跃)
		List<YKDistDownloadBean> downloads = YKDistDownloadTable.getInstance(context).getDistsByState(CMDownloadBean.STATE_DOWNLOADING);
		// With MAX_DOWNLOAD_THREAD at 1, this block runs whenever any row is downloading; a null
		// or empty list goes straight to step 3.
		if(downloads != null && downloads.size() >= MAX_DOWNLOAD_THREAD){
			// 对下载中的项进行监控,并统计已结束的项
			int reset = 0;
			for(int i = 0; i < downloads.size(); i++){
				YKDistDownloadBean download = downloads.get(i);
				// The stored id is parsed back to the long that enqueue returned in step 3.
				long downloadid 	= Long.parseLong(download.getDownloadid());
				// 获取系统下载状态
				int status = getStatus(context, downloadid);
				// 根据不同状态进行进一步处理
				switch (status) {
					// Status 1 and 2 leave the row downloading and do not count as ended.
					case 1:
					case 2:
						// 继续等待
						break;
					// Status 4 goes to resume, which queries the status again and may call process
					// itself, so this pass can re-enter process.
					case 4:
						// 尝试继续下载
						resume(context, download);
						break;
					// Status 8 keeps the file with its package name if the file exists and
					// otherwise drops the row; either way the row counts as ended.
					case 8: {
						// 下载完成
						String path = download.getPath();
						if(CMFileUtils.exists(path)){
							String packageName = CMPackageUtils.getPackageName(context, path);
							// 进行本地保存
							YKDistDownloadTable.getInstance(context).finishDownload(path, packageName, download);
						} else {
							// 无效则删除
							YKDistDownloadTable.getInstance(context).removeDownload(download);
						}
						reset++;
						break;
					}
					// Any other status, including -1 from getStatus for an unknown id, puts the
					// row back in the queue and counts as ended.
					default:
						// 重新加入队列
						YKDistDownloadTable.getInstance(context).resetDownload(download);
						reset++;
						break;
				}
			}
			// 没有结束的项,不需要开始新的下载
			if(reset < 1){
				// Example: one running row with status 2 leaves reset at 0 and the pass stops
				// here; with status 8, reset becomes 1 and step 3 starts the next waiting row.
				return ;
			}
		} 
		// 步骤3:开始一个待下载
		YKDistDownloadBean dist = YKDistDownloadTable.getInstance(context).getDistByState(CMDownloadBean.STATE_WAITING);
		// Only one waiting row is started per pass.
		if(dist != null){
			// Any exception while building or enqueueing the request shows a toast and removes the
			// row, so the next pass does not try it again.
			try{
				// The target is the download directory plus the row's did and .apk; an old file at
				// that path is deleted first so the download starts from an empty path.
				String path = CMPathManager.getDefault(context, CMDefine.SS_YOUKI, CMPathManager.DIRTYPE.DOWNLOAD) + dist.getDid() + ".apk";
				// 若存在该文件,删除
				File file = new File(path);
				if(file.exists()){
					file.delete();
				}
				// 获得请求
				DownloadManager.Request request = new DownloadManager.Request(Uri.parse(dist.getSurl()));
				request.setDestinationUri(Uri.fromFile(file));
				request.setAllowedNetworkTypes(2);
				request.setShowRunningNotification(false);
				request.setVisibleInDownloadsUi(true);
				// 追加到下载管理中
				long downloadid = 	mDownloadManager.enqueue(request);
				// The row stores the file path and the new id, which later calls use to query
				// status and the local URI.
				YKDistDownloadTable.getInstance(context).startDownload(file.getPath(), downloadid, dist);
				// 进行广播
				broadcast(context, BC_START, downloadid, 2);
			} catch (Exception e) {
				// 提示下载失败
				Toast.makeText(context, context.getString(R.string.hint_download_error), Toast.LENGTH_LONG).show();
				// 删除该项
				YKDistDownloadTable.getInstance(context).removeDownload(dist);
			}
		} 
	}
	
	/**
	 * 
	 * @describe: 移动已经下载完的文件(完整路径)
	 */
	public String moveDone(Context context, YKDistDownloadBean dbdist){
		// Uses the path stored in the given bean; if that file does not exist, moveToExternal
		// returns null.
		File file = new File(dbdist.getPath());
		return moveToExternal(context, file, dbdist);
	}
	
	/**
	 * 
	 * @describe: 将文件从缓存中拷贝到指定路径,并返回指定路径地址
	 */
	public String moveDone(Context context, long downloadid){
		File detail = null;
		// 将系统路径转为本地路径
		try {
			// The DownloadManager's local_uri is turned into a File; on a bad URI detail stays
			// null and moveToExternal returns null.
			detail = new File(new URI(getURI(context, downloadid)));
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		// 获得下载的应用信息
		YKDistDownloadBean dist = YKDistDownloadTable.getInstance(context).getDistByDownloadid(downloadid);
		return moveToExternal(context, detail, dist);
	}
	
	/**
	 * 
	 * @describe: 将文件移动出缓存
	 */
	public String moveToExternal(Context context, File src, YKDistDownloadBean dbdist){
		// Stays null, and is returned as null, when src is null or missing or when dbdist is null.
		String path 	= null;
		// 查看文件是否存在
		if(src != null && src.exists()){
			if(dbdist == null){
				return path;
			} else {
				String parent 	= CMPathManager.getDefault(context, CMDefine.SS_YOUKI, CMPathManager.DIRTYPE.DOWNLOAD);
				// 文件路径
				path 			= parent + dbdist.getMd5();
				// 下载路径与现在所在路径不一致
				if(parent == null || parent.length() <= 5 || path.equals(dbdist.getPath())){
					return null;
				} else {
					// The directory is created if needed, and any file already at the target is
					// deleted before the copy.
					File p = new File(parent);
					if(!p.exists()){
						p.mkdirs();
					}
					File d = new File(path);
					if(d.exists()){
						// 删除
						d.delete();
					}
					// 文件复制
					if(CMFileUtils.copy(src, d)){
						// 删除原始文件
						src.delete();	
					} else {
						// 失败
						return null;
					}
				}
			}
		}
		// On success this is the new path; the source file is deleted only after a successful
		// copy.
		return path;
	}
	
	/**
	 * 
	 * @describe: 删除某个应用
	 */
	public boolean removeDist(Context context, YKDistDownloadBean dist, boolean force){
		boolean success = false;
		// 查找对应的任务
		YKDistDownloadBean distBack = YKDistDownloadTable.getInstance(context).getDist(dist);
		// Returns false when no stored row matches the bean.
		if(distBack != null){
			int state = distBack.getState();
			// 强制删除,或者未完成的下载才可以删除
			switch (state) {
			// A downloaded row is removed only when force is true; rows in every other state are
			// removed without it.
			case CMDownloadBean.STATE_DOWNLOADED:
				if(! force){
					// 无法删除
					return success;
				}
				break;
			}
			// 删除已下载的任务
			if(dist.getPath() != null && new File(dist.getPath()).exists()){
				CMFileUtils.delete(dist.getPath());
			}
			// 删除下载包
			YKDistDownloadTable.getInstance(context).removeDownload(dist);
			// 返回成功
			success = true;
		} 
		// True once a matching row was found and its record removed; the file deleted is the one
		// at the passed bean's path.
		return success;
	}
	
	/**
	 * 
	 * @describe: 安装下载完的文件
	 */
	public void install(Context context, long downloadid){
		// 下载整合处理
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(downloadid);
		// If the DownloadManager has no row for this id, nothing is saved, but the cursor is still
		// closed and process still runs.
		Cursor c = mDownloadManager.query(query);
		String uri = null;
		if (c.moveToFirst()) {
			int col 	= c.getColumnIndex("local_uri");
			uri 		= c.getString(col);
			// 将系统路径转为本地路径
			File file = null;
			try {
				file = new File(new URI(uri));
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			// When the file exists, the row is finished, BC_FINISH is sent, the installer opens
			// with the original local_uri and a report with ratid 31 is submitted; otherwise the
			// row is removed.
			if (file.exists()) {
				String packageName = CMPackageUtils.getPackageName(context, file.getPath());
				// 进行本地保存
				YKDistDownloadTable.getInstance(context).finishDownload(file.getPath(), packageName, downloadid);
				// 广播
				broadcast(context, BC_FINISH, downloadid, 8);
				// 安装
				installAPK(context, uri);
				// 上报
				YKReportHelper.submit(context, new YKDistReportBean(31, packageName, CMTimeUtils.timestamp()));
			} else {
				// 无效则删除
				YKDistDownloadTable.getInstance(context).removeDownload(downloadid);
			}
		}
		// process runs after every call so the next waiting download can start.
		c.close();
		// 处理下一个
		process(context);
	}
	
	/**
	 * 
	 * @describe: 根据下载信息进行安装
	 */
	public void install(Context context, YKDistDownloadBean dist){
		if(dist != null){
			YKDistDownloadBean thisBean = YKDistDownloadTable.getInstance(context).getDist(dist);
			// Uses the stored row's path, not the passed bean's; unlike install by id, this sends
			// no broadcast and does not call process.
			if(thisBean != null){
				String path = thisBean.getPath();
				File file 	= new File(path);
				if (file.exists()) {
					Uri fileUri 		= Uri.fromFile(file);
					String packageName  = CMPackageUtils.getPackageName(context, path);
					// 进行保存
					YKDistDownloadTable.getInstance(context).finishDownload(path, packageName, dist);
					// 安装
					installAPK(context, fileUri.toString());
					// 上报
					YKReportHelper.submit(context, new YKDistReportBean(31, packageName, CMTimeUtils.timestamp()));
				} else {
					// 无效则删除
					YKDistDownloadTable.getInstance(context).removeDownload(dist);
				}
			}
		}
	}
	
	/**
	 * 调用intent安装APP
	 */
	public void installAPK(Context context, String uri){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// FLAG_ACTIVITY_NEW_TASK allows the start from a context that is not an Activity, such as
		// a receiver or service.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The package-archive MIME type routes the intent to the system package installer.
		intent.setDataAndType(Uri.parse(uri), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * 
	 * @describe: 暂停下载
	 */
	public void pause(Context context, YKDistDownloadBean dist){
		// Pauses the download, then lets process start the next waiting row.
		pause(context, dist, true);
	}
	
	/**
	 * 
	 * @describe: 暂停下载
	 */
	public void pause(Context context, YKDistDownloadBean dist, boolean continued){
		// 获得对应的任务,并根据任务中的id进行查询
		YKDistDownloadBean thisBean = YKDistDownloadTable.getInstance(context).getDist(dist);
		if(thisBean != null){
			// The pause goes ahead only when the third value from getBytesAndStatus is 2, which
			// process treats as still running; any other status leaves both the row and the system
			// download untouched.
			long downloadid = Long.valueOf(thisBean.getDownloadid());
			// 查询下载信息
			int[] infos = mDownloadUtils.getBytesAndStatus(downloadid);
			// 判断状态
			if(infos[2] == 2){
				// 执行暂停
				mDownloadManager.pauseDownload(downloadid);
				// 进行本地保存
				YKDistDownloadTable.getInstance(context).pauseDownload(thisBean);
				// 处理下一个
				if(continued){
					// continued is false when called from pause(Context), so no new download
					// starts then.
					process(context);
				}
				// 广播
				broadcast(context, BC_PAUSE, downloadid, 4);
			}
		}		
	}
	
	/**
	 * 
	 * @describe: 暂停下载中的应用
	 */
	public void pause(Context context){
		List<YKDistDownloadBean> starts = YKDistDownloadTable.getInstance(context).getDistsByState(CMDownloadBean.STATE_DOWNLOADING);
		if(starts != null && starts.size() > 0){
			// Only the first downloading row is paused, and no other row is started.
			pause(context, starts.get(0), false);
		}
	}

	/**
	 * 
	 * @describe: 重新开始
	 */
	public void resume(Context context, YKDistDownloadBean dist){
		// 获得对应的任务,并根据任务中的id进行查询
		YKDistDownloadBean thisBean = YKDistDownloadTable.getInstance(context).getDist(dist);
		if(thisBean != null){
			// An unknown row is ignored; otherwise the action depends on the status value reported
			// for its id.
			long downloadid = Long.valueOf(thisBean.getDownloadid());
			// 查询下载信息
			int[] infos = mDownloadUtils.getBytesAndStatus(downloadid);
			// 判断状态
			switch (infos[2]) {
			// Status 4 resumes the system download, marks the row downloading and runs process
			// before BC_RESUME is broadcast with state 2.
			case 4:
				// 执行继续下载
				mDownloadManager.resumeDownload(downloadid);
				// 保存为下载中
				YKDistDownloadTable.getInstance(context).resumeDownload(thisBean);
				// 尝试进行下一个
				process(context);
				// 广播
				broadcast(context, BC_RESUME, downloadid, 2);
				break;
			// Status 2 drops the download from the DownloadManager and puts the row back in the
			// queue through restart.
			case 2:
				// 尝试进行重开
				restart(context, downloadid);
				break;
			// Status 8 is handled as a finished download.
			case 8:
				// 尝试结束
				finish(context, downloadid);
				break;
			// Any other status leaves the row unchanged.
			default:
				break;
			}
		}
	}

	/**
	 * 
	 * @describe: 删除下载
	 */
	public void remove(Context context, YKDistDownloadBean dist){
		// 先执行downloadmanager内的删除
		long downloadid = -1;
		// The system download is removed only when the bean has a non-empty id; otherwise
		// downloadid stays -1, and that value goes into the BC_REMOVE broadcast.
		if(dist.getDownloadid() != null && dist.getDownloadid().length() > 0){
			downloadid = Long.valueOf(dist.getDownloadid());
			if(downloadid > -1){
				// 删除
				mDownloadManager.remove(Long.valueOf(dist.getDownloadid()));
			}
		}
		// 进行本地删除
		YKDistDownloadBean thisBean = YKDistDownloadTable.getInstance(context).getDist(dist);
		// File deletion, row removal, the broadcast and process run only if the table still has
		// the row.
		if(thisBean != null){
			if(thisBean.getPath() != null){
				File file = new File(thisBean.getPath());
				if(file.exists()){
					file.delete();
				}
			}
			// 本地删除
			YKDistDownloadTable.getInstance(context).removeDownload(dist);
			// 广播
			broadcast(context, BC_REMOVE, downloadid, 8);
			// 刷新进下载状态
			process(context);
		}
	}

	/**
	 * 
	 * @describe: 结束下载
	 */
	public void finish(Context context, long downloadid){
		// 下载完成后进行处理
		YKDistDownloadBean thisBean = YKDistDownloadTable.getInstance(context).getDistByDownloadid(downloadid);
		// Unlike install by id, finish neither opens the installer nor calls process.
		if(thisBean != null){
			String path = thisBean.getPath();
			// A missing file removes the row instead of finishing it.
			if(CMFileUtils.exists(path)){
				String packageName = CMPackageUtils.getPackageName(context, path);
				// 进行本地保存
				YKDistDownloadTable.getInstance(context).finishDownload(path, packageName, thisBean);
				// 广播
				broadcast(context, BC_FINISH, downloadid, 8);
			} else {
				// 无效则删除
				YKDistDownloadTable.getInstance(context).removeDownload(thisBean);
			}
		}
	}

	/**
	 * 
	 * @describe: 重新开始下载
	 */
	public void restart(Context context, long downloadid){
		// 先删除老下载
		mDownloadManager.remove(downloadid);
		// 重置下载
		YKDistDownloadBean dist = YKDistDownloadTable.getInstance(context).getDistByDownloadid(downloadid);
		// The row is found by the old id, puts itself back in the queue through resetDownload, and
		// process may start it again under a new id.
		if(dist != null){
			// 重置数据
			YKDistDownloadTable.getInstance(context).resetDownload(dist);
			// 尝试进行处理
			process(context);
		}
	}
	
	/**
	 * 
	 * @describe: 广播
	 */
	public void broadcast(Context context, String action, long downloadid, int state){
		// Sent as an implicit broadcast, so receivers need a filter for the matching action to get
		// the id and state extras.
		Intent intent = new Intent();
		intent.setAction(action);
		intent.putExtra(EX_DOWNLOADID, 	downloadid);
		intent.putExtra(EX_STATE, 		state);
		context.sendBroadcast(intent);
	}

	/**
	 * 获得系统下载状态
	 */
	private int getStatus(Context context, long downloadid) {
		// Builds a new DownloadManager for each query instead of using mDownloadManager.
		DownloadManager manager = new DownloadManager(context.getContentResolver(), context.getPackageName());
		Cursor c = manager.query(new DownloadManager.Query().setFilterById(downloadid));
		// -1 is returned when no row matches the id; process handles -1 by putting the row back in
		// the queue.
		int status = -1;
		if (c.moveToFirst()) {
			status = c.getInt(c.getColumnIndex("status"));
		}
		c.close();
		return status;
	}

	/**
	 * 获得系统下载路径
	 */
	public String getURI(Context context, long downloadid) {
		// Stays null when no row matches the id.
		String uri = null;
		DownloadManager manager = new DownloadManager(context.getContentResolver(), context.getPackageName());
		Cursor c = manager.query(new DownloadManager.Query().setFilterById(downloadid));
		if (c.moveToFirst()) {
			int col = c.getColumnIndex("local_uri");
			uri = c.getString(col);
		}
		c.close();
		return uri;
	}
	
	/**
	 * 
	 * @describe: 获得当前的有效项数量
	 */
	public int getValidCount(Context context){
		List<YKDistDownloadBean> downloads = YKDistDownloadTable.getInstance(context).getValidDists();
		// A null list counts as zero.
		return downloads != null ? downloads.size() : 0;
	}
}
