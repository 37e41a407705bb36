/*
 * Exposes push controls to DCloud JavaScript; each method receives the calling webview and a JSON
 * array whose index 0 is the callback id. Alias and tag values are forwarded to JPush, the start
 * call resumes a stopped SDK and reruns JPushInit.init, the stop call only removes the alias, and
 * getClientId replies with the registration id from a background thread. The alias is also saved
 * in private preferences so JPushReceiver can resend a failed set.
 */
package melvavio.erp.hotel.plugins

import android.content.Context
import android.text.TextUtils
import android.util.Log

import cn.jpush.android.api.JPushInterface

import melvavio.erp.hotel.jpush.JPushInit
import melvavio.erp.hotel.jpush.JPushReceiver

import io.dcloud.common.DHInterface.IWebview
import io.dcloud.common.DHInterface.StandardFeature

import org.json.JSONArray

class OwnerPlugin : StandardFeature() {

    private val TAG: String = "jiguang"

    companion object {
        /**
         * Preference key under which JPushReceiver saves the registration id and getClientId reads
         * it.
         */
        val JPUSHCID = "JPushInterface.getRegistrationID"
    }

    /**
     * 开位
     */
    fun offWord(pWebview: IWebview?, args: JSONArray?) {
    }

    /**
     * 上班
     */
    fun toWork(pWebview: IWebview?, args: JSONArray?) {
    }

    /**
     * 设置别名
     */
    fun setAlias(pWebview: IWebview, args: JSONArray) {
        // Only used to read arguments here; no reply is sent back to the script.
        val callback = Callback(pWebview, args, false)
        val alias = callback.getString(1)
        Log.d(TAG, "设置别名：$alias")
        pWebview.activity.applicationContext.let {
            JPushInterface.setAlias(it, JPushReceiver.SET_ALIAS, alias)
            it.getSharedPreferences(it.packageName, Context.MODE_PRIVATE).edit().run {
                // Saved so JPushReceiver can resend this alias if the operation fails.
                putString(JPushReceiver.ALIAS_KEY, alias)
                apply()
            }
        }
    }

    /**
     * 设置标签
     */
    fun setTags(pWebview: IWebview, args: JSONArray) {
        val callback = Callback(pWebview, args, false)
        val tags = HashSet<String>()

        // Collects args from index 1 onward, dropping empty strings and duplicates; e.g. [id, "a",
        // "", "a"] yields {a}. With one argument or none the set stays empty.
        args.length().let {
            if (1 < it) {
                var index = 1
                while (true) {
                    val tag = callback.getString(index++)
                    if (!TextUtils.isEmpty(tag)) {
                        tags.add(tag)
                    }
                    if (index >= it) {
                        break
                    }
                }
            }
        }
        Log.d(TAG, "设置标签：$tags")
        JPushInterface.setTags(pWebview.activity.applicationContext, 1, tags)
    }

    /**
     * 开启sdk服务
     */
    fun startUdpService(pWebview: IWebview, args: JSONArray?) {

        pWebview.activity.applicationContext.let {

            if (JPushInterface.isPushStopped(it)) {
                JPushInterface.resumePush(it)
            }

            // args must be non-null here; host and port values are only logged.
            val callback = Callback(pWebview, args!!, false)
            val hqIp = callback.getString(1)
            val hqPort = callback.getString(2)
            val xfPort = callback.getInt(3)
            val xfPort1 = callback.getInt(4)

            Log.d(TAG, "注册id - [${JPushInterface.getRegistrationID(it)}]")

            Log.d(TAG, "startUdpService: 启动服务: $hqIp, $hqPort, $xfPort, $xfPort1")

            JPushInit.init(it)
        }

    }

    fun stopUdpService(pWebview: IWebview, args: JSONArray?) {
        // DELETE_ALIAS lets JPushReceiver recognize and reissue a failed removal.
        pWebview.activity.applicationContext.let {
            //这里不做stopPush()
            JPushInterface.deleteAlias(it, JPushReceiver.DELETE_ALIAS)
        }
        Log.d(TAG, "stopUdpService: 停止接收消息")
    }

    fun getClientId(pWebview: IWebview, args: JSONArray) {
        Callback(pWebview, args, false).let {
            // Starting at 1, the loop body runs once: a single read of the id.
            var count = 1
            Thread {
                pWebview.context.apply {
                    while (count-- > 0) {
                        // Prefers the id saved by JPushReceiver.onRegister, falling back to the
                        // SDK's current registration id when nothing is stored.
                        getSharedPreferences(packageName, Context.MODE_PRIVATE).getString(
                                JPUSHCID,
                                JPushInterface.getRegistrationID(this)
                        ).let { cid ->
                            try {
                                when {
                                    TextUtils.isEmpty(cid) -> {
                                        if (count > 0) Thread.sleep(500)
                                    }
                                    else -> {
                                        // return@Thread leaves the thread lambda after replying;
                                        // an empty id sends no reply at all.
                                        it.success(cid!!)
                                        return@Thread
                                    }
                                }
                            } catch (e: InterruptedException) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }.start()
        }
    }
}
