/*
 * The home screen hosts a MapFragment in its container and opens DescActivity from the description
 * button.
 */
package com.obtavio.kss.fragment

import android.content.Intent
import android.view.View
import com.obtavio.bklib.base.BKFragment
import com.obtavio.bklib.inject.BindLayout
import com.obtavio.bklib.inject.StatusBar
import com.obtavio.kss.R
import com.obtavio.kss.activity.DescActivity
import kotlinx.android.synthetic.main.fragment_home.*

@BindLayout(layout = R.layout.fragment_home)
@StatusBar(blackFont = false, color = R.color.bklib_statusbar)
class HomeFragment : BKFragment() {

    override fun initView(view: View) {
        home_desc.setOnClickListener(this)
        // This uses replace rather than add, so running initView again still leaves a single map
        // in the container.
        childFragmentManager.beginTransaction().replace(R.id.home_container, MapFragment()).commit()
    }

    override fun initData() {
    }

    // Any click opens DescActivity. Only home_desc is registered, so the view is not checked.
    override fun onClick(v: View?) {
        startActivity(Intent(activity, DescActivity::class.java))
    }
}
