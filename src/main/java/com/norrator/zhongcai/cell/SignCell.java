/*
 * Renders the signature button row. Pressing greys the button, and releasing clears that grey and
 * opens SignActivity, as long as setmActivity has supplied a host activity first.
 */
package com.norrator.zhongcai.cell;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import com.norrator.zhongcai.R;
import com.norrator.zhongcai.activity.SignActivity;
import com.norrator.zhongcai.model.CaseEntry;
import com.zhouwei.rvadapterlib.base.RVBaseCell;
import com.zhouwei.rvadapterlib.base.RVBaseViewHolder;

public class SignCell extends RVBaseCell<CaseEntry> {

    private AppCompatActivity mActivity;

    private ImageButton imageButton;

    public SignCell(CaseEntry data) {
        super(data);
    }

    public void setmActivity(AppCompatActivity mActivity) {
        this.mActivity = mActivity;
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RVBaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sign_cell_layout, null));
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position) {
        // The view is fetched through getImageView and cast to ImageButton, so sign_btn in the
        // layout must be an ImageButton or this cast throws.
        imageButton = (ImageButton) holder.getImageView(R.id.sign_btn);

        // 点击签名时变灰，恢复时恢复原状
        imageButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN ) {
                    imageButton.setBackgroundColor(Color.LTGRAY);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Alpha 0 hides the grey background from the press. The release, not an
                    // OnClickListener, is what triggers the click handling.
                    imageButton.getBackground().setAlpha(0);
                    handleClickEvent();
                }
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs.
                return false;
            }
        });
    }

    @Override
    public int getItemType() {
        return 0;
    }

    private void handleClickEvent() {
        // Without a host activity the release does nothing.
        if (null != mActivity) {
            Intent intent = new Intent(mActivity, SignActivity.class);
            mActivity.startActivity(intent);
        }
    }
}
