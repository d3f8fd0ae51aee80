/*
 * Shows device entries (logo, brand, model, OS and OS version) in rows. The logo is loaded
 * asynchronously through the base adapter's ImageLoader with the default options, so a transparent
 * picture fills the slot while loading or on failure. The form code is not consulted: every row
 * gets the separator background whatever its position. No listener interface is offered, so row
 * clicks reach no outside code.
 */
package com.evlerio.common.scene.adapter.common;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlerio.common.R;
import com.evlerio.common.data.bean.common.CMDeviceListBean;

/**
 * 通用设备列表适配器
 * <p>
 * 
 */
public class CMDeviceListAdapter extends CMBaseAdapter<CMDeviceListBean> {
	public static final String TAG = "CMDeviceListAdapter";
	public static final int TYPE_DEFAULT = 1;

	/**
	 * 构造方法
	 * <p>
	 * 
	 * @param activity
	 * @param type
	 */
	public CMDeviceListAdapter(Activity activity, Handler handler, int type) {
		// Uses the two-argument base constructor, so the form stays 0 and the type is set only
		// after init has run.
		super(activity, handler);

		this.setType(type);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CMDeviceListBean info = this.getDataList().get(position);
		final ViewHolder holder;

		if (convertView == null || convertView.getTag() == null) {
			convertView = View.inflate(getActivity(),
					R.layout.adapter_cm_device, null);

			holder = new ViewHolder();
			holder.mainLayout = (LinearLayout) convertView
					.findViewById(R.id.layout_main);
			holder.logoImageView = (ImageView) convertView
					.findViewById(R.id.img_logo);
			holder.brandTextView = (TextView) convertView
					.findViewById(R.id.txt_brand);
			holder.modelTextView = (TextView) convertView
					.findViewById(R.id.txt_model);
			holder.osTextView = (TextView) convertView
					.findViewById(R.id.txt_os);
			holder.osverTextView = (TextView) convertView
					.findViewById(R.id.txt_osver);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A fixed separator drawable replaces the base setBackground, so form and position have no
		// effect here.
		holder.mainLayout.setBackgroundResource(R.drawable.bg_list_sepl);

		// The transparent placeholder from init fills the ImageView while loading, for an empty
		// URI and on failure.
		mImageLoader.displayImage(info.getLogo(), holder.logoImageView,
				this.getOptions());

		// 品牌
		holder.brandTextView.setText(info.getBrand());

		// 型号
		holder.modelTextView.setText(info.getModel());

		// 系统
		holder.osTextView.setText(info.getOs());
		// 系统版本
		holder.osverTextView.setText(info.getOsver());

		holder.mainLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		return convertView;
	}

	/**
	 * 缓存
	 * <p>
	 * 
	 */
	static class ViewHolder {
		LinearLayout mainLayout;
		ImageView logoImageView;
		TextView brandTextView;
		TextView modelTextView;
		TextView osTextView;
		TextView osverTextView;
	}
}
