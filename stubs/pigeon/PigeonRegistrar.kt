/* Stand-in for the webview plugin's Pigeon proxy-API registrar under this name: the same one as app.pigeon.PigeonRegistrar. */
package pigeon

typealias PigeonRegistrar = app.pigeon.PigeonRegistrar
