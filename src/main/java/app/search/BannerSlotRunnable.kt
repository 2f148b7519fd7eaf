package app.search

import com.startapp.sdk.ads.banner.Banner

/** A search's first step on the UI thread (mode 4): the banner slot, then a redraw of the list. */
class BannerSlotRunnable(val fragment: SongSearchFragment2, val mode: Int) : Runnable {
    override fun run() {
        fragment.banner = if (!fragment.swipeRefreshLayout.isRefreshing) Banner(fragment.requireActivity()) else null
        fragment.adapter.notifyDataSetChanged()
    }
}
