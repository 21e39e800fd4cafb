/*
 * The completion listener under the name some files use.
 */
package app.handler

typealias CompletionHandler = app.listener.ResultListener
