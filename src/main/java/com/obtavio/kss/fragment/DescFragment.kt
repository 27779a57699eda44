/*
 * A screen that only shows its bound layout under the given status bar colour. It sets up no views
 * and loads no data.
 */
package com.obtavio.kss.fragment

import android.view.View
import com.obtavio.bklib.base.BKFragment
import com.obtavio.bklib.inject.BindLayout
import com.obtavio.bklib.inject.StatusBar
import com.obtavio.kss.R

@BindLayout(layout = R.layout.fragment_desc)
@StatusBar(blackFont = false, color = R.color.bklib_statusbar)
class DescFragment : BKFragment() {
    override fun initView(view: View) {
    }

    override fun initData() {
    }
}
