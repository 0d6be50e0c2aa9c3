/*
 * Starts the crash-reporting session and initialises the ads library once, when the application
 * process is created.
 */
package com.weldaza.chhathpuja

import android.app.Application

import com.google.android.gms.ads.MobileAds
import com.splunk.mint.Mint

class AppApplication : Application() {


    override fun onCreate() {
        super.onCreate()
        Mint.initAndStartSession(this, "YOUR_MINT_API_KEY")
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID")
    }

}
