/*
 * Draws a hue ring with a saturation/value square inside it and lets the user pick a color by
 * touch. A touch-down decides from its position whether the gesture edits hue, edits the square or
 * does nothing, and keeps that in mode until touch-up. Each move and the final up update hsv and
 * color through applyColor, which redraws and notifies the listener. setColor goes the other way,
 * taking an outside color and rebuilding hsv from it. Drawing and touch use the same geometry, so
 * the ring and square are hit where they are painted.
 */
package com.tallerel.slideshow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {
    private int color;
    private Shader ringShader;
    private float ringWidth;
    private Paint ringPaint;
    private Paint fillPaint;
    private float[] hsv = new float[3];
    private int mode = PickerMode.NONE;
    private ColorChangeListener listener = null;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringShader = new SweepGradient(
                0,
                0,
                new int[] {0xFFFF0000,
                    0xFFFF00FF,
                    0xFF0000FF,
                    0xFF00FFFF,
                    0xFF00FF00,
                    0xFFFFFF00,
                    0xFFFF0000},
                null);
        ringWidth = getContext().getResources().getDimension(R.dimen.color_ring_width);
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setShader(ringShader);
        ringPaint.setStrokeWidth(ringWidth);
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setDither(true);
    }

    private void updateFromTouch(float x, float y, float squareSide) {
        if (mode == PickerMode.HUE) {
            // Screen y grows downward, so it is negated; dividing by PI gives -1..1, negatives are
            // shifted to 1..2, and times 180 gives degrees. A touch straight above center gives
            // atan2(positive, 0) = PI/2, so 0.5 and a hue of 90.
            float ang = (float) (Math.atan2(-y, x) / Math.PI);
            ang = ang < 0 ? ang + 2 : ang;
            hsv[0] = 180 * ang;
            color = Color.HSVToColor(hsv);
            applyColor(color, false);
        } else if (mode == PickerMode.SQUARE) {
            // squareSide here is half the square's side, so y from -squareSide (top) to
            // +squareSide maps saturation from 1 to 0, and x from left to right maps value from 0
            // to 1.
            hsv[1] = (squareSide - y) / (squareSide * 2);
            hsv[2] = (squareSide + x) / (squareSide * 2);
            color = Color.HSVToColor(hsv);
            applyColor(color, false);
        }
    }

    private void applyColor(int color, boolean updateHSV) {
        this.color = color;
        // Touch passes false because hsv already holds the picked values; converting back would
        // reset the hue to 0 whenever saturation or value is 0.
        if (updateHSV) Color.colorToHSV(color, hsv);
        this.invalidate();
        if (listener != null) listener.onColorChanged(color);
    }

    public int getColor() {
        return color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // A stroke is centered on its circle, so subtracting ringWidth from the diameter keeps the
        // ring's outer edge inside the view.
        float outR = (Math.min(width, height) - ringWidth) / 2;
        canvas.save();
        canvas.translate(width / 2, height / 2);
        canvas.drawCircle(0,0,outR, ringPaint);
        canvas.restore();
        // The ring's inner edge has radius outR - ringWidth/2, and a square inscribed in it has
        // side radius * sqrt(2), less a 2 px margin. For a 300x300 view with ringWidth 20: outR
        // 140, inner radius 130, side about 181.8.
        float side = (outR - ringWidth / 2) * (float) Math.sqrt(2) - 2;
        canvas.save();
        canvas.translate((width - side) / 2, (height - side) / 2);
        // Strip i has saturation i/99 and is drawn from the bottom up, so the bottom strip is
        // gray-to-black and the top is fully saturated; across each strip value runs from 0 at
        // left to 1 at right.
        for (int i = 0; i < 100; i++) {
            int leftColor = Color.HSVToColor(new float[]{hsv[0], i/99.0f, 0});
            int rightColor = Color.HSVToColor(new float[]{hsv[0], i/99.0f, 1});
            fillPaint.setShader(new LinearGradient(0, 0, side, 0, leftColor, rightColor, Shader.TileMode.CLAMP));
            canvas.drawRect(0, (1 - (i+1)/100.0f) * side, side, (1 - i/100.0f) * side, fillPaint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int width = getWidth();
        int height = getHeight();
        float centerX = width / 2.0f;
        float centerY = height / 2.0f;
        // outR here equals the ring's outer edge in onDraw ((min - ringWidth)/2 + ringWidth/2),
        // inR its inner edge, and side is half the inscribed square's side.
        float outR = Math.min(centerX, centerY);
        float inR = outR - ringWidth;
        float side = inR / (float) Math.sqrt(2);

        float x = event.getX() - centerX;
        float y = event.getY() - centerY;
        float dist = (float) Math.sqrt(x * x + y * y);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (inR <= dist && dist <= outR) {
                    mode = PickerMode.HUE;
                } else if (-(side - 2) <= x && x <= side - 2 && -(side - 2) <= y && y <= side - 2) {
                    mode = PickerMode.SQUARE;
                } else mode = PickerMode.NONE;
                // falls through
            case MotionEvent.ACTION_MOVE:
                // In NONE mode updateFromTouch changes nothing.
                updateFromTouch(x, y, side);
                break;
            case MotionEvent.ACTION_UP:
                updateFromTouch(x, y, side);
                // Clearing mode makes the next gesture decide its target again on touch-down.
                mode = PickerMode.NONE;
                break;
                // Other actions, such as cancel, are not consumed.
                default:return false;
        }
        return true;
    }

    public void setColor(int color) {
        applyColor(color, true);
    }

    public void setOnColorChangeListener(ColorChangeListener listener) {
        this.listener = listener;
    }

    public interface ColorChangeListener {
        void onColorChanged(int color);
    }

    /**
     * Int constants for the touch mode; NONE means the gesture started outside both the ring and
     * the square.
     */
    static final class PickerMode {

        public static final int NONE = 1, HUE = 2, SQUARE = 3;

        private static final int[] all = { NONE, HUE, SQUARE};

        protected PickerMode() {
        }
    }
}
