/* Stand-in for the Facebook SDK's FeatureManager.Feature, as far as the crash shield names it. */
package features

enum class Feature { CrashShield }
