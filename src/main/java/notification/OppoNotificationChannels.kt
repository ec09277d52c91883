/*
 * Reads two notification channels by fixed ID; getNotificationChannel gives null for an ID that
 * has no channel registered.
 */
package notification

import android.app.NotificationChannel
import android.app.NotificationManager

/**
 * The notification channels that OPPO's push service creates for this app. Each returns null
 * while the service has not created its channel.
 */
object OppoNotificationChannels {
    const val SERVICE_CHANNEL_ID = "oppo_push_service"
    const val CONTENT_CHANNEL_ID = "oppo_push_content"

    /**
     * JvmStatic lets Java call these as static methods of the object, not through INSTANCE.
     */
    @JvmStatic
    fun serviceChannel(manager: NotificationManager): NotificationChannel? =
        manager.getNotificationChannel(SERVICE_CHANNEL_ID)

    @JvmStatic
    fun contentChannel(manager: NotificationManager): NotificationChannel? =
        manager.getNotificationChannel(CONTENT_CHANNEL_ID)
}
