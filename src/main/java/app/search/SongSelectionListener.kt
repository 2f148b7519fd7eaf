/*
 * Callback through which a chosen Song is handed to its receiver.
 */
package app.search

interface SongSelectionListener {
    fun onSongSelected(song: Song)
}
