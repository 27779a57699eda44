/*
 * Robolectric tests that drive MainActivity from launch through the permission request, the
 * agreement dialog and the update check to the login or home page. Each test runs against a
 * BackendServer that is started before it and stopped after it. Each test grants or withholds the
 * app's requested permissions, builds the activity and advances the main looper so that posted
 * work and dialogs appear. page() reads the fragment in R.id.page_controller, and click() presses
 * a view in the newest dialog. The last test checks that UnCatchHandler writes a crash file and
 * passes the exception on.
 */
package com.obtavio.kss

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

/** Start from MainActivity: welcome chain, login, home, guide; and crash capture. */
@RunWith(RobolectricTestRunner::class)
class StartupTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val server = BackendServer()

    @Before
    fun setUp() {
        server.start()
        BKConfig.newBuilder().setHost(server.url(), server.url())
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Advances the main looper's clock by five seconds and runs every task due by then, such as
     * the delayed intro steps.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))

    /** MainActivity after the intro animation (rotated while it plays, if asked); with the permissions granted the agreement shows. */
    private fun launch(grant: Boolean = true, rotate: Boolean = false): MainActivity {
        // The requested permissions are read back from the app's own package info, so every
        // permission the manifest asks for is held and launch goes on to the agreement.
        if (grant) shadowOf(app).grantPermissions(*app.packageManager
            .getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions)
        // get() is called after recreate(), so the rebuilt activity is returned, and idle() then
        // lets the intro finish on it.
        return Robolectric.buildActivity(MainActivity::class.java).setup().apply { if (rotate) recreate() }.get().also { idle() }
    }

    private fun page(a: MainActivity) = a.supportFragmentManager.findFragmentById(R.id.page_controller)
    private fun click(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()

    @Test
    fun loggedOut_loginNeedsANumber_thenHomeOpensTheGuide() {
        val a = launch()
        click(R.id.agreement_agree)
        // The login page comes only after work that the agreement starts, so it is polled rather
        // than checked at once.
        waitFor { page(a) is LoginFragment }
        val login = page(a)!!.requireView()
        login.findViewById<View>(R.id.login_btn).performClick()
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast())
        login.findViewById<EditText>(R.id.login_phone).setText("13800000000")
        login.findViewById<View>(R.id.login_btn).performClick()
        idle()
        assertTrue(PrefUtils.getInstance(a).isLogin)
        assertEquals("13800000000", PrefUtils.getInstance(a).userInfo.phoneNumber)
        val home = page(a) as HomeFragment
        assertTrue(home.childFragmentManager.findFragmentById(R.id.home_container) is MapFragment)
        home.requireView().findViewById<View>(R.id.home_desc).performClick()
        val desc = Robolectric.buildActivity(DescActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        assertTrue(desc.supportFragmentManager.findFragmentById(R.id.page_controller) is DescFragment)
    }

    @Test
    fun loggedIn_goesHome_evenWhenTheUpdateCheckFails() {
        PrefUtils.getInstance(app).isLogin = true
        val a = launch()
        // Stopping the server after launch makes the update check that follows the agreement fail;
        // home must open anyway.
        server.stop()
        click(R.id.agreement_agree)
        waitFor { page(a) is HomeFragment }
    }

    @Test
    fun deniedPermission_closesTheApp() {
        val a = launch(grant = false)
        val request = shadowOf(a).lastRequestedPermission
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        idle()
        assertTrue(a.isFinishing)
    }

    @Test
    fun disagreeCloses_evenAfterARotationDuringTheIntro() {
        // The rotation happens during the intro, so the dialog pressed here belongs to the rebuilt
        // activity.
        val a = launch(rotate = true)
        click(R.id.agreement_disagree)
        assertTrue(a.isFinishing)
    }

    @Test
    fun agreementLink_thenANewerVersionOffersTheDownload_andLaterGoesOn() {
        server.setLatestVersion(2, "http://127.0.0.1/kss-2.apk")
        val a = launch()
        click(R.id.agreement_link)
        assertEquals(GssProtocolActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        click(R.id.agreement_agree)
        waitFor { ShadowDialog.getLatestDialog().findViewById<View>(R.id.update_ok) != null }
        click(R.id.update_ok)
        assertEquals("http://127.0.0.1/kss-2.apk", shadowOf(a).nextStartedActivity.dataString)
        // The update dialog stays open after the download is started, so its later button can
        // still be pressed and launch goes on to login.
        click(R.id.update_later)
        waitFor { page(a) is LoginFragment }
    }

    @Test
    fun crash_isWrittenToAFile_andHandedOn() {
        var handed: Throwable? = null
        // The recorder is made the default handler before init, so the exception that
        // UnCatchHandler passes on reaches it.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> handed = e }
        try {
            UnCatchHandler.getInstance().init(app)
            // join() waits until the thread's uncaught exception has gone through the handlers,
            // and only then is the crash folder read.
            Thread { throw IllegalStateException("boom") }.apply { start(); join() }
            assertTrue(File(app.filesDir, "crash").listFiles()!!.single().readText().contains("IllegalStateException: boom"))
            assertEquals("boom", handed!!.message)
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(null)
            // Running init again after the default is cleared keeps the recorder out of the crash
            // chain for later tests.
            UnCatchHandler.getInstance().init(app)
        }
    }
}
