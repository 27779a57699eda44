package com.obtavio.waterpicture

import android.graphics.Bitmap
import android.graphics.Color
import com.obtavio.waterpicture.camera.utils.SolarAngle
import com.obtavio.waterpicture.utils.HistogramAnalysisAlg
import com.obtavio.waterpicture.utils.HistogramAnalysisAlg.CARD_RRS
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.roundToInt

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RulesTest {
    companion object {
        /** The made-up camera: Rrs = e^b * DN^gamma per channel. */
        val GAMMA = doubleArrayOf(1.1, 1.2, 1.3)
        val B = doubleArrayOf(-7.35, -7.89, -8.44)

        fun dn(channel: Int, step: Int) = exp((ln(CARD_RRS[step]) - B[channel]) / GAMMA[channel]).roundToInt()

        /** Vertical stripes of the card's first `steps` grey steps, darkest on the left. */
        fun fiveSteps(w: Int, h: Int, steps: Int = 5): Bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply {
            for (x in 0 until w) for (y in 0 until h) { val s = x * steps / w; setPixel(x, y, Color.rgb(dn(0, s), dn(1, s), dn(2, s))) }
        }
    }

    @Test
    fun solarAzimuthMatchesNrelSpaExample() {
        // Reda & Andreas, Solar Position Algorithm (NREL 2004): 2003-10-17 12:30:30 UTC-7 at
        // 39.742476 N, 105.1786 W gives the azimuth 194.34024 degrees.
        val s = SolarAngle()
        val day = s.GetDayOfYear(2003, 10, 17)
        assertEquals(290, day)
        assertEquals(61, s.GetDayOfYear(2024, 3, 1))
        assertEquals(194.34024, s.GetSolarAngle(2003, 10, 17, 12, 30, 30, 39.742476, -105.1786, -7.0, day), 0.05)
    }

    @Test
    fun medianAndCardFitRecoverTheCamera() {
        val alg = HistogramAnalysisAlg()
        val card = fiveSteps(250, 40)
        assertArrayEquals(intArrayOf(dn(0, 2), dn(1, 2), dn(2, 2)), alg.getBitmapMedium(card))
        val fit = alg.getHistogram(card)
        for (c in 0..2) {
            assertEquals(GAMMA[c], fit[c][0], 0.03)
            assertEquals(B[c], fit[c][1], 0.15)
        }
        assertThrows(IllegalArgumentException::class.java) { alg.getHistogram(fiveSteps(150, 40, steps = 3)) }
    }
}
