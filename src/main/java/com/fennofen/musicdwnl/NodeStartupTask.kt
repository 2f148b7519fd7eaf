package com.fennofen.musicdwnl

import android.net.Uri
import android.provider.OpenableColumns
import b5.n0_2
import dispatch.ActionRunnable
import t1.h0_2
import t1.v0_2
import t1.w0
import t1.d_2
import t3.q_2
import java.util.Collections

/** Starts the background thread once and queues a file opened through a VIEW intent. */
class NodeStartupTask(private val activity: MainActivity, private val s: String?) {
    fun run() {
        // The companion flag makes the background thread start at most once per process, even if
        // the activity is recreated.
        if (!MainActivity.nodeStarted) {
            MainActivity.nodeStarted = true
            Thread(ActionRunnable(activity, s, 2)).start()
        }
        if ("android.intent.action.VIEW" == activity.intent.action) {
            // Clearing the action stops the same intent from queueing the file again on a later
            // run.
            activity.intent.action = ""
            val ss = arrayOf(OpenableColumns.DISPLAY_NAME)
            // This throws if a VIEW intent carries no data URI.
            val c = activity.contentResolver.query(
                activity.intent.data!!, ss, null, null, null
            )
            // A null cursor or empty result queues nothing; finally closes the cursor on every
            // path.
            if (c != null) {
                try {
                    if (c.moveToFirst()) {
                        // The display name reported by the provider becomes the item's title.
                        val title = c.getString(0)
                        val clippingBuilder = v0_2.d_2.a_2()
                        val drmBuilder = v0_2.f_2.a_2(null)
                        val liveBuilder = v0_2.g_2.a_2()
                        val data = activity.intent.data
                        val metadataBuilder = w0.b_2()
                        metadataBuilder.a = title
                        metadataBuilder.b = ""
                        metadataBuilder.m = Uri.parse("http://aaaaaaa.aaa")
                        metadataBuilder.h = activity.intent.data
                        val metadata = metadataBuilder.a()
                        q_2.f(drmBuilder.b == null || drmBuilder.a != null)
                        // With no data URI the item has no local configuration; drm is built only
                        // when its field a is set.
                        val localConfiguration = if (data != null) {
                            val drm = if (drmBuilder.a != null) v0_2.f_2(drmBuilder, null) else null
                            v0_2.i_2(
                                data,
                                null,
                                drm,
                                null,
                                Collections.emptyList(),
                                null,
                                n0_2.e,
                                null,
                                null
                            )
                        } else {
                            null
                        }
                        val v0 = v0_2(
                            "",
                            clippingBuilder.a(),
                            localConfiguration,
                            liveBuilder.a(),
                            metadata,
                            null
                        )
                        (activity.player as h0_2).Y(
                            (activity.player as h0_2).B() + 1,
                            Collections.singletonList(v0)
                        )
                        (activity.player as d_2).V()
                        (activity.player as h0_2).c()
                        (activity.player as d_2).d()
                    }
                } finally {
                    c.close()
                }
            }
        }
    }
}
