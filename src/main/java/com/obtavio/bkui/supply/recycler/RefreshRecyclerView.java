/*
 * SwipeRefreshLayout holding a vertical RecyclerView that drives paged loading through an
 * OnLoadDataListener. A pull resets mCurrentPage to 1 and asks for a refresh; scrolling down to
 * the last adapter position raises the page and asks for more, guarded by mLoading. The caller
 * fetches mCurrentPage and passes the result to setDataList, which ends both the spinner and the
 * loading state.
 */
package com.obtavio.bkui.supply.recycler;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obtavio.bkui.supply.recycler.interf.OnItemClickListener;
import com.obtavio.bkui.supply.recycler.interf.OnLoadDataListener;

import java.util.List;

/** A list with pull-to-refresh (page 1, replaces the items) and load-more (next page, appends). */
public class RefreshRecyclerView extends SwipeRefreshLayout {
    /**
     * Page the caller should fetch; a pull sets it to 1 and load-more raises it before calling the
     * listener.
     */
    public int mCurrentPage = 1;
    public int mPageSize = 10;
    View mHeaderView;
    View mFootView;
    OnItemClickListener mItemClickListener;
    private final RecyclerView mRecyclerView;
    private BaseRecyclerAdapter mAdapter;
    private OnLoadDataListener mLoadDataListener;
    private boolean mCanLoadMore = true;
    /**
     * True from a load-more trigger until setDataList runs; while set, further scrolls trigger
     * nothing, so the caller must call setDataList, even with an empty list, to allow the next
     * load-more.
     */
    private boolean mLoading;

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        addView(mRecyclerView);
        // Expects setOnLoadDataListener to have been called before the first pull.
        setOnRefreshListener(() -> {
            mCurrentPage = 1;
            mLoadDataListener.onRefreshData();
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Fires only on downward scrolls, once the last visible position reaches the final
                // adapter position, which is the footer when one is set.
                if (dy > 0 && mCanLoadMore && !mLoading
                        && manager.findLastVisibleItemPosition() >= mAdapter.getItemCount() - 1) {
                    mLoading = true;
                    mCurrentPage++;
                    mLoadDataListener.onLoadMoreData();
                }
            }
        });
    }

    public void setDivider(int left, int height, int colorRes) {
        GradientDrawable line = new GradientDrawable();
        line.setColor(ContextCompat.getColor(getContext(), colorRes));
        // Width 0 and the given height in pixels: DividerItemDecoration draws each line at the
        // drawable's intrinsic height, and the inset shifts it right by left pixels.
        line.setSize(0, height);
        DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(new InsetDrawable(line, left, 0, 0, 0));
        // Each call adds another decoration, so repeated calls stack dividers.
        mRecyclerView.addItemDecoration(divider);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setAdapter(BaseRecyclerAdapter adapter) {
        mAdapter = adapter;
        // Links the adapter back to this view before the RecyclerView starts querying it.
        adapter.mList = this;
        mRecyclerView.setAdapter(adapter);
    }

    public void setCanRefresh(boolean canRefresh) {
        // Disabling the SwipeRefreshLayout turns off the pull gesture only; load-more is
        // controlled separately by setCanLoadMore.
        setEnabled(canRefresh);
    }

    public void setCanLoadMore(boolean canLoadMore) {
        mCanLoadMore = canLoadMore;
    }

    public void setOnLoadDataListener(OnLoadDataListener listener) {
        mLoadDataListener = listener;
    }

    public void setHeaderView(View view) {
        // Read by the adapter on each count with no change notification, so set header and footer
        // before data arrives.
        mHeaderView = view;
    }

    public void setFootView(View view) {
        mFootView = view;
    }

    public void setDataList(List list) {
        // mCurrentPage above 1 marks a load-more result, so items are appended; page 1 replaces
        // them.
        mAdapter.setData(list, mCurrentPage > 1);
        setRefreshing(false);
        mLoading = false;
    }
}
