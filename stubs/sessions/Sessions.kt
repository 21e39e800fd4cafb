/* Stand-ins for Firebase Sessions' SessionData and its data provider with the session generator. */
package sessions

class SessionData(val session: Any?, val backgroundTime: Any?, val processDataMap: Any?)

class SessionGenerator {
    fun newSession(current: Any?): String = java.util.UUID.randomUUID().toString()
}

class SessionDataProvider(@JvmField val generator: SessionGenerator)
