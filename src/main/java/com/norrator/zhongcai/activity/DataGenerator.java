/*
 * Supplies the four bottom tabs of the main screen. Three parallel arrays give each tab position
 * its icon selector, pressed icon and title. getFragments builds one new fragment per tab in the
 * same order, and getTabView builds a tab's view from the icon and title arrays at a given
 * position.
 */
package com.norrator.zhongcai.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norrator.zhongcai.R;
import com.norrator.zhongcai.fragment.AttentionFragment;
import com.norrator.zhongcai.fragment.DiscoveryFragment;
import com.norrator.zhongcai.fragment.HomeFragment;
import com.norrator.zhongcai.fragment.ProfileFragment;

public class DataGenerator {
    public static final int[] mTabRes = new int[]{R.drawable.tab_home_selector,
            R.drawable.tab_attention_selector, R.drawable.tab_discovery_selector,
            R.drawable.tab_profile_selector};

    /**
     * Pressed icons, listed in the same position order as mTabRes.
     */
    public static final int[] mTabResPressed = new int[]{R.drawable.tb_home_selected,
            R.drawable.tb_apply_selected, R.drawable.tb_find_selected,
            R.drawable.tb_mine_selected};

    public static final String[] mTabTitle = new String[]{"首页", "立案", "查询", "个人中心"};

    /**
     * Each call creates new fragment instances; fragments[i] is the page for the tab titled
     * mTabTitle[i].
     */
    public static Fragment[] getFragments() {
        Fragment fragments[] = new Fragment[4];
        fragments[0] = HomeFragment.newInstance();
        fragments[1] = AttentionFragment.newInstance();
        fragments[2] = DiscoveryFragment.newInstance();
        fragments[3] = ProfileFragment.newInstance();
        return fragments;
    }

    /**
     * position must be 0 to 3; any other value throws ArrayIndexOutOfBoundsException when the
     * arrays are indexed.
     */
    public static View getTabView(Context context, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.home_tab_content, null);
        ImageView tabIcon = view.findViewById(R.id.tab_content_image);
        //tab的图标
        tabIcon.setImageResource(mTabRes[position]);
        //tab的标题
        TextView tabText = view.findViewById(R.id.tab_content_text);
        tabText.setText(mTabTitle[position]);
        return view;
    }
}
