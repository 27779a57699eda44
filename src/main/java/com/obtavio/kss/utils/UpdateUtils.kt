/*
 * Compares the backend's latest versionCode with the installed one. It either offers the new
 * version in a dialog or calls noUpdate, and calling noUpdate is how start-up continues.
 */
package com.obtavio.kss.utils

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.obtavio.bklib.net.BKApi
import com.obtavio.bklib.net.callback.CallBack
import com.obtavio.kss.R
import com.obtavio.kss.entity.VersionResult

/** A newer version on the backend is offered in a dialog; anything else (or an error) goes on. */
object UpdateUtils {
    interface UpdateDialogCallback {
        fun noUpdate()
    }

    fun checkUpdate(fragment: Fragment, callback: UpdateDialogCallback) {
        BKApi.with(fragment).setUrl("/app/latestVersion")
            .setCallBack(VersionResult::class.java, object : CallBack<VersionResult>() {
                override fun onSuccess(result: VersionResult?) {
                    val info = result?.data
                    // If the fragment has lost its activity when the answer arrives, the check
                    // ends here and noUpdate is not called.
                    val context = fragment.activity ?: return
                    @Suppress("DEPRECATION")
                    val current = context.packageManager.getPackageInfo(context.packageName, 0).versionCode
                    // A missing data block counts as no update. Otherwise, with 12 installed, a
                    // server code of 13 opens the dialog, while 12 or 11 goes straight on.
                    if (info == null || info.versionCode <= current) callback.noUpdate()
                    else showUpdateDialog(context, info, callback)
                }

                override fun onError(errorCode: String?, msg: String?) {
                    // Any failure of the request is treated like no update.
                    callback.noUpdate()
                }
            }).get()
    }

    private fun showUpdateDialog(context: Context, info: VersionResult.Data, callback: UpdateDialogCallback) {
        val dialog = Dialog(context, R.style.dialog_center)
        dialog.setContentView(R.layout.dialog_update)
        dialog.setCancelable(false)
        dialog.findViewById<TextView>(R.id.update_version).text = "发现新版本 ${info.versionName}"
        // The dialog stays open after this, and only the later button moves start-up on.
        dialog.findViewById<View>(R.id.update_ok).setOnClickListener {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(info.downloadUrl)))
        }
        dialog.findViewById<View>(R.id.update_later).setOnClickListener {
            dialog.dismiss()
            callback.noUpdate()
        }
        dialog.show()
    }
}
