/*
 * Lists models with cover, title, type and price, in either a plain mode or a single-choice mode
 * picked by the type passed to the constructor. In single-choice mode the selection lives in two
 * pieces of base adapter state, the selected index and the currently checked CheckedTextView. A
 * click updates both and unchecks the old view. Each bind re-derives the check mark from the
 * selected index. An optional ModelListener is told of every click after the selection is updated.
 */
package com.evlerio.common.scene.adapter.gadget;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlerio.common.R;
import com.evlerio.common.data.bean.gadget.GGModelListBean;
import com.evlerio.common.scene.adapter.common.CMBaseAdapter;

public class GGModelListAdapter extends CMBaseAdapter<GGModelListBean> {
	public final static String TAG = "GGModelListAdapter";

	/**
	 * Values for the type argument: TYPE_DEFAULT shows plain rows, TYPE_SINGLE_CHECK adds a
	 * radio-style mark to the price view.
	 */
	public final static int TYPE_DEFAULT = 1;
	public final static int TYPE_SINGLE_CHECK = 2;
	
	public GGModelListAdapter(Activity context, Handler handler, int type) {
		super(context, handler, type, FORM_NONE_ALT);
	}
	
	public GGModelListAdapter(Activity context, Handler handler, int type, int form) {
		super(context, handler, type, form);
	}
	
	public interface ModelListener {
		public abstract void OnModelClick(View view);
	}
	
	private ModelListener mListener;
	
	public ModelListener getListener() {
		return mListener;
	}

	public void setListener(ModelListener listener) {
		mListener = listener;
	}

	static class ViewHolder {
		LinearLayout mainLayout;
		ImageView coverImageView;
		TextView titleTextView;
		TextView typeTextView;
		CheckedTextView priceTextView;
	};

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final GGModelListBean model = getDataList().get(position);
		
		// Final because the click listener below checks this row's price view.
		final ViewHolder holder;
		if ((convertView == null) || (convertView.getTag() == null)) {
			convertView = View.inflate(getActivity(), R.layout.adapter_gg_model_list, null);
			holder = new ViewHolder();
			holder.mainLayout = (LinearLayout) convertView.findViewById(R.id.layout_main);
			holder.coverImageView = (ImageView) convertView.findViewById(R.id.img_cover);
			holder.titleTextView = (TextView) convertView.findViewById(R.id.txt_title);
			holder.typeTextView = (TextView) convertView.findViewById(R.id.txt_type);
			holder.priceTextView = (CheckedTextView) convertView.findViewById(R.id.txt_price);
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
				// Selection state is changed before the listener runs, so the listener already
				// sees the new selected index.
				if (getType() == GGModelListAdapter.TYPE_SINGLE_CHECK) {
					setSelectedIndex(position);
					// Null on the first click, when no view has been checked yet; the old view is
					// unchecked so only one mark shows.
					if (getCheckedTextView() != null) {
						getCheckedTextView().setChecked(false);
					}
					holder.priceTextView.setChecked(true);
					setCheckedTextView(holder.priceTextView);
				}
				// The listener is optional; clicks still update the selection without it.
				if (mListener != null) {
					mListener.OnModelClick(v);
				}
			}
		});
		
		mImageLoader.displayImage(model.getCover(), holder.coverImageView, getOptions());
		holder.titleTextView.setText(model.getTitle());
		holder.typeTextView.setText(model.getType());
		holder.priceTextView.setText(model.getPrice());
		
		// TYPE_DEFAULT and unknown types leave the price view's check mark as inflated.
		switch (getType()) {
		case TYPE_DEFAULT:
			break;
		case TYPE_SINGLE_CHECK:
			// Resolves the platform single-choice indicator from the activity's theme; the
			// TypedArray is recycled once the drawable has been read.
			int[] attrs = { android.R.attr.listChoiceIndicatorSingle};
			TypedArray ta = getActivity().getTheme().obtainStyledAttributes(attrs);
			Drawable drawable = ta.getDrawable(0);
			holder.priceTextView.setCheckMarkDrawable(drawable);
			ta.recycle();
			
			// The checked state is set again on every bind because a recycled view may still carry
			// the check from another position.
			if (position == getSelectedIndex()) {
				holder.priceTextView.setChecked(true);
			}
			else {
				holder.priceTextView.setChecked(false);
			}
			break;
		default:
			break;
		}
		
		// A single item is selected automatically
		if ((getDataList().size() == 1) && (getType() == GGModelListAdapter.TYPE_SINGLE_CHECK)) {
			// With one item the position is 0, so index 0 is selected on every bind of that row,
			// and the checked view reference is refreshed to this row's price view.
			setSelectedIndex(position);
			if (getCheckedTextView() != null) {
				getCheckedTextView().setChecked(false);
			}
			holder.priceTextView.setChecked(true);
			setCheckedTextView(holder.priceTextView);
		}
		
		return convertView;
	}

}
