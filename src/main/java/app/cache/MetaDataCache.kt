/* A channel's metadata entries by key, each with its update time and removed flag. */
package app.cache

import app.concurrent.TimestampedValue

class MetaDataCache {
    val cache: MutableMap<String, TimestampedValue> = LinkedHashMap()
}
