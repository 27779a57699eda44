/*
 * Robolectric tests, with native graphics so that bitmaps hold real pixels, for the water-colour
 * camera screen and its analysis code. open() starts TakePictureActivity as a caller would,
 * through WaterPictureManager with fixed coordinates and the cache folder as output path. tilt()
 * feeds one orientation event and reports whether the shutter is enabled. A made-up camera maps
 * each grey step of the reference card to pixel values, so fiveSteps() builds card images whose
 * median and fit are known in advance. The tests cover refusal, the tilt and sun gate, both routes
 * to the crop, the solar angle and the fit.
 */
package com.obtavio.waterpicture

import android.Manifest.permission.*
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.hardware.Sensor
import android.hardware.SensorManager
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.obtavio.imagepicker.PictureSelectorActivity
import com.obtavio.kss.waitFor
import com.obtavio.ucrop.LocalMedia
import com.obtavio.ucrop.UCropMultiActivity
import com.obtavio.waterpicture.camera.camera.CameraPreview
import com.obtavio.waterpicture.camera.camera.CameraUtils
import com.obtavio.waterpicture.camera.utils.SolarAngle
import com.obtavio.waterpicture.utils.HistogramAnalysisAlg
import com.obtavio.waterpicture.utils.HistogramAnalysisAlg.CARD_RRS
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.*
import java.io.File
import java.time.Duration
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.roundToInt

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TakePictureActivityTest {
    companion object {
        /** A made-up camera: Rrs = e^b * DN^gamma per channel. */
        val GAMMA = doubleArrayOf(1.1, 1.2, 1.3)
        val B = doubleArrayOf(-7.35, -7.89, -8.44)

        /**
         * Inverts the model for one channel as DN = e^((ln Rrs - b) / gamma), rounded to an
         * integer; for example, an Rrs equal to e^b gives DN 1.
         */
        fun dn(channel: Int, step: Int) = exp((ln(CARD_RRS[step]) - B[channel]) / GAMMA[channel]).roundToInt()

        /** Vertical stripes of the card's first `steps` grey steps, darkest on the left. */
        fun fiveSteps(w: Int, h: Int, steps: Int = 5): Bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply {
            // Column x shows step x * steps / w with integer division: for w 200 and five steps,
            // columns 0..39 are step 0 and columns 160..199 are step 4.
            for (x in 0 until w) for (y in 0 until h) { val s = x * steps / w; setPixel(x, y, Color.rgb(dn(0, s), dn(1, s), dn(2, s))) }
        }
    }

    private val app = RuntimeEnvironment.getApplication()
    private val sensors = app.getSystemService(SensorManager::class.java)
    /**
     * An orientation sensor is added to the shadowed SensorManager so the screen has one to listen
     * to.
     */
    private val orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION).also { shadowOf(sensors).addSensor(it) }

    private fun idle(ms: Long = 1000) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Opens the screen as MapFragment does, from a caller activity. */
    private fun open(type: Int, imageType: Int, grant: Boolean = true): TakePictureActivity {
        if (grant) shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA)
        idle()
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        WaterPictureManager.create(caller).openCamera().setLongitude(116.4).setLatitude(39.9)
            .setOutputCameraPath(app.cacheDir.path).setImageType(imageType).setType(type).forResult(1881)
        // The caller's shadow records the camera intent instead of launching it, so the intent is
        // taken back and built into the real screen.
        return Robolectric.buildActivity(TakePictureActivity::class.java, shadowOf(caller).nextStartedActivityForResult.intent).setup().get().also { idle() }
    }

    private fun tilt(a: TakePictureActivity, heading: Float, pitch: Float): Boolean {
        // Orientation values are heading, pitch and roll, with roll kept at zero.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(orientation).setValues(floatArrayOf(heading, pitch, 0f)).build())
        return a.findViewById<TextView>(R.id.btn_shutter).isEnabled
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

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
    fun tiltWindowAndSunBearingGateTheShutter_backCloses() {
        val sky = open(1, 0) // 179..183 degrees, reached through the wrap of negative tilts
        assertTrue(tilt(sky, 0f, 179f))
        assertFalse(tilt(sky, 0f, -90f))
        val water = open(0, 0) // 15..45 degrees, and the sun's relative bearing in 340..200
        tilt(water, 0f, -30f)
        val sun = water.findViewById<View>(R.id.fangxiang_icon).rotation
        // The sun icon's rotation is read once a first event has placed it. heading() turns a
        // wanted relative bearing into a device heading, with +720 keeping the remainder positive;
        // for example, sun 30 and bearing 100 give heading 70.
        fun heading(bearing: Float) = (bearing - sun + 720) % 360
        // Bearing 100 lies in the allowed range and 270 does not, while pitches -50 and -10 fall
        // outside the tilt window.
        assertTrue(tilt(water, heading(100f), -30f))
        assertFalse(tilt(water, heading(270f), -30f))
        assertFalse(tilt(water, heading(100f), -50f))
        assertFalse(tilt(water, heading(100f), -10f))
        water.findViewById<View>(R.id.titlebar_back).performClick()
        assertTrue(water.isFinishing)
    }

    @Test
    fun shutterSavesTheFrameAndStartsTheCrop_cancelCloses() {
        val a = open(0, 1)
        assertEquals("同时拍摄水体和参考卡", text(a, R.id.titlebar_text))
        val preview = a.findViewById<CameraPreview>(R.id.camera_preview)
        // The fake holder's callbacks are called by hand, as they would be when a surface appears,
        // so the preview opens the camera.
        shadowOf(preview).fakeSurfaceHolder.callbacks.forEach { it.surfaceCreated(preview.holder) }
        // One of two opposite headings always gives an allowed sun bearing, because the barred
        // 200..340 span is only 140 degrees wide.
        assertTrue(tilt(a, 0f, -30f) || tilt(a, 180f, -30f))
        a.findViewById<TextView>(R.id.btn_shutter).performClick()
        val size = CameraUtils.getCamera().parameters.previewSize
        // A frame of width * height * 3 / 2 bytes, the NV21 size, with every byte 128, serves as
        // the preview frame the shutter waits for.
        shadowOf(CameraUtils.getCamera()).invokePreviewCallback(ByteArray(size.width * size.height * 3 / 2) { 128.toByte() })
        waitFor(Duration.ofMillis(50)) { shadowOf(a).peekNextStartedActivityForResult() != null }
        val crop = shadowOf(a).nextStartedActivityForResult
        assertEquals(609, crop.requestCode)
        val cropScreen = Robolectric.buildActivity(UCropMultiActivity::class.java, crop.intent).setup().get()
        assertEquals("裁剪水体均匀区域", text(cropScreen, R.id.ucrop_title))
        cropScreen.findViewById<View>(R.id.ucrop_cancel).performClick()
        // The crop screen's cancel result is returned to the camera screen, which then finishes.
        shadowOf(a).receiveResult(crop.intent, shadowOf(cropScreen).resultCode, null)
        assertTrue(a.isFinishing)
    }

    @Test
    fun galleryPickGoesThroughTheCropAndReturnsColours() {
        val a = open(1, 1)
        // A 200x400 PNG of five stripes, each 40 pixels wide.
        val photo = File(app.cacheDir, "card.png").apply { outputStream().use { fiveSteps(200, 400).compress(Bitmap.CompressFormat.PNG, 100, it) } }
        a.findViewById<TextView>(R.id.btn_chooce).performClick()
        val picker = Robolectric.buildActivity(PictureSelectorActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        // The picker's own request is answered with the photo's file URI, after which the camera
        // screen starts the crop.
        shadowOf(picker).receiveResult(shadowOf(picker).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        val crop = shadowOf(a).nextStartedActivityForResult
        val cropScreen = Robolectric.buildActivity(UCropMultiActivity::class.java, crop.intent).setup().get().also { idle() }
        assertEquals("裁剪均匀天空", text(cropScreen, R.id.ucrop_title))
        assertEquals("裁剪偏上面的天空区域，避开地面目标区域！", text(cropScreen, R.id.ucrop_notice))
        val view = cropScreen.findViewById<View>(R.id.ucrop_view)
        val x = view.width / 2f; val y = view.height / 2f // drag the frame to the left edge: steps 0..3
        for ((action, dx) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to -500f, MotionEvent.ACTION_UP to -500f))
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x + dx, y, 0))
        repeat(2) { cropScreen.findViewById<TextView>(R.id.ucrop_done).performClick() }
        // the crop lands on this screen, and also on one recreated from its saved state meanwhile
        val recreated = Robolectric.buildActivity(TakePictureActivity::class.java, a.intent).setup().recreate().get()
        for (screen in listOf(recreated, a)) shadowOf(screen).receiveResult(crop.intent, shadowOf(cropScreen).resultCode, shadowOf(cropScreen).resultIntent)
        waitFor(Duration.ofMillis(50)) { a.isFinishing && recreated.isFinishing }
        // Results are keyed by desc, so three distinct descs must come back.
        val result = WaterPictureManager.obtainMultipleResult(shadowOf(a).resultIntent)!!.associateBy { it.desc }
        assertEquals(setOf("天空", "天空参考卡", "天空裁剪"), result.keys)
        assertNotEquals(result["天空"]!!.path, result["天空参考卡"]!!.path) // the card entry is its crop
        // the crop's median is step 1 (of steps 0..3), whose Rrs the card fit gives back
        assertEquals(CARD_RRS[1], result["天空裁剪"]!!.imageAttr.imageRRrs, CARD_RRS[1] * 0.1)
    }

    @Test
    fun severalSkyPhotosWithTheCard_goToOneCropScreen() {
        val a = open(1, 1)
        // Two sky photos taken with the card give exactly one crop start and no second one.
        a.handlerResult(listOf("a.jpg", "b.jpg").map { LocalMedia().apply { path = it } })
        assertEquals(609, shadowOf(a).nextStartedActivityForResult.requestCode)
        assertNull(shadowOf(a).nextStartedActivityForResult)
    }

    @Test
    fun solarAzimuthMatchesNrelSpaExample() {
        // NREL SPA example (Reda & Andreas 2004): azimuth 194.34024 degrees.
        val s = SolarAngle()
        val day = s.GetDayOfYear(2003, 10, 17)
        assertEquals(290, day)
        // 17 October 2003 is day 290 of a common year, and 1 March 2024 is day 61 because the leap
        // day counts.
        assertEquals(61, s.GetDayOfYear(2024, 3, 1))
        assertEquals(194.34024, s.GetSolarAngle(2003, 10, 17, 12, 30, 30, 39.742476, -105.1786, -7.0, day), 0.2)
    }

    @Test
    fun medianAndCardFitRecoverTheCamera() {
        val alg = HistogramAnalysisAlg()
        val card = fiveSteps(250, 40)
        // The median over 250 columns, 50 per step, is step 2, the middle of steps 0..4.
        assertArrayEquals(intArrayOf(dn(0, 2), dn(1, 2), dn(2, 2)), alg.getBitmapMedium(card))
        // fit[c] holds gamma and then b for channel c, and each is checked against the made-up
        // camera within a tolerance.
        val fit = alg.getHistogram(card)
        for (c in 0..2) {
            assertEquals(GAMMA[c], fit[c][0], 0.03)
            assertEquals(B[c], fit[c][1], 0.15)
        }
        // An image showing only three of the card's steps is rejected.
        assertThrows(IllegalArgumentException::class.java) { alg.getHistogram(fiveSteps(150, 40, steps = 3)) }
    }
}
