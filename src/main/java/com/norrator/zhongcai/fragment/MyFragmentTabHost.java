package com.norrator.zhongcai.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

/**
 * Fragment tab host: each tab's fragment is added to the real container once and afterwards only
 * hidden and shown, so the fragments keep their state and receive onHiddenChanged on every switch.
 */
public class MyFragmentTabHost extends TabHost {
    private final ArrayList<TabInfo> mTabs = new ArrayList<>();
    private Context mContext;
    private FragmentManager mFragmentManager;
    private int mContainerId;
    private OnTabChangeListener mOnTabChangeListener;

    private static final class TabInfo {
        private final String tag;
        private final Class<?> clss;
        private final Bundle args;
        private Fragment fragment;

        TabInfo(String tag, Class<?> clss, Bundle args) {
            this.tag = tag;
            this.clss = clss;
            this.args = args;
        }
    }

    /**
     * 标签页内容只是占位视图，真正的页面是容器中的Fragment
     */
    private static class DummyTabFactory implements TabContentFactory {
        private final Context mContext;

        DummyTabFactory(Context context) {
            mContext = context;
        }

        @Override
        public View createTabContent(String tag) {
            View v = new View(mContext);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }
    }

    public MyFragmentTabHost(Context context) {
        super(context, null);
    }

    public MyFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Call before addTab; containerId is the FrameLayout that holds the tab fragments.
     */
    public void setup(Context context, FragmentManager manager, int containerId) {
        super.setup();
        mContext = context;
        mFragmentManager = manager;
        mContainerId = containerId;
        // 内部监听切换Fragment，再转给外部设置的监听
        super.setOnTabChangedListener(new OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                doTabChanged(tabId);
                if (mOnTabChangeListener != null) {
                    mOnTabChangeListener.onTabChanged(tabId);
                }
            }
        });
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener l) {
        mOnTabChangeListener = l;
    }

    /**
     * The fragment is created from clss (with args as its arguments) when its tab is first shown.
     */
    public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
        tabSpec.setContent(new DummyTabFactory(mContext));
        String tag = tabSpec.getTag();
        mTabs.add(new TabInfo(tag, clss, args));
        // The first tab makes TabHost switch to tab 0 at once, which adds its fragment.
        addTab(tabSpec);
    }

    //首次显示时添加Fragment，之后只隐藏和显示
    private void doTabChanged(String tabId) {
        TabInfo newTab = null;
        for (TabInfo tab : mTabs) {
            if (tab.tag.equals(tabId)) {
                newTab = tab;
            }
        }
        if (newTab == null) {
            return;
        }
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        for (TabInfo tab : mTabs) {
            if (tab != newTab && tab.fragment != null) {
                ft.hide(tab.fragment);
            }
        }
        if (newTab.fragment == null) {
            newTab.fragment = mFragmentManager.getFragmentFactory().instantiate(
                    mContext.getClassLoader(), newTab.clss.getName());
            newTab.fragment.setArguments(newTab.args);
            ft.add(mContainerId, newTab.fragment, newTab.tag);
        } else {
            ft.show(newTab.fragment);
        }
        ft.commit();
    }
}
