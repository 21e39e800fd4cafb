/*
 * Stand-ins for the web-view plugin's Pigeon proxy-API types: the error sent back to Dart
 * (FlutterError: code, message, details), a proxy API with its registrar's instance manager,
 * the Dart-created instances (plain and named), and the seven SSL error kinds.
 */
package app.webview

import app.webview.instance.InstanceManager

class ApiError(val code: String, override val message: String?, val details: Any?) : Throwable(message)

class Registrar(@JvmField val instanceManager: Any = InstanceManager())

class ProxyApi(@JvmField val registrar: Registrar = Registrar())

class ProxyInstance(@JvmField val api: ProxyApi)

class NamedProxyInstance(@JvmField val name: String, @JvmField val api: ProxyApi)

enum class SslErrorCategory { DATE_INVALID, EXPIRED, ID_MISMATCH, INVALID, NOT_YET_VALID, UNTRUSTED, UNKNOWN }
