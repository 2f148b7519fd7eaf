package app.search

import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.session.MediaSessionCompat
import android.text.Html
import android.text.Spanned
import t1.j1_2

/**
 * Builds the media session's queue entry for each timeline window.
 */
class QueueDescriptionAdapter(compat: MediaSessionCompat) : y1.b_2(compat) {

    @Suppress("DEPRECATION")
    override fun i(timeline: j1_2, windowIndex: Int)
            : MediaDescriptionCompat {
        // Title and subtitle are parsed as HTML, so entities and tags in the metadata show as
        // plain text. A null value becomes the text "null".
        val title: CharSequence = Html.fromHtml(timeline.w(windowIndex).d.a.toString())
        val subtitle: CharSequence = Html.fromHtml(timeline.w(windowIndex).d.b.toString())
        val extras = timeline.w(windowIndex).d.h
        val mediaID = timeline.w(windowIndex).d.s

        return MediaDescriptionCompat(null, title, null,
            subtitle, null, mediaID, null, extras
        )
    }
}
