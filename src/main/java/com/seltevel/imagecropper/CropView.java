/*
 * Shows an image with a white crop rectangle kept in view coordinates. Touches move or resize the
 * rectangle within the image's on-screen bounds, and getCroppedImage maps it back to image pixels.
 * onLayout resets the rectangle to the middle three quarters of the image when the layout changes,
 * onTouchEvent updates it by the finger's movement since the last event, and onDraw outlines it.
 * imageBounds links view and image coordinates for all of these.
 */
package com.seltevel.imagecropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * The image under a crop window. A drag inside the window moves it, a drag from near its
 * bottom-right corner resizes it; it stays on the image.
 */
public class CropView extends ImageView {

    /**
     * The smallest side the window may have and the reach of the resize handle, both in view
     * pixels.
     */
    private static final float MIN = 48;

    /**
     * Visible within the package and held in view coordinates.
     */
    final RectF crop = new RectF();
    private final Paint paint = new Paint();
    /**
     * The previous touch point; each move is applied as the difference from it.
     */
    private float lastX, lastY;
    private boolean resizing;

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.WHITE);
    }

    RectF imageBounds() {
        // Maps the drawable's full size through the image matrix to get where the picture sits on
        // screen. For example, a 1000x500 image drawn at half size and shifted 50 pixels right
        // gives 50..550 by 0..250.
        RectF bounds = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        getImageMatrix().mapRect(bounds);
        return bounds;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only a changed layout resets the window, so other layout passes keep the user's crop. A
        // drawable must already be set for imageBounds to work.
        if (changed && getDrawable() != null) {
            RectF bounds = imageBounds();
            crop.set(bounds);
            crop.inset(bounds.width() / 8, bounds.height() / 8);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(crop, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        RectF b = imageBounds();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Each gesture decides once, on its down event, whether it resizes. The touch must
            // land within MIN of the bottom-right corner on both axes; otherwise the drag moves
            // the window.
            resizing = Math.abs(x - crop.right) < MIN && Math.abs(y - crop.bottom) < MIN;
        } else if (resizing) {
            // The right edge follows the finger but stays at least MIN past the left edge and no
            // further than the image's right edge. Because max is applied last, the MIN rule wins
            // when the two conflict.
            crop.right = Math.max(crop.left + MIN, Math.min(crop.right + x - lastX, b.right));
            crop.bottom = Math.max(crop.top + MIN, Math.min(crop.bottom + y - lastY, b.bottom));
        } else {
            // Each step is clamped so no edge passes the image. With crop.left at 60, the image's
            // left at 50 and a move of -30, the x step becomes max(-10, -30) = -10, which lands
            // the window on the edge.
            crop.offset(Math.max(b.left - crop.left, Math.min(x - lastX, b.right - crop.right)),
                    Math.max(b.top - crop.top, Math.min(y - lastY, b.bottom - crop.bottom)));
        }
        // Stored after every event, including the down event, so the first move is measured from
        // where the finger landed.
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    /** The part of the image inside the crop window, in the image's own pixels. */
    public Bitmap getCroppedImage() {
        Matrix inverse = new Matrix();
        // Inverting the image matrix turns view coordinates back into bitmap pixels.
        getImageMatrix().invert(inverse);
        RectF r = new RectF(crop);
        inverse.mapRect(r);
        Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
        // Rounds to whole pixels and clamps, so the region starts inside the bitmap and its width
        // and height do not run past the right or bottom edge.
        int left = Math.max(0, Math.round(r.left)), top = Math.max(0, Math.round(r.top));
        return Bitmap.createBitmap(bitmap, left, top,
                Math.min(Math.round(r.width()), bitmap.getWidth() - left),
                Math.min(Math.round(r.height()), bitmap.getHeight() - top));
    }
}
