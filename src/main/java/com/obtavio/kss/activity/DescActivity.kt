/*
 * Activity that reuses activity_main's layout and fills its page_controller container with a
 * DescFragment, using the statusbar color rather than the transparent one MainActivity uses.
 */
package com.obtavio.kss.activity

import com.obtavio.bklib.base.BKActivity
import com.obtavio.bklib.inject.BindLayout
import com.obtavio.bklib.inject.StatusBar
import com.obtavio.kss.R
import com.obtavio.kss.fragment.DescFragment

@BindLayout(layout = R.layout.activity_main)
@StatusBar(blackFont = false, color = R.color.bklib_statusbar)
class DescActivity : BKActivity() {
    override fun loadView() {
        setFragment(R.id.page_controller,DescFragment())
    }

    override fun loadData() {

    }
}
