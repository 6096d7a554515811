/*
 * Builds the home tab. It shows a banner that rotates through five bundled images, with 3000 ms
 * between pages. Three buttons switch the host activity to tabs 1, 2 and 3. mTitle is set while
 * the view is created.
 */
package com.norrator.zhongcai.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.norrator.zhongcai.R;
import com.norrator.zhongcai.activity.MainActivity;
import com.bumptech.glide.Glide;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment {
    private Banner mBanner = null;
    /**
     * Milliseconds each banner image stays before the next.
     */
    private int TIME_SLEEP = 3000;
    public static HomeFragment newInstance() {

        return new HomeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_fragment_layout,null);
        mTitle= "首页";
        InitView(view);
        return view;
    }
    private void InitView(View view){
        int[] resIds=new int[]{R.mipmap.b1,R.mipmap.b2,R.mipmap.b3,R.mipmap.b4,R.mipmap.b5};
        List<Integer> imgArry = new ArrayList<>();
        for(int i=0;i<resIds.length;i++)
            imgArry.add(resIds[i]);
        mBanner = view.findViewById(R.id.mbanner);
        mBanner .setImageLoader(new ImageLoader(){

            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                // Each path is one of the Integer resource ids above, which Glide loads directly.
                Glide.with(context).load(path).into(imageView);
            }

        });
        mBanner.setImages(imgArry);
        mBanner.setDelayTime(TIME_SLEEP);
        mBanner.start();
        Button btn_apply = view.findViewById(R.id.btn_case_apply);
        btn_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast requires the fragment to be hosted by MainActivity; the three buttons
                // differ only in the tab index they pass.
                MainActivity ma = (MainActivity) mActivity;
                ma.selectTabShow(1);
            }
        });

        Button btn_query = view.findViewById(R.id.btn_case_query);
        btn_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity ma = (MainActivity) mActivity;
                ma.selectTabShow(2);
            }
        });

        Button btn_center = view.findViewById(R.id.btn_per_center);
        btn_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity ma = (MainActivity) mActivity;
                ma.selectTabShow(3);
            }
        });
    }
}
