/* A sync mode by its value text; NONE when nothing is synced. */
package z5

enum class SyncMode(val value: String?) {
    NONE("none"),
}
