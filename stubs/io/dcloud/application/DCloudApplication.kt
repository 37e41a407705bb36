// Stand-in for the DCloud runtime's application class, a host program that no registry serves.
package io.dcloud.application

import android.app.Application

open class DCloudApplication : Application()
