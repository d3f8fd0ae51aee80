/*
 * Binds a list of game-video beans to grid cells, each showing a cover image and a zero-padded
 * duration. The display type chosen at construction decides whether the cover is reshaped after
 * loading or the icon is resized to a fixed portrait box. Tapping a cover opens a two-item dialog.
 * The chosen item is turned into a Message carrying an id string, sent to the Handler given to the
 * constructor, so that handler's owner does the actual playing or game opening.
 */
package com.evlerio.common.scene.adapter.youki;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlerio.common.R;
import com.evlerio.common.data.bean.youki.YKGameVideoListBean;
import com.evlerio.common.scene.adapter.common.CMBaseAdapter;
import com.evlerio.common.scene.message.CMMessageBundle;
import com.evlerio.common.util.CMImageUtils;
import com.evlerio.common.util.CMUIUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

public class YKGameVideoGridAdapter extends CMBaseAdapter<YKGameVideoListBean> {
	public static final String TAG = "YKGameVideoGridAdapter";

	/**
	 * Default type, used by the two-argument constructor; getView and its callbacks read the type
	 * each time rather than caching it.
	 */
	public static final int TYPE_SQUARE = 1;
	public static final int TYPE_VERTAICAL = 2;

	public YKGameVideoGridAdapter(Activity activity, Handler handler) {
		super(activity, handler);
		setType(TYPE_SQUARE);
	}

	public YKGameVideoGridAdapter(Activity activity, Handler handler, int type) {
		super(activity, handler);
		setType(type);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The position indexes the base class's data list directly, so the list must hold at least
		// position+1 beans.
		final YKGameVideoListBean video = getDataList().get(position);
		final ViewHolder holder;
		// A recycled view is reused only when its tag holds a ViewHolder; otherwise a fresh cell
		// is inflated and its two view lookups are cached in the tag.
		if (convertView == null || convertView.getTag() == null) {
			convertView = View.inflate(getActivity(), R.layout.adapter_cm_grid,
					null);
			holder = new ViewHolder();

			holder.iconImageView = (ImageView) convertView
					.findViewById(R.id.img_cm_grid_icon);
			holder.nameTextView = (TextView) convertView
					.findViewById(R.id.txt_cm_grid_name);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Square cells keep the layout's own icon params; vertical cells force a 70 x 100 dp icon
		// centred horizontally.
		switch (getType()) {
		case TYPE_SQUARE:
			break;
		case TYPE_VERTAICAL:
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.height = CMUIUtils.dip2px(getActivity(), 100);
			params.width = CMUIUtils.dip2px(getActivity(), 70);
			params.gravity = Gravity.CENTER_HORIZONTAL;

			holder.iconImageView.setLayoutParams(params);
			break;
		}

		// The cover loads asynchronously; only in square mode does onLoadingComplete replace the
		// shown bitmap with a copy from CMImageUtils.getRoundCorner with 25 passed as its second
		// argument.
		mImageLoader.displayImage(video.getCover(), holder.iconImageView,
				getOptions(), new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						switch (getType()) {
						case TYPE_SQUARE:
							holder.iconImageView.setImageBitmap(CMImageUtils
									.getRoundCorner(loadedImage, 25));
							break;
						}

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}

				});

		// Minutes and seconds are padded to two digits, e.g. min 3 and sec 7 give "03 : 07".
		holder.nameTextView.setText(String.format("%02d : %02d",
				video.getMin(), video.getSec()));

		// Both display types show the same action dialog, so the type switch here does not change
		// behaviour.
		holder.iconImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (getType()) {
				case TYPE_SQUARE:
				case TYPE_VERTAICAL:
					AlertDialog.Builder builder = new AlertDialog.Builder(
							getActivity());
					builder.setIcon(R.drawable.ic_launcher);
					builder.setTitle("选择操作");

					final String[] actions = { "播放视频", "查看游戏" };
					// The index of the chosen item drives the switch below: 0 plays the video and
					// 1 opens the game, so the array order must match the cases.
					builder.setItems(actions, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0:
								playVideo(video.getVdoid());
								break;
							case 1:
								openGame(video.getGid());
								break;
							}
						}
					});

					builder.show();
					break;
				}
			}
		});

		return convertView;
	}

	/**
	 * Puts the game id as a decimal string under "objid" and posts YK_GAME_BRIEF to the adapter's
	 * handler.
	 */
	private void openGame(int gid) {
		Message msg = Message.obtain();
		msg.what = CMMessageBundle.Adapters.YK_GAME_BRIEF;
		Bundle data = new Bundle();
		data.putString("objid", String.valueOf(gid));
		msg.setData(data);
		getHandler().sendMessage(msg);
	}

	/**
	 * Same message shape as openGame, but posts CM_PLAY_VIDEO with the video id and a fixed
	 * "subset" value of "10".
	 */
	private void playVideo(int vdoid) {
		Message msg = Message.obtain();
		msg.what = CMMessageBundle.Adapters.CM_PLAY_VIDEO;
		Bundle data = new Bundle();
		data.putString("subset", "10");
		data.putString("objid", String.valueOf(vdoid));
		msg.setData(data);
		getHandler().sendMessage(msg);
	}

	/**
	 * Holds the two child views looked up once per inflated cell and stored as its tag.
	 */
	static class ViewHolder {
		ImageView iconImageView;
		TextView nameTextView;
	}
}
