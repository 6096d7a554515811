/*
 * onCreate sets the shared CameraVinHelper to the back camera before initView wires the screen.
 * Taps on the preview ask the helper to focus, and the take button asks it to capture with this
 * activity as the TakePhotoCallback. onCapture then either returns the path to the caller and
 * finishes, or reports the failure and restarts the preview so the user can shoot again. The
 * helper is fetched through getInstance on each use rather than held in a field, and the camera is
 * released whenever the screen pauses.
 */
package com.norrator.zhongcai.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.norrator.zhongcai.R;
import com.norrator.zhongcai.activity.BaseActivity;
import com.norrator.zhongcai.tool.CameraVinHelper;
import com.norrator.zhongcai.tool.TakePhotoCallback;
import com.norrator.zhongcai.tool.VinSurfaceView;
import com.norrator.zhongcai.util.DisplayUtils;

/**
 * Photographs one side of the ID card with the back camera inside a card-shaped frame and returns
 * the saved photo's path as the String extra "path". Extra boolean "isBack" = true asks for the
 * emblem side.
 */
public class VinActivity extends BaseActivity implements TakePhotoCallback {
    private VinSurfaceView surfaceView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vin);
        //使用后置摄像头
        CameraVinHelper.isFront = false;
        initView();
    }

    private void initView() {
        initBackBtn();
        // Only the tip text depends on this; both sides use the same frame size and capture path.
        boolean isBack = getIntent().getBooleanExtra("isBack", false);

        surfaceView = (VinSurfaceView) findViewById(R.id.surface_view);
        // 身份证比例85.6:54；裁剪后的照片还要从中截取120x140dp的头像（距右55dp、距下60dp），高度不能小于200dp
        surfaceView.setMaskSize(DisplayUtils.dpToPx(this, 320), DisplayUtils.dpToPx(this, 202));
        surfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CameraVinHelper.getInstance(VinActivity.this).onFouse();
            }
        });

        TextView tv_vin_tip = (TextView) findViewById(R.id.tv_vin_tip);
        // Defaults to false when the extra is missing, so the portrait side is asked for.
        if (isBack) {
            tv_vin_tip.setText("请将身份证国徽面放入框内");
        } else {
            tv_vin_tip.setText("请将身份证人像面放入框内");
        }

        Button btn_take = (Button) findViewById(R.id.btn_take);
        btn_take.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CameraVinHelper.getInstance(VinActivity.this).tackPicture(VinActivity.this);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        //释放相机
        CameraVinHelper.getInstance(this).releaseCamera();
    }

    //拍摄完照片
    @Override
    public void onCapture(boolean isSucess, String path) {
        // Success returns RESULT_OK with the path and closes; failure keeps the screen open for
        // another try.
        if (isSucess) {
            Intent intent = new Intent();
            intent.putExtra("path", path);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Toast.makeText(this, "拍照失败", Toast.LENGTH_SHORT).show();
            //预览已停止，重新开启以便再次拍照
            CameraVinHelper.getInstance(this).startPreview();
        }
    }
}
