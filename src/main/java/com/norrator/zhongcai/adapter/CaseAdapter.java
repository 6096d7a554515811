/*
 * RecyclerView adapter that lists case names as text rows, each with a delete icon. Tapping the
 * icon opens a confirmation dialog built on mActivity, and the registered ItemClickCallBack is
 * told the row's position only on confirm. The adapter itself leaves datas untouched, so removing
 * the entry and refreshing the list is up to the callback.
 */
package com.norrator.zhongcai.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.norrator.zhongcai.R;
import com.tju.smiledialog.SmileDialogBuilder;
import com.tju.smiledialog.interfac.OnConformClickListener;

import java.util.List;

public class CaseAdapter extends RecyclerView.Adapter<CaseAdapter.ViewHolder> {
    /**
     * Public and shared by reference with the caller, so changes made outside appear after the
     * adapter is notified.
     */
    public List<String> datas;
    AppCompatActivity mActivity;

    //接口接口实例
    private ItemClickCallBack clickCallBack;

    public void setClickCallBack(ItemClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    public CaseAdapter(AppCompatActivity activity, List<String> datas) {
        this.datas = datas;
        this.mActivity = activity;
    }

    //创建新View，被LayoutManager所调用
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.case_cell_layout, parent, false);
        return new ViewHolder(view);
    }

    //将数据与界面进行绑定的操作
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Saves the bound position in the holder, because the dialog's confirm listener is created
        // once per holder and reads index when it fires, not a value captured here.
        holder.index = position;
        String name = datas.get(position);
        holder.grid_title.setText(name);
    }

    //获取数据的数量
    @Override
    public int getItemCount() {
        return datas.size();
    }

    //自定义的ViewHolder，持有每个Item的的所有界面元素
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView grid_title;
        public ImageView del_image;

        /**
         * -1 until the holder is first bound.
         */
        public int index = -1;

        public ViewHolder(View view) {
            super(view);

            grid_title = (TextView) view.findViewById(R.id.grid_title);
            del_image = (ImageView) view.findViewById(R.id.del_image);
            // Set once per holder in the constructor and reused across rebinding; the dialog title
            // uses the row's text at the moment of the tap.
            del_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SmileDialogBuilder builder = new SmileDialogBuilder(mActivity).hideIcon(true)
                            .setTitleText("确定删除" + grid_title.getText() + "吗？")
                            .setContentText("删除后填写的内容将丢失。")
                            .setCancelButton("取消")
                            .setConformButton("确认")
                            .setOnConformClickListener(new OnConformClickListener() {
                                @Override
                                public void onConformClicked() {
                                    // With no callback registered, confirming the dialog does
                                    // nothing.
                                    if (clickCallBack != null) {
                                        clickCallBack.onItemClick(index);
                                    }
                                }
                            });
                    builder.build().show();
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
