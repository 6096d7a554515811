/*
 * Adapter that always reports five rows inflated from item_list and binds no data to them, so each
 * row shows whatever the layout itself holds.
 */
package com.norrator.zhongcai.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrator.zhongcai.R;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.AuthorViewHolder> {
    @Override
    public AuthorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list, parent, false);
        // 创建一个ViewHolder
        return new AuthorViewHolder(view);
    }
    class AuthorViewHolder extends RecyclerView.ViewHolder{
        /**
         * Looked up once per holder, but onBindViewHolder never sets them.
         */
        TextView mTitleView, mDescView;

        public AuthorViewHolder(View itemView) {
            super(itemView);
            mTitleView = (TextView) itemView.findViewById(R.id.tv_title);
            mDescView = (TextView) itemView.findViewById(R.id.tv_desc);
        }
    }
    @Override
    public void onBindViewHolder(AuthorViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // The count is fixed and does not depend on any data.
        return 5;
    }
}
