/* Stand-in for share_plus's Share helper (common.PrefHelper): the activity, when attached, and the context. */
package common

class PrefHelper(@JvmField var context: Any?, @JvmField var activity: Any?)
