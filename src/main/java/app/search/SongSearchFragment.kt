package app.search

import com.startapp.sdk.ads.banner.Banner
import java.io.IOException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException

class SongSearchFragment :  SongSearchFragment2() {
    /**
     * loadMore=false starts a new search: it clears the results and resets page to 1.
     * loadMore=true appends to the current results and requests the current page, which the
     * end-of-list scroll advances before calling this.
     */
    override fun search(query: String, loadMore: Boolean) {

        if (!loadMore) {
            results.clear()
            page = 1
        }

        if (!swipeRefreshLayout.isRefreshing) {
            swipeRefreshLayout.isRefreshing = true
        }
        // Refresh now so that a cleared list shows at once, before the response arrives.
        adapter.notifyDataSetChanged()
        try {
            loading = true
            val client = OkHttpClient.Builder().apply {
                retryOnConnectionFailure(true)
                connectTimeout(3L, TimeUnit.SECONDS)
            }.build()
            val request = Request.Builder().apply {
                // The query is URL-encoded. p carries the page number.
                url("http://localhost:6493/searchkw")
                addHeader("q", URLEncoder.encode(query))
                addHeader("p", page.toString())
            }
            client.newCall(request.build()).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    try {
                        // Responses arrive off the UI thread, so view changes are posted with
                        // runOnUiThread. requireActivity throws once the fragment is detached,
                        // hence the surrounding try.
                        requireActivity().runOnUiThread(Runnable {
                            banner = if (!swipeRefreshLayout.isRefreshing) {
                                Banner(requireActivity())
                            } else {
                                null
                            }
                            adapter.notifyDataSetChanged()
                        })
                    } catch (e: Exception) {
                    }
                    try {
                        // A null body becomes "". JSONArray rejects an empty string with a
                        // JSONException, which sends it into the retry branch.
                        val body = response.body?.string() ?: ""
                        val array = JSONArray(body)
                        // The songs wait here until the whole body has parsed, so a retry never
                        // finds part of this answer already in results.
                        val songs = ArrayList<Song>()
                        for (i in 0 until array.length()) {
                            // Every element needs the string keys id, title, artist and pic. If
                            // one is missing, parsing stops with a JSONException, and none of
                            // this answer's songs are added.
                            val song = Song(array.getJSONObject(i).getString("id"), array.getJSONObject(i).getString("title"), array.getJSONObject(i).getString("artist"), 0)
                            song.pic = array.getJSONObject(i).getString("pic")

                            songs.add(song)
                        }
                        retries = 0
                        requireActivity().runOnUiThread(Runnable {
                            // Added on the UI thread together with the redraw, so a layout pass
                            // never finds more rows than the list was told of.
                            results.addAll(songs)
                            swipeRefreshLayout.isRefreshing = false
                            // On success, loading is cleared here; on network failure it is
                            // cleared in onFailure().
                            loading = false
                            adapter.notifyDataSetChanged()
                        })
                    } catch (e: Exception) {
                        // Retry the same search after a short pause on parse or socket errors
                        if (e is JSONException || e is SocketException || e is SocketTimeoutException) {
                            try {
                                if (retriesSpent()) return
                                // The pause runs on the callback thread, not the UI thread.
                                Thread.sleep(1000)
                                requireActivity().runOnUiThread(
                                    Runnable {
                                        search(
                                            query,
                                            loadMore
                                        )
                                    }
                                )
                            } catch (err: Exception) {
                            }
                        }
                    }
                }

                // A network failure stops the spinner and clears loading, and there is no retry.
                override fun onFailure(call: Call, e: IOException) {
                    try {
                        requireActivity().runOnUiThread(Runnable {
                            swipeRefreshLayout.isRefreshing = false
                            loading = false
                        })
                    } catch (err: Exception) {
                    }
                }
            })
        } catch (e: Exception) {
            // This only catches errors from setting up the request on the calling thread. Failures
            // in the callbacks are handled inside them.
            e.printStackTrace()
            swipeRefreshLayout.isRefreshing = false
        }
    }
}
