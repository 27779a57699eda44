/*
 * A Robolectric test that starts a local BackendServer and points BKConfig at it. It queries the
 * manifest for launcher activities and expects exactly MainActivity and TestMenuActivity. It
 * launches each one, prints its visible texts, saves a 480x800 PNG under target/, and checks the
 * first screen: a WelcomeFragment in page_controller, or the expected menu title text.
 */
package com.obtavio.kss

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import org.robolectric.RuntimeEnvironment
import com.obtavio.bklib.BKConfig
import com.obtavio.kss.fragment.WelcomeFragment
import com.obtavio.stub.backend.BackendServer
import com.obtavio.test.activity.TestMenuActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/** The start: every launcher entry of the manifest, with the backend stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {
    private val server = BackendServer().apply { start() }

    @After
    fun stop() = server.stop()

    @Test
    fun launcherEntriesOpenTheirFirstScreens() {
        BKConfig.newBuilder().setHost(server.url(), server.url())
        val app = RuntimeEnvironment.getApplication()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val entries = app.packageManager.queryIntentActivities(launcher, 0).map { it.activityInfo.name }
        // Comparing sets ignores order and duplicates, so any extra or missing launcher entry
        // fails here.
        assertEquals(setOf(MainActivity::class.java.name, TestMenuActivity::class.java.name), entries.toSet())
        for (name in entries) {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(name) as Class<FragmentActivity>
            // setup() runs create, start, postCreate, resume and visible, so the first screen
            // exists before it is inspected.
            val activity = Robolectric.buildActivity(cls, Intent(launcher).setClassName(app, name)).setup().get()
            val texts = ArrayList<String>()
            collectTexts(activity.window.decorView, texts)
            println("$name shows: $texts")
            screenshot(activity.window.decorView, File("target/start-${cls.simpleName}.png"))
            if (cls == MainActivity::class.java) {
                assertTrue(activity.supportFragmentManager.findFragmentById(R.id.page_controller) is WelcomeFragment)
            } else {
                assertTrue(texts.contains("测试菜单"))
            }
        }
    }

    private fun collectTexts(v: View, out: MutableList<String>) {
        // Hidden or gone subtrees are skipped entirely, so texts in their children never count.
        if (v.visibility != View.VISIBLE) return
        if (v is TextView && v.text.isNotEmpty()) out.add(v.text.toString())
        if (v is ViewGroup) for (i in 0 until v.childCount) collectTexts(v.getChildAt(i), out)
    }

    private fun screenshot(root: View, file: File) {
        // Forces an exact 480x800 measure and layout so the drawn view matches the bitmap size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 480, 800)
        val bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // Creates target/ if it is missing.
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
