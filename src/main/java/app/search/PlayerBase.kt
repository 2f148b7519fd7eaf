package app.search

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.AssetManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.navigation.findNavController
import androidx.viewpager2.widget.ViewPager2
import com.fennofen.musicdwnl.Appl
import com.fennofen.musicdwnl.PlayerForegroundService
import com.fennofen.musicdwnl.WithPlayerActivity
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import org.newappscreator.freemp3music.R
import java.io.File

/** The main screen's base: its layout, the application's player and the player panel. */
abstract class PlayerBase : AppCompatActivity(), WithPlayerActivity {
    lateinit var binding: Binding
    val player: ExoPlayer get() = (application as Appl).player

    class Binding(activity: Activity) {
        val toolbar: Toolbar = activity.findViewById(R.id.toolbar)
        val navView: NavigationView = activity.findViewById(R.id.nav_view)
        val viewPager: ViewPager2 = activity.findViewById(R.id.pager)
        val tabs: TabLayout = activity.findViewById(R.id.tabs)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        binding = Binding(this)
    }

    /** Copies the asset [folder] with everything below it to [path]. */
    fun copyAssets(assets: AssetManager, folder: String, path: String) {
        val names = assets.list(folder)!!
        if (names.isEmpty()) {
            File(path).parentFile!!.mkdirs()
            assets.open(folder).use { input -> File(path).outputStream().use { input.copyTo(it) } }
        }
        for (name in names) copyAssets(assets, "$folder/$name", "$path/$name")
    }

    /** Plays [song] right after the current item, or with play false downloads it. */
    fun startPlayback(song: Song?, play: Boolean) {
        if (song == null) return
        if (!play) return Downloads.download(this, song.name, song.uriP)
        val metadata = MediaMetadata.Builder().setTitle(song.title).setArtist(song.artist)
            .setArtworkUri(Uri.parse(song.imageUrl())).build()
        val index = minOf(player.currentMediaItemIndex + 1, player.mediaItemCount)
        player.addMediaItem(index, MediaItem.Builder().setUri(song.uriP).setMediaMetadata(metadata).build())
        player.seekTo(index, 0)
        player.prepare()
        player.play()
        startService(Intent(this, PlayerForegroundService::class.java))
        val host = findViewById<View>(R.id.player_host)
        host.visibility = View.VISIBLE
        host.findNavController().popBackStack(R.id.playerFragment, false)
    }

    /** Adds the audio at [uri] to the end of the playlist under [name]. */
    fun addToQueue(context: Context, name: String, uri: Uri) {
        val metadata = MediaMetadata.Builder().setTitle(name).build()
        player.addMediaItem(MediaItem.Builder().setUri(uri).setMediaMetadata(metadata).build())
        player.prepare()
    }

    override fun setPlayerHidden() {
        findViewById<View>(R.id.player_host).visibility = View.GONE
    }

    override fun setPlayerExtended() {
        findViewById<View>(R.id.player_host).layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        findViewById<View>(R.id.player_host).requestLayout()
    }
}
