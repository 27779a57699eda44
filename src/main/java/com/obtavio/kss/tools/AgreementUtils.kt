/*
 * Shows a dialog that must be answered. Agree closes it and calls Continue, and disagree exits the
 * app. The link opens the protocol screen while the dialog stays open.
 */
package com.obtavio.kss.tools

import android.app.Dialog
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import com.obtavio.bklib.AppManager
import com.obtavio.kss.R
import com.obtavio.kss.activity.GssProtocolActivity

object AgreementUtils {
    interface AgreementDialogCallback {
        fun Continue()
    }

    fun showAgreementDialog(fragment: Fragment, callback: AgreementDialogCallback) {
        // requireActivity throws if the fragment is detached, so call this only while it is
        // attached.
        val activity = fragment.requireActivity()
        val dialog = Dialog(activity, R.style.dialog_center)
        dialog.setContentView(R.layout.dialog_agreement)
        // Back and outside touches cannot close the dialog, so one of the two buttons decides.
        dialog.setCancelable(false)
        dialog.findViewById<View>(R.id.agreement_link).setOnClickListener {
            activity.startActivity(Intent(activity, GssProtocolActivity::class.java))
        }
        dialog.findViewById<View>(R.id.agreement_agree).setOnClickListener {
            dialog.dismiss()
            callback.Continue()
        }
        dialog.findViewById<View>(R.id.agreement_disagree).setOnClickListener {
            dialog.dismiss()
            AppManager.getInstance().AppExit(activity, false)
        }
        dialog.show()
    }
}
