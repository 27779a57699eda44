/*
 * Logs in by phone number on the device alone. A non-empty number goes into the saved user info,
 * the login flag is set, and the activity switches to HomeFragment. WelcomeFragment reads that
 * flag on later starts.
 */
package com.obtavio.kss.fragment

import android.view.View
import com.obtavio.bklib.base.BKActivity
import com.obtavio.bklib.base.BKFragment
import com.obtavio.bklib.inject.BindLayout
import com.obtavio.bklib.inject.StatusBar
import com.obtavio.bklib.utils.PrefUtils
import com.obtavio.bklib.utils.ToastUtils
import com.obtavio.kss.R
import kotlinx.android.synthetic.main.fragment_login.*

@BindLayout(layout = R.layout.fragment_login)
@StatusBar(blackFont = false, color = R.color.bklib_statusbar)
class LoginFragment : BKFragment() {

    override fun initView(view: View) {
        login_btn.setOnClickListener(this)
    }

    override fun initData() {
    }

    override fun onClick(v: View?) {
        // The text is trimmed first, so a number made only of spaces is rejected as empty.
        val phone = login_phone.text.toString().trim()
        if (phone.isEmpty()) {
            ToastUtils.showDef(activity, "请输入手机号")
            return
        }
        val pref = PrefUtils.getInstance(activity)
        pref.userInfo = pref.userInfo.apply { phoneNumber = phone }
        pref.isLogin = true
        (activity as BKActivity).changeFragment(HomeFragment())
    }
}
