/*
 * RecyclerView adapter for case summary rows. Each OutlineEntry supplies the date, person, company
 * and reason texts, and its type_state picks a status image. A tap on the whole row and a release
 * on the row's more button both report the row's position through the single ItemClickCallBack, so
 * the receiver gets the same index either way. The list is held by reference and is read only when
 * binding and counting.
 */
package com.norrator.zhongcai.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrator.zhongcai.R;
import com.norrator.zhongcai.model.CaseEntry;
import com.norrator.zhongcai.model.OutlineEntry;

import java.util.List;

public class OutlineAdapter extends RecyclerView.Adapter<OutlineAdapter.ViewHolder> {
    /**
     * Read for binding and for the item count; the adapter itself never modifies it.
     */
    public List<OutlineEntry> datas;

    //接口接口实例
    private ItemClickCallBack clickCallBack;

    /**
     * Can be set or replaced at any time; the listeners read this field when they fire, so the
     * latest callback is used.
     */
    public void setClickCallBack(ItemClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    public OutlineAdapter(List<OutlineEntry> datas) {
        this.datas = datas;
    }

    //创建新View，被LayoutManager所调用
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.outline_cell_layout, parent, false);
        return new ViewHolder(view);
    }

    //将数据与界面进行绑定的操作
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The position is kept in the holder because both the row click and the more button's
        // listener read holder.index when they fire.
        holder.index = position;
        OutlineEntry outlineEntry = datas.get(position);
        holder.date_content.setText(outlineEntry.appDate);
        holder.per_name.setText(outlineEntry.person);
        holder.company_name.setText(outlineEntry.company);
        holder.reason_content.setText(outlineEntry.reason);

        // State 0 shows the submit image; the other cases use CaseEntry's state constants, each
        // mapped to its own drawable.
        switch (outlineEntry.type_state)
        {
            case 0:
                holder.submit_image.setImageResource(R.drawable.submit);
                break;
            case CaseEntry.TYPE_REJECT:
                holder.submit_image.setImageResource(R.drawable.reject);
                break;
            case CaseEntry.TYPE_APPROVAL:
                holder.submit_image.setImageResource(R.drawable.approval);
                break;
            case CaseEntry.TYPE_ACCEPT:
                holder.submit_image.setImageResource(R.drawable.accept);
                break;
            case CaseEntry.TYPE_NOACCEPT:
                holder.submit_image.setImageResource(R.drawable.noaccept);
                break;
            case CaseEntry.TYPE_WAIT:
                holder.submit_image.setImageResource(R.drawable.wait);
                break;
            case CaseEntry.TYPE_HOLD:
                holder.submit_image.setImageResource(R.drawable.hold);
                break;
            case CaseEntry.TYPE_END:
                holder.submit_image.setImageResource(R.drawable.hasend);
                break;
        }

        // Set on each bind, replacing the listener from the previous bind of this holder. Pressing
        // greys the button, and releasing clears its background alpha and reports the index;
        // returning false leaves the event to the button's own touch handling.
        holder.more_btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    holder.more_btn.setBackgroundColor(Color.LTGRAY);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    holder.more_btn.getBackground().setAlpha(0);
                    // Without a registered callback, a release only restores the background.
                    if (clickCallBack != null) {
                        clickCallBack.onItemClick(holder.index);
                    }
                }
                return false;
            }
        });
    }

    //获取数据的数量
    @Override
    public int getItemCount() {
        return datas.size();
    }

    //自定义的ViewHolder，持有每个Item的的所有界面元素
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView submit_image;
        public TextView date_content;
        public TextView per_name;
        public TextView company_name;
        public TextView reason_content;
        public ImageButton more_btn;

        /**
         * -1 until the holder is first bound.
         */
        public int index = -1;

        public ViewHolder(View view) {
            super(view);

            more_btn = (ImageButton) view.findViewById(R.id.more_btn);
            submit_image = (ImageView) view.findViewById(R.id.submit_image);
            date_content = (TextView) view.findViewById(R.id.date_content);
            per_name = (TextView) view.findViewById(R.id.per_name);
            company_name = (TextView) view.findViewById(R.id.company_name);
            reason_content = (TextView) view.findViewById(R.id.reason_content);

            // The holder itself handles clicks on the whole row view.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Row taps are dropped when no callback has been set.
            if (clickCallBack != null) {
                clickCallBack.onItemClick(index);
            }
        }
    }

    //定义一个Item点击监听器
    @SuppressWarnings("WeakerAccess")
    public interface ItemClickCallBack {
        void onItemClick(int position);
    }
}
