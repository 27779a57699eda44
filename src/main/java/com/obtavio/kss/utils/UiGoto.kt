package com.obtavio.kss.utils

import android.app.Activity
import android.content.Intent
import com.obtavio.bklib.base.BKActivity
import com.obtavio.kss.activity.ImageShowActivity
import java.io.Serializable

object UiGoto {

    /** Opens the photo screen for a picture file. */
    fun gotoImageShow(activity: Activity?, path: String?) {
        activity?.startActivity(Intent(activity, ImageShowActivity::class.java).putExtra("path", path))
    }

    /** Opens cls with param as extra "PARAM". */
    fun activity(activity: BKActivity, cls: Class<*>, param: Serializable) {
        activity.startActivity(Intent(activity, cls).putExtra("PARAM", param))
    }
}
