package com.evlerio.common.scene.part.imageview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that survives the IllegalArgumentException a multi-touch zoom inside a page can
 * raise while the pager intercepts touches.
 */
public class CMHackyViewPager extends ViewPager {

    public CMHackyViewPager(Context context) {
        super(context);
    }

    public CMHackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
