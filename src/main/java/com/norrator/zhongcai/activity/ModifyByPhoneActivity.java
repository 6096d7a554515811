/*
 * Changes the user's phone number in two steps, each gated by an SMS code. Step 1 sends a code to
 * the current number and checks it. Step 2 sends a code to the new number and checks it, then
 * calls UpdateUser and saves the new number to MainActivity.phone and the login preferences.
 * Network calls run on plain threads and come back to MyHandler as message 1 (code reply) or 3
 * (update reply), while a countdown thread sends message 2 each second. cur_step, recvCode and
 * codePhone carry the state between clicks.
 */
package com.norrator.zhongcai.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.norrator.zhongcai.R;
import com.norrator.zhongcai.tool.SysTool;
import com.norrator.zhongcai.util.Utils;
import com.tju.smiledialog.SmileDialogBuilder;
import com.tju.smiledialog.interfac.OnConformClickListener;

import java.lang.ref.WeakReference;

public class ModifyByPhoneActivity extends BaseActivity {
    /**
     * Seconds left on the resend countdown; -1 means no countdown, and any value below 0 ends the
     * countdown thread's loop.
     */
    private int count = -1;
    /**
     * 1 while verifying the current number, 2 once the new number is being entered.
     */
    private int cur_step=1;

    private TextView tv_phone_num;
    private Button btn_code;
    private Button btn_next;
    private EditText et_code;
    private EditText et_new_phone;

    private ImageView iv_one_step;
    private ImageView iv_two_step;
    private LinearLayout lay_phone_tips;
    private RelativeLayout lay_phone_input;


    /**
     * Code returned by the server for the last request; it stays null until a reply with a code
     * arrives, and while null the next button refuses to proceed.
     */
    private String recvCode;
    //验证码所发往的手机号
    private String codePhone;
    private ProgressDialog mProgressDialog;
    private SysTool sysTool = new SysTool(this);
    private MyHandler mHandler = new MyHandler(this);
    /**
     * Static with a weak reference, so pending ticks and replies do not hold a closed screen.
     */
    private static class MyHandler extends Handler {
        private WeakReference<ModifyByPhoneActivity> weakReference;

        public MyHandler(ModifyByPhoneActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ModifyByPhoneActivity activity = weakReference.get();
            // A reply or tick that comes after the screen was left is dropped.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 0:
                    break;
                case 1:
                    String codeStr=(String)msg.obj;
                    activity.checkCode(codeStr);
                    break;
                case 2:
                    int count = (int) msg.obj;
                    // Positive counts show as seconds and lock the button; 0 or less restores the
                    // request label and unlocks it through updateCodeBtnText.
                    activity.updateCodeBtnText(count > 0 ? count + "秒" : "获取验证码");
                    break;
                case 3:
                    String phoneStr=(String)msg.obj;
                    activity.checkPhone(phoneStr);
                    break;
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modbyphone);
        initView();
        Bundle bundle=getIntent().getExtras();
        if (bundle!=null){
            // An intent extra "check" set to true skips step 1 and opens straight on the
            // new-number input.
            boolean bCheck=bundle.getBoolean("check",false);
            if (bCheck){
                gotoNextStep();
            }
        }
    }

    private void initView(){
        initBackBtn();
        iv_one_step=findViewById(R.id.iv_one_step);
        iv_two_step=findViewById(R.id.iv_two_step);

        et_code=findViewById(R.id.et_code);
        et_new_phone=findViewById(R.id.et_new_phone);

        tv_phone_num=findViewById(R.id.tv_phone_num);
        tv_phone_num.setText(Utils.showPhone(MainActivity.phone));

        lay_phone_tips=findViewById(R.id.lay_phone_tips);
        lay_phone_input=findViewById(R.id.lay_phone_input);

        btn_code=findViewById(R.id.btn_code);
        btn_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In step 1 the code goes to the current number from MainActivity; only step 2
                // reads the input field.
                String phoneNum=MainActivity.phone;
                if (2==cur_step){//检查新手机号是否被注册
                    phoneNum=et_new_phone.getText().toString();
                    if (phoneNum.isEmpty()){
                        Toast.makeText(ModifyByPhoneActivity.this,"新手机号不能为空",Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                //调用服务接口，检查手机号，并获取验证码；之前的验证码作废
                recvCode = null;
                codePhone = phoneNum;
                String strUrl = sysTool.getHttpUrl("GetUser","operType=3&mobile="+phoneNum);
                sendMessage(strUrl);
                // Next is enabled as soon as a code is requested, though it still refuses to
                // proceed until recvCode is set.
                btn_next.setEnabled(true);
                btn_next.setBackgroundResource(R.drawable.blue_btn_set);
            }
        });

        btn_next=findViewById(R.id.btn_next);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String getCode=et_code.getText().toString();
                if (getCode.isEmpty()){
                    Toast.makeText(ModifyByPhoneActivity.this,"验证码不能为空",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (recvCode==null){
                    Toast.makeText(ModifyByPhoneActivity.this,"请先发送短信验证码",Toast.LENGTH_LONG).show();
                    return;
                }
                // The code holds only for the number it was sent to.
                if (getCode.equals(recvCode) && (1==cur_step || codePhone.equals(et_new_phone.getText().toString()))){
                    // Setting count to -1 ends the countdown thread's loop at its next check, and
                    // the button label is reset at once.
                    count=-1;
                    et_code.setText("");
                    updateCodeBtnText("获取验证码");
                    gotoNextStep();
                } else {
                    Toast.makeText(ModifyByPhoneActivity.this,"验证码错误，请重新输入",Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void gotoNextStep(){
        if (1==cur_step){//第一步更新成第二界面
            cur_step++;
            lay_phone_tips.setVisibility(View.GONE);
            lay_phone_input.setVisibility(View.VISIBLE);
            iv_two_step.setImageResource(R.drawable.two_step_sel);
            iv_one_step.setImageResource(R.drawable.one_step_unsel);
            // Clears the step-1 code so it cannot pass the step-2 check.
            recvCode=null;
            et_new_phone.setFocusable(true);
            et_new_phone.requestFocus();
            btn_next.setText("验证");
            // Next stays disabled in step 2 until a code is requested for the new number.
            btn_next.setEnabled(false);
            btn_next.setBackgroundResource(R.drawable.blue_bg_disabled);
        } else {//修改手机号
            mProgressDialog = sysTool.progressDialogLoading(ModifyByPhoneActivity.this, "提示", "正在更新手机号");
            mProgressDialog.create();
            mProgressDialog.show();
            //取原手机号和新手机号
            String oldPhone= (String) sysTool.getSParameter(this,"login","phone");
            String newPhone=et_new_phone.getText().toString();
            String strUrl = sysTool.getHttpUrl("UpdateUser","mobile="+oldPhone+"&phone="+newPhone);
            // The update runs off the main thread, and its reply comes back as message 3 for
            // checkPhone.
            new Thread() {
                @Override
                public void run() {
                    String reg = sysTool.httpPostResponse(strUrl,null);
                    Message message = mHandler.obtainMessage(3);
                    message.obj = reg;
                    mHandler.sendMessage(message);
                }
            }.start();
        }
    }

    //开启验证码倒计时线程
    private void countTimeThread() {
        // Starting from 60, the thread sends 61 ticks, 60 down to 0, one second apart, and stops
        // when count drops below 0.
        count = 60;
        new Thread() {
            @Override
            public void run() {
                while (count >= 0) {
                    try {
                        Message message = mHandler.obtainMessage(2);
                        message.obj = count;
                        mHandler.sendMessage(message);
                        Thread.sleep(1000);
                        count--;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        }.start();
    }

    //改变获取验证码按钮的值
    private void updateCodeBtnText(String strText) {
        btn_code.setText(strText);
        // The enabled state is chosen from the label: any text containing "秒" means a countdown is
        // running.
        if (strText.contains("秒")) {
            btn_code.setEnabled(false);
            btn_code.setBackgroundResource(R.drawable.blue_bg_disabled);
        } else {
            btn_code.setEnabled(true);
            btn_code.setBackgroundResource(R.drawable.blue_btn_set);
        }
    }

    //处理发送验证码的返回结果
    private void checkCode(String codeStr){
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        // A reply of "error2" is shown as a timeout and leaves recvCode null.
        if(!codeStr.equals("error2")){
            // Step 1 needs the current number to exist, so "noexist" stops it; step 2 needs the
            // new number to be free, so "noexist" is the good case there and any other reply stops
            // it.
            if (codeStr.contains("noexist")){
                if(1==cur_step){
                    new SmileDialogBuilder(this)
                            .hideIcon(true)
                            .setTitleText("原手机号不存在，请检查")
                            .setContentText("")
                            .setCancelable(false)
                            .setConformButton("确定")
                            .build().show();
                    return;
                }
            } else {
                if (2==cur_step){
                    new SmileDialogBuilder(this)
                            .hideIcon(true)
                            .setTitleText("该手机号已注册，请更换")
                            .setContentText("")
                            .setCancelable(false)
                            .setConformButton("确定")
                            .build().show();
                    return;
                }
            }
            // A reply that gets here carries the code after the first "%"; the code is stored and
            // the 60-second countdown starts.
            String[] two_values=codeStr.split("%");
            recvCode=two_values[1];
            countTimeThread();
            new SmileDialogBuilder(this)
                    .hideIcon(true)
                    .setTitleText("验证码发送成功")
                    .setContentText("")
                    .setCancelable(false)
                    .setConformButton("确定")
                    .build().show();
        } else {
            Toast.makeText(ModifyByPhoneActivity.this,R.string.app_time_out, Toast.LENGTH_SHORT).show();
        }
    }

    //检查新修改的手机号是否成功
    private void checkPhone(String phoneStr){
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        if(!phoneStr.equals("error2")){
            // Here "noexist" means the server did not find the old number, and nothing is saved.
            if (phoneStr.contains("noexist")){
                new SmileDialogBuilder(this)
                        .hideIcon(true)
                        .setTitleText("原手机号不存在，请检查")
                        .setContentText("")
                        .setCancelable(false)
                        .setConformButton("确定")
                        .build().show();
                return;
            }
            // The new number is taken from the input when the reply arrives and is written to both
            // the static field and the login preferences.
            MainActivity.phone=et_new_phone.getText().toString();
            sysTool.setSParameter(this,"login","phone",MainActivity.phone);
            new SmileDialogBuilder(this)
                    .hideIcon(true)
                    .setTitleText("手机号修改成功")
                    .setContentText("")
                    .setCancelable(false)
                    .setConformButton("确定")
                    .setOnConformClickListener(new OnConformClickListener() {
                        @Override
                        public void onConformClicked() {
                            // Setting count to 0 makes a running countdown thread stop within one
                            // more tick.
                            count=0;
                            finish();
                        }
                    })
                    .build().show();
        } else {
            Toast.makeText(ModifyByPhoneActivity.this,R.string.app_time_out, Toast.LENGTH_SHORT).show();
        }
    }

    //根据服务器接口发送验证码
    private void sendMessage(final String strUrl) {
        // Shows a progress dialog that checkCode dismisses when the reply arrives as message 1.
        mProgressDialog = sysTool.progressDialogLoading(ModifyByPhoneActivity.this, "提示", "正在发送验证码");
        mProgressDialog.create();
        mProgressDialog.show();
        new Thread() {
            @Override
            public void run() {
                String reg = sysTool.httpPostResponse(strUrl,null);
                Message message = mHandler.obtainMessage(1);
                message.obj = reg;
                mHandler.sendMessage(message);
            }
        }.start();
    }
}
