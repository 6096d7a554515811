// Stands in for the cell-based RecyclerView list library (com.zhouwei.rvadapterlib), which is
// served nowhere we can reach: a small replacement written from the app's calls.
package com.zhouwei.rvadapterlib.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zhouwei.rvadapterlib.base.Cell;
import com.zhouwei.rvadapterlib.base.RVSimpleAdapter;

import java.util.List;

/**
 * Fragment showing a list of cells: a RecyclerView inside a SwipeRefreshLayout, both built in
 * code. Pulling down calls onPullRefresh; subclasses fill mBaseAdapter with the cells from getCells.
 */
public abstract class AbsBaseFragment<T> extends Fragment {

    protected AppCompatActivity mActivity;

    protected RecyclerView mRecyclerView;

    protected RVSimpleAdapter mBaseAdapter;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (AppCompatActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mSwipeRefreshLayout = new SwipeRefreshLayout(getContext());
        mRecyclerView = new RecyclerView(getContext());
        mSwipeRefreshLayout.addView(mRecyclerView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onPullRefresh();
            }
        });

        mRecyclerView.setLayoutManager(initLayoutManger());
        mBaseAdapter = new RVSimpleAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);

        // The load-more footer would only show while more rows load, which nothing here starts,
        // so the view is asked for but not added.
        customLoadMoreView();

        onRecyclerViewInitialized();
        return mSwipeRefreshLayout;
    }

    /**
     * The list's layout manager; a vertical LinearLayoutManager unless overridden.
     */
    protected RecyclerView.LayoutManager initLayoutManger() {
        return new LinearLayoutManager(getContext());
    }

    /**
     * The footer shown while more rows load; null for none.
     */
    protected View customLoadMoreView() {
        return null;
    }

    public void setRefreshing(boolean refreshing) {
        mSwipeRefreshLayout.setRefreshing(refreshing);
    }

    public void setColorSchemeResources(int... colorResIds) {
        mSwipeRefreshLayout.setColorSchemeResources(colorResIds);
    }

    /**
     * Called at the end of onCreateView, once the list and its adapter are set up.
     */
    public abstract void onRecyclerViewInitialized();

    /**
     * Called when the user pulls the list down.
     */
    public abstract void onPullRefresh();

    /**
     * Meant for loading more rows at the end of the list; this replacement never calls it.
     */
    public abstract void onLoadMore();

    protected abstract List<Cell> getCells(List<T> list);
}
