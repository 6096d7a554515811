package com.norrator.zhongcai;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * Robolectric's camera hands its picture callbacks an empty picture; this one (robolectric.properties)
 * hands over the JPEG a test put in {@link #picture}, and answers a focus request as a camera does.
 */
@Implements(Camera.class)
public class PhotoCamera extends ShadowCamera {
    public static byte[] picture;

    @RealObject
    private Camera camera;

    @Implementation
    @Override
    protected void autoFocus(final Camera.AutoFocusCallback callback) {
        super.autoFocus(callback);
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onAutoFocus(true, camera));
        }
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (shutter != null) shutter.onShutter();
        if (jpeg != null) jpeg.onPictureTaken(picture, camera);
    }
}
