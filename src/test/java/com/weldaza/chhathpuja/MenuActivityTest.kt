/*
 * Checks each menu entry by clicking it on a freshly built MenuActivity and reading the intent it
 * started, or the offline snackbar it showed instead. The katha download test walks the
 * permission, free-space and connection checks in that order.
 */
package com.weldaza.chhathpuja

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Environment
import android.view.View
import com.google.android.gms.ads.AdView
import com.weldaza.chhathpuja.network.Constaint
import com.weldaza.chhathpuja.network.DownloadService
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowStatFs

@RunWith(RobolectricTestRunner::class)
class MenuActivityTest {
    /**
     * Each call builds a new menu, so a later menu sees changes made earlier by goOffline,
     * grantStorage or storeSong.
     */
    private fun menu() = Robolectric.buildActivity(MenuActivity::class.java).setup().get()

    /**
     * Returns null when the click started no activity.
     */
    private fun click(menu: MenuActivity, id: Int): Intent? {
        menu.findViewById<View>(id).performClick()
        return shadowOf(menu).nextStartedActivity
    }

    /**
     * The menu is built after going offline, so it must refuse the click and show OFFLINE instead
     * of starting anything.
     */
    private fun assertRefusedOffline(id: Int) {
        goOffline()
        val offline = menu()
        assertNull(click(offline, id))
        assertEquals(OFFLINE, snackbarText(offline))
    }

    @Test
    fun aartiOpensThePlayerThatPlaysTheBundledRecording() {
        // Gives every data source a 1000 ms length and no preparation delay, so the shadow player
        // can prepare and start it.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        val intent = click(menu(), R.id.arati)!!
        assertEquals(R.raw.aarti, intent.getIntExtra("key", 0))
        val player = Robolectric.buildActivity(PlayGeetJavaActivity::class.java, intent).setup().get().player
        assertEquals(R.raw.aarti, shadowOf(player).sourceResId)
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).state)
    }

    @Test
    fun geetOpensTheSongList() {
        assertEquals(SongListActiviy::class.java.name, click(menu(), R.id.geet)!!.component!!.className)
    }

    @Test
    fun vratKathaPlaysOnlineOrOnceDownloaded() {
        val intent = click(menu(), R.id.brat_katha)!!
        assertEquals(PlayGeetJavaActivity::class.java.name, intent.component!!.className)
        // A key of 0 sends the player down its url branch.
        assertEquals(0, intent.getIntExtra("key", -1))
        assertEquals(KATHA_URL, intent.getStringExtra("url"))

        assertRefusedOffline(R.id.brat_katha)

        // The test is still offline here from goOffline, yet the stored file lets the click
        // through with the same url. The player then reads the file.
        storeSong(KATHA_URL)
        assertEquals(KATHA_URL, click(menu(), R.id.brat_katha)!!.getStringExtra("url"))
    }

    @Test
    fun kathaDownloadNeedsPermissionRoomAndConnection() {
        val storage = Environment.getExternalStorageDirectory()
        // Block count that makes exactly MIN_FREE_BYTES, that is 100 * 1024 * 1024 = 104857600
        // bytes.
        val enough = (Constaint.MIN_FREE_BYTES / ShadowStatFs.BLOCK_SIZE).toInt()
        val menu = menu()
        val download = menu.findViewById<View>(R.id.im_brat_katha)
        // Storage permission is not granted yet, so the click only requests it.
        download.performClick()
        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(menu).lastRequestedPermission.requestedPermissions[0])
        assertNull(shadowOf(menu).nextStartedService)

        grantStorage()
        // The arguments are blocks in total, free and available. With one block fewer than enough,
        // availableBytes falls short of MIN_FREE_BYTES and getAvailableMemory returns false.
        ShadowStatFs.registerStats(storage, enough, enough - 1, enough - 1)
        download.performClick()
        assertEquals("आपकी डिवाइस स्टोरेज फुल है कृपया कुछ फाइल्स को हटा दें फिर डाउनलोड करें। धन्यवाद!", snackbarText(menu))
        assertNull(shadowOf(menu).nextStartedService)

        // Exactly enough available blocks passes, because the check is >=.
        ShadowStatFs.registerStats(storage, enough, enough, enough)
        download.performClick()
        assertEquals(View.GONE, download.visibility)
        val service = shadowOf(menu).nextStartedService
        assertEquals(DownloadService::class.java.name, service.component!!.className)
        assertEquals(KATHA_URL, service.getStringExtra("url"))
        assertEquals("सम्पूर्णा व्रत कथा", service.getStringExtra("name"))

        storeSong(KATHA_URL)
        // A newly built menu hides the icon once the katha file exists.
        assertEquals(View.GONE, menu().findViewById<View>(R.id.im_brat_katha).visibility)

        goOffline()
        val offline = menu()
        offline.findViewById<View>(R.id.im_brat_katha).performClick()
        assertEquals(OFFLINE, snackbarText(offline))
        assertNull(shadowOf(offline).nextStartedService)
    }

    @Test
    fun ratingsOpensTheStoreAppElseItsWebPage() {
        // Without checkActivities, the store link starts even though no app resolves it.
        assertEquals("market://details?id=com.weldaza.chhathpuja", click(menu(), R.id.ratings)!!.dataString)

        val web = Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.weldaza.chhathpuja"))
        val browser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } }
        shadowOf(RuntimeEnvironment.getApplication().packageManager).addResolveInfoForIntent(web, browser)
        // With only the web intent resolvable, starting the store link fails, and the test expects
        // the menu to fall back to the web page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        assertEquals(web.dataString, click(menu(), R.id.ratings)!!.dataString)

        assertRefusedOffline(R.id.ratings)
    }

    @Test
    fun shareOffersTheStoreLinkInAChooser() {
        val chooser = click(menu(), R.id.share)!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the actual share intent in EXTRA_INTENT.
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("text/plain", share.type)
        assertEquals("Please check out my app at: https://play.google.com/store/apps/details?id=com.weldaza.chhathpuja",
                share.getStringExtra(Intent.EXTRA_TEXT))

        assertRefusedOffline(R.id.share)
    }

    @Test
    fun bannersAreLoadedOnTheMenuAndTheList() {
        val list = Robolectric.buildActivity(SongListActiviy::class.java).setup().get()
        // The AdView here only records what it receives, so non-null values show that loadAd and
        // setAdListener were called on both screens.
        for (adView in listOf(menu().findViewById<AdView>(R.id.adView), list.findViewById<AdView>(R.id.adView))) {
            assertNotNull(adView.request)
            assertNotNull(adView.listener)
        }
    }
}
