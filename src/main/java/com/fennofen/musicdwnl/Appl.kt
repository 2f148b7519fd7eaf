package com.fennofen.musicdwnl

import android.app.Application
import com.google.android.exoplayer2.ExoPlayer
import com.squareup.picasso.Picasso

/** Holds the one player that the screens and the playback service share. */
class Appl : Application() {
    val player: ExoPlayer by lazy { ExoPlayer.Builder(this).build() }

    override fun onCreate() {
        super.onCreate()
        // A second Application in one process (as under Robolectric) finds it set already.
        try {
            Picasso.setSingletonInstance(Picasso.Builder(this).build())
        } catch (e: IllegalStateException) {
        }
    }
}
