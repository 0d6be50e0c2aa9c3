/*
 * Times SplashActivity on a paused main looper: the menu opens at 3000 ms and not before, and
 * closing the splash early cancels the launch.
 */
package com.weldaza.chhathpuja

import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit.MILLISECONDS

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    @Test
    fun opensTheMenuAfterThreeSecondsAndFinishes() {
        // The test runner builds the app's own AppApplication.
        assertTrue(RuntimeEnvironment.getApplication() is AppApplication)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // At 2900 ms nothing has started yet. The next 100 ms reach the 3000 ms mark.
        ShadowLooper.idleMainLooper(2900, MILLISECONDS)
        assertNull(shadowOf(splash).nextStartedActivity)
        ShadowLooper.idleMainLooper(100, MILLISECONDS)
        assertEquals(MenuActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun closedEarlyOpensNothing() {
        // The splash is destroyed before the delay ends, so when the time passes no activity may
        // start.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().pause().stop().destroy().get()
        ShadowLooper.idleMainLooper(3000, MILLISECONDS)
        assertNull(shadowOf(splash).nextStartedActivity)
    }
}
