/*
 * Screen showing the image file named by the "path" extra under the shared title bar, with no
 * right icon and light status bar icons.
 */
package com.obtavio.kss.activity

import android.graphics.BitmapFactory
import android.widget.ImageView
import com.obtavio.bklib.base.BKActivity
import com.obtavio.bklib.inject.BindLayout
import com.obtavio.bklib.inject.BindTitle
import com.obtavio.bklib.inject.StatusBar
import com.obtavio.kss.R

/** Shows one photo (extra "path"). */
@BindLayout(layout = R.layout.activity_image_show)
@BindTitle(rightRes = 0, title = "查看照片")
@StatusBar(blackFont = false, color = R.color.bklib_statusbar)
class ImageShowActivity : BKActivity() {
    override fun loadView() {
        // inSampleSize 2 halves each side, so a 2000 x 1500 file decodes to 1000 x 750; an
        // unreadable path gives null and an empty ImageView.
        val options = BitmapFactory.Options().apply { inSampleSize = 2 }
        findViewById<ImageView>(R.id.image_show).setImageBitmap(BitmapFactory.decodeFile(intent.getStringExtra("path"), options))
    }

    override fun loadData() {
    }
}
