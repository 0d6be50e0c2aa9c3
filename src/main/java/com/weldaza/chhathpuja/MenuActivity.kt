/*
 * Builds the main menu, where each button opens another screen, starts a download, or hands off to
 * the store or the share sheet, with most of them logging a Mint event. The katha audio is named
 * by one url fragment that appears in three places: the play intent, the DownloadService request,
 * and the start-up check through getPathAvailable. When that file exists, the download button is
 * hidden, and a hidden button also lets the katha play without a connection. A download needs
 * connectivity, the storage permission and free space, checked in that order.
 */
package com.weldaza.chhathpuja

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.support.design.widget.Snackbar
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.widget.TextView

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.weldaza.chhathpuja.network.Constaint
import com.weldaza.chhathpuja.network.DownloadService
import com.splunk.mint.Mint

import kotlinx.android.synthetic.main.activity_menu.*

import java.io.File

class MenuActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate before loadAd; because it is lateinit, reading it earlier throws.
     */
    lateinit var mAdView: AdView
    /**
     * Request code 1 is passed to requestPermissions and compared in onRequestPermissionsResult.
     */
    val PERMISSION_REQUEST_CODE: Int = 1

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menu)
        val actionBar = getSupportActionBar()
        actionBar?.hide()

        // Passes the bundled aarti raw resource id as key, so no connectivity check is made before
        // playing.
        arati.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(applicationContext, PlayGeetJavaActivity::class.java)
                intent.putExtra("key", R.raw.aarti)
                startActivity(intent)
                Mint.logEvent("Arati button pressed")
            }

        })


        geet.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                val intent = Intent(this@MenuActivity, SongListActiviy::class.java)
                startActivity(intent)
                Mint.logEvent("Geet button pressed")

            }

        })
        brat_katha.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Unlike arati, this passes 0 as the resource key plus a url extra, so it is gated
                // on connectivity, unless the download button is hidden: the katha is then on
                // storage or being downloaded, as with a song row's hidden download icon.
                if (Constaint.isConnected(this@MenuActivity) || im_brat_katha.getVisibility() == View.GONE) {
                    val intent = Intent(this@MenuActivity, PlayGeetJavaActivity::class.java)
                    intent.putExtra("key", 0);
                    // The same fragment is given to the download button's service intent and to
                    // getPathAvailable, so an edit here has to change all three together.
                    intent.putExtra("url", "1RXikmYmzlJSn8ep2SBfTTZK0L8NVtgJq?alt=media&key=YOUR_API_KEY")
                    startActivity(intent)
                    Mint.logEvent("Brat Katha")
                } else
                    Snackbar.make(v, "Internet not available, Cross check your internet connectivity and try again.", Snackbar.LENGTH_LONG).show()
            }

        })

        ratings.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                Mint.logEvent("Ratings button pressed")
                if (Constaint.isConnected(this@MenuActivity)) {
                    // If no app handles the market scheme, startActivity throws, and the catch
                    // retries with the web address of the same store listing.
                    try {
                        val browse = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                        startActivity(browse)
                    } catch (e: Exception) {
                        val browse = Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName))
                        startActivity(browse)
                    }
                    Mint.logEvent("share button pressed")
                } else
                    Snackbar.make(v, "Internet not available, Cross check your internet connectivity and try again.", Snackbar.LENGTH_LONG).show()

            }

        })

        findViewById<TextView>(R.id.share).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                Mint.logEvent("Share button pressed")
                if (Constaint.isConnected(this@MenuActivity)) {
                    if (Constaint.isConnected(this@MenuActivity)) {
                        // Builds a plain-text send intent carrying the store link; a null chooser
                        // title leaves the heading to the system.
                        val share = Intent()
                        share.setAction(Intent.ACTION_SEND);
                        share.putExtra(Intent.EXTRA_TEXT, "Please check out my app at: https://play.google.com/store/apps/details?id=" + packageName)
                        share.setType("text/plain")

                        startActivity(Intent.createChooser(share, null))
                    } else
                        Snackbar.make(findViewById(android.R.id.content), "Internet not available, Cross check your internet connectivity and try again.", Snackbar.LENGTH_LONG).show()
                } else
                    Snackbar.make(v, "Internet not available, Cross check your internet connectivity and try again.", Snackbar.LENGTH_LONG).show()

            }

        })
        im_brat_katha.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The checks run in order: connectivity, then storage permission, then free space.
                // A missing permission only triggers the request, and the download is not resumed
                // when it is granted, so the user has to tap again.
                if (Constaint.isConnected(this@MenuActivity)) {
                    if (checkPermission()) {
                        if (Constaint.getAvailableMemory()) {
                            // Hidden before the service starts, so a second tap cannot queue
                            // another download; the brat_katha handler also treats the hidden
                            // button as leave to play without connectivity.
                            im_brat_katha.setVisibility(View.GONE)
                            val intent = Intent(this@MenuActivity, DownloadService::class.java)
                            intent.putExtra("url", "1RXikmYmzlJSn8ep2SBfTTZK0L8NVtgJq?alt=media&key=YOUR_API_KEY")
                            // Display name handed to the service along with the url fragment.
                            intent.putExtra("name", "सम्पूर्णा व्रत कथा")
                            startService(intent)


                            Mint.logEvent("Download stuti button pressed")
                        } else
                            Snackbar.make(v, "आपकी डिवाइस स्टोरेज फुल है कृपया कुछ फाइल्स को हटा दें फिर डाउनलोड करें। धन्यवाद!", Snackbar.LENGTH_LONG).show()
                    } else
                        requestPermission()
                } else
                    Snackbar.make(v, "Internet not available, Cross check your internet connectivity and try again.", Snackbar.LENGTH_LONG).show()

            }

        })

        // Runs on every creation: an existing mp3 for the katha hides the download button, and
        // nothing here shows it again while the activity lives.
        if (getPathAvailable("1RXikmYmzlJSn8ep2SBfTTZK0L8NVtgJq?alt=media&key=YOUR_API_KEY"))
            im_brat_katha.setVisibility(View.GONE)
        mAdView = findViewById<AdView>(R.id.adView)
        val adRequest: AdRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
        // The listener only logs each ad lifecycle event under one tag and changes nothing on
        // screen.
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
    }

    /**
     * Returns true only when write access to external storage is already granted; it does not ask
     * for it.
     */
    private fun checkPermission(): Boolean {
        return ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private fun requestPermission() {
        ActivityCompat.requestPermissions(this, arrayOf(WRITE_EXTERNAL_STORAGE), PERMISSION_REQUEST_CODE);
    }


    /**
     * Removes every slash from the fragment and appends .mp3 under the chathmaa folder of external
     * storage, so a/b?x becomes <storage>/chathmaa/ab?x.mp3. The katha fragment has no slash, so
     * only the extension is added. The result is just whether that file exists.
     */
    fun getPathAvailable(url: String): Boolean {
        var path = Environment.getExternalStorageDirectory().toString() + "/chathmaa/" + url.replace("/", "") + ".mp3"
        val file: File = File(path)
        Log.e("PATH", file.getAbsolutePath())

        return file.exists()
    }

    /**
     * Reads the first grant result but takes no further step, so a granted permission takes effect
     * on the next tap of the download button.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.size > 0) {
            val result = grantResults.get(0)
        }
    }
}
