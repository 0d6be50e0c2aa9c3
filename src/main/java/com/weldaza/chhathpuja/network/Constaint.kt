package com.weldaza.chhathpuja.network

import android.content.Context
import android.net.ConnectivityManager
import android.os.Environment
import android.os.StatFs
import java.io.File

object Constaint {
    /** Free external storage that a download needs: room for the largest song, about 79 MB, and more. */
    const val MIN_FREE_BYTES: Long = 100L * 1024 * 1024

    /** Where the song and katha ids are fetched from; the system property points runs and tests elsewhere. */
    val filesUrl: String
        get() = System.getProperty("chhathpuja.files.url", "https://www.googleapis.com/drive/v3/files/")

    /** Where a downloaded song is stored: the path that getPathAvailable looks for. */
    fun songFile(url: String) = File(Environment.getExternalStorageDirectory().toString() + "/chathmaa/" + url.replace("/", "") + ".mp3")

    fun isConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }

    fun getAvailableMemory(): Boolean =
        StatFs(Environment.getExternalStorageDirectory().path).availableBytes >= MIN_FREE_BYTES
}
