/*
 * Stand-in for an obfuscated static helper bag: g = kotlin's createFailure (a failed Result, boxed),
 * B = the push plugin's RemoteMessage -> Pigeon message conversion, n = the Facebook SDK's
 * "is this stack frame the SDK's own" test.
 */
package com.bumptech.glide

import com.google.firebase.messaging.RemoteMessage
import pigeon.PushRemoteMessage

object d_2 {
    @JvmStatic
    fun g(exception: Throwable): Any = Result.failure<Any?>(exception)

    @JvmStatic
    fun B(message: RemoteMessage): PushRemoteMessage {
        val title = message.notificationTitle
        val body = message.notificationBody
        val notification = if (title == null && body == null) null else mapOf("title" to title, "body" to body)
        return PushRemoteMessage(notification, message.data)
    }

    @JvmStatic
    fun n(element: StackTraceElement): Boolean = element.className.startsWith("com.facebook")
}
