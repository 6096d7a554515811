// Stands in for the smile dialog library (com.tju.smiledialog), which is served nowhere we can
// reach: a small replacement written from the app's calls.
package com.tju.smiledialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.tju.smiledialog.interfac.OnConformClickListener;

/**
 * Builds a plain AlertDialog: title, content as the message, the confirm text as the positive
 * button and the cancel text (only when set) as the negative button. Both buttons close the dialog;
 * the confirm button first runs the listener.
 */
public class SmileDialogBuilder {

    private Context mContext;
    private boolean mHideIcon = false;
    private String mTitleText;
    private String mContentText;
    private String mCancelText;
    private String mConformText;
    private boolean mCancelable = true;
    private OnConformClickListener mListener;

    public SmileDialogBuilder(Context context) {
        mContext = context;
    }

    public SmileDialogBuilder hideIcon(boolean hide) {
        mHideIcon = hide;
        return this;
    }

    public SmileDialogBuilder setTitleText(String title) {
        mTitleText = title;
        return this;
    }

    /**
     * An empty content shows no message.
     */
    public SmileDialogBuilder setContentText(String content) {
        mContentText = content;
        return this;
    }

    public SmileDialogBuilder setCancelButton(String text) {
        mCancelText = text;
        return this;
    }

    public SmileDialogBuilder setConformButton(String text) {
        mConformText = text;
        return this;
    }

    public SmileDialogBuilder setCancelable(boolean cancelable) {
        mCancelable = cancelable;
        return this;
    }

    public SmileDialogBuilder setOnConformClickListener(OnConformClickListener listener) {
        mListener = listener;
        return this;
    }

    public Dialog build() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        if (!mHideIcon) {
            builder.setIcon(android.R.drawable.ic_dialog_info);
        }
        builder.setTitle(mTitleText);
        if (!TextUtils.isEmpty(mContentText)) {
            builder.setMessage(mContentText);
        }
        // AlertDialog closes itself after a button's listener has run.
        builder.setPositiveButton(mConformText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mListener != null) {
                    mListener.onConformClicked();
                }
            }
        });
        if (mCancelText != null) {
            builder.setNegativeButton(mCancelText, null);
        }
        builder.setCancelable(mCancelable);
        return builder.create();
    }
}
