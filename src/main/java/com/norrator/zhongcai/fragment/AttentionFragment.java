/*
 * Shows the case-filing tab: a tip when no phone number is stored in MainActivity.phone, otherwise
 * the form with buttons that open the apply and agent-selection screens. When the tab is built,
 * shown again or resumed after a login, a logged-in user triggers a GetUser request for that
 * phone. A background thread posts the reply through MyHandler to getInfoResult. A good reply is
 * stored under the "login" settings and in MainActivity's static fields, where Case1Fragment later
 * reads it. A "noexist" reply clears the phone and offers a fresh login, and isLogin records which
 * of the two views is showing.
 */
package com.norrator.zhongcai.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.norrator.zhongcai.R;
import com.norrator.zhongcai.activity.AgentSelActivity;
import com.norrator.zhongcai.activity.ApplyBaseActivity;
import com.norrator.zhongcai.activity.MainActivity;
import com.norrator.zhongcai.data.model.ApplicantInfoData;
import com.norrator.zhongcai.tool.SysTool;
import com.norrator.zhongcai.ui.login.CaseActivity;
import com.norrator.zhongcai.ui.login.LoginActivity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tju.smiledialog.SmileDialogBuilder;
import com.tju.smiledialog.interfac.OnConformClickListener;

import java.lang.ref.WeakReference;

public class AttentionFragment extends BaseFragment {
    /**
     * Holds the form buttons; it is visible only while a phone number is known, the opposite of
     * tvTips.
     */
    private LinearLayout lay_attention;
    /**
     * Replaced by a new dialog on each request and cleared by getInfoResult once the reply
     * arrives.
     */
    private ProgressDialog mProgressDialog;
    private TextView tvTips;
    private SysTool sysTool;
    /**
     * Whether the form is showing for a logged-in user; checkConnectServer sends a request only
     * when it is true, so CheckIsLogin must run first.
     */
    boolean isLogin = false;

    /**
     * Built with the fragment, so replies are handled on the thread that created it rather than on
     * the request thread.
     */
    private MyHandler mHandler = new MyHandler(this);

    public static AttentionFragment newInstance() {
        return new AttentionFragment();
    }

    /**
     * Uses MainActivity.phone as the login test. Visibility is switched only on the change from
     * logged out to logged in, while the logged-out branch resets the views on every call.
     */
    private void CheckIsLogin(){
        if(MainActivity.phone!=null){
            if(!isLogin){
                tvTips.setVisibility(View.GONE);
                lay_attention.setVisibility(View.VISIBLE);
            }
            isLogin = true;
        }else {
            isLogin = false;
            tvTips.setVisibility(View.VISIBLE);
            lay_attention.setVisibility(View.GONE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Set before changeBarTitle, which reads mTitle to fill the toolbar.
        mTitle = "立案";
        View view = inflater.inflate(R.layout.attention_fragment_layout, null);
        tvTips = view.findViewById(R.id.attention_tips);
        lay_attention = view.findViewById(R.id.lay_attention);
        changeBarTitle();
        // Must run before checkConnectServer so isLogin is current when it decides whether to send
        // a request.
        CheckIsLogin();
        Button btnapply = view.findViewById(R.id.btn_apply);
        btnapply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ApplyBaseActivity.class);
                startActivity(intent);
            }
        });
        Button btnagt = view.findViewById(R.id.btn_agent);
        btnagt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, AgentSelActivity.class);
                startActivity(intent);
            }
        });
        // Built before checkConnectServer, which needs it to make the URL and to send.
        sysTool = new SysTool(mActivity);
        checkConnectServer();
        return view;
    }

    private void checkConnectServer(){
        if(isLogin){
            // The query carries operType=0 and the stored phone, and getHttpUrl joins it with the
            // GetUser action.
            String httpUrl = sysTool.getHttpUrl("GetUser", "operType=0&mobile="+ MainActivity.phone);
            sendMessage(httpUrl);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the shared submission reports success, the flag is cleared first, so the jump to
        // tab 0 happens once per success.
        if(CaseActivity.submitperson!=null){
            if(CaseActivity.submitperson.isSucceed){
                CaseActivity.submitperson.isSucceed = false;
                ((MainActivity)mActivity).selectTabShow(0);
            }
        }
        // Back on this tab after logging in (前往登录): show the form and refresh the user once;
        // onCreateView has already done both when the tab was made logged in.
        if(1 == ((MainActivity)mActivity).getTabIndex() && !isLogin && MainActivity.phone != null){
            CheckIsLogin();
            checkConnectServer();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the tab is shown again, login is rechecked and a logged-in user is fetched
        // again.
        if (!hidden) {
            changeBarTitle();
            CheckIsLogin();
            checkConnectServer();
        }
    }

    /*------------------------------------以下为网络连接方法----------------------------------------*/
    private void sendMessage(String httpVar){
        // Stays up until getInfoResult dismisses it.
        mProgressDialog =  sysTool.progressDialogLoading(mActivity, "提示", "正在连接服务器");
        mProgressDialog.create();
        mProgressDialog.show();

        // The HTTP call runs off the main thread; its reply, whatever it is, goes back as message
        // 1 with the response text in obj.
        new Thread() {
            public  void run() {
                String content;
                content = sysTool.httpPostResponse(httpVar, null);
                Message msg = mHandler.obtainMessage(1);
                msg.obj = content;
                mHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Gets the raw response text; "error2" and "noexist" are matched exactly before any JSON
     * parsing.
     */
    private void getInfoResult(String respo) {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        if (respo.equals("error2")) { // 服务器链接失败
            Toast.makeText(mActivity, "连接服务器失败，请检查网络", Toast.LENGTH_SHORT).show();
            return;
        } else if(respo.equals("noexist")){
            // Clearing the phone makes CheckIsLogin hide the form and set isLogin false, so
            // onResume fetches again after the user logs in.
            MainActivity.phone = null;
            CheckIsLogin();
            new SmileDialogBuilder(mActivity)
                    .hideIcon(true)
                    .setTitleText("用户信息未查到，请重新登录")
                    .setContentText("").setCancelButton("返回").setConformButton("前往登录")
                    .setOnConformClickListener(new OnConformClickListener() {
                        @Override
                        public void onConformClicked() {
                            Intent intent = new Intent(mActivity, LoginActivity.class);
                            startActivity(intent);
                        }
                    })
                    .build().show();
        } else {
            try {
                // The reply is decoded by getStringUTF8 and parsed into ApplicantInfoData; only
                // JsonSyntaxException is caught, and then it is just printed and nothing is
                // stored.
                String content = sysTool.getStringUTF8(respo);
                Gson gson = new Gson();
                ApplicantInfoData info = gson.fromJson(content, ApplicantInfoData.class);
                // These "login" entries are what Case1Fragment.initData reads to prefill a new
                // application.
                sysTool.setSParameter(mActivity, "login", "idcard", info.getCertificatesId());
                sysTool.setSParameter(mActivity, "login", "name", info.getName());
                sysTool.setSParameter(mActivity, "login", "birthday", info.getBirthDay());
                sysTool.setSParameter(mActivity, "login", "sex", info.getSex());
                sysTool.setSParameter(mActivity, "login", "nation", info.getNation());
                sysTool.setSParameter(mActivity, "login", "address", info.getAddress());
                sysTool.setSParameter(mActivity, "login", "belong", info.getNationality());
                sysTool.setSParameter(mActivity, "login", "phone", info.getPhone());

                MainActivity.name = info.getName();
                // The server's phone replaces the stored one, and later requests use it.
                MainActivity.phone = info.getPhone();
                MainActivity.idcard = info.getCertificatesId();
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Static and holding only a weak reference, so a reply still queued doesn't keep a closed
     * fragment in memory.
     */
    private static class MyHandler extends Handler {
        private WeakReference<AttentionFragment> weakReference;
        public MyHandler(AttentionFragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AttentionFragment fragment = weakReference.get();
            // The fragment may be gone by the time its reply comes.
            if (fragment == null) {
                return;
            }
            // Only what 1, the value sendMessage sends, is handled; other messages are ignored.
            switch (msg.what) {
                case 1:
                    fragment.getInfoResult((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

}
