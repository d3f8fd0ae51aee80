/*
 * Binds brief entries (an optional icon, a prompt, content and an optional arrow) into rows, with
 * the adapter-wide type code deciding which parts show and how the content is padded. Backgrounds
 * come from the base setBackground using the form. The adapter itself is every row's click
 * listener and passes clicks to BriefListener. Each row carries its position as a tag so the
 * receiver can tell rows apart.
 */
package com.evlerio.common.scene.adapter.common;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlerio.common.R;
import com.evlerio.common.data.bean.common.CMBriefBean;
import com.evlerio.common.util.CMUIUtils;

/**
 * 通用简介列表适配器
 * 
 */
public class CMBriefAdapter extends CMBaseAdapter<CMBriefBean> implements
		View.OnClickListener {
	public static final String TAG = "CMBriefAdapter";
	/**
	 * TYPE_ICON_NOTE and TYPE_NOTE have no case of their own in getView. They take the default
	 * branches: the icon is hidden and the prompt is shown with 5dp content padding.
	 */
	public static final int TYPE_ICON_PROMPT = 17;// 带图标及提示（默认）
	public static final int TYPE_PROMPT = 18;// 带提示
	public static final int TYPE_ICON_CONTENT = 33;// 带图标
	public static final int TYPE_CONTENT = 34;// 默认
	public static final int TYPE_ICON_NOTE = 49;// 带图标及提示2
	public static final int TYPE_NOTE = 50;// 带提示2
	public static final int TYPE_COLUMN = 65;

	private BriefListener mListener;

	/** 简介的点击监听器 */
	public interface BriefListener {
		public void OnBriefClick(View v);
	}

	/** 提供给外部的接口，以便简介的点击事件能够通过该接口暴露给外部 */
	public void setListener(BriefListener listener) {
		mListener = listener;
	}

	/**
	 * 构造方法
	 * 
	 * @param activity
	 * @param handler
	 * @param type
	 */
	public CMBriefAdapter(Activity activity, Handler handler, int type) {
		super(activity, handler, type, FORM_NONE);
	}

	/**
	 * 构造方法
	 * 
	 * @param activity
	 * @param handler
	 * @param type
	 * @param form
	 */
	public CMBriefAdapter(Activity activity, Handler handler, int type,
			int form) {
		super(activity, handler, type, form);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CMBriefBean info = getDataList().get(position);
		final ViewHolder holder;

		if (convertView == null || convertView.getTag() == null) {
			convertView = View.inflate(getActivity(),
					R.layout.adapter_cm_brief, null);

			holder = new ViewHolder();
			holder.mainLayout = (LinearLayout) convertView
					.findViewById(R.id.layout_cm_brief);
			holder.iconLayout = (LinearLayout) convertView
					.findViewById(R.id.layout_cm_icon);
			holder.iconImageView = (ImageView) convertView
					.findViewById(R.id.img_cm_brief_icon);
			holder.promptTextView = (TextView) convertView
					.findViewById(R.id.txt_cm_brief_prompt);
			holder.contentTextView = (TextView) convertView
					.findViewById(R.id.txt_cm_brief_content);
			holder.arrowImageView = (ImageView) convertView
					.findViewById(R.id.img_cm_brief_arrow);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 背景
		this.setBackground(holder.mainLayout, position);
		holder.mainLayout.setOnClickListener(this);
		holder.mainLayout.setTag(position);

		// 图标
		switch (getType()) {
		case TYPE_ICON_PROMPT:
		case TYPE_ICON_CONTENT:
			// A null icon only clears the image and leaves the view's visibility as it was.
			if (info.getIcon() != null) {
				holder.iconImageView.setImageDrawable(info.getIcon());
				holder.iconImageView.setVisibility(View.VISIBLE);
			} else {
				holder.iconImageView.setImageDrawable(null);
			}
			break;
		default:
			// Every type other than the two icon types hides the icon view.
			holder.iconImageView.setVisibility(View.GONE);
			break;
		}

		// 提示
		switch (getType()) {
		case TYPE_CONTENT:
		case TYPE_ICON_CONTENT:
			// Content-only types hide the prompt and give the content 10dp of left padding instead
			// of 5dp.
			holder.promptTextView.setVisibility(View.GONE);
			holder.contentTextView.setPadding(CMUIUtils.dip2px(getActivity(),
					10.0F), 0, 0, 0);
			break;
		case TYPE_COLUMN:
			// The column layout puts 10dp on both sides of the row, hides the whole icon layout,
			// and uses 15sp text with the content right-aligned and vertically centred.
			holder.mainLayout.setPadding(CMUIUtils.dip2px(getActivity(), 10.0F),
					0, CMUIUtils.dip2px(getActivity(), 10.0F), 0);
			holder.iconLayout.setVisibility(View.GONE);

			holder.promptTextView.setText(info.getPrompt());
			// setTextSize with a bare number is in sp units.
			holder.promptTextView.setTextSize(15);
			holder.promptTextView.setVisibility(View.VISIBLE);
			holder.promptTextView.setPadding(
					CMUIUtils.dip2px(getActivity(), 5.0F), 0, 0, 0);

			holder.contentTextView.setTextSize(15);
			holder.contentTextView.setGravity(Gravity.RIGHT
					| Gravity.CENTER_VERTICAL);
			holder.contentTextView.setPadding(
					CMUIUtils.dip2px(getActivity(), 5.0F), 0, 0, 0);
			break;
		default:
			// In this branch the prompt text and visibility are set again on each bind, because a
			// recycled view may come from another state.
			holder.promptTextView.setText(info.getPrompt());
			holder.promptTextView.setVisibility(View.VISIBLE);
			holder.contentTextView.setPadding(CMUIUtils.dip2px(getActivity(),
					5.0F), 0, 0, 0);
			break;
		}

		// 内容
		holder.contentTextView.setText(info.getContent());

		// 向右的箭头
		if (info.isArrow())
			holder.arrowImageView.setVisibility(View.VISIBLE);
		else
			holder.arrowImageView.setVisibility(View.INVISIBLE);

		return convertView;
	}

	@Override
	public void onClick(View v) {
		// v is the row layout, whose tag holds the row position as an Integer.
		if (mListener != null)
			mListener.OnBriefClick(v);
	}

	/**
	 * 缓存
	 * 
	 */
	static class ViewHolder {
		LinearLayout mainLayout;
		LinearLayout iconLayout;
		ImageView iconImageView;
		TextView promptTextView;
		TextView contentTextView;
		ImageView arrowImageView;
	}
}
