/*
 * Callback pair: one asks for more data, the other for a refresh.
 */
package com.obtavio.bkui.supply.recycler.interf;

public interface OnLoadDataListener {
    void onLoadMoreData();

    void onRefreshData();
}
