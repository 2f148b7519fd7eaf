package app.search

import android.app.Notification
import com.fennofen.musicdwnl.PlayerForegroundService

@Suppress("OVERRIDE_DEPRECATION")
class ServiceNotificationListener(val service: PlayerForegroundService) : r3.e_2.f_2 {
    override fun b(notificationId: Int, notification: Notification, ongoing: Boolean) {
        // The service enters the foreground before the K() check, so it is in the foreground even
        // when it stops straight away.
        service.startForeground(notificationId, notification)
        if (service.player.K() == 0) {
            service.stopForeground(true)
            service.stopSelf()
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
    override fun a(notificationId: Int, dismissedByUser: Boolean) {
        service.stopSelf()
    }
}
