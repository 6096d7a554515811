/*
 * Header row for the case list. It inflates title_cell_layout, binds nothing from its CaseEntry,
 * and reports CaseEntry.TYPE_TITLE as its item type.
 */
package com.norrator.zhongcai.cell;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norrator.zhongcai.R;
import com.norrator.zhongcai.model.CaseEntry;
import com.zhouwei.rvadapterlib.base.RVBaseCell;
import com.zhouwei.rvadapterlib.base.RVBaseViewHolder;

public class TitleCell extends RVBaseCell<CaseEntry> {

    public TitleCell(CaseEntry data){
        super(data);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RVBaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.title_cell_layout, null));
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position) {

    }

    @Override
    public int getItemType() {
        return CaseEntry.TYPE_TITLE;
    }
}
