/*
 * Drives one device camera through the legacy android.hardware.Camera API to capture a
 * document-style photo and save it as JPEG. A single shared instance keeps the open camera, the
 * preview flag and the chosen preview and picture sizes. openCamera picks the front or back camera
 * from isFront, sizes preview and picture against the view and mask, applies flashStatus and
 * starts the preview. tackPicture autofocuses, shoots, crops the image to the mask reported by the
 * VinSurfaceView, writes it and reports the path. setMaskSurfaceView and setFlashState must be
 * called before openCamera or tackPicture, and releaseCamera frees the device.
 */
package com.norrator.zhongcai.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.util.Log;
import android.view.SurfaceHolder;

import com.norrator.zhongcai.util.DisplayUtils;
import com.norrator.zhongcai.util.Utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class CameraVinHelper extends SysTool {
    private final String TAG = CameraVinHelper.class.getSimpleName();
    /**
     * The single instance holds only the application context, so it does not keep an Activity
     * alive.
     */
    private static CameraVinHelper helper;
    private Context mContext ;

    private CameraVinHelper(Context context) {
        this.mContext = context;
    }

    /**
     * Double-checked locking: only the first caller's context is used, and later arguments are
     * ignored.
     */
    public static CameraVinHelper getInstance(Context context) {
        if (helper == null) {
            synchronized (CameraVinHelper.class) {
                if (helper == null) {
                    helper = new CameraVinHelper(context.getApplicationContext());
                }
            }
        }
        return helper;
    }

    /**
     * Only stores the mode string; it reaches the camera in setParameter at the next openCamera.
     * Returns the shared instance for chaining.
     */
    public CameraVinHelper setFlashState(Flashlight flashlight) {
        switch (flashlight) {
            case AUTO:
                flashStatus = Camera.Parameters.FLASH_MODE_AUTO;
                break;
            case ON:
                flashStatus = Camera.Parameters.FLASH_MODE_ON;
                break;
            case OFF:
                flashStatus = Camera.Parameters.FLASH_MODE_OFF;
                break;
            default:
                flashStatus = Camera.Parameters.FLASH_MODE_AUTO;
                break;
        }
        return helper;
    }

    public enum Flashlight {
        AUTO, ON, OFF
    }


    private Camera camera;
    private Camera.Size resolution;//相机分辨率
    private boolean isPreview;

    /**
     * Static and read when the camera is opened, so a change takes effect on the next openCamera.
     */
    public static boolean isFront = false;

    private int picQuality = 100;
    private String flashStatus = Camera.Parameters.FLASH_MODE_AUTO;

    /**
     * 获取相机实例
     */
    private Camera getCamera() {
        Camera camera = null;
        // Any exception from Camera.open, including one from an index of -1 when no camera
        // matches, is printed and null is returned, so callers must check for null.
        try {
            // 打开相机——调用camera.open(int),会返回一个camera实例，当然可以也去试试camera.open(),
            // 前者供双摄在内的多个摄像头设备使用，后者专为持有一个后置相机的单例模式使用
            camera = Camera.open(FindFrontCamera(isFront));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return camera;
    }

    private Camera.Size pictureSize;//图片分辨率

    /**
     * 通过循环获取camera数量，并在获取camera.open下标
     *
     * @param isfront 是否查找前置摄像头
     * @return 摄像头下标，未找到返回-1
     */
    private int FindFrontCamera(boolean isfront) {
        //首先创建一个CameraInfo对象，它是用于记录摄像头信息的
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        //获取摄像头的数目
        int cameraCount = Camera.getNumberOfCameras();
        // Returns the first camera whose facing matches, so with two back cameras the lower index
        // wins.
        for (int i = 0; i < cameraCount; i++) {
            //用循环遍历各个摄像头，并把信息给CameraInfo对象
            Camera.getCameraInfo(i, cameraInfo);
            if (isfront) {
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    return i;
                }
            } else {
                //是否是后置摄像头
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 打开相机
     *  @param surfaceHolder 用于相机预览内容显示
     */
    public void openCamera(SurfaceHolder surfaceHolder, int format, int viewWidth, int viewHeight, int
            maskWidth, int maskHeight) {
        //相机如果存在就释放
        if (camera != null) {
            // Releases the previous camera before opening again so the device is not held twice.
            // The field is reassigned on the next line.
            camera.release();
        }

        camera = getCamera();

        // When opening fails nothing is configured, the field stays null and the caller gets no
        // error.
        if (camera != null) {
            setParameter(surfaceHolder, format, viewWidth, viewHeight, maskWidth, maskHeight);
            startPreview();//开启相机
        }

    }


    public void onFouse() {
        //对焦
        camera.autoFocus(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
            }
        });
    }

    public void changeFlashState() {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            // Only torch and off are toggled. Any other mode (auto, on) counts as not torch and
            // switches to torch. Exposure compensation 2 brightens the image while the torch is on
            // and is reset to 0 when it is off.
            // A camera without a flash reports no mode (null).
            if (Camera.Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode())) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                parameters.setExposureCompensation(0);
            }else {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                parameters.setExposureCompensation(2);
            }
            // A rejected parameter set is ignored, so the flash silently keeps its old mode.
            try {
                camera.setParameters(parameters);
            }catch (Exception e){
            }
            // Restarts the preview so the new flash and exposure values show.
            camera.startPreview();
        }
    }

    /**
     * Must be set before taking a picture, because the shutter and picture callbacks call
     * getIsCircle on it.
     */
    private VinSurfaceView surfaceView;

    public void setMaskSurfaceView(VinSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    /**
     * Created on the first beep and reused for later shots.
     */
    private ToneGenerator tone;

    /**
     * Shoots only after autofocus finishes, whether or not focus succeeded. The raw-data callback
     * is null, so only the JPEG bytes arrive in onPictureTaken.
     */
    public void tackPicture(final TakePhotoCallback callback) {

        camera.autoFocus(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                camera.takePicture(new Camera.ShutterCallback() {
                    @Override
                    public void onShutter() {
                        if (!surfaceView.getIsCircle()) {
                            if (tone == null)
                                // 发出提示用户的声音
                                tone = new ToneGenerator(AudioManager.STREAM_MUSIC,
                                        ToneGenerator.MAX_VOLUME);
                            tone.startTone(ToneGenerator.TONE_PROP_BEEP2);
                        }
                    }
                }, null, new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] data, Camera camera) {

                        String savePath = savePicture(data);
                        boolean isSuccess = savePath != null;
                        // takePicture halts the preview. In circle mode it is restarted for
                        // another shot; otherwise stopPreview marks it stopped.
                        if (surfaceView.getIsCircle())
                            startPreview();
                        else
                            stopPreview();
                        // The path is null whenever decoding, checking the folder or writing
                        // failed.
                        callback.onCapture(isSuccess, savePath);
                    }
                });
            }
        });
    }

    /**
     * 裁剪照片数据流
     *
     * @param data byte[]
     * @return 裁剪后的bitmap
     */
    private Bitmap cutPicture(byte[] data) {
        // With no surfaceView the decoded bitmap is returned uncropped, and it may be null if the
        // bytes cannot be decoded.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (surfaceView == null) {
            return bitmap;
        }
        // In a portrait view the landscape image is rotated by -90 degrees, for example 1920×1080
        // into 1080×1920.
        if (surfaceView.getWidth() <= surfaceView.getHeight()) {//竖屏旋转图片
            Matrix matrix = new Matrix();
            matrix.reset();
            matrix.setRotate(-90);
            Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            bitmap = newBitmap;
        }
        if (surfaceView.getIsCircle()) {//圆形照片无需裁剪
            return bitmap;
        }
        int[] maskSize = surfaceView.getMaskSize();
        // A zero mask dimension means no crop.
        if (maskSize[0] == 0 || maskSize[1] == 0)
            return bitmap;

        int srcWidth = bitmap.getWidth();
        int srcHeight = bitmap.getHeight();

        // Centered crop. For a 1080×1920 bitmap and an 800×500 mask it starts at
        // x=(1080-800)/2=140 and y=(1920-500)/2=710. The mask must fit inside the bitmap, or
        // createBitmap throws.
        return
                Bitmap.createBitmap(bitmap, (srcWidth - maskSize[0]) / 2, (srcHeight - maskSize[1]) / 2, maskSize[0],
                        maskSize[1]);
    }

    /**
     * Cuts a fixed 120×140 dp region whose right edge sits 55 dp and bottom edge 60 dp from the
     * bitmap's corner. At 2 px per dp it is 240×280 px starting at x = width - 350. Each call
     * overwrites the same file.
     */
    private void saveHead(Bitmap bitmap) {
        final int width = DisplayUtils.dpToPx(mContext, 120);
        final int height = DisplayUtils.dpToPx(mContext, 140);
        int x = bitmap.getWidth() - width - DisplayUtils.dpToPx(mContext, 55);
        int y = bitmap.getHeight() - height - DisplayUtils.dpToPx(mContext, 60);
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, x, y, width, height);
        String newPath = PATH_PHOTO + File.separator + "idcard_head.jpg";
        File newPic = new File(newPath);
        try {
            // createNewFile returns false for an existing file, which the stream then overwrites.
            newPic.createNewFile();
            try (FileOutputStream fos = new FileOutputStream(newPic);
                 BufferedOutputStream bos = new BufferedOutputStream(fos)) {
                newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
            }
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    /**
     * 保存Camera的照片到sd卡中
     *
     * @param data 照片的数据流
     * @return 保存路径，裁剪或保存失败时返回null。
     */
    private String savePicture(byte[] data) {
        // PATH_PHOTO comes from SysTool. The millisecond timestamp gives each shot its own name,
        // and the file is written only when Utils.isExist returns true.
        String path = PATH_PHOTO + File.separator;
        String name = "idcard_" + System.currentTimeMillis() + ".jpg";
        Bitmap bitmap = cutPicture(data);
        if (bitmap == null)
            return null;
        try {
            if (Utils.isExist(path, name)) {
                path += name;
                try (FileOutputStream fos = new FileOutputStream(path)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                }
                // The head crop is written only for non-circle shots, and its IOExceptions are
                // caught inside saveHead, so they do not change the returned path.
                if (!surfaceView.getIsCircle()) {
                    saveHead(bitmap);
                }
            } else {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return path;
    }


    /**
     * 预览视图的宽高比（长边/短边）
     */
    public static double previeRate = 1.0;

    /**
     * 设置参数
     */
    private void setParameter(SurfaceHolder surfaceHolder, int format, int mViewWidth, int mViewHeight, int
            maskWidth, int maskHeight) {
        // Any failure inside is logged, and the camera keeps whatever was applied before it.
        try {
            Camera.Parameters parameters = camera.getParameters();

            //设置预览显示的Surface
            camera.setPreviewDisplay(surfaceHolder);
            // A landscape view gets orientation 0 and a portrait view 90. previeRate is long side
            // over short side, so 1080×1920 gives about 1.78.
            if (mViewWidth > mViewHeight) {
                previeRate = (mViewWidth * 1.0 / mViewHeight);
                camera.setDisplayOrientation(0);
            } else {
                previeRate = (mViewHeight * 1.0 / mViewWidth);
                //设置预览图像方向
                camera.setDisplayOrientation(90);
            }

            //设置jpeg照片质量
            parameters.set("jpeg-quality", picQuality);
            parameters.setPictureFormat(ImageFormat.JPEG);//图片格式
            parameters.setFlashMode(flashStatus);//闪关灯

            List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
            // Chosen only on the first open and reused afterwards, even if the view size changes.
            if (resolution == null) {
                resolution = getOptimalPreviewSize(previewSizes, mViewWidth, mViewHeight);
            }
            try {
                //设置预览分辨率
                parameters.setPreviewSize(resolution.width, resolution.height);
            } catch (Exception e) {
                Log.e(TAG, "不支持的预览分辨率: " + resolution.width + " × " + resolution.height);
            }

            // Cached like resolution, so the mask size passed to later opens is not used for this
            // choice.
            if (pictureSize == null) {
                List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
                setPicutreSize(pictureSizes, maskWidth, maskHeight);
            }
            try {
                //设置拍照图片大小，就是最终保存到图库那张图片的大小
                parameters.setPictureSize(pictureSize.width, pictureSize.height);
            } catch (Exception e) {
                Log.e(TAG, "不支持的照片尺寸: " + pictureSize.width + " × " + pictureSize.height);
            }
            //设置相机参数
            camera.setParameters(parameters);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "相机参数设置错误");
        }
    }

    /**
     * 释放相机
     */
    public void releaseCamera() {
        // Stops the preview, detaches the preview callback, then releases the camera and clears
        // the field, so openCamera can open it again.
        if (camera != null) {
            if (isPreview) {
                stopPreview();
            }
            camera.setPreviewCallback(null);
            isPreview = false;
            camera.release();//释放camera
            camera = null;
        }
    }

    /**
     * 停止预览
     */
    private void stopPreview() {
        // Guarded by isPreview, so a second call does nothing.
        if (camera != null && isPreview) {
            camera.stopPreview();
            isPreview = false;
        }
    }

    /**
     * 开始预览
     */
    public void startPreview() {
        // Requests one focus pass as the preview starts, and sets isPreview so stopPreview and
        // releaseCamera know to stop it.
        if (camera != null) {
            camera.startPreview();
            camera.autoFocus(null);
            isPreview = true;
        }
    }

    /**
     * 获取最合适的预览尺寸
     *
     * @param surfaceWidth  宽
     * @param surfaceHeight 高
     * @return 返回摄像头尺寸
     */
    private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int surfaceWidth, int surfaceHeight) {

        // In the first pass, sizes whose ratio is within 0.05 of the view's ratio compete on the
        // closest height. For a 1920×1080 view the scale is 1.778; 1280×720 passes with a height
        // gap of 360.
        final double scale = surfaceWidth / (double) surfaceHeight;
        Camera.Size optimalSize = null;
        double minDisparity = Double.MAX_VALUE;/*相对于屏幕误差*/
        double minDisparityInRatio = Double.MAX_VALUE;/* 参数比例误差*/

        if (sizes == null)
            return null;

        for (Camera.Size size : sizes) {

            double streamRatio = size.width * 1.0 / size.height * 1.0;
            // 跳过正方形与无效比例的尺寸，其余按与视图比例的误差筛选
            if (streamRatio == 1.0 || streamRatio == 0.0)
                continue;

            double disparity = Math.abs(size.width / (double) size.height - scale);
            if (disparity > 0.05)
                continue;

            if (Math.abs(size.height - surfaceHeight) < minDisparityInRatio) {
                minDisparityInRatio = Math.abs(size.height - surfaceHeight);
                optimalSize = size;
            }
        }

        // If no size matched the ratio, the closest height wins regardless of ratio. The result is
        // null only for a null or empty list.
        if (optimalSize == null) {
            for (Camera.Size size : sizes) {

                if (Math.abs(size.height - surfaceHeight) < minDisparity) {
                    minDisparity = Math.abs(size.height - surfaceHeight);
                    optimalSize = size;
                }
            }
        }

        return optimalSize;
    }

    /**
     * 设置图片尺寸
     */
    private void setPicutreSize(List<Camera.Size> pictureList, int maskWidth, int maskHeight) {
        // The width and height differences are summed before abs, so they can cancel. For a
        // 800×600 mask, 1000×400 gives d=|200-200|=0 and wins. Ties keep the earlier size, because
        // the comparison is strict.
        int disparity = Integer.MAX_VALUE;

        for (Camera.Size size : pictureList) {
            int d = Math.abs(size.width - maskWidth + size.height - maskHeight);
            if (disparity > d) {
                pictureSize = size;
                disparity = d;
            }
        }
    }
}
