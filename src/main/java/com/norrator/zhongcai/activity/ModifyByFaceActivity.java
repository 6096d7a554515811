package com.norrator.zhongcai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.norrator.zhongcai.R;

/**
 * First step of changing the phone number by face: a passed face check replaces the old phone's
 * SMS step, so ModifyByPhoneActivity opens directly at the new-number step.
 */
public class ModifyByFaceActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modbyface);
        initView();
    }

    private void initView() {
        initBackBtn();

        Button btn_start = (Button) findViewById(R.id.btn_start);
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转人脸识别页面，比对当前登录用户
                Intent intent = new Intent(ModifyByFaceActivity.this, FaceActivity.class);
                startActivityForResult(intent, 6);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 6) {
            //人脸验证通过，跳过原手机号验证
            Intent intent = new Intent(ModifyByFaceActivity.this, ModifyByPhoneActivity.class);
            intent.putExtra("check", true);
            startActivity(intent);
            finish();
        }
    }
}
