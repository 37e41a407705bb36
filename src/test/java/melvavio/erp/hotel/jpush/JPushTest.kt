/*
 * Checks the app's push setup under Robolectric: which application and launch activity start, the
 * channels and log line from startUdpService, storage of the registration id, resending of failed
 * alias operations, and where a notification tap leads. JPushInterface keeps its state in the
 * "jpush" preferences and reports results by broadcast. Tests either idle the main looper to
 * deliver those broadcasts or call JPushReceiver directly.
 */
package melvavio.erp.hotel.jpush

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import cn.jpush.android.api.JPushInterface
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage
import melvavio.erp.hotel.Page
import melvavio.erp.hotel.plugins.OwnerPlugin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class JPushTest {

    private val app = RuntimeEnvironment.getApplication()
    private val appPrefs = app.getSharedPreferences(app.packageName, Context.MODE_PRIVATE)
    /**
     * JPushInterface's own store; alias assertions read it to see which SDK calls were made.
     */
    private val jpushPrefs = app.getSharedPreferences("jpush", Context.MODE_PRIVATE)
    private val receiver = JPushReceiver()

    @Test
    fun startsAsJPushApplicationWithJPushActivityOpen() {
        assertTrue(Page().activity is JPushActivity)
        assertTrue(app is JPushApplication)
    }

    @Test
    fun startUdpServiceLogsAndCreatesHighChannelsWhoseSoundsAreRawResources() {
        val page = Page()
        // After the callback id "c1" come a host, a port and two numeric ports, and the log line
        // must end with them joined by ", ".
        page.call(page.plugin("OwnerPlugin"), "startUdpService", "c1", "127.0.0.1", "9000", 9001, 9002)
        assertTrue(ShadowLog.getLogsForTag("jiguang").any { it.msg.endsWith("127.0.0.1, 9000, 9001, 9002") })
        val manager = app.getSystemService(NotificationManager::class.java)!!
        for (id in listOf("offline", "new_message", "new_message_sound")) {
            val channel = manager.getNotificationChannel(id)
            assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.importance)
            val (type, name) = channel.sound.pathSegments
            assertNotEquals(0, app.resources.getIdentifier(name, type, channel.sound.authority))
        }
    }

    @Test
    fun registrationIdIsStoredForTheApp() {
        JPushInterface.init(app)
        // init's registration broadcast reaches the manifest's receiver only when the main looper
        // runs.
        shadowOf(Looper.getMainLooper()).idle()
        val id = JPushInterface.getRegistrationID(app)
        assertTrue(id.isNotEmpty())
        assertEquals(id, appPrefs.getString(OwnerPlugin.JPUSHCID, null))
    }

    @Test
    fun aliasResultsStopOnSuccessAndResendFailures() {
        // No alias is stored yet, so a failure must resend nothing; a null setAlias would still
        // broadcast an error, which the empty check below catches.
        receiver.onAliasOperatorResult(app, JPushMessage(JPushReceiver.SET_ALIAS, 1))
        appPrefs.edit().putString(JPushReceiver.ALIAS_KEY, "room_101").commit()
        receiver.onAliasOperatorResult(app, JPushMessage(JPushReceiver.SET_ALIAS, 0))
        // Like 0, code 6011 must not trigger a resend.
        receiver.onAliasOperatorResult(app, JPushMessage(JPushReceiver.SET_ALIAS, 6011))
        assertTrue(shadowOf(app).broadcastIntents.isEmpty())
        receiver.onAliasOperatorResult(app, JPushMessage(JPushReceiver.SET_ALIAS, 1))
        assertEquals("room_101", jpushPrefs.getString("alias", null))
        receiver.onAliasOperatorResult(app, JPushMessage(JPushReceiver.DELETE_ALIAS, 1))
        assertNull(jpushPrefs.getString("alias", null))
    }

    @Test
    fun notificationTapOpensJPushActivityInANewTask() {
        receiver.onNotifyMessageOpened(app, NotificationMessage())
        val started = shadowOf(app).nextStartedActivity
        assertEquals(JPushActivity::class.java.name, started.component!!.className)
        // Exactly FLAG_ACTIVITY_NEW_TASK, no other flags; an activity started from the application
        // Context needs it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.flags)
    }
}
