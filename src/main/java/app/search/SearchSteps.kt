package app.search

/** Shows the refresh spinner; with mode 1 it also redraws the list. */
class StartRefreshRunnable(val fragment: SongSearchFragment2, val mode: Int) : Runnable {
    override fun run() {
        if (!fragment.swipeRefreshLayout.isRefreshing) fragment.swipeRefreshLayout.isRefreshing = true
        if (mode == 1) fragment.adapter.notifyDataSetChanged()
    }
}

/** Ends a search: stops the spinner and clears loading; with mode 1 it also redraws the list. */
class FinishRefreshRunnable(val fragment: SongSearchFragment2, val mode: Int) : Runnable {
    override fun run() {
        fragment.swipeRefreshLayout.isRefreshing = false
        fragment.loading = false
        if (mode == 1) fragment.adapter.notifyDataSetChanged()
    }
}

/** Runs the same search again. */
class RetrySearchRunnable(val fragment: SongSearchFragment2, val query: String, val append: Boolean) : Runnable {
    override fun run() {
        fragment.search(query, append)
    }
}
