/*
 * Draws a circular progress indicator sized to the padded content area. The constructor prepares
 * two stroke paints of the same width, a light ring and a coloured arc with round ends.
 * setProgress stores the value and invalidates, and onDraw recomputes the geometry from the
 * current size on each pass, so the view follows layout changes without extra state. The ring is
 * drawn before the arc so the arc lies on top of it.
 */
package com.norrator.zhongcai.ui.myui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress: a grey ring with a blue arc that covers progress/100 of it, starting at the top
 * and running clockwise. The text beside it is a separate TextView.
 */
public class TextRoundProgress extends View {
    private int progress = 0;
    private Paint ringPaint;
    private Paint arcPaint;
    private float strokeWidth;
    private RectF oval = new RectF();

    public TextRoundProgress(Context context) {
        this(context, null);
    }

    public TextRoundProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 圆环宽度4dp
        strokeWidth = 4 * context.getResources().getDisplayMetrics().density;
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setColor(Color.parseColor("#DDDDDD"));
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.parseColor("#1E88E5"));
    }

    /**
     * Sets the progress (0..100) and redraws.
     */
    public void setProgress(int progress) {
        // Stored as given; onDraw turns each unit into 3.6 degrees of sweep.
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 以较短边为直径，居中绘制
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // The stroke is centred on the path, so half of it lies outside the radius; subtracting
        // the full width keeps the outer edge inside size. Example: size 100 px, stroke 12 px
        // gives radius 44, outer edge at 50.
        float radius = (size - strokeWidth) / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawCircle(cx, cy, radius, ringPaint);
        // Start angle -90 is the top of the circle and positive sweeps run clockwise; progress 25
        // gives 360 * 25 / 100 = 90 degrees, a quarter turn.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, arcPaint);
    }
}
