/*
 * Describes a change-log request by its custom types alone: equality and hashing use only that
 * list, while toString prints the two include flags as fixed true values.
 */
package app.message3

import hashing.HashCodes

/**
 * Parameters for fetching group channel change logs.
 * Empty and frozen channels are always included.
 */
class GroupChannelChangeLogsParams(
  /**
   * Filter for channels with the specified custom types. (Default: `null`)
   */
  val customTypes: List<String>?
) {

  /**
   * Two instances are equal exactly when their customTypes lists are equal, and two null lists
   * count as equal.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other is GroupChannelChangeLogsParams) {
      if (customTypes == other.customTypes) {
        return true
      }
    }
    return false
  }

  /**
   * A null list contributes 0, and Boolean true hashes to 1231, which is added after combining.
   */
  override fun hashCode(): Int {
    // includeEmpty and includeFrozen are both always true.
    val result = HashCodes.combine((customTypes?.hashCode() ?: 0) * 31, true)
    return true.hashCode() + result
  }

  override fun toString(): String {
    return "GroupChannelChangeLogsParams(customTypes=" + customTypes + ", includeEmpty=true, includeFrozen=true)"
  }
}
