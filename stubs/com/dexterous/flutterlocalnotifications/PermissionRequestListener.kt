/* Stand-in for flutter_local_notifications' permission request listener: o = the permission was answered, k = a request is already in progress. */
package com.dexterous.flutterlocalnotifications

interface PermissionRequestListener {
    fun o(granted: Boolean)

    fun k()
}
