// Stand-in for the DCloud runtime's web view, as its plugins see it.
package io.dcloud.common.DHInterface

import android.app.Activity
import android.content.Context

interface IWebview {
    val activity: Activity
    val context: Context

    /** Runs a script in the page. */
    fun evalJS(js: String)
}
