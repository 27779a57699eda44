/*
 * Entry activity whose layout and status bar are set by BKActivity annotations, with a transparent
 * status-bar color; loadView mounts the first fragment and loadData has no work.
 */
package com.obtavio.kss

import com.obtavio.bklib.base.BKActivity
import com.obtavio.bklib.inject.BindLayout
import com.obtavio.bklib.inject.StatusBar
import com.obtavio.kss.fragment.WelcomeFragment

@BindLayout(layout = R.layout.activity_main)
@StatusBar(blackFont = false, color = R.color.bklib_transparent)
class MainActivity : BKActivity() {

    override fun loadView() {
        // WelcomeFragment is the first page, placed in activity_main's page_controller container.
        setFragment(R.id.page_controller, WelcomeFragment())
    }

    override fun loadData() {

    }
}
