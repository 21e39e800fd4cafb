/* Stand-in for the Facebook SDK's FeatureManager.Feature, as far as the crash shield and crash handler name it (reports.ReportType). */
package features

enum class Feature { CrashShield, CrashReport }
