package com.obtavio.kss.tools

import android.content.Context
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Default uncaught-exception handler: writes the time and stack trace to filesDir/crash/, then hands on. */
class UnCatchHandler private constructor() : Thread.UncaughtExceptionHandler {
    private var mContext: Context? = null
    private var mPrevious: Thread.UncaughtExceptionHandler? = null

    fun init(context: Context) {
        mContext = context.applicationContext
        val current = Thread.getDefaultUncaughtExceptionHandler()
        // A second init (a new Application in the same process) must not make this its own previous handler.
        if (current !== this) mPrevious = current
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        try {
            val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())
            val dir = File(mContext!!.filesDir, "crash").apply { mkdirs() }
            File(dir, "crash_${System.currentTimeMillis()}.txt")
                .writeText("$time\n${t.name}\n${e.stackTraceToString()}")
        } catch (ignored: Exception) {
        }
        mPrevious?.uncaughtException(t, e)
    }

    companion object {
        private val INSTANCE = UnCatchHandler()
        fun getInstance() = INSTANCE
    }
}
