/*
 * Binds menu entries (icon, title and an optional right arrow) into rows with the base form-based
 * background. The adapter is each row's click listener and passes the row view to MenuListener.
 * Each row is tagged with the menu bean's own tag when it has one, otherwise with its position, so
 * the receiver identifies the item through the view's tag.
 */
package com.evlerio.common.scene.adapter.common;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlerio.common.R;
import com.evlerio.common.data.bean.common.CMMenuBean;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * 通用菜单列表适配器
 * 
 */
public class CMMenuListAdapter extends CMBaseAdapter<CMMenuBean> implements
		View.OnClickListener {
	public static final String TAG = "CMMenuListAdapter";
	public static final int TYPE_DEFAULT = 1;// 普通

	private MenuListener mListener;

	/** 菜单项的点击监听器 */
	public interface MenuListener {
		public void OnMenuClick(View v);
	}

	/** 提供给外部的接口，以便菜单项的点击事件能够通过该接口暴露给外部 */
	public void setListener(MenuListener listener) {
		mListener = listener;
	}

	/**
	 * 构造方法
	 * 
	 * @param activity
	 * @param type
	 */
	public CMMenuListAdapter(Activity activity, Handler handler, int type) {
		super(activity, handler, type, FORM_NONE);
	}

	/**
	 * 构造方法
	 * 
	 * @param activity
	 * @param form
	 * @param type
	 */
	public CMMenuListAdapter(Activity activity, Handler handler, int type,
			int form) {
		super(activity, handler, type, form);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CMMenuBean menu = getDataList().get(position);
		final ViewHolder holder;

		if (convertView == null || convertView.getTag() == null) {
			convertView = View.inflate(getActivity(), R.layout.adapter_cm_menu,
					null);

			holder = new ViewHolder();
			holder.mainLayout = (LinearLayout) convertView
					.findViewById(R.id.layout_cm_menu);
			holder.iconImageView = (RoundedImageView) convertView
					.findViewById(R.id.img_cm_menu_icon);
			holder.titleTextView = (TextView) convertView
					.findViewById(R.id.txt_cm_menu_title);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 背景
		this.setBackground(holder.mainLayout, position);
		holder.mainLayout.setOnClickListener(this);
		// The tag can be the bean's own object or a position Integer, so click receivers must
		// handle both kinds.
		if (menu.getTag() != null)
			holder.mainLayout.setTag(menu.getTag());
		else
			holder.mainLayout.setTag(position);

		// 图标
		holder.iconImageView.setImageDrawable(menu.getIcon());

		// 标题
		holder.titleTextView.setText(menu.getTitle());

		// 带右箭头
		if (menu.isArrow()) {
			// setCompoundDrawables draws a drawable using its bounds, so the arrow is sized here
			// to its minimum width and height. Without setBounds it would have zero size and not
			// show.
			Drawable drawableRight = this.getActivity().getResources()
					.getDrawable(R.drawable.ci_arrow_right);
			drawableRight.setBounds(0, 0,
					drawableRight.getMinimumWidth(),
					drawableRight.getMinimumHeight());
			holder.titleTextView.setCompoundDrawables(null, null, drawableRight,
					null);
		} else {
			// Cleared explicitly so a recycled row whose earlier item had an arrow does not keep
			// it.
			holder.titleTextView.setCompoundDrawables(null, null, null, null);
		}

		return convertView;
	}

	@Override
	public void onClick(View v) {
		if (mListener != null)
			mListener.OnMenuClick(v);
	}

	/**
	 * 缓存
	 * 
	 */
	static class ViewHolder {
		LinearLayout mainLayout;
		RoundedImageView iconImageView;
		TextView titleTextView;
	}
}
