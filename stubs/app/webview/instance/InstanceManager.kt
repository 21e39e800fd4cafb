/* Stand-in for the web-view plugin's Pigeon instance manager: instances by the identifier Dart gave them. */
package app.webview.instance

class InstanceManager {
    private val instances = HashMap<Long, Any>()

    fun addDartCreatedInstance(identifier: Long, instance: Any) {
        synchronized(instances) {
            require(identifier !in instances) { "Identifier has already been added: $identifier" }
            instances[identifier] = instance
        }
    }

    fun getInstance(identifier: Long): Any? = synchronized(instances) { instances[identifier] }
}
