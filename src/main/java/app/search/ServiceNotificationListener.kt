package app.search

import android.app.Notification
import com.fennofen.musicdwnl.PlayerForegroundService
import com.google.android.exoplayer2.ui.PlayerNotificationManager

@Suppress("OVERRIDE_DEPRECATION")
class ServiceNotificationListener(val service: PlayerForegroundService) : PlayerNotificationManager.NotificationListener {
    override fun onNotificationPosted(notificationId: Int, notification: Notification, ongoing: Boolean) {
        // The service enters the foreground before the mediaItemCount check, so it is in the foreground even
        // when it stops straight away.
        service.startForeground(notificationId, notification)
        if (service.player.mediaItemCount == 0) {
            service.stopForeground(true)
            service.stopSelf()
            return
        }
        // For a non-ongoing notification the service leaves the foreground but keeps the
        // notification shown.
        if (ongoing) {
            service.startForeground(notificationId, notification)
        } else {
            service.stopForeground(false)
        }
    }

    /**
     * Dismissal stops the service whether or not the user dismissed it.
     */
    override fun onNotificationCancelled(notificationId: Int, dismissedByUser: Boolean) {
        service.stopSelf()
    }
}
