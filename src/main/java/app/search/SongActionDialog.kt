/*
 * Shows a song's actions (play now, add to queue, download) as a list dialog and reports the
 * choice to an ActionListener. The song comes from the fragment arguments under key "sn". The
 * listener is taken from the host context on attach, and ActionAdapter draws each row with an
 * icon. Row position ties these parts together, so the options array, the icon switch and the
 * click switch must stay in the same order.
 */
package app.search

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import org.newappscreator.freemp3music.R

class SongActionDialog : DialogFragment() {

    interface ActionListener {
        fun onPlay(song: Song?)
        fun onQueue(song: Song?)
        fun onDownload(song: Song?)
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }

    var listener: ActionListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws if the dialog was created without arguments or without a Song stored under "sn".
        val song = arguments!!.getSerializable("sn") as Song
        val options = arrayOf(
            getString(R.string.azione_play_now),
            getString(R.string.azione_add_toqueue),
            getString(R.string.azione_download)
        )

        val adapter = ActionAdapter(options, this, requireContext())

        return AlertDialog.Builder(requireActivity(), R.style.AppTheme_DialogStyle)
            .setTitle(Html.fromHtml(song.title))
            .setAdapter(adapter) { _: DialogInterface?, which: Int ->
                when(which) {
                    // which is the clicked row position, so 0, 1 and 2 follow the order of the
                    // options array; any other index falls back to play.
                    0 -> { listener?.onPlay(song) }
                    1 -> { listener?.onQueue(song) }
                    2 -> { listener?.onDownload(song) }
                    else -> { listener?.onPlay(song) }
                }
            }
            .create()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // If the host does not implement ActionListener, the cast fails and listener keeps its
            // current value. A null listener makes every choice do nothing.
            listener = context as ActionListener
        } catch( ex: ClassCastException) {
            ex.printStackTrace()
        }
    }

    class ActionAdapter(private val actions: Array<String>,
                        private val dialog: SongActionDialog, context: Context)
        : ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, actions) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val v = super.getView(position, convertView, parent)
            val textView = v.findViewById<TextView>(android.R.id.text1)
            textView.text = actions[position]
            textView.setTextColor(Color.WHITE)

            // Icons use the same positions as the options; any position past 2 gets a fallback
            // download icon.
            val drawable: Drawable? = when (position) {
                0 -> ContextCompat.getDrawable(dialog.requireContext(), R.drawable.ic_azionedialog_baseline_play_circle_24)
                1 -> ContextCompat.getDrawable(dialog.requireContext(), R.drawable.ic_azionedialog_baseline_queue_24)
                2 -> ContextCompat.getDrawable(dialog.requireContext(), R.drawable.ic_azionedialog_baseline_download_24)
                else -> ContextCompat.getDrawable(dialog.requireContext(), R.drawable.ic_baseline_download_24)
            }

            textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            return v
        }
    }
}
