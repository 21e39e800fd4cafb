/*
 * Adds the message text, translation target languages, mentioned message template and poll
 * reference to the shared message options. The no-argument constructor delegates with an empty
 * text, and the other three fields stay null until they are set. toString puts the base class text
 * in front of this class's own fields.
 */
package app.message3

import com.google.gson.annotations.SerializedName

/**
 * Parameters for creating a user message.
 */
class UserMessageCreateParams : BaseMessageCreateParams {
  /**
   * The message text. Never null; empty by default.
   */
  @SerializedName("message")
  private var message: String = ""

  /**
   * Null means no translation targets have been set.
   */
  @SerializedName("translationTargetLanguages")
  private var translationTargetLanguages: List<String?>? = null

  /**
   * No setter exists in this class, so the template stays null for instances built by these
   * constructors.
   */
  @SerializedName("mentionedMessageTemplate")
  private var mentionedMessageTemplate: String? = null

  /**
   * A poll id to reference
   */
  @SerializedName("pollId")
  private var pollId: Long? = null

  /**
   * Creates parameters with an empty message.
   */
  constructor() : this("")

  /**
   * Creates parameters with the given message.
   * @param message The message text
   */
  constructor(message: String) : super(0) {
    // Assigned after the base constructor has run with flags 0.
    this.message = message
  }

  fun getMentionedMessageTemplate(): String? {
    return mentionedMessageTemplate
  }

  fun getMessage(): String {
    return message
  }

  /**
   * Returns the poll id
   *
   * @return the poll id
   */
  fun getPollId(): Long? {
    return pollId
  }

  /**
   * Gets the translation target languages
   * @return The translation target languages
   */
  fun getTranslationTargetLanguages(): List<String?>? {
    return translationTargetLanguages
  }

  fun setMessage(message: String) {
    this.message = message
  }

  /**
   * Passing null clears the poll reference.
   */
  fun setPollId(pollId: Long?) {
    this.pollId = pollId
  }

  /**
   * Sets the translation target languages
   * @param languageCodes The language codes of target languages for message translation.
   */
  fun setTranslationTargetLanguages(languageCodes: MutableList<String?>?) {
    // The given list is stored as is, not copied, so later changes by the caller show through the
    // getter.
    this.translationTargetLanguages = languageCodes
  }

  override fun toString(): String {
    // The output begins with the base text, followed by ", UserMessageCreateParams(message='hi',
    // ..." with the message between single quotes.
    return (super.toString() + ", " +
      "UserMessageCreateParams(" +
      "message='" + message +
      "', translationTargetLanguages=" + translationTargetLanguages +
      ", mentionedMessageTemplate=" + mentionedMessageTemplate +
      ", pollId=" + pollId +
      ")")
  }
}
