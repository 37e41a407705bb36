/*
 * Wraps the argument array of a DCloud JavaScript call and answers the script through
 * JSUtil.execCallback. Index 0 holds the callback id, and later indexes are read with getString or
 * getInt, which fall back to "" or 0 for null, missing or mistyped entries. Replies are a JSON
 * object of code, message and data, with code 0 marking success.
 */
package melvavio.erp.hotel.plugins

import io.dcloud.common.DHInterface.IWebview
import io.dcloud.common.util.JSUtil

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class Callback(val pWebview: IWebview, val args: JSONArray, val keepCallback: Boolean) {

    /**
     * Read at construction, so a missing index 0 leaves an empty callback id.
     */
    val callbackId: String = getString(0)

    fun getString(index: Int): String {
        try {
            return if (!args.isNull(index)) args.getString(index) else ""
        } catch (e: Exception) {
        }
        return ""
    }

    fun getInt(index: Int): Int {
        try {
            if (!args.isNull(index)) return args.getInt(index)
        } catch (e: Exception) {
        }
        return 0
    }

    fun success(data: Any = "", message: String = "") {
        val json = toJson(0, message, data)
        JSUtil.execCallback(pWebview, callbackId, json, JSUtil.OK, keepCallback)
    }

    fun error(message: String, code: Int = 1) {
        val json = toJson(code, message, "")
        JSUtil.execCallback(pWebview, callbackId, json, JSUtil.ERROR, keepCallback)
    }

    private fun toJson(code: Int, message: String, data: Any): String {
        val json = JSONObject()
        var returnVal = ""
        try {
            json.put("code", code)
            json.put("message", message)
            json.put("data", data)
            // If a put fails, the empty string is sent as the callback payload.
            returnVal = json.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return returnVal
    }
}
