/*
 * Gives the media session's queue one description per player window, so session controllers can
 * show each queued item's title, artist, artwork and uri.
 */
package app.search

import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.session.MediaSessionCompat
import android.text.Html
import android.text.Spanned
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ext.mediasession.TimelineQueueNavigator

class QueueDescriptionAdapter(session: MediaSessionCompat) : TimelineQueueNavigator(session) {

    @Suppress("DEPRECATION")
    override fun getMediaDescription(player: Player, windowIndex: Int)
            : MediaDescriptionCompat {
        // Title and artist may hold HTML entities or tags; fromHtml turns them into display text.
        // The single-argument form is the deprecated one suppressed above.
        val title: CharSequence = Html.fromHtml(player.getMediaItemAt(windowIndex).mediaMetadata.title.toString())
        val subtitle: CharSequence = Html.fromHtml(player.getMediaItemAt(windowIndex).mediaMetadata.artist.toString())
        val mediaUri = player.getMediaItemAt(windowIndex).localConfiguration?.uri
        val iconUri = player.getMediaItemAt(windowIndex).mediaMetadata.artworkUri

        return MediaDescriptionCompat.Builder().setTitle(title)
            .setDescription(subtitle).setIconUri(iconUri).setMediaUri(mediaUri)
            .build()
    }
}
