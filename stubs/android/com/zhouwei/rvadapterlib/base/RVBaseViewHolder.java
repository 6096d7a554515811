// Stands in for the cell-based RecyclerView list library (com.zhouwei.rvadapterlib), which is
// served nowhere we can reach: a small replacement written from the app's calls.
package com.zhouwei.rvadapterlib.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * View holder that finds child views of the item view by id and keeps each one found.
 */
public class RVBaseViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> mViews = new SparseArray<>();

    public RVBaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The child view with this id, looked up once and then kept.
     */
    public View getView(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            mViews.put(id, view);
        }
        return view;
    }

    public TextView getTextView(int id) {
        return (TextView) getView(id);
    }

    public ImageView getImageView(int id) {
        return (ImageView) getView(id);
    }

    public Button getButton(int id) {
        return (Button) getView(id);
    }

    public void setText(int id, CharSequence text) {
        getTextView(id).setText(text);
    }

    public View getItemView() {
        return itemView;
    }
}
