package com.evlerio.common.scene.view.base;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A tappable image that darkens while it is pressed.
 */
public class CMClickImageView extends ImageView {

    private static final int PRESSED_COLOR = 0x40000000;

    public CMClickImageView(Context context) {
        this(context, null);
    }

    public CMClickImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Called on every press change, so UP and CANCEL clear the filter again.
        if (isPressed()) {
            setColorFilter(PRESSED_COLOR, PorterDuff.Mode.SRC_ATOP);
        } else {
            clearColorFilter();
        }
    }
}
