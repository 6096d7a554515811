/*
 * Shows one evidence item as a title over an image that Picasso loads from the entry's URL.
 * Tapping the image opens BigImgActivity with the parent fragment's whole image list and an index,
 * so setMyParent must be called before any tap, because the click handler reads the fragment's
 * activity and list_image.
 */
package com.norrator.zhongcai.cell;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norrator.zhongcai.R;
import com.norrator.zhongcai.fragment.EvidenceFragment;
import com.norrator.zhongcai.model.EvidenceEntry;
import com.norrator.zhongcai.ui.login.BigImgActivity;
import com.squareup.picasso.Picasso;
import com.zhouwei.rvadapterlib.base.RVBaseCell;
import com.zhouwei.rvadapterlib.base.RVBaseViewHolder;

public class EvidenceCell extends RVBaseCell<EvidenceEntry> {

    /**
     * This is the index handed to the large-image screen as clickPosition, and it is overwritten
     * on every bind.
     */
    private int mPostion = 0;

    private EvidenceFragment mParent = null;

    public EvidenceCell(EvidenceEntry data){
        super(data);
    }

    public void setMyParent(EvidenceFragment parent){
        mParent = parent;
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RVBaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.evidence_cell_layout, null));
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position) {
        // 传给大图页的位置为position减一
        mPostion = position - 1;

        holder.setText(R.id.grid_title, mData.title);

        ImageView imageView = holder.getImageView(R.id.grid_image);
        Picasso.with(holder.getItemView().getContext()).load(mData.imageUrl).into(imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mParent.getmActivity(), BigImgActivity.class);
                // The fragment's full list of image strings is sent along with the index, not only
                // this item's URL.
                intent.putStringArrayListExtra("imgData", mParent.list_image);
                intent.putExtra("clickPosition", mPostion);
                mParent.getmActivity().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
