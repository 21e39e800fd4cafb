/* The plugin's name for the tracker preferences. */
package prefs

typealias PreferenceStore = PrefsHelper
