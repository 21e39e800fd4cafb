/*
 * The SDK logger under the name some files use.
 */
package logging

typealias SdkLogger = app.logging.GimLogger
