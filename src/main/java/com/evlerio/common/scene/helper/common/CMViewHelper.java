/*
 * Builds a header row of equally wide clickable images, one per drawable in background, sized so
 * each cell is roughly square.
 */
package com.evlerio.common.scene.helper.common;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.fentanex.framework.utils.DemiUitls;

import com.evlerio.common.R;
import com.evlerio.common.scene.view.base.CMClickImageView;

public class CMViewHelper {

    public static View getHeaderGridView(Activity context, int[] background) {
        // Fixed ids let callers find each image by R.id.list_1 onward; with more than eight
        // drawables the loop runs past this array and throws.
        int[] imageIDs = {R.id.list_1, R.id.list_2, R.id.list_3, R.id.list_4, R.id.list_5, R.id.list_6, R.id.list_7,
                R.id.list_8};
        RelativeLayout header = new RelativeLayout(context);

        // Row height is screen width divided by the image count, e.g. 1080 px and 4 images gives
        // 270 px; an empty array divides by zero.
        int heigth = context.getWindowManager().getDefaultDisplay().getWidth() / background.length;
        // 背景
        LinearLayout background_ll = new LinearLayout(context);
        background_ll.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, heigth);

        int padding = DemiUitls.dip2px(context, 3.0F);
        background_ll.setPadding(padding, padding, padding, padding);

        background_ll.setLayoutParams(lp);
        for (int i = 0; i < background.length; i++) {
            // Zero width with weight 1 splits the row evenly among the images after the 3 dp
            // padding.
            LinearLayout.LayoutParams lp_base = new LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            lp_base.weight = 1;
            CMClickImageView image = new CMClickImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            image.setClickable(true);
            image.setId(imageIDs[i]);
            image.setImageResource(background[i]);
            background_ll.addView(image, lp_base);
        }
        header.addView(background_ll);
        return header;
    }

}
