package app.search

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/** Empties the search bar. */
class ClearSearchListener(val editText: EditText) : View.OnClickListener {
    override fun onClick(v: View?) {
        editText.setText("")
    }
}

/** The keyboard's search action sends the query to the search pages. */
class SearchActionListener(val activity: Activity) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId != EditorInfo.IME_ACTION_SEARCH) return false
        LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent("aaa").putExtra("q", v.text.toString()))
        return true
    }
}

/** A row tap opens the song's dialog. */
class SongItemClickListener(val fragment: SongSearchFragment2) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        fragment.openSong(fragment.adapter.getItem(position)!!, false)
    }
}

/** A row's download icon hands its song to the adapter's listener. */
class DownloadClickListener(val adapter: SongListAdapter, val position: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.listener?.onSongSelected(adapter.getItem(position))
    }
}

/** Pull to refresh searches the last query again. */
class RefreshListener(val fragment: SongSearchFragment2) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        fragment.search(fragment.query, false)
    }
}

/** Shows the fragment's Mrec once "mrect_enable" turns true. */
class PreferenceChangeListener(val fragment: SongSearchFragment2) : SharedPreferences.OnSharedPreferenceChangeListener {
    override fun onSharedPreferenceChanged(preferences: SharedPreferences, key: String?) {
        if (key == "mrect_enable" && preferences.getBoolean(key, false)) fragment.showMrec()
    }
}
