/*
 * The SDK logger under the name some files use.
 */
package logging

typealias Logger = app.logging.GimLogger
