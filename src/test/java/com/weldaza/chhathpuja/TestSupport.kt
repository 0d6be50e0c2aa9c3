/*
 * Helpers shared by the Robolectric tests. They switch the network off, grant storage access,
 * place a song file where the app looks for it, and read bound rows and the snackbar after
 * flushing the main looper.
 */
package com.weldaza.chhathpuja

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.os.Environment
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.weldaza.durgamaa.adapter.SongAdapter
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * Text the screens show in a snackbar when a tap is refused for lack of a connection.
 */
const val OFFLINE = "Internet not available, Cross check your internet connectivity and try again."

/**
 * The katha id the menu passes on as "url".
 */
const val KATHA_URL = "1RXikmYmzlJSn8ep2SBfTTZK0L8NVtgJq?alt=media&key=YOUR_API_KEY"

fun goOffline() {
    val manager = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // With no active network, Constaint.isConnected returns false.
    shadowOf(manager).setActiveNetworkInfo(null)
}

fun grantStorage() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE)

/**
 * Builds the same path as Constaint.songFile: slashes are removed, ".mp3" is appended, and the
 * file sits under "chathmaa" on external storage.
 */
fun songFile(url: String) = File(Environment.getExternalStorageDirectory(), "chathmaa/" + url.replace("/", "") + ".mp3")

/**
 * Code under test only checks whether the file exists, so a few bytes are enough. The method
 * returns the file.
 */
fun storeSong(url: String) = songFile(url).apply { parentFile!!.mkdirs(); writeText("song") }

fun snackbarText(activity: Activity): CharSequence? {
    // Flushes queued main-thread work before the lookup. Returns null when no snackbar view is
    // present.
    shadowOf(Looper.getMainLooper()).idle()
    return activity.findViewById<TextView>(R.id.snackbar_text)?.text
}

fun row(list: SongListActiviy, position: Int): SongAdapter.ViewHolder {
    val recycler = list.findViewById<RecyclerView>(R.id.recycler_view)
    // Scrolling and idling lay out and bind the row. Otherwise findViewHolderForAdapterPosition
    // returns null for an off-screen position.
    recycler.scrollToPosition(position)
    shadowOf(Looper.getMainLooper()).idle()
    return recycler.findViewHolderForAdapterPosition(position) as SongAdapter.ViewHolder
}
