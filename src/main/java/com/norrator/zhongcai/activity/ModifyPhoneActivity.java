/*
 * Offers two ways to change the phone number. A tap on one text item opens ModifyByPhoneActivity
 * and a tap on the other opens ModifyByFaceActivity, each started on top of this screen so that
 * Back returns here.
 */
package com.norrator.zhongcai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.norrator.zhongcai.R;

public class ModifyPhoneActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modphone);

        initView();
    }

    /**
     * Must run after setContentView, because every findViewById here reads the activity_modphone
     * layout; initBackBtn comes from BaseActivity.
     */
    private void initView() {
        initBackBtn();

        TextView tv_modify_byphone = (TextView) findViewById(R.id.tv_modify_byphone);
        tv_modify_byphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ModifyPhoneActivity.this,ModifyByPhoneActivity.class);
                startActivity(intent);
            }
        });

        // The tv_modify_bycardid item launches ModifyByFaceActivity.
        TextView tv_modify_bycardid = (TextView) findViewById(R.id.tv_modify_bycardid);
        tv_modify_bycardid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ModifyPhoneActivity.this,ModifyByFaceActivity.class);
                startActivity(intent);
            }
        });
    }
}
