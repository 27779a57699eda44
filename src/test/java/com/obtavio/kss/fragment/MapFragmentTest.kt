package com.obtavio.kss.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.EditText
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
import com.obtavio.stub.backend.BackendServer
import com.obtavio.ucrop.ImageAttr
import com.obtavio.ucrop.LocalMedia
import com.obtavio.waterpicture.PictureSelectionConfig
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date

/** The collect screen (MapFragment inside Home), started from MainActivity's launcher intent with a logged-in user. */
@RunWith(RobolectricTestRunner::class)
class MapFragmentTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val lm get() = shadowOf(app.getSystemService(LocationManager::class.java))
    private val server = BackendServer()
    private lateinit var c: ActivityController<MainActivity>
    private lateinit var f: MapFragment

    @Before
    fun setUp() {
        server.start()
        BKConfig.newBuilder().setHost(server.url(), server.url())
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        PrefUtils.getInstance(app).apply { isLogin = true; userInfo = userInfo.apply { phoneNumber = "13800000000" } }
    }

    @After
    fun tearDown() = server.stop()

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))

    private fun waitFor(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!cond() && System.currentTimeMillis() < end) { idle(); Thread.sleep(20) }
        assertTrue(cond())
    }

    private fun fix(lat: Double, lon: Double) = lm.setLastKnownLocation(LocationManager.GPS_PROVIDER,
        Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lon })

    /** Launcher -> welcome -> agreement -> Home, whose child is the MapFragment. */
    private fun open() {
        c = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup()
        idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.agreement_agree).performClick()
        waitFor { (c.get().supportFragmentManager.findFragmentById(R.id.page_controller) as? HomeFragment)?.view != null }
        val home = c.get().supportFragmentManager.findFragmentById(R.id.page_controller) as HomeFragment
        f = home.childFragmentManager.findFragmentById(R.id.home_container) as MapFragment
        idle()
    }

    private fun v(id: Int) = f.requireView().findViewById<View>(id)
    private fun text(id: Int) = (v(id) as TextView).text.toString()
    private val map get() = (v(R.id.mMapView) as MapView).map
    private val grid get() = v(R.id.mImgsGv) as GridView
    private fun slot(i: Int) = grid.adapter.getItem(i) as ImageInfosBean

    private fun type(row: Int, value: String) {
        v(row).performClick()
        val d = ShadowDialog.getLatestDialog()
        d.findViewById<EditText>(R.id.input_text).setText(value)
        d.findViewById<View>(R.id.input_send).performClick()
    }

    private fun media(desc: String, r: Int, g: Int, b: Int) = LocalMedia().apply {
        path = File(app.cacheDir, "$desc.jpg").apply { writeBytes(byteArrayOf(1, 2, r.toByte())) }.path
        this.desc = desc
        imageAttr = ImageAttr().apply { imageColorR = r; imageColorG = g; imageColorB = b }
    }

    /** Taps a slot (opening the camera) and hands the camera's result back to the activity. */
    private fun shoot(position: Int, vararg m: LocalMedia): Intent {
        idle() // past the camera's double-tap guard
        grid.performItemClick(null, position, position.toLong())
        val started = shadowOf(c.get()).nextStartedActivity
        shadowOf(c.get()).receiveResult(started, Activity.RESULT_OK, WaterPictureManager.putIntentResult(m.toList()))
        return started
    }

    @Test
    fun fixFillsTheFields_changeTogglesTheMap_typedCoordinatesAddAMarker() {
        fix(30.5, 114.3)
        open()
        assertEquals("114.3" to "30.5", text(R.id.mLongitudeTv) to text(R.id.mLatitudeTv))
        assertEquals(30.5, map.myLocation.latitude, 0.0)
        v(R.id.change).performClick()
        assertEquals(AMap.MAP_TYPE_SATELLITE, map.mapType)
        v(R.id.change).performClick()
        assertEquals(AMap.MAP_TYPE_NORMAL, map.mapType)

        v(R.id.mLatitudeLayout).performClick()
        assertEquals("请输入纬度", ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.input_text).hint.toString())
        ShadowDialog.getLatestDialog().dismiss()
        type(R.id.mLongitudeLayout, "-120.25")
        assertEquals("-120.25", text(R.id.mLongitudeTv))
        val marker = map.mapScreenMarkers.single().position
        assertEquals(30.5 to -120.25, marker.latitude to marker.longitude)
        assertEquals(-120.25, map.cameraPosition.target.longitude, 0.0)

        // a pause stops the client; on resume the map activates it again and a new fix arrives
        fix(31.0, 115.0)
        c.pause().resume()
        idle()
        v(R.id.loc).performClick()
        assertEquals("115.0" to "31.0", text(R.id.mLongitudeTv) to text(R.id.mLatitudeTv))
        assertEquals(31.0, map.cameraPosition.target.latitude, 0.0)
    }

    @Test
    fun slotsOpenTheCamera_resultsLandByDesc_andCloseClearsTheGroup() {
        fix(30.5, 114.3)
        open()
        val intent = shoot(1, media("天空", 1, 2, 3))
        assertEquals(TakePictureActivity::class.java.name, intent.component!!.className)
        PictureSelectionConfig.getInstance().run { assertEquals(listOf(1, 0, 114.3, 30.5), listOf(type, imageType, longitude, latitude)) }
        shoot(0, media("水体", 1, 1, 1), media("水体参考卡", 2, 2, 2), media("水体裁剪", 3, 3, 3))
        assertEquals(listOf("1", "4", "3", "5", "2", "6"), (0..5).map { slot(it).imageType })
        assertEquals(listOf("水体", "天空", "水体参考卡", null, "水体裁剪", null), (0..5).map { slot(it).imageName?.removeSuffix(".jpg") })

        grid.performItemClick(null, 1, 1)
        val show = shadowOf(c.get()).nextStartedActivity
        assertEquals(ImageShowActivity::class.java.name to slot(1).path, show.component!!.className to show.getStringExtra("path"))

        grid.adapter.getView(0, null, grid).findViewById<View>(R.id.item_close).performClick()
        assertEquals(listOf(null, "天空.jpg", null, null, null, null), (0..5).map { slot(it).imageName })
        assertEquals(listOf("1", "4", "3", "5", "2", "6"), (0..5).map { slot(it).imageType })
    }

    @Test
    fun submitRefuses_withoutCoordinates_withoutWater_withoutSky() {
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        open()
        assertEquals("", text(R.id.mLongitudeTv)) // the failed fix left the fields empty
        v(R.id.mSubmit).performClick()
        assertEquals("经纬度不能为空，请先定位", ShadowToast.getTextOfLatestToast())
        v(R.id.loc).performClick()
        v(R.id.mSubmit).performClick()
        assertEquals("请拍摄水体照片", ShadowToast.getTextOfLatestToast())
        shoot(0, media("水体", 1, 1, 1))
        v(R.id.mSubmit).performClick()
        assertEquals("必须拍摄天空", ShadowToast.getTextOfLatestToast())
        assertTrue(server.records.isEmpty())
    }

    @Test
    fun submitSendsTheRecord_andTheDetailShowsWhatTheBackendComputed() {
        fix(30.5, 114.3)
        open()
        (v(R.id.rg_di) as RadioGroup).check(R.id.di_shi)
        shoot(0, media("水体", 120, 100, 60), media("水体裁剪", 40, 110, 140))
        shoot(1, media("天空", 200, 210, 230))
        v(R.id.mSubmit).performClick()
        waitFor { shadowOf(c.get()).peekNextStartedActivity() != null }
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())
        val next = shadowOf(c.get()).nextStartedActivity
        val item = next.getSerializableExtra("PARAM") as DataItemBean
        assertEquals("1" to "30.500000,114.300000", item.recordId to item.recordMapLocation)
        val record = server.records["1"]!!
        assertEquals(setOf("水体.jpg", "水体裁剪.jpg", "天空.jpg"), record.files.keys)
        assertEquals(listOf("114.3", "2", "1", "13800000000"), listOf("recordLongitude", "recordBottom", "recordModel", "userPhone")
            .map { record.data.get(it).asString })
        // the form is reset
        assertEquals(R.id.di_fou to null, (v(R.id.rg_di) as RadioGroup).checkedRadioButtonId to slot(0).path)

        val detail = Robolectric.buildActivity(DataDetailActivity::class.java, next).setup().get()
        fun row(i: Int) = detail.findViewById<TextView>(detail.resources.getIdentifier("detail_value$i", "id", detail.packageName)).text.toString()
        waitFor { row(4).isNotEmpty() }
        // FUI comes from the crop's colour (class 4), not the water photo's (class 15)
        assertEquals(listOf(SimpleDateFormat("yyyy-MM-dd").format(Date(record.createTime)), "30.500000,114.300000", "4", "3.46", "贫营养", "无水华", "非黑臭", "优"),
            listOf(1, 3, 4, 5, 6, 7, 8, 9).map { row(it) })
    }
}
