// Stand-in for the DCloud runtime's callback helper: hands the page its JS callback.
package io.dcloud.common.util

import io.dcloud.common.DHInterface.IWebview
import org.json.JSONObject

object JSUtil {
    const val OK = 1
    const val ERROR = 2

    fun execCallback(webview: IWebview, callbackId: String, message: String, status: Int, keepCallback: Boolean) {
        val result = JSONObject().put("status", status).put("message", message).put("keepCallback", keepCallback)
        webview.evalJS("plus.bridge.callbackFromNative(${JSONObject.quote(callbackId)}, $result);")
    }
}
