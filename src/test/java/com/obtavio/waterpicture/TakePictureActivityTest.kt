package com.obtavio.waterpicture

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.hardware.Sensor
import android.hardware.SensorManager
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.widget.TextView
import com.obtavio.ucrop.LocalMedia
import com.obtavio.ucrop.UCropMultiActivity
import com.obtavio.waterpicture.camera.camera.CameraPreview
import com.obtavio.waterpicture.camera.camera.CameraUtils
import com.obtavio.waterpicture.camera.global.Constant
import com.obtavio.waterpicture.utils.HistogramAnalysisAlg
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TakePictureActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val sensors = app.getSystemService(SensorManager::class.java)
    private val orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION).also { shadowOf(sensors).addSensor(it) }

    private fun idle(d: Duration = Duration.ofSeconds(1)) = shadowOf(Looper.getMainLooper()).idleFor(d)
    private fun <T> await(get: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (true) { get()?.let { return it }; idle(Duration.ofMillis(50)); Thread.sleep(20); assertTrue(System.currentTimeMillis() < end) }
    }

    /** Opens the screen as MapFragment does, from a caller activity. */
    private fun open(type: Int, imageType: Int, grant: Boolean = true): TakePictureActivity {
        if (grant) shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA)
        idle()
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        WaterPictureManager.create(caller).openCamera().setLongitude(116.4).setLatitude(39.9)
            .setOutputCameraPath(app.cacheDir.path).setImageType(imageType).setType(type).forResult(1881)
        val started = shadowOf(caller).nextStartedActivityForResult
        assertEquals(1881, started.requestCode)
        return Robolectric.buildActivity(TakePictureActivity::class.java, started.intent).setup().get().also { idle() }
    }

    private fun tilt(a: TakePictureActivity, heading: Float, pitch: Float): Boolean {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(orientation).setValues(floatArrayOf(heading, pitch, 0f)).build())
        return a.findViewById<TextView>(R.id.btn_shutter).isEnabled
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    @Test
    fun grantedShowsTitleAndNoticeByType() {
        val water = open(0, 1)
        assertEquals("同时拍摄水体和参考卡", text(water, R.id.titlebar_text))
        assertTrue(text(water, R.id.notice).contains("五色阶参考卡"))
        assertEquals("拍摄天空", text(open(1, 0), R.id.titlebar_text))
    }

    @Test
    fun deniedToastsAndCloses() {
        val a = open(0, 0, grant = false)
        val asked = shadowOf(a).lastRequestedPermission
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        idle()
        assertEquals(app.getString(R.string.picture_camera), ShadowToast.getTextOfLatestToast())
        assertTrue(a.isFinishing)
    }

    @Test
    fun backCloses() {
        val a = open(0, 0)
        a.findViewById<android.view.View>(R.id.titlebar_back).performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun tiltWindowAndSunBearingGateTheShutter() {
        val sky = open(1, 0) // 179..183 degrees, reached through the wrap of negative tilts
        assertTrue(tilt(sky, 0f, 179f))
        assertFalse(tilt(sky, 0f, -90f))
        val water = open(0, 0) // 15..45 degrees, and the sun's relative bearing in 340..200
        tilt(water, 0f, -30f)
        val sun = water.findViewById<android.view.View>(R.id.fangxiang_icon).rotation
        fun heading(bearing: Float) = (bearing - sun + 720) % 360
        assertTrue(tilt(water, heading(100f), -30f))
        assertFalse(tilt(water, heading(270f), -30f))
        assertFalse(tilt(water, heading(100f), -50f))
        assertFalse(tilt(water, heading(100f), -10f))
    }

    @Test
    fun shutterSavesTheFrameAndCropsWaterAndCard_cancelCloses() {
        val a = open(0, 1)
        val preview = a.findViewById<CameraPreview>(R.id.camera_preview)
        shadowOf(preview).fakeSurfaceHolder.callbacks.forEach { it.surfaceCreated(preview.holder) }
        assertTrue(tilt(a, 0f, -30f) || tilt(a, 180f, -30f))
        a.findViewById<TextView>(R.id.btn_shutter).performClick()
        val size = CameraUtils.getCamera().parameters.previewSize
        shadowOf(CameraUtils.getCamera()).invokePreviewCallback(ByteArray(size.width * size.height * 3 / 2) { 128.toByte() })
        val crop = await { shadowOf(a).nextStartedActivityForResult }
        assertEquals(609, crop.requestCode)
        assertEquals(UCropMultiActivity::class.java.name, crop.intent.component!!.className)
        @Suppress("UNCHECKED_CAST")
        val list = crop.intent.getSerializableExtra("com.obtavio.ucrop.CutList") as List<LocalMedia>
        assertEquals(listOf("水体", "水体参考卡"), list.map { it.desc })
        assertTrue(list[0].path.startsWith(Constant.DIR_ROOT) && File(list[0].path).length() > 0)
        val cropScreen = Robolectric.buildActivity(UCropMultiActivity::class.java, crop.intent).setup().get()
        assertEquals("裁剪水体均匀区域", text(cropScreen, R.id.ucrop_title))
        cropScreen.findViewById<TextView>(R.id.ucrop_cancel).performClick()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cropScreen).resultCode)
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_CANCELED, null)
        assertTrue(a.isFinishing)
    }

    @Test
    fun galleryPickGoesThroughTheCropAndReturnsColours() {
        val a = open(1, 1)
        val photo = File(app.cacheDir, "card.png").apply { outputStream().use { RulesTest.fiveSteps(200, 400).compress(Bitmap.CompressFormat.PNG, 100, it) } }
        a.findViewById<TextView>(R.id.btn_chooce).performClick()
        val picker = Robolectric.buildActivity(com.obtavio.imagepicker.PictureSelectorActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        val ask = shadowOf(picker).nextStartedActivityForResult
        assertEquals("image/*", ask.intent.type)
        shadowOf(picker).receiveResult(ask.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        val crop = shadowOf(a).nextStartedActivityForResult
        @Suppress("UNCHECKED_CAST")
        val item = (crop.intent.getSerializableExtra("com.obtavio.ucrop.CutList") as List<LocalMedia>)[0]
        assertTrue(item.path.startsWith(a.CACHEPATH) && item.path.endsWith(".jpg"))

        val cropScreen = Robolectric.buildActivity(UCropMultiActivity::class.java, crop.intent).setup().get().also { idle() }
        assertEquals("裁剪均匀天空", text(cropScreen, R.id.ucrop_title))
        assertEquals("裁剪偏上面的天空区域，避开地面目标区域！", text(cropScreen, R.id.ucrop_notice))
        val view = cropScreen.findViewById<android.view.View>(R.id.ucrop_view)
        val x = view.width / 2f; val y = view.height / 2f // drag the frame to the left edge: steps 0..3
        for ((action, dx) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to -500f, MotionEvent.ACTION_UP to -500f))
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x + dx, y, 0))
        repeat(2) { cropScreen.findViewById<TextView>(R.id.ucrop_done).performClick() }
        assertEquals(Activity.RESULT_OK, shadowOf(cropScreen).resultCode)

        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropScreen).resultIntent)
        await { a.isFinishing.takeIf { it } }
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        val result = WaterPictureManager.obtainMultipleResult(shadowOf(a).resultIntent)!!.associateBy { it.desc }
        assertEquals(setOf("天空", "天空参考卡", "天空裁剪"), result.keys)
        assertEquals(RulesTest.dn(0, 2).toDouble(), result["天空"]!!.imageAttr.imageColorR.toDouble(), 3.0)
        val cut = result["天空裁剪"]!!.imageAttr // median of steps 0..3 is step 1, whose Rrs the card fit gives back
        assertEquals(RulesTest.dn(0, 1).toDouble(), cut.imageColorR.toDouble(), 3.0)
        assertEquals(HistogramAnalysisAlg.CARD_RRS[1], cut.imageRRrs, HistogramAnalysisAlg.CARD_RRS[1] * 0.1)
    }
}
