package app.search

import android.net.Uri
import java.io.Serializable

/** One search result; kind is 0 from the keyword search and 1 from the online one. */
class Song(val id: String, val title: String, val artist: String, val kind: Int) : Serializable {
    var pic = ""
    val name get() = title

    /** The song's audio on the backend. */
    val uriP: Uri get() = Uri.parse("http://localhost:6493/song/$id")

    fun imageUrl() = pic
}
