// Stand-ins for the JPush Android SDK's message types, with the members the app reads.
package cn.jpush.android.api

/** The result of an alias operation; sequence is the number the app passed with it. */
data class JPushMessage(val sequence: Int, val errorCode: Int)

class CustomMessage

class NotificationMessage
