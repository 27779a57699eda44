/*
 * Shows each menu entry's name in a text row. The id travels with the item but is not displayed.
 */
package com.obtavio.test.adapter

import android.view.View
import android.widget.TextView
import com.obtavio.bkui.supply.recycler.BaseRecyclerAdapter
import com.obtavio.kss.R

class TestMenuAdapter : BaseRecyclerAdapter<TestMenuAdapter.MenuBean>() {
    data class MenuBean(val id: String, val name: String)

    override fun getLayoutId() = R.layout.test_item_text

    override fun onBind(itemView: View, item: MenuBean, position: Int) {
        (itemView as TextView).text = item.name
    }
}
