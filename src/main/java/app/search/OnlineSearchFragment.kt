package app.search

import android.os.Bundle
import android.view.View
import dispatch.ActionRunnable
import f6.b0_2
import f6.e_2
import f6.f_2
import f6.x_2
import f6.z_2
import g6.c_2
import java.io.IOException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.json.JSONException

class OnlineSearchFragment : SongSearchFragment2() {
    override fun I(view: View, savedInstanceState: Bundle?) {
        super.I(view, savedInstanceState)
        // Drops the end-of-list scroll listener set by the base, so scrolling never triggers an
        // append here.
        listview.setOnScrollListener(null)
    }

    override fun search(query: String, append: Boolean) {
        // A fresh search clears results and restarts at page 1; notifyDataSetChanged then shows
        // the empty list at once.
        if (!append) {
            results.clear()
            page = 1
        }
        // setRefreshing(true) is skipped when c is already set.
        if (!swipeRefreshLayout.c) {
            swipeRefreshLayout.setRefreshing(true)
        }
        adapter.notifyDataSetChanged()
        try {
            // Set before the request; the base scroll check skips searching while it is true.
            loading = true
            val c = x_2.a_2().apply {
                f = true
            }
                    .apply {
                        u = c_2.b("timeout", 60, TimeUnit.SECONDS)
                    }
                    .apply {
                        t = c_2.b("timeout", 60, TimeUnit.SECONDS)
                    }
                    .apply {
                        s = c_2.b("timeout", 60, TimeUnit.SECONDS)
                    }
                    .apply {
                        a(8, TimeUnit.SECONDS)
                    }
                    .let { builder ->
                        x_2(builder)
                    }
            val request = z_2.a_2()
            request.g("http://localhost:6493/searchy")
            request.a("q", URLEncoder.encode(query))
            request.a("p", page.toString())
            (c.a(request.b()) as j6.e_2).e(object : f_2 {
                override fun a(call: e_2, response: b0_2) {
                    var retry = true
                    try {
                        // Each UI post has its own try, so a failure there doesn't stop the
                        // response from being parsed.
                        O().runOnUiThread(androidx.activity.d_2(this@OnlineSearchFragment, 4))
                    } catch (e: Exception) {
                    }
                    try {
                        O().runOnUiThread(StartRefreshRunnable(this@OnlineSearchFragment, 1))
                    } catch (e: Exception) {
                    }
                    try {
                        val s = response.h?.n() ?: ""
                        val array = JSONArray(s)
                        // Each item has its own try, so a malformed entry skips only that song.
                        // Each song is posted to the UI thread separately.
                        for (i in 0 until array.length()) {
                            try {
                                val song = Song(array.getJSONObject(i).getString("id"), array.getJSONObject(i).getString("title"), array.getJSONObject(i).getString("artist"), 1)
                                song.pic = array.getJSONObject(i).getString("pic")
                                O().runOnUiThread(ActionRunnable(this@OnlineSearchFragment, song, 1))
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        // Reached only when the whole body parsed as an array.
                        O().runOnUiThread(FinishRefreshRunnable(this@OnlineSearchFragment, 1))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // Retries on JSONException, SocketException or SocketTimeoutException; any
                        // other exception ends without a retry.
                        if (!(e is JSONException || e is SocketException)) retry = e is SocketTimeoutException
                        if (retry) {
                            try {
                                // Waits one second on the callback thread, then reposts the same
                                // query and append flag.
                                Thread.sleep(1000)
                                O().runOnUiThread(RetrySearchRunnable(this@OnlineSearchFragment, query, append))
                            } catch (e: Exception) {
                            }
                        }
                    }
                }

                // A failed call finishes the refresh with code ZERO and is never retried.
                override fun b(call: e_2, e: IOException) {
                    e.printStackTrace()
                    try {
                        O().runOnUiThread(FinishRefreshRunnable(this@OnlineSearchFragment, ZERO))
                    } catch (e: Exception) {
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            // Failures while setting up the request stop the refresh indicator on the calling
            // thread.
            swipeRefreshLayout.setRefreshing(false)
        }
    }
}
