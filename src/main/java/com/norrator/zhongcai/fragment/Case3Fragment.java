/*
 * Lets the user tick reasons from the shared CaseActivity.listReasons list, then collects the
 * filled-in case details for submission. Each checkbox click posts a message to mHandler. The
 * handler adds or removes that reason's title in CaseActivity.titles and its blocks in two
 * MFlowLayout containers: one for request content, one for facts and reasons. clickNextPage reads
 * those blocks back and pairs content entry i with title i and reason entry i+1, taking the common
 * section from reason entry 0. It stores the result on CaseActivity.submitperson and moves to
 * WelActivity.case4Fragment, using the transaction begun when the view was created.
 */
package com.norrator.zhongcai.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.norrator.zhongcai.R;
import com.norrator.zhongcai.activity.ApplyBaseActivity;
import com.norrator.zhongcai.activity.WelActivity;
import com.norrator.zhongcai.data.model.CaseDetail;
import com.norrator.zhongcai.data.model.Reason;
import com.norrator.zhongcai.tool.MFlowLayout;
import com.norrator.zhongcai.ui.login.CaseActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Case3Fragment extends BaseFragment {

    /**
     * Begun once per onCreateView and consumed by clickNextPage, which sets it to null after
     * committing.
     */
    private FragmentTransaction ftransaction;
    private ListView lvReasons;
    private MyAdapter myAdapter;
    /**
     * The same list object as CaseActivity.listReasons, so the checked flags set here stay on that
     * shared list.
     */
    private ArrayList<Reason> listReasons;

    private LinearLayout layContent = null;
    private LinearLayout layReason = null;
    /**
     * Holds one content entry per checked reason, in the order the reasons were checked.
     */
    private MFlowLayout mContentLayout = null;
    /**
     * Holds the common section at entry 0, followed by one entry per checked reason, kept parallel
     * to mContentLayout.
     */
    private MFlowLayout mReasonLayout = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.act_case_3, null, false);
        HideKeyboard();
        initConfig();
        initView(view);

        return view;
    }

    // 初始化参数
    private void initConfig() {
        // The transaction is only begun here; clickNextPage commits it later.
        ftransaction = mActivity.getSupportFragmentManager().beginTransaction();
        listReasons = CaseActivity.listReasons;
    }

    // 初始化控件
    private void initView(View view) {
        lvReasons = (ListView) view.findViewById(R.id.list3);

        // 内容布局
        if (layContent != null) {
            // When the view is rebuilt on the same fragment instance, the containers from the
            // previous view are emptied before the fields point at the new ones.
            layContent.removeAllViews();
            layReason.removeAllViews();
        }
        layContent = (LinearLayout) view.findViewById(R.id.layContent);
        layReason = (LinearLayout) view.findViewById(R.id.layReason);

        myAdapter = new MyAdapter(mActivity);
        lvReasons.setAdapter(myAdapter);

        // A null CaseActivity.titles marks a fresh start, so the titles list and both flow layouts
        // are created anew; otherwise the existing flow layouts are kept and given the newly
        // inflated containers through resumeViewsLayout.
        if (CaseActivity.titles == null) {
            CaseActivity.titles = new ArrayList<String>();
            mContentLayout = new MFlowLayout(getActivity());
            mReasonLayout = new MFlowLayout(getActivity());
        } else {
            mContentLayout.resumeViewsLayout(layContent);
            mReasonLayout.resumeViewsLayout(layReason);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this page, including back navigation from the next page, so the
        // activity's current page and title are reset each time.
        ApplyBaseActivity baseActivity = (ApplyBaseActivity) mActivity;
        baseActivity.curShowFrm = this;
        baseActivity.setTitle("案由详情");
    }

    @Override
    public void clickNextPage() {
        // A second tap before the next page shows finds this page's transaction used up.
        if (ftransaction == null) return;
        // 标题与内容
        ArrayList<Object> contentDatas = mContentLayout.getDatas();
        // 申请理由和事实
        ArrayList<Object> reasonDatas = mReasonLayout.getDatas();

        // A null from either layout counts as no reason selected.
        if (contentDatas != null && reasonDatas != null) {
            // The reason layout must hold one more entry than the content layout. Entry 0 is
            // the common section and entry index+1 pairs with content entry index. For example, 2
            // checked reasons need 3 reason entries.
            if (contentDatas.size() + 1 != reasonDatas.size()) {
                Toast.makeText(getActivity(), "请求描述与事实理由不成对", Toast.LENGTH_LONG).show();
                return;
            }
        } else {
            Toast.makeText(getActivity(), "请选择相应案由", Toast.LENGTH_LONG).show();
            return;
        }

        // With no reason checked, contentDatas is empty and reasonDatas holds only the common
        // entry, so the size check passes, the loop is skipped and the empty list falls through to
        // the final toast.
        int size = contentDatas.size();
        List<CaseDetail> caseDataList = new ArrayList<>();

        for (int index = 0; index < size; index++) {
            ArrayList<Object> dataList = (ArrayList<Object>) contentDatas.get(index);
            CaseDetail CD = new CaseDetail();
            // Relies on CaseActivity.titles staying index-aligned with the content entries, which
            // the handler keeps by adding to and removing from both together.
            CD.setCasename(CaseActivity.titles.get(index));

            String text = "";
            Iterator<Object> iterator = dataList.iterator();
            while (iterator.hasNext()) {
                MFlowLayout item = (MFlowLayout) iterator.next();
                String tag = item.getContent();
                View view = item.getView();

                String text1 = "";
                // A non-null content marks a fixed text item, and a null one marks an EditText the
                // user fills in. An empty EditText becomes the marker NULL so the contains check
                // below rejects the whole entry; for example, fixed text "A" plus an empty field
                // gives "ANULL".
                if (tag != null) {
                    text1 = ((TextView) view).getText().toString().trim();
                } else {
                    text1 = ((EditText) view).getText().toString().trim();
                    if (text1.equals("")) {
                        text1 = "NULL";
                    }
                }
                text += text1;
            }

            // Empty means the entry had no item with any text at all.
            if (text.equals("")) {
                Toast.makeText(getActivity(), "请选择相应案由", Toast.LENGTH_LONG).show();
                return;
            } else {
                if (!text.contains("NULL")) {
                    CD.setDetail(text);
                } else {
                    Toast.makeText(getActivity(), "案由信息请填写完整", Toast.LENGTH_LONG).show();
                    return;
                }
            }

            // 理由和事实
            ArrayList<Object> dataList1 = (ArrayList<Object>) reasonDatas.get(index + 1);
            // Reason entry index+1 is read because entry 0 is the common section, handled after
            // the loop; its text is built with the same NULL marker rule as the content above.
            String reason = "";
            Iterator<Object> iterator1 = dataList1.iterator();
            while (iterator1.hasNext()) {
                MFlowLayout item = (MFlowLayout) iterator1.next();

                String tag = item.getContent();
                View view = item.getView();

                String text1 = "";
                if (tag != null) {
                    text1 = ((TextView) view).getText().toString().trim();
                } else {
                    text1 = ((EditText) view).getText().toString().trim();
                    if (text1.equals("")) {
                        text1 = "NULL";
                    }
                }
                reason += text1;
            }

            if (reason.equals("")) {
                Toast.makeText(getActivity(), "请选择相应事实理由", Toast.LENGTH_LONG).show();
                return;
            } else {
                if (!reason.contains("NULL")) {
                    CD.setFactReasons(reason);
                } else {
                    Toast.makeText(getActivity(), "事实和理由请填写完整", Toast.LENGTH_LONG).show();
                    return;
                }
            }

            // A CaseDetail is added only after both its detail and its fact-reason strings pass;
            // any failure returns before anything is stored on submitperson.
            caseDataList.add(CD);
        }

        if (caseDataList.size() > 0) {
            // 公共部分
            String commonReason = "";

            // 获取公共部分的控件
            ArrayList<Object> commonDatas = (ArrayList<Object>) reasonDatas.get(0);

            // Only EditText items (null content) count for the common section, and fixed labels
            // are skipped. Values are joined with "|": inputs "x" and "y" give "x|y", while an
            // empty second input gives "x|NULL" and is refused.
            Iterator<Object> iteratorcomm = commonDatas.iterator();
            while (iteratorcomm.hasNext()) {
                MFlowLayout item = (MFlowLayout) iteratorcomm.next();
                String tag = item.getContent();
                View view = item.getView();

                String text1 = "";
                if (tag != null) {
                } else {
                    text1 = ((EditText) view).getText().toString().trim();
                    if (text1.equals("")) {
                        text1 = "NULL";
                    }
                    if (!commonReason.equals("")) {
                        commonReason += "|";
                    }
                    commonReason += text1;
                }
            }

            if (commonReason.equals("")||commonReason.contains("NULL")) {
                Toast.makeText(getActivity(), "请填写公共部分的内容", Toast.LENGTH_LONG).show();
                return;
            }

            // submitperson is written only after every check has passed.
            CaseActivity.submitperson.setCommonReason(commonReason);
            CaseActivity.submitperson.setCaseDataList(caseDataList);

            ftransaction.setCustomAnimations(R.anim.cu_push_down_in,
                    R.anim.cu_push_up_out);
            // The next page is the shared instance held on WelActivity, not a newly created
            // fragment.
            ftransaction.replace(R.id.apply_container, WelActivity.case4Fragment);
            // Pushing under the name case3 lets the back button return to this page.
            ftransaction.addToBackStack("case3");
            ftransaction.commitAllowingStateLoss();
            ftransaction = null;
        } else {
            Toast.makeText(getActivity(), "请选择相应案由", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows one checkbox per entry in listReasons, numbered from 1.
     */
    class MyAdapter extends BaseAdapter {
        private Context context;
        private int size;

        public MyAdapter(Context context) {
            this.context = context;
            // getCount reports this size captured at construction, not the list's current size.
            size = listReasons.size();
        }

        @Override
        public int getCount() {
            return size;
        }

        @Override
        public Object getItem(int position) {
            return listReasons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Rows are inflated only when no recycled view is offered; a recycled row reuses
                // the ViewHolder stored in its tag.
                convertView = LayoutInflater.from(context).inflate(R.layout.act_item_3, null);
                holder = new ViewHolder();
                holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
                holder.tvContent = (TextView) convertView.findViewById(R.id.content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Reason detail = listReasons.get(position);
            // For example, position 0 with title T shows "1.T".
            holder.cb.setText((position + 1) + "." + detail.getTitle());

            // The checked state is set on every bind because a recycled row still carries the
            // previous row's state.
            if (detail.isChecked()) {
                holder.cb.setChecked(true);
            } else {
                holder.cb.setChecked(false);
            }

            // A new listener is set on every bind so the captured position matches the row now
            // shown.
            holder.cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggle the model flag and let notifyDataSetChanged redraw the checkbox.
                    // Unchecking sends what=1, which takes the reason's blocks away again.
                    if (listReasons.get(position).isChecked()) {
                        listReasons.get(position).setChecked(false);
                        Message msg = mHandler.obtainMessage(1);
                        msg.obj = position;
                        mHandler.sendMessage(msg);
                    } else {
                        listReasons.get(position).setChecked(true);
                        Message msg = mHandler.obtainMessage(0);
                        msg.obj = position;
                        mHandler.sendMessage(msg);
                    }

                    MyAdapter.this.notifyDataSetChanged();

                }
            });

            return convertView;
        }

        private class ViewHolder {
            CheckBox cb;
            TextView tvContent;
        }
    }

    /**
     * Runs on the looper of the thread that created the fragment, after the click returns. Case 0
     * appends the title, content and reason together, which keeps their indices aligned; case 1
     * removes the three together.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj is the boxed list position set by the click listener.
            int position = (int) msg.obj;
            String title = listReasons.get(position).getTitle();
            String content = listReasons.get(position).getContent();
            String reason = listReasons.get(position).getReason();
            switch (msg.what) {
                case 0:
                    CaseActivity.titles.add(title);
                    mContentLayout.addContentLayout(title, "\t\t" + content, layContent);
                    mReasonLayout.addReasonLayout(title, "\t\t" + reason, layReason);
                    break;
                case 1:
                    // Removal is by value, so it drops the first title equal to this one.
                    CaseActivity.titles.remove(title);
                    mContentLayout.delLayoutByTitle(title, layContent);
                    mReasonLayout.delLayoutByTitle(title, layReason);
                    break;
                default:
                    break;
            }
        }
    };
}
