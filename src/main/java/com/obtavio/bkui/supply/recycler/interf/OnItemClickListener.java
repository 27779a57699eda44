package com.obtavio.bkui.supply.recycler.interf;

import android.view.View;

public interface OnItemClickListener {
    /** position and data count only the list's items, not the header. */
    void onItemClick(int position, View view, Object data);
}
