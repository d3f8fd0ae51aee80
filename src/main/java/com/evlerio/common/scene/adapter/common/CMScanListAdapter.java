/*
 * Shows scanned items as rows with a cover image, logo, brand and model, reusing rows through a
 * tagged view holder. Tapping a row opens YKRecordActivity directly, passing the item's cdid as a
 * string extra, rather than messaging the handler.
 */
package com.evlerio.common.scene.adapter.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlerio.common.R;
import com.evlerio.common.data.bean.common.branch.CMBRScanListBean;
import com.evlerio.common.scene.activity.youki.YKRecordActivity;

public class CMScanListAdapter extends CMBaseAdapter<CMBRScanListBean> {
	public final static String TAG = "CMScanListAdapter";
	
	public CMScanListAdapter(Activity context, Handler handler) {
		// Uses the base class's two-argument constructor, so no type or form is chosen here.
		super(context, handler);
	}
	
	static class ViewHolder {
		RelativeLayout mainLayout;
		ImageView coverImageView;
		ImageView logoImageView;
		TextView brandTextView;
		TextView modelTextView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CMBRScanListBean scan = getDataList().get(position);
	
		ViewHolder holder;
		// A view without a holder tag cannot be reused and is replaced by a newly inflated row.
		if ((convertView == null) || (convertView.getTag() == null)) {
			convertView = View.inflate(getActivity(), R.layout.adapter_cm_scan, null);
			holder = new ViewHolder();
			holder.mainLayout = (RelativeLayout) convertView.findViewById(R.id.layout_main);
			holder.coverImageView = (ImageView) convertView.findViewById(R.id.img_cover);
			holder.logoImageView = (ImageView) convertView.findViewById(R.id.img_logo);
			holder.brandTextView = (TextView) convertView.findViewById(R.id.txt_brand);
			holder.modelTextView = (TextView) convertView.findViewById(R.id.txt_model);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every row gets the same background drawable whatever its position.
		holder.mainLayout.setBackgroundResource(R.drawable.bg_list_none);
		
		// Both images go through the base adapter's image loader with the same display options.
		mImageLoader.displayImage(scan.getCover(), holder.coverImageView, getOptions());
		mImageLoader.displayImage(scan.getLogo(), holder.logoImageView, getOptions());
		
		holder.brandTextView.setText(scan.getBrand());
		holder.modelTextView.setText(scan.getModel());
		
		holder.mainLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), YKRecordActivity.class);
				// The id is turned into a String, so the receiving activity must read cdid as a
				// String extra, not a number.
				intent.putExtra("cdid", String.valueOf(scan.getCdid()));
				getActivity().startActivity(intent);
			}
		});
		
		return convertView;
	}

}
