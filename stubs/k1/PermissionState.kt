/* Stand-in for Facebook's permission lists of an access token. */
package k1

class PermissionState {
    var granted: List<String?> = emptyList()
    var declined: List<String?> = emptyList()
    var expired: List<String?> = emptyList()
}
