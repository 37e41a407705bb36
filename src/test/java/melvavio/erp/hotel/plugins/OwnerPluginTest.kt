/*
 * Drives OwnerPlugin through Page by method name, with a callback id first, as the page's script
 * would. Each test then checks the JSON callbacks the page receives and the values left in the
 * "jpush" and app preferences. A callback's message field is a string that itself holds JSON
 * {code, message, data}. Robolectric gives each test a fresh application, so both preference
 * stores start empty.
 */
package melvavio.erp.hotel.plugins

import android.content.Context
import cn.jpush.android.api.JPushInterface
import io.dcloud.common.util.JSUtil
import melvavio.erp.hotel.Page
import melvavio.erp.hotel.jpush.JPushReceiver
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OwnerPluginTest {

    private val page = Page()
    private val plugin = page.plugin("OwnerPlugin")
    private val app = page.context.applicationContext
    private val appPrefs = app.getSharedPreferences(app.packageName, Context.MODE_PRIVATE)
    private val jpushPrefs = app.getSharedPreferences("jpush", Context.MODE_PRIVATE)

    /**
     * Throws if no callback arrives within 2 s; the message string is parsed as JSON a second
     * time.
     */
    private fun message(callbackId: String) = JSONObject(page.callback(callbackId, 2000)!!.getString("message"))

    @Test
    fun featureTableRegistersOwnerPlugin() = assertTrue(plugin is OwnerPlugin)

    @Test
    fun getClientIdSendsTheRegistrationId() {
        // startUdpService is expected to produce a registration id; without one, getClientId sends
        // nothing, as the next test shows.
        page.call(plugin, "startUdpService", "c1")
        page.call(plugin, "getClientId", "c2")
        val sent = page.callback("c2", 2000)!!
        assertEquals(JSUtil.OK, sent.getInt("status"))
        val message = JSONObject(sent.getString("message"))
        assertEquals(0, message.getInt("code"))
        assertEquals("", message.getString("message"))
        assertEquals(JPushInterface.getRegistrationID(app), message.getString("data"))
    }

    @Test
    fun getClientIdPrefersTheStoredIdToTheSdksAndIsSilentWithNeither() {
        page.call(plugin, "getClientId", "c1")
        // With no id anywhere, no callback is expected, so this waits the full 500 ms and gets
        // null.
        assertNull(page.callback("c1", 500))
        jpushPrefs.edit().putString(JPushInterface.ID, "sdk").commit()
        page.call(plugin, "getClientId", "c2")
        assertEquals("sdk", message("c2").getString("data"))
        // Both stores now hold an id, and the app's "stored" must win over the SDK's "sdk".
        appPrefs.edit().putString(OwnerPlugin.JPUSHCID, "stored").commit()
        page.call(plugin, "getClientId", "c3")
        assertEquals("stored", message("c3").getString("data"))
    }

    @Test
    fun setAliasSetsAndStoresTheAlias() {
        page.call(plugin, "setAlias", "c1", "room_101")
        assertEquals("room_101", jpushPrefs.getString("alias", null))
        // ALIAS_KEY holds the app's copy, which JPushReceiver is expected to resend from after a
        // failed alias result.
        assertEquals("room_101", appPrefs.getString(JPushReceiver.ALIAS_KEY, null))
    }

    @Test
    fun setTagsSendsTheEntriesWithoutEmptyOnesAndRepeats() {
        // Four entries, one empty and one repeated, must arrive as the two-element set {vip,
        // floor_2}.
        page.call(plugin, "setTags", "c1", "vip", "", "vip", "floor_2")
        assertEquals(setOf("vip", "floor_2"), jpushPrefs.getStringSet("tags", null))
        // With no tags, the set is still sent, empty rather than absent.
        page.call(plugin, "setTags", "c2")
        assertEquals(emptySet<String>(), jpushPrefs.getStringSet("tags", null))
    }

    @Test
    fun startUdpServiceResumesAStoppedPush() {
        jpushPrefs.edit().putBoolean("stopped", true).commit()
        page.call(plugin, "startUdpService", "c1")
        assertFalse(JPushInterface.isPushStopped(app))
    }

    @Test
    fun stopUdpServiceDeletesTheAliasAndKeepsPush() {
        page.call(plugin, "setAlias", "c1", "room_101")
        page.call(plugin, "stopUdpService", "c2")
        assertNull(jpushPrefs.getString("alias", null))
        assertFalse(JPushInterface.isPushStopped(app))
    }

    @Test
    fun callbackReadsNullMissingAndUnreadableEntriesAsDefaults() {
        // Index 0 is the callback id; JSON null, non-numeric text and an index past the end must
        // each read as "" or 0.
        val callback = Callback(page, JSONArray("[\"c1\", null, \"x\"]"), false)
        assertEquals("", callback.getString(1))
        assertEquals("", callback.getString(9))
        assertEquals(0, callback.getInt(1))
        assertEquals(0, callback.getInt(2))
        assertEquals(0, callback.getInt(9))
    }

    @Test
    fun callbackErrorSendsItsCodeAndMessage() {
        Callback(page, JSONArray("[\"c1\"]"), true).error("no id", 5)
        // No wait is needed because execCallback calls evalJS synchronously, so the script is
        // already recorded.
        val sent = page.callback("c1")!!
        assertEquals(JSUtil.ERROR, sent.getInt("status"))
        assertTrue(sent.getBoolean("keepCallback"))
        val message = JSONObject(sent.getString("message"))
        assertEquals(5, message.getInt("code"))
        assertEquals("no id", message.getString("message"))
        assertEquals("", message.getString("data"))
    }
}
