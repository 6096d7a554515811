/*
 * Shows the signature preview row. On bind it decodes the signature image file whose path the
 * static CaseInfoActivity.curCaseDetail holds. Its button either warns that nothing is signed yet
 * or opens SignActivity. The signature is read from that shared static field on every bind and
 * every click, not from this cell's own CaseEntry.
 */
package com.norrator.zhongcai.cell;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.norrator.zhongcai.R;
import com.norrator.zhongcai.activity.CaseInfoActivity;
import com.norrator.zhongcai.activity.SignActivity;
import com.norrator.zhongcai.model.CaseEntry;
import com.zhouwei.rvadapterlib.base.RVBaseCell;
import com.zhouwei.rvadapterlib.base.RVBaseViewHolder;

public class PreviewCell extends RVBaseCell<CaseEntry> {

    private AppCompatActivity mActivity;

    public PreviewCell(CaseEntry data) {
        super(data);
    }

    @Override
    public int getItemType() {
        return CaseEntry.TYPE_PREVIEW;
    }

    public void setmActivity(AppCompatActivity mActivity) {
        this.mActivity = mActivity;
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RVBaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.preview_cell_layout, null));
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position) {
        //显示签名
        ImageView signatureView = holder.getImageView(R.id.signed_image);
        // With no current case detail, or with an empty path, the image view keeps what the layout
        // gave it.
        if(null != CaseInfoActivity.curCaseDetail){
            String path = CaseInfoActivity.curCaseDetail.getSignature();
            if(!path.isEmpty()){
                signatureView.setImageBitmap(BitmapFactory.decodeFile(path));
            }
        }

        //按钮点击事件
        holder.getButton(R.id.opt_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClickEvent();
            }
        });
    }

    private void handleClickEvent(){
        // The path starts empty so that a missing case detail is handled the same way as an
        // unsigned case.
        String path = "";
        if(null != CaseInfoActivity.curCaseDetail){
            path = CaseInfoActivity.curCaseDetail.getSignature();
        }
        // An empty path means no signature exists, so a long toast asks the user to sign first
        // instead of opening SignActivity.
        if(path.isEmpty()){
            Toast.makeText(mActivity, "请先进行签名", Toast.LENGTH_LONG).show();
        }else{
            if(null != mActivity){
                Intent intent = new Intent(mActivity, SignActivity.class);
                mActivity.startActivity(intent);
            }
        }
    }
}
