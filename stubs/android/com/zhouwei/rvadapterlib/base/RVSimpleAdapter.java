// Stands in for the cell-based RecyclerView list library (com.zhouwei.rvadapterlib), which is
// served nowhere we can reach: a small replacement written from the app's calls.
package com.zhouwei.rvadapterlib.base;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of cells. The view type of a row is its cell's item type; a view holder is
 * created by the first cell of that type and every row is bound by its own cell.
 */
public class RVSimpleAdapter extends RecyclerView.Adapter<RVBaseViewHolder> {

    private List<Cell> mData = new ArrayList<>();

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getItemType();
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        for (int i = 0; i < mData.size(); i++) {
            Cell cell = mData.get(i);
            if (cell.getItemType() == viewType) {
                RVBaseViewHolder holder = cell.onCreateViewHolder(parent, viewType);
                // Cells inflate their layouts without a parent, so the row gets full width here.
                if (holder.itemView.getLayoutParams() == null) {
                    holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                return holder;
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position) {
        mData.get(position).onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    public void addAll(List<Cell> cells) {
        mData.addAll(cells);
        notifyDataSetChanged();
    }
}
