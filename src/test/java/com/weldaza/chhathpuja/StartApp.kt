/*
 * Opens the activity named by the package's launch intent and lets three seconds of main-looper
 * time pass. It then opens whatever activity that one started and prints its class name, followed
 * by one line for each visible view that has an app id.
 */
package com.weldaza.chhathpuja

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit.SECONDS

/** The start, left out of surefire's default run: see README. Prints the views of the screen after the splash. */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    /**
     * Loads the class named by the intent's component and runs it through setup. An intent without
     * a component or a class that is not an Activity throws.
     */
    private fun open(intent: Intent): Activity =
            Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val splash = open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        // Three seconds covers the 3000 ms splash delay, so the next activity has been started.
        ShadowLooper.idleMainLooper(3, SECONDS)
        val screen = open(shadowOf(splash).nextStartedActivity)
        println(screen.javaClass.simpleName)
        print(screen.window.decorView)
    }

    private fun print(view: View) {
        // A hidden view skips its whole subtree, children included.
        if (view.visibility != View.VISIBLE) return
        // Framework ids belong to another package, so only the layout's own ids are printed.
        if (view.id != View.NO_ID && view.resources.getResourcePackageName(view.id) == view.context.packageName)
            // Prints the text for a TextView, otherwise the content description, otherwise nothing
            // after the colon.
            println("  " + view.resources.getResourceEntryName(view.id) + ": " + ((view as? TextView)?.text ?: view.contentDescription ?: ""))
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i))
    }
}
