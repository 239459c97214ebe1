/*
 * Draws a circular progress ring: a full grey circle with a colored arc over it, sized from XML
 * attributes and kept square by onMeasure. initAttributes reads thickness, progress, color, min
 * and max from the AnswerCircleProgressBar styleable and builds both stroke paints. onMeasure sets
 * the bounds the paints draw into, and each setter stores its value and invalidates so onDraw
 * repaints. setProgressWithAnimation drives the same setProgress through an animator.
 */
package com.meltatec.answer.library.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.zenmeza.beautytouch.R;

public class CircularProgressBar extends View {
    // Sizes (with defaults)
    private float strokeWidth = 4f;
    private float progress = 0f;
    private int min = 0;
    private int max = 100;
    /**
     * On Android's canvas, 0 degrees is three o'clock and angles grow clockwise, so 270 starts the
     * arc at twelve o'clock.
     */
    private int startAngle = 270;
    // Colors (with defaults)
    private int progressColor = Color.parseColor("#ffd62f");
    /**
     * Not read from attributes, so only the progress color can be set in XML.
     */
    private int backgroundColor = Color.parseColor("#dddddd");

    // Paints
    private Paint backgroundPaint;
    private Paint progressPaint;
    // Rectangles
    private RectF bounds;

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public int getColor() {
        return progressColor;
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        bounds = new RectF();
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AnswerCircleProgressBar, 0, 0);
        try {
            strokeWidth = a.getDimension(R.styleable.AnswerCircleProgressBar_progressBarThickness, strokeWidth);
            progress = a.getFloat(R.styleable.AnswerCircleProgressBar_progress, progress);
            progressColor = a.getInt(R.styleable.AnswerCircleProgressBar_progressbarColor, progressColor);
            min = a.getInt(R.styleable.AnswerCircleProgressBar_min, min);
            max = a.getInt(R.styleable.AnswerCircleProgressBar_max, max);
        } finally {
            a.recycle();
        }
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawOval(bounds, backgroundPaint);
        // The sweep is progress as a share of max. Example: progress 25 with max 100 gives a
        // 90-degree arc, from twelve to three o'clock.
        float angle = 360 * progress / max;
        canvas.drawArc(bounds, startAngle, angle, false, progressPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int finalHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // The side is the smaller of the offered width and height, so the ring stays round.
        // Example: 300 by 200 measures as 200 by 200, and a 4-pixel stroke gives bounds from 2 to
        // 198.
        int finalWidth = Math.min(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), finalHeight);
        setMeasuredDimension(finalWidth, finalWidth);

        bounds.set(strokeWidth / 2f + 0, 0 + strokeWidth / 2f,
                finalWidth - strokeWidth / 2f, finalWidth - strokeWidth / 2f);
    }

    // animate view
    public void setProgressWithAnimation(float progressTarget) {
        // ObjectAnimator finds setProgress by the property name "progress" and animates from the
        // current value to the target over 1.5 s, slowing toward the end; renaming setProgress
        // would break this.
        ObjectAnimator anim = ObjectAnimator.ofFloat(this, "progress", progressTarget);
        anim.setDuration(1500);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.start();
    }
}
