// Stands in for the cell-based RecyclerView list library (com.zhouwei.rvadapterlib), which is
// served nowhere we can reach: a small replacement written from the app's calls.
package com.zhouwei.rvadapterlib.base;

import android.view.ViewGroup;

/**
 * One row of an RVSimpleAdapter list: the row creates its own view holder for its item type and
 * binds itself into it.
 */
public interface Cell {

    /**
     * The view type of this row. Rows with the same type must use the same layout.
     */
    int getItemType();

    RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    void onBindViewHolder(RVBaseViewHolder holder, int position);
}
