package com.norrator.zhongcai.tool;

/**
 * Result of CameraVinHelper.tackPicture: whether the photo was saved, and the saved file's path.
 */
public interface TakePhotoCallback {
    void onCapture(boolean isSucess, String path);
}
