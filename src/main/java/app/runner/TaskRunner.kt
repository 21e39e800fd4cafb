/*
 * The SDK's task runner under the name some files use.
 */
package app.runner

typealias TaskRunner = app.concurrent.TaskRunner
