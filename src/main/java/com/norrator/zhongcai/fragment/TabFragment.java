/*
 * Shows a vertical list. onCreateView inflates fragment_tab, gives its recycle_list RecyclerView a
 * vertical LinearLayoutManager and a new RecyclerAdapter, and returns the view. newInstance takes
 * no arguments, so every instance is set up the same way.
 */
package com.norrator.zhongcai.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrator.zhongcai.R;
import com.norrator.zhongcai.adapter.RecyclerAdapter;

public class TabFragment extends Fragment {

    public static Fragment newInstance() {
        return new TabFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing the container with false lets the parent supply layout params while leaving the
        // attaching to the fragment manager.
        View contentView = inflater.inflate(R.layout.fragment_tab, container, false);

        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recycle_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(new RecyclerAdapter());

        return contentView ;
    }

}
