package app.search

import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.session.MediaSessionCompat
import android.text.Html
import android.text.Spanned
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ext.mediasession.TimelineQueueNavigator

/**
 * Builds the media session's queue entry for each timeline window.
 */
class QueueDescriptionAdapter(compat: MediaSessionCompat) : TimelineQueueNavigator(compat) {

    @Suppress("DEPRECATION")
    override fun getMediaDescription(timeline: Player, windowIndex: Int)
            : MediaDescriptionCompat {
        // Title and subtitle are parsed as HTML, so entities and tags in the metadata show as
        // plain text. A null value becomes the text "null".
        val title: CharSequence = Html.fromHtml(timeline.getMediaItemAt(windowIndex).mediaMetadata.title.toString())
        val subtitle: CharSequence = Html.fromHtml(timeline.getMediaItemAt(windowIndex).mediaMetadata.artist.toString())
        val extras = timeline.getMediaItemAt(windowIndex).localConfiguration?.uri
        val mediaID = timeline.getMediaItemAt(windowIndex).mediaMetadata.artworkUri

        return MediaDescriptionCompat.Builder().setTitle(title)
            .setDescription(subtitle).setIconUri(mediaID).setMediaUri(extras)
            .build()
    }
}
