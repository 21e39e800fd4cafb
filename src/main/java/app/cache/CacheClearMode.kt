/*
 * Which caches MessagingSdk.stopLocalCachingJobs clears.
 */
package app.cache

enum class CacheClearMode {
    MEMORY_ONLY,
    DB_ONLY,
    DB_AND_MEMORY
}
