package com.obtavio.test.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.obtavio.bklib.BKConfig
import com.obtavio.bkui.supply.recycler.RefreshRecyclerView
import com.obtavio.kss.R
import com.obtavio.stub.backend.BackendServer
import com.obtavio.test.fragment.TestFrgment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The demo menu, started from its launcher entry, and the three screens it opens. */
@RunWith(RobolectricTestRunner::class)
class TestMenuActivityTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    private fun rows(a: Activity, id: Int): RecyclerView {
        val list = a.findViewById<RefreshRecyclerView>(id)
        return (0 until list.childCount).map { list.getChildAt(it) }.first { it is RecyclerView } as RecyclerView
    }

    private fun text(rv: RecyclerView, pos: Int): String {
        rv.scrollToPosition(pos)
        idle()
        return (rv.findViewHolderForAdapterPosition(pos)!!.itemView as TextView).text.toString()
    }

    private fun menu(): Activity {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName("com.obtavio.kss", TestMenuActivity::class.java.name)
        return Robolectric.buildActivity(TestMenuActivity::class.java, intent).setup().get().also { idle() }
    }

    /** Clicks a menu row and starts the activity it asked for. */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> open(row: Int, type: Class<T>): T {
        val m = menu()
        rows(m, R.id.text_menu_list).findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        val intent = shadowOf(m).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get().also { idle() }
    }

    private fun awaitToast(cond: (String?) -> Boolean): String {
        val end = System.currentTimeMillis() + 5000
        while (!cond(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
            idle(); Thread.sleep(20)
        }
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun menuShowsThreeRowsWithoutRightIcon() {
        val m = menu()
        val rv = rows(m, R.id.text_menu_list)
        assertEquals(3, rv.adapter!!.itemCount)
        assertEquals(listOf("网络POST请求", "内嵌Fragment", "多种RecyclerView效果"), (0..2).map { text(rv, it) })
        assertEquals("测试菜单", m.findViewById<TextView>(R.id.titlebar_text).text)
        assertEquals(View.GONE, m.findViewById<View>(R.id.titlebar_right).visibility)
    }

    @Test
    fun httpDemoShowsGetAndPostJsonThenTheFailure() {
        val server = BackendServer().apply { start() }
        BKConfig.newBuilder().setHost(server.url(), server.url())
        val a = open(0, TestHttpActivity::class.java)
        for (method in listOf("GET", "POST")) {
            a.findViewById<View>(if (method == "GET") R.id.text_get else R.id.text_post).performClick()
            val json = """{"code":0,"msg":"$method","data":{"type":"dlt","method":"$method"}}"""
            assertEquals(json, awaitToast { it == json })
        }
        server.stop()
        a.findViewById<View>(R.id.text_get).performClick()
        assertTrue(awaitToast { it!!.startsWith("Failed to connect") }.startsWith("Failed to connect"))
    }

    @Test
    fun fragmentDemoShowsTestFrgmentAndToast() {
        val a = open(1, TestFragmentActivity::class.java)
        assertEquals("加载数据", ShadowToast.getTextOfLatestToast())
        val f = a.supportFragmentManager.findFragmentById(R.id.link_fragment)
        assertTrue(f is TestFrgment && f.view!!.isShown)
        assertEquals(ContextCompat.getColor(a, R.color.bklib_red), a.window.statusBarColor)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.titlebar_right).visibility)
        a.findViewById<View>(R.id.titlebar_back).performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun listDemoPagesRefreshesAndClicks() {
        val a = open(2, TestRecyclerActivity::class.java)
        val list = a.findViewById<RefreshRecyclerView>(R.id.text_recycler_list)
        val rv = rows(a, R.id.text_recycler_list)
        assertEquals(12, rv.adapter!!.itemCount)
        assertEquals(listOf("我是头布局", "这是item——0", "这是item——9"), listOf(0, 1, 10).map { text(rv, it) })
        rv.scrollToPosition(0)
        idle()
        rv.scrollBy(0, 10000)
        idle()
        assertEquals(2, list.mCurrentPage)
        assertEquals(22, rv.adapter!!.itemCount)
        assertEquals(listOf("这是item——10", "这是item——19", "我是底布局"), listOf(11, 20, 21).map { text(rv, it) })
        rv.scrollToPosition(0)
        idle()
        pullDown(list)
        assertEquals(1, list.mCurrentPage)
        assertEquals(12, rv.adapter!!.itemCount)
        assertFalse(list.isRefreshing)
        rv.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("这是item——0", ShadowToast.getTextOfLatestToast())
        a.findViewById<View>(R.id.titlebar_right).performClick()
        assertEquals("更多", ShadowToast.getTextOfLatestToast())
    }

    /** Pulls the list down; Robolectric never ends the spinner's view animation, so end it as a frame would. */
    private fun pullDown(list: RefreshRecyclerView) {
        val t = SystemClock.uptimeMillis()
        fun ev(action: Int, y: Float) = MotionEvent.obtain(t, t, action, 100f, y, 0)
        list.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 20f))
        for (y in 40..420 step 20) list.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, y.toFloat()))
        list.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 420f))
        assertTrue(list.isRefreshing)
        val end = SwipeRefreshLayout::class.java.getDeclaredField("mRefreshListener").apply { isAccessible = true }
        (end.get(list) as Animation.AnimationListener).onAnimationEnd(null)
        idle()
    }
}
