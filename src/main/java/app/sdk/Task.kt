/* A callback handed one event object (a library role of TaskDispatcher; its body only checks the type). */
package app.sdk

interface Task {
    fun invoke(param1: Any?)
}
