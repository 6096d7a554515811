/*
 * Shows the delivery address form for the case, prefilled from the SendInfoData already on
 * CaseActivity.submitperson, with the saved login address used when no send address is set. On
 * next, it requires address, postcode and contact phone and stores a fresh SendInfoData holding
 * all seven fields on submitperson. It then advances ApplyBaseActivity.curPage and replaces the
 * container with WelActivity.case5Fragment, using the transaction begun in onCreateView.
 */
package com.norrator.zhongcai.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.norrator.zhongcai.R;
import com.norrator.zhongcai.activity.ApplyBaseActivity;
import com.norrator.zhongcai.activity.WelActivity;
import com.norrator.zhongcai.data.model.SendInfoData;
import com.norrator.zhongcai.tool.SysTool;
import com.norrator.zhongcai.ui.login.CaseActivity;

public class Case4Fragment extends BaseFragment {

	/**
	 * Begun in initConfig and set to null once clickNextPage commits it.
	 */
	private FragmentTransaction ftransaction;

	private EditText ev_toaddress, ev_tozipcode, ev_tocontactphone,
			ev_tomailaddress, ev_towechat, ev_tocollector, ev_tocollectorphone;

	/**
	 * Address read from the "login" preferences through SysTool, used only as a fallback for the
	 * address field.
	 */
	private String address;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.act_case_4, null, false);
		HideKeyboard();
		initConfig();
		initView(view);
		// initData must follow initView, since it writes into the EditText fields that initView
		// looks up.
		initData();

		return view;
	}

	// 初始化参数
	private void initConfig() {
		ftransaction = mActivity.getSupportFragmentManager().beginTransaction();

		SysTool sysTool = new SysTool();
		// The Object returned by getSParameter is cast to String.
		address = (String) sysTool.getSParameter(mActivity, "login", "address");
	}

	// 初始化控件
	private void initView(View view) {
		ev_toaddress = (EditText) view.findViewById(R.id.ev_toaddress);
		ev_tozipcode = (EditText) view.findViewById(R.id.ev_tozipcode);
		ev_tocontactphone = (EditText) view
				.findViewById(R.id.ev_tocontactphone);
		ev_tomailaddress = (EditText) view.findViewById(R.id.ev_tomailaddress);
		ev_towechat = (EditText) view.findViewById(R.id.ev_towechat);
		ev_tocollector = (EditText) view.findViewById(R.id.ev_tocollector);
		ev_tocollectorphone = (EditText) view
				.findViewById(R.id.ev_tocollectorphone);
	}

	// 初始化控件的值
	private void initData() {
		// Assumes submitperson already holds a SendInfoData, since its getters are called without
		// a null check.
		SendInfoData data = CaseActivity.submitperson.getSendInfoData();

		String toaddress = data.getSendAddress();
		// A null or empty saved send address falls back to the login address.
		if (toaddress != null && !toaddress.equals("")) {
			ev_toaddress.setText(toaddress);
		} else {
			ev_toaddress.setText(address);
		}

		ev_tozipcode.setText(data.getSendPostcode());
		ev_tocontactphone.setText(data.getSendPhone());
		ev_tomailaddress.setText(data.getSendEmail());
		ev_towechat.setText(data.getSendWchat());
		ev_tocollector.setText(data.getSendReceiver());
		ev_tocollectorphone.setText(data.getReceiverPhone());
	}

	@Override
	public void onResume() {
		super.onResume();
		ApplyBaseActivity baseActivity = (ApplyBaseActivity) mActivity;
		baseActivity.curShowFrm = this;
		baseActivity.setTitle("送达地址信息确认");
	}

	@Override
	public void clickNextPage() {
		// A second tap before the next page shows finds this page's transaction used up.
		if (ftransaction == null) return;
		String toaddress, tozipcode, tocontactphone;

		toaddress = ev_toaddress.getText().toString();
		tozipcode = ev_tozipcode.getText().toString();
		tocontactphone = ev_tocontactphone.getText().toString();

		// Only these three fields are required; the other four are saved even when empty.
		if (!toaddress.equals("") && !tozipcode.equals("")
				&& !tocontactphone.equals("")) {
			// A new object replaces the previous SendInfoData on submitperson rather than updating
			// it.
			SendInfoData data = new SendInfoData();
			data.setSendAddress(toaddress);
			data.setSendPostcode(tozipcode);
			data.setSendPhone(tocontactphone);
			data.setSendEmail(ev_tomailaddress.getText().toString());
			data.setSendWchat(ev_towechat.getText().toString());
			data.setSendReceiver(ev_tocollector.getText().toString());
			data.setReceiverPhone(ev_tocollectorphone.getText().toString());
			CaseActivity.submitperson.setSendInfoData(data);

			// The page counter is raised only when the move to the next page goes ahead.
			ApplyBaseActivity.curPage += 1;
			ftransaction.setCustomAnimations(R.anim.cu_push_down_in,
					R.anim.cu_push_up_out);
			ftransaction.replace(R.id.apply_container,
					WelActivity.case5Fragment);
			ftransaction.addToBackStack("case4");
			ftransaction.commitAllowingStateLoss();
			ftransaction = null;
		} else {
			Toast.makeText(mActivity, "带星号必填信息不能为空", Toast.LENGTH_LONG).show();
		}
	}
}
