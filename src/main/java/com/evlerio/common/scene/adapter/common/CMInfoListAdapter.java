/*
 * Binds info entries, each a single note text, into rows that use the base form-based background.
 * The adapter is every row's click listener and passes the row view to InfoListener. The row
 * position is stored as the view's tag, so the receiver can read which entry was tapped.
 */
package com.evlerio.common.scene.adapter.common;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlerio.common.R;
import com.evlerio.common.data.bean.common.CMInfoBean;

/**
 * 通用信息列表适配器
 *
 */
public class CMInfoListAdapter extends CMBaseAdapter<CMInfoBean> implements
		View.OnClickListener {
	public static final String TAG = "CMInfoListAdapter";
	/**
	 * Stored by the base class; getView here does not branch on the type.
	 */
	public static final int TYPE_DEFAULT = 17;// 默认

	private InfoListener mListener;

	/** 信息的点击监听器 */
	public interface InfoListener {
		public void OnInfoClick(View v);
	}

	/** 提供给外部的接口，以便信息的点击事件能够通过该接口暴露给外部 */
	public void setListener(InfoListener listener) {
		mListener = listener;
	}

	/**
	 * 构造方法
	 * 
	 * @param activity
	 * @param type
	 */
	public CMInfoListAdapter(Activity activity, Handler handler, int type) {
		super(activity, handler, type, FORM_NONE);
	}

	/**
	 * 构造方法
	 * 
	 * @param activity
	 * @param form
	 * @param type
	 */
	public CMInfoListAdapter(Activity activity, Handler handler, int type,
			int form) {
		super(activity, handler, type, form);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CMInfoBean info = getDataList().get(position);
		final ViewHolder holder;

		// A view with no holder tag is inflated again, so only views built here reach the cast
		// below.
		if (convertView == null || convertView.getTag() == null) {
			convertView = View.inflate(getActivity(),
					R.layout.adapter_cm_info, null);

			holder = new ViewHolder();
			holder.mainLayout = (LinearLayout) convertView
					.findViewById(R.id.layout_cm_info);
			holder.noteTextView = (TextView) convertView
					.findViewById(R.id.txt_cm_info_note);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 背景
		this.setBackground(holder.mainLayout, position);
		holder.mainLayout.setOnClickListener(this);
		// The receiver of OnInfoClick can read the position back as an Integer from the view's
		// tag.
		holder.mainLayout.setTag(position);

		// 提示
		holder.noteTextView.setText(info.getNote());

		return convertView;
	}

	@Override
	public void onClick(View v) {
		if (mListener != null)
			mListener.OnInfoClick(v);
	}

	/**
	 * 缓存
	 * 
	 */
	static class ViewHolder {
		LinearLayout mainLayout;
		TextView noteTextView;
	}
}
