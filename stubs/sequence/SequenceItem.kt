/* Stand-in for an unidentified library's step sequence (sequence.SequenceItem). */
package sequence

class SequenceItem(@JvmField val steps: List<Runnable>)
