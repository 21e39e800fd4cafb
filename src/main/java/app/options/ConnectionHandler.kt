/*
 * The connection callback slot of SdkConfig; the app sets none.
 */
package app.options

interface ConnectionHandler
