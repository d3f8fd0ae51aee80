package com.evlerio.common.scene.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Base of the composite content views that a screen puts into its pull-to-refresh scroll view.
 * Subclasses inflate their layout into this view.
 */
public class CMBaseActivityView extends LinearLayout {

    public CMBaseActivityView(Context context) {
        this(context, null);
    }

    public CMBaseActivityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
