// Stand-in for Splunk Mint, a crash-reporting service that is not served: it only writes to android.util.Log.
package com.splunk.mint

import android.content.Context
import android.util.Log

object Mint {
    fun initAndStartSession(context: Context, apiKey: String) {
        Log.i("Mint", "session started for " + context.packageName)
    }

    fun logEvent(event: String) {
        Log.i("Mint", event)
    }
}
