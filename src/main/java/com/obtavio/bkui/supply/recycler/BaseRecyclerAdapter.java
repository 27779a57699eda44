/*
 * Adapter that places an optional header view first, the data items next and an optional footer
 * view last, reading header and footer from its RefreshRecyclerView. Data is replaced or appended
 * through setData, item views come from getLayoutId and are filled by onBind, and item clicks go
 * to the list's OnItemClickListener.
 */
package com.obtavio.bkui.supply.recycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** Items of a RefreshRecyclerView, between its header and footer views. */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0, TYPE_HEADER = 1, TYPE_FOOTER = 2;
    private final List<T> mDataList = new ArrayList<>();
    /**
     * Set by RefreshRecyclerView.setAdapter before the RecyclerView first asks for counts; every
     * position calculation reads header and footer through it.
     */
    RefreshRecyclerView mList;

    public abstract int getLayoutId();

    public abstract void onBind(View itemView, T item, int position);

    void setData(List<T> list, boolean append) {
        if (!append) {
            mDataList.clear();
        }
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    private int headerCount() {
        return mList.mHeaderView == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // Example: a header, three items and a footer give 5, at positions 0, 1 to 3, and 4.
        return headerCount() + mDataList.size() + (mList.mFootView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) {
            return TYPE_HEADER;
        }
        // Any position past the data is the footer.
        return position - headerCount() < mDataList.size() ? TYPE_ITEM : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and footer reuse the single view instances held by the list, so each appears at
        // most once.
        View view = viewType == TYPE_HEADER ? mList.mHeaderView : viewType == TYPE_FOOTER ? mList.mFootView
                : LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() != TYPE_ITEM) {
            return;
        }
        // Data index, skipping the header: with a header, adapter position 1 is item 0.
        int index = position - headerCount();
        T item = mDataList.get(index);
        onBind(holder.itemView, item, index);
        // Clicks report the data index and its item, not the adapter position.
        holder.itemView.setOnClickListener(v -> mList.mItemClickListener.onItemClick(index, v, item));
    }
}
