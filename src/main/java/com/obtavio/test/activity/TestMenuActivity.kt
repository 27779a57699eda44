/*
 * Shows a fixed list of three test entries and opens the matching test activity when one is
 * tapped. Each entry's id string, set in loadData, is the key that onItemClick dispatches on, so
 * the two must stay in step.
 */
package com.obtavio.test.activity

import android.content.Intent
import android.view.View

import com.obtavio.bklib.base.BKActivity
import com.obtavio.bklib.inject.BindLayout
import com.obtavio.bklib.inject.BindTitle
import com.obtavio.bklib.inject.StatusBar
import com.obtavio.bkui.supply.recycler.interf.OnItemClickListener
import com.obtavio.kss.R
import com.obtavio.test.adapter.TestMenuAdapter

import kotlinx.android.synthetic.main.test_activity_menu.*

/*
 * Description:菜单
 */
@BindLayout(layout = R.layout.test_activity_menu)
@BindTitle(title = "测试菜单", rightRes = 0)
@StatusBar(blackFont = false, color = R.color.bklib_statusbar)
class TestMenuActivity : BKActivity(), OnItemClickListener {
    override fun loadView() {
        text_menu_list.setDivider(0, 1, R.color.bklib_gray_99)
        text_menu_list.setOnItemClickListener(this)
        text_menu_list.setAdapter(TestMenuAdapter())
        // Pull-to-refresh and load-more are both turned off because the menu never changes.
        text_menu_list.setCanRefresh(false)
        text_menu_list.setCanLoadMore(false)
    }

    override fun loadData() {
        // The ids here must match the strings in onItemClick exactly, or a tap opens nothing.
        val menuList = ArrayList<TestMenuAdapter.MenuBean>()
        menuList.add(TestMenuAdapter.MenuBean("test_http", "网络POST请求"))
        menuList.add(TestMenuAdapter.MenuBean("test_fragment", "内嵌Fragment"))
        menuList.add(TestMenuAdapter.MenuBean("test_recycler", "多种RecyclerView效果"))
        text_menu_list.setDataList(menuList)
    }

    override fun onItemClick(position: Int, view: View?, data: Any?) {
        // This cast throws if the list ever passes data that is not a MenuBean.
        val bean = data as TestMenuAdapter.MenuBean
        // An id with no matching branch is ignored.
        when (bean.id) {
            "test_http" -> {
                startActivity(Intent(this@TestMenuActivity, TestHttpActivity::class.java))
            }
            "test_fragment" -> {
                startActivity(Intent(this@TestMenuActivity, TestFragmentActivity::class.java))
            }
            "test_recycler" -> {
                startActivity(Intent(this@TestMenuActivity, TestRecyclerActivity::class.java))
            }
        }
    }

}
