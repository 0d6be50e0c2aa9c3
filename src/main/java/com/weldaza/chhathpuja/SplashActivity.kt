/*
 * Shows the splash layout for three seconds, then opens the menu and finishes itself, so pressing
 * back does not return here. The delayed runnable is posted in onCreate and removed in onDestroy.
 * It also checks isFinishing, so leaving early neither starts the menu from a closing activity nor
 * leaves the callback pending.
 */
package com.weldaza.chhathpuja

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity

class SplashActivity : AppCompatActivity() {
private var mDelayHandler: Handler? = null
    private val SPLASH_DELAY: Long = 3000 //3 seconds
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        val actionBar = getSupportActionBar()
        actionBar?.hide()
        mDelayHandler = Handler()

        //Navigate with delay
        mDelayHandler!!.postDelayed(mRunnable, SPLASH_DELAY)

    }
    public override fun onDestroy() {
    if (mDelayHandler != null) {
        mDelayHandler!!.removeCallbacks(mRunnable)
    }
    super.onDestroy()
}

    internal val mRunnable: Runnable = Runnable {
        if (!isFinishing) {
            val intent = Intent(applicationContext, MenuActivity::class.java)
            startActivity(intent)
            finish()
        }
    }

}
