/*
 * Robolectric tests of the demo menu. open() builds TestMenuActivity, checks its three rows, taps
 * one and builds the activity that the tap started. The menu's RecyclerView sits inside a
 * RefreshRecyclerView, so rows() takes its single RecyclerView child. text() scrolls a position
 * into view before reading it, because only bound positions have view holders. The HTTP test runs
 * its own BackendServer, and the other tests need none.
 */
package com.obtavio.test.activity

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.obtavio.bklib.BKConfig
import com.obtavio.bklib.net.BKApi
import com.obtavio.bklib.net.callback.CallBack
import com.obtavio.bkui.supply.recycler.RefreshRecyclerView
import com.obtavio.kss.R
import com.obtavio.kss.waitFor
import com.obtavio.stub.backend.BackendServer
import com.obtavio.test.fragment.TestFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The demo menu and the three screens it opens. */
@RunWith(RobolectricTestRunner::class)
class TestMenuActivityTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    private fun rows(list: RefreshRecyclerView) = (0 until list.childCount).map(list::getChildAt).filterIsInstance<RecyclerView>().single()

    private fun text(rv: RecyclerView, pos: Int): String {
        rv.scrollToPosition(pos)
        idle()
        return (rv.findViewHolderForAdapterPosition(pos)!!.itemView as TextView).text.toString()
    }

    private fun <T : Activity> open(row: Int, type: Class<T>): T {
        val menu = Robolectric.buildActivity(TestMenuActivity::class.java).setup().get()
        idle()
        val rv = rows(menu.findViewById(R.id.text_menu_list))
        assertEquals(listOf("网络POST请求", "内嵌Fragment", "多种RecyclerView效果"), (0..2).map { text(rv, it) })
        rv.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        // The intent the row tap started is built into the target activity, which is then idled so
        // its first posted work runs.
        return Robolectric.buildActivity(type, shadowOf(menu).nextStartedActivity).setup().get().also { idle() }
    }

    /**
     * Hides the shared waitFor here, using half-second steps and a five-second limit.
     */
    private fun waitFor(cond: () -> Boolean) = waitFor(Duration.ofMillis(500), 5000, cond)

    @Test
    fun httpDemoShowsGetAndPostJson_errorsGoToOnError() {
        val server = BackendServer().apply { start() }
        BKConfig.newBuilder().setHost(server.url(), server.url())
        val a = open(0, TestHttpActivity::class.java)
        for ((id, method) in listOf(R.id.text_get to "GET", R.id.text_post to "POST")) {
            a.findViewById<View>(id).performClick()
            // The toast shows the server's raw JSON, whose msg and method fields echo the HTTP
            // method used.
            waitFor { ShadowToast.getTextOfLatestToast() == """{"code":0,"msg":"$method","data":{"type":"dlt","method":"$method"}}""" }
        }
        var error: String? = null
        BKApi.with(a).setUrl("/no/such/path").setCallBack(String::class.java, object : CallBack<String>() {
            override fun onSuccess(result: String?) {}

            override fun onError(errorCode: String, msg: String) {
                // Appending whether the callback ran on the main looper lets the single value
                // 404true check both the error code and the thread.
                error = errorCode + (Looper.myLooper() == Looper.getMainLooper())
            }
        }).post()
        waitFor { error == "404true" }
        server.stop()
        a.findViewById<View>(R.id.text_get).performClick()
        // With the server stopped, the same request fails to connect, and the error text reaches
        // the toast.
        waitFor { ShadowToast.getTextOfLatestToast().startsWith("Failed to connect") }
    }

    @Test
    fun fragmentDemoShowsTestFragment() {
        val a = open(1, TestFragmentActivity::class.java)
        assertTrue(a.supportFragmentManager.findFragmentById(R.id.link_fragment) is TestFragment)
        assertEquals(ContextCompat.getColor(a, R.color.bklib_red), a.window.statusBarColor)
        a.findViewById<View>(R.id.titlebar_back).performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun listDemoPagesRefreshesAndClicks() {
        val a = open(2, TestRecyclerActivity::class.java)
        val list = a.findViewById<RefreshRecyclerView>(R.id.text_recycler_list)
        val rv = rows(list)
        assertEquals(listOf("我是头布局", "这是item——0"), listOf(0, 1).map { text(rv, it) })
        // Scrolling past the end loads the second page.
        rv.scrollBy(0, 10000)
        idle()
        assertEquals(2, list.mCurrentPage)
        // Each page adds ten items. After the second page, positions 1..20 hold items 0..19
        // between the header at 0 and the footer at 21. A refresh goes back to one page, which is
        // 12 rows.
        assertEquals(listOf("这是item——19", "我是底布局"), listOf(20, 21).map { text(rv, it) })
        // SwipeRefreshLayout keeps its listener in a private field; calling that listener by
        // reflection refreshes the list as a swipe would.
        val refresh = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (refresh.get(list) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        assertEquals(12, rv.adapter!!.itemCount)
        rv.scrollToPosition(0)
        idle()
        rv.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("这是item——0", ShadowToast.getTextOfLatestToast())
        a.findViewById<View>(R.id.titlebar_right).performClick()
        assertEquals("更多", ShadowToast.getTextOfLatestToast())
    }
}
