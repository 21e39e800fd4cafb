/*
 * The SDK's task runner under the name some files use.
 */
package app.task

typealias TaskRunner = app.concurrent.TaskRunner
