package app.search

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.RelativeLayout
import androidx.fragment.app.n
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.startapp.sdk.ads.banner.Mrec
import org.newappscreator.freemp3music.R
import v.d_2

/**
 * Base for song searches that keeps the result list and page across saved state; subclasses decide
 * how search fills results, with append false replacing the list and true adding to it.
 */
abstract class SongSearchFragment2 : n(), SongSelectionListener, SongListAdapter.ItemListener {
    lateinit var emptyView: View

    lateinit var mainLayoutMrect: FrameLayout
    var mrec: Mrec? = null

    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    lateinit var listview: ListView
    lateinit var adapter: ArrayAdapter<Song>
    var loading = false
    /**
     * The last values reported by onScroll, read in onScrollStateChanged to tell whether the list
     * end is on screen.
     */
    var firstVisibleItem = 0
    var visibleItemCount = 0
    var totalItemCount = 0

    lateinit var results: ArrayList<Song>
    var receiver: BroadcastReceiver? = null
    var query = ""
    var page = 1

    companion object {
        const val ZERO = 0
    }

    override fun A(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with attachToRoot false, so the caller attaches the view. Parent-hierarchy
        // animation is off for the swipe layout's transitions.
        return R.layout.fragment_collection_object.let { inflater.inflate(it, container, false) }.apply {
            findViewById<View>(R.id.swipe_refresh_layout).let { swipeRefreshLayout ->
                (swipeRefreshLayout as ViewGroup).layoutTransition.setAnimateParentHierarchy(false)
            }
        }
    }

    override fun C() {
        I = true
        // Only the receiver held in the field is removed; after z it holds the AdInitReceiver.
        receiver.let { receiver ->
            if (receiver != null) {
                a1.a_2.a(P()).let { localBroadcastManager ->
                    // Drops every record of the receiver from the local broadcast manager
                    synchronized(localBroadcastManager.b) {
                        val records = localBroadcastManager.b.remove(receiver)
                        if (records != null) {
                            // Each record of this receiver gets d = true before the lists are
                            // pruned.
                            for (i in records.size - 1 downTo 0) {
                                val record = records[i]
                                record.d = true
                                for (j in 0 until record.a.countActions()) {
                                    val action = record.a.getAction(j)
                                    val actionRecords = localBroadcastManager.c[action]
                                    if (actionRecords != null) {
                                        // Walks backwards so removeAt(k) leaves the indices still
                                        // to visit unchanged.
                                        for (k in actionRecords.size - 1 downTo 0) {
                                            val actionRecord = actionRecords[k]
                                            if (actionRecord.b === receiver) {
                                                actionRecord.d = true
                                                actionRecords.removeAt(k)
                                            }
                                        }
                                        // Actions left with no records are dropped, so c only keys
                                        // actions that still have receivers.
                                        if (actionRecords.size <= 0) {
                                            localBroadcastManager.c.remove(action)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun F(outState: Bundle) {
        // Keys must match the ones z reads back.
        outState.putSerializable("list", results)
        outState.putInt("page", page)
    }

    override fun I(view: View, savedInstanceState: Bundle?) {
        f.let { arguments ->
            if (arguments != null) {
                // Views are wired only when the arguments hold "src"; otherwise the lateinit view
                // fields stay unset and any later access throws.
                if (arguments.containsKey("src")) {
                    mainLayoutMrect = view.findViewById(R.id.startAppMrecContainer)
                    listview = view.findViewById(R.id.listview)
                    emptyView = view.findViewById(R.id.empty_view)
                    listview.emptyView = emptyView
                    listview.setOnScrollListener(object : AbsListView.OnScrollListener {
                        override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                            // Example: first 10 plus 8 visible equals 18 total, the list is idle
                            // (state 0) and nothing is loading, so the next page is appended.
                            if (firstVisibleItem + visibleItemCount == totalItemCount && scrollState == 0 && !loading) {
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
                    swipeRefreshLayout.setColorSchemeColors(-0X1, -0X1, -0X1)
                    swipeRefreshLayout.setProgressBackgroundColorSchemeColor(a0.a_2.b(P(), R.color.colorPrimary))
                    // Built over the same results list as in z, so restored items show at once.
                    adapter = SongListAdapter(P(), R.layout.list_item, ZERO, results, this, this)
                    listview.adapter = adapter
                    listview.onItemClickListener = SongItemClickListener(this)
                    swipeRefreshLayout.setOnRefreshListener(RefreshListener(this))
                }
            }
        }
    }

    abstract fun search(query: String, append: Boolean)
    fun showMrec() {
        // The first call adds one Mrec; later calls only make it visible again, so at most one is
        // added.
        if (mrec == null) {
            val mrec = Mrec(P())
            this.mrec = mrec
            val relativeLayoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            mainLayoutMrect.addView(mrec, relativeLayoutParams)
        } else {
            mrec!!.visibility = View.VISIBLE
        }
    }

    fun openSong(song: Song, shouldPlay: Boolean) {
        // true plays at once; false opens the action dialog with the song under "sn".
        if (shouldPlay) {
            d_2.q(P(), song.name, song.uriP())
        } else {
            val actionDialog = SongActionDialog()
            val b = Bundle()
            b.putSerializable("sn", song)
            actionDialog.S(b)
            val ft = g()
            actionDialog.m0 = false
            actionDialog.n0 = true
            // Adds the dialog through a fragment transaction
            val transaction = androidx.fragment.app.a_2(ft)
            transaction.o = true
            transaction.f(0, actionDialog, "aa", 1)
            transaction.e(false)
        }
    }

    override fun onSongSelected(song: Song) {
        openSong(song, true)
    }

    override fun y(context: Context) {
        super.y(context)
        // Does nothing while receiver is still null.
        receiver.let { receiver ->
            if (receiver != null) {
                a1.a_2.a(context).let { localBroadcastManager ->
                    localBroadcastManager.b(receiver, IntentFilter("aaa"))
                }
            }
        }
    }

    override fun z(savedInstanceState: Bundle?) {
        super.z(savedInstanceState)
        // Results fall back to an empty list, and page keeps 1 when nothing was saved.
        if (savedInstanceState != null && savedInstanceState.containsKey("list")) results = savedInstanceState.getSerializable("list") as ArrayList<Song> else results = ArrayList()
        if (savedInstanceState != null && savedInstanceState.containsKey("page")) page = savedInstanceState.getInt("page")
        adapter = SongListAdapter(P(), R.layout.list_item, ZERO, results, this, this)
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                if (intent != null) {
                    // A missing "q" extra gives null, and toString() turns it into the text
                    // "null", which is then searched.
                    query = intent.getStringExtra("q").toString()
                    search(query, false)
                }
            }
        }
        a1.a_2.a(P()).let { localBroadcastManager ->
            localBroadcastManager.b(receiver!!, IntentFilter("aaa"))
        }
        // The field is overwritten; the "aaa" receiver stays registered but is no longer held
        // here.
        receiver = AdInitReceiver(this)
        a1.a_2.a(P()).let { localBroadcastManager ->
            localBroadcastManager.b(receiver!!, IntentFilter("MY.AD.NETWORK.INIT"))
        }
    }
}
