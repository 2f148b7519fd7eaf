/*
 * Handles clicks in the player's playlist popup menu by acting directly on the given
 * MyPlayerFragment's player and control views. One item closes the player and clears its queue.
 * The other downloads the current media item through Downloads.
 */
package app.search

import android.annotation.SuppressLint
import android.view.MenuItem
import android.widget.PopupMenu
import com.fennofen.musicdwnl.MyPlayerFragment
import org.newappscreator.freemp3music.R

class PlaylistMenuListener(val fragment: MyPlayerFragment) : PopupMenu.OnMenuItemClickListener{
    @SuppressLint("NonConstantResourceId")
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        // A null item gives a null id and falls through to false, the same as an unknown id, so
        // the click is reported as not handled.
        return when(item?.itemId){
            R.id.playlist_item_close_player -> {
                fragment.playerControlView.hide()
                if(fragment.player.isPlaying) {
                    fragment.player.stop()
                    fragment.player.playWhenReady = false
                }
                fragment.playerControlsTitle.text = ""
                fragment.playerControlsSubtitle.text = ""
                fragment.playerControlsImageview.setImageDrawable(null)
                // Empties the whole queue: ExoPlayer treats an end index past the playlist size as
                // the end of the playlist, so MAX_VALUE removes every item.
                fragment.player.removeMediaItems(0, Integer.MAX_VALUE)
                true
            }
            R.id.playlist_item_download -> {
                // Both the current item and its uri must be non-null, or the !! calls throw.
                Downloads.download(fragment.requireContext(),
                    fragment.player.currentMediaItem?.mediaMetadata?.title.toString(),
                    fragment.player.currentMediaItem?.localConfiguration!!.uri
                )
                true
            }
            else -> false
        }
    }
}
