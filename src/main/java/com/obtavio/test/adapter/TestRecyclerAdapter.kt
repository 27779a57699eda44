/*
 * Shows each string in the shared text row. The cast needs that layout's root to be a TextView.
 */
package com.obtavio.test.adapter

import android.view.View
import android.widget.TextView
import com.obtavio.bkui.supply.recycler.BaseRecyclerAdapter
import com.obtavio.kss.R

class TestRecyclerAdapter : BaseRecyclerAdapter<String>() {
    override fun getLayoutId() = R.layout.test_item_text

    override fun onBind(itemView: View, item: String, position: Int) {
        (itemView as TextView).text = item
    }
}
