/*
 * Agreement and privacy-policy screen whose layout, title and status bar are all set by
 * annotations; both lifecycle hooks are empty, so its content comes only from
 * activity_data_protocol.
 */
package com.obtavio.kss.activity

import com.obtavio.bklib.base.BKActivity
import com.obtavio.bklib.inject.BindLayout
import com.obtavio.bklib.inject.BindTitle
import com.obtavio.bklib.inject.StatusBar
import com.obtavio.kss.R

@BindLayout(layout = R.layout.activity_data_protocol)
@BindTitle(rightRes = 0,title = "用户协议与隐私政策")
@StatusBar(blackFont = false, color = R.color.bklib_statusbar)
class GssProtocolActivity:BKActivity() {

    override fun loadView() {
    }

    override fun loadData() {
    }
}
