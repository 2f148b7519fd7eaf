/*
 * Runs on the main thread after the assets are copied. It first starts the worker thread, guarded
 * by the process-wide flag on MainActivity. It then consumes a pending VIEW intent by looking up
 * the file's display name. The file is inserted into the activity's player right after the current
 * item, and playback jumps to it.
 */
package com.fennofen.musicdwnl

import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.MediaMetadata
import dispatch.ActionRunnable
import java.util.Collections

/** Starts the background thread once and queues a file opened through a VIEW intent. */
class NodeStartupTask(private val activity: MainActivity, private val path: String?) {
    fun run() {
        if (!MainActivity.nodeStarted) {
            // The flag is set before the thread starts, so a later run, for instance from a
            // recreated activity, skips the start.
            MainActivity.nodeStarted = true
            Thread(ActionRunnable(activity, path, 2)).start()
        }
        if (Intent.ACTION_VIEW == activity.intent.action) {
            // Clearing the action makes the intent count as handled, so a repeat run does not
            // queue the same file twice.
            activity.intent.action = ""
            val projection = arrayOf(OpenableColumns.DISPLAY_NAME)
            // A VIEW intent that carries no data URI gives no cursor.
            val cursor = activity.intent.data?.let { activity.contentResolver.query(
                it, projection, null, null, null
            ) }
            if (cursor != null) {
                try {
                    // An empty cursor queues nothing; the finally block closes the cursor on every
                    // path.
                    if (cursor.moveToFirst()) {
                        val title = cursor.getString(0)
                        val data = activity.intent.data
                        val metadataBuilder = MediaMetadata.Builder()
                        metadataBuilder.setTitle(title)
                        metadataBuilder.setArtist("")
                        metadataBuilder.setArtworkUri(Uri.parse("http://aaaaaaa.aaa"))
                        val metadata = metadataBuilder.build()
                        // With no data URI the item has no local configuration.
                        val mediaItem = MediaItem.Builder()
                            .setMediaId("")
                            .setUri(data)
                            .setMediaMetadata(metadata)
                            .build()
                        // Inserting at current index + 1 puts the file next in line; if the
                        // current index is 2, it lands at 3, and seekToNextMediaItem moves onto
                        // it.
                        activity.player.addMediaItems(
                            activity.player.currentMediaItemIndex + 1,
                            Collections.singletonList(mediaItem)
                        )
                        activity.player.seekToNextMediaItem()
                        // Preparing after the seek readies the new item before play starts it.
                        activity.player.prepare()
                        activity.player.play()
                    }
                } finally {
                    cursor.close()
                }
            }
        }
    }
}
