/*
 * Application class inheriting all behavior from DCloud's application base, adding nothing.
 */
package melvavio.erp.hotel.jpush

import io.dcloud.application.DCloudApplication

class JPushApplication : DCloudApplication()
