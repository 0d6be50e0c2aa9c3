package com.weldaza.chhathpuja.network

import android.app.IntentService
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.app.NotificationCompat

import com.weldaza.chhathpuja.R

import java.io.File
import java.io.IOException
import java.net.URL

/**
 * Fetches the files id in the "url" extra, one start after another off the main thread, into
 * Constaint.songFile(url). The bytes go to a ".part" file first, so that a half
 * download never hides the download controls. A notification names the song ("name").
 */
class DownloadService : IntentService("DownloadService") {

    override fun onCreate() {
        super.onCreate()
        if (Build.VERSION.SDK_INT >= 26)
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
                    NotificationChannel("downloads", "Downloads", NotificationManager.IMPORTANCE_LOW))
    }

    override fun onHandleIntent(intent: Intent?) {
        val url = intent!!.getStringExtra("url")!!
        val name = intent.getStringExtra("name")
        val file = Constaint.songFile(url)
        val part = File(file.path + ".part")
        notify(url, name, "Downloading")
        try {
            file.parentFile.mkdirs()
            URL(Constaint.filesUrl + url).openStream().use { input -> part.outputStream().use { input.copyTo(it) } }
            part.renameTo(file)
            notify(url, name, "Downloaded")
        } catch (e: IOException) {
            part.delete()
            notify(url, name, "Download failed")
        }
    }

    private fun notify(url: String, name: String?, text: String) {
        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(url.hashCode(), NotificationCompat.Builder(this, "downloads")
                .setSmallIcon(R.drawable.ic_download)
                .setContentTitle(name)
                .setContentText(text)
                .build())
    }
}
