// Stand-in for the DCloud runtime's entry screen, a host program that no registry serves.
package io.dcloud

import android.app.Activity

open class PandoraEntryActivity : Activity()
