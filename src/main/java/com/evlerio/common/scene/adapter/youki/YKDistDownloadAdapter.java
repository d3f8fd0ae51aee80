/*
 * Binds each row of a download list from its bean's state, which comes from getState(). Each row
 * shows the bean's getGame() text, an action icon, a status icon and a progress bar. The action
 * and status icons post a Message to the adapter's handler through setOnClickMessage, with an OP_*
 * code as what and the bean's did under EX_DID. For downloading or paused rows, the progress, the
 * size text and the percent come from mDownloadUtils, using the bean's download id. Finished rows
 * are drawn full, and every other state is drawn empty.
 */
package com.evlerio.common.scene.adapter.youki;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evlerio.common.R;
import com.evlerio.common.data.bean.common.CMDownloadBean;
import com.evlerio.common.data.bean.youki.YKDistDownloadBean;
import com.evlerio.common.scene.adapter.common.CMBaseAdapter;
import com.evlerio.common.util.CMFileUtils;
import com.evlerio.common.util.MODownloadUtils;
import com.mozillaonline.providers.DownloadManager;

public class YKDistDownloadAdapter extends CMBaseAdapter<YKDistDownloadBean> {

    public static final String TAG = "YKDistDownloadAdapter";

    /**
     * These codes travel as Message.what from setOnClickMessage, so the handler switches on them.
     */
    public static final int OP_START = 101;//开始下载
    public static final int OP_PAUSE = 102;//暂停下载
    public static final int OP_RESUME = 103;//继续下载
    public static final int OP_INSTALL = 104;//安装游戏
    public static final int OP_REMOVE = 105;//移除游戏

    /**
     * Bundle key under which a clicked row's did is sent, always as a string.
     */
    public static final String EX_DID = "did";

    private DownloadManager mDownloadManager;
    private MODownloadUtils mDownloadUtils;

    public YKDistDownloadAdapter(Activity context, Handler handler) {
        super(context, handler);
        if (mDownloadManager == null) {
            // The DownloadManager is built over the activity's content resolver and package name.
            // mDownloadUtils wraps it and is the only source of byte counts in getView.
            mDownloadManager = new DownloadManager(context.getContentResolver(), context.getPackageName());
            mDownloadUtils = new MODownloadUtils(mDownloadManager);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final YKDistDownloadBean download = getDataList().get(position);//初始化bean
        ViewHolder holder;//初始化提供控件
        int state;

        // A recycled row is reused only when it carries a ViewHolder tag; otherwise the layout is
        // inflated and its child lookups are cached once.
        if (convertView != null && convertView.getTag() != null) {//初始化view
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(getActivity(), R.layout.adapter_yk_dist_download_list, null);
            holder = new ViewHolder();
            holder.iconImageView = (ImageView) convertView.findViewById(R.id.img_yk_dist_icon);
            holder.actionImageView = (ImageView) convertView.findViewById(R.id.img_yk_dist_action);
            holder.statusImageView = (ImageView) convertView.findViewById(R.id.img_yk_dist_status);
            holder.nameTextView = (TextView) convertView.findViewById(R.id.txt_yk_dist_name);
            holder.downProgress = (ProgressBar) convertView.findViewById(R.id.prog_yk_dist_download);
            holder.sizeTextView = (TextView) convertView.findViewById(R.id.txt_yk_dist_size);
            holder.percentTextView = (TextView) convertView.findViewById(R.id.txt_yk_dist_percent);
            convertView.setTag(holder);
        }
        state = download.getState();

        //设置操作监听事件
        switch (state) {
            // Only a finished download gets the install action; every other state, including
            // paused and downloading, offers removal from the same icon.
            case CMDownloadBean.STATE_DOWNLOADED://完成
                holder.actionImageView.setImageResource(R.drawable.bi_list_install);
                setOnClickMessage(holder.actionImageView, OP_INSTALL, download);
                break;
            default:
                holder.actionImageView.setImageResource(R.drawable.bi_list_remove);
                setOnClickMessage(holder.actionImageView, OP_REMOVE, download);
                break;
        }

        //设置状态监听事件
        switch (state) {
            // On the status icon, downloading offers pause and paused offers resume, while
            // finished offers removal, so a finished row has two remove icons.
            case CMDownloadBean.STATE_DOWNLOADING://正在运行
                holder.statusImageView.setImageResource(R.drawable.bi_list_pause);
                setOnClickMessage(holder.statusImageView, OP_PAUSE, download);
                break;
            case CMDownloadBean.STATE_PAUSED://暂停
                holder.statusImageView.setImageResource(R.drawable.bi_list_start);
                setOnClickMessage(holder.statusImageView, OP_RESUME, download);
                break;
            case CMDownloadBean.STATE_DOWNLOADED://完成
                holder.statusImageView.setImageResource(R.drawable.bi_list_remove);
                setOnClickMessage(holder.statusImageView, OP_REMOVE, download);
                break;
            default:
                holder.statusImageView.setImageResource(R.drawable.bi_list_ordain);
                // Other states show the ordain icon with no listener, so a recycled view cannot
                // keep posting for the row it showed before.
                holder.statusImageView.setOnClickListener(null);
                break;
        }

        holder.nameTextView.setText(download.getGame());//设置游戏名称

        //设置进度条
        switch (state) {
            case CMDownloadBean.STATE_DOWNLOADING://准备启动或正在运行
            case CMDownloadBean.STATE_PAUSED://准备暂停或暂停
                // Index 0 is used as the bytes received and index 1 as the total. setMax runs
                // first so that setProgress is not clamped to an older maximum, e.g. {512, 2048}
                // gives a quarter-filled bar and "25%".
                int[] result = mDownloadUtils.getBytesAndStatus(Long.valueOf(download.getDownloadid()));
                holder.downProgress.setMax(result[1]);
                holder.downProgress.setProgress(result[0]);
                String filesize = CMFileUtils.formatSize(result[0]) + "/" + CMFileUtils.formatSize(result[1]);
                holder.sizeTextView.setText(filesize);
                String percent = getPercent(result[0], result[1]);
                holder.percentTextView.setText(percent);
                Log.d(TAG + download.getGame(), download.getGame() + "-进入设置进度");//log调试
                break;
            case CMDownloadBean.STATE_DOWNLOADED://准备完成或完成
                // A finished row is drawn as 100 of 100 with no size text, without querying the
                // download manager.
                holder.downProgress.setMax(100);
                holder.downProgress.setProgress(100);
                holder.sizeTextView.setText("");
                holder.percentTextView.setText("100%");
                break;
            default:
                // All other states reset to 0 of 100 with empty size text, which clears values
                // left on a recycled row.
                holder.downProgress.setMax(100);
                holder.downProgress.setProgress(0);
                holder.sizeTextView.setText("");
                holder.percentTextView.setText("0%");
                break;
        }

        return convertView;
    }

    /**
     * Each bind replaces the listener (a status icon without an action drops it), so a recycled
     * view posts for the bean of its current row.
     * The message carries the OP_* code as what and did as a string under EX_DID.
     */
    private void setOnClickMessage(View view, final int what, final YKDistDownloadBean download) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = Message.obtain();
                msg.what = what;
                Bundle extra = new Bundle();
                // The did is read from the bean captured at bind time, when the click happens, not
                // when the row is drawn.
                extra.putString(EX_DID, String.valueOf(download.getDid()));
                msg.setData(extra);
                getHandler().sendMessage(msg);
            }
        });
    }

    /**
     * 获取下载百分比
     *
     * @param current 当前数值
     * @param max     最大数值
     * @return 拼合百分比字符串
     */
    public static String getPercent(long current, long max) {
        int percent = 0;
        // The percent stays 0 unless both values are positive, so a zero total yields "0%" rather
        // than dividing by zero. current above max is capped at 100, and other values are
        // truncated by the int cast, e.g. 1 of 3 gives 33.33 and then "33%".
        if (current > 0 && max > 0) {
            if (current > max) {
                percent = 100;
            } else {
                percent = (int) (((double) current / (double) max) * 100);
            }
        }
        return new StringBuilder(16).append(percent).append("%").toString();
    }

    /**
     * Child views cached as the row's tag, so rebinding a recycled row skips findViewById.
     */
    static class ViewHolder {
        ImageView iconImageView;
        ImageView actionImageView;
        ImageView statusImageView;

        TextView nameTextView;
        TextView sizeTextView;
        TextView percentTextView;

        ProgressBar downProgress;
    }
}
