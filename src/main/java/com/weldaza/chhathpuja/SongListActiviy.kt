/*
 * Shows a vertical list of song collections through SongAdapter, with a banner ad loaded on the
 * same screen. onCreate loads the ad, fills bhojpuriList from fillHindiSongList, then attaches an
 * adapter holding that same list to the RecyclerView. Because the list is complete before the
 * adapter exists, no change notification is needed. The permission handler here reads the first
 * result and takes no action.
 */
package com.weldaza.chhathpuja

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.weldaza.durgamaa.adapter.SongAdapter

import java.util.ArrayList

class SongListActiviy : AppCompatActivity() {
    lateinit var mAdView: AdView
    /**
     * Value 1, the same code MenuActivity uses for its storage permission request.
     */
    val PERMISSION_REQUEST_CODE: Int = 1;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_song_list)
        val actionBar = getSupportActionBar()
        actionBar?.hide()
        mAdView = findViewById<AdView>(R.id.adView)
        val adRequest: AdRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
        mAdView.setAdListener(object : AdListener() {
            override fun onAdLoaded() {
                Log.e("ADDDDDD", "onAdLoaded")
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                Log.e("ADDDDDD", "onAdFailedToLoad")

            }

            override fun onAdOpened() {
                Log.e("ADDDDDD", "onAdOpened")

            }

            override fun onAdLeftApplication() {
                Log.e("ADDDDDD", "onAdLeftApplication")

            }

            override fun onAdClosed() {
                Log.e("ADDDDDD", "onAdClosed")

            }
        }

        )


        // Must run before the adapter below is created, since the adapter receives this list and
        // nothing notifies it of later additions.
        fillHindiSongList()

        findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(this@SongListActiviy, LinearLayoutManager.VERTICAL, false)
            setHasFixedSize(false)
            adapter = SongAdapter(bhojpuriList, this@SongListActiviy)
        }

    }

    /**
     * A property initialiser, so it runs at construction, before onCreate, even though it is
     * declared below; fillHindiSongList therefore never sees it uninitialised.
     */
    val bhojpuriList: ArrayList<SongItem> = ArrayList()

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.size > 0) {
            val result = grantResults.get(0)
        }
    }


    /**
     * Rows appear in insertion order. The list is never cleared, so calling this a second time
     * would show all seven entries twice.
     */
    fun fillHindiSongList() {

        bhojpuriList.add(SongItem("शारदा सिन्हा",
                R.drawable.sharda, "1OfCKvA-q_3ewC_rGAlURLqCvpk77ufCH?alt=media&key=YOUR_API_KEY",

                75.21f))
        bhojpuriList.add(SongItem("अनुराधा पौडवाल", R.drawable.anuradha,
                "191DHl6SFawxY2lNKPWf6YEoZB_DUA7i1?alt=media&key=YOUR_API_KEY",

                65.12f))
        bhojpuriList.add(SongItem("कल्पना", R.drawable.kalpana, "102ljKOPd7xSSIKXxHR3TRSk12iARVr0q?alt=media&key=YOUR_API_KEY",
                size = 77.30f))
        bhojpuriList.add(SongItem("देवी", R.drawable.devi, "17oLEXcjXUuuIpEFv8f2mJkETZmLkQ8pu?alt=media&key=YOUR_API_KEY",
                size = 48.02f))

        bhojpuriList.add(SongItem("तृप्ति शाक्या और आनन्द", R.drawable.tripti,
                "1poIshR3YlJIpfT3nP5ZfiBxoQrvNiRr2?alt=media&key=YOUR_API_KEY",
                size = 78.68f))

        bhojpuriList.add(SongItem("पवन सिंह", R.drawable.pawan, "1NuGo6D7M3bfg9ucBGbekfjpDWgcSK6BR?alt=media&key=YOUR_API_KEY",
                size = 26.01f))
        bhojpuriList.add(SongItem("पवन सिंह और खेसारी लाल यादव", R.drawable.logo, "169Z9ygqm7jU9d4aMuLpFgh-FD5dQm5b0?alt=media&key=YOUR_API_KEY",
                size = 26.01f))

    }
}
