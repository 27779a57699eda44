package com.obtavio.bkui.supply.recycler.interf;

public interface OnLoadDataListener {
    void onLoadMoreDate();

    void onRefreshDate();
}
