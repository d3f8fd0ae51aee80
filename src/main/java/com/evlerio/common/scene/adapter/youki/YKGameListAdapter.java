/*
 * Binds game rows showing a cover, two names, a date, a genre and a platform. Tapping a row posts
 * YK_GAME_BRIEF with the gid under "objid". The extra layout is emptied and refilled on every bind
 * according to getType(). Rank types add star images cached in the holder, record types add a
 * ctime label, and TYPE_DIST and TYPE_DITEM add a colored title. TYPE_SCAN mixes these by
 * position: the first row shows stars, and later rows show ctime under a header placed on row 1.
 */
package com.evlerio.common.scene.adapter.youki;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlerio.common.R;
import com.evlerio.common.data.bean.youki.YKGameListBean;
import com.evlerio.common.scene.adapter.common.CMBaseAdapter;
import com.evlerio.common.scene.message.CMMessageBundle;

import java.util.ArrayList;
import java.util.List;

public class YKGameListAdapter extends CMBaseAdapter<YKGameListBean> {

	public static final String TAG = "YKGameListAdapter";

	/**
	 * Passed to the base constructor as the type; getType() selects what the extra layout shows.
	 */
	public static final int TYPE_RANK = 1;
	public static final int TYPE_RECORD = 2;
	public static final int TYPE_SCAN = 3;
	public static final int TYPE_DIST = 17;
	public static final int TYPE_DITEM = 18;

	public YKGameListAdapter(Activity context, Handler handler, int type) {
		// Uses FORM_NONE_ALT when no form is given.
		super(context, handler, type, FORM_NONE_ALT);
	}

	/**
	 * This constructor lets the caller choose the form that the base class uses.
	 */
	public YKGameListAdapter(Activity context, Handler handler, int type, int form) {
		super(context, handler, type, form);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final YKGameListBean game = getDataList().get(position);

		ViewHolder holder;

		// A recycled row is reused only when it carries a ViewHolder; otherwise the layout is
		// inflated and nine views are cached.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(getActivity(), R.layout.adapter_yk_game_list, null);
			holder = new ViewHolder();
			holder.mainLayout = (LinearLayout) convertView.findViewById(R.id.layout_main);
			holder.extraLayout = (LinearLayout) convertView.findViewById(R.id.layout_extra);
			holder.coverImageView = (ImageView) convertView.findViewById(R.id.img_cover);
			holder.headerTextView = (TextView) convertView.findViewById(R.id.txt_header);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.txt_name);
			holder.subnameTextView = (TextView) convertView.findViewById(R.id.txt_subname);
			holder.dateTextView = (TextView) convertView.findViewById(R.id.txt_date);
			holder.genreTextView = (TextView) convertView.findViewById(R.id.txt_genre);
			holder.platformTextView = (TextView) convertView.findViewById(R.id.txt_platform);
			convertView.setTag(holder);
		}

		// 背景
		setBackground(holder.mainLayout, position);

		// 点击监听
		holder.mainLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The gid is read at click time from the game bean captured for this bind.
				Message msg = Message.obtain();
				msg.what = CMMessageBundle.Adapters.YK_GAME_BRIEF;
				Bundle bundle = new Bundle();
				bundle.putString("objid", String.valueOf(game.getGid()));
				msg.setData(bundle);
				getHandler().sendMessage(msg);
			}
		});

		// 图片
		mImageLoader.displayImage(game.getCover(), holder.coverImageView, getOptions());

		holder.nameTextView.setText(game.getName_chs());// 名称
		holder.subnameTextView.setText(game.getName_en());// 子名称
		holder.dateTextView.setText(game.getRdate());// 日期
		holder.genreTextView.setText(game.getGenre());// 体裁
		holder.platformTextView.setText(game.getPlatform());// 平台

		// 扩展布局
		holder.extraLayout.removeAllViews();

		// Each case sets at most one of these flags, so a row shows stars, a ctime or a title,
		// never two together.
		boolean setRank = false;
		boolean setCtime = false;
		boolean setTitle = false;

		// 根据类型设置显示效果
		switch (getType()) {
		// In TYPE_SCAN, position 0 gets stars and every later row gets its ctime, e.g. row 0 shows
		// stars, row 1 shows the header plus ctime and row 2 shows ctime only.
		case TYPE_SCAN:
			if (position == 0) {// 显示rank
				setRank = true;
			} else {// 显示ctime
				setCtime = true;
			}

			// The header is set visible or gone on every TYPE_SCAN bind, so a recycled row does
			// not carry a header to the wrong position. Other types leave its visibility as
			// inflated or last set.
			if (position == 1) {
				holder.headerTextView.setVisibility(View.VISIBLE);// 显示标签
				holder.headerTextView.setText(R.string.prompt_cm_recent_record);
			} else {
				holder.headerTextView.setVisibility(View.GONE);// 隐藏标签
			}
			break;
		case TYPE_RANK:
			// 显示rank
			setRank = true;
			break;
		case TYPE_RECORD:
			// 显示ctime
			setCtime = true;
			break;
		case TYPE_DITEM:
		case TYPE_DIST:
			setTitle = true;
			break;
		default:
			break;
		}

		if (setRank) {
			// The holder's star list only grows, up to the highest rank bound so far. For rank 3
			// with 1 cached star, 2 more are created; later rows with lower ranks reuse the first
			// entries.
			if (game.getRank() > 0 && holder.rankImageViews.size() < game.getRank()) {
				int rank_extra = game.getRank() - holder.rankImageViews.size();
				for (int i = 0; i < rank_extra; i++) {
					ImageView rankImageView = new ImageView(getActivity());
					rankImageView.setImageResource(R.drawable.ti_star_yellow);
					holder.rankImageViews.add(rankImageView);
				}
			}

			// The cached stars can be added again because removeAllViews above detached them.
			// addView on a view that still has a parent would throw IllegalStateException.
			if (game.getRank() > 0) {
				for (int i = 0; i < game.getRank(); i++) {
					holder.extraLayout.addView(holder.rankImageViews.get(i));
				}
			}
		}

		if (setCtime) {
			// A new ctime label is created on every bind, because the extra layout was emptied
			// before this point.
			TextView ctimeTextView = new TextView(getActivity());
			ctimeTextView.setTextAppearance(getActivity(), R.style.txt_cm_list_item_tag);
			ctimeTextView.setText(game.getCtime());
			holder.extraLayout.addView(ctimeTextView);
		}

		if (setTitle) {
			// The title label uses the same tag style as ctime, then overrides its color with
			// blue_light from the activity's resources.
			Resources resources = getActivity().getResources();

			TextView titleTextView = new TextView(getActivity());
			titleTextView.setText(game.getTitle());
			titleTextView.setTextAppearance(getActivity(), R.style.txt_cm_list_item_tag);
			titleTextView.setTextColor(resources.getColor(R.color.blue_light));
			holder.extraLayout.addView(titleTextView);
		}

		return convertView;
	}

	static class ViewHolder {
		LinearLayout mainLayout;
		LinearLayout extraLayout;

		ImageView coverImageView;
		TextView headerTextView;
		TextView nameTextView;
		TextView subnameTextView;
		TextView dateTextView;
		TextView genreTextView;
		TextView platformTextView;

		/**
		 * Star images owned by this row and reused across binds. The list starts with capacity 5
		 * and grows when a larger rank arrives.
		 */
		List<ImageView> rankImageViews = new ArrayList<ImageView>(5);
	}
}
