/*
 * Draws a scanner viewfinder and animates it by redrawing itself. Each onDraw works out the centre
 * square from the current size, dims the four regions around it, strokes a one-pixel white border
 * and draws green corner brackets. It then moves the scan line down and schedules the next frame
 * for the square's area only.
 */
package com.evlerio.common.scene.view.zbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * Viewfinder drawn over the camera preview: the outside dimmed, a centre square with corner
 * marks and a scan line that sweeps down the square.
 */
public class ZBarFinderView extends View {

    private static final int MASK_COLOR = 0x60000000;
    private static final int FRAME_COLOR = 0xffffffff;
    private static final int CORNER_COLOR = 0xff00cc00;
    private static final long ANIMATION_DELAY = 20;

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Rect mFrame = new Rect();
    /**
     * Top of the scan line in view pixels; it is kept across frames so that each draw moves it
     * further down.
     */
    private int mLineY;

    public ZBarFinderView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        float density = getResources().getDisplayMetrics().density;
        // The square is 60% of the shorter side, centred.
        int size = Math.min(width, height) * 3 / 5;
        int left = (width - size) / 2;
        int top = (height - size) / 2;
        mFrame.set(left, top, left + size, top + size);

        mPaint.setColor(MASK_COLOR);
        // Four bands cover the outside without overlap: full width above and below the square, and
        // side strips only as tall as the square.
        canvas.drawRect(0, 0, width, mFrame.top, mPaint);
        canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mPaint);
        canvas.drawRect(mFrame.right, mFrame.top, width, mFrame.bottom, mPaint);
        canvas.drawRect(0, mFrame.bottom, width, height, mPaint);

        mPaint.setColor(FRAME_COLOR);
        mPaint.setStyle(Paint.Style.STROKE);
        // A stroke width of 1 is in pixels and is not scaled by density.
        mPaint.setStrokeWidth(1);
        canvas.drawRect(mFrame, mPaint);
        // Fill is set back because the corner marks and the scan line are filled rectangles.
        mPaint.setStyle(Paint.Style.FILL);

        // The corner arms are 20 dp long and 4 dp thick, which is 40 by 8 pixels at a density of
        // 2; each corner gets one horizontal and one vertical bar.
        int length = (int) (20 * density);
        int thick = (int) (4 * density);
        mPaint.setColor(CORNER_COLOR);
        canvas.drawRect(mFrame.left, mFrame.top, mFrame.left + length, mFrame.top + thick, mPaint);
        canvas.drawRect(mFrame.left, mFrame.top, mFrame.left + thick, mFrame.top + length, mPaint);
        canvas.drawRect(mFrame.right - length, mFrame.top, mFrame.right, mFrame.top + thick, mPaint);
        canvas.drawRect(mFrame.right - thick, mFrame.top, mFrame.right, mFrame.top + length, mPaint);
        canvas.drawRect(mFrame.left, mFrame.bottom - thick, mFrame.left + length, mFrame.bottom, mPaint);
        canvas.drawRect(mFrame.left, mFrame.bottom - length, mFrame.left + thick, mFrame.bottom, mPaint);
        canvas.drawRect(mFrame.right - length, mFrame.bottom - thick, mFrame.right, mFrame.bottom, mPaint);
        canvas.drawRect(mFrame.right - thick, mFrame.bottom - length, mFrame.right, mFrame.bottom, mPaint);

        // The line restarts at the top once it reaches the bottom.
        mLineY += (int) (2 * density);
        // This also places the line on the first frame, when it starts at 0 above the square.
        // Example: for a square from 200 to 800 with thick at 8, the line resets to 200 once it
        // passes 792.
        if (mLineY < mFrame.top || mLineY > mFrame.bottom - thick) {
            mLineY = mFrame.top;
        }
        // The line spans between the vertical corner bars, is 2 dp tall and uses the corner
        // colour.
        canvas.drawRect(mFrame.left + thick, mLineY, mFrame.right - thick, mLineY + (int) (2 * density), mPaint);

        // Asks for another draw after 20 ms, limited to the square, so the animation goes on for
        // as long as the view keeps drawing.
        postInvalidateDelayed(ANIMATION_DELAY, mFrame.left, mFrame.top, mFrame.right, mFrame.bottom);
    }
}
