/*
 * Shows a checklist of the reasons that were not yet checked in CaseActivity.listReasons. The
 * checklist is built from a deep copy, so removing rows never touches the shared list. Ticking a
 * row flips the entry in the copy. It then sets the same state on the first shared entry with the
 * same title, so the caller sees the choice even though this screen edits its own copy. Both
 * buttons end the screen with RESULT_OK and an isClear extra: true after the reset dialog is
 * confirmed, false from the confirm button.
 */
package com.norrator.zhongcai.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.norrator.zhongcai.R;
import com.norrator.zhongcai.data.model.Reason;
import com.norrator.zhongcai.ui.login.CaseActivity;
import com.norrator.zhongcai.util.Utils;
import com.tju.smiledialog.SmileDialogBuilder;
import com.tju.smiledialog.interfac.OnConformClickListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class CaseSelectActivity extends BaseActivity {
    private MyAdapter myAdapter;
    /**
     * The copy of the shared reasons, minus those already checked when the screen opened; the
     * adapter's row positions index into this list.
     */
    private ArrayList<Reason> listReasons;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_case_select);
        initView();
    }

    private void initView() {
        initBackBtn();
        // Starts as an empty list so that, if the deep copy throws, the loop below runs over an
        // empty list instead of null and the screen shows no rows.
        listReasons = new ArrayList<>();
        try {// 深复制
            listReasons = (ArrayList<Reason>) Utils.deepCopy(CaseActivity.listReasons);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Drops the reasons that are already checked. For example, with four shared reasons and
        // only the second checked, three rows are shown, numbered 1 to 3. An Iterator is used
        // because removing inside a for-each loop over an ArrayList throws
        // ConcurrentModificationException.
        Iterator<Reason> it = listReasons.iterator();
        while (it.hasNext()) {
            Reason reason = it.next();
            if (reason.isChecked()) {
                it.remove();
            }
        }
        ListView list3 = findViewById(R.id.list3);
        myAdapter = new MyAdapter(this);
        list3.setAdapter(myAdapter);
        Button btnReset = findViewById(R.id.btn_reset);
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new SmileDialogBuilder(CaseSelectActivity.this)
                        .hideIcon(true)
                        .setTitleText("确定要重置吗？")
                        .setContentText("重置后之前填写的内容将丢失。")
                        .setCancelButton("取消")
                        .setConformButton("确认").setOnConformClickListener(new OnConformClickListener() {
                    @Override
                    public void onConformClicked() {
                        Intent data = new Intent();
                        data.putExtra("isClear", true);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }).build().show();
            }
        });
        Button btnConform = findViewById(R.id.btn_conform);
        btnConform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent data = new Intent();
                data.putExtra("isClear", false);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    class MyAdapter extends BaseAdapter {
        private Context context;
        /**
         * Row count taken once, when the adapter is built, which happens after the filtering in
         * initView.
         */
        private int size;

        public MyAdapter(Context context) {
            this.context = context;
            size = listReasons.size();
        }

        @Override
        public int getCount() {
            return size;
        }

        @Override
        public Object getItem(int i) {
            return listReasons.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.act_item_3, null);
                viewHolder = new ViewHolder();
                viewHolder.cb = convertView.findViewById(R.id.cb);
                viewHolder.tvContent = convertView.findViewById(R.id.content);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final Reason temp = listReasons.get(position);
            // Numbers follow the rows shown here, not the positions in the shared list.
            viewHolder.tvContent.setText((position + 1) + "." + temp.getTitle());
            if (temp.isChecked()) {
                viewHolder.cb.setChecked(true);
            } else {
                viewHolder.cb.setChecked(false);
            }
            // A new listener is set on every bind because a recycled view still carries the
            // listener for an earlier position; replacing it ties the click to this row's
            // position.
            viewHolder.cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Reason reason = listReasons.get(position);
                    reason.setChecked(!reason.isChecked());
                    String key = reason.getTitle();

                    //遍历原列表,同步同名条目的勾选状态
                    for (Reason temp : CaseActivity.listReasons) {
                        // Entries are matched by title and the loop stops at the first hit, so
                        // only the first shared entry with that title takes the new state.
                        if (key.equals(temp.getTitle())) {
                            temp.setChecked(reason.isChecked());
                            break;
                        }
                    }
                    // Redraws the rows so each checkbox shows the toggled state of the copy.
                    myAdapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        private class ViewHolder {
            CheckBox cb;
            TextView tvContent;
        }
    }
}
