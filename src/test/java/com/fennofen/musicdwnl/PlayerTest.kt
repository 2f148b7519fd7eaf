package com.fennofen.musicdwnl

import android.content.*
import android.database.MatrixCursor
import android.net.Uri
import android.os.*
import android.preference.PreferenceManager
import android.provider.OpenableColumns
import android.support.v4.media.session.MediaSessionCompat
import android.view.*
import android.widget.TextView
import androidx.navigation.Navigation
import app.search.Song
import app.search.SongSearchFragment
import com.google.android.exoplayer2.MediaItem
import com.startapp.sdk.ads.banner.Mrec
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.newappscreator.freemp3music.R
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import java.time.Duration

fun song(id: String, title: String = "") = Song(id, title, "The Night Owls", 0).apply { pic = "http://localhost:6493/pic/$id" }
fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
fun View.click(id: Int) = findViewById<View>(id).performClick()
fun popup(id: Int) = ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(id, 0)
fun Any.field(name: String): Any = generateSequence<Class<*>>(javaClass) { it.superclass }
    .first { c -> c.declaredFields.any { it.name == name } }.getDeclaredField(name).apply { isAccessible = true }.get(this)

class NameProvider : ContentProvider() {
    override fun onCreate() = true
    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
        MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME)).apply { if (uri.path == "/song") addRow(arrayOf("My Song.mp3")) }
    override fun getType(uri: Uri) = null
    override fun insert(uri: Uri, v: ContentValues?) = null
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class PlayerTest {
    @Test fun panel() {
        val activity = launch().get().ready()
        val player = activity.player
        activity.startPlayback(song("1", "Owl Light"), true)
        activity.startPlayback(song("2", "Copper Sky"), true)
        activity.addToQueue(activity, "Kite Season", song("3").uriP)
        val panel = activity.supportFragmentManager.findFragmentById(R.id.player_host)!!
            .childFragmentManager.primaryNavigationFragment as MyPlayerFragment
        val list = panel.listViewTracks
        fun row(i: Int) = list.run { waitFor { findViewHolderForAdapterPosition(i) != null }; findViewHolderForAdapterPosition(i)!!.itemView }
        val view = panel.requireView()
        waitFor { view.text(R.id.tvPlayerControlsTitle) == "Copper Sky" }
        assertEquals("The Night Owls", view.text(R.id.tvPlayerControlsSubtitle))
        assertEquals(listOf("Owl Light", "Copper Sky", "Kite Season"), (0..2).map { row(it).text(R.id.listItemText1) })
        player.pause() // no track change may redraw the list mid-swipe
        val y = row(2).run { top + height / 2f }
        val down = SystemClock.uptimeMillis()
        for ((action, x) in listOf(0 to .5f, 2 to .4f, 2 to -1f, 1 to -1f)) { // down, move, move, up: swipe left
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x * list.width, y, 0))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
        waitFor { player.mediaItemCount == 2 }
        row(0).click(R.id.root_tracklist_item_layout)
        assertEquals(0, player.currentMediaItemIndex)
        row(1).click(R.id.listItemMore)
        popup(R.id.remove_id)
        waitFor { list.visibility == View.GONE }
        assertEquals("Owl Light", player.getMediaItemAt(0).mediaMetadata.title)
        val host = activity.findViewById<View>(R.id.player_host)
        view.click(R.id.imageButtonExtendPlayer)
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, host.layoutParams.height)
        view.click(R.id.imageButtonPlayerMenu)
        popup(R.id.playlist_item_download)
        assertEquals(1, downloads().requestCount)
        assertEquals(song("1").uriP, shadowOf(downloads().getRequest(0)).uri)
        view.click(R.id.imageButtonPlayerMenu)
        popup(R.id.playlist_item_close_player)
        assertEquals(0, player.mediaItemCount)
        assertEquals("", view.text(R.id.tvPlayerControlsTitle))
        view.click(R.id.exo_more)
        assertEquals(View.GONE, host.visibility)
        assertEquals(R.id.FirstFragment2, Navigation.findNavController(host).currentDestination!!.id)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(panel.playerControlView.player) // the destroyed panel lets go of the app's player
    }

    @Test fun backgroundPlayback() {
        val activity = launch().get()
        activity.startPlayback(song("14", "Salt &amp; Pepper"), true)
        activity.addToQueue(activity, "Owl Light", song("1").uriP)
        val started = shadowOf(activity).nextStartedService
        assertEquals(PlayerForegroundService::class.java.name, started.component!!.className)
        val service = Robolectric.buildService(PlayerForegroundService::class.java, started).create().get()
        waitFor { shadowOf(service).lastForegroundNotification != null }
        // Robolectric's controllers get no queue, so it is read where the session keeps it.
        val queue = service.session.field("mImpl").field("mQueue") as List<MediaSessionCompat.QueueItem>
        assertEquals(listOf("Salt & Pepper", "Owl Light"), queue.map { it.description.title.toString() })
        activity.player.clearMediaItems()
        waitFor { shadowOf(service).isStoppedBySelf }
    }

    @Test fun openWith() {
        Robolectric.setupContentProvider(NameProvider::class.java, "test.names")
        val player = (RuntimeEnvironment.getApplication() as Appl).player
        player.setMediaItems(listOf("1", "2").map { MediaItem.fromUri(song(it).uriP) })
        val uri = Uri.parse("content://test.names/song")
        val activity = launch(Intent(Intent.ACTION_VIEW, uri)).get()
        waitFor { player.mediaItemCount == 3 }
        assertEquals(1, player.currentMediaItemIndex)
        assertEquals("My Song.mp3", player.currentMediaItem!!.mediaMetadata.title)
        assertEquals(uri, player.currentMediaItem!!.localConfiguration!!.uri)
        assertTrue(player.playWhenReady)
        assertEquals("", activity.intent.action)
        NodeStartupTask(activity, null).run()
        val none = launch(Intent(Intent.ACTION_VIEW, Uri.parse("content://test.names/none"))).get()
        waitFor { none.intent.action == "" }
        assertEquals(3, player.mediaItemCount)
    }

    @Test fun mrec() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
        prefs.edit().putBoolean("mrect_enable", true).commit()
        val shown = launch().get().page<SongSearchFragment>().mainLayoutMrect
        waitFor { shown.childCount == 1 }
        assertTrue(shown.getChildAt(0) is Mrec)
        prefs.edit().putBoolean("mrect_enable", false).commit()
        val hidden = launch().get().page<SongSearchFragment>().mainLayoutMrect
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, hidden.childCount)
        System.gc() // the preference listener must outlive a collection
        prefs.edit().putBoolean("mrect_enable", true).commit()
        assertEquals(1, hidden.childCount)
    }
}
