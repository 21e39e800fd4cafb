/* Stand-in for Crashlytics' Settings.FeatureFlagData: which reports are collected. */
package app.audio

class AudioFlags(val collectReports: Boolean, val collectAnrs: Boolean, val collectBuildIds: Boolean)
