/*
 * Formats log messages, prefixes them with the calling class and method found on the current
 * stack, and writes them to Android Logcat under a tag starting with GIM. The level helpers go
 * through logFormatted, which filters by level and applies String.format, and then into log, which
 * builds the tag, caller prefix and optional stack trace before printing. minLevel is read on
 * every call, so changing it affects all later messages.
 */
package app.logging

import app.connection.LogLevel
import android.util.Log
import java.util.regex.Pattern

object GimLogger {

    /**
     * The loop in log prints the whole message once per entry and never calls the entry itself;
     * init adds one entry, so each message prints once by default.
     */
    val sinks = mutableListOf<LogcatPrinter>()
    /**
     * Messages whose level priority is below this are dropped before any formatting or stack walk.
     */
    var minLevel: LogLevel = LogLevel.VERBOSE
    private const val MAX_LOG_LENGTH = 2000
    const val tagPrefix = "GIM"

    init {
        sinks.add(LogcatPrinter())
    }

    fun log(level: LogLevel, tag: String?, msg: String?, e: Throwable?) {
        // VERBOSE is always dropped here, even when minLevel is VERBOSE, so verbose and
        // verboseTagged never produce output.
        if (level.priority < minLevel.priority || level == LogLevel.VERBOSE) return
        // A tag of "Net" becomes "GIM:Net", and a null tag gives just "GIM".
        val completeTag = if (tag != null) "$tagPrefix:$tag" else tagPrefix
        val message = if (msg != null) {
            // The caller is the first frame that follows this logger's own frames
            val loggerClassName = GimLogger::class.java.canonicalName as String
            var caller: StackTraceElement? = null
            var previousInLogger = false
            val stackTrace = Thread.currentThread().stackTrace
            for (i in stackTrace.indices) {
                val t = stackTrace[i]
                // startsWith also matches nested or synthetic classes whose names begin with the
                // logger's name, so their frames count as logger frames too.
                val inLogger = t.className.startsWith(loggerClassName)
                if (previousInLogger && !inLogger) {
                    caller = t
                    break
                }
                previousInLogger = inLogger
            }
            // If no caller frame is found, the prefix is empty and the message starts with a
            // space.
            val callerInfo = caller?.run {
                val methodNameGroupRegex = "lambda\\\$(\\w+)\\\$\\w+"
                val methodNameGroupPattern = Pattern.compile(methodNameGroupRegex)
                val methodNameMatcher = methodNameGroupPattern.matcher(methodName)
                var methodName = methodName
                // A lambda method name such as lambda$onClick$0 is shortened to lambda$onClick,
                // and only the simple class name is kept, giving e.g.
                // [MainActivity.lambda$onClick()].
                if (methodNameMatcher.find()) {
                    methodName = "lambda\$${methodNameMatcher.group(1)}"
                }

                val className = className
                "[${className.substring(className.lastIndexOf('.') + 1)}.$methodName()]"
            } ?: ""
            "$callerInfo $msg"
        } else ""
        // A throwable adds its stack trace on a new line. With a null msg the output is just that
        // trace, and with both null the text is empty and nothing is printed.
        val tr = if (e != null) "\n" + Log.getStackTraceString(e) else ""
        val wholeMsg = message + tr

        sinks.forEach { _ ->
            if (completeTag == null || wholeMsg == null) {
                throw NullPointerException("one of level($level), tag($completeTag), msg($wholeMsg) is null.")
            }
            // Long messages are printed in chunks, continuation chunks are numbered
            var part = 0
            var start = 0
            while (start < wholeMsg.length) {
                // For a 4500-character message, the chunks cover 0–2000, 2000–4000 and 4000–4500,
                // and the last two are prefixed "Cont(1) " and "Cont(2) ". The prefix is not
                // counted toward the 2000.
                val end = start + minOf(wholeMsg.length - start, MAX_LOG_LENGTH)
                val prefix = if (part > 0) "Cont($part) " else ""
                val chunk = prefix + wholeMsg.substring(start, end)
                // The level's ordinal picks the Logcat method: 0 to 4 map to v, d, i, w and e, and
                // any other ordinal throws.
                when (level.ordinal) {
                    0 -> Log.v(completeTag, chunk)
                    1 -> Log.d(completeTag, chunk)
                    2 -> Log.i(completeTag, chunk)
                    3 -> Log.w(completeTag, chunk)
                    4 -> Log.e(completeTag, chunk)
                    else -> throw IllegalArgumentException("unexpected level $level in print.")
                }
                part++
                start = end
            }
        }
    }

    fun logFormatted(
        level: LogLevel,
        tag: String?,
        format: String,
        vararg args: Any?
    ) {
        if (level.priority < minLevel.priority || level == LogLevel.VERBOSE) return
        // With no arguments the format string is logged verbatim, so "50% done" is not parsed for
        // specifiers. Filtering above also skips the String.format cost for dropped messages.
        val formattedMsg = if (args.isEmpty()) {
            format
        } else {
            String.format(format, *args)
        }
        log(level, tag, formattedMsg, null)
    }

    fun infoFormat(format: String, vararg args: Any?) {
        logFormatted(LogLevel.INFO, null, format, *args)
    }
    fun warn(format: String, vararg args: Any?) {
        logFormatted(LogLevel.WARN, null, format, *args)
    }
    fun error(format: String, vararg args: Any?) {
        logFormatted(LogLevel.ERROR, null, format, *args)
    }
    @JvmStatic
    fun debug(format: String, vararg args: Any?) {
        logFormatted(LogLevel.DEBUG, null, format, *args)
    }
    fun verbose(format: String, vararg args: Any?) {
        logFormatted(LogLevel.VERBOSE, null, format, *args)
    }
    fun warnTagged(tag: String?, format: String, vararg args: Any?) {
        logFormatted(LogLevel.WARN, tag, format, *args)
    }
    fun verboseTagged(tag: String?, format: String, vararg args: Any?) {
        logFormatted(LogLevel.VERBOSE, tag, format, *args)
    }
    fun debugTagged(tag: String?, format: String, vararg args: Any?) {
        logFormatted(LogLevel.DEBUG, tag, format, *args)
    }

    fun info(msg: String?) {
        log(LogLevel.INFO, null, msg, null)
    }

    fun warnException(e: Exception?, tag: String?, msg: String?) {
        log(LogLevel.WARN, tag, msg, e)
    }

    fun errorException(e: Exception?, msg: String?) {
        log(LogLevel.ERROR, null, msg, e)
    }

    @JvmStatic
    fun debugException(e: Exception?, tag: String?, msg: String?) {
        log(LogLevel.DEBUG, tag, msg, e)
    }
    fun trace(e: Exception?, tag: String?, msg: String?) {
        log(LogLevel.VERBOSE, tag, msg, e)
    }
    fun connection(format: String, vararg args: Any?) {
        logFormatted(LogLevel.INFO, "CONNECTION", format, *args)
    }
}
