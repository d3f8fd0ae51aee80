/*
 * Builds the instance header in code and fills it from a GGInstBriefBean. The constructor builds
 * the row once: a 90 dp square cover and a weighted column of five text lines. updateContent then
 * loads the cover through the shared image loader and sets the text of each line, so it can run
 * again for another bean without rebuilding any views.
 */
package com.evlerio.common.scene.view.gadget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlerio.common.R;
import com.evlerio.common.data.bean.gadget.GGInstBriefBean;
import com.evlerio.common.scene.helper.common.CMImageLoader;
import com.evlerio.common.util.CMUIUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Header of the instance brief page: cover on the left; names, release year, packing and price
 * on the right.
 */
public class GGInstTitleView extends LinearLayout {

    private ImageView mCoverImageView;
    private TextView mNameTextView;
    private TextView mSubnameTextView;
    private TextView mYearTextView;
    private TextView mPackingTextView;
    private TextView mPriceTextView;

    public GGInstTitleView(Context context) {
        this(context, null);
    }

    public GGInstTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        // 8 dp in pixels for this screen's density; the same value pads the whole view and
        // separates the text column from the cover.
        int padding = CMUIUtils.dip2px(context, 8);
        setPadding(padding, padding, padding, padding);

        mCoverImageView = new ImageView(context);
        mCoverImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int size = CMUIUtils.dip2px(context, 90);
        // With CENTER_CROP the image fills the whole square and its longer side is cropped.
        addView(mCoverImageView, new LayoutParams(size, size));

        LinearLayout textLayout = new LinearLayout(context);
        textLayout.setOrientation(VERTICAL);
        textLayout.setPadding(padding, 0, 0, 0);
        mNameTextView = addTextView(textLayout, 18, R.color.K90);
        mSubnameTextView = addTextView(textLayout, 14, R.color.K70);
        mYearTextView = addTextView(textLayout, 14, R.color.K70);
        mPackingTextView = addTextView(textLayout, 14, R.color.K70);
        mPriceTextView = addTextView(textLayout, 14, R.color.blue_light);
        // A width of 0 with weight 1 gives the text column all the width left after the cover and
        // the padding.
        addView(textLayout, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * Adds a TextView with the given sp size and colour resource at the end of the column and
     * returns it, so the call order in init sets the order of the lines from top to bottom.
     */
    private TextView addTextView(LinearLayout layout, int sp, int colorId) {
        TextView textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        textView.setTextColor(getResources().getColor(colorId));
        layout.addView(textView);
        return textView;
    }

    public void updateContent(GGInstBriefBean bean) {
        // displayImage loads the image asynchronously and binds the result to the cover view.
        ImageLoader.getInstance().displayImage(bean.getCover(), mCoverImageView,
                CMImageLoader.getInstance().getOptions());
        mNameTextView.setText(bean.getName_chs());
        mSubnameTextView.setText(bean.getName_en());
        mYearTextView.setText(bean.getRyear());
        mPackingTextView.setText(bean.getPacking());
        // Two decimals, so 199.5 shows as "¥ 199.50".
        mPriceTextView.setText(String.format("¥ %.2f", bean.getPrice()));
    }
}
