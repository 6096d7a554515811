/*
 * Shows a fixed list of three rows each time the fragment resumes. loadData builds three CaseEntry
 * items: one with CaseEntry's default type, one preview and one button. getCells then maps each
 * entry's type_cell to a ButtonCell, PreviewCell or SignCell bound to the host activity, and the
 * adapter's contents are replaced with them. Pull-to-refresh only stops the spinner and load-more
 * does nothing, so these rows are all the list ever shows.
 */
package com.norrator.zhongcai.fragment;

import com.norrator.zhongcai.R;
import com.norrator.zhongcai.cell.ButtonCell;
import com.norrator.zhongcai.cell.PreviewCell;
import com.norrator.zhongcai.cell.SignCell;
import com.norrator.zhongcai.model.CaseEntry;
import com.zhouwei.rvadapterlib.base.Cell;
import com.zhouwei.rvadapterlib.fragment.AbsBaseFragment;

import java.util.ArrayList;
import java.util.List;

//受理券次页面
public class AcceptFragment extends AbsBaseFragment<CaseEntry> {
    @Override
    public void onRecyclerViewInitialized() {
        setColorSchemeResources(R.color.ind_red);
    }

    @Override
    public void onPullRefresh() {
        setRefreshing(false);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    protected List<Cell> getCells(List<CaseEntry> data) {
        List<Cell> list = new ArrayList<>();
        // Output order matches input order; any type_cell other than TYPE_BUTTON or TYPE_PREVIEW,
        // including an unset one, falls through to SignCell.
        for (int i = 0; i < data.size(); i++) {
            CaseEntry goodsEntry = data.get(i);
            if (goodsEntry.type_cell == CaseEntry.TYPE_BUTTON) {
                ButtonCell cell = new ButtonCell(goodsEntry);
                cell.setmActivity(mActivity);
                list.add(cell);
            } else if (goodsEntry.type_cell == CaseEntry.TYPE_PREVIEW){//位置不要变
                PreviewCell cell = new PreviewCell(goodsEntry);
                cell.setmActivity(mActivity);
                list.add(cell);
            }else {
                SignCell cell = new SignCell(goodsEntry);
                cell.setmActivity(mActivity);
                list.add(cell);
            }
        }
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    private void loadData() {
        List<CaseEntry> data = new ArrayList<>();
        CaseEntry goodsEntry = new CaseEntry();
        data.add(goodsEntry);
        goodsEntry = new CaseEntry();
        goodsEntry.type_cell = CaseEntry.TYPE_PREVIEW;
        data.add(goodsEntry);
        goodsEntry = new CaseEntry();
        goodsEntry.type_cell = CaseEntry.TYPE_BUTTON;
        goodsEntry.type_state = 3;
        data.add(goodsEntry);

        // Cleared first because onResume runs on every return to the page; without it the three
        // rows would be appended again each time.
        mBaseAdapter.clear();
        mBaseAdapter.addAll(getCells(data));
    }
}
