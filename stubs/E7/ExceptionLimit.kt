/* Stand-in for Crashlytics' Settings.SessionData: the custom exception event limit. */
package E7

class ExceptionLimit(val maxCustomExceptionEvents: Int)
