package com.fennofen.musicdwnl

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.support.v4.media.session.MediaSessionCompat
import app.search.QueueDescriptionAdapter
import app.search.ServiceNotificationListener
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import org.newappscreator.freemp3music.R

/** Keeps the application's player playing in the background, with its notification and media session. */
class PlayerForegroundService : Service() {
    val player: ExoPlayer get() = (application as Appl).player
    lateinit var session: MediaSessionCompat
    lateinit var connector: MediaSessionConnector
    lateinit var notificationManager: PlayerNotificationManager

    override fun onCreate() {
        super.onCreate()
        session = MediaSessionCompat(this, "player")
        connector = MediaSessionConnector(session)
        connector.setQueueNavigator(QueueDescriptionAdapter(session))
        connector.setPlayer(player)
        notificationManager = PlayerNotificationManager.Builder(this, 1, "player")
            .setChannelNameResourceId(R.string.app_name)
            .setNotificationListener(ServiceNotificationListener(this))
            .build()
        notificationManager.setMediaSessionToken(session.sessionToken)
        notificationManager.setPlayer(player)
    }

    override fun onDestroy() {
        notificationManager.setPlayer(null)
        connector.setPlayer(null)
        session.release()
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
