package com.norrator.zhongcai.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Signature pad: the finger draws black strokes on a white background. A plain View despite the
 * name.
 */
public class PaintSurfaceView extends View {
    private Paint mPaint;
    private Path mPath = new Path();
    private boolean isDrawn = false;

    public PaintSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // 笔画宽度4dp
        mPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPath.moveTo(x, y);
                isDrawn = true;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                mPath.lineTo(x, y);
                break;
        }
        invalidate();
        return true;
    }

    /**
     * Returns the pad (white background with the strokes) as a bitmap of the view's size, or null
     * when nothing has been drawn since creation or the last clearAreaImage.
     */
    public Bitmap getAreaImage() {
        if (!isDrawn) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(mPath, mPaint);
        return bitmap;
    }

    /**
     * 清除签名
     */
    public void clearAreaImage() {
        mPath.reset();
        isDrawn = false;
        invalidate();
    }
}
