/* Stand-in for libphonenumber's LRU cache (app.patterncache.PatternCache): keeps at most the store's capacity of compiled patterns, least recently used out first. */
package app.patterncache

import java.util.regex.Pattern
import sorting.PatternStore

class PatternCache(private val store: PatternStore, initialCapacity: Int) :
    LinkedHashMap<String, Pattern>(initialCapacity, 0.75f, true) {
    override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, Pattern>?): Boolean = size > store.capacity
}
