package com.obtavio.bklib.net

import android.os.Looper
import com.obtavio.bklib.BKConfig
import com.obtavio.bklib.net.callback.CallBack
import com.obtavio.stub.backend.BackendServer
import com.obtavio.test.activity.TestHttpActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BKApiTest {
    @Test
    fun httpErrorStatusGoesToOnErrorOnTheMainThread() {
        val server = BackendServer().apply { start() }
        BKConfig.newBuilder().setHost(server.url(), server.url())
        var got: String? = null
        BKApi.with(Robolectric.buildActivity(TestHttpActivity::class.java).setup().get())
            .setUrl("/no/such/path")
            .setCallBack(String::class.java, object : CallBack<String>() {
                override fun onSuccess(result: String?) {
                    got = "success"
                }

                override fun onError(errorCode: String, msg: String) {
                    got = errorCode + (Looper.myLooper() == Looper.getMainLooper())
                }
            }).post()
        val end = System.currentTimeMillis() + 5000
        while (got == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
        }
        server.stop()
        assertEquals("404true", got)
    }
}
