/*
 * Overlays a camera preview with a dimmed mask that leaves either a rounded rectangle or a circle
 * open, for framing a scan target. The constructor stacks a preview surface and a mask view, both
 * full size, in this frame and registers the frame with the CameraVinHelper singleton. When the
 * surface reports its size, that size goes into the shared width and height fields and the camera
 * is opened with it. The mask view reads the same fields when it draws. Callers set the mask size
 * through setMaskSize, and while both mask dimensions are zero nothing is drawn.
 */
package com.norrator.zhongcai.tool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.norrator.zhongcai.util.Utils;

public class VinSurfaceView extends FrameLayout {
    /**
     * Mask dimensions in pixels. In rectangle mode onDraw may swap them in place to match the
     * preview's orientation, so later reads see the swapped pair.
     */
    private int maskWidth;
    private int maskHeight;
    /**
     * Preview surface size, written by surfaceChanged and read by onDraw and getMaskSize; both
     * stay 0 until the surface first reports a size.
     */
    private int width, height;
    private boolean isCircle;
    private int screenWidth, screenHeight;
    private Context mContext;
    private MSurfaceView surfaceView;
    private MaskView maskView;

    public VinSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        surfaceView = new MSurfaceView(context);
        maskView = new MaskView(context);
        // The mask is added second so that it draws on top of the preview.
        this.addView(surfaceView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        this.addView(maskView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        screenHeight = Utils.getHeight(mContext);
        screenWidth = Utils.getWidth(mContext);
        CameraVinHelper.getInstance(mContext).setMaskSurfaceView(this);
    }

    /**
     * Square mask of side size; a null size throws on unboxing.
     */
    public void setMaskSize(boolean isCircle, Integer size) {
        this.maskWidth = size;
        this.maskHeight = size;
        this.isCircle = isCircle;
    }

    /**
     * Leaves isCircle as it was, so calling this after the circle form keeps circle mode.
     */
    public void setMaskSize(Integer width, Integer height) {
        this.maskHeight = height;
        this.maskWidth = width;
    }

    /**
     * Returns a new array {maskWidth, maskHeight, width, height} captured when the inner MaskSize
     * is built, so it shows any swap onDraw has already made.
     */
    public int[] getMaskSize() {
        MaskSize ms = new MaskSize();
        return ms.size;
    }

    public boolean getIsCircle() {
        return this.isCircle;
    }

    private class MaskSize {
        private int[] size = {maskWidth, maskHeight, width, height};
    }

    private class MaskView extends View {
        private Paint linePaint;
        private Paint rectPaint;
        private RectF rectFLine;

        public MaskView(Context context) {
            super(context);
            linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            linePaint.setColor(android.graphics.Color.WHITE);
            rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            rectPaint.setColor(android.graphics.Color.BLACK);
            rectPaint.setStyle(Paint.Style.FILL);
            rectPaint.setAlpha(180);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Both zero is the "no mask set" state, so the preview shows with no mask.
            if (maskHeight == 0 && maskWidth == 0) {
                return;
            } else {
                if (isCircle) {
                    linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
                    linePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                    // Fills the whole view with an opaque colour; the CLEAR circle then punches a
                    // transparent hole through which the preview shows.
                    canvas.drawARGB(255, 233, 245, 251);
                    canvas.save();
                    // The circle is centred horizontally, and its top touches the view's top edge
                    // because the centre's y equals the radius.
                    canvas.drawCircle(width / 2.0F, maskWidth / 2.0F, maskWidth / 2.0F, linePaint);
                    canvas.clipRect(0, 0, width, height);
                    canvas.restore();

                } else {
                    //遮罩与预览界面同宽或同高时不绘制
                    if (maskHeight == height || maskWidth == width) {
                        return;
                    }
                    //设置线条的样式
                    linePaint.setStyle(Paint.Style.STROKE);
                    linePaint.setAntiAlias(true);
                    linePaint.setStrokeWidth(5);


                    // Example: a 1080x1920 portrait preview with a 900x600 mask fails the
                    // orientation match, so the mask becomes 600 wide by 900 tall.
                    if ((height > width && maskHeight < maskWidth) || (height < width && maskHeight > maskWidth)) {
                        //宽高不统一的时候进行处理
                        int tempHeight = maskHeight;
                        maskHeight = maskWidth;
                        maskWidth = tempHeight;
                    }
                    // Continuing the example: top = (1920-900)/2 = 510 and left = (1080-600)/2 =
                    // 240. Math.abs keeps both band sizes non-negative when the mask is larger
                    // than the preview.
                    int top = Math.abs((height - maskHeight) / 2);
                    int left = Math.abs((width - maskWidth) / 2);
                    //绘制上半段
                    canvas.drawRect(0, 0, width, top, rectPaint);
                    //绘制右半段
                    canvas.drawRect(width - left, top, width, height - top, rectPaint);
                    //绘制下半段
                    canvas.drawRect(0, height - top, width, height, rectPaint);
                    //绘制左半段
                    canvas.drawRect(0, top, left, top + maskHeight, rectPaint);
                    // The four dim bands leave this rectangle unshaded, and its 5px white rounded
                    // outline is drawn over the edge.
                    rectFLine = new RectF(left, top, left + maskWidth, top + maskHeight);
                    canvas.drawRoundRect(rectFLine, 10F, 10F, linePaint);

                }
            }
            super.onDraw(canvas);
        }
    }

    /*
     * 摄像头显示
     * */
    private class MSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
        private SurfaceHolder holder;

        public MSurfaceView(Context context) {
            super(context);

            // 获得SurfaceHolder
            holder = this.getHolder();
            // 指定其相素为PixelFormat
            holder.setFormat(PixelFormat.TRANSPARENT);
            // 指定该surfaceview自身不维护缓冲
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            // 设置它的回调函数，即表明回调函数在其内部
            holder.addCallback(this);

        }

        // 当视图（Surface）发生改变时
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {
            // The new size is stored before the camera opens, so the next mask draw uses it. This
            // runs on every size change, so openCamera can be called more than once.
            VinSurfaceView.this.width = width;
            VinSurfaceView.this.height = height;
            CameraVinHelper.getInstance(mContext).openCamera(holder, format, VinSurfaceView.this.width, VinSurfaceView.this.height, screenWidth, screenHeight);
        }

        // 当视图（Surface）被创建时
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
        }

        // 当视图（Surface）关闭时
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // The camera is released whenever the surface goes away; a new surface reopens it
            // through surfaceChanged.
            CameraVinHelper.getInstance(mContext).releaseCamera();
        }
    }
}
