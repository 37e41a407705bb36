/*
 * Starts the JPush SDK and, on Android 8.0 and later, registers three high-importance notification
 * channels that show badges, flash lights, vibrate and play a raw-resource sound. init is the
 * single entry point: it turns debug logging off, initialises the SDK, then builds each channel
 * through getChannel and hands it to NotificationManagerCompat.
 */
package melvavio.erp.hotel.jpush

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.net.Uri
import android.os.Build

import androidx.core.app.NotificationManagerCompat

import cn.jpush.android.api.JPushInterface

object JPushInit {

    /**
     * Channel ids that also serve as raw sound resource names in getChannel.
     */
    val OFFLINE = "offline"
    val NEW_MESSAGE = "new_message"
    val NEW_MESSAGE_SOUND = "new_message_sound"

    fun init(context: Context) {
        JPushInterface.setDebugMode(false)
        JPushInterface.init(context)
        initNotificationChannel(context)
    }

    private fun initNotificationChannel(context: Context) {
        // NotificationChannel exists only from API 26, so older devices skip channel creation
        // entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationManagerCompat.from(context.applicationContext).run {
                createNotificationChannel(
                        getChannel(
                                OFFLINE,
                                OFFLINE
                        )
                )
                createNotificationChannel(
                        getChannel(
                                NEW_MESSAGE,
                                NEW_MESSAGE
                        )
                )
                // This channel reuses the new_message sound, so both message channels point at the
                // same raw resource.
                createNotificationChannel(
                        getChannel(
                                NEW_MESSAGE_SOUND,
                                NEW_MESSAGE
                        )
                )
            }
        }
    }

    private fun getChannel(channelId: String, sound: String): NotificationChannel {
        return NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH).apply {
            setShowBadge(true)
            enableLights(true)
            enableVibration(true)
            // The URI uses the fixed package melvavio.erp.hotel, so sound "offline" resolves to
            // res/raw/offline in that package; audio attributes are passed as null.
            setSound(Uri.parse("android.resource://melvavio.erp.hotel/raw/$sound"), null)
        }
    }
}
