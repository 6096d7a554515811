// Stands in for the cell-based RecyclerView list library (com.zhouwei.rvadapterlib), which is
// served nowhere we can reach: a small replacement written from the app's calls.
package com.zhouwei.rvadapterlib.base;

/**
 * A cell holding one data item in mData. Subclasses give the item type and create and bind the
 * view holder.
 */
public abstract class RVBaseCell<T> implements Cell {

    protected T mData;

    public RVBaseCell(T t) {
        mData = t;
    }
}
