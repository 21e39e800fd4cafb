/*
 * Holds the options that every message-creation request shares, and subclasses add their own
 * payload on top. Most options are private, carry a SerializedName key and are reached through
 * explicit getters and setters. mentionedUserIds and metaArrays are public properties without a
 * key. Subclasses must call the Int constructor, and UserMessageCreateParams puts this class's
 * toString text in front of its own.
 */
package app.message3

import java.util.ArrayList
import app.message2.PushNotificationDeliveryOption
import app.message2.AppleCriticalAlertOptions
import app.message2.MentionType
import app.message2.MessageMetaArray
import com.google.gson.annotations.SerializedName

/**
 * Options of a message for creation, shared by [UserMessageCreateParams] and [FileMessageCreateParams].
 */
abstract class BaseMessageCreateParams private constructor() {

  /**
   * The flags argument is ignored. This constructor only exists so subclasses have one they can
   * call, since the no-argument constructor is private.
   */
  constructor(flags: Int) : this()

  /**
   * Message data.
   */
  @SerializedName("data")
  private var data: String? = null

  /**
   * Custom type of the message.
   */
  @SerializedName("customType")
  private var customType: String? = null

  /**
   * The user IDs of the users to be mentioned.
   */
  var mentionedUserIds: ArrayList<String>? = null

  /**
   * Mention type. (Default: [MentionType.USERS])
   */
  @SerializedName("mentionType")
  private var mentionType: MentionType = MentionType.USERS

  /**
   * Whether to send push notification for the message
   */
  @SerializedName("pushNotificationDeliveryOption")
  private var pushNotificationDeliveryOption: PushNotificationDeliveryOption? = null

  /**
   * The meta arrays to create.
   */
  var metaArrays: ArrayList<MessageMetaArray>? = null

  /**
   * The parent message ID.
   */
  @SerializedName("parentMessageId")
  private var parentMessageId: Long = 0

  /**
   * Parameters for critical alerts. Default value is null.
   */
  @SerializedName("appleCriticalAlertOptions")
  private var appleCriticalAlertOptions: AppleCriticalAlertOptions? = null

  /**
   * Whether to reply to the channel
   */
  @SerializedName("replyToChannel")
  private var isReplyToChannel: Boolean = false

  /**
   * Whether to pin the message or not.
   */
  @SerializedName("isPinnedMessage")
  private var isPinnedMessage: Boolean = false

  /**
   * Whether the fallback API may be used. (Default: `true`)
   */
  @SerializedName("useFallbackApi")
  private var isUseFallbackApi: Boolean = true

  fun getData(): String? {
    return data
  }

  fun setData(data: String?) {
    this.data = data
  }

  fun getCustomType(): String? {
    return customType
  }

  fun setCustomType(customType: String?) {
    this.customType = customType
  }

  fun getParentMessageId(): Long {
    return parentMessageId
  }

  fun setParentMessageId(parentMessageId: Long) {
    this.parentMessageId = parentMessageId
  }

  /**
   * The value is stored as given; passing null clears the options again.
   */
  fun setAppleCriticalAlertOptions(appleCriticalAlertOptions: AppleCriticalAlertOptions?) {
    this.appleCriticalAlertOptions = appleCriticalAlertOptions
  }

  fun getMentionType(): MentionType {
    return mentionType
  }

  /**
   * Replaces the USERS default, and no check is made on the new value.
   */
  fun setMentionType(mentionType: MentionType) {
    this.mentionType = mentionType
  }

  /**
   * Suppresses push notification for this message.
   */
  fun suppressPushNotification() {
    // Nothing in this class sets the option back to null once it has been suppressed.
    pushNotificationDeliveryOption = PushNotificationDeliveryOption.SUPPRESS
  }

  fun isReplyToChannel(): Boolean {
    return isReplyToChannel
  }

  fun setReplyToChannel(replyToChannel: Boolean) {
    this.isReplyToChannel = replyToChannel
  }

  /**
   * Null unless suppressPushNotification has been called.
   */
  fun getPushNotificationDeliveryOption(): PushNotificationDeliveryOption? {
    return pushNotificationDeliveryOption
  }

  fun getAppleCriticalAlertOptions(): AppleCriticalAlertOptions? {
    return appleCriticalAlertOptions
  }

  /**
   * No method here sets this flag, so it stays false for objects built through the constructors.
   */
  fun isPinnedMessage(): Boolean {
    return isPinnedMessage
  }

  /**
   * No method here sets this flag, so it stays true for objects built through the constructors.
   */
  fun isUseFallbackApi(): Boolean {
    return isUseFallbackApi
  }

  /**
   * mentionedUsers is always printed as the literal null. The other fields print their current
   * values, so an empty list shows as [] and an unset one as null.
   */
  override fun toString(): String {
    return "BaseMessageCreateParams(" +
      "data=" + data +
      ", customType=" + customType +
      ", mentionType=" + mentionType +
      ", mentionedUsers=" + null +
      ", mentionedUserIds=" + mentionedUserIds +
      ", pushNotificationDeliveryOption=" + pushNotificationDeliveryOption +
      ", metaArrays=" + metaArrays +
      ", parentMessageId=" + parentMessageId +
      ", appleCriticalAlertOptions=" + appleCriticalAlertOptions +
      ", replyToChannel=" + isReplyToChannel +
      ", isPinnedMessage=" + isPinnedMessage +
      ", useFallbackApi=" + isUseFallbackApi +
      ")"
  }
}
