/* Stand-in for flutter_local_notifications' permission request listener (com.dexterous.flutterlocalnotifications.g_2): o = the permission was answered, k = a request is already in progress. */
package com.dexterous.flutterlocalnotifications

interface g_2 {
    fun o(granted: Boolean)

    fun k()
}
