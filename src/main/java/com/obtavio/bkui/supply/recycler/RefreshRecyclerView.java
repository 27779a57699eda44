package com.obtavio.bkui.supply.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obtavio.bkui.supply.recycler.interf.OnItemClickListener;
import com.obtavio.bkui.supply.recycler.interf.OnLoadDataListener;

import java.util.List;

/**
 * A vertical list with pull-to-refresh and load-more paging. Refresh sets mCurrentPage to 1 and the
 * next setDataList replaces the items; scrolling to the end moves to the next page and the next
 * setDataList appends.
 */
public class RefreshRecyclerView extends SwipeRefreshLayout {
    public int mCurrentPage = 1;
    public int mPageSize = 10;
    View mHeaderView;
    View mFootView;
    OnItemClickListener mItemClickListener;
    private final RecyclerView mRecyclerView;
    private BaseRecyclerAdapter mAdapter;
    private OnLoadDataListener mLoadDataListener;
    private boolean mCanLoadMore = true;
    private boolean mLoading;

    public RefreshRecyclerView(Context context) {
        this(context, null);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        addView(mRecyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOnRefreshListener(() -> {
            mCurrentPage = 1;
            if (mLoadDataListener != null) {
                mLoadDataListener.onRefreshDate();
            } else {
                setRefreshing(false);
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (dy > 0 && mCanLoadMore && !mLoading && mLoadDataListener != null && mAdapter != null
                        && manager.findLastVisibleItemPosition() >= mAdapter.getItemCount() - 1) {
                    mLoading = true;
                    mCurrentPage++;
                    mLoadDataListener.onLoadMoreDate();
                }
            }
        });
    }

    /** A line of height px and colour colorRes under each row, starting left px from the edge. */
    public void setDivider(int left, int height, int colorRes) {
        Paint paint = new Paint();
        paint.setColor(ContextCompat.getColor(getContext(), colorRes));
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(0, 0, 0, height);
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    c.drawRect(left, child.getBottom(), parent.getWidth(), child.getBottom() + height, paint);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setAdapter(BaseRecyclerAdapter adapter) {
        mAdapter = adapter;
        adapter.mList = this;
        mRecyclerView.setAdapter(adapter);
    }

    public void setCanRefresh(boolean canRefresh) {
        setEnabled(canRefresh);
    }

    public void setCanLoadMore(boolean canLoadMore) {
        mCanLoadMore = canLoadMore;
    }

    public void setOnLoadDataListener(OnLoadDataListener listener) {
        mLoadDataListener = listener;
    }

    public void setHeaderView(View view) {
        mHeaderView = view;
    }

    public void setFootView(View view) {
        mFootView = view;
    }

    /** The items of mCurrentPage: page 1 replaces the list, later pages are appended. */
    public void setDataList(List list) {
        mAdapter.setData(list, mCurrentPage > 1);
        setRefreshing(false);
        mLoading = false;
    }
}
