/*
 * Base screen for activities with a back button. initBackBtn must run after setContentView,
 * because it looks up backButton in the loaded layout. A touch on the button highlights it on
 * press and finishes the activity on release.
 */
package com.norrator.zhongcai.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import com.norrator.zhongcai.R;

public class BaseActivity extends AppCompatActivity {
    protected ImageButton imageButton;
    protected boolean isStart = false;
    protected boolean isWaiting = false;

    protected void initBackBtn() {
        this.imageButton = (ImageButton) findViewById(R.id.backButton);
        this.imageButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Down highlights the button; up clears it and finishes the activity.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // These flags are set on each press but are not read in this class.
                    BaseActivity.this.isStart = false;
                    BaseActivity.this.isWaiting = true;
                    BaseActivity.this.imageButton.setBackgroundColor(BaseActivity.this.getResources().getColor(R.color.btn_clicked));
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // Sets the background drawable fully transparent just before finishing.
                    BaseActivity.this.imageButton.getBackground().setAlpha(0);
                    BaseActivity.this.finish();
                }
                // Returning false leaves the touch unconsumed, so the button's own click and press
                // handling still gets the event.
                return false;
            }
        });
    }
}
