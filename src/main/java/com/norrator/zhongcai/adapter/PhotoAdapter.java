/*
 * RecyclerView adapter showing evidence photos with their titles. Each EvidenceEntry's imageUrl is
 * treated as a local file path and loaded by Picasso, and the delete icon appears only for entries
 * marked isEdited. Deleting removes the entry from the shared datas list before the callback is
 * told its former index; the adapter sends no change notification itself.
 */
package com.norrator.zhongcai.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrator.zhongcai.R;
import com.norrator.zhongcai.model.EvidenceEntry;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ViewHolder> {
    public List<EvidenceEntry> datas;

    //接口接口实例
    private ItemClickCallBack clickCallBack;

    public void setClickCallBack(ItemClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    public PhotoAdapter(List<EvidenceEntry> datas) {
        this.datas = datas;
    }

    //创建新View，被LayoutManager所调用
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.evidence_cell_layout, parent, false);
        return new ViewHolder(view);
    }

    //将数据与界面进行绑定的操作
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.index = position;
        EvidenceEntry evidenceEntry = datas.get(position);
        holder.grid_title.setText(evidenceEntry.title);
        // Visibility is set on every bind, in both branches, so a recycled holder never keeps the
        // visibility of an earlier entry.
        if(evidenceEntry.isEdited)
            holder.del_image.setVisibility(View.VISIBLE);
        else
            holder.del_image.setVisibility(View.GONE);
        Picasso.with(holder.parentView.getContext()).load("file://" + evidenceEntry.imageUrl).into(holder.grid_image);
    }

    //获取数据的数量
    @Override
    public int getItemCount() {
        return datas.size();
    }

    //自定义的ViewHolder，持有每个Item的的所有界面元素
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View parentView;
        public TextView grid_title;
        public ImageView grid_image;
        public ImageView del_image;

        public int index = -1;

        public ViewHolder(View view) {
            super(view);
            parentView = view;
            grid_title = (TextView) view.findViewById(R.id.grid_title);
            grid_image = (ImageView) view.findViewById(R.id.grid_image);
            del_image = (ImageView) view.findViewById(R.id.del_image);
            del_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removal happens only when a callback is registered. For example, with
                    // entries A, B, C, deleting B removes index 1, leaving A, C, and the callback
                    // receives 1.
                    if(clickCallBack != null)
                    {
                        datas.remove(index);
                        clickCallBack.onItemClick(index);
                    }
                }
            });
        }

        @Override
        public void onClick(View v) {
        }
    }

    //定义一个Item点击监听器
    @SuppressWarnings("WeakerAccess")
    public interface ItemClickCallBack {
        void onItemClick(int position);
    }
}
