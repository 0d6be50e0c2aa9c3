/*
 * Runs DownloadService against a local HTTP server that serves the files of a temporary folder by
 * id. It checks what lands on storage, which notification is left, and how the song list reacts to
 * the stored file.
 */
package com.weldaza.chhathpuja

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.View
import com.weldaza.chhathpuja.network.DownloadService
import org.junit.After
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.FilesServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DownloadServiceTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Sets the system property before the service reads filesUrl, then handles the intent
     * synchronously and closes the server. The service posts every state under the id
     * url.hashCode(), so "Downloading" is replaced and a single notification remains.
     */
    private fun download(intent: Intent): Notification {
        FilesServer(folder.root).use {
            System.setProperty("chhathpuja.files.url", it.baseUrl)
            Robolectric.buildIntentService(DownloadService::class.java, intent).create().handleIntent()
        }
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        return shadowOf(manager).allNotifications.single()
    }

    @After
    fun clearFilesUrl() {
        // Clears the property so that later tests see the default filesUrl again.
        System.clearProperty("chhathpuja.files.url")
    }

    @Test
    fun storesTheServedSongWhereTheListFindsIt() {
        grantStorage()
        val list = Robolectric.buildActivity(SongListActiviy::class.java).setup().get()
        val song = list.bhojpuriList[5]
        // The server serves by the last path segment, and the "?" query is not part of the path,
        // so the file is saved under the bare id.
        File(folder.root, song.url.substringBefore("?")).writeText("song bytes")
        // The click only queues the service intent, which download() then runs.
        row(list, 5).mDownload.performClick()

        val notification = download(shadowOf(list).nextStartedService)

        assertEquals("song bytes", songFile(song.url).readText())
        assertEquals(song.title, notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Downloaded", notification.extras.getString(Notification.EXTRA_TEXT))
        // A freshly built list finds the stored file and hides the download icon for that row.
        assertEquals(View.GONE, row(Robolectric.buildActivity(SongListActiviy::class.java).setup().get(), 5).mDownload.visibility)
    }

    @Test
    fun anUnknownIdLeavesNoFile() {
        // The server answers 404, so openStream throws an IOException. The service then deletes
        // the ".part" file and reports the failure.
        val notification = download(Intent().putExtra("url", "unknown?alt=media").putExtra("name", "देवी"))
        assertFalse(songFile("unknown?alt=media").exists())
        assertFalse(File(songFile("unknown?alt=media").path + ".part").exists())
        assertEquals("Download failed", notification.extras.getString(Notification.EXTRA_TEXT))
    }
}
