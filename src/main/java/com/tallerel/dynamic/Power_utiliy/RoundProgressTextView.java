/*
 * Draws a pill-shaped outline around the text: a thin background stroke plus a progress stroke
 * that starts at the top center and runs clockwise along the right arc, the bottom line, the left
 * arc and back along the top. onLayout takes the shorter side as the arc diameter, treats the
 * remaining width as straight length, and precomputes the arc rectangles, the background path and
 * the perimeter. onDraw maps progress to a length along that perimeter and builds the progress
 * path segment by segment. Progress and max are kept multiplied by 100 so animated steps are
 * finer.
 */
package com.tallerel.dynamic.Power_utiliy;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.tallerel.dynamic.R;

public class RoundProgressTextView extends TextView {
    /**
     * Inset of the background outline from the view edge, adjusted in the constructor.
     */
    private float rectInset;

    /**
     * Progress arcs, inset by strokeRadius; leftArcRect is moved right by the straight length and
     * so draws the right end.
     */
    private RectF leftArcRect = new RectF();
    private RectF rightArcRect = new RectF();
    /**
     * Background arcs, inset by rectInset; topArcRect draws the right end and bottomArcRect the
     * left end.
     */
    private RectF topArcRect = new RectF();
    private RectF bottomArcRect = new RectF();
    /**
     * the length of parallel progress_bar
     */
    private float straightLength;

    private Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progressColor;
    private int backgroundColor;
    private Path progressPath = new Path();
    private Path backgroundPath = new Path();
    private float strokeWidth;
    private float backgroundStrokeWidth;
    /**
     * three quarters of strokeWidth
     */
    private float strokeRadius;
    /**
     * A quarter of strokeWidth; arc rectangles and line ends are shifted horizontally by it.
     */
    private float quarterStroke;
    /**
     * Both progress and max hold the visible values times 100.
     */
    private int progress;
    private int max;
    private float viewWidth;
    private float viewHeight;
    /**
     * the length of each half-circle arc at the two ends
     */
    private float arcRadius;
    /**
     * Length of the progress along the outline, recomputed on each draw.
     */
    float progressX;
    /**
     * the whole perimeter of the progress_bar
     */
    private float perimeter;

    private static int dpToPixel(float dp, Context context) {
        float px = dpToPixelFloat(dp, context);
        // Rounds half up but keeps tiny nonzero sizes: 0.3 px rounds to 0 yet returns 1, and -0.3
        // px returns -1.
        final int res = (int) (px + 0.5f);
        // in case result is rounded to 0 but px is non zero
        if (res != 0) {
            return res;
        }
        if (px == 0) {
            return 0;
        }
        if (px > 0) {
            return 1;
        }
        return -1;
    }

    private static float dpToPixelFloat(float dp, Context context) {
        final float densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        // DENSITY_DEFAULT is 160, so 2.5 dp at 480 dpi is 2.5 * 3 = 7.5 px, which dpToPixel rounds
        // to 8.
        return dp * (densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    public RoundProgressTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.RoundProgressTextView);

        // Defaults of 2.5 dp and 1 dp apply when the attributes are absent.
        strokeWidth = a.getDimensionPixelSize(R.styleable.RoundProgressTextView_strokeWidth, dpToPixel(2.5f, context));
        strokeRadius = strokeWidth / 2;
        backgroundStrokeWidth = a.getDimensionPixelSize(R.styleable.RoundProgressTextView_backgroundStrokeWidth, dpToPixel(1f, context));
        // With strokeWidth 8 and background width 3, this is 8 - 1.5 = 6.5, later raised by
        // quarterStroke to 8.5.
        rectInset = strokeWidth - backgroundStrokeWidth / 2;//inset of the background stroke
        progressColor = a.getColor(R.styleable.RoundProgressTextView_progressColor, Color.RED);
        backgroundColor = a.getColor(R.styleable.RoundProgressTextView_backgroundColor, Color.RED);

        // The XML progress and max are stored times 100, like setMaxProgress and
        // setProgressWithAnimation store theirs, and the progress is clamped to max.
        progress = a.getInt(R.styleable.RoundProgressTextView_progress, 0) * 100;
        max = a.getInt(R.styleable.RoundProgressTextView_max, 100) * 100;
        progress = progress > max ? max : progress;
        quarterStroke = strokeRadius / 2;
        // Adding the quarter makes strokeRadius three quarters of the stroke, e.g. stroke 8 gives
        // quarterStroke 2 and strokeRadius 6.
        strokeRadius += quarterStroke;
        rectInset += quarterStroke;

        a.recycle();

        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(backgroundStrokeWidth);
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Paint.Style.STROKE);
    }

    public int getMaxProgress() {
        // Divides out the internal factor of 100.
        return max / 100;
    }

    public void setMaxProgress(int max) {
        this.max = max * 100;
    }

    /**
     * update view and start animation for changing the progress from current value to the target value
     *
     * @param progress target value
     * @param duration time for doing the animation, unit: ms
     */
    public final void setProgressWithAnimation(int progress, int duration) {
        progress *= 100;//instead of setting the max value to be larger or adding digit, just multiply 100
        // For example, setProgressWithAnimation(42, 500) with max 100 targets 4200 of 10000.
        int targetProgress = progress > max ? max : progress;
        // A difference of 0 or 1 internal units skips the animator and only redraws.
        if (Math.abs(targetProgress - this.progress) > 1) {
            ValueAnimator valueAnimator = ValueAnimator.ofInt(this.progress, targetProgress);
            valueAnimator.setDuration(duration);//set the animation time
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    // Each frame stores the value and requests a redraw; postInvalidate can be
                    // called from any thread.
                    RoundProgressTextView.this.progress = (int) animator.getAnimatedValue();
                    postInvalidate();
                }
            });
            valueAnimator.start();
        } else {
            this.progress = targetProgress;
            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A 300 x 100 view has diameter 100, straight length 200, half circle about 157.08 and
        // perimeter about 714.16; progress 50 of 100 gives about 357.08, ending 100 px into the
        // bottom line, at its center.
        progressX = perimeter * progress / max;
        //progressX is the length of the progress along the outline
        canvas.drawColor(Color.TRANSPARENT);
        canvas.drawPath(backgroundPath, backgroundPaint);

        progressPath.reset();
        // Starts at the horizontal center of the full width, on the center line of the progress
        // stroke.
        progressPath.moveTo((straightLength + viewWidth) / 2, strokeRadius);

        // Each segment is drawn whole once progressX passes its end and partly while inside it;
        // the limits are half the straight length, plus one half circle, plus the full straight
        // length, plus a second half circle.
        if (progressX >= straightLength / 2) {
            // quadTo with its control point on the start point draws a straight line.
            progressPath.quadTo((straightLength + viewWidth) / 2f, strokeRadius, straightLength + viewWidth / 2f - quarterStroke, strokeRadius);
        } else if (progressX > 0) {
            progressPath.quadTo((straightLength + viewWidth) / 2f, strokeRadius, (straightLength + viewWidth) / 2f + progressX - quarterStroke, strokeRadius);
        }
        //arc at the right end
        if (progressX >= straightLength / 2 + arcRadius) {
            // addArc starts a new contour at the arc's start, and the next quadTo continues from
            // the arc's end.
            progressPath.addArc(leftArcRect, -90, 180);
        } else if (progressX > straightLength / 2) {
            // The sweep is the covered share of the half circle times 180 degrees.
            progressPath.addArc(leftArcRect, -90, (progressX - straightLength / 2) / arcRadius * 180);
        }

        //bottom straight line
        if (progressX >= straightLength * 3 / 2 + arcRadius) {
            progressPath.quadTo(straightLength + viewWidth / 2f - quarterStroke, viewHeight - strokeRadius, viewWidth / 2f, viewHeight - strokeRadius);
        } else if (progressX > straightLength / 2 + arcRadius) {
            progressPath.quadTo(viewWidth / 2f + straightLength - quarterStroke, viewHeight - strokeRadius, straightLength + viewWidth / 2f - (progressX - (straightLength / 2 + arcRadius)), viewHeight - strokeRadius);
        }

        //arc at the left end
        if (progressX >= straightLength * 3 / 2 + arcRadius * 2) {
            progressPath.addArc(rightArcRect, 90, 180);
        } else if (progressX > straightLength * 3 / 2 + arcRadius) {
            progressPath.addArc(rightArcRect, 90, (progressX - (straightLength * 3 / 2 + arcRadius)) / arcRadius * 180);
        }
        //top straight line back to the start
        if (progress == max) {//if the progress reach max
            // At full progress the top-left line ends back at the start point, closing the loop.
            progressPath.quadTo(viewWidth / 2f, strokeRadius, (straightLength + viewWidth) / 2f, strokeRadius);
        } else if (progressX > straightLength * 3 / 2 + arcRadius * 2) {
            progressPath.quadTo(viewWidth / 2f, strokeRadius, viewWidth / 2f + (progressX - (straightLength * 3 / 2 + arcRadius * 2)), strokeRadius);
        }

        canvas.drawPath(progressPath, progressPaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Geometry is rebuilt only when the bounds changed.
        if (changed) {
            viewWidth = getWidth();
            viewHeight = getHeight();
            float originalWidth = viewWidth;
            // The shorter side becomes the end arc diameter; a view taller than wide gets straight
            // length 0 and is drawn as a circle of its width.
            if (viewWidth != viewHeight) {
                viewWidth = viewWidth < viewHeight ? viewWidth : viewHeight;
                viewHeight = viewWidth;
            }
            straightLength = originalWidth - viewWidth;
            topArcRect.left = rectInset;
            topArcRect.top = rectInset;
            topArcRect.right = viewWidth - rectInset;
            topArcRect.bottom = viewHeight - rectInset;
            // Moves the right-end rectangle across by the straight length less quarterStroke.
            topArcRect.offset(straightLength - quarterStroke, 0);

            bottomArcRect.left = rectInset;
            bottomArcRect.top = rectInset;
            bottomArcRect.right = viewWidth - rectInset;
            bottomArcRect.bottom = viewHeight - rectInset;
            bottomArcRect.offset(quarterStroke, 0);

            leftArcRect.left = strokeRadius;
            leftArcRect.top = strokeRadius;
            leftArcRect.right = viewWidth - strokeRadius;
            leftArcRect.bottom = viewHeight - strokeRadius;
            leftArcRect.offset(straightLength - quarterStroke, 0);

            rightArcRect.left = strokeRadius;
            rightArcRect.top = strokeRadius;
            rightArcRect.right = viewWidth - strokeRadius;
            rightArcRect.bottom = viewHeight - strokeRadius;
            rightArcRect.offset(quarterStroke, 0);

            // For diameter 100 this is about 157.08, half the circumference.
            arcRadius = viewWidth * (float) Math.PI / 2;
            perimeter = (straightLength + arcRadius) * 2;
            // background outline
            backgroundPath.reset();
            // Runs from the left end arc along the top, around the right end and back along the
            // bottom.
            backgroundPath.addArc(bottomArcRect, 90, 180);//left end arc
            backgroundPath.quadTo(viewWidth / 2f, rectInset, straightLength + viewWidth / 2f - quarterStroke, rectInset);//top line
            backgroundPath.addArc(topArcRect, -90, 180);//right end arc
            backgroundPath.quadTo(straightLength + viewWidth / 2f - quarterStroke, viewHeight - rectInset, viewWidth / 2f, viewHeight - rectInset);

        }
    }
}
