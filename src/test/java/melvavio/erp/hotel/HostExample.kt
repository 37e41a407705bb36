package melvavio.erp.hotel

import org.json.JSONArray
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/**
 * Starts the app and makes the page's calls given in -Dcalls, each [method, callbackId, args...],
 * on the plugin registered as OwnerPlugin; prints the page's callbacks and the app's log.
 */
@RunWith(RobolectricTestRunner::class)
class HostExample {

    @Test
    fun run() {
        ShadowLog.stream = System.out
        val page = Page()
        val plugin = page.plugin("OwnerPlugin")
        val calls = JSONArray(System.getProperty("calls", "[]"))
        for (i in 0 until calls.length()) {
            val call = calls.getJSONArray(i)
            page.call(plugin, call.getString(0), *Array(call.length() - 1) { call.get(it + 1) })
            if (call.getString(0) == "getClientId") page.callback(call.getString(1), 2000)
        }
    }
}
