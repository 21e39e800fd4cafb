/* Stand-in for the web-view plugin's reference of a Dart-held instance: its identifier. */
package app.webview.registry

class ReferenceEntry(@JvmField val identifier: Long)
