/* TrackingHelper's name for the tracker preferences. */
package preference

typealias PreferenceHelper = prefs.PrefsHelper
