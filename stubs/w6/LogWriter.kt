/* Stand-in for Crashlytics' StackTraceTrimmingStrategy and a warning sink. */
package w6

interface LogWriter {
    fun trimStackTrace(stackTraceElementArr: Array<StackTraceElement>): Array<StackTraceElement>
    fun logWarning(str: String?)
}
