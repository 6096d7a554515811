/*
 * Shows the activity_agree layout with only the shared back button wired; releasing it finishes
 * this screen.
 */
package com.norrator.zhongcai.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.norrator.zhongcai.R;

public class AgreeActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_agree);
        initView();
    }

    private void initView() {
        initBackBtn();
    }
}
