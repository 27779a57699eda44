/*
 * Shows a paged list of generated text rows between a green header view and footer view that are
 * built in code. The first load, pull-to-refresh and load-more all call getData. getData reads the
 * list's own mCurrentPage and mPageSize, so the rows produced depend entirely on the list's page
 * state at the moment of the call.
 */
package com.obtavio.test.activity

import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.obtavio.bklib.base.BKActivity
import com.obtavio.bklib.inject.BindLayout
import com.obtavio.bklib.inject.BindTitle
import com.obtavio.bklib.inject.StatusBar
import com.obtavio.bklib.utils.PxTransUtils
import com.obtavio.bklib.utils.ToastUtils
import com.obtavio.bkui.supply.recycler.interf.OnItemClickListener
import com.obtavio.bkui.supply.recycler.interf.OnLoadDataListener
import com.obtavio.kss.R
import com.obtavio.test.adapter.TestRecyclerAdapter

import kotlinx.android.synthetic.main.test_activity_testrecycler.*

/*
 * Description:测试RecyclerView
 */
@BindLayout(layout = R.layout.test_activity_testrecycler)
@BindTitle(title = "测试列表功能", rightRes = R.drawable.bklib_icon_titlebar_more)
@StatusBar(blackFont = false, color = R.color.bklib_statusbar)
class TestRecyclerActivity : BKActivity(), OnLoadDataListener, OnItemClickListener {
    override fun loadView() {
        // The 30-unit margin is converted to pixels once and shared by the header and the footer.
        val padding = PxTransUtils.auto2px(30f).toInt()

        val headView = TextView(this)
        headView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            PxTransUtils.auto2px(300f).toInt()
        )
        // MarginLayoutParams copies the width and height from the plain params so that margins can
        // be added, and the copy must then be set back on the view.
        val headParams = ViewGroup.MarginLayoutParams(headView.layoutParams)
        headParams.setMargins(padding, padding, padding, padding)
        headView.layoutParams = headParams
        headView.text = "我是头布局"
        // The size is already in pixels, so COMPLEX_UNIT_PX stops a second scaling.
        headView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PxTransUtils.auto2px(42f))
        headView.setGravity(Gravity.CENTER)
        headView.setTextColor(ContextCompat.getColor(this, R.color.bklib_white))
        headView.setBackgroundColor(ContextCompat.getColor(this, R.color.bklib_green))
        text_recycler_list.setHeaderView(headView)

        // The footer is built the same way as the header, but 200 units tall instead of 300.
        val footView = TextView(this)
        footView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            PxTransUtils.auto2px(200f).toInt()
        )
        val footParams = ViewGroup.MarginLayoutParams(footView.layoutParams)
        footParams.setMargins(padding, padding, padding, padding)
        footView.layoutParams = footParams
        footView.text = "我是底布局"
        footView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PxTransUtils.auto2px(42f))
        footView.setGravity(Gravity.CENTER)
        footView.setTextColor(ContextCompat.getColor(this, R.color.bklib_white))
        footView.setBackgroundColor(ContextCompat.getColor(this, R.color.bklib_green))
        text_recycler_list.setFootView(footView)

        text_recycler_list.setDivider(0, 1, R.color.bklib_gray_e5)
        // Registering this activity routes refresh and load-more requests to getData.
        text_recycler_list.setOnLoadDataListener(this)
        text_recycler_list.setOnItemClickListener(this)
        text_recycler_list.setAdapter(TestRecyclerAdapter())
    }

    override fun loadData() {
        getData()
    }

    /**
     * 点击右侧菜单按钮
     */
    override fun onRightMenuClick(v: View?) {
        // The base handling runs first, and then a toast marks the tap.
        super.onRightMenuClick(v)
        ToastUtils.showDef(this, "更多")
    }

    override fun onItemClick(position: Int, view: View?, data: Any?) {
        // If data is null, Kotlin's toString shows the text "null".
        ToastUtils.showDef(this, data.toString())
    }

    // Load-more and refresh share getData, and only the list's page state tells them apart.
    override fun onLoadMoreData() {
        getData()
    }

    override fun onRefreshData() {
        getData()
    }

    fun getData() {
        val data: MutableList<String> = ArrayList()
        // The range is from (page - 1) * size to that value + size - 1 inclusive. For example,
        // page 3 with mPageSize 10 gives items 20 to 29, and page 1 gives items 0 to 9.
        for (i in (text_recycler_list.mCurrentPage - 1) * text_recycler_list.mPageSize..(text_recycler_list.mCurrentPage - 1) * text_recycler_list.mPageSize + text_recycler_list.mPageSize - 1) {
            data.add("这是item——$i")
        }
        // Whether these rows replace or extend the shown list is decided by setDataList.
        text_recycler_list.setDataList(data)
    }
}
