package com.obtavio.kss

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.obtavio.bklib.BKConfig
import com.obtavio.bklib.utils.PrefUtils
import com.obtavio.kss.activity.DescActivity
import com.obtavio.kss.activity.GssProtocolActivity
import com.obtavio.kss.fragment.DescFragment
import com.obtavio.kss.fragment.HomeFragment
import com.obtavio.kss.fragment.LoginFragment
import com.obtavio.kss.fragment.MapFragment
import com.obtavio.kss.tools.UnCatchHandler
import com.obtavio.stub.backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** The app's start from MainActivity's launcher intent: welcome chain, login, home, description, crash capture. */
@RunWith(RobolectricTestRunner::class)
class StartupTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val server = BackendServer()
    private val perms = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
    )

    @Before
    fun setUp() {
        server.start()
        BKConfig.newBuilder().setHost(server.url(), server.url())
    }

    @After
    fun tearDown() = server.stop()

    private fun idle(seconds: Long = 5) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun waitFor(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!cond() && System.currentTimeMillis() < end) { idle(1); Thread.sleep(20) }
        assertTrue(cond())
    }

    /** Launches MainActivity and plays the intro animation; with the permissions granted the agreement shows. */
    private fun launch(grant: Boolean = true): MainActivity {
        if (grant) shadowOf(app).grantPermissions(*perms)
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        idle()
        return activity
    }

    private fun page(a: MainActivity) = a.supportFragmentManager.findFragmentById(R.id.page_controller)
    private fun clickDialog(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()

    @Test
    fun loggedOut_startLeadsToLogin_whichNeedsANumber() {
        val a = launch()
        clickDialog(R.id.agreement_agree)
        waitFor { page(a) is LoginFragment }
        val view = page(a)!!.requireView()
        view.findViewById<View>(R.id.login_btn).performClick()
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast())
        assertTrue(page(a) is LoginFragment)

        view.findViewById<EditText>(R.id.login_phone).setText("13800000000")
        view.findViewById<View>(R.id.login_btn).performClick()
        idle()
        val pref = PrefUtils.getInstance(a)
        assertTrue(pref.isLogin)
        assertEquals("13800000000", pref.userInfo.phoneNumber)
        assertTrue(page(a) is HomeFragment)
    }

    @Test
    fun loggedIn_startLeadsToHome_evenWhenTheUpdateCheckFails_andHomeOpensTheGuide() {
        PrefUtils.getInstance(app).isLogin = true
        val a = launch()
        server.stop()
        clickDialog(R.id.agreement_agree)
        waitFor { page(a) is HomeFragment }
        val home = page(a) as HomeFragment
        assertTrue(home.childFragmentManager.findFragmentById(R.id.home_container) is MapFragment)

        home.requireView().findViewById<View>(R.id.home_desc).performClick()
        val next = shadowOf(a).nextStartedActivity
        assertEquals(DescActivity::class.java.name, next.component!!.className)
        val desc = Robolectric.buildActivity(DescActivity::class.java, next).setup().get()
        assertTrue(desc.supportFragmentManager.findFragmentById(R.id.page_controller) is DescFragment)
    }

    @Test
    fun deniedPermission_closesTheApp() {
        val a = launch(grant = false)
        val request = shadowOf(a).lastRequestedPermission
        a.onRequestPermissionsResult(
            request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED }
        )
        idle()
        assertTrue(a.isFinishing)
    }

    @Test
    fun agreementLinkOpensTheProtocol_andDisagreeCloses() {
        val a = launch()
        clickDialog(R.id.agreement_link)
        val next = shadowOf(a).nextStartedActivity
        assertEquals(GssProtocolActivity::class.java.name, next.component!!.className)
        Robolectric.buildActivity(GssProtocolActivity::class.java, next).setup()

        clickDialog(R.id.agreement_disagree)
        assertTrue(a.isFinishing)
    }

    @Test
    fun newerVersion_offersTheDownload_andLaterGoesOn() {
        server.setLatestVersion(2, "http://127.0.0.1/kss-2.apk")
        val a = launch()
        clickDialog(R.id.agreement_agree)
        waitFor { ShadowDialog.getLatestDialog().findViewById<View>(R.id.update_ok) != null }
        clickDialog(R.id.update_ok)
        val view = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("http://127.0.0.1/kss-2.apk", view.dataString)

        clickDialog(R.id.update_later)
        waitFor { page(a) is LoginFragment }
    }

    @Test
    fun crash_isWrittenToAFile_andHandedOn() {
        var handed: Throwable? = null
        Thread.setDefaultUncaughtExceptionHandler { _, e -> handed = e }
        try {
            UnCatchHandler.getInstance().init(app)
            Thread { throw IllegalStateException("boom") }.apply { start(); join() }
            val file = File(app.filesDir, "crash").listFiles()!!.single()
            assertTrue(file.readText().contains("IllegalStateException: boom"))
            assertEquals("boom", handed!!.message)
        } finally {
            // back to the application's state: UnCatchHandler in front of the JVM's (null) default
            Thread.setDefaultUncaughtExceptionHandler(null)
            UnCatchHandler.getInstance().init(app)
        }
    }
}
