/*
 * Drives PlayGeetJavaActivity with key 0 and a url. It checks which source the player reads and
 * how the button and the activity lifecycle move the shadow player's state.
 */
package com.weldaza.chhathpuja

import android.content.Intent
import android.os.Looper
import android.widget.Button
import com.weldaza.chhathpuja.network.Constaint
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.State
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class PlayGeetJavaActivityTest {
    @Before
    fun knowEveryRecording() {
        // Runs before every test, so any path or URL can be prepared without registering it first.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
    }

    /**
     * Key 0 forces the url branch.
     */
    private fun play(url: String) =
            Robolectric.buildActivity(PlayGeetJavaActivity::class.java, Intent().putExtra("key", 0).putExtra("url", url)).setup()

    @Test
    fun playsTheDownloadedFileElseStreamsIt() {
        val stored = storeSong(KATHA_URL)
        // The shadow player stores its source as a DataSource, so the expected path is converted
        // the same way before comparing.
        assertEquals(DataSource.toDataSource(stored.path), shadowOf(play(KATHA_URL).get().player).dataSource)
        val streamed = "1NuGo6D7M3bfg9ucBGbekfjpDWgcSK6BR?alt=media&key=YOUR_API_KEY"
        // No file is stored for this id, so the player streams from filesUrl followed by the id.
        assertEquals(DataSource.toDataSource(Constaint.filesUrl + streamed), shadowOf(play(streamed).get().player).dataSource)
    }

    @Test
    fun pausesResumesAndReleasesWhenLeft() {
        val controller = play(KATHA_URL)
        val player = shadowOf(controller.get().player)
        // Idling the main looper delivers the prepared callback, which starts the player.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(State.STARTED, player.state)
        val button = controller.get().findViewById<Button>(R.id.play)
        button.performClick()
        assertEquals(State.PAUSED, player.state)
        assertEquals("Play", button.text)
        button.performClick()
        assertEquals(State.STARTED, player.state)
        assertEquals("Pause", button.text)
        // Destroy releases the player, which leaves it in END.
        controller.pause().stop().destroy()
        assertEquals(State.END, player.state)
    }
}
