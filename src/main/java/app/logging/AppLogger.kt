/*
 * The SDK logger under the name some files use.
 */
package app.logging

typealias AppLogger = GimLogger
