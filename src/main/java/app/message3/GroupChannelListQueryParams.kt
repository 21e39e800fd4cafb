/*
 * Holds the ordering, filters and page size of a group channel list query, together with equality,
 * hashing and a text form built from them. Only order, includeEmpty, hiddenChannelFilter,
 * customTypesFilter, limit, queryType and listFilter can change; the other filters stay at their
 * defaults. equals and hashCode cover the same eleven fields, so equal instances always hash
 * alike.
 */
package app.message3

import app.channel.query.ChannelOrder
import app.channel.query.ChannelFilterOperator
import app.channel.query.ChannelMemberStateFilter
import app.channel.query.ChannelHiddenFilter
import app.channel.query.ChannelUnreadFilter
import app.channel.query.ChannelPublicFilter
import app.chat.sync.SuperChannelFilter
import hashing.HashCodes

/**
 * A parameter class used to define filter criteria on a group channel list.
 */
class GroupChannelListQueryParams {
  /**
   * Additional list filter; not part of equality.
   */
  var listFilter: List<Any?>? = null

  /**
   * Options to decide the order of the channel list.
   * (Default: [ChannelOrder.LATEST_LAST_MESSAGE])
   */
  var order: ChannelOrder = ChannelOrder.LATEST_LAST_MESSAGE

  /**
   * A parameter specifying whether to include empty channels or not. (Default: `false`)
   */
  var includeEmpty: Boolean = false

  /**
   * A parameter specifying whether to include frozen channels or not. (Default: `true`)
   */
  val includeFrozen: Boolean = true

  /**
   * A parameter specifying whether to include channel metadata or not. (Default: `true`)
   */
  val includeMetadata: Boolean = true

  /**
   * Filter for super channels.
   * (Default: [SuperChannelFilter.ALL])
   */
  val superChannelFilter: SuperChannelFilter = SuperChannelFilter.ALL

  /**
   * Filter for public channels.
   * (Default: [ChannelPublicFilter.ALL])
   */
  val publicChannelFilter: ChannelPublicFilter = ChannelPublicFilter.ALL

  /**
   * Filter for unread message count of channels.
   * (Default: [ChannelUnreadFilter.ALL])
   */
  val unreadChannelFilter: ChannelUnreadFilter = ChannelUnreadFilter.ALL

  /**
   * Filter for hidden channels.
   * (Default: [ChannelHiddenFilter.UNHIDDEN])
   */
  var hiddenChannelFilter: ChannelHiddenFilter = ChannelHiddenFilter.UNHIDDEN

  /**
   * Filter for the current user's member state.
   * (Default: [ChannelMemberStateFilter.ALL])
   */
  val myMemberStateFilter: ChannelMemberStateFilter = ChannelMemberStateFilter.ALL

  /**
   * Filter for the custom types of channels.
   * (Default: `null`)
   */
  var customTypesFilter: List<String>? = null

  /**
   * Number of results to return. (Default: 10)
   */
  var limit: Int = 10

  /**
   * Type of the channel list query. (Default: [ChannelListType.ALL])
   */
  var queryType: ChannelListType = ChannelListType.ALL

  /** The member search of the query: queryType under the name the channel list call sets. */
  var searchFilter: ChannelListType
    get() = queryType
    set(value) { queryType = value }

  /** The search terms: listFilter under the name the channel list call sets. */
  var searchTerms: List<String>?
    get() = listFilter?.map { it.toString() }
    set(value) { listFilter = value }

  /**
   * How the filters are combined. (Default: [ChannelFilterOperator.AND])
   */
  val filterOperator: ChannelFilterOperator = ChannelFilterOperator.AND

  /**
   * queryType and listFilter are not compared, so two queries that differ only in those fields are
   * equal.
   */
  override fun equals(other: Any?): Boolean {
    if (this !== other) {
      if (other is GroupChannelListQueryParams) {
        if (order == other.order && includeEmpty == other.includeEmpty && includeFrozen == other.includeFrozen &&
          includeMetadata == other.includeMetadata && superChannelFilter == other.superChannelFilter &&
          publicChannelFilter == other.publicChannelFilter && unreadChannelFilter == other.unreadChannelFilter &&
          hiddenChannelFilter == other.hiddenChannelFilter && myMemberStateFilter == other.myMemberStateFilter &&
          customTypesFilter == other.customTypesFilter && limit == other.limit
        ) {
          return true
        }
      }
      return false
    }
    return true
  }

  override fun hashCode(): Int {
    // The four leading fields are folded from left to right, and the running value is multiplied
    // by 31 before each boolean is combined in.
    val base = HashCodes.combine(
      HashCodes.combine(HashCodes.combine(order.hashCode() * 31, includeEmpty), includeFrozen),
      includeMetadata
    )
    // Each filter step adds that filter's hash and then multiplies by 31; for example, with base b
    // and superChannelFilter hash s, the running value becomes (s + b) * 31.
    var result = (superChannelFilter.hashCode() + base) * 31
    result = (publicChannelFilter.hashCode() + result) * 31
    result = (unreadChannelFilter.hashCode() + result) * 31
    result = (hiddenChannelFilter.hashCode() + result) * 31
    // 887503681 is 31^6: the five filters that are always null add nothing but their multipliers.
    result = (myMemberStateFilter.hashCode() + result) * 887503681
    // A null customTypesFilter adds 0 here.
    result = (result + (customTypesFilter?.hashCode() ?: 0)) * 31
    // limit is added last without a multiplier; Int.hashCode is the value itself, so the default
    // limit adds 10.
    return limit.hashCode() + result
  }

  /**
   * The five name and key filters are always printed as null, and queryType and listFilter are not
   * printed at all.
   */
  override fun toString(): String {
    return "GroupChannelListQueryParams(order=" + order + ", includeEmpty=" + includeEmpty +
      ", includeFrozen=" + includeFrozen + ", includeMetadata=" + includeMetadata +
      ", superChannelFilter=" + superChannelFilter + ", publicChannelFilter=" + publicChannelFilter +
      ", unreadChannelFilter=" + unreadChannelFilter + ", hiddenChannelFilter=" + hiddenChannelFilter +
      ", myMemberStateFilter=" + myMemberStateFilter +
      ", metaDataOrderKeyFilter=null, customTypeStartsWithFilter=null, channelNameContainsFilter=null, channelNameStartsWithFilter=null, channelNameExactMatchFilter=null, customTypesFilter=" +
      customTypesFilter + ", limit=" + limit + ")"
  }
}
