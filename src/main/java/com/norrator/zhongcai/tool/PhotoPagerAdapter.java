/*
 * Each page fragment gets its image path only through its arguments, so the state adapter can
 * destroy and rebuild pages from the list index alone. getItem wraps imgData.get(position) in a
 * Bundle, and PhotoFragment reads it back in onCreateView and hands it to Picasso, which loads the
 * image into an ImageView built in code.
 */
package com.norrator.zhongcai.tool;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.norrator.zhongcai.util.Utils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * Pager of full-size images, one page per entry: an http(s) URL (plain, not encoded) or a local
 * file path.
 */
public class PhotoPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Held by reference, not copied; getCount and getItem read it live, so a change to the list
     * needs notifyDataSetChanged on this adapter.
     */
    private List<String> imgData;

    public PhotoPagerAdapter(FragmentManager fm, List<String> imgData) {
        // Only the visible page's fragment is resumed; neighbouring pages the pager keeps alive
        // stay at most started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.imgData = imgData;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        PhotoFragment fragment = new PhotoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("path", imgData.get(position));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return imgData.size();
    }

    /**
     * One page: an ImageView showing the image named by the "path" argument.
     */
    public static class PhotoFragment extends Fragment {
        /**
         * The empty public constructor lets the fragment manager recreate this page after a
         * restore.
         */
        public PhotoFragment() {
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            String path = getArguments().getString("path");
            // 网络图片的地址可能含中文，需先编码；本地图片按文件加载
            if (path.startsWith("http://") || path.startsWith("https://")) {
                Picasso.with(getContext()).load(Utils.encodeURI(path)).into(imageView);
            } else {
                Picasso.with(getContext()).load(new File(path)).into(imageView);
            }
            return imageView;
        }
    }
}
