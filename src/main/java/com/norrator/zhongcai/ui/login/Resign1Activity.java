/*
 * Runs the first registration step: the user enters a phone number, asks the server for an SMS
 * code, types the code back and, once it matches, moves on to the ID-card screen carrying the
 * number. The send button builds a GetUser request, and sendMessage posts it on a worker thread.
 * The reply comes back through MyHandler as message 1, and checkCode then reports a time-out,
 * offers login for a registered number, or stores the reply as the expected code and starts the
 * countdown. The countdown thread posts message 2 once a second. MyHandler turns each value into
 * button text, and updateCodeBtnText uses that text to enable or disable the send button.
 */
package com.norrator.zhongcai.ui.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.norrator.zhongcai.R;
import com.norrator.zhongcai.activity.AgreeActivity;
import com.norrator.zhongcai.activity.BaseActivity;
import com.norrator.zhongcai.tool.SysTool;
import com.tju.smiledialog.SmileDialogBuilder;
import com.tju.smiledialog.interfac.OnConformClickListener;

import java.lang.ref.WeakReference;

public class Resign1Activity extends BaseActivity {

    private TextView et_phone, et_code, tv_login, tv_agree;
    private Button btn_code, btn_next;
    private CheckBox cb_agree;

    private ProgressDialog mProgressDialog;
    private SysTool sysTool;
    /**
     * Countdown value shared with the timer thread. It is -1 before any code is sent and set to 60
     * when a code arrives. It is set to 0 when moving on, so the timer thread's next decrement
     * takes it below zero and its loop ends.
     */
    private int count = -1;
    /**
     * Created while the activity is constructed on the main thread, so worker threads can post
     * results to it and the views are only changed there.
     */
    private MyHandler mHandler = new MyHandler(this);
    /**
     * Code returned by the server for the last send. It is null until a reply arrives and is reset
     * to null on each new send, so the next button refuses to go on until a fresh code is in.
     */
    private String tempCode;
    private String codePhone;   //验证码所发往的手机号

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_resign_1);

        sysTool = new SysTool(this);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        initView();
        setListener();
    }

    private void initView(){
        initBackBtn();

        et_phone = (TextView) findViewById(R.id.et_phone);
        et_code = (TextView) findViewById(R.id.et_code);
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_agree = (TextView) findViewById(R.id.tv_agree);
        cb_agree = (CheckBox) findViewById(R.id.cb_agree);

        btn_code = (Button) findViewById(R.id.btn_code);
        btn_next = (Button) findViewById(R.id.btn_next);
    }

    private void setListener(){
        //发送验证码
        btn_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = et_phone.getText().toString();
                if(phone.isEmpty()){
                    Toast.makeText(Resign1Activity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                tempCode = null;    //之前的验证码作废
                // Remember the number now, so a code later typed in for a different number is
                // rejected even though the code matches.
                codePhone = phone;
                // SysTool builds the GetUser request from the action name and query. Its reply is
                // either a status word or the code itself, as checkCode sorts out.
                String URL = sysTool.getHttpUrl("GetUser", "operType=2&mobile="+phone);
                sendMessage(URL);
            }
        });

        //下一步点击事件
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = et_phone.getText().toString();
                if(phone.isEmpty()){
                    Toast.makeText(Resign1Activity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                String code = et_code.getText().toString();
                if(code.isEmpty()){
                    Toast.makeText(Resign1Activity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Checks run in order: empty phone, empty code, no code received yet, agreement
                // unchecked. The first failing check shows its message and stops.
                if(tempCode == null){
                    Toast.makeText(Resign1Activity.this, "请先发送短信验证码", Toast.LENGTH_SHORT).show();
                    return;
                }

                if(!cb_agree.isChecked()){
                    Toast.makeText(Resign1Activity.this, "请阅读并同意《注册服务协议》", Toast.LENGTH_LONG).show();
                    return;
                }

                // The code holds only for the number it was sent to.
                if(code.equals(tempCode) && phone.equals(codePhone)){
                    // Zero ends the countdown thread on its next decrement, as described at count.
                    count = 0;
                    hideKeyboard(v);

                    //跳转到下一页，带手机号码
                    Intent intent = new Intent(Resign1Activity.this,Resign2Activity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("phone", phone);
                    // Resign2Activity reads the number back under the key "phone".
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // Finishing removes this screen from the back stack, so pressing back on the
                    // next step does not return here.
                    finish();
                }else{
                    Toast.makeText(Resign1Activity.this, "验证码错误，请重新输入", Toast.LENGTH_LONG).show();
                }
            }
        });

        //前往登录页
        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Resign1Activity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });

        //跳转到注册服务协议
        tv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Resign1Activity.this, AgreeActivity.class);
                startActivity(intent);
            }
        });
    }

    //隐藏键盘
    private void hideKeyboard(View v){
        InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(INPUT_METHOD_SERVICE);
        if(imm != null){
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    //发送短信
    private void sendMessage(final String httpUrl){
        // The dialog stays up until checkCode dismisses it when message 1 arrives.
        mProgressDialog = sysTool.progressDialogLoading(this,"提示", "正在发送验证码");
        mProgressDialog.create();
        mProgressDialog.show();

        new Thread(){
            @Override
            public void run() {
                // The network call runs off the main thread, and its result string goes back as
                // message 1 for checkCode.
                String result = sysTool.httpPostResponse(httpUrl, null);
                Message msg = mHandler.obtainMessage(1);
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        }.start();
    }

    //倒计时
    private void countTimeThread(){
        count = 60;
        new Thread(){
            @Override
            public void run() {
                // Posts the current value, then waits a second and decrements. The button
                // therefore shows 60 down to 1 seconds and then the plain label on the 0 tick, 61
                // messages in all.
                while(count >= 0){
                    try{
                        Message msg = mHandler.obtainMessage(2);
                        msg.obj = count;
                        mHandler.sendMessage(msg);
                        Thread.sleep(1000);
                        count--;
                    }catch (InterruptedException e){
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    private void updateCodeBtnText(String time){
        btn_code.setText(time);

        // Any text containing 秒, such as the text for the 42-second tick, disables the button and
        // sets the disabled background. The final plain label re-enables it.
        if(time.contains("秒")){
            btn_code.setEnabled(false);
            btn_code.setBackgroundResource(R.drawable.blue_bg_disabled);
        }else{
            btn_code.setEnabled(true);
            btn_code.setBackgroundResource(R.drawable.blue_btn_set);
        }
    }

    /**
     * Called on the main thread by MyHandler with the reply to a send. It closes the progress
     * dialog first, whatever the reply is.
     */
    private void checkCode(String result){
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

        // error2 marks a time-out and exist marks a number that is already registered. Any other
        // reply is taken to be the code that was sent.
        if(result.equals("error2")) {
            Toast.makeText(this, R.string.app_time_out, Toast.LENGTH_SHORT).show();
        }else if(result.equals("exist")){
            new SmileDialogBuilder(this)
                    .hideIcon(true)
                    .setTitleText("手机号已注册")
                    .setContentText("")
                    .setCancelButton("返回")
                    .setConformButton("前往登录")
                    .setOnConformClickListener(new OnConformClickListener() {
                        @Override
                        public void onConformClicked() {
                            Intent intent = new Intent(Resign1Activity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }).build().show();
        }else{
            // Stored for comparison in the next-step handler. The countdown starts only on this
            // branch, so a failed send leaves the button usable.
            tempCode = result;
            countTimeThread();

            new SmileDialogBuilder(this)
                    .hideIcon(true)
                    .setTitleText("验证码发送成功")
                    .setContentText("")
                    .setCancelable(false)
                    .setConformButton("确定")
                    .build().show();
        }
    }

    private static class MyHandler extends Handler{
        private WeakReference<Resign1Activity> weakReference;

        public MyHandler(Resign1Activity activity){
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Resign1Activity activity = weakReference.get();
            // A reply or tick that comes after the screen was left is dropped.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // Message 1 carries the send reply and message 2 a countdown value.
            switch (msg.what){
                case 1:
                    String str1 = (String) msg.obj;
                    activity.checkCode(str1);  //检查验证码
                    break;
                case 2:
                    // Any positive count shows the waiting text, and 0 restores the send label.
                    int count = (int) msg.obj;
                    if(count > 0){
                        activity.updateCodeBtnText("重新获取"+count+"秒");
                    }else{
                        activity.updateCodeBtnText("获取验证码");
                    }
                    break;
            }
        }
    }
}
