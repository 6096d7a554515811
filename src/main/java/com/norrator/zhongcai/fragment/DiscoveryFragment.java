/*
 * Lists the signed-in user's cases from the server and opens CaseInfoActivity for the tapped one.
 * getDataFromServer posts a "Case" query on a background thread; mHandler parses the reply into
 * Submitperson objects in caseList and matching OutlineEntry rows in listData, which
 * OutlineAdapter displays. The two lists share indices, so a tap at position i makes caseList[i]
 * the static CaseInfoActivity.curCaseDetail. onCreateView finds the views before building the
 * adapter, then checks login and loads data; onHiddenChanged repeats the check and load each time
 * the tab is shown. SetHistoryCase switches the title and restricts the query to closed cases.
 */
package com.norrator.zhongcai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norrator.zhongcai.R;
import com.norrator.zhongcai.activity.CaseInfoActivity;
import com.norrator.zhongcai.activity.MainActivity;
import com.norrator.zhongcai.adapter.OutlineAdapter;
import com.norrator.zhongcai.data.model.CaseDetail;
import com.norrator.zhongcai.data.model.RespondentInfoData;
import com.norrator.zhongcai.data.model.Submitperson;
import com.norrator.zhongcai.model.OutlineEntry;
import com.norrator.zhongcai.tool.SysTool;
import com.norrator.zhongcai.util.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 发现界面
 */
public class DiscoveryFragment extends BaseFragment {
    //查询界面没有登录时用
    boolean isLogin = false;
    /**
     * Tip shown in place of the list while no user is logged in.
     */
    private TextView tvTips;
    private List<OutlineEntry> listData; //案由列表数据
    private OutlineAdapter mAdapter; //案由列表适配器
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout; //下拉刷新控件
    /**
     * Parallel to listData; both are cleared and refilled together in mHandler, keeping index i of
     * one matched to index i of the other.
     */
    private ArrayList<Submitperson> caseList;
    private SysTool sysTool;
    /**
     * Null means no state filter; SetHistoryCase sets it, and every later request carries it.
     */
    private String casestate = null;

    public DiscoveryFragment() {
        mTitle = "查询";
    }

    public static DiscoveryFragment newInstance() {
        return new DiscoveryFragment();
    }

    /**
     * Takes effect on the next changeBarTitle and refresh, so it should be called before the view
     * is created or shown.
     */
    public void SetHistoryCase() {
        mTitle = "我的历史案件";
        casestate = "已结案";
    }

    //检查是否登录，没有登录显示相应提示
    private void CheckIsLogin() {
        // A non-null MainActivity.phone means logged in; visibility is switched only on the change
        // from logged out to logged in, because while isLogin is true the list is already showing.
        if (MainActivity.phone != null) { //已登录
            if (!isLogin) {
                //发生切换，已登录显示列表，未登录显示提示
                tvTips.setVisibility(View.GONE);
                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
            }
            isLogin = true;
        } else { //未登录
            isLogin = false;
            tvTips.setVisibility(View.VISIBLE);
            mSwipeRefreshLayout.setVisibility(View.GONE);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.find_fragment_layout,null);
        tvTips = (TextView)view.findViewById(R.id.find_tips);
        sysTool = new SysTool(mActivity);

        changeBarTitle();
        //初始化案由列表
        InitRecyclerView(view);
        //初始化列表数据适配器
        InitRecyclerAdapter();
        //没有登录时隐藏列表内容，显示提示
        CheckIsLogin();
        //刷新数据
        setRefreshing(true);
        onPullRefresh();
        return view;
    }

    /**
     * Must run after InitRecyclerView, since it sets the adapter on mRecyclerView found there.
     */
    private void InitRecyclerAdapter() {
        caseList = new ArrayList<Submitperson>();
        listData = new ArrayList<OutlineEntry>();
        mAdapter = new OutlineAdapter(listData);
        //给案由列表设置点击响应函数
        mAdapter.setClickCallBack(new OutlineAdapter.ItemClickCallBack() {
            @Override
            public void onItemClick(int position) {
                //点击第position个Item，position为定义的案由列表下标
                if (position < caseList.size()) {
                    CaseInfoActivity.curCaseDetail = caseList.get(position);
                }
                Intent intent = new Intent(mActivity, CaseInfoActivity.class);
                startActivity(intent);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    private void InitRecyclerView(View view) {
        //初始化案由列表
        mRecyclerView = (RecyclerView)view.findViewById(R.id.outline_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        //初始化下拉刷新控件
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        // A pull gesture reloads the list through the same path as the first load.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                setRefreshing(true);
                onPullRefresh();
            }
        });
    }

    private void setRefreshing(boolean refreshing) {
        // Guards calls made before InitRecyclerView has found the layout.
        if (mSwipeRefreshLayout == null) return;
        mSwipeRefreshLayout.setRefreshing(refreshing);
    }

    private void onPullRefresh() {
        getDataFromServer();
    }

    private void getDataFromServer() {
        new Thread() {
            public void run() {
                // For history cases the query reads operType=1&idcard=<idcard>&casestate=已结案;
                // without SetHistoryCase the casestate part is left off.
                String param = "operType=1";
                param += "&idcard=" + MainActivity.idcard;
                if (casestate != null) {
                    param += "&casestate=" + casestate;
                }
                String url = sysTool.getHttpUrl("Case", param);
                String jsonStr = sysTool.httpPostResponse(url, null);
                // A null reply, or one containing "error" anywhere, maps to -1; anything else,
                // even an empty string, is treated as success and handed to the parser.
                int code = (jsonStr == null || jsonStr.contains("error")) ? -1 : 1;
                Message msg = mHandler.obtainMessage(code);
                msg.obj = jsonStr;
                mHandler.sendMessage(msg);
            }
        }.start();
    }

    //定义Handler对象
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Cleared before the result is checked, so a failed request leaves the list empty
            // rather than stale.
            caseList.clear();
            listData.clear();
            if (msg.what > 0) { // HTTP请求数据成功
                String jsonStr = (String)msg.obj;
                jsonStr = sysTool.getStringUTF8(jsonStr);
                try {
                    JSONArray jsonArray = new JSONArray(jsonStr);
                    // Each element is decoded separately with Gson into a Submitperson, and one
                    // summary row is built from it at the same index.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String jsonstr = jsonArray.getString(i);
                        Gson gson = new Gson();
                        Submitperson subperson = gson.fromJson(jsonstr, Submitperson.class);
                        caseList.add(subperson);
                        OutlineEntry entry = new OutlineEntry();
                        entry.cell_position = i; // entry.cell_position是自定义的案由列表item下标
                        entry.type_state = Utils.getCaseState(subperson.getCasestate(), subperson.getApproval());
                        entry.appDate = subperson.getDatetime();
                        entry.person = subperson.getPersonInfo().getApplicantdata().getName();
                        List<RespondentInfoData> companylist = subperson.getCompanyList();
                        // Only the first respondent is shown, with "..." if there are more:
                        // companies A and B give "A..."; an empty list gives the placeholder text.
                        if (companylist.size() > 0) {
                            entry.company = companylist.get(0).getCompany();
                            if (companylist.size() > 1) {
                                entry.company += "...";
                            }
                        } else {
                            entry.company = "公司信息未找到";
                        }
                        List<CaseDetail> caseDetailslist = subperson.getCaseDataList();
                        // The first case reason is shown the same way, with "..." when there are
                        // several.
                        if (caseDetailslist.size() > 0) {
                            entry.reason = caseDetailslist.get(0).getCasename();
                            if (caseDetailslist.size() > 1) {
                                entry.reason += "...";
                            }
                        } else {
                            entry.reason = "案由信息未找到";
                        }
                        listData.add(entry);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Runs on success and failure alike, so the spinner always stops and the adapter
            // redraws the current lists.
            mAdapter.notifyDataSetChanged();
            setRefreshing(false);
            return false;
        }
    });

    //切换隐藏和显示时调用
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Login state can change while the tab is hidden, so the title, visibility and the list
        // are checked again each time it is shown.
        if (!hidden) { // hidden==false说明显示此tab，显示时切换标题和显示状态
            changeBarTitle();
            CheckIsLogin();
            setRefreshing(true);
            onPullRefresh();
        }
    }

    /**
     * Builds two sample cases into caseList and returns their rows without touching listData; a
     * caller must hand the returned list to the adapter itself.
     */
    public List<OutlineEntry> mockData() {
        caseList.clear();
        List<OutlineEntry> list = new ArrayList<OutlineEntry>();
        // Outline fake data...
        String strcasecode = "津北辰【2020】002号";
        String createtime = "2020年1月20日";
        Submitperson subperson = new Submitperson();
        subperson.setCasecode(strcasecode);
        subperson.setCasestate("已提交");
        subperson.setApproval("通过");
        subperson.setDatetime(createtime);
        subperson.getPersonInfo().getApplicantdata().setName("张三");
        List<RespondentInfoData> companylist = subperson.getCompanyList();
        RespondentInfoData respondentData = new RespondentInfoData();
        respondentData.setCompany("样例商贸集团");
        companylist.add(respondentData);
        List<CaseDetail> caseDetailslist = subperson.getCaseDataList();
        CaseDetail caseData = new CaseDetail();
        String casename = "确认劳动关系";
        String casedetail = "要求确认双方自X年X月X日至X年X月X日期间存在劳动关系。";
        caseData.setCasename(casename);
        caseData.setDetail(casedetail);
        caseDetailslist.add(caseData);
        caseList.add(subperson);

        strcasecode = "津北辰【2020】003号";
        createtime = "2020年3月10日";
        subperson = new Submitperson();
        subperson.setCasecode(strcasecode);
        subperson.setCasestate("已提交");
        subperson.setApproval("驳回");
        subperson.setDatetime(createtime);
        subperson.getPersonInfo().getApplicantdata().setName("李四");
        companylist = subperson.getCompanyList();
        respondentData = new RespondentInfoData();
        respondentData.setCompany("样例商贸集团");
        companylist.add(respondentData);
        caseDetailslist = subperson.getCaseDataList();
        caseData = new CaseDetail();
        casename = "确认劳动关系";
        casedetail = "要求确认双方自X年X月X日至X年X月X日期间存在劳动关系。";
        caseData.setCasename(casename);
        caseData.setDetail(casedetail);
        caseDetailslist.add(caseData);
        caseList.add(subperson);

        // Rows are numbered by their caseList index, and each sample case has exactly one
        // respondent and one case detail, so index 0 is read directly.
        for (int i = 0 ; i < caseList.size() ; i++) {
            Submitperson sp = caseList.get(i);
            OutlineEntry entry = new OutlineEntry();
            entry.cell_position = i;
            entry.type_state = Utils.getCaseState(sp.getCasestate(), sp.getApproval());
            entry.appDate = sp.getDatetime();
            entry.person = sp.getPersonInfo().getApplicantdata().getName();
            entry.company = sp.getCompanyList().get(0).getCompany(); // 根据单公司处理
            entry.reason = sp.getCaseDataList().get(0).getCasename(); // 根据单案由处理
            list.add(entry);
        }
        return list;
    }
}
