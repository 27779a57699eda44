/*
 * Application subclass whose onCreate first runs BKApplication's setup, then gives BKConfig's
 * builder a debug pattern, two host URLs and an API path, and finally installs UnCatchHandler with
 * the application context.
 */
package com.obtavio.kss

import com.obtavio.bklib.BKApplication
import com.obtavio.bklib.BKConfig
import com.obtavio.kss.tools.UnCatchHandler

class MyApplication:BKApplication() {
    override fun onCreate() {
        super.onCreate()
        BKConfig.newBuilder().setPattern("debug")
                .setHost("http://backend.example", "http://backend.example")
                .setApiPath("/v1")
        //异常捕捉
        UnCatchHandler.getInstance().init(applicationContext)
    }
}
