// Replacement for ArcProgressStackView: one arc a model, outermost first, each swept from the
// start angle in proportion to its progress (0..100) over a track in the model's background
// colour, with its title; progress changes animate when animation is on.
package devlight.io.library;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

public class ArcProgressStackView extends View {
    public enum IndicatorOrientation { HORIZONTAL, VERTICAL }

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<Model> models = new ArrayList<>();
    private boolean animated, rounded, dragged, shadowed, modelBgEnabled, leveled;
    private float drawWidthFraction = 0.7f, shadowAngle, shadowRadius, shadowDistance;
    private float startAngle = 270f, sweepAngle = 360f;
    private int shadowColor, progressModelOffset;
    private long animationDuration = 350;
    private Interpolator interpolator;
    private IndicatorOrientation indicatorOrientation = IndicatorOrientation.HORIZONTAL;
    private ValueAnimator.AnimatorUpdateListener updateListener;
    private Animator.AnimatorListener animatorListener;

    public ArcProgressStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextSize(getResources().getDisplayMetrics().density * 12);
    }

    public List<Model> getModels() {
        return models;
    }

    public void setModels(List<Model> models) {
        this.models = models;
        postInvalidate();
    }

    public int getSize() {
        return Math.min(getWidth(), getHeight());
    }

    /** Moves every arc from what it shows to its model's progress. */
    public void animateProgress() {
        final float[] from = new float[models.size()];
        for (int i = 0; i < from.length; i++) from[i] = models.get(i).shownProgress;
        if (!animated) {
            for (Model model : models) model.shownProgress = model.progress;
            postInvalidate();
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(animationDuration);
        if (interpolator != null) animator.setInterpolator(interpolator);
        animator.addUpdateListener(a -> {
            float f = a.getAnimatedFraction();
            for (int i = 0; i < from.length; i++) {
                Model model = models.get(i);
                model.shownProgress = from[i] + (model.progress - from[i]) * f;
            }
            postInvalidate();
        });
        if (updateListener != null) animator.addUpdateListener(updateListener);
        if (animatorListener != null) animator.addListener(animatorListener);
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = models.size();
        if (count == 0) return;
        float size = getSize();
        float radius = size / 2f * drawWidthFraction;
        float stroke = radius / (count * 1.5f);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeCap(rounded ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        if (shadowed) arcPaint.setShadowLayer(shadowRadius, shadowDistance * (float) Math.cos(Math.toRadians(shadowAngle)),
                shadowDistance * (float) Math.sin(Math.toRadians(shadowAngle)), shadowColor);
        else arcPaint.clearShadowLayer();
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            Model model = models.get(i);
            float r = radius - i * stroke * 1.5f - progressModelOffset;
            RectF bounds = new RectF(cx - r, cy - r, cx + r, cy + r);
            arcPaint.setShader(null);
            if (modelBgEnabled) {
                arcPaint.setColor(model.bgColor);
                canvas.drawArc(bounds, startAngle, sweepAngle, false, arcPaint);
            }
            if (model.colors != null) {
                arcPaint.setShader(new LinearGradient(bounds.left, cy, bounds.right, cy, model.colors, null, Shader.TileMode.CLAMP));
            }
            arcPaint.setColor(model.color);
            canvas.drawArc(bounds, startAngle, sweepAngle * model.shownProgress / 100f, false, arcPaint);
            String label = model.title + " " + Math.round(model.shownProgress) + "%";
            if (indicatorOrientation == IndicatorOrientation.VERTICAL) {
                canvas.save();
                canvas.rotate(-90, cx, cy - r);
                canvas.drawText(label, cx, cy - r + stroke / 4, textPaint);
                canvas.restore();
            } else {
                canvas.drawText(label, cx + stroke, cy - r + stroke / 4, textPaint);
            }
        }
    }

    public void setIsAnimated(boolean animated) { this.animated = animated; }
    public void setIsRounded(boolean rounded) { this.rounded = rounded; }
    /**
     * The flag is stored but read nowhere in this stub, which has no touch handling; in the
     * library a dragged view lets the user set a model's progress by touch.
     */
    public void setIsDragged(boolean dragged) { this.dragged = dragged; }
    public void setIsShadowed(boolean shadowed) { this.shadowed = shadowed; }
    public void setModelBgEnabled(boolean enabled) { modelBgEnabled = enabled; postInvalidate(); }
    public void setIsLeveled(boolean leveled) { this.leveled = leveled; }
    public void setInterpolator(Interpolator interpolator) { this.interpolator = interpolator; }
    public void setIndicatorOrientation(IndicatorOrientation orientation) { indicatorOrientation = orientation; postInvalidate(); }
    public void setShadowColor(int color) { shadowColor = color; }
    public void setTextColor(int color) { textPaint.setColor(color); }
    public void setShadowAngle(float angle) { shadowAngle = angle; }
    public void setShadowRadius(float radius) { shadowRadius = radius; }
    public void setShadowDistance(float distance) { shadowDistance = distance; }
    public void setStartAngle(float angle) { startAngle = angle; postInvalidate(); }
    public void setSweepAngle(float angle) { sweepAngle = angle; postInvalidate(); }
    public void setDrawWidthFraction(float fraction) { drawWidthFraction = fraction; postInvalidate(); }
    public void setAnimationDuration(long duration) { animationDuration = duration; }
    public void setProgressModelOffset(int offset) { progressModelOffset = offset; postInvalidate(); }
    public void setAnimatorUpdateListener(ValueAnimator.AnimatorUpdateListener listener) { updateListener = listener; }
    public void setAnimatorListener(Animator.AnimatorListener listener) { animatorListener = listener; }

    /** An asset font path, or "" for the default typeface. */
    public void setTypeface(String path) {
        textPaint.setTypeface(path.isEmpty() ? Typeface.DEFAULT : Typeface.createFromAsset(getContext().getAssets(), path));
        postInvalidate();
    }

    public static class Model {
        final String title;
        final int bgColor;
        int color;
        int[] colors;
        float progress;
        float shownProgress;

        public Model(String title, int bgColor, int color) {
            this.title = title;
            this.bgColor = bgColor;
            this.color = color;
        }

        public String getTitle() { return title; }
        public void setColor(int color) { this.color = color; }
        /** Gradient colours, or null for the plain colour. */
        public void setColors(int[] colors) { this.colors = colors; }
        /** Clamped to 0..100. */
        public void setProgress(float progress) { this.progress = Math.max(0, Math.min(100, progress)); }
    }
}
