/*
 * Draws a hue field in its top four fifths with a strip of the chosen colour below it, and turns
 * touches on the field into a colour. onDraw paints two gradient layers over the same rectangle
 * and then fills the strip with color. onTouchEvent maps a touch to HSV and calls setColor, which
 * stores the colour and invalidates so the strip repaints. fieldHeight is the boundary that both
 * drawing and touch handling use.
 */
package com.beldanex.generator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

/**
 * A field of colours, hue from left to right and from white at the top to black at the bottom,
 * above a strip of the chosen colour. The colour under a touch becomes the chosen one.
 */
public class ColorPicker extends View {

    /**
     * Red sits at both ends so the horizontal gradient wraps the whole hue circle. With seven
     * colours and null positions, the colours are spaced evenly, one sixth of the width apart.
     */
    private static final int[] HUES = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};

    private final Paint paint = new Paint();
    private int color;

    public ColorPicker(Context context) {
        super(context);
        setMinimumHeight(300);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public int getColor() {
        return color;
    }

    private int fieldHeight() {
        // Integer arithmetic: a 500 pixel tall view gives 500*4/5 = 400 for the field, which
        // leaves 100 pixels for the strip.
        return getHeight() * 4 / 5;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth(), height = fieldHeight();
        paint.setShader(new LinearGradient(0, 0, width, 0, HUES, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, width, height, paint);
        // The second layer fades from white through transparent to black. It lightens the top half
        // of the hues beneath and darkens the bottom half.
        paint.setShader(new LinearGradient(0, 0, 0, height, new int[]{Color.WHITE, Color.TRANSPARENT, Color.BLACK}, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, width, height, paint);
        paint.setShader(null);
        paint.setColor(color);
        canvas.drawRect(0, height, width, getHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both coordinates are scaled to fractions and clamped into 0..1, so a touch dragged past
        // an edge still gives a usable value.
        float x = Math.max(0, Math.min(event.getX() / getWidth(), 1));
        float y = Math.max(0, Math.min(event.getY() / fieldHeight(), 1));
        // Touches on the strip are consumed but change nothing.
        if (event.getY() < fieldHeight()) {
            // Saturation rises from 0 at the top to 1 at mid-height, and value falls from 1 at
            // mid-height to 0 at the bottom. For y = 0.25, saturation is 0.5 and value is 1, which
            // matches the white-to-hue blend drawn above.
            setColor(Color.HSVToColor(new float[]{x * 359, Math.min(2 * y, 1), Math.min(2 - 2 * y, 1)}));
        }
        return true;
    }
}
