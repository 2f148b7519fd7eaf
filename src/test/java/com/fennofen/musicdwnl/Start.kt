/*
 * Launches the app under Robolectric, then keeps its main looper turning forever so that posted
 * work and the backend keep running until the process is killed.
 */
package com.fennofen.musicdwnl

import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The README's start, left out of the test run: the launcher activity under Robolectric until stopped. */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun run() {
        launch()
        println("MainActivity runs; its backend answers on localhost:6493. Ctrl-C stops it.")
        while (true) {
            // This advances the paused looper's clock so that delayed messages fire, and the sleep
            // keeps the loop from spinning the CPU.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
    }
}
