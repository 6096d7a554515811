/*
 * Runs a photo step of the application. The user takes photos one at a time with the system
 * camera, sees them in a three-column grid, and can drop some in an edit mode. Each capture goes
 * to a new timestamped file in SysTool.PATH_EVIDEN whose path waits in SysTool.PHOTO_PATH_TEMP
 * until the camera returns, and is then added to listData on RESULT_OK. In edit mode backUpData
 * holds a snapshot of listData, so Cancel restores it and Done deletes the files of entries no
 * longer listed. Moving on needs at least one photo, and under the evidence-photo title it first
 * zips the folder and stores the archive path on CaseActivity.submitperson.
 */
package com.norrator.zhongcai.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrator.zhongcai.R;
import com.norrator.zhongcai.activity.ApplyBaseActivity;
import com.norrator.zhongcai.adapter.PhotoAdapter;
import com.norrator.zhongcai.model.EvidenceEntry;
import com.norrator.zhongcai.tool.SysTool;
import com.norrator.zhongcai.ui.login.CaseActivity;
import com.norrator.zhongcai.util.Utils;
import com.tju.smiledialog.SmileDialogBuilder;
import com.tju.smiledialog.interfac.OnConformClickListener;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//拍照页
public class AgentTakeFragment extends BaseFragment {
    private RecyclerView mRecyclerView;
    /**
     * Created in onCreate rather than onCreateView, so the list outlives a recreated view; each
     * new view builds a new adapter from it.
     */
    private List<EvidenceEntry> listData;
    private PhotoAdapter mAdapter;
    private Button btn_edit;
    private Button btn_done;
    private Button btn_take;
    private SysTool sysTool;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Once per application: Back to this page recreates the view but keeps the photos taken.
        listData = new ArrayList<>();
        // Numbering restarts at 1 only when a new fragment instance is created.
        photoCount = 0;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.agent_take_layout, null);
        HideKeyboard();
        sysTool = new SysTool(mActivity);
        InitRecyclerView(view);
        InitRecyclerAdapter();

        btn_edit = view.findViewById(R.id.btn_edit);
        btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag flips first; the empty-list case flips it back and returns before any
                // button or entry is changed.
                isEdited = !isEdited;
                if (isEdited){
                    if (listData.size() == 0){
                        isEdited = false;
                        Toast.makeText(mActivity,"没有可编辑的图片",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Reused across edit sessions; the snapshot holds the same entry objects, so
                    // field changes on an entry show in both lists, while removals from listData
                    // leave the snapshot intact.
                    if (backUpData != null){
                        backUpData.clear();
                    }else {
                        backUpData = new ArrayList<>();
                    }
                    backUpData.addAll(listData);
                    btn_edit.setText("取消");
                    btn_done.setVisibility(View.VISIBLE);
                }else {
                    // Cancel restores listData from the snapshot, so entries dropped during
                    // editing come back and their files were never touched.
                    listData.clear();
                    listData.addAll(backUpData);

                    btn_edit.setText("编辑");
                    btn_done.setVisibility(View.GONE);
                }
                // Copies the current mode onto every entry before the grid is redrawn.
                for (EvidenceEntry evidenceEntry : listData){
                    evidenceEntry.isEdited = isEdited;
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        btn_done = view.findViewById(R.id.btn_done);
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isEdited = false;
                btn_edit.setText("编辑");
                btn_done.setVisibility(View.GONE);
                // Only the keys are used here; the titles stored as values are never read.
                Map<String, String> imap = new HashMap<>();
                for (EvidenceEntry evidenceEntry : listData){
                    evidenceEntry.isEdited = isEdited;
                    // Photos are matched by path. A removed photo's file is deleted only if its
                    // path no longer appears in listData.
                    imap.put(evidenceEntry.imageUrl, evidenceEntry.title);
                }
                // 删除编辑时被移除的照片文件
                for (EvidenceEntry evidenceEntry : backUpData){
                    // A path still in listData keeps its file; a path found only in the snapshot
                    // belonged to a dropped entry, so its file is deleted. backUpData itself stays
                    // as it is until the next edit starts.
                    if (!imap.containsKey(evidenceEntry.imageUrl)){
                        File tempFile = new File(evidenceEntry.imageUrl);
                        if (tempFile.exists()){
                            tempFile.delete();
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        });

        btn_take = view.findViewById(R.id.btn_take);
        btn_take.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without camera permission, only the permission request is made and this tap
                // starts no capture.
                if (ContextCompat.checkSelfPermission(mActivity,Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(mActivity,new String[]{Manifest.permission.CAMERA},1);
                }else {
                    sysTool.checkFile(SysTool.PATH_EVIDEN);
                    prepareToTake();
                }

            }
        });
        return view;
    }

    private void prepareToTake(){
        // Named by the current time in milliseconds, so each tap gets a fresh name; if a file with
        // that name already exists, it is replaced by an empty one.
        String tempUrl = SysTool.PATH_EVIDEN + File.separator + System.currentTimeMillis() + ".jpg";
        File file = new File(tempUrl);
        try {
            if (file.exists()){
                file.delete();
            }
            // If creating the file fails, a toast is shown and the camera is not started.
            file.createNewFile();
        }catch (IOException e){
            Toast.makeText(mActivity,"调取失败，请检查权限设置",Toast.LENGTH_SHORT).show();
            return;
        }
        // Kept in a static field rather than in the intent, because onActivityResult reads the
        // path back from here; starting another capture overwrites it.
        SysTool.PHOTO_PATH_TEMP = tempUrl;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The authority is the package name plus .fileprovider, which has to match the app's
        // declared FileProvider, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider",file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
        // Request code 6 is the value onActivityResult checks for.
        startActivityForResult(intent, 6);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-OK result deletes the file at the last temp path whatever the request code, so a
        // cancelled capture leaves no empty file behind.
        if (resultCode == Activity.RESULT_OK) {
            if (6 == requestCode) {
                EvidenceEntry entry = new EvidenceEntry();
                // Numbered on from the last photo taken, so a removed one leaves its number unused.
                entry.title = "证据文件 " +(++photoCount);
                entry.imageUrl = SysTool.PHOTO_PATH_TEMP;
                listData.add(entry);
                // A photo taken while editing is kept by Cancel too.
                if (isEdited) backUpData.add(entry);
                mAdapter.notifyDataSetChanged();
                // The confirm button starts the next capture at once through prepareToTake; no
                // listener is set for the other button.
                new SmileDialogBuilder(mActivity)
                        .hideIcon(true)
                        .setTitleText("拍照成功，请拍照下一份文件")
                        .setContentText("").setCancelButton("结束拍照").setConformButton("继续拍照")
                        .setOnConformClickListener(new OnConformClickListener() {
                            @Override
                            public void onConformClicked() {
                                prepareToTake();
                            }
                        })
                        .build().show();
            }
        } else {
            File tempFile = new File(SysTool.PHOTO_PATH_TEMP);
            if (tempFile.exists()) {
                tempFile.delete();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((ApplyBaseActivity) mActivity).curShowFrm = this;
        ((ApplyBaseActivity) mActivity).setTitle(mTitle);
    }

    @Override
    public void clickNextPage() {
        // An empty list blocks moving on and shows a one-button dialog that cannot be dismissed by
        // tapping outside.
        if (listData.size() == 0){
            new SmileDialogBuilder(mActivity)
                    .hideIcon(true)
                    .setTitleText("请先进行拍照")
                    .setContentText("")
                    .setCancelable(false)
                    .setConformButton("确定")
                    .build().show();
            return;
        }
        FragmentManager manager = mActivity.getSupportFragmentManager();
        // A second tap while the first one's page change is pending only completes that change.
        if (manager.executePendingTransactions()) return;
        FragmentTransaction transaction = manager.beginTransaction();
        // Raised before the branch runs, and taken back when zipping fails and the page stays.
        ApplyBaseActivity.curPage += 1;
        // Matches the exact title text, so only that title zips the evidence; any other title goes
        // to Case1Fragment without zipping.
        if ("证据拍照".equals(mTitle)) {
            // 压缩文件
            if (PrepareToZip()){
                transaction.replace(R.id.apply_container, CaseDetailFragment.newInstance());
                transaction.addToBackStack("case5");
            } else {
                ApplyBaseActivity.curPage -= 1;
            }

        }else {
            transaction.replace(R.id.apply_container, new Case1Fragment());
            transaction.addToBackStack("take");
        }
        // Also committed when zipping failed; that transaction holds no operations, so the page
        // stays where it is.
        transaction.commitAllowingStateLoss();
    }
    //压缩证据文件夹
    private boolean PrepareToZip(){
        // The input is the folder path with a trailing separator and the output is the same folder
        // path with .zip appended, so a folder /a/b gives /a/b.zip, which becomes the proof path
        // only if ZipFolder returns without throwing.
        String inFileName = SysTool.PATH_EVIDEN +File.separator;
        String outFileName= SysTool.PATH_EVIDEN +".zip";
        try {
            Utils.ZipFolder(inFileName, outFileName);
            CaseActivity.submitperson.setProofpath(outFileName);
            return true;
        } catch (Exception e) {
            new SmileDialogBuilder(mActivity)
                    .hideIcon(true)
                    .setTitleText("压缩证据文件失败")
                    .setContentText("")
                    .setCancelable(false)
                    .setConformButton("确定")
                    .build().show();
        }
        return false;
    }

    private void uploadZipFile(final String filePath){
        new Thread(){
            @Override
            public void run() {
                String fileType = "证据文件";
                String params = "fileType="+Utils.encodeURI(fileType);
                String requestUrl = sysTool.getHttpUrl("sendFile",params);
                String content = sysTool.httpPostResponse(requestUrl,filePath);
                try{
                    //解决乱码问题
                    byte[] temp = content.getBytes("ISO-8859-1");
                    content = new String(temp, "UTF-8");
                    new SmileDialogBuilder(mActivity)
                            .hideIcon(true)
                            .setTitleText(content)
                            .setContentText("")
                            .setCancelable(false)
                            .setConformButton("确定")
                            .build().show();
                }catch (UnsupportedEncodingException e){
                    e.printStackTrace();
                }

            }

        }.start();
    }

    private void InitRecyclerAdapter() {
        // The click callback only redraws the grid; the position it receives is not used.
        mAdapter = new PhotoAdapter(listData);

        mAdapter.setClickCallBack(new PhotoAdapter.ItemClickCallBack() {
            @Override
            public void onItemClick(int position) {
                mAdapter.notifyDataSetChanged();
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    private void InitRecyclerView(View view) {
        mRecyclerView = view.findViewById(R.id.take_recycler_view);
        // Lays the photos out three per row.
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 3);
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public List<EvidenceEntry> mockData() {
        List<EvidenceEntry> list = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            EvidenceEntry entry = new EvidenceEntry();
            entry.title = "证据文件 " + (i + 1);
            if (i % 3 == 0) {
                entry.imageUrl = "http://f.hiphotos.baidu.com/image/pic/item/09fa513d269759ee50f1971ab6fb43166c22dfba.jpg";
            } else {
                entry.imageUrl = "http://img2.3lian.com/2014/f2/37/d/40.jpg";
            }
            list.add(entry);
        }
        return list;
    }
    private List<EvidenceEntry> backUpData;
    private boolean isEdited;// 是否为编辑状态模式
    private int photoCount;// 已拍照片的编号
}
