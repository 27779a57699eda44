package com.obtavio.kss.tools

import android.content.Context
import java.io.File
import java.util.Date

/** Writes each uncaught exception to filesDir/crash/, then hands it on to the previous handler. */
class UnCatchHandler private constructor() : Thread.UncaughtExceptionHandler {
    private var mContext: Context? = null
    private var mPrevious: Thread.UncaughtExceptionHandler? = null

    fun init(context: Context) {
        mContext = context.applicationContext
        val current = Thread.getDefaultUncaughtExceptionHandler()
        // a second init (a new Application in this process) must not hand on to itself
        if (current !== this) mPrevious = current
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        try {
            val dir = File(mContext!!.filesDir, "crash").apply { mkdirs() }
            File(dir, "crash_${System.currentTimeMillis()}.txt").writeText("${Date()}\n${t.name}\n${e.stackTraceToString()}")
        } catch (ignored: Exception) {
        }
        mPrevious?.uncaughtException(t, e)
    }

    companion object {
        private val INSTANCE = UnCatchHandler()
        fun getInstance() = INSTANCE
    }
}
