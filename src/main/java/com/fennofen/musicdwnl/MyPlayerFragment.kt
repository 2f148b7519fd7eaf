/*
 * Shows the shared ExoPlayer's current item and its queue, and lets the user jump to, reorder,
 * swipe away or remove tracks. onCreate takes the player from the application object,
 * onViewCreated binds the views, the control view and a CustomAdapter that reads every row
 * straight from the player instead of holding its own list. While the fragment is started,
 * playerListener refreshes the header, the loading indicator and the list when tracks, timeline or
 * playback state change. Drag reorders reach the player only when the drag ends, while swipes and
 * menu removals change the player at once.
 */
package com.fennofen.musicdwnl

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.ProgressBar
import android.widget.TextView

import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.search.PlaylistMenuListener

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.Tracks
import com.google.android.exoplayer2.ui.PlayerControlView

import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

import org.newappscreator.freemp3music.R

class MyPlayerFragment : androidx.fragment.app.Fragment() {
    /**
     * Assigned in onCreate, so it is ready before onViewCreated and onStart, which both use it.
     */
    lateinit var player: ExoPlayer
    lateinit var playerControlView: PlayerControlView
    lateinit var listViewTracks: RecyclerView
    lateinit var playerControlsTitle: TextView
    lateinit var playerControlsSubtitle: TextView
    lateinit var playerControlsImageview: ImageView
    lateinit var playerControlsClose: ImageView
    lateinit var playerProgressbar: ProgressBar
    lateinit var playerButtonExtend: ImageButton
    /**
     * Created in onViewCreated; the listener's try blocks catch any exception thrown while
     * notifying it, including an unassigned lateinit.
     */
    lateinit var tracksAdapter: CustomAdapter
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: android.os.Bundle?
    ): View {
        val root = layoutInflater
            .inflate(R.layout.fragment_my_player, container, false)
        val linearLayout =
            root.findViewById<ViewGroup>(R.id.my_player_linear_layout)
        // Layout transitions animate only inside this layout rather than also animating its
        // parents.
        linearLayout.layoutTransition.setAnimateParentHierarchy(false)
        return root
    }

    override fun onStart() {
        super.onStart()
        // The listener is attached only between onStart and onStop, so updateMetadata here catches
        // up on any item change missed while stopped.
        player.addListener(playerListener)
        updateMetadata()
    }

    override fun onStop() {
        player.removeListener(playerListener)
        super.onStop()
    }

    override fun onDestroyView() {
        // The player outlives this view, so its control view lets go of it.
        playerControlView.setPlayer(null)
        super.onDestroyView()
    }

    val playerListener = object : Player.Listener {
        override fun onTracksChanged(tracks: Tracks) {
            updateMetadata()
            updateControlsVisibility()
            try {
                tracksAdapter.notifyDataSetChanged()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        // Only buffering and ready change the views; idle and ended leave them as last set, e.g.
        // buffering shows the spinner and hides the art and subtitle until ready swaps them back.
        override fun onPlaybackStateChanged(state: Int) {
            when (state) {
                Player.STATE_BUFFERING -> {
                    playerProgressbar.visibility = android.view.View.VISIBLE
                    playerControlsImageview.visibility = android.view.View.GONE
                    playerControlsSubtitle.visibility = android.view.View.GONE
                }

                Player.STATE_READY -> {
                    playerProgressbar.visibility = android.view.View.GONE
                    playerControlsImageview.visibility = android.view.View.VISIBLE
                    playerControlsSubtitle.visibility = android.view.View.VISIBLE
                }
            }
        }

        // Adding, removing or moving items changes the timeline, so the whole list is rebound and
        // its visibility rechecked.
        override fun onTimelineChanged(timeline: Timeline, reason: Int) {
            try {
                tracksAdapter.notifyDataSetChanged()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            updateControlsVisibility()
        }
    }

    /**
     * With 0 items the controls are hidden and the list is left as it was; with 1 the controls
     * show but the list is hidden; with 3 both are shown.
     */
    fun updateControlsVisibility() {
        if (player.mediaItemCount > 0) {
            this.playerControlView.show()

            if (player.mediaItemCount > 1) {
                listViewTracks.visibility = android.view.View.VISIBLE
            } else {
                listViewTracks.visibility = android.view.View.GONE
            }
        } else {
            playerControlView.hide()
        }
    }

    /**
     * With no current item it returns at once, leaving the previous title, subtitle and art in
     * place.
     */
    fun updateMetadata() {

        if (player.currentMediaItem == null) {
            return
        }
        // The art is made visible before each load; the callback hides it again only if that load
        // fails.
        playerControlsImageview.visibility = View.VISIBLE
        val callback: Callback = object : Callback {
            override fun onSuccess() {}
            override fun onError(e: Exception) {
                playerControlsImageview.visibility = View.GONE
            }
        }
        val playlistItem: MediaItem = player.currentMediaItem!!
        // Title and artist go through Html.fromHtml so markup in the metadata renders; a null
        // value clears the text.
        if ((playlistItem.mediaMetadata.title != null)) {
            playerControlsTitle.text = Html.fromHtml(playlistItem.mediaMetadata.title.toString())
        } else {
            playerControlsTitle.text = ""
        }
        if ((playlistItem.mediaMetadata.artist) != null) playerControlsSubtitle.text =
            Html.fromHtml(playlistItem.mediaMetadata.artist.toString()) else playerControlsSubtitle.text = ""
        // Both branches share the placeholder and callback, so whichever load fails hides the art
        // view.
        if (playlistItem.mediaMetadata.artworkUri != null) Picasso.get()
            .load(playlistItem.mediaMetadata.artworkUri).placeholder(R.drawable.ic_outline_music_video2_24)
            .into(playerControlsImageview, callback)
        else Picasso.get()
            .load("https://").placeholder(R.drawable.ic_outline_music_video2_24)
            .into(playerControlsImageview, callback)
    }


    override fun onViewCreated(view: View, savedInstanceState: android.os.Bundle?) {
        listViewTracks = view.findViewById<RecyclerView>(R.id.listViewTacksList)
        playerProgressbar =
            view.findViewById<ProgressBar>(R.id.exo_loading)

        playerControlView = view.findViewById<PlayerControlView>(R.id.styledPlayerView)
        playerControlsTitle = view.findViewById<TextView>(R.id.tvPlayerControlsTitle)
        playerControlsSubtitle = view.findViewById<TextView>(R.id.tvPlayerControlsSubtitle)
        playerControlsImageview = view.findViewById<ImageView>(R.id.imvPlayerControlsArt)
        playerControlsClose = view.findViewById<ImageView>(R.id.exo_more)
        playerButtonExtend = view.findViewById<ImageButton>(R.id.imageButtonExtendPlayer)
        // Selected text views can scroll when ellipsized as marquee; list rows do the same.
        playerControlsTitle.isSelected = true
        playerControlsSubtitle.isSelected = true

        // Attached here and released in onDestroyView, since the player lives longer than this
        // view.
        playerControlView.setPlayer(player)
        tracksAdapter = CustomAdapter(requireContext(), player,
            object : CustomAdapter.TrackClickListener {
                override fun onTrackSelected(position: Int) {
                    // Seeks to the start of the chosen item and refreshes the header right away.
                    player.seekTo(position, 0)
                    updateMetadata()
                }
            })
        val layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        listViewTracks.layoutManager = layoutManager
        listViewTracks.adapter = tracksAdapter
        // The host activity must be a WithPlayerActivity, or the cast throws.
        playerButtonExtend.setOnClickListener { (activity as WithPlayerActivity).setPlayerExtended() }
        // Rows are dragged vertically to reorder and swiped in either horizontal direction to
        // remove.
        val helper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(
            ItemTouchHelper.UP or ItemTouchHelper.DOWN,
            ItemTouchHelper.START or ItemTouchHelper.END
        ) {
            // Start and current target of a drag; the player is only updated once the drag ends.
            var dragFrom: Int = -1
            var dragTo: Int = -1

            override fun clearView(
                recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder
            ) {
                super.clearView(recyclerView, viewHolder)
                // Runs when a row's drag or swipe finishes, hiding its move handle.
                val h = (viewHolder as CustomAdapter.ViewHolder)
                h.moveHandle.visibility = android.view.View.GONE
            }

            override fun onMove(
                recyclerView: RecyclerView,
                source: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                // The first move of a drag records the start and later moves only update the end;
                // dragging row 2 over 3 to 4 gives dragFrom 2 and dragTo 4. Only the adapter is
                // told about the move here, so the player's order is unchanged until release.
                val i = source.adapterPosition
                val j = target.adapterPosition
                if (dragFrom == -1) {
                    dragFrom = i
                }
                dragTo = j

                recyclerView.adapter?.notifyItemMoved(i, j)
                return true
            }

            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                when (actionState) {
                    // An idle state with a null holder means the dragged or swiped row was
                    // released.
                    ItemTouchHelper.ACTION_STATE_IDLE -> {
                        if (viewHolder == null) {
                            // One moveMediaItem applies the net move, e.g. (2, 4); a drag that
                            // returns to its start row leaves the player untouched. After a swipe
                            // both values are still -1, so nothing moves.
                            if (dragFrom != -1 && dragTo != -1 && dragFrom != dragTo) {
                                player.moveMediaItem(dragFrom, dragTo)
                            }
                            // Reset so the next drag records a fresh start position.
                            dragFrom = -1
                            dragTo = -1
                        } else {
                            (viewHolder as CustomAdapter.ViewHolder).moveHandle.visibility =
                                android.view.View.GONE
                        }
                    }

                    // The handle shows only while a row is being dragged.
                    ItemTouchHelper.ACTION_STATE_DRAG -> {
                        val h = (viewHolder as CustomAdapter.ViewHolder)
                        h.moveHandle.visibility = View.VISIBLE
                    }
                }
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, swipeDir: Int) {
                val j = viewHolder.adapterPosition
                // The item leaves the player immediately and the adapter is told of the removal so
                // the row animates out.
                player.removeMediaItem(j)
                tracksAdapter.notifyItemRemoved(
                    j
                )
            }

        })
        helper.attachToRecyclerView(listViewTracks)
        // Menu item clicks are handled by PlaylistMenuListener, which is given this fragment.
        view.findViewById<View>(R.id.imageButtonPlayerMenu).setOnClickListener { PopupMenu(requireContext(), it).apply {
            setOnMenuItemClickListener(PlaylistMenuListener(this@MyPlayerFragment))
            inflate(R.menu.player_menu)
            show()
        } }
        // The player is hidden through the host before navigating away; the context must be a
        // WithPlayerActivity, or the cast throws.
        playerControlsClose.setOnClickListener { (requireContext() as WithPlayerActivity).setPlayerHidden()
            this.findNavController().navigate(R.id.action_playerFragment_to_FirstFragment2)
        }
        // Sets the starting visibility from the current item count, because the listener is not
        // attached until onStart.
        updateControlsVisibility()
    }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        // The application must be an Appl, or the cast throws.
        player = (requireActivity().application as Appl).player
    }

    /**
     * Holds no list of its own: the count and every row come from the player, so it must be
     * notified after each change to the player's items.
     */
    class CustomAdapter (
        private val context: Context,
        private val player: ExoPlayer,
        private val listener: TrackClickListener,
    ) : RecyclerView.Adapter<CustomAdapter.ViewHolder>() {

        class ViewHolder internal constructor(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            val rootLayout: ViewGroup =
                itemView.findViewById(R.id.root_tracklist_item_layout)
            val titleView: TextView = itemView.findViewById<TextView>(R.id.listItemText1).apply {
                setTextColor(Color.WHITE)
            }
            val subtitleView: TextView = itemView.findViewById<TextView>(R.id.listItemText2).apply {
                setTextColor(Color.WHITE)
            }

            val imageView: ImageView = itemView.findViewById<ImageView>(R.id.listItemImage)
            val moreButton: ImageView = itemView.findViewById<ImageView>(R.id.listItemMore).apply {
                this.isClickable = true
            }
            val moveHandle: ImageView = itemView.findViewById(R.id.imvMove)

            /**
             * Set by onCreateViewHolder before the holder is ever bound.
             */
            lateinit var listener: TrackClickListener

        }

        interface TrackClickListener {
            fun onTrackSelected(position: Int)
        }


        override fun getItemCount(): Int {
            return player.mediaItemCount
        }

        override
        fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // The current item's row keeps the handle's space as INVISIBLE while other rows
            // collapse it with GONE; with current index 1, only row 1 reserves that space.
            if (player.currentMediaItemIndex == holder.adapterPosition) {
                holder.moveHandle.visibility = View.INVISIBLE
            } else {
                holder.moveHandle.visibility = View.GONE
            }
            // The position is read when clicked, not when bound, so a row moved since binding
            // still selects its current index.
            holder.rootLayout.setOnClickListener {
                holder.listener.onTrackSelected(holder.adapterPosition)
            }
            // A null title or artist turns into an empty string before HTML parsing.
            holder.titleView.text = Html.fromHtml("${player.getMediaItemAt(holder.adapterPosition).mediaMetadata.title ?: ""}")
            holder.subtitleView.text =
                Html.fromHtml("${player.getMediaItemAt(holder.adapterPosition).mediaMetadata.artist ?: ""}")
            holder.titleView.isSelected = true
            holder.subtitleView.isSelected = true
            holder.imageView.visibility = View.VISIBLE
            // No callback is given, so a failed load leaves the placeholder in place.
            Picasso.get()
                .load("${player.getMediaItemAt(holder.adapterPosition).mediaMetadata.artworkUri}")
                .placeholder(R.drawable.ic_outline_music_video2_24)
                .into(holder.imageView, null)
            holder.moreButton.setOnClickListener {PopupMenu(context, holder.moreButton).apply {
                setOnMenuItemClickListener { when(it.itemId){
                    R.id.remove_id -> {
                        // Only the player changes here; the list is rebound by the fragment's
                        // onTimelineChanged while it is started.
                        player.removeMediaItem(holder.adapterPosition)
                        true
                    }
                    else -> false
                } }
                inflate(R.menu.media_item_actions_menu)
                show()
            } }
        }

        override
        fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view: View =
                LayoutInflater.from(parent.context).inflate(R.layout.track_list_item, parent, false)

            val holder = ViewHolder(view)
            // Every holder shares the adapter's listener, so row clicks reach the fragment's
            // onTrackSelected.
            holder.listener = listener
            return holder
        }
    }

}
