/*
 * Installs itself as the image view's touch listener and global layout listener. Each touch goes
 * to a ScaleGestureDetector, which reaches onScale, and to a GestureDetector, which handles drags,
 * flings, double taps, taps and long presses. Every gesture changes only mSuppMatrix;
 * checkAndDisplayMatrix then pulls it back within bounds through checkMatrixBounds and gives the
 * view mBaseMatrix followed by mSuppMatrix. update rebuilds the base fit from the drawable size,
 * the view size and the scale type, and clears the zoom. It runs from setZoomable in the
 * constructor, on a scale type change and on a size change. Animated zooms and flings are
 * runnables the view re-posts every frame.
 */
package com.evlerio.common.scene.part.imageview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.OverScroller;

/**
 * Zoom for an ImageView drawn with a MATRIX scale type: pinch zoom, double tap through min, mid
 * and max scale, drag and fling of a zoomed image, tap and long-press callbacks. The drawn matrix
 * is a base matrix, which fits the drawable by the scale type, followed by the user's zoom.
 */
public class CMImageViewAttacher implements View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener,
        ScaleGestureDetector.OnScaleGestureListener {

    /**
     * Zoom levels measured by getScale, so 1.0 means the base fit with no extra zoom.
     */
    public static final float DEFAULT_MIN_SCALE = 1.0f;
    public static final float DEFAULT_MID_SCALE = 1.75f;
    public static final float DEFAULT_MAX_SCALE = 3.0f;

    /**
     * Shows which horizontal edge of the image touches the view side. checkMatrixBounds sets it
     * and onScroll reads it.
     */
    private static final int EDGE_NONE = -1;
    private static final int EDGE_LEFT = 0;
    private static final int EDGE_RIGHT = 1;
    private static final int EDGE_BOTH = 2;

    /**
     * An animated zoom lasts 200 ms; frames are 16 ms apart, about 60 per second, for both zooms
     * and flings.
     */
    private static final int ZOOM_DURATION = 200;
    private static final int FRAME_DELAY = 16;
    // An animated zoom ends a rounding error off its target scale.
    private static final float SCALE_TOLERANCE = 0.01f;

    /**
     * The rect passed here is the shared mDisplayRect, which the next change overwrites, so a
     * listener that keeps it must copy it.
     */
    public interface OnMatrixChangedListener {
        void onMatrixChanged(RectF rect);
    }

    public interface OnPhotoTapListener {
        /**
         * x and y are fractions (0 to 1) of the shown image's width and height.
         */
        void onPhotoTap(View view, float x, float y);
    }

    /**
     * x and y are view coordinates. This runs when no photo tap listener is set or the tap missed
     * the image.
     */
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    private ImageView mImageView;
    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleDetector;

    /**
     * mBaseMatrix holds the fit and mSuppMatrix the user's zoom and pan. mDrawMatrix is rebuilt
     * from both on every read. mDisplayRect and mMatrixValues are scratch objects reused to avoid
     * allocating on each frame.
     */
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mDisplayRect = new RectF();
    private final float[] mMatrixValues = new float[9];

    private float mMinScale = DEFAULT_MIN_SCALE;
    private float mMidScale = DEFAULT_MID_SCALE;
    private float mMaxScale = DEFAULT_MAX_SCALE;
    /**
     * When true, a drag that reaches an image edge gives the touch back to the parent.
     */
    private boolean mAllowParentInterceptOnEdge = true;
    private boolean mZoomEnabled;
    private ScaleType mScaleType = ScaleType.FIT_CENTER;
    /**
     * Starts at EDGE_BOTH, so before the first bounds check any drag may go to the parent.
     */
    private int mScrollEdge = EDGE_BOTH;
    /**
     * The last size seen by onGlobalLayout; a change in it triggers a refit.
     */
    private int mViewWidth;
    private int mViewHeight;

    private OnMatrixChangedListener mMatrixChangeListener;
    private OnPhotoTapListener mPhotoTapListener;
    private OnViewTapListener mViewTapListener;
    private View.OnLongClickListener mLongClickListener;
    private FlingRunnable mFlingRunnable;

    /**
     * The listeners are registered first; setZoomable at the end then fits the image if the view
     * already has a size and a drawable. If not, update returns early and onGlobalLayout fits it
     * later.
     */
    public CMImageViewAttacher(ImageView imageView) {
        mImageView = imageView;
        imageView.setOnTouchListener(this);
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        mScaleDetector = new ScaleGestureDetector(imageView.getContext(), this);
        mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // During a pinch a drag is ignored, so the two gestures do not both move the
                // image.
                if (mScaleDetector.isInProgress()) {
                    return false;
                }
                // dx and dy are the scroll distances, the previous point minus the current one, so
                // negating them moves the image with the finger. Example: the finger moves 10 px
                // right, dx is -10, and the image moves 10 px right.
                mSuppMatrix.postTranslate(-dx, -dy);
                checkAndDisplayMatrix();
                // At an edge of the image a drag further out goes to the parent, e.g. to page on.
                ViewParent parent = mImageView.getParent();
                // Given back when the whole width fits, or when the finger keeps dragging past an
                // edge already reached: dragging right at the left edge, or left at the right
                // edge. The 1 px threshold ignores jitter.
                if (mAllowParentInterceptOnEdge && parent != null && (mScrollEdge == EDGE_BOTH
                        || (mScrollEdge == EDGE_LEFT && dx <= -1f) || (mScrollEdge == EDGE_RIGHT && dx >= 1f))) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (mScaleDetector.isInProgress()) {
                    return false;
                }
                // Each fling gets a new runnable; a new DOWN cancels the old one through
                // cancelFling.
                mFlingRunnable = new FlingRunnable();
                // The velocities are negated because the scroller tracks the image's offset past
                // the view corner, which moves opposite to the finger.
                mFlingRunnable.fling(getImageViewWidth(), getImageViewHeight(), (int) -vx, (int) -vy);
                mImageView.post(mFlingRunnable);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mLongClickListener != null) {
                    mLongClickListener.onLongClick(mImageView);
                }
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Cycles through the levels: below mid goes to mid, below max goes to max,
                // anything else goes to min. The tolerance makes a scale of 1.745, left by an
                // animation, count as mid, so the next tap goes to max. The cycle needs min < mid
                // < max, which the setters do not check.
                float scale = getScale();
                if (scale < mMidScale - SCALE_TOLERANCE) {
                    zoomTo(mMidScale, e.getX(), e.getY());
                } else if (scale < mMaxScale - SCALE_TOLERANCE) {
                    zoomTo(mMaxScale, e.getX(), e.getY());
                } else {
                    zoomTo(mMinScale, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Gives fractions of the shown image. Example: rect.left 100 and width 400 with a
                // tap at x 300 gives 0.5.
                if (mPhotoTapListener != null) {
                    RectF rect = getDisplayRect();
                    if (rect != null && rect.contains(e.getX(), e.getY())) {
                        mPhotoTapListener.onPhotoTap(mImageView, (e.getX() - rect.left) / rect.width(),
                                (e.getY() - rect.top) / rect.height());
                        return true;
                    }
                }
                if (mViewTapListener != null) {
                    mViewTapListener.onViewTap(mImageView, e.getX(), e.getY());
                }
                // The result is true only after a photo tap. When only the view tap listener runs,
                // the result is false.
                return false;
            }
        });
        setZoomable(true);
    }

    public boolean canZoom() {
        return mZoomEnabled;
    }

    /**
     * Clamps the matrix first, then returns the shared rect, or null when there is no drawable.
     */
    public RectF getDisplayRect() {
        checkMatrixBounds();
        return getDisplayRect(getDrawMatrix());
    }

    public float getMinScale() {
        return mMinScale;
    }

    public float getMidScale() {
        return mMidScale;
    }

    public float getMaxScale() {
        return mMaxScale;
    }

    /**
     * Only the scale x entry of the user matrix is read. Every postScale here uses the same factor
     * on both axes, so it stands for both.
     */
    public float getScale() {
        mSuppMatrix.getValues(mMatrixValues);
        return mMatrixValues[Matrix.MSCALE_X];
    }

    public ScaleType getScaleType() {
        return mScaleType;
    }

    public void setAllowParentInterceptOnEdge(boolean allow) {
        mAllowParentInterceptOnEdge = allow;
    }

    /**
     * These setters change the levels only; the current zoom stays until the next gesture.
     */
    public void setMinScale(float minScale) {
        mMinScale = minScale;
    }

    public void setMidScale(float midScale) {
        mMidScale = midScale;
    }

    public void setMaxScale(float maxScale) {
        mMaxScale = maxScale;
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        mMatrixChangeListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        mLongClickListener = listener;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        mViewTapListener = listener;
    }

    /**
     * MATRIX is what the view itself draws with, so it is no choice here and is ignored.
     */
    public void setScaleType(ScaleType scaleType) {
        if (scaleType != ScaleType.MATRIX && scaleType != mScaleType) {
            mScaleType = scaleType;
            update();
        }
    }

    /**
     * A view that cannot zoom still shows its image fitted by the scale type.
     */
    public void setZoomable(boolean zoomable) {
        mZoomEnabled = zoomable;
        update();
    }

    /**
     * Fits the current drawable anew and drops the zoom. Called when the image changes.
     */
    public void update() {
        // Returns early without a drawable with a size or a view with a size, and then leaves both
        // matrices as they were.
        Drawable d = mImageView.getDrawable();
        float viewWidth = getImageViewWidth();
        float viewHeight = getImageViewHeight();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || viewWidth <= 0
                || viewHeight <= 0) {
            return;
        }
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        float widthScale = viewWidth / dw;
        float heightScale = viewHeight / dh;
        mBaseMatrix.reset();
        // CENTER only moves the image. Example: a 1080 x 1920 view with a 500 x 400 image moves it
        // by (290, 760).
        if (mScaleType == ScaleType.CENTER) {
            mBaseMatrix.postTranslate((viewWidth - dw) / 2f, (viewHeight - dh) / 2f);
        } else if (mScaleType == ScaleType.CENTER_CROP || mScaleType == ScaleType.CENTER_INSIDE) {
            // CENTER_CROP covers the view with the larger ratio; CENTER_INSIDE fits it with the
            // smaller ratio, never above 1. Example: a 2160 x 1080 image in a 1080 x 1920 view has
            // ratios 0.5 and about 1.78, so crop uses 1.78 and inside uses 0.5.
            float scale = mScaleType == ScaleType.CENTER_CROP ? Math.max(widthScale, heightScale)
                    : Math.min(1.0f, Math.min(widthScale, heightScale));
            mBaseMatrix.postScale(scale, scale);
            mBaseMatrix.postTranslate((viewWidth - dw * scale) / 2f, (viewHeight - dh * scale) / 2f);
        } else {
            // FIT_CENTER and any type not named here use CENTER fitting.
            Matrix.ScaleToFit fit = Matrix.ScaleToFit.CENTER;
            if (mScaleType == ScaleType.FIT_START) {
                fit = Matrix.ScaleToFit.START;
            } else if (mScaleType == ScaleType.FIT_END) {
                fit = Matrix.ScaleToFit.END;
            } else if (mScaleType == ScaleType.FIT_XY) {
                fit = Matrix.ScaleToFit.FILL;
            }
            mBaseMatrix.setRectToRect(new RectF(0, 0, dw, dh), new RectF(0, 0, viewWidth, viewHeight), fit);
        }
        // The user's zoom is cleared, so a refit always starts at scale 1.0.
        mSuppMatrix.reset();
        checkAndDisplayMatrix();
    }

    /**
     * Animates the zoom to scale about the focal point, in view coordinates.
     */
    public void zoomTo(float scale, float focalX, float focalY) {
        // The animation starts from the scale at the time of the call and runs on the view's
        // thread.
        mImageView.post(new AnimatedZoomRunnable(getScale(), scale, focalX, focalY));
    }

    /**
     * Unhooks the attacher from the view, which then takes no more touches for zooming.
     */
    @SuppressWarnings("deprecation")
    public void cleanup() {
        // cleanup unhooks the listeners and clears the callbacks, but keeps the view reference.
        mImageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        mImageView.setOnTouchListener(null);
        cancelFling();
        mMatrixChangeListener = null;
        mPhotoTapListener = null;
        mViewTapListener = null;
        mLongClickListener = null;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // With zoom off or no drawable, this returns false so the view and its parent handle
        // touches as usual.
        if (!mZoomEnabled || mImageView.getDrawable() == null) {
            return false;
        }
        ViewParent parent = v.getParent();
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // The parent keeps off until a drag reaches an edge of the image.
            if (parent != null) {
                // On DOWN the parent is stopped from intercepting; onScroll allows it again at an
                // edge.
                parent.requestDisallowInterceptTouchEvent(true);
            }
            // A new touch stops any running fling at once.
            cancelFling();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // A pinch below the minimum springs back.
            if (getScale() < mMinScale) {
                RectF rect = getDisplayRect();
                if (rect != null) {
                    zoomTo(mMinScale, rect.centerX(), rect.centerY());
                }
            }
            break;
        default:
            break;
        }
        // The scale detector sees each event first, so its isInProgress already reflects the event
        // when onScroll and onFling check it.
        mScaleDetector.onTouchEvent(ev);
        mGestureDetector.onTouchEvent(ev);
        // Every event is consumed while zoom is on, so the view's own click handling gets none.
        return true;
    }

    @Override
    public void onGlobalLayout() {
        // Only a real size change refits. Layout passes at the same size keep the user's zoom.
        if (mImageView.getWidth() != mViewWidth || mImageView.getHeight() != mViewHeight) {
            mViewWidth = mImageView.getWidth();
            mViewHeight = mImageView.getHeight();
            update();
        }
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float factor = detector.getScaleFactor();
        // Growing stops only once the scale reaches max, and the check comes before the factor is
        // applied, so one step can overshoot. Example: 2.9 times 1.1 gives 3.19. Shrinking is
        // always allowed; lifting the finger then springs back to min.
        if (getScale() < mMaxScale || factor < 1f) {
            mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
            checkAndDisplayMatrix();
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true lets the detector go on to send onScale events for this pinch.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    private Matrix getDrawMatrix() {
        // The user matrix is applied after the fit, in view coordinates, which is why focal points
        // and drags are given in view pixels.
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    private RectF getDisplayRect(Matrix matrix) {
        Drawable d = mImageView.getDrawable();
        if (d == null) {
            return null;
        }
        mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // Maps the drawable's own bounds to where they land on screen.
        matrix.mapRect(mDisplayRect);
        return mDisplayRect;
    }

    /**
     * The matrix is clamped before it is shown, so the view never draws an out-of-bounds frame.
     */
    private void checkAndDisplayMatrix() {
        checkMatrixBounds();
        Matrix matrix = getDrawMatrix();
        mImageView.setImageMatrix(matrix);
        if (mMatrixChangeListener != null) {
            RectF rect = getDisplayRect(matrix);
            if (rect != null) {
                mMatrixChangeListener.onMatrixChanged(rect);
            }
        }
    }

    /**
     * Keeps the image on screen: an image smaller than the view is placed by the scale type, a
     * larger one may not leave a gap at an edge. Also notes which horizontal edge is reached.
     */
    private void checkMatrixBounds() {
        // Both axes follow the same rule. Example: an image 500 px high in a 1000 px view with
        // FIT_CENTER and top 100 gets deltaY = 250 - 100 = 150, so it is centred. A taller image
        // with top at 40 is moved up 40.
        RectF rect = getDisplayRect(getDrawMatrix());
        if (rect == null) {
            return;
        }
        float deltaX = 0;
        float deltaY = 0;
        int viewWidth = getImageViewWidth();
        int viewHeight = getImageViewHeight();
        if (rect.height() <= viewHeight) {
            if (mScaleType == ScaleType.FIT_START) {
                deltaY = -rect.top;
            } else if (mScaleType == ScaleType.FIT_END) {
                deltaY = viewHeight - rect.height() - rect.top;
            } else {
                deltaY = (viewHeight - rect.height()) / 2 - rect.top;
            }
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < viewHeight) {
            deltaY = viewHeight - rect.bottom;
        }
        if (rect.width() <= viewWidth) {
            if (mScaleType == ScaleType.FIT_START) {
                deltaX = -rect.left;
            } else if (mScaleType == ScaleType.FIT_END) {
                deltaX = viewWidth - rect.width() - rect.left;
            } else {
                deltaX = (viewWidth - rect.width()) / 2 - rect.left;
            }
            // EDGE_BOTH when the whole width fits; otherwise it names the edge just pulled back,
            // or EDGE_NONE when neither edge is reached.
            mScrollEdge = EDGE_BOTH;
        } else if (rect.left > 0) {
            deltaX = -rect.left;
            mScrollEdge = EDGE_LEFT;
        } else if (rect.right < viewWidth) {
            deltaX = viewWidth - rect.right;
            mScrollEdge = EDGE_RIGHT;
        } else {
            mScrollEdge = EDGE_NONE;
        }
        // The correction goes into the user matrix, so the base fit stays as update computed it.
        mSuppMatrix.postTranslate(deltaX, deltaY);
    }

    /**
     * The width inside the padding, which is the area the image is fitted and clamped to.
     */
    private int getImageViewWidth() {
        return mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
    }

    private int getImageViewHeight() {
        return mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
    }

    /**
     * The runnable is dropped after cancel. A stopped scroller returns false from
     * computeScrollOffset, so a run already posted ends at once.
     */
    private void cancelFling() {
        if (mFlingRunnable != null) {
            mFlingRunnable.cancel();
            mFlingRunnable = null;
        }
    }

    /**
     * Each frame computes the target scale by linear steps and applies the ratio of target to
     * current scale, so it corrects for any change in between. Example: from 1.0 to 1.75, at 100
     * ms the target is 1.375; if the current scale is 1.2, the step is about 1.146.
     */
    private class AnimatedZoomRunnable implements Runnable {
        private final float mZoomStart;
        private final float mZoomEnd;
        private final float mFocalX;
        private final float mFocalY;
        /**
         * The start time is taken when zoomTo creates the runnable, so a late first frame jumps
         * ahead instead of stretching the animation.
         */
        private final long mStartTime = SystemClock.uptimeMillis();

        AnimatedZoomRunnable(float zoomStart, float zoomEnd, float focalX, float focalY) {
            mZoomStart = zoomStart;
            mZoomEnd = zoomEnd;
            mFocalX = focalX;
            mFocalY = focalY;
        }

        @Override
        public void run() {
            // t is clamped to 1, so the last frame lands on the target and then stops posting.
            float t = Math.min(1f, (SystemClock.uptimeMillis() - mStartTime) / (float) ZOOM_DURATION);
            float delta = (mZoomStart + t * (mZoomEnd - mZoomStart)) / getScale();
            mSuppMatrix.postScale(delta, delta, mFocalX, mFocalY);
            // Each step is clamped, so the focal point may drift while the image is kept on
            // screen.
            checkAndDisplayMatrix();
            if (t < 1f) {
                mImageView.postDelayed(this, FRAME_DELAY);
            }
        }
    }

    private class FlingRunnable implements Runnable {
        private final OverScroller mScroller = new OverScroller(mImageView.getContext());
        private int mCurrentX;
        private int mCurrentY;

        /**
         * Scroll positions are the image's offset past the view's top-left corner.
         */
        void fling(int viewWidth, int viewHeight, int velocityX, int velocityY) {
            RectF rect = getDisplayRect();
            if (rect == null) {
                return;
            }
            // Scroll positions are the negated image offsets. Example: rect.left -300 gives
            // mCurrentX 300.
            mCurrentX = Math.round(-rect.left);
            mCurrentY = Math.round(-rect.top);
            int minX = mCurrentX;
            int maxX = mCurrentX;
            int minY = mCurrentY;
            int maxY = mCurrentY;
            // Only an axis where the image is larger than the view can move. Example: width 2000
            // in a 1000 px view allows 0 to 1000; any other axis keeps min = max = current.
            if (viewWidth < rect.width()) {
                minX = 0;
                maxX = Math.round(rect.width() - viewWidth);
            }
            if (viewHeight < rect.height()) {
                minY = 0;
                maxY = Math.round(rect.height() - viewHeight);
            }
            mScroller.fling(mCurrentX, mCurrentY, velocityX, velocityY, minX, maxX, minY, maxY);
        }

        void cancel() {
            mScroller.forceFinished(true);
        }

        @Override
        public void run() {
            // Each frame moves the image by the scroller's step, old minus new because positions
            // are negated offsets. The runnable stops re-posting once the scroller finishes or is
            // forced to finish.
            if (mScroller.computeScrollOffset()) {
                int newX = mScroller.getCurrX();
                int newY = mScroller.getCurrY();
                mSuppMatrix.postTranslate(mCurrentX - newX, mCurrentY - newY);
                checkAndDisplayMatrix();
                mCurrentX = newX;
                mCurrentY = newY;
                mImageView.postDelayed(this, FRAME_DELAY);
            }
        }
    }
}
