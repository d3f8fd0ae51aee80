/*
 * Builds the game header in code and fills it from a YKGameBriefBean. The constructor lays out a
 * 70 x 100 dp cover and a weighted text column that holds the name, the subname and an empty
 * horizontal star row. updateContent loads the cover, sets both names and rebuilds the stars for
 * the bean's rank.
 */
package com.evlerio.common.scene.view.youki;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlerio.common.R;
import com.evlerio.common.data.bean.youki.YKGameBriefBean;
import com.evlerio.common.scene.helper.common.CMImageLoader;
import com.evlerio.common.util.CMUIUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Header of the game brief page: cover on the left; Chinese and English names and one star per
 * rank point on the right.
 */
public class YKGameTitleView extends LinearLayout {

    private ImageView mCoverImageView;
    private TextView mNameTextView;
    private TextView mSubnameTextView;
    private LinearLayout mRankLayout;

    public YKGameTitleView(Context context) {
        this(context, null);
    }

    public YKGameTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        int padding = CMUIUtils.dip2px(context, 8);
        setPadding(padding, padding, padding, padding);

        // Same 70 x 100 dp portrait size as the vertical game grid.
        mCoverImageView = new ImageView(context);
        mCoverImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Both sides go through dip2px, so the cover keeps its dp size on every density.
        addView(mCoverImageView, new LayoutParams(CMUIUtils.dip2px(context, 70), CMUIUtils.dip2px(context, 100)));

        LinearLayout textLayout = new LinearLayout(context);
        textLayout.setOrientation(VERTICAL);
        textLayout.setPadding(padding, 0, 0, 0);
        mNameTextView = new TextView(context);
        mNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mNameTextView.setTextColor(getResources().getColor(R.color.K90));
        textLayout.addView(mNameTextView);
        mSubnameTextView = new TextView(context);
        mSubnameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mSubnameTextView.setTextColor(getResources().getColor(R.color.K70));
        textLayout.addView(mSubnameTextView);
        mRankLayout = new LinearLayout(context);
        mRankLayout.setOrientation(HORIZONTAL);
        textLayout.addView(mRankLayout);
        // A width of 0 with weight 1 lets the text column fill the width left beside the cover.
        addView(textLayout, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void updateContent(YKGameBriefBean bean) {
        ImageLoader.getInstance().displayImage(bean.getCover(), mCoverImageView,
                CMImageLoader.getInstance().getOptions());
        mNameTextView.setText(bean.getName_chs());
        mSubnameTextView.setText(bean.getName_en());
        // Clearing first lets updateContent run again for another bean without stars piling up; a
        // rank of 3 then leaves exactly three stars.
        mRankLayout.removeAllViews();
        // A rank of zero or less adds no stars.
        for (int i = 0; i < bean.getRank(); i++) {
            ImageView starImageView = new ImageView(getContext());
            // Each star is added with LinearLayout's default wrap-content params, so it shows at
            // the drawable's own size.
            starImageView.setImageResource(R.drawable.ti_star_yellow);
            mRankLayout.addView(starImageView);
        }
    }
}
