package com.norrator.zhongcai.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.norrator.zhongcai.R;

/**
 * Static "about" screen: the app's name, version and purpose, with a back button.
 */
public class AboutActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initBackBtn();
    }
}
