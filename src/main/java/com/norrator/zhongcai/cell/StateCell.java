/*
 * Binds one case-status row from a StateEntry: case id, application date, state text, and a tip
 * title, body and icon. Each bind first resets colours and visibility. Then type_state picks the
 * variant: 0 shows the arrow icon, TYPE_REJECT turns all three texts red with a reject icon, and
 * TYPE_APPROVAL hides the tip views. Any other value keeps the reset defaults.
 */
package com.norrator.zhongcai.cell;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrator.zhongcai.R;
import com.norrator.zhongcai.model.CaseEntry;
import com.norrator.zhongcai.model.StateEntry;
import com.zhouwei.rvadapterlib.base.RVBaseCell;
import com.zhouwei.rvadapterlib.base.RVBaseViewHolder;

public class StateCell extends RVBaseCell<StateEntry> {

    public StateCell(StateEntry data){
        super(data);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RVBaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.state_cell_layout, null));
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position) {
        holder.setText(R.id.case_id, mData.caseId);
        holder.setText(R.id.date_content, mData.appDate);

        TextView stateTextView = holder.getTextView(R.id.state_content);
        stateTextView.setText(mData.state);
        TextView tipsTitleTextView = holder.getTextView(R.id.tips_title);
        tipsTitleTextView.setText(mData.tips);
        TextView tipsContentTextView = holder.getTextView(R.id.tips_content);
        tipsContentTextView.setText(mData.content);

        // A recycled row may have shown another type: colours and tips start from the layout's.
        stateTextView.setTextColor(Color.BLACK);
        // The tips go back to dark grey #333333 and the state text to black, which undoes the red
        // that the reject case sets.
        tipsTitleTextView.setTextColor(Color.parseColor("#333333"));
        tipsContentTextView.setTextColor(Color.parseColor("#333333"));
        // The tip views are made visible again because the approval case hides them with GONE.
        tipsTitleTextView.setVisibility(View.VISIBLE);
        tipsContentTextView.setVisibility(View.VISIBLE);
        holder.getImageView(R.id.tips_image).setVisibility(View.VISIBLE);

        // 根据不同类型执行不同操作
        switch (mData.type_state) {
            case 0: // 箭头显示
                holder.getImageView(R.id.tips_image).setImageResource(R.drawable.ic_sta_more);
                break;
            case CaseEntry.TYPE_REJECT: // 显示红色文本和小叉
                stateTextView.setTextColor(Color.RED);
                tipsTitleTextView.setTextColor(Color.RED);
                tipsContentTextView.setTextColor(Color.RED);
                holder.getImageView(R.id.tips_image).setImageResource(R.drawable.ic_sta_reject);
                break;
            case CaseEntry.TYPE_APPROVAL: // 隐藏提示
                // Hiding with GONE rather than INVISIBLE lets the row give up the space the tips
                // took.
                holder.getTextView(R.id.tips_title).setVisibility(View.GONE);
                holder.getTextView(R.id.tips_content).setVisibility(View.GONE);
                holder.getImageView(R.id.tips_image).setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
