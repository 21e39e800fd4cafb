/* Stand-in for Firebase Sessions' SessionConfigs: the settings of session tracking, DEFAULT with none set. */
package sessionconfig

data class SessionConfigs(val sessionsEnabled: Boolean?, val sessionSamplingRate: Double?, val sessionTimeoutSeconds: Int?) {
    companion object {
        @JvmField
        val DEFAULT = SessionConfigs(null, null, null)
    }
}
