/*
 * Renders the action button row of a case list. On bind it picks one of four button images from
 * the entry's type_state and greys the button while it is pressed. On release it runs the click
 * handler, which opens AcceptActivity only for state 2, and only once an activity has been
 * supplied through setmActivity.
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
import com.norrator.zhongcai.activity.AcceptActivity;
import com.norrator.zhongcai.model.CaseEntry;
import com.zhouwei.rvadapterlib.base.RVBaseCell;
import com.zhouwei.rvadapterlib.base.RVBaseViewHolder;

public class ButtonCell extends RVBaseCell<CaseEntry> {

    private ImageButton imageButton;

    /**
     * This is the host used to launch screens. It stays null until setmActivity is called, and
     * while it is null a release does nothing.
     */
    private AppCompatActivity mActivity;

    public ButtonCell(CaseEntry data) {
        super(data);
    }

    public void setmActivity(AppCompatActivity mActivity) {
        this.mActivity = mActivity;
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RVBaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.button_cell_layout, null));
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position) {
        imageButton = (ImageButton) holder.getImageView(R.id.opt_btn);

        // A type_state of 1 to 4 maps to the resubmit, accept, submit and not-accept images. Any
        // other value keeps whatever image the layout or an earlier binding left on the button.
        switch (mData.type_state) {
            case 1:
                imageButton.setImageResource(R.drawable.btn_resubmit);
                break;
            case 2:
                imageButton.setImageResource(R.drawable.btn_accept);
                break;
            case 3:
                imageButton.setImageResource(R.drawable.btn_submit);
                break;
            case 4:
                imageButton.setImageResource(R.drawable.btn_noaccept);
                break;
            default:
                break;
        }

        // 点击时变灰，恢复时恢复原状
        imageButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    imageButton.setBackgroundColor(Color.LTGRAY);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Alpha 0 makes the grey background set on press fully transparent. The click
                    // handling runs on this release rather than through an OnClickListener.
                    imageButton.getBackground().setAlpha(0);
                    handleClickEvent();
                }
                return false;
            }
        });
    }

    @Override
    public int getItemType() {
        return CaseEntry.TYPE_BUTTON;
    }

    private void handleClickEvent() {
        // Only state 2, the accept button, leads anywhere, and releases on the other three images
        // do nothing here.
        if (2 == mData.type_state) {
            if (null != mActivity) {
                Intent intent = new Intent(mActivity, AcceptActivity.class);
                mActivity.startActivity(intent);
            }
        }
    }
}
