/*
 * Binds grid cells, each made of an icon and a name. The type set at construction decides four
 * things for each cell: the icon's size, whether the loaded bitmap gets rounded corners, what a
 * tap does and which text is shown. Taps either post a Message carrying "objid" to the handler or,
 * for TYPE_SQUARE_INST, open a dialog. The dialog either launches an installed package or opens
 * the game's details. Each open* method sends only when the id reaches its own lower bound.
 */
package com.evlerio.common.scene.adapter.youki;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.evlerio.common.data.bean.youki.YKGameGridBean;
import com.evlerio.common.scene.adapter.common.CMBaseAdapter;
import com.evlerio.common.scene.message.CMMessageBundle;
import com.evlerio.common.util.CMImageUtils;
import com.evlerio.common.util.CMUIUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

public class YKGameGridAdapter extends CMBaseAdapter<YKGameGridBean> {

	public static final String TAG = "YKGameGridAdapter";

	/**
	 * Values given to setType. The two-argument constructor uses TYPE_SQUARE, and getView, the
	 * image listener and the click listener all read getType().
	 */
	public static final int TYPE_SQUARE = 11;// 一般方块模式
	public static final int TYPE_SQUARE_INST = 12;// 安装流程用方块模式
	public static final int TYPE_SQUARE_DIST = 13;// 下载流程用分包模式
	public static final int TYPE_SQUARE_PROMO = 14;// 对应分包宣传模式
	public static final int TYPE_SQUARE_SPREAD = 15;// 对应分包宣传模式

	/**
	 * The vertical types give the icon a fixed size of 70 dp wide and 100 dp tall.
	 */
	public static final int TYPE_VERT = 21;
	public static final int TYPE_VERT_DIST = 23;

	public YKGameGridAdapter(Activity context, Handler handler) {
		super(context, handler);
		setType(TYPE_SQUARE);
	}

	public YKGameGridAdapter(Activity context, Handler handler, int type) {
		super(context, handler);
		setType(type);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final YKGameGridBean bean = getDataList().get(position);// 初始化bean
		final ViewHolder holder;// 初始化提供控件

		// A holder-tagged recycled cell is reused; otherwise adapter_cm_grid is inflated and its
		// two views are cached.
		if (convertView != null && convertView.getTag() != null) {// 初始化view
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(getActivity(),
					R.layout.adapter_cm_grid, null);
			holder = new ViewHolder();
			holder.iconImageView = (ImageView) convertView
					.findViewById(R.id.img_cm_grid_icon);
			holder.nameTextView = (TextView) convertView
					.findViewById(R.id.txt_cm_grid_name);
			convertView.setTag(holder);
		}

		switch (getType()) {
		case TYPE_VERT:
		case TYPE_VERT_DIST:
			// Vertical types replace the icon's layout params with 70x100 dp, centered
			// horizontally. Square types leave the size from the layout XML.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.height = CMUIUtils.dip2px(getActivity(), 100);
			lp.width = CMUIUtils.dip2px(getActivity(), 70);
			lp.gravity = Gravity.CENTER_HORIZONTAL;
			holder.iconImageView.setLayoutParams(lp);
			break;
		case TYPE_SQUARE:
		default:
			break;
		}
		
		//状态监听
		ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap image) {
				// TYPE_SQUARE, TYPE_SQUARE_INST, TYPE_SQUARE_DIST and TYPE_SQUARE_PROMO round the
				// bitmap's corners with 25 before showing it. TYPE_SQUARE_SPREAD and the vertical
				// types fall through and show the bitmap unchanged.
				switch (getType()) {
				case TYPE_SQUARE:
				case TYPE_SQUARE_INST:
				case TYPE_SQUARE_DIST:
				case TYPE_SQUARE_PROMO:
					image = CMImageUtils.getRoundCorner(image, 25);
					holder.iconImageView.setImageBitmap(image);
					break;
				case TYPE_VERT:
				case TYPE_VERT_DIST:
				default:
					holder.iconImageView.setImageBitmap(image);
					break;
				}
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		};
		
		//加载图片
		mImageLoader.displayImage(bean.getCover(),
				holder.iconImageView, getOptions(), imageLoadingListener);
		
		//点击监听
		holder.iconImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// TYPE_SQUARE and TYPE_VERT open the game by gid. TYPE_VERT_DIST and
				// TYPE_SQUARE_PROMO route by did, and TYPE_SQUARE_SPREAD by gid. TYPE_SQUARE_DIST
				// reaches default, so a tap does nothing.
				switch (getType()) {
				case TYPE_SQUARE:
				case TYPE_VERT:
					openGame(bean.getGid());
					break;
				case TYPE_SQUARE_INST:
					AlertDialog.Builder builder = new AlertDialog.Builder(
							getActivity());
					builder.setIcon(R.drawable.ic_launcher);
					builder.setTitle("选择操作");
					final String[] items = { "开始游戏", "查看游戏" };
					builder.setItems(items, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The which index follows the order of items: 0 launches the package
							// named by getIdentifier(), and 1 opens the game's brief.
							switch (which) {
							case 0:
								startGame(bean.getIdentifier());
								break;
							case 1:
								openGame(bean.getGid());
								break;
							default:
								break;
							}
						}
					});
					builder.show();
					break;
				case TYPE_VERT_DIST:
					openDist(bean.getDid());
					break;
				case TYPE_SQUARE_PROMO:
					openPromo(bean.getDid());
					break;
				case TYPE_SQUARE_SPREAD:
					openSpread(bean.getGid());
					break;
				default:
					break;
				}

			}
		});
		
		// The did-based types TYPE_SQUARE_DIST, TYPE_SQUARE_PROMO and TYPE_VERT_DIST label the
		// cell with getTitle(). All others use getName_chs().
		switch (getType()) {
		case TYPE_SQUARE_DIST:
		case TYPE_SQUARE_PROMO:
		case TYPE_VERT_DIST:
			holder.nameTextView.setText(bean.getTitle());
			break;
		case TYPE_SQUARE:
		case TYPE_SQUARE_INST:
		case TYPE_SQUARE_SPREAD:
		case TYPE_VERT:
		default:
			holder.nameTextView.setText(bean.getName_chs());
			break;
		}

		return convertView;
	}
	
	/**
	 * 打开游戏
	 * 
	 * @param gid
	 *            游戏id
	 */
	private void openGame(int gid) {
		// A gid below 1000 sends nothing, e.g. 999 is dropped and 1000 posts YK_GAME_BRIEF.
		if (gid >= 1000) {
			Message msg = Message.obtain();
			msg.what = CMMessageBundle.Adapters.YK_GAME_BRIEF;
			Bundle extra = new Bundle();
			extra.putString("objid",
					String.valueOf(gid));
			msg.setData(extra);
			getHandler().sendMessage(msg);
		}
	}

	/**
	 * 打开宣传
	 */
	private void openSpread(int gid) {
		// Same lower bound of 1000 as openGame, but posts YK_GAME_SPREAD.
		if (gid >= 1000) {
			Message msg = Message.obtain();
			msg.what = CMMessageBundle.Adapters.YK_GAME_SPREAD;
			Bundle extra = new Bundle();
			extra.putString("objid",
					String.valueOf(gid));
			msg.setData(extra);
			getHandler().sendMessage(msg);
		}
	}

	/**
	 * 打开分包
	 * 
	 * @param did
	 *            分包id
	 */
	private void openDist(int did) {
		// A did below 100000 is dropped, so 99999 sends nothing.
		if (did >= 100000) {
			Message msg = Message.obtain();
			msg.what = CMMessageBundle.Adapters.YK_DIST_BRIEF;
			Bundle extra = new Bundle();
			extra.putString("objid",
					String.valueOf(did));
			msg.setData(extra);
			getHandler().sendMessage(msg);
		}
	}

	/**
	 * 打开主题活动
	 */
	private void openPromo(int did) {
		// The bound here is 10000, so a did from 10000 to 99999 reaches openPromo but would be
		// dropped by openDist.
		if (did >= 10000) {
			Message msg = Message.obtain();
			msg.what = CMMessageBundle.Adapters.YK_DIST_PROMO;
			Bundle extra = new Bundle();
			extra.putString("objid",
					String.valueOf(did));
			msg.setData(extra);
			getHandler().sendMessage(msg);
		}
	}

	/*
	 * 启动游戏
	 */
	private void startGame(String identifier) {
		// A null or empty identifier is ignored. getLaunchIntentForPackage returns null when the
		// package is not installed or has no launcher activity, and in that case nothing starts.
		if (identifier != null && identifier.length() > 0) {
			Intent intent = getActivity().getPackageManager()
					.getLaunchIntentForPackage(identifier);
			if (intent != null)
				getActivity().startActivity(intent);
		}
	}

	/**
	 * Views cached on each cell's tag so recycled cells skip findViewById.
	 */
	static class ViewHolder {
		ImageView iconImageView;
		TextView nameTextView;
	}
}
