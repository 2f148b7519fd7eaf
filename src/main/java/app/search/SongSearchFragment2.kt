/*
 * Runs a paged song list whose search subclasses supply, while this class owns the results list,
 * page number, retry count and views. onCreate restores results and page, then registers two
 * local-broadcast receivers: one on "aaa" that takes the "q" extra and starts a fresh search, and
 * an AdInitReceiver on "MY.AD.NETWORK.INIT". onViewCreated wires the list, scroll paging and
 * refresh spinner only when the arguments hold "src". onDestroy unregisters both receivers. Songs
 * leave the list through openSong, either downloaded at once or shown in an action dialog.
 */
package app.search

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.startapp.sdk.ads.banner.Banner
import com.startapp.sdk.ads.banner.Mrec
import org.newappscreator.freemp3music.R

abstract class SongSearchFragment2 : Fragment(), SongSelectionListener, SongListAdapter.ItemListener {
    lateinit var emptyView: View

    /**
     * Container that showMrec fills; it is set in onViewCreated, so the view must be built before
     * showMrec runs.
     */
    lateinit var mainLayoutMrect: FrameLayout
    var mrec: Mrec? = null
    var banner: Banner? = null

    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    lateinit var listview: ListView
    lateinit var adapter: ArrayAdapter<Song>
    /**
     * Checked by the scroll listener, which asks for no new page while it is true; search
     * implementations set it.
     */
    var loading = false
    /**
     * Last values from onScroll, kept because onScrollStateChanged receives no counts.
     */
    var firstVisibleItem = 0
    var visibleItemCount = 0
    var totalItemCount = 0

    lateinit var results: ArrayList<Song>
    var receiver: BroadcastReceiver? = null
    var searchReceiver: BroadcastReceiver? = null
    /**
     * Last query taken from a search broadcast; the scroll listener reuses it for later pages.
     */
    var query = ""
    /**
     * Page to request, starting at 1. The scroll listener raises it before each appended search,
     * and it survives recreation through the saved state.
     */
    var page = 1
    /** Retries of the current search after a bad answer; the search ends after three. */
    var retries = 0

    companion object {
        const val ZERO = 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_collection_object, container, false).apply {
            // Stops layout changes inside the refresh layout from animating its parent containers
            // as well.
            findViewById<ViewGroup>(R.id.swipe_refresh_layout).layoutTransition.setAnimateParentHierarchy(false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both receivers that onCreate registers are removed: the AdInitReceiver held in receiver,
        // and the search receiver.
        receiver?.let { LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(it) }
        searchReceiver?.let { LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(it) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Keys must match the ones onCreate reads back.
        outState.putSerializable("list", results)
        outState.putInt("page", page)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        arguments.let { arguments ->
            if (arguments != null) {
                // Views, listeners and the view-bound adapter are set up only when the arguments
                // contain "src".
                if (arguments.containsKey("src")) {
                    mainLayoutMrect = view.findViewById(R.id.startAppMrecContainer)
                    listview = view.findViewById(R.id.listview)
                    emptyView = view.findViewById(R.id.empty_view)
                    listview.emptyView = emptyView
                    listview.setOnScrollListener(object : AbsListView.OnScrollListener {
                        override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                            // Fires when the last row is visible and scrolling has stopped. With
                            // first 10, visible 8 and total 18, 10 + 8 = 18, so page rises by one
                            // and search appends the next page under the current query.
                            if (firstVisibleItem + visibleItemCount == totalItemCount && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !loading) {
                                page++
                                search(query, true)
                            }
                        }

                        override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                            this@SongSearchFragment2.firstVisibleItem = firstVisibleItem
                            this@SongSearchFragment2.visibleItemCount = visibleItemCount
                            this@SongSearchFragment2.totalItemCount = totalItemCount
                        }
                    })
                    swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout)
                    // White spinner arrow on a colorPrimary disc.
                    swipeRefreshLayout.setColorSchemeColors(Color.WHITE, Color.WHITE, Color.WHITE)
                    swipeRefreshLayout.setProgressBackgroundColorSchemeColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
                    // Built over the same results list as in onCreate, so restored items show at once.
                    adapter = SongListAdapter(requireContext(), R.layout.list_item, ZERO, results, this, this)
                    listview.adapter = adapter
                    listview.onItemClickListener = SongItemClickListener(this)
                    swipeRefreshLayout.setOnRefreshListener(RefreshListener(this))
                }
            }
        }
    }

    abstract fun search(query: String, append: Boolean)

    /** Counts a retry. After three, the search ends as a failed call does, and this returns true. */
    fun retriesSpent(): Boolean {
        // Calls with retries at 0, 1 and 2 return false and leave it at 1, 2 and 3. The fourth
        // call sees 3, fails the test, resets it to 0 and finishes the refresh.
        if (retries++ < 3) return false
        retries = 0
        requireActivity().runOnUiThread(FinishRefreshRunnable(this, ZERO))
        return true
    }
    fun showMrec() {
        // The ad view is created and added once; later calls only make the existing one visible
        // again.
        if (mrec == null) {
            val mrec = Mrec(requireContext())
            this.mrec = mrec
            val relativeLayoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            mainLayoutMrect.addView(mrec, relativeLayoutParams)
        } else {
            mrec!!.visibility = View.VISIBLE
        }
    }

    fun openSong(song: Song, shouldPlay: Boolean) {
        // true downloads at once; false opens the action dialog with the song under "sn".
        if (shouldPlay) {
            Downloads.download(requireContext(), song.name, song.uriP)
        } else {
            val actionDialog = SongActionDialog()
            val b = Bundle()
            b.putSerializable("sn", song)
            actionDialog.arguments = b
            actionDialog.show(parentFragmentManager, "aa")
        }
    }

    override fun onSongSelected(song: Song) {
        // A selection through this listener always downloads rather than opening the dialog.
        openSong(song, true)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        receiver?.let { LocalBroadcastManager.getInstance(context).registerReceiver(it, IntentFilter("aaa")) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the list saved under "list" or starts an empty one; results must exist before
        // the adapter below is built over it.
        if (savedInstanceState != null && savedInstanceState.containsKey("list")) results = savedInstanceState.getSerializable("list") as ArrayList<Song> else results = ArrayList()
        if (savedInstanceState != null && savedInstanceState.containsKey("page")) page = savedInstanceState.getInt("page")
        // onViewCreated replaces this adapter with one over the same list.
        adapter = SongListAdapter(requireContext(), R.layout.list_item, ZERO, results, this, this)
        searchReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                if (intent != null) {
                    query = intent.getStringExtra("q").toString()
                    // append is false, which OnlineSearchFragment treats as a new search from page
                    // 1.
                    search(query, false)
                }
            }
        }
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(searchReceiver!!, IntentFilter("aaa"))
        receiver = AdInitReceiver(this)
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(receiver!!, IntentFilter("MY.AD.NETWORK.INIT"))
    }
}
