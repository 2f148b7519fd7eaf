/*
 * Runs the base fragment's search against a local HTTP endpoint, sending query and page as headers
 * and reading a JSON array of songs back. search starts the spinner and enqueues the call. OkHttp
 * then calls onResponse or onFailure off the main thread, so UI work is posted through
 * runOnUiThread. Retry counting, paging state and the results list come from the base class.
 */
package app.search

import android.os.Bundle
import android.view.View
import dispatch.ActionRunnable
import java.io.IOException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONException

class OnlineSearchFragment : SongSearchFragment2() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Removes the base class's paging listener, so scrolling to the end of the list loads no
        // further page here.
        listview.setOnScrollListener(null)
    }

    override fun search(query: String, append: Boolean) {
        if (!append) {
            results.clear()
            page = 1
        }
        // setRefreshing(true) is skipped when it is already refreshing.
        if (!swipeRefreshLayout.isRefreshing) {
            swipeRefreshLayout.setRefreshing(true)
        }
        // Redraws now, so a cleared list shows empty while the request runs.
        adapter.notifyDataSetChanged()
        try {
            loading = true
            // One client per search: 8 seconds to connect and at most 60 for the whole call.
            val client = OkHttpClient.Builder().apply {
                retryOnConnectionFailure(true)
                writeTimeout(60, TimeUnit.SECONDS)
                readTimeout(60, TimeUnit.SECONDS)
                callTimeout(60, TimeUnit.SECONDS)
                connectTimeout(8, TimeUnit.SECONDS)
            }.build()
            val request = Request.Builder()
            request.url("http://localhost:6493/searchy")
            // The query is URL-encoded, which keeps non-ASCII text out of the header value.
            request.addHeader("q", URLEncoder.encode(query))
            request.addHeader("p", page.toString())
            client.newCall(request.build()).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    var retry = true
                    // requireActivity throws once the fragment is detached, so UI posts are
                    // wrapped and such failures are ignored.
                    try {
                        requireActivity().runOnUiThread(BannerSlotRunnable(this@OnlineSearchFragment, 4))
                    } catch (e: Exception) {
                    }
                    try {
                        requireActivity().runOnUiThread(StartRefreshRunnable(this@OnlineSearchFragment, 1))
                    } catch (e: Exception) {
                    }
                    try {
                        // A missing body becomes an empty string, which JSONArray rejects, leading
                        // to the retry path below.
                        val body = response.body?.string() ?: ""
                        val array = JSONArray(body)
                        for (i in 0 until array.length()) {
                            // Each item has its own try, so one lacking a field is skipped and the
                            // rest still reach the list.
                            try {
                                val song = Song(array.getJSONObject(i).getString("id"), array.getJSONObject(i).getString("title"), array.getJSONObject(i).getString("artist"), 1)
                                song.pic = array.getJSONObject(i).getString("pic")
                                requireActivity().runOnUiThread(ActionRunnable(this@OnlineSearchFragment, song, 1))
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        retries = 0
                        requireActivity().runOnUiThread(FinishRefreshRunnable(this@OnlineSearchFragment, 1))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // retry stays true for JSONException and SocketException. For any other
                        // exception it holds only for SocketTimeoutException, so an
                        // IllegalStateException ends the search without a retry.
                        if (!(e is JSONException || e is SocketException)) retry = e is SocketTimeoutException
                        if (retry) {
                            try {
                                if (retriesSpent()) return
                                // Waits a second on the OkHttp callback thread, not the UI thread,
                                // before posting the same query and append flag again.
                                Thread.sleep(1000)
                                requireActivity().runOnUiThread(RetrySearchRunnable(this@OnlineSearchFragment, query, append))
                            } catch (e: Exception) {
                            }
                        }
                    }
                }

                // Transport failures are not retried, and the refresh finishes with ZERO at once.
                override fun onFailure(call: Call, e: IOException) {
                    e.printStackTrace()
                    try {
                        requireActivity().runOnUiThread(FinishRefreshRunnable(this@OnlineSearchFragment, ZERO))
                    } catch (e: Exception) {
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            // Only reached when building or enqueuing throws on this thread, so no callback will
            // stop the spinner.
            swipeRefreshLayout.setRefreshing(false)
        }
    }
}
