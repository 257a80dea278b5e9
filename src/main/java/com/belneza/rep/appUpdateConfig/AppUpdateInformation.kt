/*
 * A data class that holds a single mutable integer app version.
 */
package com.belneza.rep.appUpdateConfig

data class AppUpdateInformation(var appVersion: Int) {

}
