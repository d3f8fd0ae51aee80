/*
 * Renders each address entry (name, phone, address) into a reused row view, taking rows from the
 * base adapter's data list and backgrounds from its form rules. In single-check mode, the phone
 * CheckedTextView shows the theme's single-choice indicator. The base adapter keeps both the
 * selected index and the view last checked, so a click can uncheck the old row before checking the
 * new one. Each row click is passed to the optional AddrListener after the selection update.
 */
package com.evlerio.common.scene.adapter.common;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlerio.common.R;
import com.evlerio.common.data.bean.common.CMAddrBean;

/**
 * 通用通讯录列表适配器
 *
 */
public class CMAddrListAdapter extends CMBaseAdapter<CMAddrBean> {
	public static final String TAG = "CMAddrListAdapter";
	public static final int TYPE_DEFAULT = 1;// 普通
	public static final int TYPE_SINGLE_CHECK = 2;// 单选

	private AddrListener mListener;

	/** 联系人的点击监听器 */
	public interface AddrListener {
		public void OnAddrClick(View v);
	}

	/** 提供给外部的接口，以便联系人的点击事件能够通过该接口暴露给外部 */
	public void setListener(AddrListener listener) {
		mListener = listener;
	}

	/**
	 * 构造方法
	 * 
	 * @param activity
	 * @param type
	 */
	public CMAddrListAdapter(Activity activity, Handler handler, int type) {
		super(activity, handler, type, FORM_NONE);
	}

	/**
	 * 构造方法
	 * 
	 * @param activity
	 * @param form
	 * @param type
	 */
	public CMAddrListAdapter(Activity activity, Handler handler, int type,
			int form) {
		super(activity, handler, type, form);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CMAddrBean info = getDataList().get(position);
		final ViewHolder holder;

		// A recycled view with no holder tag is treated like a missing view and inflated again, so
		// the cast in the else branch only sees views built here.
		if (convertView == null || convertView.getTag() == null) {
			convertView = View.inflate(getActivity(), R.layout.adapter_cm_addr,
					null);

			holder = new ViewHolder();
			holder.mainLayout = (LinearLayout) convertView
					.findViewById(R.id.layout_cm_addr);
			holder.nameTextView = (TextView) convertView
					.findViewById(R.id.txt_cm_addr_name);
			holder.phoneTextView = (CheckedTextView) convertView
					.findViewById(R.id.txt_cm_addr_phone);
			holder.addrTextView = (TextView) convertView
					.findViewById(R.id.txt_cm_addr_addr);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 背景
		this.setBackground(holder.mainLayout, position);
		// A new listener is made on each bind so that it captures this row's position and holder.
		// In single-check mode it records the index, unchecks the view stored in the base adapter,
		// checks this row's phone view and stores it, which leaves one tracked view checked.
		holder.mainLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getType() == TYPE_SINGLE_CHECK) {
					setSelectedIndex(position);

					if (getCheckedTextView() != null)
						getCheckedTextView().setChecked(false);
					holder.phoneTextView.setChecked(true);
					setCheckedTextView(holder.phoneTextView);
				}

				if (mListener != null)
					mListener.OnAddrClick(v);
			}
		});
		// The position tag lets the OnAddrClick receiver tell which entry the clicked view belongs
		// to.
		holder.mainLayout.setTag(position);

		// 名称
		holder.nameTextView.setText(info.getName());

		// 手机号
		holder.phoneTextView.setText(info.getPhone());

		// 地址
		holder.addrTextView.setText(info.getAddr());

		// 类型
		switch (getType()) {
		case TYPE_SINGLE_CHECK:
			// Reads the theme's single-choice indicator drawable for the check mark; the
			// TypedArray is recycled once the drawable is taken.
			int[] attrs = new int[] { android.R.attr.listChoiceIndicatorSingle };
			TypedArray typedArray = getActivity().getTheme()
					.obtainStyledAttributes(attrs);
			Drawable checkMarkDrawable = typedArray.getDrawable(0);

			holder.phoneTextView.setCheckMarkDrawable(checkMarkDrawable);
			typedArray.recycle();

			// Checked state is set again on every bind because a recycled view keeps its old
			// state. For example, with selected index 3, a view reused for position 5 is unchecked
			// here. With the initial index -1, no row is checked.
			if (position == getSelectedIndex())
				holder.phoneTextView.setChecked(true);
			else
				holder.phoneTextView.setChecked(false);
			break;
		default:
			break;
		}

		// 只有1条数据且为单选时
		if (getDataList().size() == 1 && getType() == TYPE_SINGLE_CHECK) {
			setSelectedIndex(position);

			if (getCheckedTextView() != null)
				getCheckedTextView().setChecked(false);
			holder.phoneTextView.setChecked(true);
			setCheckedTextView(holder.phoneTextView);
		}

		return convertView;
	}

	/**
	 * 缓存
	 * 
	 */
	static class ViewHolder {
		LinearLayout mainLayout;
		TextView nameTextView;
		CheckedTextView phoneTextView;
		TextView addrTextView;
	}
}
