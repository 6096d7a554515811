/*
 * Launches the camera to capture a photo into a given file path, asking for camera and storage
 * permission first on Android 6.0 and later. JumpToCameraActivity builds an image-capture intent,
 * creates the target file, turns it into a Uri and hands the intent to requestCameraPermission.
 * That method either starts the activity at once or goes through AndPermission, starting the
 * camera only on grant. The context must be an Activity, since the photo comes back through
 * onActivityResult under the given request code. A Toast reports denial or a failed file creation.
 */
package com.norrator.zhongcai.tool;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class CameraPermission {
    //申请相机权限后启动拍照
    public static void requestCameraPermission(final Context context, final Intent intent, final int requestCode) {
        // Below API 23 permissions are granted at install time, so the intent starts directly; a
        // non-Activity context makes the cast throw ClassCastException.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            // Both permissions are requested together, and the callbacks below run once the user
            // has answered.
            AndPermission.with(context)
                    .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .rationale(new Rationale() {
                        @Override
                        public void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {
                            // 这里使用一个Dialog询问用户，但是你可以使用任何方式，记得最终要调用executor.execute()或executor.cancel()。
                            String text = "请授权该下的权限，否则无法拍照\n" + Permission.transformText(context, permissions);
                            // setCancelable(false) stops the dialog from being dismissed without a
                            // choice, so the pending request is always resumed or cancelled.
                            new AlertDialog.Builder(context)
                                    .setCancelable(false)
                                    .setTitle("提示")
                                    .setMessage(text)
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            executor.execute();
                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            executor.cancel();
                                        }
                                    })
                                    .show();
                        }
                    }).onGranted(new Action() {
                // Runs when the requested permissions are granted; the camera then writes the
                // photo to the Uri in EXTRA_OUTPUT.
                @Override
                public void onAction(@NonNull List<String> permissions) {
                    ((Activity) context).startActivityForResult(intent, requestCode);
                }
            }).onDenied(new Action() {
                @Override
                public void onAction(List<String> permissions) {
                    // There is no retry, and the camera intent is simply not started.
                    Toast.makeText(context, "权限获取失败，无法调用摄像头", Toast.LENGTH_LONG).show();
                }
            }).start();
        }
    }

    //通过路徑調用相機
    public static void JumpToCameraActivity(Context context, String dataPath, int RequestCode){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // On Android 7.0 and later this stays null when no app can handle the capture intent, so
        // EXTRA_OUTPUT is then null.
        Uri imageUri = null;
        try {
            File file = new File(dataPath);
            // Creates an empty target file if absent; an IOException skips the launch and says so.
            file.createNewFile();

            // From Android 7.0, passing a file Uri to another app throws FileUriExposedException,
            // so a FileProvider content Uri is used instead. Its authority is the package name
            // plus ".fileprovider", which must match the provider declared in the manifest.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    imageUri = FileProvider.getUriForFile(context,
                            context.getPackageName() + ".fileprovider",
                            file);
                }
            } else {
                // Before Android 7.0 a plain file Uri is accepted.
                imageUri = Uri.fromFile(file);
            }
            intent.putExtra("camerasensortype", 2);
            // With this extra the camera app writes the full image to the Uri instead of returning
            // a thumbnail in the result data.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            CameraPermission.requestCameraPermission(context, intent, RequestCode);
        } catch (IOException e) {
            // For example, createNewFile throws this when the parent directory of dataPath does
            // not exist.
            e.printStackTrace();
            Toast.makeText(context, "调取失败，请检查权限设置", Toast.LENGTH_SHORT).show();
        }
    }
}
