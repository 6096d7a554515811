/*
 * Builds the page where the user enters one or more respondent companies, kept as a list of
 * RespondentInfoData shared with CaseActivity.submitperson and shown as expandable rows in a
 * RecyclerView. Edits reach the list only through each row's focus listener, which copies a
 * field's text into its entry when the field loses focus; cur_index and cur_et track the entry and
 * field last focused. Before adding an entry, switching rows, collapsing a row or leaving the
 * page, checkCompanyInfo saves the focused field and then requires all seven fields to be filled.
 * A row's query button opens CompanyWebActivity, and onActivityResult fills four fields of the
 * current entry from the reply.
 */
package com.norrator.zhongcai.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrator.zhongcai.R;
import com.norrator.zhongcai.activity.ApplyBaseActivity;
import com.norrator.zhongcai.activity.CompanyWebActivity;
import com.norrator.zhongcai.activity.WelActivity;
import com.norrator.zhongcai.data.model.RespondentInfoData;
import com.norrator.zhongcai.ui.login.CaseActivity;
import com.tju.smiledialog.SmileDialogBuilder;

import java.util.List;

/* 填写被申请人的公司信息 */

public class Case2Fragment extends BaseFragment {

    private TextView btn_add;
    private RecyclerView mRecyclerView;
    /**
     * Created once per view in initConfig and set to null after its single commit, so the page can
     * move forward only once per view creation.
     */
    private FragmentTransaction ftransaction;

    /**
     * Position of the entry whose field last gained focus or whose query button was pressed; next,
     * add, show and the query result all act on this entry.
     */
    private int cur_index = 0;
    /**
     * The field that currently holds focus, if any; saveFocusedField clears its focus to flush its
     * text and then resets this to null.
     */
    private View cur_et;

    /**
     * The same list object that is stored back into CaseActivity.submitperson after each change.
     */
    private List<RespondentInfoData> listCompanys;
    private MyAdapter myAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.act_case_2, null, false);

        HideKeyboard();
        listCompanys = loadData();
        // This fragment is shared by every application (WelActivity), so the entry last edited is
        // reset with the page.
        cur_index = 0;

        // The order matters: initData sets the adapter on mRecyclerView and a listener on btn_add,
        // and both views are looked up in initView.
        initConfig();
        initView(view);
        initData();

        return view;
    }

    private void initView(View view) {
        btn_add = (TextView) view.findViewById(R.id.btn_add);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycle_company);

        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        manager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
    }

    private void initConfig() {
        ftransaction = mActivity.getSupportFragmentManager().beginTransaction();
    }

    /**
     * Returns the stored company list, adding one blank entry when it is empty so the page always
     * opens with a row to fill in.
     */
    private List<RespondentInfoData> loadData() {
        List<RespondentInfoData> listData = CaseActivity.submitperson.getCompanyList();
        if (listData.size() == 0) {
            listData.add(new RespondentInfoData());
            CaseActivity.submitperson.setCompanyList(listData);
        }
        return listData;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast requires the host activity to be an ApplyBaseActivity.
        ApplyBaseActivity baseActivity = (ApplyBaseActivity)mActivity;
        baseActivity.curShowFrm = this;
        baseActivity.setTitle("被申请人信息");
    }

    @Override
    public void clickNextPage() {
        // A second tap before the next page shows finds this page's transaction used up.
        if (ftransaction == null) return;
        // The entry last edited is checked first, and the page stays put with the
        // incomplete-information dialog if it fails.
        int localIndex = cur_index;
        RespondentInfoData dataInfo = checkCompanyInfo(localIndex);
        if (dataInfo == null) {
            new SmileDialogBuilder(mActivity)
                    .hideIcon(true)
                    .setTitleText("请检查信息是否填写完整")
                    .setContentText("")
                    .setCancelable(false)
                    .setConformButton("确定").build().show();
            return;
        }

        // Only the entry last focused and the last entry are checked here; for example, with three
        // entries and cur_index 0, the checks cover indexes 0 and 2.
        localIndex = listCompanys.size() - 1;
        // When the last entry is the one already checked, the earlier result is reused. This
        // avoids a second saveFocusedField call, which would find nothing left to flush.
        dataInfo = cur_index != localIndex ? checkCompanyInfo(localIndex) : dataInfo;
        if (dataInfo == null) {
            new SmileDialogBuilder(mActivity)
                    .hideIcon(true)
                    .setTitleText("请检查信息是否填写完整")
                    .setContentText("")
                    .setCancelable(false)
                    .setConformButton("确定").build().show();
            return;
        }

        // Stores the list back before moving on, so the next page reads the validated entries.
        CaseActivity.submitperson.setCompanyList(listCompanys);

        // curPage is a static counter on ApplyBaseActivity, advanced once for each forward move.
        ApplyBaseActivity.curPage += 1;
        ftransaction.setCustomAnimations(R.anim.cu_push_down_in, R.anim.cu_push_up_out);
        ftransaction.replace(R.id.apply_container, WelActivity.caseShowFragment);
        // Naming the back-stack entry "case2" lets the Back key return to this page.
        ftransaction.addToBackStack("case2");
        // commitAllowingStateLoss lets the commit run even after the activity has saved its state,
        // at the cost of losing this step if that state is restored.
        ftransaction.commitAllowingStateLoss();
        ftransaction = null;
    }

    /**
     * Clearing focus fires the focus listener, which copies the focused field's text into its
     * entry. Without this, the field still being typed in would not be saved.
     */
    private void saveFocusedField() {
        if (cur_et != null) {
            cur_et.clearFocus();
            cur_et = null;
        }
    }

    /**
     * Returns the entry at index when all seven fields are non-null and non-empty, and null
     * otherwise. A field holding only spaces counts as filled.
     */
    private RespondentInfoData checkCompanyInfo(int index) {
        // The field still being typed in is saved first, or the check below would miss it.
        saveFocusedField();

        RespondentInfoData data = listCompanys.get(index);
        String unitName = data.getCompany();
        String unitBoss = data.getRepresentative();
        String unitState = data.getManagementState();
        String unitAddr1 = data.getComAddress();
        String unitAddr2 = data.getComSendAddress();
        String unitContact = data.getCompanyContact();
        String unitPhone = data.getCompanyPhone();

        // A single missing field rejects the entry; for example, a company with every field set
        // but an empty phone returns null.
        if (unitName == null || unitName.equals("") ||
                unitBoss == null || unitBoss.equals("") ||
                unitState == null || unitState.equals("") ||
                unitAddr1 == null || unitAddr1.equals("") ||
                unitAddr2 == null || unitAddr2.equals("") ||
                unitContact == null || unitContact.equals("") ||
                unitPhone == null || unitPhone.equals("")) {
            data = null;
        }

        return data;
    }

    /**
     * Appends a blank entry, stores the list, and rebinds every row so the collapsed state of the
     * previous entry shows.
     */
    private void addCompany() {
        RespondentInfoData newData = new RespondentInfoData();
        listCompanys.add(newData);
        CaseActivity.submitperson.setCompanyList(listCompanys);
        myAdapter.notifyDataSetChanged();
    }

    /**
     * The add button only appends a new entry when the entry last edited is complete.
     */
    private void initData() {
        myAdapter = new MyAdapter(mActivity);
        mRecyclerView.setAdapter(myAdapter);

        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RespondentInfoData data = checkCompanyInfo(cur_index);
                if (data == null) {
                    new SmileDialogBuilder(mActivity)
                            .hideIcon(true)
                            .setTitleText("请检查信息是否填写完整")
                            .setContentText("")
                            .setCancelable(false)
                            .setConformButton("确定").build().show();
                } else {
                    // Collapses the completed entry before the new blank one is added below it.
                    data.isShow = false;
                    addCompany();
                }
            }
        });
    }

    /*
     * 功能：
     *     接收结果：查询单位信息，
     * 参数：
     *     intent: 含有 companyInfo 的返回数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 对返回数据判断
        if (data != null){
            // The reply is expected as "|"-separated parts: company name, representative,
            // management state and address.
            String searchRes = data.getStringExtra("companyInfo");
            if (searchRes != null) {
                // The pipe is escaped because split takes a regular expression.
                String[] resArr = searchRes.split("\\|");
                // Replies with three or fewer parts are ignored, and parts after the fourth are
                // unused. For example, "A|B|C|D" sets the name to A, the representative to B, the
                // state to C and both addresses to D, leaving contact and phone as they were.
                if (resArr.length > 3) {
                    // The reply goes to the entry at cur_index, which the query button set before
                    // starting the search. Any returned intent carrying companyInfo is handled
                    // here, whatever its request or result code.
                    RespondentInfoData currData = listCompanys.get(cur_index);
                    // 只自动填充4个字段：单位名称、法定代表人、经营状态，注册地址（单位地址）
                    currData.setCompany(resArr[0]);
                    currData.setRepresentative(resArr[1]);
                    currData.setManagementState(resArr[2]);
                    String address = resArr[3];
                    currData.setComAddress(address);
                    currData.setComSendAddress(address);

                    // Rebinding all rows copies the new values into the visible fields.
                    myAdapter.notifyDataSetChanged();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private View findView(int pos, ListView listView) {
        int visiblePos = listView.getFirstVisiblePosition();
        int lastPos = listView.getChildCount() + visiblePos - 1;
        if (pos >= visiblePos && pos <= lastPos) {
            return listView.getChildAt(pos - visiblePos);
        }
        return listView.getAdapter().getView(pos, null, listView);
    }

    /**
     * Binds each entry of listCompanys to one item view, reading the list directly, so the item
     * count always matches the list size.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        private Context context;

        public MyAdapter(Context context) {
            this.context = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View mItemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.act_item_2, viewGroup, false);
            return new ViewHolder(mItemView);
        }

        @Override
        public int getItemCount() {
            return listCompanys.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int position) {
            // index is refreshed on every bind, so after a removal and notifyDataSetChanged the
            // holder's listeners act on the shifted positions.
            viewHolder.index = position; // 条目位置
              // A holder marked not recyclable is never handed to another position from the
              // recycle pool.
              viewHolder.setIsRecyclable(false);

            RespondentInfoData data = listCompanys.get(position);
            viewHolder.unitname.setText(data.getCompany());
            viewHolder.unitboss.setText(data.getRepresentative());
            viewHolder.unitstate.setText(data.getManagementState());
            viewHolder.unitaddress1.setText(data.getComAddress());
            viewHolder.unitaddress2.setText(data.getComSendAddress());
            viewHolder.unitcontactperson.setText(data.getCompanyContact());
            viewHolder.deptphone.setText(data.getCompanyPhone());

            // Rows whose isShow flag is false are drawn collapsed, with the company name as title.
            viewHolder.updateShowUI(data.isShow, data.getCompany());
        }

        /**
         * Holds one row's views and listeners. Every listener reads index, so it must be set by
         * onBindViewHolder before any callback fires.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
                private int index = -1;
                private TextView cell_title;
                private LinearLayout lay_detail;
                private LinearLayout lay_header;
                private Button btn_query;
                private Button btn_show;
                private EditText unitname;
                private EditText unitboss;
                private EditText unitstate;
                private EditText unitaddress1;
                private EditText unitaddress2;
                private EditText unitcontactperson;
                private EditText deptphone;

                /**
                 * One listener is shared by all seven fields, and the field is identified by
                 * comparing the view with each holder field.
                 */
                View.OnFocusChangeListener listener = new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        if (hasFocus) {
                            // Gaining focus records the row and field, so later checks and the
                            // query result target this entry.
                            cur_index = index;
                            cur_et  = view;
                        } else {
                            RespondentInfoData data = listCompanys.get(index);
                            if (view == unitname) {
                                String company = unitname.getText().toString();
                                // An empty company name is not written back, so the cleared field
                                // left by the query button keeps the previous name until the
                                // search result replaces it.
                                if (!"".equals(company)) {
                                    data.setCompany(company);
                                }
                            } else if (view == unitboss) {
                                data.setRepresentative(unitboss.getText().toString());
                            } else if (view == unitaddress1) {
                                data.setComAddress(unitaddress1.getText().toString());
                            } else if (view == unitaddress2) {
                                data.setComSendAddress(unitaddress2.getText().toString());
                            } else if (view == unitstate) {
                                data.setManagementState(unitstate.getText().toString());
                            } else if (view == unitcontactperson) {
                                data.setCompanyContact(unitcontactperson.getText().toString());
                            } else {
                                data.setCompanyPhone(deptphone.getText().toString());
                            }
                        }
                    }
                };

                public ViewHolder(View parent) {
                    super(parent);
                    // A tap on the entry offers to delete it.
                    parent.setOnClickListener(this);

                    cell_title = (TextView) parent.findViewById(R.id.cell_title);
                    lay_detail = (LinearLayout) parent.findViewById(R.id.lay_detail);
                    lay_header = (LinearLayout) parent.findViewById(R.id.lay_header);

                    unitname = (EditText) parent.findViewById(R.id.com_name_content);
                    unitname.setOnFocusChangeListener(listener);

                    unitboss = (EditText) parent.findViewById(R.id.com_represent_content);
                    unitboss.setOnFocusChangeListener(listener);

                    unitaddress1 = (EditText) parent.findViewById(R.id.com_addr_content);
                    unitaddress1.setOnFocusChangeListener(listener);

                    unitaddress2 = (EditText) parent.findViewById(R.id.com_runaddr_content);
                    unitaddress2.setOnFocusChangeListener(listener);

                    unitstate = (EditText) parent.findViewById(R.id.com_runstate_content);
                    unitstate.setOnFocusChangeListener(listener);

                    unitcontactperson = (EditText) parent.findViewById(R.id.com_contact_content);
                    unitcontactperson.setOnFocusChangeListener(listener);

                    deptphone = (EditText) parent.findViewById(R.id.com_phone_content);
                    deptphone.setOnFocusChangeListener(listener);

                    btn_query = (Button) parent.findViewById(R.id.btn_query);
                    // The query button clears the name, focuses it and opens the company search
                    // for this row.
                    btn_query.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Set before starting the search, so onActivityResult fills this row.
                            cur_index = index;

                            unitname.setText("");
                            unitname.requestFocus();

                            Intent intent = new Intent();
                            intent.setClass(context, CompanyWebActivity.class);
                            // The result arrives in onActivityResult, which acts on the
                            // companyInfo extra rather than on this request code.
                            startActivityForResult(intent, 8);
                        }
                    });

                    btn_show = (Button) parent.findViewById(R.id.btn_show);
                    btn_show.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A fresh entry stands in as a passing result when the tapped row is
                            // the one already being edited, so only a switch from another row
                            // checks that row.
                            RespondentInfoData data = new RespondentInfoData();
                            if (cur_index != index) { // 是切换到其他条目
                                data = checkCompanyInfo(cur_index);
                            }

                            if (data == null) {
                                new SmileDialogBuilder(mActivity)
                                        .hideIcon(true)
                                        .setTitleText("请检查信息是否填写完整")
                                        .setContentText("")
                                        .setCancelable(false)
                                        .setConformButton("确定").build().show();
                                return;
                            }

                            // The tapped row must itself be complete before it can be collapsed or
                            // expanded; for example, a new blank entry stays expanded until all
                            // seven fields are filled.
                            RespondentInfoData currData = checkCompanyInfo(index);
                            if (currData != null) {
                                currData.isShow = !currData.isShow;

                                updateShowUI(currData.isShow, currData.getCompany());
                            } else {
                                new SmileDialogBuilder(mActivity)
                                        .hideIcon(true)
                                        .setTitleText("请检查信息是否填写完整")
                                        .setContentText("")
                                        .setCancelable(false)
                                        .setConformButton("确定").build().show();
                            }
                        }
                    });
                }

                /**
                 * Expanded rows show the details and the query button under a white header with an
                 * empty title. Collapsed rows hide them and show the company name on a grey
                 * header.
                 */
                private void updateShowUI(boolean isShow, String unitName) {
                    if (isShow) {
                        cell_title.setText("");
                        lay_detail.setVisibility(View.VISIBLE);
                        btn_query.setVisibility(View.VISIBLE);

                        btn_show.setBackgroundResource(R.drawable.ic_case_hide);
                        lay_header.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    } else {
                        cell_title.setText(unitName);
                        lay_detail.setVisibility(View.GONE);
                        btn_query.setVisibility(View.GONE);

                        btn_show.setBackgroundResource(R.drawable.ic_case_show);
                        lay_header.setBackgroundColor(Color.parseColor("#EEEEEE"));
                    }
                }

                /**
                 * Offers removal of this row's entry. The dialog has only a delete button, so
                 * dismissing it leaves the list unchanged.
                 */
                @Override
                public void onClick(View view) {
                        RespondentInfoData data = listCompanys.get(index);
                        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                        builder.setTitle("公司: " + data.getCompany() + " 信息");
                        builder.setMessage("请选择操作？");

                        // 追加事件
                        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Saved before the removal shifts the indexes.
                                saveFocusedField();
                                // Removal uses the holder's index from its last bind, then the
                                // list is stored back and every row is rebound.
                                listCompanys.remove(index);
                                // The entry last edited may be the one removed or shifted down.
                                cur_index = 0;
                                CaseActivity.submitperson.setCompanyList(listCompanys);
                                myAdapter.notifyDataSetChanged();
                            }
                        });
                        // 创建对话框
                        builder.create();
                        // 显示
                        builder.show();
                }
        }
    }
}
