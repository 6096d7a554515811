package com.norrator.zhongcai.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.norrator.zhongcai.R;
import com.norrator.zhongcai.fragment.AcceptFragment;

public class AcceptActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_accept);
        // Must follow setContentView, because initBackBtn looks up backButton in this layout.
        initBackBtn();
        // A recreated screen gets its page back from the fragment manager.
        if (bundle != null) return;
        AcceptFragment acceptFragment = new AcceptFragment();
        // Added on the first create, into the fragment_container view of activity_accept.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, acceptFragment).commit();
    }
}
