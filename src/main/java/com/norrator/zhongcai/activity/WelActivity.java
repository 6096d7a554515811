/*
 * Splash screen that animates a round progress bar from 0 to 100 about once per second and counts
 * down 2, 1, 0 before opening MainActivity; a button skips the wait. A background thread drives
 * the timing and posts messages to MyHandler, which applies them on the main thread. The thread
 * and the skip button share the start and second fields. The screen also creates the case
 * fragments that live in static fields.
 */
package com.norrator.zhongcai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norrator.zhongcai.R;
import com.norrator.zhongcai.fragment.AgentTakeFragment;
import com.norrator.zhongcai.fragment.BaseFragment;
import com.norrator.zhongcai.fragment.Case2Fragment;
import com.norrator.zhongcai.fragment.Case4Fragment;
import com.norrator.zhongcai.fragment.Case6Fragment;
import com.norrator.zhongcai.fragment.CaseShowFragment;
import com.norrator.zhongcai.tool.SysTool;
import com.norrator.zhongcai.ui.myui.TextRoundProgress;

import java.lang.ref.WeakReference;

public class WelActivity extends AppCompatActivity {
    private TextRoundProgress trp0;
    private TextView tv_sec;
    private static final int MSG_REFRESH_PROGRESS = 1001;
    private static final int MSG_REFRESH_SECOND = 1002;

    private int start = 0;

    /**
     * Holds the activity only weakly, so queued messages don't keep a destroyed splash in memory.
     */
    private static class MyHandler extends Handler {
        private WeakReference<WelActivity> weakReference;

        public MyHandler(WelActivity wActivity) {
            this.weakReference = new WeakReference<>(wActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            WelActivity welActivity = weakReference.get();
            // A splash left by Back or by the skip button takes no further step, so it opens the
            // main screen at most once and never after the user has left.
            if (welActivity == null || welActivity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case MSG_REFRESH_PROGRESS:
                    welActivity.updateProgress(msg.arg1);
                    break;
                case MSG_REFRESH_SECOND:
                    welActivity.handleSecEvent(msg.arg1);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Created during field initialisation on the main thread, so its messages are handled there.
     */
    private MyHandler myHandler = new MyHandler(this);
    /**
     * Seconds still to show: the thread sends 2, 1 and 0 in turn, and 0 triggers the switch to
     * MainActivity.
     */
    private int second = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_wel);

        initConfig();
        initView();

        wel();
    }

    /**
     * These fragments are built once in initView and kept in public static fields, so they outlive
     * this activity and any class can reach them.
     */
    public static BaseFragment case2Fragment;
    public static BaseFragment caseShowFragment;
    public static BaseFragment case4Fragment;
    public static BaseFragment case5Fragment;
    public static BaseFragment case6Fragment;

    private void initView() {
        trp0 = (TextRoundProgress) findViewById(R.id.trp_0);
        tv_sec = (TextView) findViewById(R.id.tv_sec);

        case2Fragment = new Case2Fragment();
        caseShowFragment = new CaseShowFragment();
        case4Fragment = new Case4Fragment();
        case5Fragment = new AgentTakeFragment();
        case5Fragment.setmTitle("证据拍照");
        case6Fragment = new Case6Fragment();

        Button btn_comein = (Button) findViewById(R.id.btn_comein);
        btn_comein.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting start past 100 ends the thread's current progress pass, and second = -1
                // makes it break before posting another second, so the timer doesn't open
                // MainActivity again.
                start = 1000;
                second = -1;
                Intent intent = new Intent(WelActivity.this,MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    private void initConfig() {
        SysTool sysTool = new SysTool(this);
        sysTool.checkInitNetInfo();

        sysTool.setHiddenTitle(this, "#B4CDCD");
    }

    private void wel() {
        // 启动一个线程来模拟进度条的增长
        new Thread() {

            @Override
            public void run() {
                super.run();

                // Each outer pass posts 101 progress steps with 10 ms sleeps, about one second,
                // then posts the current second and decrements it; with second starting at 2,
                // three passes run.
                while (second >= 0) {
                    start = 0;
                    while (start <= 100) {
                        Message msg = myHandler.obtainMessage(MSG_REFRESH_PROGRESS);
                        msg.arg1 = start;
                        myHandler.sendMessage(msg);
                        start++;
                        try {
                            sleep(10);
                        } catch (InterruptedException e) {
                        }
                    }

                    // At this point only the skip button can have driven second below 0, and the
                    // check stops the thread from posting another second after it.
                    if(second < 0){
                        break;
                    }

                    Message msg2 = myHandler.obtainMessage(MSG_REFRESH_SECOND);
                    msg2.arg1 = second;
                    myHandler.sendMessage(msg2);
                    second--;
                }

            }
        }.start();
    }

    private void updateProgress(int progress) {
        trp0.setProgress(progress);
    }

    /**
     * Shows the remaining second, or at 0 opens MainActivity and finishes the splash.
     */
    private void handleSecEvent(int second) {
        if (second == 0) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            tv_sec.setText(String.valueOf(second));
        }
    }
}
