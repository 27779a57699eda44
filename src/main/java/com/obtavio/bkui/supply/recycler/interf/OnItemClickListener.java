/*
 * Callback given an item's position, its view and its data object.
 */
package com.obtavio.bkui.supply.recycler.interf;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(int position, View view, Object data);
}
