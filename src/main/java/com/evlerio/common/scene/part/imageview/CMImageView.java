/*
 * An ImageView that hands zooming, scale limits, scale type, and tap and long-press listeners to a
 * CMImageViewAttacher, which it creates for itself in the constructor. The underlying ImageView's
 * scale type is set to MATRIX through super. The public getScaleType and setScaleType go to the
 * attacher, and setSuperScaleType is the only way here to change the ImageView's own type. Each
 * image setter calls the attacher's update after the new image is set, and detaching from the
 * window calls cleanup.
 */
package com.evlerio.common.scene.part.imageview;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CMImageView extends ImageView implements CMImageViewImpl {
    private CMImageViewAttacher mAttacher;
    
    /**
     * Holds a scale type requested while no attacher exists yet. The constructor replays it once
     * the attacher is set.
     */
    private ScaleType mPendingScaleType;

    public CMImageView(Context context) {
        this(context, null);
    }

    public CMImageView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public CMImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Calling super.setScaleType bypasses the override, so the ImageView itself uses MATRIX
        // whatever was requested. The attacher is created only after this.
        super.setScaleType(ScaleType.MATRIX);
        setAttacher(new CMImageViewAttacher(this));

        // While super's constructor runs, a scaleType attribute in the layout reaches the
        // overridden setScaleType before mAttacher is assigned, so it lands in mPendingScaleType.
        // The field has no initializer, so the value stored during super() survives to this point
        // and is applied now.
        if (null != mPendingScaleType) {
            setScaleType(mPendingScaleType);
            mPendingScaleType = null;
        }
    }

    public boolean canZoom() {
        return getAttacher().canZoom();
    }
    
    /**
     * Changes the ImageView's own scale type and skips the attacher, unlike setScaleType.
     */
    public void setSuperScaleType(ScaleType scaleType) {
        super.setScaleType(scaleType);
    }

    public RectF getDisplayRect() {
        return getAttacher().getDisplayRect();
    }

    public float getMinScale() {
        return getAttacher().getMinScale();
    }

    public float getMidScale() {
        return getAttacher().getMidScale();
    }

    public float getMaxScale() {
        return getAttacher().getMaxScale();
    }

    public float getScale() {
        return getAttacher().getScale();
    }

    public ScaleType getScaleType() {
        return getAttacher().getScaleType();
    }

    public void setAllowParentInterceptOnEdge(boolean allowParentIntercept) {
        getAttacher().setAllowParentInterceptOnEdge(allowParentIntercept);
    }

    public void setMinScale(float minScale) {
        getAttacher().setMinScale(minScale);
    }

    public void setMidScale(float midScale) {
        getAttacher().setMidScale(midScale);
    }

    public void setMaxScale(float maxScale) {
        getAttacher().setMaxScale(maxScale);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Super's constructor can reach this method for a src attribute before mAttacher is
        // assigned, which is why update is guarded by a null check.
        super.setImageDrawable(drawable);
        // setImageBitmap calls through to this method
        if (null != getAttacher()) {
            getAttacher().update();
        }
    }

    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (null != getAttacher()) {
            getAttacher().update();
        }
    }

    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (null != getAttacher()) {
            getAttacher().update();
        }
    }

    public void setOnMatrixChangeListener(CMImageViewAttacher.OnMatrixChangedListener listener) {
        getAttacher().setOnMatrixChangeListener(listener);
    }

    /**
     * The listener is handed to the attacher instead of being registered on the View through
     * super.
     */
    public void setOnLongClickListener(OnLongClickListener l) {
        getAttacher().setOnLongClickListener(l);
    }

    public void setOnPhotoTapListener(CMImageViewAttacher.OnPhotoTapListener listener) {
        getAttacher().setOnPhotoTapListener(listener);
    }

    public void setOnViewTapListener(CMImageViewAttacher.OnViewTapListener listener) {
        getAttacher().setOnViewTapListener(listener);
    }

    public void setScaleType(ScaleType scaleType) {
        if (null != getAttacher()) {
            getAttacher().setScaleType(scaleType);
        } else {
            mPendingScaleType = scaleType;
        }
    }

    public void setZoomable(boolean zoomable) {
        getAttacher().setZoomable(zoomable);
    }

    public void zoomTo(float scale, float focalX, float focalY) {
        getAttacher().zoomTo(scale, focalX, focalY);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The attacher's cleanup runs before the ImageView's own detach handling.
        getAttacher().cleanup();
        super.onDetachedFromWindow();
    }
    
    // Setters and getters
    public CMImageViewAttacher getAttacher() {
        return mAttacher;
    }

    /**
     * Nothing is copied from the old attacher, such as listeners or scale limits. Every delegating
     * method uses whichever attacher is set at the time of the call.
     */
    public void setAttacher(CMImageViewAttacher mAttacher) {
        this.mAttacher = mAttacher;
    }
}
