/*
 * Phone-number login by SMS code, with face recognition as a second way in. Requesting a code
 * sends a GetUser query on a worker thread, and the reply comes back through MyHandler as message
 * 1. checkCode then reports a timeout, offers registration, or splits the reply into the expected
 * code and the user's details and starts a 60-second countdown that relabels the button. Login
 * compares the typed code with the stored one on the device; on a match, loginSucceed parses the
 * details, saves them to the "login" preferences and to MainActivity's static fields, and closes
 * the screen. The face path gets the details back from FaceActivity under request code 6 and ends
 * in the same loginSucceed.
 */
package com.norrator.zhongcai.ui.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.norrator.zhongcai.R;
import com.norrator.zhongcai.activity.BaseActivity;
import com.norrator.zhongcai.activity.FaceActivity;
import com.norrator.zhongcai.activity.MainActivity;
import com.norrator.zhongcai.data.model.ApplicantInfoData;
import com.norrator.zhongcai.tool.SysTool;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tju.smiledialog.SmileDialogBuilder;
import com.tju.smiledialog.interfac.OnConformClickListener;

import java.lang.ref.WeakReference;

public class LoginActivity extends BaseActivity {
    private TextView et_phone;
    private TextView et_code;
    private ImageView iv_face;
    private Button btn_code, btn_login;
    private TextView tv_register;
    private SysTool sysTool;
    private ProgressDialog mProgressDialog;
    /**
     * Seconds left in the countdown, shared by the countdown thread and loginSucceed; -1 means no
     * countdown has run.
     */
    private int count = -1;
    /**
     * Code taken from the server reply. Login is refused until a successful request has set it.
     */
    private String tempCode;
    /**
     * JSON for ApplicantInfoData, set either by checkCode or from FaceActivity's result.
     */
    private String personInfo;
    /**
     * Created while the activity is built on the main thread, so its messages are handled there
     * and may touch views.
     */
    private MyHandler mHandler = new MyHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);
        sysTool = new SysTool(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        initView();
        setListener();
    }

    private void initView() {
        initBackBtn();
        et_phone = findViewById(R.id.et_phone);
        et_code = findViewById(R.id.et_code);
        iv_face = findViewById(R.id.iv_face);
        btn_code = findViewById(R.id.btn_code);
        btn_login = findViewById(R.id.btn_login);
        tv_register = findViewById(R.id.tv_register);
    }

    private void setListener() {
        iv_face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null MainActivity.idcard means no login has filled it yet, so the user is sent
                // toward code login or registration instead of face recognition.
                if (MainActivity.idcard == null) {
                    new SmileDialogBuilder(LoginActivity.this)
                            .hideIcon(true)
                            .setTitleText("首次登录请使用验证码登录")
                            .setContentText("如未注册请先进行注册")
                            .setCancelButton("前往登录")
                            .setConformButton("前往注册")
                            .setOnConformClickListener(new OnConformClickListener() {
                                @Override
                                public void onConformClicked() {
                                    Intent intent = new Intent(LoginActivity.this, Resign1Activity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }).build().show();
                } else {
                    //跳转人脸识别页面
                    Intent intent1 = new Intent(LoginActivity.this, FaceActivity.class);
                    // Request code 6 is the one onActivityResult matches.
                    startActivityForResult(intent1, 6);
                }
            }
        });
        btn_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNumber = et_phone.getText().toString();
                if (phoneNumber.isEmpty()) {
                    Toast.makeText(LoginActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // operType=1 with the phone number queries the user's record; checkCode parses the
                // reply, which carries the code and the user's details.
                String url = sysTool.getHttpUrl("GetUser", "operType=1&mobile=" + phoneNumber);
                sendMessage(url);
            }
        });
        btn_login.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                if (et_phone.getText().toString().isEmpty()) {
                    Toast.makeText(LoginActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                String code = et_code.getText().toString();
                if (code.isEmpty()) {
                    Toast.makeText(LoginActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Stops a login attempt before any code reply has arrived.
                if (tempCode == null) {
                    Toast.makeText(LoginActivity.this, "请先发送短信验证码", Toast.LENGTH_LONG).show();
                    return;
                }
                // The check runs only on the device, against the code held from the last reply.
                if (code.equals(tempCode)) {
                    //隐藏键盘
                    hideKeyboard(v);

                    loginSucceed();
                } else {
                    Toast.makeText(LoginActivity.this, "验证码错误，请重新输入", Toast.LENGTH_LONG).show();
                }
            }
        });
        tv_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, Resign1Activity.class);
                startActivity(intent);
                finish();

            }
        });
    }

    /*
     * 登陆成功
     * */
    private void loginSucceed() {
        //写入本地登录信息
        try {
            // A malformed personInfo lands in the catch below, which keeps the screen open and
            // shows a failure toast.
            ApplicantInfoData applicantInfoData = new Gson().fromJson(personInfo, ApplicantInfoData.class);
            sysTool.setSParameter(LoginActivity.this, "login", "idcard", applicantInfoData.getCertificatesId());
            sysTool.setSParameter(LoginActivity.this, "login", "name", applicantInfoData.getName());
            sysTool.setSParameter(LoginActivity.this, "login", "birthday", applicantInfoData.getBirthDay());
            sysTool.setSParameter(LoginActivity.this, "login", "sex", applicantInfoData.getSex());
            sysTool.setSParameter(LoginActivity.this, "login", "nation", applicantInfoData.getNation());
            sysTool.setSParameter(LoginActivity.this, "login", "address", applicantInfoData.getAddress());
            sysTool.setSParameter(LoginActivity.this, "login", "belong", applicantInfoData.getNationality());
            sysTool.setSParameter(LoginActivity.this, "login", "phone", applicantInfoData.getPhone());

            MainActivity.name = applicantInfoData.getName();
            MainActivity.phone = applicantInfoData.getPhone();
            MainActivity.idcard = applicantInfoData.getCertificatesId();
            // Setting count to 0 makes a running countdown end after one more tick.
            count = 0;
            Toast.makeText(LoginActivity.this, R.string.app_pass, Toast.LENGTH_SHORT).show();
            finish();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            Toast.makeText(LoginActivity.this, R.string.app_oper_fail, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Holds the activity weakly so pending messages from the worker threads do not keep a finished
     * screen alive.
     */
    private static class MyHandler extends Handler {

        private WeakReference<LoginActivity> weakReference;

        public MyHandler(LoginActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoginActivity activity = weakReference.get();
            // A reply or tick that comes after the screen was left is dropped.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 1:
                    String msgResult = (String) msg.obj;
                    activity.checkCode(msgResult);
                    break;
                // 更新倒计时
                case 2:
                    int countTime = (int) msg.obj;
                    // For example, obj 45 gives "重新获取45秒", while 0 gives the plain label, which
                    // updateCodeBtnText uses to re-enable the button.
                    String buttonMsg = countTime > 0 ? "重新获取" + countTime + "秒" : "获取验证码";
                    activity.updateCodeBtnText(buttonMsg);
                    break;
                default:
                    break;
            }
        }
    }

    /*
     * 对象发送网络请求
     * */
    private void sendMessage(final String string) {
        // The dialog stays up until checkCode dismisses it when the reply arrives.
        mProgressDialog = sysTool.progressDialogLoading(LoginActivity.this, "提示", "正在发送验证码");
        mProgressDialog.create();
        mProgressDialog.show();
        // 启动一个线程访问服务器
        Thread mthread = new Thread() {
            public void run() {
                // Runs off the main thread. The result string goes to the handler as message 1
                // instead of touching views here.
                String result = sysTool.httpPostResponse(string, null);
                Message msg = mHandler.obtainMessage(1);
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        mthread.start();
    }

    /*
     * 处理提交结果
     * */
    private void checkCode(String string) {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        // Reply forms: "error2" is a timeout, "noexist" an unknown number, and anything else is
        // "code%encodedInfo".
        switch (string) {
            case "error2":
                Toast.makeText(this, R.string.app_time_out, Toast.LENGTH_SHORT).show();
                break;
            case "noexist":
                //提示前往注册页面
                new SmileDialogBuilder(this).hideIcon(true).setTitleText("手机号未注册").setContentText("")
                        .setCancelButton("返回").setConformButton("前往注册")
                        .setOnConformClickListener(new OnConformClickListener() {
                            @Override
                            public void onConformClicked() {
                                Intent intent = new Intent(LoginActivity.this, Resign1Activity.class);
                                startActivity(intent);
                                finish();
                            }
                        }).build().show();
                break;
            default:
                // Example: a reply "1234%xyz" gives tempCode "1234", and personInfo comes from
                // passing "xyz" through getStringUTF8.
                String[] result = string.split("%");
                personInfo = sysTool.getStringUTF8(result[1]);
                tempCode = result[0];

                //启动倒计时线程
                countTimeThread();
                //验证码发送成功请注意查收
                new SmileDialogBuilder(this).hideIcon(true).setTitleText("验证码发送成功").setContentText("").
                        setCancelable(false)
                        .setConformButton("确定").build().show();
                break;
        }
    }

    private void countTimeThread() {
        // Resetting to 60 also restarts the count if a countdown is already running, because every
        // countdown thread shares this field.
        count = 60;
        //启动倒计时线程
        Thread mthread = new Thread() {
            public void run() {

                // Starting at 60, the loop posts 60, 59, … 0 one second apart and stops at -1, so
                // the button stays locked for about a minute across 61 messages.
                while (count >= 0) {
                    try {
                        Message msg = mHandler.obtainMessage(2);
                        msg.obj = count;
                        mHandler.sendMessage(msg);
                        Thread.sleep(1000);
                        count--;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        };
        mthread.start();
    }

    // 更新倒计时
    private void updateCodeBtnText(String msg) {
        btn_code.setText(msg);
        // The "秒" check tells the countdown text from the final label; any other text re-enables
        // the button.
        if (msg.contains("秒")) {
            btn_code.setEnabled(false);
            btn_code.setBackgroundResource(R.drawable.blue_bg_disabled);
        } else {
            btn_code.setEnabled(true);
            btn_code.setBackgroundResource(R.drawable.blue_btn_set);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed face check returns without changing anything.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 6:
                    // The "personInfo" extra must be ApplicantInfoData JSON, since loginSucceed
                    // parses it the same way as on the code path.
                    personInfo = data.getStringExtra("personInfo");
                    loginSucceed();
                    break;
                default:
                    break;
            }

        }

    }
}
