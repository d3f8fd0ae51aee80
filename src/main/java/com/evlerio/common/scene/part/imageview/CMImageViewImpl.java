/*
 * Declares what a zoomable image view must offer: its minimum, middle, maximum and current scale,
 * the displayed image rectangle, the scale type, a switch for zooming, a zoom to a given scale and
 * point, and listeners for matrix changes, photo taps, view taps and long clicks.
 */
package com.evlerio.common.scene.part.imageview;

import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;

/**
 * What a zoomable image view offers; CMImageView implements it through CMImageViewAttacher.
 */
public interface CMImageViewImpl {

    boolean canZoom();

    RectF getDisplayRect();

    float getMinScale();

    float getMidScale();

    float getMaxScale();

    float getScale();

    ImageView.ScaleType getScaleType();

    void setAllowParentInterceptOnEdge(boolean allow);

    void setMinScale(float minScale);

    void setMidScale(float midScale);

    void setMaxScale(float maxScale);

    void setOnMatrixChangeListener(CMImageViewAttacher.OnMatrixChangedListener listener);

    void setOnLongClickListener(View.OnLongClickListener listener);

    void setOnPhotoTapListener(CMImageViewAttacher.OnPhotoTapListener listener);

    void setOnViewTapListener(CMImageViewAttacher.OnViewTapListener listener);

    void setScaleType(ImageView.ScaleType scaleType);

    void setZoomable(boolean zoomable);

    void zoomTo(float scale, float focalX, float focalY);
}
