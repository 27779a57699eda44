package com.obtavio.kss

import android.os.Looper
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs the main looper, a step at a time, until cond holds (work other threads post to it) and asserts it. */
fun waitFor(step: Duration = Duration.ofSeconds(5), timeoutMs: Long = 10_000, cond: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!cond() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(step)
        Thread.sleep(20)
    }
    assertTrue(cond())
}
