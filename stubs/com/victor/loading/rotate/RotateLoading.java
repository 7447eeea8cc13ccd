/*
 * Draws a 270-degree arc, advanced 10 degrees per frame, only while started; stop() hides the
 * view.
 */
package com.victor.loading.rotate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Stand-in for the RotateLoading library, which no registry serves: an arc that turns from start() until stop() hides it. */
public class RotateLoading extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mStarted;
    private int mAngle;

    public RotateLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(6);
        mPaint.setColor(Color.rgb(30, 136, 229));
    }

    public void start() {
        mStarted = true;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void stop() {
        mStarted = false;
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mStarted) {
            canvas.drawArc(6, 6, getWidth() - 6, getHeight() - 6, mAngle, 270, false, mPaint);
            mAngle = (mAngle + 10) % 360;
            postInvalidateOnAnimation();
        }
    }
}
