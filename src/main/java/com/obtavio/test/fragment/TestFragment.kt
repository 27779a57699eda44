/*
 * A test screen showing only its bound layout. It sets up nothing and loads nothing.
 */
package com.obtavio.test.fragment

import android.view.View
import com.obtavio.bklib.base.BKFragment
import com.obtavio.bklib.inject.BindLayout
import com.obtavio.kss.R

@BindLayout(layout = R.layout.test_fragment_test)
class TestFragment : BKFragment() {
    override fun initView(view: View) {
    }

    override fun initData() {
    }
}
