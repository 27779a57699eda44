package com.obtavio.test.fragment

import android.view.View

import com.obtavio.bklib.base.BKFragment
import com.obtavio.bklib.inject.BindLayout
import com.obtavio.kss.R

/*
 * Description:内嵌在TestFragmentActivity中的Fragment，只显示布局
 */
@BindLayout(layout = R.layout.test_fragment_test)
class TestFrgment : BKFragment() {
    override fun initView(view: View) {
    }

    override fun initData() {
    }
}
