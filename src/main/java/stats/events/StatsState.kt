/*
 * What StatsBuffer does with new stats: keep them (PENDING), queue them for sending (ENABLED) or
 * drop them (DISABLED).
 */
package stats.events

enum class StatsState {
    PENDING,
    ENABLED,
    DISABLED
}
