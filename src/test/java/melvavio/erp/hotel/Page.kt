package melvavio.erp.hotel

import android.app.Activity
import android.content.Context
import android.os.Looper
import io.dcloud.common.DHInterface.IWebview
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Collections

/**
 * Does the DCloud runtime's bridge part: starts the launcher activity from the manifest, makes
 * plugins from the app's feature table, calls them, and keeps the JS that the page is sent.
 */
class Page : IWebview {
    override val activity: Activity = RuntimeEnvironment.getApplication().let { app ->
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(launch.component!!.className) as Class<Activity>
        Robolectric.buildActivity(type, launch).setup().get()
    }
    override val context: Context get() = activity
    val js: MutableList<String> = Collections.synchronizedList(ArrayList())

    override fun evalJS(js: String) {
        println("page <- $js")
        this.js += js
    }

    fun plugin(name: String): Any {
        val table = activity.assets.open("data/dcloud_properties.xml").reader().readText()
        val type = Regex("name=\"$name\"\\s+value=\"([^\"]+)\"").find(table)!!.groupValues[1]
        return Class.forName(type).getDeclaredConstructor().newInstance()
    }

    /** Calls a plugin method as the runtime does, then delivers the broadcasts it caused. */
    fun call(plugin: Any, method: String, vararg args: Any?) {
        plugin.javaClass.getMethod(method, IWebview::class.java, JSONArray::class.java)
            .invoke(plugin, this, JSONArray(args.toList()))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The callback sent for this id ({status, message, keepCallback}), waiting up to waitMs. */
    fun callback(id: String, waitMs: Long = 0): JSONObject? {
        val start = "plus.bridge.callbackFromNative(${JSONObject.quote(id)}, "
        val end = System.currentTimeMillis() + waitMs
        while (true) {
            val sent = synchronized(js) { js.firstOrNull { it.startsWith(start) } }
            if (sent != null) return JSONObject(sent.removePrefix(start).removeSuffix(");"))
            if (System.currentTimeMillis() > end) return null
            Thread.sleep(20)
        }
    }
}
