/*
 * Runs a face check for the user whose idcard and name are held in MainActivity's static fields.
 * While the screen is resumed, a background loop moves the round progress from 0 to 100 through
 * the handler, then asks the camera helper for a photo on the UI thread. isWaiting allows only one
 * photo and upload at a time. onCapture posts the photo to the CheckFace URL on another thread,
 * and the reply comes back to the handler as message 6 for analysisFaceResult. A score of 55 or
 * more returns the person info as the result; a low score retries, and the third low score closes
 * the screen.
 */
package com.norrator.zhongcai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.norrator.zhongcai.R;
import com.norrator.zhongcai.tool.CameraVinHelper;
import com.norrator.zhongcai.tool.SysTool;
import com.norrator.zhongcai.tool.TakePhotoCallback;
import com.norrator.zhongcai.tool.VinSurfaceView;
import com.norrator.zhongcai.ui.myui.TextRoundProgress;
import com.norrator.zhongcai.util.DisplayUtils;
import com.norrator.zhongcai.util.Utils;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceActivity extends BaseActivity implements TakePhotoCallback {
    /**
     * Low-score replies counted so far; analysisFaceResult closes the screen once this reaches 3.
     */
    private int count = 0;
    TextRoundProgress textRoundProgress;
    private VinSurfaceView surfaceView;

    private SysTool sysTool = new SysTool(this);
    /**
     * Worker threads send progress (what 10) and upload replies (what 6) through this handler, so
     * the views are only touched on the main thread where the activity is built.
     */
    private MyHandler mHandler = new MyHandler(this);
    /**
     * Bound to the main looper explicitly, so runOnUI can be called from the progress thread.
     */
    protected Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Static with a weak reference, so queued messages do not keep a closed activity alive.
     */
    private static class MyHandler extends Handler {
        private WeakReference<FaceActivity> weakReference;

        public MyHandler(FaceActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FaceActivity activity = weakReference.get();
            // The screen may be gone by the time its reply comes.
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                // 设置人脸匹配进度
                case 10:
                    activity.updateProgress(msg.arg1);
                    break;
                // 人脸匹配结果判定
                case 6:
                    String faceStr = (String) msg.obj;
                    if (faceStr!=null){
                        // A reply of "error2" is shown as a timeout, and clearing isWaiting lets
                        // the next sweep take a new photo.
                        if(!faceStr.equals("error2")){
                            activity.analysisFaceResult(faceStr);
                        } else {
                            activity.isWaiting=false;
                            Toast.makeText(activity,R.string.app_time_out,Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // A null reply, as when the re-decoding in upload fails, only re-arms the
                        // next capture.
                        activity.isWaiting=false;
                    }
                break;
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face);
        // Set on the shared helper class before the view and camera are used on this screen.
        CameraVinHelper.isFront = true;
        initView();
    }

    private void initView() {
        initBackBtn();
        textRoundProgress = (TextRoundProgress) findViewById(R.id.trp_0);
        surfaceView = (VinSurfaceView) findViewById(R.id.surface_view);
        surfaceView.setMaskSize(true,DisplayUtils.dpToPx(this, 200));
        surfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CameraVinHelper.getInstance(FaceActivity.this).onFouse();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        //启动进度与拍照线程
        startThread();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //释放相机
        CameraVinHelper.getInstance(this).releaseCamera();
        // Clearing isStart lets the loop thread end after its current sweep, so the next onResume
        // can start a fresh one.
        isStart = false;
    }

    /**
     * 运行在UI上
     */
    protected void runOnUI(Runnable runnable) {
        uiHandler.post(runnable);
    }

    private void startThread() {
        // Keeps a second loop thread from starting when onResume runs while one is still going.
        if (isStart) return;
        isStart = true;
        new Thread() {
            @Override
            public void run() {
                super.run();
                while (isStart) {// 通过while来循环整个进度条周期
                    // One sweep is 101 steps of 30 ms, about 3 seconds, so a capture is tried
                    // roughly every 3 seconds and skipped while isWaiting is set.
                    for (int progress = 0; progress <= 100; progress++) {// 循环轮回控制进度条
                        Message message = mHandler.obtainMessage(10);
                        message.arg1 = progress;
                        mHandler.sendMessage(message);
                        try {
                            Thread.sleep(30);
                        } catch (InterruptedException e) {
                            // An interrupt stops the outer loop, but only after the current sweep
                            // and its capture request finish.
                            isStart = false;
                        }
                    }
                    runOnUI(new Runnable() {
                        @Override
                        public void run() {
                            // Checked and set on the UI thread, so overlapping sweeps cannot start
                            // two captures; each reply path that keeps the screen open clears it
                            // again.
                            if (!isWaiting) {
                                isWaiting = true;
                                CameraVinHelper.getInstance(FaceActivity.this).tackPicture(FaceActivity.this);
                            }
                        }
                    });
                }
            }
        }.start();
    }

    //更新人脸匹配进度
    private void updateProgress(int intProgress) {
        textRoundProgress.setProgress(intProgress);
    }

    //拍摄完照片
    @Override
    public void onCapture(boolean isSucess, String path) {
        if (isSucess) {
            // The name goes through Utils.encodeURI before it is joined into the query; the idcard
            // is sent as stored.
            String reqData = "idcard=" + MainActivity.idcard + "&name=" + Utils.encodeURI(MainActivity.name);
            String strUrl = sysTool.getHttpUrl("CheckFace", reqData);
            //上传文件
            upload(6,strUrl,path);
        } else {
            // A failed photo stops the loop and closes the screen without a result.
            isStart = false;
            Toast.makeText(this, "拍照失败", Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    //上传文件通用方法
    private void upload(final int oper,final String httpUrl,final String uploadPic){
        new Thread() {
            @Override
            public void run() {
                String regResult = null;
                String strTmp = sysTool.httpPostResponse(httpUrl,uploadPic);
                try {
                    // The response text is re-read as UTF-8 from its ISO-8859-1 bytes; if that
                    // step throws, regResult stays null and the handler only clears isWaiting.
                    regResult = new String(strTmp.getBytes("ISO-8859-1"),"UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Message message = mHandler.obtainMessage(oper);
                message.obj = regResult;
                mHandler.sendMessage(message);
            }
        }.start();
    }

    //处理人脸认证结果
    private void analysisFaceResult(String faceStr){
        String scoreStr;
        // The expected reply is a JSON object holding "score", then "%", then the person info that
        // is passed back to the caller.
        if (faceStr.contains("%")) {
            try{
                //用"%"分割返回的信息
                String[] saAllInfo = faceStr.split("%");
                //解析JSON对象
                JSONObject jsSingle = new JSONObject(saAllInfo[0]);
                scoreStr = jsSingle.getString("score").trim();
                if (!scoreStr.equals("") && scoreStr != null) {
                    double dScore = Double.parseDouble(scoreStr);
                    // Example: a score of 54.9 counts as a failure and 55.0 passes; with count
                    // starting at 0, the first two failures retry and the third closes the screen.
                    if (dScore < 55.0) {
                        count++;
                        String dValue=sysTool.getDataAccordingToByte(dScore+"",2);
                        //小于55判定为匹配失败
                        if (count < 3) {
                            isWaiting = false;
                            Toast.makeText(FaceActivity.this, "认证对比失败！相似度: " + dValue + "\"%\"。", Toast.LENGTH_LONG).show();
                        } else {
                            isStart = false;
                            Toast.makeText(FaceActivity.this, "匹配失败超过3次！", Toast.LENGTH_LONG).show();
                            finish();
                        }
                    } else {
                        //不低于55时返回人员信息
                        isStart = false;
                        // Only the part after the first "%" is returned, under the extra key
                        // "personInfo".
                        String personInfo=saAllInfo[1];
                        Intent intent=new Intent();
                        intent.putExtra("personInfo",personInfo);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                } else {
                    isWaiting = false;
                    Toast.makeText(FaceActivity.this, "服务器响应格式错误！", Toast.LENGTH_LONG).show();
                }
            }  catch (JSONException e) {
                e.printStackTrace();
                isWaiting = false;
                Toast.makeText(FaceActivity.this, "服务器响应格式错误！", Toast.LENGTH_LONG).show();
            }
        } else {
            isWaiting = false;
            Toast.makeText(this, "服务器没有采集人脸图片，请重新采集！", Toast.LENGTH_LONG).show();
        }
    }

}
