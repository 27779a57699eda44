/*
 * Robolectric tests for the collect form. Each test opens MainActivity with a launcher intent and
 * a stored logged-in user, agrees to the agreement, waits for HomeFragment and takes its
 * MapFragment from R.id.home_container. The location comes from a shadowed LocationManager's last
 * known GPS location (30.5, 114.3) unless a test turns that off. shoot() taps a photo slot and
 * answers the camera with a result built by WaterPictureManager.putIntentResult, and type() fills
 * a coordinate through its input dialog. The tests then read the six slots, the map, the toasts
 * and what BackendServer recorded.
 */
package com.obtavio.kss.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.GridView
import android.widget.RadioGroup
import android.widget.TextView
import com.amap.api.maps.AMap
import com.amap.api.maps.MapView
import com.obtavio.bklib.BKConfig
import com.obtavio.bklib.utils.PrefUtils
import com.obtavio.kss.MainActivity
import com.obtavio.kss.R
import com.obtavio.kss.activity.DataDetailActivity
import com.obtavio.kss.activity.ImageShowActivity
import com.obtavio.kss.entity.DataItemBean
import com.obtavio.kss.entity.ImageInfosBean
import com.obtavio.kss.waitFor
import com.obtavio.stub.backend.BackendServer
import com.obtavio.ucrop.ImageAttr
import com.obtavio.ucrop.LocalMedia
import com.obtavio.waterpicture.TakePictureActivity
import com.obtavio.waterpicture.WaterPictureManager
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

/** The collect screen (MapFragment inside Home), started from MainActivity's launcher with a logged-in user. */
@RunWith(RobolectricTestRunner::class)
class MapFragmentTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use takes the shadow of the current application's LocationManager.
     */
    private val lm get() = shadowOf(app.getSystemService(LocationManager::class.java))
    private val server = BackendServer()
    private lateinit var a: MainActivity
    private lateinit var f: MapFragment

    @Before
    fun setUp() {
        server.start()
        BKConfig.newBuilder().setHost(server.url(), server.url())
        // Granting these up front keeps launch from stopping at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // userInfo is read, changed and assigned back, so the stored user carries the phone number
        // that is later sent as userPhone.
        PrefUtils.getInstance(app).apply { isLogin = true; userInfo = userInfo.apply { phoneNumber = "13800000000" } }
    }

    @After
    fun tearDown() = server.stop()

    /** Launcher -> welcome -> agreement -> Home and its MapFragment, with a last known location if fix. */
    private fun open(fix: Boolean = true) {
        // Set before the activity is built, so the location is already known when the map page
        // asks for one.
        if (fix) lm.setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 30.5; longitude = 114.3 })
        a = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get()
        // The agreement dialog appears only after posted launch steps run, so it is polled for.
        waitFor { ShadowDialog.getLatestDialog() != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.agreement_agree).performClick()
        var home: HomeFragment? = null
        // home is assigned inside the condition so that the fragment found on the last poll is
        // kept. Its view must exist before its child fragment is looked up.
        waitFor { home = a.supportFragmentManager.findFragmentById(R.id.page_controller) as? HomeFragment; home?.view != null }
        f = home!!.childFragmentManager.findFragmentById(R.id.home_container) as MapFragment
        // Runs what the map page posted while opening, such as delivering the last known location.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun v(id: Int) = f.requireView().findViewById<View>(id)
    private fun text(id: Int) = (v(id) as TextView).text.toString()
    private val grid get() = v(R.id.mImgsGv) as GridView
    private fun slot(i: Int) = grid.adapter.getItem(i) as ImageInfosBean

    private fun media(desc: String, r: Int = 1, g: Int = 1, b: Int = 1) = LocalMedia().apply {
        // Each photo gets a real file named after its desc, and r, g and b are stored as its
        // colour attributes.
        path = File(app.cacheDir, "$desc.jpg").apply { writeText(desc) }.path
        this.desc = desc
        imageAttr = ImageAttr().apply { imageColorR = r; imageColorG = g; imageColorB = b }
    }

    /** Taps a slot (opening the camera) and hands the camera's result back. */
    private fun shoot(position: Int, vararg m: LocalMedia): Intent {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)) // past the camera's double-tap guard
        // The camera never runs: its intent is answered at once through the activity with
        // RESULT_OK and the given media.
        grid.performItemClick(null, position, position.toLong())
        val started = shadowOf(a).nextStartedActivity
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, WaterPictureManager.putIntentResult(m.toList()))
        return started
    }

    /** Types into a coordinate's input dialog and sends it. */
    private fun type(layout: Int, value: String) {
        v(layout).performClick()
        ShadowDialog.getLatestDialog().run {
            findViewById<TextView>(R.id.input_text).setText(value)
            findViewById<View>(R.id.input_send).performClick()
        }
    }

    @Test
    fun resultsLandInSlotsByDesc_andCloseClearsTheGroup() {
        open()
        assertEquals(TakePictureActivity::class.java.name, shoot(1, media("天空")).component!!.className)
        shoot(0, media("水体"), media("水体参考卡"), media("水体裁剪"))
        // Slot 1 took the sky photo. Slot 0's single shot gave three results, each placed by its
        // desc: the water photo in 0, its card in 2 and its crop in 4, which leaves 3 and 5 empty.
        assertEquals(listOf("水体.jpg", "天空.jpg", "水体参考卡.jpg", null, "水体裁剪.jpg", null), (0..5).map { slot(it).imageName })
        // Slot order differs from type order: slot 1 is type 4 and slot 4 is type 2.
        assertEquals(listOf("1", "4", "3", "5", "2", "6"), (0..5).map { slot(it).imageType })

        // Tapping a filled slot opens ImageShowActivity with that slot's path instead of the
        // camera.
        grid.performItemClick(null, 1, 1)
        val show = shadowOf(a).nextStartedActivity
        assertEquals(ImageShowActivity::class.java.name to slot(1).path, show.component!!.className to show.getStringExtra("path"))

        // The adapter builds slot 0's view here so its close button can be pressed. The button
        // clears the water photo, its card and its crop, but not the sky.
        grid.adapter.getView(0, null, grid).findViewById<View>(R.id.item_close).performClick()
        assertEquals(listOf(null, "天空.jpg", null, null, null, null), (0..5).map { slot(it).imageName })
    }

    @Test
    fun submitRefuses_withoutCoordinates_withoutWater_withoutSky() {
        // With both providers off and no last known location, the location lookup fails and the
        // coordinates stay empty.
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        open(fix = false)
        // Submit checks in a fixed order and reports the first missing item: the coordinates, then
        // the water photo, then the sky.
        v(R.id.mSubmit).performClick()
        assertEquals("经纬度不能为空，请先定位", ShadowToast.getTextOfLatestToast())
        type(R.id.mLongitudeLayout, "-120.25") // no latitude yet: no marker until both are numbers
        assertTrue((v(R.id.mMapView) as MapView).map.markers.isEmpty())
        v(R.id.loc).performClick()
        v(R.id.mSubmit).performClick()
        assertEquals("请拍摄水体照片", ShadowToast.getTextOfLatestToast())
        shoot(0, media("水体"))
        v(R.id.mSubmit).performClick()
        assertEquals("必须拍摄天空", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun mapControls_thenSubmitSendsTheRecord_andTheDetailShowsWhatTheBackendComputed() {
        open()
        val map = (v(R.id.mMapView) as MapView).map
        // Longitude and latitude show the last known location as the plain text of the Doubles.
        assertEquals("114.3" to "30.5", text(R.id.mLongitudeTv) to text(R.id.mLatitudeTv))
        // The change button switches between the satellite and normal map types.
        v(R.id.change).performClick()
        assertEquals(AMap.MAP_TYPE_SATELLITE, map.mapType)
        v(R.id.change).performClick()
        assertEquals(AMap.MAP_TYPE_NORMAL, map.mapType)
        // With the latitude already set, a typed longitude places one marker at the pair and moves
        // the camera there.
        type(R.id.mLongitudeLayout, "-120.25")
        assertEquals(30.5 to -120.25, map.markers.single().position.run { latitude to longitude })
        assertEquals(-120.25, map.cameraTarget.longitude, 0.0)
        v(R.id.loc).performClick() // back to the fix

        (v(R.id.rg_di) as RadioGroup).check(R.id.di_shi)
        // The water photo and its crop get different colours, so the detail can show which one was
        // used.
        shoot(0, media("水体", 120, 100, 60), media("水体裁剪", 40, 110, 140))
        shoot(1, media("天空", 200, 210, 230))
        v(R.id.mSubmit).performClick()
        // The detail activity starts only after the server replies, so the start is polled.
        waitFor { shadowOf(a).peekNextStartedActivity() != null }
        val next = shadowOf(a).nextStartedActivity
        // The first record gets id 1. Its location is latitude,longitude with six decimals, taken
        // from the last known location.
        assertEquals("1" to "30.500000,114.300000", (next.getSerializableExtra("PARAM") as DataItemBean).run { recordId to recordMapLocation })
        val record = server.records["1"]!!
        // Files arrive keyed by photo name, and form fields arrive as strings.
        assertEquals(setOf("水体.jpg", "水体裁剪.jpg", "天空.jpg"), record.files.keys)
        assertEquals(listOf("114.3", "2", "13800000000"), listOf("recordLongitude", "recordBottom", "userPhone").map { record.data.get(it).asString })
        assertEquals(R.id.di_fou to null, (v(R.id.rg_di) as RadioGroup).checkedRadioButtonId to slot(0).path) // the form is reset

        val detail = Robolectric.buildActivity(DataDetailActivity::class.java, next).setup().get()
        // Row views are looked up by the resource names detail_value0, detail_value1 and so on.
        fun row(i: Int) = detail.findViewById<TextView>(detail.resources.getIdentifier("detail_value$i", "id", detail.packageName)).text.toString()
        // The rows are filled from the server's answer, so the first computed row is awaited
        // before all six are compared.
        waitFor { row(4).isNotEmpty() }
        // FUI comes from the crop's colour (class 4), not the water photo's (class 15)
        assertEquals(listOf("4", "3.46", "贫营养", "无水华", "非黑臭", "优"), (4..9).map { row(it) })
    }
}
