/*
 * Shows a DiscoveryFragment switched to its history case, under the back button set up by
 * initBackBtn.
 */
package com.norrator.zhongcai.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.norrator.zhongcai.R;
import com.norrator.zhongcai.fragment.DiscoveryFragment;

public class HistoryActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        initView();
    }

    private void initView(){
        initBackBtn();
        // A recreated screen gets its page back from the fragment manager, set to history again.
        DiscoveryFragment restored = (DiscoveryFragment) getSupportFragmentManager().findFragmentById(R.id.container_fram);
        if (restored != null) {
            restored.SetHistoryCase();
            return;
        }
        // On a first launch a new fragment is set to history before it is added, so it starts in
        // that case.
        FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
        DiscoveryFragment historyFragment=DiscoveryFragment.newInstance();
        historyFragment.SetHistoryCase();
        transaction.add(R.id.container_fram,historyFragment).commit();
    }

}
