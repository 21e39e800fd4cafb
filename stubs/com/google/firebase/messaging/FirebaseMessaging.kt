/*
 * Stand-in for Firebase Messaging's FirebaseMessaging as the shrunk build calls it: d() = getInstance,
 * f = the init executor, b() = deleteToken. There is no messaging server: the registration token is
 * made on the device (this build's fingerprint and a random installation id) and kept until deleted.
 * Each new token is told to the app as the push plugin's messaging service tells it: the local
 * broadcast uk.orth.push.ON_NEW_TOKEN (the push plugin made the broadcast manager when it attached).
 */
package com.google.firebase.messaging

import android.content.Intent
import android.os.Build
import app.broadcast.BroadcastManager
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class FirebaseMessaging private constructor() {
    @JvmField
    val f: Executor = Executors.newSingleThreadExecutor()
    private var token: String? = null

    /** The current token, made when there is none. */
    @Synchronized
    fun blockingGetToken(): String = token ?: run {
        val device = MessageDigest.getInstance("SHA-256").digest("${Build.FINGERPRINT}/${Build.MODEL}".toByteArray())
            .take(8).joinToString("") { "%02x".format(it) }
        "$device:${UUID.randomUUID().toString().replace("-", "")}".also {
            token = it
            BroadcastManager.getInstance(null).sendBroadcast(Intent("uk.orth.push.ON_NEW_TOKEN").putExtra("uk.orth.push.TOKEN", it))
        }
    }

    /** deleteToken: the next token is a new one. */
    fun b(): Task<Any?> {
        val source = TaskCompletionSource<Any?>()
        f.execute {
            synchronized(this) { token = null }
            source.setResult(null)
        }
        return source.task
    }

    companion object {
        private val instance by lazy { FirebaseMessaging() }

        @JvmStatic
        fun d(): FirebaseMessaging = instance
    }
}
