/*
 * Shows the progress of the case held in CaseInfoActivity.curCaseDetail as a refreshable list of
 * cells, rebuilt every time the fragment resumes. loadData turns the case into one state entry,
 * plus a button entry for rejected, approved and not-accepted cases. getCells then maps the
 * entries to cells for the base adapter. Pull-to-refresh only hides the spinner after two seconds
 * without reloading, and loading more does nothing.
 */
package com.norrator.zhongcai.fragment;

import androidx.fragment.app.Fragment;

import com.norrator.zhongcai.R;
import com.norrator.zhongcai.activity.CaseInfoActivity;
import com.norrator.zhongcai.cell.ButtonCell;
import com.norrator.zhongcai.cell.StateCell;
import com.norrator.zhongcai.data.model.Submitperson;
import com.norrator.zhongcai.model.CaseEntry;
import com.norrator.zhongcai.model.StateEntry;
import com.norrator.zhongcai.util.Utils;
import com.zhouwei.rvadapterlib.base.Cell;
import com.zhouwei.rvadapterlib.fragment.AbsBaseFragment;

import java.util.ArrayList;
import java.util.List;

public class CaseStateFragment extends AbsBaseFragment<CaseEntry> {

    public static Fragment newInstance() {
        return new CaseStateFragment();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRecyclerViewInitialized() {
        // Colours the pull-to-refresh spinner.
        setColorSchemeResources(R.color.ind_red);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume lets the list reflect the current case each time the page is
        // shown again.
        loadData();
    }

    @Override
    public void onPullRefresh() {
        // No data is fetched; the spinner is simply stopped 2000 ms after the pull.
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                setRefreshing(false);
            }
        }, 2000);
    }

    @Override
    protected List<Cell> getCells(List<CaseEntry> list) {
        List<Cell> cells = new ArrayList<>();
        for (int i=0; i < list.size(); i++) {
            CaseEntry e = list.get(i);
            // Every entry but a button must be a StateEntry, or the cast fails.
            if (e.type_cell == CaseEntry.TYPE_BUTTON) {
                ButtonCell cell = new ButtonCell(e);
                // The button cell gets the host activity.
                cell.setmActivity(mActivity);
                cells.add(cell);
            } else {
                cells.add(new StateCell((StateEntry)e));
            }
        }
        return cells;
    }

    /**
     * 加载数据，不同状态显示不同
     */
    private void loadData() {
        List<CaseEntry> list = new ArrayList<>();
        // With no current case the list stays empty, so the adapter is cleared and nothing is
        // shown.
        if (CaseInfoActivity.curCaseDetail != null) {
            Submitperson data = CaseInfoActivity.curCaseDetail;
            StateEntry s = new StateEntry();
            s.type_state = Utils.getCaseState(data.getCasestate(), data.getApproval());
            s.caseId = data.getCasecode();
            s.appDate = data.getDatetime();
            s.state = data.getCasestate();
            CaseEntry btn = null;
            // The state type comes from the case state and approval values. It chooses the tip
            // text and whether a button follows the state entry.
            switch (s.type_state) {
                case CaseEntry.TYPE_REJECT:
                    s.tips = "驳回原因";
                    s.content = data.getReason();
                    btn = new CaseEntry();
                    btn.type_cell = CaseEntry.TYPE_BUTTON;
                    btn.type_state = s.type_state;
                    break;
                case CaseEntry.TYPE_APPROVAL:
                    btn = new CaseEntry();
                    btn.type_cell = CaseEntry.TYPE_BUTTON;
                    btn.type_state = s.type_state;
                    break;
                case CaseEntry.TYPE_ACCEPT:
                    s.tips = "更多信息";
                    s.content = "等待案件进一步更新";
                    break;
                case CaseEntry.TYPE_NOACCEPT:
                    s.tips = "不予受理原因";
                    s.content = data.getReason();
                    btn = new CaseEntry();
                    btn.type_cell = CaseEntry.TYPE_BUTTON;
                    btn.type_state = s.type_state;
                    break;
                // State 0 is the last case, so its missing break has no effect; any state type not
                // listed leaves the tip and content unset and adds no button.
                case 0:
                    s.tips = "更多信息";
                    s.content = "等待工作人员审批";
            }
            list.add(s);
            if (btn != null) {
                list.add(btn);
            }
        }
        // The old cells are removed before adding the new ones, so repeated resumes do not stack
        // duplicates.
        mBaseAdapter.clear();
        mBaseAdapter.addAll(getCells(list));
    }

}
