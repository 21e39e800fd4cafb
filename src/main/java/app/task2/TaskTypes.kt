/* The owner and event types of TaskDispatcher's library roles; neither carries data the app reads. */
package app.task2

open class TaskOwner

open class TaskEvent
