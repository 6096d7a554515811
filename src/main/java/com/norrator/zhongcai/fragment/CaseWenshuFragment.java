/*
 * Fetches the documents of the case held in CaseInfoActivity.curCaseDetail and opens them in the
 * QbSdk file reader. Each button click sets filePath and builds a server URL from the casefile
 * base address, the case code and a document name, then calls downloadFileFromServer. That method
 * checks with a QueryWord request and downloads the file on a background thread, then posts a
 * Message to mHandler, which either shows a toast or opens the saved file. The apply button alone
 * may first ask, via a dialog, which respondent's document to fetch. onCreateView must run before
 * any click because it sets sysTool and httpUrl.
 */
package com.norrator.zhongcai.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.norrator.zhongcai.R;
import com.norrator.zhongcai.activity.CaseInfoActivity;
import com.norrator.zhongcai.data.model.RespondentInfoData;
import com.norrator.zhongcai.tool.SysTool;
import com.norrator.zhongcai.util.Utils;
import com.tencent.smtt.sdk.QbSdk;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one button per case document; each click downloads that document for the selected case and
 * opens a preview. Each button sets filePath, and its download saves to and opens that path.
 */
public class CaseWenshuFragment extends BaseFragment  {
    /**
     * Base casefile address ending in a separator, set in onCreateView; each document URL appends
     * the case code and a file name to it.
     */
    private String httpUrl;
    /**
     * Local destination chosen by the latest click; downloadFileFromServer copies it once, when
     * the download is started.
     */
    private String filePath;
    private SysTool sysTool;

    public CaseWenshuFragment() {

    }

    public static Fragment newInstance() {
        return new CaseWenshuFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wenshu_fragment_layout, null);
        sysTool = new SysTool(mActivity);

        // getHttpUrl with a null parameter string gives the base address, and the trailing
        // separator lets the case code follow as the next path segment.
        httpUrl = sysTool.getHttpUrl("casefile", null) + File.separator;

        Button btnApply = (Button) view.findViewById(R.id.apply_look_btn);
        btnApply.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // curCaseDetail is static and is set when a case is picked in DiscoveryFragment;
                // with no case selected the click does nothing.
                if (CaseInfoActivity.curCaseDetail == null) {
                    return;
                }
                // Every respondent's application is saved under this one local name, so a later
                // download replaces the earlier file.
                filePath = sysTool.PATH_DOWN + File.separator + "申请书.docx";
                final List<RespondentInfoData> list = CaseInfoActivity.curCaseDetail.getCompanyList();
                // With two or more respondents the user picks one; for companies A and B the items
                // are [A, B], and choosing B (which == 1) requests <base><casecode>/申请书-B.docx
                // with fileType "申请书-B". With exactly one, the request starts without a dialog.
                if (list.size() > 1) {
                    CharSequence[] items = new CharSequence[list.size()];
                    for (int i = 0; i < list.size(); i++) {
                        items[i] = list.get(i).getCompany();
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity).setItems(items, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // This callback runs when the user picks an item, so the case
                                    // is read again at that time; which indexes list in the same
                                    // order the items were built.
                                    String suburl = httpUrl + CaseInfoActivity.curCaseDetail.getCasecode() + "/申请书-";
                                    String url = suburl + list.get(which).getCompany() + ".docx";
                                    String fileType = "申请书-" + list.get(which).getCompany();
                                    downloadFileFromServer(url, fileType);
                                }
                            });
                    builder.setTitle("请选择被申请人");
                    builder.show();
                } else {
                    String suburl = httpUrl + CaseInfoActivity.curCaseDetail.getCasecode() + "/申请书-";
                    String url = suburl + list.get(0).getCompany() + ".docx";
                    String fileType = "申请书-" + list.get(0).getCompany();
                    downloadFileFromServer(url, fileType);
                }
            }
        });

        Button btnAccept = (Button) view.findViewById(R.id.accept_look_btn);
        btnAccept.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (CaseInfoActivity.curCaseDetail == null) {
                    return;
                }
                // Each button sets filePath before starting the download, which saves to it and
                // opens it. The server file name matches the local
                // name, and fileType is that name without ".docx".
                filePath = sysTool.PATH_DOWN + File.separator + "受理通知书.docx";
                String url = httpUrl + CaseInfoActivity.curCaseDetail.getCasecode() + "/受理通知书.docx";
                String fileType = "受理通知书";
                downloadFileFromServer(url, fileType);
            }
        });

        Button btnJufeng = (Button) view.findViewById(R.id.jufeng_look_btn);
        btnJufeng.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (CaseInfoActivity.curCaseDetail == null) {
                    return;
                }
                // Same pattern as the other single-document buttons: local name, server name and
                // fileType differ only by the ".docx" suffix.
                filePath = sysTool.PATH_DOWN + File.separator + "举证须知与风险提示.docx";
                String url = httpUrl + CaseInfoActivity.curCaseDetail.getCasecode() + "/举证须知与风险提示.docx";
                String fileType = "举证须知与风险提示";
                downloadFileFromServer(url, fileType);
            }
        });

        Button btnAddress = (Button) view.findViewById(R.id.address_look_btn);
        btnAddress.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (CaseInfoActivity.curCaseDetail == null) {
                    return;
                }
                filePath = sysTool.PATH_DOWN + File.separator + "确认地址送达书.docx";
                String url = httpUrl + CaseInfoActivity.curCaseDetail.getCasecode() + "/确认地址送达书.docx";
                String fileType = "确认地址送达书";
                downloadFileFromServer(url, fileType);
            }
        });

        Button btnNoAccept = (Button) view.findViewById(R.id.noaccept_look_btn);
        btnNoAccept.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (CaseInfoActivity.curCaseDetail == null) {
                    return;
                }
                filePath = sysTool.PATH_DOWN + File.separator + "不予受理通知书.docx";
                String url = httpUrl + CaseInfoActivity.curCaseDetail.getCasecode() + "/不予受理通知书.docx";
                String fileType = "不予受理通知书";
                downloadFileFromServer(url, fileType);
            }
        });

        Button btnYingsu = (Button) view.findViewById(R.id.yingsu_look_btn);
        btnYingsu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (CaseInfoActivity.curCaseDetail == null) {
                    return;
                }
                filePath = sysTool.PATH_DOWN + File.separator + "应诉通知书.docx";
                String url = httpUrl + CaseInfoActivity.curCaseDetail.getCasecode() + "/应诉通知书.docx";
                String fileType = "应诉通知书";
                downloadFileFromServer(url, fileType);
            }
        });

        Button btnKaiting = (Button) view.findViewById(R.id.kaiting_look_btn);
        btnKaiting.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (CaseInfoActivity.curCaseDetail == null) {
                    return;
                }
                filePath = sysTool.PATH_DOWN + File.separator + "开庭通知书.docx";
                String url = httpUrl + CaseInfoActivity.curCaseDetail.getCasecode() + "/开庭通知书.docx";
                String fileType = "开庭通知书";
                downloadFileFromServer(url, fileType);
            }
        });

        Button btnCaijue = (Button) view.findViewById(R.id.caijue_look_btn);
        btnCaijue.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (CaseInfoActivity.curCaseDetail == null) {
                    return;
                }
                filePath = sysTool.PATH_DOWN + File.separator + "裁决书.docx";
                String url = httpUrl + CaseInfoActivity.curCaseDetail.getCasecode() + "/裁决书.docx";
                String fileType = "裁决书";
                downloadFileFromServer(url, fileType);
            }
        });
        return view;
    }

    /**
     * Runs in two steps on a new thread: a QueryWord request confirms the document exists, then
     * the file itself is downloaded; the outcome reaches the UI only through mHandler.
     */
    private void downloadFileFromServer(final String fileUrl, final String fileType) {
        // Each download keeps the path its button set, whatever button is tapped meanwhile.
        final String savePath = filePath;
        new Thread() {
            public void run() {
                // Both query values go through Utils.encodeURI; the case code is read from the
                // static field when the thread runs, not when the click happened.
                String param = "caseCode=" + Utils.encodeURI(CaseInfoActivity.curCaseDetail.getCasecode()); // 案件编码
                param += "&fileType=" + Utils.encodeURI(fileType);
                String url = sysTool.getHttpUrl("QueryWord", param);
                String jsonstr = sysTool.httpPostResponse(url, null);
                // A null or empty QueryWord reply is treated as "not uploaded yet": what=1 carries
                // the text to show, and no download is attempted.
                if (jsonstr == null || jsonstr.isEmpty()) {
                    Message msg = mHandler.obtainMessage(1);
                    msg.obj = "文件未找到，可能还没上传";
                    mHandler.sendMessage(msg);
                    return;
                }
                // The whole document URL, including its non-ASCII file name, is passed through
                // Utils.encodeURI before downloading.
                url = Utils.encodeURI(fileUrl);
                String result = sysTool.downloadNetFile(url, savePath);
                // Only the exact string "OK" counts as success; any other result, including null,
                // maps to -1.
                int code = "OK".equals(result) ? 0 : -1;
                Message msg = mHandler.obtainMessage(code);
                // The path is attached even on failure, but the handler reads it only when what is
                // 0.
                msg.obj = savePath;
                mHandler.sendMessage(msg);
            }
        }.start();
    }

    // 定义Handler对象
    private android.os.Handler mHandler = new android.os.Handler(new android.os.Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Negative means the download failed, positive means QueryWord returned nothing and
            // obj holds the message, and zero means open the downloaded file, whose path obj holds.
            if (msg.what < 0) {
                Toast.makeText(mActivity, "网络异常，下载文件失败!", Toast.LENGTH_LONG).show();
            } else if (msg.what > 0) {
                Toast.makeText(mActivity, (String)msg.obj, Toast.LENGTH_LONG).show();
            } else {
                openFileReader(mActivity, (String) msg.obj);
            }
            // Returning false lets Handler also call its own handleMessage, which by default does
            // nothing.
            return false;
        }
    });

    //打开新的界面预览文件
    private void openFileReader(Context c, String filePath) {
        // Options for the reader: "local" marks a file on the device, and "menuData" carries a
        // JSON object with this app's package name.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("local", "true");
        JSONObject json = new JSONObject();
        // If put fails, the empty object "{}" is still sent as menuData.
        try {
            json.put("pkgName", c.getApplicationContext().getPackageName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("menuData", json.toString());
        QbSdk.getMiniQBVersion(c);
        // mActivity is cast to CaseInfoActivity, so this fragment must be hosted there; that
        // activity is passed as the reader's callback.
        QbSdk.openFileReader(c, filePath, map, (CaseInfoActivity) mActivity);
    }
}
