/*
 * Captures a handwritten signature. The user draws on a PaintSurfaceView and the redo button
 * clears it. The OK button scales the drawing, saves it through SysTool, and records the returned
 * file path as the signature on the open case detail and on the pending submission, both held in
 * static fields of other activities. On success the screen returns RESULT_OK and closes.
 */
package com.norrator.zhongcai.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.norrator.zhongcai.R;
import com.norrator.zhongcai.tool.PaintSurfaceView;
import com.norrator.zhongcai.tool.SysTool;
import com.norrator.zhongcai.ui.login.CaseActivity;
import com.norrator.zhongcai.util.Utils;

public class SignActivity extends BaseActivity {
    private ImageButton resignButton;
    private PaintSurfaceView mSurfaceView;
    private ImageButton okButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        initView();
    }

    private void initView() {
        okButton = (ImageButton) findViewById(R.id.ok_btn);
        resignButton = (ImageButton) findViewById(R.id.resign_btn);
        mSurfaceView = (PaintSurfaceView) findViewById(R.id.sign_write);
        initBackBtn();

        // Both buttons give press feedback by hand: a grey background on ACTION_DOWN, background
        // alpha set to 0 on ACTION_UP, and the action runs on ACTION_UP. Returning false leaves
        // the event to the button's own handling.
        resignButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    resignButton.setBackgroundColor(Color.LTGRAY);
                }else if(event.getAction() == MotionEvent.ACTION_UP){
                    resignButton.getBackground().setAlpha(0);
                    mSurfaceView.clearAreaImage();
                }
                return false;
            }
        });

        okButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    okButton.setBackgroundColor(Color.LTGRAY);
                }else if(event.getAction() == MotionEvent.ACTION_UP){
                    okButton.getBackground().setAlpha(0);
                    saveSignImage();
                }
                return false;
            }
        });
    }

    /**
     * When the surface returns no bitmap this does nothing, so the screen stays open.
     */
    private void saveSignImage() {
        Bitmap bitmap = mSurfaceView.getAreaImage();
        if(bitmap != null){
            // The drawing is shrunk by a factor of 0.6 on both axes before it is saved.
            Bitmap scaledBitmap = Utils.zoomImg(bitmap,0.6f,0.6f);
            String path = "";
            SysTool sysTool = new SysTool(this);
            path = sysTool.saveBitmap(scaledBitmap);
            // A null or empty path counts as a failed save: a failure toast is shown and the
            // activity stays open so the user can try again.
            if(path == null || path.isEmpty())
            {
                Toast.makeText(this,"签名保存失败",Toast.LENGTH_LONG).show();
                return;
            }
            // curCaseDetail is null when no case is open, and submitperson is null until the apply
            // screens have been opened (e.g. when accepting a case), so both are guarded.
            if(CaseInfoActivity.curCaseDetail != null){
                CaseInfoActivity.curCaseDetail.setSignature(path);
            }
            if(CaseActivity.submitperson != null){
                CaseActivity.submitperson.setSignature(path);
            }
            Toast.makeText(this,"签名保存成功",Toast.LENGTH_SHORT).show();
            // The result intent carries no extras; callers learn the saved path only through the
            // signature fields set above.
            Intent returnIntent = new Intent();
            //设置结果，并进行传送
            this.setResult(RESULT_OK, returnIntent);
            finish();

        }
    }
}
