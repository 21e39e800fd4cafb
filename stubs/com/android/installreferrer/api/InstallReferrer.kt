/* Stand-ins for the Play Install Referrer library's InstallReferrerStateListener and ReferrerDetails (its bundle, shrunk to a). */
package com.android.installreferrer.api

import android.os.Bundle

interface InstallReferrerStateListener {
    fun onInstallReferrerSetupFinished(responseCode: Int)

    fun onInstallReferrerServiceDisconnected()
}

class ReferrerDetails(@JvmField val a: Bundle)
