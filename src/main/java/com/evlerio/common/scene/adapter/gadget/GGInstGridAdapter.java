/*
 * Binds gadget instance beans to grid cells from R.layout.adapter_cm_grid, reusing cells through a
 * ViewHolder stored as the view tag. Every bind loads the cover into the icon with
 * getCornerOption(25) and sets the name from getName_chs. A click on the icon does not act
 * directly: it sends a GG_INST_BRIEF message with the instance id to the handler given to the
 * constructor, which does the work.
 */
package com.evlerio.common.scene.adapter.gadget;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlerio.common.R;
import com.evlerio.common.data.bean.gadget.GGInstGridBean;
import com.evlerio.common.scene.adapter.common.CMBaseAdapter;
import com.evlerio.common.scene.message.CMMessageBundle;

/**
 * Grid cells of gadget instances: rounded cover and Chinese name. A tap on the cover opens the
 * instance.
 */
public class GGInstGridAdapter extends CMBaseAdapter<GGInstGridBean> {

    /**
     * Tag naming this class; the shown code does not read it.
     */
    public static final String TAG = "GGInstGridAdapter";

    public GGInstGridAdapter(Activity context, Handler handler) {
        super(context, handler);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The bean is final so the click listener below can capture the bean of this position.
        final GGInstGridBean bean = getDataList().get(position);
        ViewHolder holder;

        // A recycled view is reused only when it carries a holder; otherwise a new cell is
        // inflated and tagged.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            // Inflating with a null parent gives the cell its layout without attaching it, since
            // the grid attaches it.
            convertView = View.inflate(getActivity(), R.layout.adapter_cm_grid, null);
            holder = new ViewHolder();
            holder.iconImageView = (ImageView) convertView.findViewById(R.id.img_cm_grid_icon);
            holder.nameTextView = (TextView) convertView.findViewById(R.id.txt_cm_grid_name);
            convertView.setTag(holder);
        }

        // Both the image and the text are set on every bind, so a recycled cell never shows an
        // older item.
        mImageLoader.displayImage(bean.getCover(), holder.iconImageView, getCornerOption(25));
        holder.nameTextView.setText(bean.getName_chs());

        // The listener is replaced on every bind. A recycled cell must drop its old listener,
        // which would open the instance it showed before.
        holder.iconImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the instance brief through the handler, with the iid as a string.
                Message msg = Message.obtain();
                msg.what = CMMessageBundle.Adapters.GG_INST_BRIEF;
                Bundle extra = new Bundle();
                extra.putString(CMMessageBundle.OBJID, String.valueOf(bean.getIid()));
                msg.setData(extra);
                getHandler().sendMessage(msg);
            }
        });

        // The same view is returned, whether recycled or new, now bound to this position.
        return convertView;
    }

    static class ViewHolder {
        ImageView iconImageView;
        TextView nameTextView;
    }
}
