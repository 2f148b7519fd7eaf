package app.search

import com.startapp.sdk.ads.banner.Banner
import java.io.IOException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.json.JSONException

class SongSearchFragment :  SongSearchFragment2() {
    /**
     * loadMore=false starts a new search: it clears the results and resets page to 1.
     * loadMore=true appends to the current results and requests the current page. The page number
     * is not advanced here.
     */
    override fun search(query: String, loadMore: Boolean) {

        if (!loadMore) {
            results.clear()
            page = 1
        }

        if (!swipeRefreshLayout.c) {
            swipeRefreshLayout.isRefreshing = true
        }
        // Refresh now so that a cleared list shows at once, before the response arrives.
        adapter.notifyDataSetChanged()
        try {
            loading = true
            val httpclient = f6.x_2(f6.x_2.a_2().apply {
                f = true
                a(3L, TimeUnit.SECONDS)
            })
            val httpget = f6.z_2.a_2().apply {
                // The query is URL-encoded. p carries the page number.
                g("http://localhost:6493/searchkw")
                a("q", URLEncoder.encode(query))
                a("p", page.toString())
            }
            val response = httpclient.a(httpget.b()) as j6.e_2
            response.e(object : f6.f_2 {
                override fun a(call: f6.e_2, response: f6.b0_2) {
                    try {
                        // Responses arrive off the UI thread, so view changes are posted with
                        // runOnUiThread. requireActivity throws once the fragment is detached,
                        // hence the surrounding try.
                        requireActivity().runOnUiThread(Runnable {
                            i = if (!swipeRefreshLayout.c) {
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
                        val entityList = response.h?.n() ?: ""
                        val `object` = JSONArray(entityList)
                        `object`.length()
                        for (i in 0 until `object`.length()) {
                            // Every element needs the string keys id, title, artist and pic. If
                            // one is missing, parsing stops with a JSONException, and songs added
                            // before it stay in results.
                            val song = Song(`object`.getJSONObject(i).getString("id"), `object`.getJSONObject(i).getString("title"), `object`.getJSONObject(i).getString("artist"), 0)
                            song.pic = `object`.getJSONObject(i).getString("pic")

                            results.add(song)
                        }
                        requireActivity().runOnUiThread(Runnable {
                            swipeRefreshLayout.isRefreshing = false
                            // On success, loading is cleared here; on network failure it is
                            // cleared in b().
                            loading = false
                            adapter.notifyDataSetChanged()
                        })
                    } catch (e: Exception) {
                        // Retry the same search after a short pause on parse or socket errors
                        if (e is JSONException || e is SocketException || e is SocketTimeoutException) {
                            try {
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
                override fun b(call: f6.e_2, e: IOException) {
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
