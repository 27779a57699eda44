/*
 * Shows TestFragment inside this activity's link_fragment container and pops a short toast when
 * data loading starts.
 */
package com.obtavio.test.activity

import android.widget.Toast

import com.obtavio.bklib.base.BKActivity
import com.obtavio.bklib.event.DataRefreshEvent
import com.obtavio.bklib.inject.BindLayout
import com.obtavio.bklib.inject.BindTitle
import com.obtavio.bklib.inject.StatusBar
import com.obtavio.kss.R
import com.obtavio.test.fragment.TestFragment

/*
 * Description:测试显示fragment组件
 */
@BindLayout(layout = R.layout.test_activity_testfragment)
@BindTitle(title = "测试", rightRes = R.mipmap.ic_launcher)
@StatusBar(blackFont = true, color = R.color.bklib_red)
class TestFragmentActivity : BKActivity() {
    override fun loadView() {
        // TestFragment is placed in the link_fragment container when the view loads.
        setFragment(R.id.link_fragment, TestFragment())
    }

    override fun loadData() {
        // No real data is loaded; the toast only marks that loadData was called.
        Toast.makeText(this, "加载数据", Toast.LENGTH_SHORT).show()
    }

    fun sendEvent(event: DataRefreshEvent) {

    }
}
