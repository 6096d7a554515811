/*
 * Shows one case in four swipeable tabs: state, details, documents and evidence. Each tab is a
 * fragment built once in bindData and handed out by the pager adapter. The tab strip takes its
 * labels from the adapter. Creating the screen also starts the Tencent X5 web engine setup with
 * this activity as callback; the callbacks only log.
 */
package com.norrator.zhongcai.activity;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.norrator.zhongcai.R;
import com.norrator.zhongcai.data.model.Submitperson;
import com.norrator.zhongcai.fragment.CaseDetailFragment;
import com.norrator.zhongcai.fragment.CaseStateFragment;
import com.norrator.zhongcai.fragment.CaseWenshuFragment;
import com.norrator.zhongcai.fragment.EvidenceFragment;
import com.google.android.material.tabs.TabLayout;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.ValueCallback;

public class CaseInfoActivity extends BaseActivity implements QbSdk.PreInitCallback, ValueCallback<String> {
    /**
     * Static, so it is shared across screens; ApplyBaseActivity clears it to null when a new
     * application starts.
     */
    public static Submitperson curCaseDetail;
    private ViewPager viewPager;
    private TabLayout tabLayout = null;
    /**
     * Index-aligned with mFragmentArrays: title i labels fragment i, and both arrays have 4 slots.
     */
    private String[] mTabTitles = new String[4];
    private Fragment[] mFragmentArrays = new Fragment[4];

    @Override
    public void onCoreInitFinished() {
        Log.d("test", "onCoreInitFinished");
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_caseinfo);
        initView();
        // Calls forceSysWebView before initX5Environment; the init callbacks come back to
        // onCoreInitFinished and onViewInitFinished below.
        QbSdk.forceSysWebView();
        QbSdk.initX5Environment(this, this);
    }

    @Override
    public void onViewInitFinished(boolean isX5Core) {
        Log.d("test", "onViewInitFinished,isX5Core =" + isX5Core);
    }

    @Override
    public void onReceiveValue(String str) {
        Log.d("test", "onReceiveValue,val =" + str);
    }

    private void initView() {
        this.tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        this.viewPager = (ViewPager) findViewById(R.id.tab_viewpager);
        initBackBtn();
        bindData();
    }

    private void bindData() {
        this.mTabTitles[0] = "案件状态";
        this.mTabTitles[1] = "案件详情";
        this.mTabTitles[2] = "查看文书";
        this.mTabTitles[3] = "查看证据";
        // Scrollable mode lets the four titles scroll instead of being squeezed to fit the width.
        this.tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        this.mFragmentArrays[0] = CaseStateFragment.newInstance();
        this.mFragmentArrays[1] = CaseDetailFragment.newInstance();
        this.mFragmentArrays[2] = CaseWenshuFragment.newInstance();
        this.mFragmentArrays[3] = EvidenceFragment.newInstance();
        // setupWithViewPager builds the tabs from the adapter's page titles, so the adapter must
        // be set first.
        this.viewPager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager()));
        this.tabLayout.setupWithViewPager(this.viewPager);
    }

    final class MyViewPagerAdapter extends FragmentStatePagerAdapter {
        // Pages are always rebuilt on data change
        @Override
        public int getItemPosition(Object obj) {
            return POSITION_NONE;
        }

        public MyViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int i) {
            // Returns the instance prebuilt in bindData for that position, not a new fragment on
            // each call.
            return CaseInfoActivity.this.mFragmentArrays[i];
        }

        @Override
        public int getCount() {
            // Always 4, the array length, so positions 0 to 3 stay within both arrays.
            return CaseInfoActivity.this.mFragmentArrays.length;
        }

        @Override
        public CharSequence getPageTitle(int i) {
            return CaseInfoActivity.this.mTabTitles[i];
        }
    }
}
