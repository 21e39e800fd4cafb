/* Stand-in for Firebase Installations' registrar factory (a): the components it provides (none here). */
package com.google.firebase.installations

import components.ComponentRegistry

object FirebaseInstallationsRegistrar {
    @JvmStatic
    fun a(registry: ComponentRegistry): Any? = emptyList<Any?>()
}
