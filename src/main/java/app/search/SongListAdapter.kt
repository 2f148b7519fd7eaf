/*
 * Fills a list with songs, one row per entry, showing title, artist, a Picasso-loaded cover and a
 * download button. Count and items are read straight from songs, so the adapter shows exactly that
 * list. Callers must notify the adapter after they change it. Each row's download click goes to a
 * DownloadClickListener built from this adapter and the row position.
 */
package app.search

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.startapp.sdk.ads.banner.Banner
import org.newappscreator.freemp3music.R

class SongListAdapter(context: Context, viewResourceId: Int, textViewResourceId: Int, val songs: List<Song>, val listener: SongSelectionListener?, val itemListener: ItemListener?) : ArrayAdapter<Song>(context, viewResourceId, songs) {

    interface ItemListener

    override fun getCount(): Int {
        return songs.size
    }

    override fun getItem(position: Int): Song {
        return songs[position]
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A non-null convertView is a recycled row and is reused; only when it is missing is a new
        // row inflated.
        var v = convertView
        if (v == null) {
            val vi = LayoutInflater.from(context)
            v = vi.inflate(R.layout.list_item, parent, false)
        }
        val text1: TextView = v!!.findViewById(R.id.listItemText1)
        val text2: TextView = v.findViewById(R.id.listItemText2)
        val img: ImageView = v.findViewById(R.id.listItemImage)
        val dwn: ImageView = v.findViewById(R.id.listItemDwn)

        val adDisclosure: TextView = v.findViewById(R.id.listItemAdDisclosure)
        val cell_content: RelativeLayout = v.findViewById(R.id.cell_content)
        val cell_banner: Banner = v.findViewById(R.id.cell_banner)

        // Reset on every call because a recycled row may arrive in any state. This keeps the song
        // content shown and the banner and ad label hidden.
        adDisclosure.visibility = View.GONE
        cell_content.visibility = View.VISIBLE
        cell_banner.visibility = View.GONE
        dwn.isClickable = true
        dwn.setOnClickListener(DownloadClickListener(this, position))
        text1.text = Html.fromHtml(songs[position].title)
        text2.text = Html.fromHtml(songs[position].artist)
        // The placeholder shows at once and replaces any cover a recycled row still held, until
        // this row's image arrives.
        Picasso.get()
            .load(getItem(position).imageUrl())
            .apply {
                placeholder(R.drawable.ic_twotone_music_video_24)
                into(img, null)
            }

        text1.isSelected = true //Marquee effect
        text2.isSelected = true //Marquee effect
        return v
    }
}
