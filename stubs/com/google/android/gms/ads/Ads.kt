// Stand-in for Google Mobile Ads, an ad service that is not rebuilt here: it fetches and shows no ad,
// it only keeps the request and the listener that it is given.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

object MobileAds {
    fun initialize(context: Context, appId: String) {}
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

open class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(errorCode: Int) {}
    open fun onAdOpened() {}
    open fun onAdLeftApplication() {}
    open fun onAdClosed() {}
}

class AdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var request: AdRequest? = null
    var listener: AdListener? = null

    fun loadAd(request: AdRequest) {
        this.request = request
    }

    fun setAdListener(listener: AdListener) {
        this.listener = listener
    }
}
