/*
 * Shows the applicant's saved signature, lets the user sign or re-sign through SignActivity, and
 * on confirmation uploads the whole application. CaseActivity.submitperson is the shared state.
 * Its signature path is read when the view is built, after a signing result and before submission.
 * The upload takes its proof path, each company's proof file from fileMap, and the Gson form of
 * the object itself. The HTTP post runs on a background thread and hands its result string to
 * mHandler as message 3. That handler dismisses the progress dialog and then either shows an error
 * toast or opens SucceedActivity and finishes the host.
 */
package com.norrator.zhongcai.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.norrator.zhongcai.R;
import com.norrator.zhongcai.activity.ApplyBaseActivity;
import com.norrator.zhongcai.activity.SignActivity;
import com.norrator.zhongcai.activity.SucceedActivity;
import com.norrator.zhongcai.data.model.RespondentInfoData;
import com.norrator.zhongcai.tool.SysTool;
import com.norrator.zhongcai.ui.login.CaseActivity;
import com.google.gson.Gson;
import com.tju.smiledialog.SmileDialogBuilder;
import com.tju.smiledialog.interfac.OnConformClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 案件信息页(六)
 *
 */
public class Case6Fragment extends BaseFragment {

    private FragmentTransaction ftransaction;
    private ImageView signed_image;
    /**
     * Stays non-null from registration in onCreateView until onDestroy unregisters it and clears
     * it, so the null check keeps a re-created view from registering a second receiver.
     */
    private BroadcastReceiver mScreenOffReceiver = null;
    private SysTool sysTool;
    /**
     * Created and shown in the confirm callback; mHandler dismisses it and sets it back to null
     * when the upload result arrives.
     */
    private ProgressDialog mProgressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.act_case_6, null, false);
        if (mScreenOffReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            mScreenOffReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                        // 锁屏时不做处理
                    }
                }
            };
            // Registered on the application context, so onDestroy must unregister through that
            // same context.
            mActivity.getApplicationContext().registerReceiver(mScreenOffReceiver, filter);
        }
        initConfig();
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mActivity.getApplicationContext().unregisterReceiver(mScreenOffReceiver);
        mScreenOffReceiver = null;

    }

    private void initConfig() {
        ftransaction = mActivity.getSupportFragmentManager().beginTransaction();
        sysTool = new SysTool(getActivity());
    }


    /**
     * 控件初始化
     *
     * @param view
     */
    private void initView(View view) {
        signed_image = (ImageView) view.findViewById(R.id.signed_image);
        // decodeFile gives null when the file is missing or can't be decoded, and then the image
        // keeps its layout default.
        Bitmap bitmap = BitmapFactory.decodeFile(CaseActivity.submitperson.getSignature());
        if (bitmap != null) {
            signed_image.setImageBitmap(bitmap);
        }

        Button sign = (Button) view.findViewById(R.id.btn_sign);
        sign.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, SignActivity.class);
                // Request code 7 is the one onActivityResult matches to reload the signature
                // image.
                startActivityForResult(intent, 7);
            }
        });
        Button resign = (Button) view.findViewById(R.id.btn_resign);
        resign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-signing is allowed only once a signature path is stored; getSignature must
                // not return null here, because isEmpty is called on it directly.
                if (!CaseActivity.submitperson.getSignature().isEmpty()) {
                    Intent intent = new Intent(mActivity, SignActivity.class);
                    startActivityForResult(intent, 7);
                } else {
                    Toast.makeText(mActivity, "请先进行签名", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed signing leaves the current image untouched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 7:
                    // Reads the path from submitperson again and decodes it, so the image shows
                    // whatever file that path holds now.
                    Bitmap bitmap = BitmapFactory.decodeFile(CaseActivity.submitperson.getSignature());
                    if (bitmap != null) {
                        signed_image.setImageBitmap(bitmap);
                    }
                    break;

                default:
                    break;
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        ((ApplyBaseActivity) mActivity).curShowFrm = this;
        ((ApplyBaseActivity) mActivity).setTitle("电子签名");
    }

    @Override
    public void clickNextPage() {
        // Captured as final so the confirm callback uploads the path that passed this check.
        final String signpath = CaseActivity.submitperson.getSignature();
        if (signpath == null || signpath.isEmpty()) {
            Toast.makeText(mActivity, "请先签名并保存", Toast.LENGTH_LONG).show();
            return;
        }
        SmileDialogBuilder builder = new SmileDialogBuilder(mActivity)
                .hideIcon(true)
                .setTitleText("")
                .setContentText("请确认所有信息的真实性\n是否提交？")
                .setCancelable(false)
                .setCancelButton("返回")
                .setConformButton("提交").setOnConformClickListener(new OnConformClickListener() {
                    @Override
                    public void onConformClicked() {
                        // Shown before the file list is built; only mHandler's message 3 dismisses
                        // it.
                        mProgressDialog = sysTool.progressDialogLoading(mActivity, "数据整理完成", "正在进行数据上传");
                        mProgressDialog.create();
                        mProgressDialog.show();
                        // File order is proof, then signature, then company proofs in company-list
                        // order. For example, a proof path, a signature and two companies where
                        // only the first has a fileMap entry give three files.
                        ArrayList<String> fileList = new ArrayList<String>();
                        String proofpath = CaseActivity.submitperson.getProofpath();
                        if (proofpath != null && !proofpath.isEmpty()) {
                            fileList.add(proofpath);
                        }
                        if (signpath != null && !signpath.isEmpty()) {
                            fileList.add(signpath);
                        }
                        List<RespondentInfoData> companys = CaseActivity.submitperson.getCompanyList();
                        for (int i = 0; i < companys.size(); i++) {
                            String companyname = companys.get(i).getCompany();
                            // fileMap is keyed by company name, so a company with no entry adds
                            // nothing, and two companies with the same name add the same file
                            // twice.
                            String companyproof = CaseActivity.submitperson.fileMap.get(companyname);
                            if (companyproof != null) {
                                fileList.add(companyproof);
                            }
                        }
                        String params_url = sysTool.getHttpUrl("addCase", null);

                        Gson json = new Gson();
                        // The whole submitperson object, serialized by Gson, is sent as the case
                        // body next to the files.
                        String caseinfo = json.toJson(CaseActivity.submitperson);
                        submitInfo(params_url, fileList, caseinfo);
                    }
                });
        builder.build().show();


    }


    private void submitInfo(final String params_url, final ArrayList<String> fileList, final String caseinfo) {

        // The post runs off the main thread; its result reaches the UI only through mHandler.
        new Thread() {
            @Override
            public void run() {
                String resultinfo = sysTool.httpPostResponse2(params_url, fileList, caseinfo);
                // what = 3 is the only case handleMessage acts on.
                Message msg = mHandler.obtainMessage(3);
                msg.obj = resultinfo;
                mHandler.sendMessage(msg);
            }
        }.start();
    }


    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that constructs
     * the fragment, and handleMessage runs there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3:
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }
                    // A null result gives the generic failure text, the literal string "null"
                    // gives the server failure message, and "error2" gives the network error. Any
                    // other string counts as success.
                    String result = (String) msg.obj;
                    if (result != null) {
                        if (result.equals("null")) {
                            Toast.makeText(mActivity, "提交失败，请查看服务器日志", Toast.LENGTH_LONG).show();
                        } else {
                            if (result.equals("error2")) {
                                Toast.makeText(mActivity, "提交失败，网络传输错误", Toast.LENGTH_LONG).show();
                            } else {
                                Intent intent = new Intent(mActivity, SucceedActivity.class);
                                startActivity(intent);
                                // Finishing the host after opening SucceedActivity keeps the back
                                // button from returning to the filled-in form.
                                mActivity.finish();
                            }
                        }
                    } else {
                        Toast.makeText(mActivity, R.string.app_oper_fail, Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }

    };
}
