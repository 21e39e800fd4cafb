/* Whom a message mentions, by its mention_type text. */
package app.message2

enum class MentionType(val value: String) {
    USERS("users"),
    CHANNEL("channel"),
}

typealias Audience = MentionType

/* Whether a message's push notification is delivered or suppressed. */
enum class PushNotificationDeliveryOption {
    DEFAULT,
    SUPPRESS,
}

typealias MetaArray = MessageMetaArray
