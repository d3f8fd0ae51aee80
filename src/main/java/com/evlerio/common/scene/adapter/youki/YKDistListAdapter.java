/*
 * Binds distribution rows: a cover image through the base class's image loader, plus the title,
 * date, language, price text from getIssue() and platform. Language and price fall back to "暂无"
 * when null or empty. The row background comes from the base class's setBackground by position.
 * Clicking a row posts a YK_DIST_BRIEF message to the handler with the row's did, as a string
 * under "objid".
 */
package com.evlerio.common.scene.adapter.youki;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlerio.common.R;
import com.evlerio.common.data.bean.youki.YKDistListBean;
import com.evlerio.common.scene.adapter.common.CMBaseAdapter;
import com.evlerio.common.scene.message.CMMessageBundle;

/**
 * 分包列表适配器
 */
public class YKDistListAdapter extends CMBaseAdapter<YKDistListBean> {

    public static final String TAG = "YKDistListAdapter";

    public YKDistListAdapter(Activity context, Handler handler) {
        // Passes type 0 to the base class; YKGameListAdapter uses the same FORM_NONE_ALT as its
        // default form.
        super(context, handler, 0, FORM_NONE_ALT);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final YKDistListBean dist = getDataList().get(position);

        ViewHolder holder;

        // A recycled row is reused only if it carries a ViewHolder tag; otherwise the layout is
        // inflated and the lookups are cached.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(getActivity(), R.layout.adapter_yk_dist_list, null);
            holder = new ViewHolder();
            holder.mainLayout = (LinearLayout) convertView.findViewById(R.id.layout_main);
            holder.coverImageView = (ImageView) convertView.findViewById(R.id.img_cover);
            holder.titleTextView = (TextView) convertView.findViewById(R.id.txt_title);
            holder.dateTextView = (TextView) convertView.findViewById(R.id.txt_date);
            holder.langTextView = (TextView) convertView.findViewById(R.id.txt_lang);
            holder.platformTextView = (TextView) convertView.findViewById(R.id.txt_platform);
            holder.priceTextView = (TextView) convertView.findViewById(R.id.txt_price);
            convertView.setTag(holder);
        }

        //背景设置
        setBackground(holder.mainLayout, position);

        //点击监听设置
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The message is built when the click happens, from the dist captured for this
                // bind. It has the same what and key as YKGameGridAdapter.openDist, but without
                // that method's lower bound on did.
                Message msg = Message.obtain();
                msg.what = CMMessageBundle.Adapters.YK_DIST_BRIEF;
                Bundle bundle = new Bundle();
                bundle.putString("objid",
                        String.valueOf(dist.getDid()));
                msg.setData(bundle);
                getHandler().sendMessage(msg);
            }
        });

        //图片加载
        mImageLoader.displayImage(dist.getCover(), holder.coverImageView,
                getOptions());
        //标题
        holder.titleTextView.setText(dist.getTitle());
        //日期
        holder.dateTextView.setText(dist.getRdate());
        // 语言
        holder.langTextView.setText(dist.getLang() == null || dist.getLang().length() == 0 ? "暂无" : dist.getLang());
        // 费用
        holder.priceTextView.setText(dist.getIssue() == null || dist.getIssue().length() == 0 ? "暂无" : dist.getIssue());
        //平台
        holder.platformTextView.setText(dist.getPlatform());

        return convertView;
    }

    /**
     * Child views cached on the row tag, so rebinding a recycled row skips findViewById.
     */
    static class ViewHolder {
        LinearLayout mainLayout;
        ImageView coverImageView;
        TextView titleTextView;
        TextView dateTextView;
        TextView langTextView;
        TextView platformTextView;
        TextView priceTextView;
    }

}
