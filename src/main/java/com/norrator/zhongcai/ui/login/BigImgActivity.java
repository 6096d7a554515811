/*
 * Full-screen image viewer. It reads a list of image strings and a start index from the launching
 * Intent, pages through the images with a fragment pager adapter, and shows a "current/total"
 * counter; the back button just finishes the screen.
 */
package com.norrator.zhongcai.ui.login;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.norrator.zhongcai.R;
import com.norrator.zhongcai.tool.PhotoPagerAdapter;
import com.norrator.zhongcai.tool.SysTool;
import com.norrator.zhongcai.tool.ViewPagerFixed;

import java.util.ArrayList;

public class BigImgActivity extends AppCompatActivity {

    private ViewPagerFixed viewPager;
    private TextView tvNum;
    private ArrayList<String> imgData;
    private BigImgActivity mContext;
    private int clickPosition;
    private TextView btnBack;
    private SysTool sysTool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_img);
        initConfig();
        initView();
        setListener();
    }

    private void initConfig() {
        mContext = this;
        sysTool = new SysTool(mContext);
        sysTool.setHiddenTitle(mContext, "#483d8b");
        // Expects an "imgData" string list extra. clickPosition defaults to 0, the first image.
        imgData = getIntent().getStringArrayListExtra("imgData");
        clickPosition = getIntent().getIntExtra("clickPosition", 0);
    }

    private void initView() {
        viewPager = findViewById(R.id.viewpager);
        tvNum = findViewById(R.id.tv_num);
        btnBack = findViewById(R.id.btnBack);

        PhotoPagerAdapter adapter = new PhotoPagerAdapter(getSupportFragmentManager(), imgData);
        viewPager.setAdapter(adapter);
        // Opens on the image the caller selected instead of the first one.
        viewPager.setCurrentItem(clickPosition);
    }

    private void setListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The counter is refreshed on every scroll callback, so it follows the page in
                // view. position is zero-based, hence the +1: the third of five images shows
                // "3/5".
                tvNum.setText(String.valueOf(position + 1) + "/" + imgData.size());
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
