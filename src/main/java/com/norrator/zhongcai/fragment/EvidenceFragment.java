/*
 * Shows the evidence files of the case open in CaseInfoActivity as a grid of images. loadImages
 * posts the request on a worker thread, and the reply comes back as a Message to mHandler on the
 * fragment's thread. There it is turned into one title entry followed by one entry per file, and
 * getCells converts the entries into adapter cells. A pull to refresh runs the same path again.
 * onRecyclerViewInitialized must run first because it creates sysTool and list_image and reads
 * casecode, and the other methods use all three.
 */
package com.norrator.zhongcai.fragment;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrator.zhongcai.R;
import com.norrator.zhongcai.activity.CaseInfoActivity;
import com.norrator.zhongcai.cell.EvidenceCell;
import com.norrator.zhongcai.cell.TitleCell;
import com.norrator.zhongcai.model.CaseEntry;
import com.norrator.zhongcai.model.EvidenceEntry;
import com.norrator.zhongcai.tool.SysTool;
import com.norrator.zhongcai.util.Utils;
import com.zhouwei.rvadapterlib.base.Cell;
import com.zhouwei.rvadapterlib.fragment.AbsBaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class EvidenceFragment extends AbsBaseFragment<CaseEntry>{
    private GridLayoutManager mLayoutManager;
    private SysTool sysTool;
    private ProgressDialog mProgressDialog;
    /**
     * Decoded file names from the last successful reply, in server order, rebuilt on every reply.
     */
    public ArrayList<String> list_image;
    private String casecode;

    public static Fragment newInstance() {

        return new EvidenceFragment();
    }
    public AppCompatActivity getmActivity(){
        return mActivity;
    }
//---------------------历史证据业务  --------------------------
    public static List<CaseEntry> mockStaggerData() {
    List<CaseEntry> caseEntries = new ArrayList<>();
    {
        CaseEntry caseEntry_title = new CaseEntry();
        caseEntry_title.type_cell=CaseEntry.TYPE_TITLE;
        caseEntries.add(caseEntry_title);
    }

    for (int i = 0; i < 6; i++) {
        EvidenceEntry entry = new EvidenceEntry();
        entry.title = "证据文件 " + i;
        if (i % 3 == 0) {
            entry.imageUrl = "http://f.hiphotos.baidu.com/image/pic/item/09fa513d269759ee50f1971ab6fb43166c22dfba.jpg";
        } else {
            entry.imageUrl = "http://img2.3lian.com/2014/f2/37/d/40.jpg";
        }
        caseEntries.add(entry);
    }

    return caseEntries;
}

    /**
     * Bound to the looper of the thread that creates the fragment, so the adapter, toast and
     * dialog are touched on that thread and not on the worker thread.
     */
    private  Handler mHandler = new  Handler(new  Handler.Callback() {
        @Override
        public  boolean handleMessage( Message msg) {
            String result;
            list_image.clear();
            List<CaseEntry> datas = new ArrayList<>();
            // what is 1 for a normal reply and -1 when the reply contains "error"; see
            // queryImageFromServer.
            if(msg.what>0){
                result=(String) msg.obj;
                try{
                    JSONArray ary = new JSONArray(result);
                    for(int i=0;i<ary.length();i++){
                        String tmpFileName = ary.get(i).toString();
                        String saveName = sysTool.getStringUTF8(tmpFileName);
                        list_image.add(saveName);
                        // The title is added only once the array has an element, so an empty array
                        // yields no cells at all.
                        if(i==0){
                            CaseEntry caseEntry_title = new CaseEntry();
                            caseEntry_title.type_cell=CaseEntry.TYPE_TITLE;
                            datas.add(caseEntry_title);
                        }
                        EvidenceEntry entry = new EvidenceEntry();
                        // Numbering starts at 1, so the element at i = 0 is shown as file 1.
                        entry.title = "证据文件 " + (i+1);
                        entry.imageUrl = Utils.encodeURI(saveName);
                        datas.add(entry);
                    }
                    // The old cells are cleared only when new ones arrived, so an empty array
                    // leaves the current grid in place.
                    if(datas.size()>0)
                        mBaseAdapter.clear();
                }catch(Exception e){
                    e.printStackTrace();
                    // A reply that breaks off adds nothing, so what is shown stays as it was.
                    datas.clear();
                }
            }else{
                // On failure datas stays empty, so the addAll below adds nothing and the old grid
                // stays.
                Toast.makeText(mActivity, "网络访问异常!",  Toast.LENGTH_LONG).show();
            }
            if(null!=mProgressDialog){
                mProgressDialog.dismiss();
                // Set to null so a later reply does not dismiss a dialog that is already gone.
                mProgressDialog=null;
            }
            mBaseAdapter.addAll(getCells(datas));
            // Ends the pull-to-refresh spinner on every path, success or failure.
            setRefreshing(false);
            return  false ;
        }
    });
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void loadImages() {
        // The case code is URI-encoded before it goes into the query string.
        String str = "operType=2&auto_id="+Utils.encodeURI(casecode);
        String url = sysTool.getHttpUrl("Case",str);
        // The dialog stays up until mHandler dismisses it when the reply arrives.
        mProgressDialog=sysTool.progressDialogLoading(mActivity,"文件和图片加载中，请稍等!","正在进行数据传输");
        mProgressDialog.create();
        mProgressDialog.show();
        queryImageFromServer(url,null);
    }
    private void queryImageFromServer(final String httpUrl, final String path){
        new Thread(){   //开个子线程
            @Override
            public void run() {
                // Any reply containing the text "error" anywhere is treated as a failure and gets
                // what = -1.
                int what=1;
                String result=sysTool.httpPostResponse(httpUrl,path);
                if(result.contains("error")){
                    what=-1;
                }
                Message msg = mHandler.obtainMessage(what);
                msg.obj=result;
                mHandler.sendMessage(msg);
            }
        }.start();
    }
    @Override
    public void onRecyclerViewInitialized() {
        sysTool = new SysTool(mActivity);
        list_image = new ArrayList<>();
        // If no case detail is set, casecode stays null for the request.
        if(CaseInfoActivity.curCaseDetail!=null){
            casecode = CaseInfoActivity.curCaseDetail.getCasecode();
        }
        loadImages();
    }
    @Override
    public void onLoadMore() {

    }
    @Override
    public void onPullRefresh() {
       loadImages();
    }

    @Override
    protected RecyclerView.LayoutManager initLayoutManger() {
        mLayoutManager = new GridLayoutManager(getActivity(), 3);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 标题占满一行
                return position == 0 ? mLayoutManager.getSpanCount() : 1;
            }
        });
        return mLayoutManager;
    }

    @Override
    protected List<Cell> getCells(List<CaseEntry> datas) {
        List<Cell> cells = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            CaseEntry entry = datas.get(i);
            // Any entry that is not a title is cast to EvidenceEntry, so every other entry in
            // datas must be one.
            if(entry.type_cell==CaseEntry.TYPE_TITLE){
                cells.add(new TitleCell(entry));
            }else{
                EvidenceCell cell = new EvidenceCell((EvidenceEntry) entry);
                // Gives the cell this fragment as its parent.
                cell.setMyParent(this);
                cells.add(cell);
            }
        }
        return cells;
    }

    @Override
    protected View customLoadMoreView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.custeom_load_more_layout, null);
    }

}
