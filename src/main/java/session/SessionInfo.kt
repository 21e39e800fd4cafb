/* TrackingHelper's name for the tracker session (internal.SessionState). */
package session

typealias SessionInfo = internal.SessionState

var SessionInfo.sessionSearchTerm: String?
    get() = sessionSearchTrtm
    set(value) { sessionSearchTrtm = value }
