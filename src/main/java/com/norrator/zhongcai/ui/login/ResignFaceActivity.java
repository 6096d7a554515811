/*
 * Runs the last registration step: it takes the personal details and phone number gathered
 * earlier, runs face capture, then submits everything to the server to create the account.
 * initConfig reads the extras in onCreate, before the start button can be used. The button puts
 * the card number and name into MainActivity's static fields and opens FaceActivity with request
 * code 6. A successful return builds the AddUser request, and submitInfo posts it on a worker
 * thread. MyHandler passes the reply as message 3 to handleResignResult, which reports the outcome
 * and, on success, stores the name and reply in preferences and closes the screen.
 */
package com.norrator.zhongcai.ui.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.norrator.zhongcai.R;
import com.norrator.zhongcai.activity.BaseActivity;
import com.norrator.zhongcai.activity.FaceActivity;
import com.norrator.zhongcai.activity.MainActivity;
import com.norrator.zhongcai.tool.SysTool;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;

//实名身份证上传人脸
public class ResignFaceActivity extends BaseActivity {

    private SysTool sysTool;
    private ProgressDialog mProgressDialog;
    private String address = null;
    private String birthday = null;
    private String idcard = null;
    private String name = null;
    private String nation = null;
    private String sex = null;
    private String phone = null;
    private String img_path = null;
    private MyHandler mHandler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resignface);

        initConfig();
        initView();
    }

    private void initView() {
        initBackBtn();

        Button btn_start = findViewById(R.id.btn_start);
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set just before launch, since the intent itself carries no extras.
                MainActivity.idcard = idcard;
                MainActivity.name = name;
                Intent intent = new Intent(ResignFaceActivity.this, FaceActivity.class);
                // Request code 6 is what onActivityResult checks before submitting.
                startActivityForResult(intent, 6);
            }
        });
    }

    private void initConfig() {
        sysTool = new SysTool(this);

        Bundle bundle = getIntent().getExtras();
        // The keys match those put in by Resign2Activity; a missing key leaves its field null.
        address = bundle.getString("address");
        birthday = bundle.getString("birthday");
        idcard = bundle.getString("idcard");
        name = bundle.getString("name");
        nation = bundle.getString("nation");
        sex = bundle.getString("sex");
        phone = bundle.getString("phone");
    }

    private void submitInfo(final String httpUrl, final String path) {
        mProgressDialog = sysTool.progressDialogLoading(this, "身份证信息提交", "正在注册，请稍后...");
        mProgressDialog.create();
        mProgressDialog.show();

        new Thread() {
            @Override
            public void run() {
                String result = sysTool.httpPostResponse(httpUrl, path);
                Message msg = mHandler.obtainMessage(3);
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        }.start();
    }

    //重写onActivityResult
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode == RESULT_OK) {
            if(requestCode == 6){
                String httpURL = null;
                try{
                    // Text fields are URL-encoded as UTF-8 because they may hold Chinese text. The
                    // card number and phone are appended as they are.
                    String param = "address="+ URLEncoder.encode(address, "utf-8") +"&birthDay="+ URLEncoder.encode(birthday, "utf-8")
                            +"&certificatesId="+idcard+"&name="+ URLEncoder.encode(name, "utf-8")
                            +"&nation="+ URLEncoder.encode(nation, "utf-8")+"&sex="+ URLEncoder.encode(sex, "utf-8")
                            +"&phone="+phone;
                    httpURL = sysTool.getHttpUrl("AddUser", param);
                }catch (UnsupportedEncodingException e){
                    e.printStackTrace();
                }

                // The progress dialog opened by submitInfo is closed by MyHandler when message 3
                // arrives.
                submitInfo(httpURL, img_path);
            }
        }
    }

    //处理注册结果
    private void handleResignResult(String result) {
        if(result != null){
            // exist means the account already exists. Any other non-null reply counts as success
            // and is saved as the IDCARD preference alongside the name.
            if(result.equals("exist")){
                Toast.makeText(this, "账号已存在", Toast.LENGTH_LONG).show();
            }else {
                Toast.makeText(this, "注冊成功，请登录", Toast.LENGTH_SHORT).show();
                sysTool.setSParameter(this, "user", "NAME", name);
                sysTool.setSParameter(this, "user","IDCARD", result);
                finish();
            }
        }else {
            // A null reply is reported as a failed operation.
            Toast.makeText(this, R.string.app_oper_fail, Toast.LENGTH_LONG).show();
        }
    }

    private static class MyHandler extends Handler {
        private WeakReference<ResignFaceActivity> weakReference;

        public MyHandler(ResignFaceActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ResignFaceActivity activity = weakReference.get();
            // The screen may be gone by the time its reply comes.
            if (activity == null) {
                return;
            }
            // Only message 3, the AddUser reply, is handled.
            switch (msg.what) {
                case 3:
                    String result = (String) msg.obj;
                    activity.handleResignResult(result);
                    break;
            }
            // The dialog is closed after any message, once the result has been handled.
            if (activity.mProgressDialog != null) {
                activity.mProgressDialog.dismiss();
                activity.mProgressDialog = null;
            }
        }
    }
}
