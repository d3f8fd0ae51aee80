/*
 * Binds list rows showing a bean's title, its price and its note, with gray and plain backgrounds
 * alternating by even and odd position. The price is formatted with two decimals in the default
 * locale, e.g. 12.5 becomes "¥ 12.50 元". The row layout gets a click listener on every bind. An
 * OfferListener can be stored and read back through the accessors.
 */
package com.evlerio.common.scene.adapter.youki;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlerio.common.R;
import com.evlerio.common.data.bean.youki.YKDistItemListBean;
import com.evlerio.common.scene.adapter.common.CMBaseAdapter;

/**
 * 分包项目列表适配器
 */
public class YKDistItemListAdapter extends CMBaseAdapter<YKDistItemListBean> {

    public static final String TAG = "YKDistItemListAdapter";

    /**
     * Callback that receives a clicked View; an instance is held in mListener through setListener.
     */
    public interface OfferListener {
        public void OnOfferClick(View v);
    }

    private OfferListener mListener;

    public YKDistItemListAdapter(Activity context, Handler handler) {
        super(context, handler);
    }

    public OfferListener getListener() {
        return mListener;
    }

    public void setListener(OfferListener mListener) {
        this.mListener = mListener;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // The bean is taken by position, so the data list must hold at least position + 1 items.
        final YKDistItemListBean di = getDataList().get(position);

        ViewHolder holder;

        // A holder-tagged recycled row is reused; otherwise the item layout is inflated and its
        // four views are cached on the tag.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(getActivity(), R.layout.adapter_yk_dist_item, null);
            holder = new ViewHolder();
            holder.mainLayout = (LinearLayout) convertView.findViewById(R.id.layout_main);
            holder.titleTextView = (TextView) convertView.findViewById(R.id.txt_title);
            holder.priceTextView = (TextView) convertView.findViewById(R.id.txt_price);
            holder.noteTextView = (TextView) convertView.findViewById(R.id.txt_note);
            convertView.setTag(holder);
        }

        //背景设置
        if (position % 2 == 0)
            holder.mainLayout.setBackgroundResource(R.drawable.bg_list_gray);
        else
            holder.mainLayout.setBackgroundResource(R.drawable.bg_list_none);

        //点击监听设置
        holder.mainLayout.setTag(position);
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        // 标题
        holder.titleTextView.setText(di.getTitle());

        // 价格
        holder.priceTextView.setText(String.format("¥ %.2f 元", di.getPrice()));

        // 备注
        holder.noteTextView.setText(di.getNote());

        return convertView;
    }

    /**
     * Views cached on each row's tag for reuse when the list recycles rows.
     */
    static class ViewHolder {
        LinearLayout mainLayout;
        TextView titleTextView;
        TextView priceTextView;
        TextView noteTextView;
    }
}
