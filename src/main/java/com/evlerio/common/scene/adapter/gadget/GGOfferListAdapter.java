/*
 * Shows menu entries as rows with an icon, a title and an optional arrow, reusing rows through a
 * tagged view holder. The adapter itself is the click listener for every row. It forwards each
 * click to the OfferListener set by the caller, and the row's position can be read from the
 * clicked view's tag.
 */
package com.evlerio.common.scene.adapter.gadget;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlerio.common.R;
import com.evlerio.common.data.bean.common.CMMenuBean;
import com.evlerio.common.scene.adapter.common.CMBaseAdapter;
import com.makeramen.roundedimageview.RoundedImageView;

public class GGOfferListAdapter extends CMBaseAdapter<CMMenuBean> implements
        View.OnClickListener {
    public final static String TAG = "GGOfferListAdapter";

    public interface OfferListener {
        public abstract void OnOfferClick(View view);
    }

    private OfferListener mListener;

    /**
     * Must be called before the user can tap a row, because onClick invokes the listener without
     * checking it.
     */
    public void setListener(OfferListener listener) {
        mListener = listener;
    }

    public GGOfferListAdapter(Activity context, Handler handler) {
        super(context, handler);
    }

    static class ViewHolder {
        LinearLayout mainLayout;

        RoundedImageView iconImageView;

        TextView titleTextView;

        ImageView arrowImageView;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CMMenuBean info = getDataList().get(position);

        ViewHolder holder;
        if ((convertView == null) || (convertView.getTag() == null)) {
            convertView = View.inflate(getActivity(),
                    R.layout.adapter_cm_menu, null);
            holder = new ViewHolder();
            holder.mainLayout = (LinearLayout) convertView.findViewById(R.id.layout_cm_menu);
            holder.iconImageView = (RoundedImageView) convertView.findViewById(R.id.img_cm_menu_icon);
            holder.titleTextView = (TextView) convertView.findViewById(R.id.txt_cm_menu_title);
            holder.arrowImageView = (ImageView) convertView.findViewById(R.id.img_cm_brief_arrow);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        // One shared listener serves all rows; the position tag set next is how a click is tied to
        // its row.
        holder.mainLayout.setOnClickListener(this);
        holder.mainLayout.setTag(position);
        holder.titleTextView.setText(info.getTitle());
        holder.iconImageView.setImageDrawable(info.getIcon());
        // Visibility is set in both branches so a recycled row does not keep the arrow state of
        // the entry it showed before.
        if (info.isArrow()) {
            holder.arrowImageView.setVisibility(View.VISIBLE);
        }
        else {
            holder.arrowImageView.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The view passed on is the row's main layout, whose tag holds the Integer position set in
        // getView.
        mListener.OnOfferClick(v);
    }

}
