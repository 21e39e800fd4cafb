/* Whether the device is online, offline, or its state is not known. */
package network

enum class NetworkStatus {
    ONLINE,
    OFFLINE,
    NON_AVAILABLE,
}
