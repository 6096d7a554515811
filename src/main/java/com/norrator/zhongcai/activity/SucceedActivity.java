/*
 * Shows a success screen after a submission, clears CaseActivity's shared data and marks the
 * submission as succeeded. It then counts down ten seconds before closing itself, and the back
 * button closes it at once.
 */
package com.norrator.zhongcai.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.norrator.zhongcai.R;
import com.norrator.zhongcai.ui.login.CaseActivity;

public class SucceedActivity extends AppCompatActivity{
    /**
     * Countdown in seconds: the first tick, one second after creation, shows 9, and the tenth tick
     * reaches 0 and finishes.
     */
    private int seconds = 10;
    private TextView tv_second_tip;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_succeed);

        initView();

        CaseActivity.clearData();
        CaseActivity.submitperson.isSucceed = true;
        mTimeHandler.postDelayed(timeEvent,1000);
    }

    private void initView() {
        tv_second_tip = (TextView) findViewById(R.id.tv_second_tip);
        Button btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seconds = 0;
                finish();
            }
        });
    }

    Handler mTimeHandler = new Handler();
    /**
     * Runs on the main thread once per second through mTimeHandler, updating the tip text and
     * reposting itself until seconds reaches 0.
     */
    Runnable timeEvent  = new Runnable() {
        @Override
        public void run() {
            seconds--;
            if(seconds <=  0){
                finish();
            }
            else{
                tv_second_tip.setText("还有" + seconds + "秒返回首页");
                mTimeHandler.postDelayed(timeEvent, 1000);
            }
        }
    };
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending tick stops the countdown from calling finish or touching the view
        // after the activity is gone.
        mTimeHandler.removeCallbacks(timeEvent);
    }
}
