/*
 * Checks the rows of SongListActiviy: their bound texts, the download icon shown only while a song
 * is not on storage, and the tap and download actions with their offline and permission refusals.
 */
package com.weldaza.chhathpuja

import android.support.v7.widget.RecyclerView
import android.view.View
import com.weldaza.chhathpuja.network.DownloadService
import com.weldaza.durgamaa.adapter.SongAdapter
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SongListActiviyTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own list and adapter.
     */
    private val list = Robolectric.buildActivity(SongListActiviy::class.java).setup().get()
    private val adapter = list.findViewById<RecyclerView>(R.id.recycler_view).adapter as SongAdapter

    private fun row(position: Int) = row(list, position)

    @Test
    fun showsSevenSongsAndHidesTheIconOnlyOfOneOnStorage() {
        // The list was bound before the file existed, so row 2 must be rebound to notice it.
        storeSong(list.bhojpuriList[2].url)
        adapter.notifyItemChanged(2)
        assertEquals(7, adapter.itemCount)
        assertEquals("शारदा सिन्हा", row(0).name.text)
        // Bound from the song's size in megabytes, with two decimals.
        assertEquals("File Size 75.21mb", row(0).size.text)
        assertEquals("पवन सिंह और खेसारी लाल यादव", row(6).name.text)
        assertEquals(View.VISIBLE, row(0).mDownload.visibility)
        // Rebinding this same holder to row 3, which has no file, must show the icon again. So
        // binding has to set the visibility both ways and not only hide it.
        val recycled = row(2)
        assertEquals(View.GONE, recycled.mDownload.visibility)
        adapter.onBindViewHolder(recycled, 3)
        assertEquals(View.VISIBLE, recycled.mDownload.visibility)
    }

    @Test
    fun tapOpensThePlayerUnlessOfflineWithTheIconShowing() {
        // Tapping the card opens the player with key 0 and the song's url.
        row(1).mCardView.performClick()
        val intent = shadowOf(list).nextStartedActivity
        assertEquals(PlayGeetJavaActivity::class.java.name, intent.component!!.className)
        assertEquals(0, intent.getIntExtra("key", -1))
        assertEquals(list.bhojpuriList[1].url, intent.getStringExtra("url"))

        // Row 1 has no stored file, so offline the tap is refused.
        goOffline()
        row(1).mCardView.performClick()
        assertNull(shadowOf(list).nextStartedActivity)
        assertEquals(OFFLINE, snackbarText(list))
    }

    @Test
    fun downloadIconAsksForPermissionThenStartsTheDownload() {
        val row = row(3)
        row.mDownload.performClick()
        // Without the permission, the first click requests it with request code 1 and starts
        // nothing.
        assertEquals(1, shadowOf(list).lastRequestedPermission.requestCode)
        assertNull(shadowOf(list).nextStartedService)

        grantStorage()
        row.mDownload.performClick()
        assertEquals(View.GONE, row.mDownload.visibility)
        val service = shadowOf(list).nextStartedService
        assertEquals(DownloadService::class.java.name, service.component!!.className)
        assertEquals(list.bhojpuriList[3].url, service.getStringExtra("url"))
        assertEquals("देवी", service.getStringExtra("name"))

        goOffline()
        // Even with the permission, going offline stops the download.
        row(4).mDownload.performClick()
        assertNull(shadowOf(list).nextStartedService)
        assertEquals(OFFLINE, snackbarText(list))
    }
}
