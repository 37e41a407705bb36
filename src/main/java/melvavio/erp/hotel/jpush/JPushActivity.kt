/*
 * Launched by JPushReceiver when a notification is opened; reuses DCloud's entry activity.
 */
package melvavio.erp.hotel.jpush

import io.dcloud.PandoraEntryActivity

class JPushActivity : PandoraEntryActivity() {

    val TAG = "jiguang [JPushActivity]"
}
