/*
 * Handles JPush SDK callbacks: it saves the registration id in the app's private preferences,
 * repeats alias operations that report an error, and opens JPushActivity when a notification is
 * tapped. OwnerPlugin.getClientId reads the id saved here under OwnerPlugin.JPUSHCID, and
 * OwnerPlugin.setAlias stores the alias under ALIAS_KEY so a failed set can be resent.
 */
package melvavio.erp.hotel.jpush

import android.content.Context
import android.content.Intent
import android.util.Log

import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.JPushInterface
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver

import melvavio.erp.hotel.plugins.OwnerPlugin

class JPushReceiver : JPushMessageReceiver() {

    private val TAG: String = "jiguang"

    companion object {
        /**
         * Sequence numbers passed with setAlias/deleteAlias so onAliasOperatorResult can tell
         * which operation reported back.
         */
        val SET_ALIAS = 0x01
        val DELETE_ALIAS = 0x02
        val ALIAS_KEY = "alias_key"
    }

    override fun onRegister(context: Context, registerId: String) {
        //保存 registerId
        context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE).edit().run {
            putString(OwnerPlugin.JPUSHCID, registerId)
            apply()
        }
        Log.d(TAG, "onRegister: 注册成功 设备id [${registerId}]")
    }

    override fun onMessage(context: Context?, customMessage: CustomMessage?) {
        super.onMessage(context, customMessage)
    }

    override fun onAliasOperatorResult(context: Context, jPushMessage: JPushMessage) {
        Log.d(TAG, "onAliasOperatorResult: $jPushMessage")
        val errorCode = jPushMessage.errorCode
        // Results with code 0 or 6011 end here without any retry.
        if (0 == errorCode || 6011 == errorCode) return //0 = success
        // A failed set resends the last alias saved under ALIAS_KEY, skipped when none is stored;
        // a failed delete is reissued. Each retry reuses the same sequence, so a new failure
        // triggers another retry.
        when (jPushMessage.sequence) {
            SET_ALIAS -> context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE).getString(ALIAS_KEY, "").let {
                if ("" != it) {
                    JPushInterface.setAlias(context, SET_ALIAS, it)
                }
            }
            DELETE_ALIAS ->
                JPushInterface.deleteAlias(context, DELETE_ALIAS)
        }
    }


    override fun onNotifyMessageOpened(context: Context, notificationMessage: NotificationMessage) {
        Log.d(TAG, "onNotifyMessageOpened: $notificationMessage")
        Intent(context, JPushActivity::class.java).run {
            // A receiver's context is not an activity, so starting one from it requires a new
            // task.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(this)
        }
    }
}
