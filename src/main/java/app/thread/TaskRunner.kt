/* The SDK's task runner under its app.thread name. */
package app.thread

typealias TaskRunner = app.concurrent.TaskRunner
