/*
 * Drives the case-detail step of the application: the user picks case titles, fills in the
 * request-description and fact-and-reason text built for each title, and then moves on. Picked
 * titles live in the shared CaseActivity.titles list and drive the grid adapter. Each title's
 * editable pieces live in two MFlowLayout objects, one for content and one for reasons.
 * onActivityResult adds or clears titles after the selection screen returns. The adapter's click
 * callback removes one title, and updateUI then re-syncs the tips and the Next button.
 * clickNextPage walks both layouts' data maps, refuses incomplete input with a toast, and stores
 * the result on CaseActivity.submitperson before swapping in the next fragment.
 */
package com.norrator.zhongcai.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrator.zhongcai.R;
import com.norrator.zhongcai.activity.ApplyBaseActivity;
import com.norrator.zhongcai.activity.CaseSelectActivity;
import com.norrator.zhongcai.activity.WelActivity;
import com.norrator.zhongcai.adapter.CaseAdapter;
import com.norrator.zhongcai.data.model.CaseDetail;
import com.norrator.zhongcai.data.model.Reason;
import com.norrator.zhongcai.tool.MFlowLayout;
import com.norrator.zhongcai.ui.login.CaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CaseShowFragment extends BaseFragment{
	
	private TextView tv_case_info;
	private RecyclerView mRecyclerView;
	private CaseAdapter mAdapter;
	/**
	 * Begun once per view creation in initConfig and set to null once committed, so each created
	 * view can advance at most one time.
	 */
	private FragmentTransaction ftransaction;
	private Button btn_next;
	private LinearLayout layContent;
	private LinearLayout layReason;
	
	//用于保存复用的视图
	private MFlowLayout mContentLayout = null;
	private MFlowLayout mReasonLayout = null;

	private TextView tv_case_tips;

	private TextView tv_reason_tips;

	private TextView tv_content_tips;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// onCreateView steps must run in this order: initView creates CaseActivity.titles when it
		// is null before InitRecyclerAdapter hands that list to the adapter, and updateUI needs
		// the buttons and the adapter to exist.
		View view = inflater.inflate(R.layout.act_case_show, null ,false);
		HideKeyboard();
		this.initConfig();
		this.initView(view);
		this.InitRecyclerView(view);
		this.InitRecyclerAdapter();
		this.updateUI();
		
		return view;
	}

	private void initConfig(){
		ftransaction = mActivity.getSupportFragmentManager().beginTransaction();
	}
	
	private void initView(View view){
		tv_case_info = (TextView) view.findViewById(R.id.tv_case_info);
		tv_case_tips = (TextView) view.findViewById(R.id.tv_case_tips);
		tv_reason_tips = (TextView) view.findViewById(R.id.tv_reason_tips);
		tv_content_tips = (TextView) view.findViewById(R.id.tv_content_tips);

		// Empties the containers of the previous view before the fields are pointed at the new
		// view, so the flow-layout views can be placed into the new containers.
		if(layContent!=null){
			layContent.removeAllViews();
			layReason.removeAllViews();
		}
		layReason = (LinearLayout) view.findViewById(R.id.layReason);
		layContent = (LinearLayout) view.findViewById(R.id.layContent);

		// A null title list means a fresh start, so new flow layouts are made; otherwise the
		// existing layouts put their views back into the new containers.
		if(CaseActivity.titles==null){
			CaseActivity.titles = new ArrayList<String>();
			mContentLayout = new MFlowLayout(getActivity());
			mReasonLayout = new MFlowLayout(getActivity());
		}else{
			mContentLayout.resumeViewsLayout(layContent);
			mReasonLayout.resumeViewsLayout(layReason);
		}
		
		
		btn_next = (Button) view.findViewById(R.id.btn_next);
		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickNextPage();
			}
		});
		

		((Button) view.findViewById(R.id.btn_prev)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ApplyBaseActivity) mActivity).toPrev();
			}
		});
		

		
		((Button) view.findViewById(R.id.btn_select)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mActivity, CaseSelectActivity.class);
				// Request code 9 is not checked in onActivityResult; only the result code is.
				startActivityForResult(intent,9);
			}
		});
	}
	
	private void InitRecyclerView(View view){
		mRecyclerView = (RecyclerView) view.findViewById(R.id.case_recycler_view);
		
		// Shows the picked titles in two columns.
		GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 2);
		mRecyclerView.setLayoutManager(layoutManager);
	}
	
	private void InitRecyclerAdapter(){
		mAdapter = new CaseAdapter(mActivity, CaseActivity.titles);
		// Tapping a title removes it from the shared list and from both layouts, and unchecks the
		// first Reason with the same title so the selection screen no longer shows it as picked.
		mAdapter.setClickCallBack(new CaseAdapter.ItemClickCallBack(){
			@Override
			public void onItemClick(int position) {
				String title = CaseActivity.titles.get(position);
				CaseActivity.titles.remove(position);
				
				mContentLayout.delLayoutByTitle(title,layContent);
				mReasonLayout.delLayoutByTitle(title, layReason);
				mAdapter.notifyDataSetChanged();
				for (Reason reason : CaseActivity.listReasons) {
					if(title.equals(reason.getTitle())){
						reason.setChecked(false);
						break;
					}
				}
				updateUI();
			}
		});
		
		mRecyclerView.setAdapter(mAdapter);
	}
	
	private void updateUI(){
		// At least one title enables Next and shows the detail sections; with none, only the
		// pick-a-case tip shows and Next is disabled.
		if(CaseActivity.titles.size()>0){
			tv_case_tips.setVisibility(View.GONE);
			tv_case_info.setVisibility(View.VISIBLE);
			tv_reason_tips.setVisibility(View.VISIBLE);
			tv_content_tips.setVisibility(View.VISIBLE);
			btn_next.setEnabled(true);
			btn_next.setBackgroundResource(R.drawable.blue_btn_set);
		}else{
			tv_case_info.setVisibility(View.GONE);
			tv_case_tips.setVisibility(View.VISIBLE);
			tv_reason_tips.setVisibility(View.GONE);
			tv_content_tips.setVisibility(View.GONE);
			btn_next.setEnabled(false);
			btn_next.setBackgroundResource(R.drawable.blue_bg_disabled);
		}
		
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Registers this fragment as the host's current page and sets the page title each time it
		// becomes visible.
		ApplyBaseActivity act = (ApplyBaseActivity)mActivity;
		act.curShowFrm = this;
		act.setTitle("案由详情");
	}
	
	@Override
	public void clickNextPage() {
		// A second tap before the next page shows finds this page's transaction used up.
		if (ftransaction == null) return;
		//验证完整性 这里需要验证案由与事实理由是否一致
		Map<String,Object> dataMap = mContentLayout.getDataMap();
		Map<String,Object> reasonMap = mReasonLayout.getDataMap();
		// The reason map is expected to hold one more key than the content map, the extra being
		// the "通用" entry read further down. For example, two titles need two content keys and
		// three reason keys; any other count stops with a toast.
		if(dataMap.size()+1!=reasonMap.size()){
			Toast.makeText(getActivity(), "请求描述与事实理由不成对，请重置", Toast.LENGTH_LONG).show();
			return;
		}
		
		String content = "";
		String reason = "";
		List<CaseDetail> listData = new ArrayList<CaseDetail>();
		// Builds one CaseDetail per title, in title order, and stops at the first title whose text
		// fails a check, so nothing is saved unless every title passes.
		for (int i = 0; i < CaseActivity.titles.size(); i++) {
			CaseDetail caseData = new CaseDetail();
			caseData.setCasename(CaseActivity.titles.get(i));
			//构建请求描述详细信息
			ArrayList<MFlowLayout> listmFlowLayout = (ArrayList<MFlowLayout>) dataMap.get(caseData.getCasename());
			content = "";
			
			// Fixed pieces are read from their TextView as they are. An empty EditText becomes
			// "NULL", so a missing field is still caught after concatenation. For example, pieces
			// "A" and a blank field give "ANULL".
			for (MFlowLayout mflowlayout : listmFlowLayout) {
				String fixedText = mflowlayout.getContent();
				View view = mflowlayout.getView();
				String detailStr = "";
				if(fixedText!=null){
					TextView tv = (TextView) view;
					detailStr = tv.getText().toString().trim();
				}else{
					EditText et = (EditText) view;
					detailStr = et.getText().toString().trim();
					if(detailStr.equals("")){
						detailStr = "NULL";
					}
				}
				content+=detailStr;
			}
			
			if(content.equals("")){
				Toast.makeText(getActivity(), "请选择相应案由", Toast.LENGTH_LONG).show();
				return;
			}else{
				// Any "NULL" marker means a required field was left blank; text still containing
				// one of the three time strings is refused with a prompt to choose the time.
				if(content.contains("NULL")){
					Toast.makeText(getActivity(), "案由信息请填写完整", Toast.LENGTH_LONG).show();
					return;
				}
				
				if(content.contains("起始时间")||content.contains("终止时间")||content.contains("选择时间")){
					Toast.makeText(getActivity(), "请选择相应的时间", Toast.LENGTH_LONG).show();
					return;
				}
			}
			caseData.setDetail(content);
			
			//构建事实理由详细信息
			ArrayList<MFlowLayout> reasonmFlowLayout = (ArrayList<MFlowLayout>) reasonMap.get(caseData.getCasename());
			// Reason text for the title is built and checked in the same way as the content text
			// above.
			reason = "";
			
			for (MFlowLayout mflowlayout : reasonmFlowLayout) {
				String fixedText = mflowlayout.getContent();
				View view = mflowlayout.getView();
				String detailStr = "";
				if(fixedText!=null){
					TextView tv = (TextView) view;
					detailStr = tv.getText().toString().trim();
				}else{
					EditText et = (EditText) view;
					detailStr = et.getText().toString().trim();
					if(detailStr.equals("")){
						detailStr = "NULL";
					}
				}
				reason+=detailStr;
			}
			
			if(reason.equals("")){
				Toast.makeText(getActivity(), "请选择相应事实理由", Toast.LENGTH_LONG).show();
				return;
			}else{
				if(reason.contains("NULL")){
					Toast.makeText(getActivity(), "事实和理由请填写完整", Toast.LENGTH_LONG).show();
					return;
				}
				
				if(reason.contains("起始时间")||reason.contains("终止时间")||reason.contains("选择时间")){
					Toast.makeText(getActivity(), "请选择相应的时间", Toast.LENGTH_LONG).show();
					return;
				}
			}
			caseData.setFactReasons(reason);
			
			//添加案由详情列表
			listData.add(caseData);
		}
		
		//处理附加工资信息
		if(listData.size()>0){
			// Only the editable fields of the "通用" reason entry are gathered; fixed text is
			// skipped. The values are joined with "|", so a typed value "X" followed by a picked
			// date "2020年5月1日" gives "X|2020|5|1".
			ArrayList<MFlowLayout> reasonmFlowLayout = (ArrayList<MFlowLayout>) reasonMap.get("通用");
			String commonReason = "";
			for (MFlowLayout mflowlayout : reasonmFlowLayout) {
				String fixedText = mflowlayout.getContent();
				View view = mflowlayout.getView();
				String detailStr = "";
				if(fixedText==null){
					EditText et = (EditText) view;
					detailStr = et.getText().toString().trim();
					if(detailStr.equals("")){
						detailStr = "NULL";
					}
					// Only the date field (picked, not typed) has its parts made "|" separated. For
					// example, "2020年5月1日" becomes "2020|5|1".
					if(!et.isFocusable()){
						detailStr = detailStr.replace("年", "|").replace("月", "|").replace("日", "");
					}
					if(!commonReason.equals("")){
						commonReason+="|";
					}
					commonReason+=detailStr;
				}
			}
			
			// An empty result or a blank field stops here, as does a date still showing its
			// choose-time text.
			if(commonReason.equals("")||commonReason.contains("NULL")){
				Toast.makeText(getActivity(), "请填写工作岗位和工资项内容", Toast.LENGTH_LONG).show();
				return;
			}else{
				if(commonReason.contains("选择时间")){
					Toast.makeText(getActivity(), "请选择相应的时间", Toast.LENGTH_LONG).show();
					return;
				}
			}
			
			// The shared submission object is only written after every check has passed.
			CaseActivity.submitperson.setCommonReason(commonReason);
			CaseActivity.submitperson.setCaseDataList(listData);
			
			// The page counter is raised before the swap so the host's page tracking matches the
			// fragment being shown.
			ApplyBaseActivity.curPage++;
			ftransaction.setCustomAnimations(R.anim.cu_push_down_in,
					R.anim.cu_push_up_out);
			ftransaction.replace(R.id.apply_container, WelActivity.case4Fragment);
			ftransaction.addToBackStack("case3");
			// Committing while state may already be saved avoids an exception in that case; the
			// transaction is then dropped because it cannot be committed again.
			ftransaction.commitAllowingStateLoss();
			ftransaction = null;
		}else{
			Toast.makeText(getActivity(), "请选择相应案由", Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result changes anything; a cancelled selection leaves the titles and
		// layouts as they were.
		if (Activity.RESULT_OK == resultCode) {
			boolean isClear = data.getBooleanExtra("isClear", false);
			if (isClear) {
				// Clearing empties the titles, unchecks every reason and empties both layouts, so
				// the page returns to its no-case state.
				CaseActivity.titles.clear();
				
				for (Reason reason : CaseActivity.listReasons) {
					if(reason.isChecked()){
						reason.setChecked(false);
					}
				}
				
				mReasonLayout.clearViewsLayout(layReason);
				mContentLayout.clearViewsLayout(layContent);
				
			} else {
				// Each checked reason whose title is not yet in the content layout is appended, so
				// returning with an unchanged selection adds no duplicates. Its content and reason
				// text are indented with two tabs.
				for (Reason reason : CaseActivity.listReasons) {
					if(reason.isChecked()){
						if(!mContentLayout.isHadTitle(reason.getTitle())){
							CaseActivity.titles.add(reason.getTitle());
							
							mContentLayout.addContentLayout(reason.getTitle(), "\t\t"+reason.getContent(), layContent);
							mReasonLayout.addReasonLayout(reason.getTitle(), "\t\t"+reason.getReason(), layReason);
							
							//加入相应时间控件列表
							mContentLayout.addTimeEtList(reason.getTitle(), mReasonLayout.listEt);
							// Each layout is given the other layout's edit-field list under this
							// title.
							mReasonLayout.addTimeEtList(reason.getTitle(), mContentLayout.listEt);
						}
					}
				}
			}
			updateUI();
		}

	}

}
