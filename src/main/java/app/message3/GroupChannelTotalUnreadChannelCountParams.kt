/*
 * Holds the super channel filter and channel custom types used to ask for a total unread channel
 * count, with value equality over both fields.
 */
package app.message3

import app.chat.sync.SuperChannelFilter

/**
 * Conditions used for obtaining the total unread channel count.
 */
class GroupChannelTotalUnreadChannelCountParams {
  /**
   * The super channel condition used for obtaining the count.
   */
  var superChannelFilter: SuperChannelFilter? = null

  /**
   * The channel custom types used for obtaining the count.
   */
  var channelCustomTypes: List<String>? = null

  /**
   * Both fields are compared with ==, so two null filters or two null lists count as equal.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other !is GroupChannelTotalUnreadChannelCountParams) {
      return false
    }
    if (superChannelFilter != other.superChannelFilter) {
      return false
    }
    if (channelCustomTypes != other.channelCustomTypes) {
      return false
    }
    return true
  }

  /**
   * The hash is superChannelFilter's hash times 31 plus the list's hash; a null filter or list adds 0.
   */
  override fun hashCode(): Int {
    val result = (superChannelFilter?.hashCode() ?: 0) * 31
    return result + (channelCustomTypes?.hashCode() ?: 0)
  }

  override fun toString(): String {
    return "GroupChannelTotalUnreadChannelCountParams(superChannelFilter=" + superChannelFilter +
      ", channelCustomTypes=" + channelCustomTypes + ")"
  }
}
