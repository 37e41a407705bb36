// Stand-in for the JPush Android SDK, which no registry serves. It does the device side for real:
// a generated registration id, the alias, the tags and the stopped flag, kept in the
// SharedPreferences "jpush". Registration and alias results reach the app's receiver by a
// broadcast to the receiver that the manifest registers. No push server is reached.
package cn.jpush.android.api

import android.content.Context
import android.content.Intent
import java.util.UUID

object JPushInterface {
    const val ACTION = "cn.jpush.android.intent.RECEIVE"
    const val ID = "registrationId"
    const val SEQUENCE = "sequence"
    const val ERROR_CODE = "errorCode"
    private const val INVALID_ALIAS = 1

    private fun prefs(context: Context) = context.getSharedPreferences("jpush", Context.MODE_PRIVATE)

    private fun report(context: Context, result: Intent) =
        context.sendBroadcast(result.setAction(ACTION).setPackage(context.packageName))

    private fun reportAlias(context: Context, sequence: Int, errorCode: Int) =
        report(context, Intent().putExtra(SEQUENCE, sequence).putExtra(ERROR_CODE, errorCode))

    fun setDebugMode(debug: Boolean) {}

    /** Makes the registration id once, keeps it, and reports it to the app. */
    fun init(context: Context) {
        val id = getRegistrationID(context).ifEmpty {
            UUID.randomUUID().toString().also { prefs(context).edit().putString(ID, it).apply() }
        }
        report(context, Intent().putExtra(ID, id))
    }

    fun getRegistrationID(context: Context): String = prefs(context).getString(ID, null) ?: ""

    fun setAlias(context: Context, sequence: Int, alias: String?) {
        if (alias.isNullOrEmpty()) return reportAlias(context, sequence, INVALID_ALIAS)
        prefs(context).edit().putString("alias", alias).apply()
        reportAlias(context, sequence, 0)
    }

    fun deleteAlias(context: Context, sequence: Int) {
        prefs(context).edit().remove("alias").apply()
        reportAlias(context, sequence, 0)
    }

    fun setTags(context: Context, sequence: Int, tags: Set<String>) {
        prefs(context).edit().putStringSet("tags", tags).apply()
    }

    fun isPushStopped(context: Context): Boolean = prefs(context).getBoolean("stopped", false)

    fun resumePush(context: Context) {
        prefs(context).edit().remove("stopped").apply()
    }
}
