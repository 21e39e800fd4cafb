/* Stand-in for Glide's pooled key (mention.MentionType) that BaseKeyPool recycles. */
package mention

open class MentionType
