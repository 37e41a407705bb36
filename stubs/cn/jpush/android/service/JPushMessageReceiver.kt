// Stand-in for the JPush Android SDK's receiver base class: turns the stand-in SDK's broadcasts
// into the callbacks that an app overrides.
package cn.jpush.android.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.JPushInterface
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage

abstract class JPushMessageReceiver : BroadcastReceiver() {

    /**
     * Dispatches only registration and alias results, unlike the JPush SDK, which also calls
     * onMessage and onNotifyMessageOpened.
     */
    override fun onReceive(context: Context, intent: Intent) {
        val id = intent.getStringExtra(JPushInterface.ID)
        if (id != null) return onRegister(context, id)
        onAliasOperatorResult(context, JPushMessage(
            intent.getIntExtra(JPushInterface.SEQUENCE, 0), intent.getIntExtra(JPushInterface.ERROR_CODE, 0)))
    }

    open fun onRegister(context: Context, registerId: String) {}

    open fun onMessage(context: Context?, customMessage: CustomMessage?) {}

    open fun onAliasOperatorResult(context: Context, jPushMessage: JPushMessage) {}

    open fun onNotifyMessageOpened(context: Context, notificationMessage: NotificationMessage) {}
}
