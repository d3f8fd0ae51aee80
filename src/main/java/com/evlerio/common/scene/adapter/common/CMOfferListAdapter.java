/*
 * Binds each offer bean to a recycled row from adapter_cm_offer, showing its price, date and node.
 * Tapping a row sends a CM_OFFER_BRIEF message to the adapter's handler, carrying a subset code
 * derived from the offer's source and the offer id as strings. The rest is left to whatever
 * handles that message.
 */
package com.evlerio.common.scene.adapter.common;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlerio.common.R;
import com.evlerio.common.data.bean.common.CMOfferListBean;
import com.evlerio.common.define.CMDefine;
import com.evlerio.common.scene.message.CMMessageBundle;

public class CMOfferListAdapter extends CMBaseAdapter<CMOfferListBean> {
	public final static String TAG = "CMOfferListAdapter";
	
	/**
	 * Passes 0 as the third base argument with FORM_NONE_ALT; the second constructor differs only
	 * in letting the caller choose the form.
	 */
	public CMOfferListAdapter(Activity context, Handler handler) {
		super(context, handler, 0, FORM_NONE_ALT);
	}
	
	public CMOfferListAdapter(Activity context, Handler handler, int form) {
		super(context, handler, 0, form);
	}
	
	public interface OfferListener {
		public abstract void OnOfferClick(View view);
	}
	
	private OfferListener mListener;
	
	public OfferListener getListener() {
		return mListener;
	}

	public void setListener(OfferListener listener) {
		mListener = listener;
	}
	
	/**
	 * Holds the row's child views so findViewById runs only when a row is inflated, not on every
	 * rebind.
	 */
	static class ViewHolder {
		LinearLayout mainLayout;
		TextView feeTextView;
		TextView dateTextView;
		TextView nodeTextView;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Captured as final so the click listener created below reads this position's offer; each
		// bind installs a new listener, so a recycled row never fires for the offer it showed
		// before.
		final CMOfferListBean offer = getDataList().get(position);
	
		ViewHolder holder;
		// A recycled view is reused only if it carries a holder tag; otherwise a fresh layout is
		// inflated and tagged.
		if ((convertView == null) || (convertView.getTag() == null)) {
			convertView = View.inflate(getActivity(), R.layout.adapter_cm_offer, null);
			holder = new ViewHolder();
			holder.mainLayout = (LinearLayout) convertView.findViewById(R.id.layout_main);
			holder.feeTextView = (TextView) convertView.findViewById(R.id.txt_fee);
			holder.dateTextView = (TextView) convertView.findViewById(R.id.txt_date);
			holder.nodeTextView = (TextView) convertView.findViewById(R.id.txt_node);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}

		setBackground(holder.mainLayout, position);
		holder.mainLayout.setTag(position);
		holder.mainLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Map the offer's source to the subset sent with the message
				String subset = "0";
				// For example, SSO_YKDIST_ITEM and SSO_YKDIST both give "10", SSO_GGMODEL gives
				// "12", and any other source keeps "0".
				switch (offer.getSso()) {
				case CMDefine.SSO_YKDIST_ITEM:
				case CMDefine.SSO_YKDIST:
					subset = "10";
					break;
				case CMDefine.SSO_GGMODEL:
					subset = "12";
					break;
				default:
					break;
				}
				
				// Message.obtain takes a message from the shared pool; the handler receives it
				// later on its own looper, not inside this click.
				Message msg = Message.obtain();
				msg.what = CMMessageBundle.Adapters.CM_OFFER_BRIEF;
				Bundle data = new Bundle();
				data.putString("subset", subset);
				data.putString("objid", String.valueOf(offer.getOfrid()));
				msg.setData(data);
				getHandler().sendMessage(msg);
			}
		});
		// Fee wins over points: fee 30 with point 500 shows "30 元", fee 0 with point 500 shows
		// "500 积分", and both at zero or below set empty text, which also clears text left by a
		// recycled row.
		if (offer.getFee() > 0) {
			holder.feeTextView.setText(offer.getFee() + " 元");
		}
		else if (offer.getPoint() > 0) {
			holder.feeTextView.setText(offer.getPoint() + " 积分");
		}
		else {
			holder.feeTextView.setText("");
		}
		holder.dateTextView.setText(offer.getCdate());
		holder.nodeTextView.setText(offer.getNode());
		
		return convertView;
	}

}
