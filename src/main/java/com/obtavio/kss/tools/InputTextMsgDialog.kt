/*
 * The view is built once in init. setIsLatitude switches only the hint, and send passes the raw
 * text, empty or not, to the listener before dismissing.
 */
package com.obtavio.kss.tools

import android.app.Dialog
import android.content.Context
import android.widget.EditText
import com.obtavio.kss.R

/** A dialog to type a longitude or latitude (signed decimal); send hands the text on and closes. */
class InputTextMsgDialog(context: Context, theme: Int) : Dialog(context, theme) {
    /**
     * When no listener is set, send only dismisses.
     */
    private var listener: OnTextSendListener? = null
    private val input: EditText

    interface OnTextSendListener {
        fun onTextSend(msg: String?)
    }

    init {
        setContentView(R.layout.dialog_input_text)
        input = findViewById(R.id.input_text)
        findViewById<android.view.View>(R.id.input_send).setOnClickListener {
            listener?.onTextSend(input.text.toString())
            dismiss()
        }
    }

    fun setIsLatitude(isLatitude: Boolean) {
        // Only the hint changes; the typed text is not checked here.
        input.hint = if (isLatitude) "请输入纬度" else "请输入经度"
    }

    fun setmOnTextSendListener(l: OnTextSendListener) {
        listener = l
    }
}
