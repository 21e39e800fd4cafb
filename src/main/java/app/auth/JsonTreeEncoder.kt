/*
 * Writes values as JSON-style text into the character buffer held by the composer. There is one
 * encoder instance per mode, cached in the shared modeEncoders array by mode ordinal.
 * encodeSerializable may stash a discriminator key and name, which the next beginStructure writes
 * as the structure's first entry. writeElementSeparator then places separators and element names,
 * and flips expectingKey so numbers in key position come out quoted. The same fields are read
 * under other types when the instance serves as a reCAPTCHA task listener, an asset opener or an
 * executor poster, so each role needs its fields filled with matching types or the casts throw
 * ClassCastException.
 */
package app.auth

import android.app.Activity
import android.content.res.AssetManager
import com.google.android.gms.internal.firebase_auth_api.zzahs
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.recaptcha.RecaptchaAction
import com.google.firebase.auth.FirebaseAuth
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.Serializable
import java.util.concurrent.Executor

// The fields are shared by the JSON encoding, asset, executor and reCAPTCHA completion roles.
class JsonTreeEncoder() : OnCompleteListener<Any?> {
    /**
     * True while the next value sits in key position. writeElementSeparator sets and clears it,
     * and encodeInt and encodeLong read it.
     */
    @JvmField var expectingKey = false
    /**
     * This is a discriminator key waiting for the next beginStructure, paired with pendingName;
     * both are cleared once written.
     */
    @JvmField var pendingKey: String? = null
    @JvmField var pendingName: Any? = null
    @JvmField var composer: Any? = null
    @JvmField var json: Any? = null
    @JvmField var mode: Any? = null
    @JvmField var modeEncoders: Any? = null
    @JvmField var encodeOptions: Any? = null

    constructor(
        composer: Q0.f_2,
        json: la.b_2,
        mode: ma.k_2,
        modeEncoders: Array<JsonTreeEncoder?>?,
    ) : this() {
        this.composer = composer
        this.json = json
        this.mode = mode
        this.modeEncoders = modeEncoders
        encodeOptions = json.a
        val ordinal = mode.ordinal
        // Stores itself in modeEncoders under its mode's ordinal, so later beginStructure calls
        // for that mode return this instance.
        if (modeEncoders != null) {
            val elemEncoder = modeEncoders[ordinal]
            if (elemEncoder != null || elemEncoder !== this) {
                modeEncoders[ordinal] = this
            }
        }
    }

    fun encodeSerializable(serializer: ga.a_2<Any?>, value: Any?) {
        val config = (json as la.b_2).a
        // Only ordinal 1 of config.e can yield a discriminator, and only for descriptor kinds
        // ia.f_2.b and ia.f_2.e. The first la.c_2 annotation's value wins, falling back to
        // config.c. Ordinals 0 and 2 give none, and any other ordinal throws.
        val discriminator: String? = when (config.e.ordinal) {
            0 -> null
            1 -> {
                val kind = serializer.d().e()
                if (kind == ia.f_2.b || kind == ia.f_2.e) {
                    serializer.d().annotations.firstNotNullOfOrNull {
                        if (it is la.c_2) {
                            it.discriminator
                        } else null
                    } ?: config.c
                } else null
            }
            2 -> null
            else -> throw NoWhenBranchMatchedException()
        }

        if (discriminator != null) {
            val elementName = serializer.d().a()
            pendingKey = discriminator
            pendingName = elementName
        }
        serializer.c(this, value)
    }

    fun beginStructure(descriptor: ia.d_2): JsonTreeEncoder {
        @Suppress("UNCHECKED_CAST")
        val encoders = modeEncoders as Array<JsonTreeEncoder?>?
        val elementJson = json as la.b_2
        val tgtMode = ma.h_2.f(descriptor, elementJson)
        val composer = this.composer as Q0.f_2
        // composer.a is set true after the opening is written, and writeElementSeparator reads it
        // to skip the comma before the first element.
        composer.i(tgtMode.a)
        composer.a = true
        // With pendingKey "type" and name "Foo", the pair "type":"Foo" is written right after the
        // opening, before any element. Without pendingName, descriptor.a() supplies the name.
        if (pendingKey != null) {
            val name = pendingName as String? ?: descriptor.a()
            composer.g()
            encodeString(pendingKey!!)
            composer.i(':')
            encodeString(name)
            pendingKey = null
            pendingName = null
        }

        // A different mode gets the encoder cached for that mode, or a new one whose constructor
        // stores itself in the shared array.
        return if (mode == tgtMode) {
            this
        } else {
            encoders?.get(tgtMode.ordinal) ?: JsonTreeEncoder(composer, elementJson, tgtMode, encoders)
        }
    }

    override fun onComplete(task: Task<Any?>) {
        val recaptchaJava = composer as p_2
        @Suppress("UNCHECKED_CAST")
        val taskSource = json as TaskCompletionSource<Any?>
        val firebaseAuth = mode as FirebaseAuth
        val action = modeEncoders as RecaptchaAction
        val recaptchaTenantId = pendingKey
        val activity = encodeOptions as Activity
        val forceRecaptchaFlow = expectingKey
        val resultType = pendingName as E_2

        // A failed task is only logged. The flow below still runs with the same arguments.
        if (!task.isSuccessful) {
            N4.d_2.x(
                "Failed to initialize reCAPTCHA config: ",
                task.exception!!.message,
                "p"
            )
        }

        if (firebaseAuth.n() != null) {
            val config = firebaseAuth.n()
            // The PHONE_PROVIDER check runs under a lock on config.a. When it passes, the success
            // and failure listeners take over, and the method returns without reaching the direct
            // call at the end.
            val phoneProviderEnabled = synchronized(config.a) {
                val recaptchaConfig = config.c as zzahs?
                recaptchaConfig != null && recaptchaConfig.zzc("PHONE_PROVIDER")
            }
            if (phoneProviderEnabled) {
                firebaseAuth.n()!!.r(firebaseAuth.b(), false, action)
                    .addOnSuccessListener(W8.o_2(recaptchaJava, taskSource))
                    .addOnFailureListener(x_2(recaptchaJava, firebaseAuth, recaptchaTenantId, activity, forceRecaptchaFlow, resultType, taskSource))
                return
            }
        }
        // This line is reached when firebaseAuth.n() is null or the PHONE_PROVIDER check fails.
        // The fifth argument is always false here.
        recaptchaJava.c(firebaseAuth, recaptchaTenantId, activity, forceRecaptchaFlow, false, resultType, taskSource)
    }

    fun encodeElement(descriptor: ia.d_2, index: Int, serializer: ga.a_2<Any?>, value: Any?) {
        writeElementSeparator(descriptor, index)
        encodeSerializable(serializer, value)
    }

    /**
     * Always false, so this encoder never asks for default values to be written.
     */
    fun shouldEncodeDefault(descriptor: ia.d_2): Boolean {
        return false
    }

    fun encodeStringElement(descriptor: ia.d_2, index: Int, value: String) {
        writeElementSeparator(descriptor, index)
        encodeString(value)
    }

    fun endStructure(descriptor: ia.d_2) {
        val mode = this.mode as ma.k_2
        val composer = this.composer as Q0.f_2
        composer.a = false
        composer.i(mode.b)
    }

    fun encodeNullableElement(descriptor: ia.d_2, index: Int, serializer: ga.a_2<Any?>, value: Any?) {
        // A null value is skipped entirely, separator included, unless (encodeOptions as la.d_2).a
        // is true.
        if (value != null || (encodeOptions as la.d_2).a) {
            writeElementSeparator(descriptor, index)
            // When serializer.d().c() is true, the serializer writes the value itself even if it
            // is null; otherwise a null becomes the literal null.
            if (serializer.d().c()) {
                encodeSerializable(serializer, value)
            } else if (value == null) {
                encodeNull()
            } else {
                encodeSerializable(serializer, value)
            }
        }
    }

    fun encodeInt(value: Int) {
        // In key position the number is written as a quoted string, so 42 becomes "42"; otherwise
        // the digits are written bare.
        if (expectingKey) {
            encodeString(value.toString())
        } else {
            val composer = this.composer as Q0.f_2
            (composer.b as A1.k_2).p(value.toLong().toString())
        }
    }

    fun encodeLongElement(descriptor: ia.d_2, index: Int, value: Long) {
        writeElementSeparator(descriptor, index)
        encodeLong(value)
    }

    fun encodeNull() {
        val composer = this.composer as Q0.f_2
        (composer.b as A1.k_2).p("null")
    }

    fun encodeLong(value: Long) {
        if (expectingKey) {
            encodeString(value.toString())
        } else {
            val composer = this.composer as Q0.f_2
            (composer.b as A1.k_2).p(value.toString())
        }
    }

    fun encodeString(value: String) {
        val composer = this.composer as Q0.f_2
        val builder = composer.b as A1.k_2
        // Fast path example: for "abc" with size 10, the opening quote goes at 10, the characters
        // at 11–13, the closing quote at 14, and size becomes 15.
        builder.g(builder.b, value.length + 2)
        val internalData = builder.c as CharArray
        val size = builder.b
        val start = size + 1
        internalData[size] = '"'
        val len = value.length
        value.toCharArray(internalData, start, 0, len)
        val end = len + start
        var position = start
        while (position < end) {
            val current = internalData[position]
            val markers = ma.j_2.b
            // Characters beyond the end of ma.j_2.b, or with a zero marker, need no escaping and
            // stay where they were copied.
            if (current.code >= markers.size || markers[current.code].toInt() == 0) {
                position++
                continue
            }
            // Slow path: escape from the first character that needs it
            val valueLength = value.length
            // position - start maps the buffer position back to an index in value. From there,
            // characters are rewritten one by one. Escapes can make the output longer than the
            // plain copy, so builder.b follows the running end.
            for (index in position - start until valueLength) {
                builder.g(position, 2)
                val ch = value[index]
                if (ch.code < markers.size) {
                    val marker = markers[ch.code]
                    if (marker.toInt() != 0) {
                        // Marker 1 takes its replacement text from ma.j_2.a. Any other nonzero
                        // marker is written as a backslash followed by the marker itself as a
                        // character.
                        if (marker.toInt() == 1) {
                            val escaped = ma.j_2.a[ch.code]!!
                            builder.g(position, escaped.length)
                            escaped.toCharArray(builder.c as CharArray, position, 0, escaped.length)
                            position += escaped.length
                            builder.b = position
                            continue
                        }
                        val data = builder.c as CharArray
                        data[position] = '\\'
                        data[position + 1] = marker.toInt().toChar()
                        position += 2
                        builder.b = position
                        continue
                    }
                }
                (builder.c as CharArray)[position] = ch
                position++
            }
            // The closing quote goes right after the last rewritten character, and size ends one
            // past it.
            builder.g(position, 1)
            (builder.c as CharArray)[position] = '"'
            builder.b = position + 1
            return
        }
        internalData[end] = '"'
        builder.b = end + 1
    }

    fun writeElementSeparator(descriptor: ia.d_2, index: Int) {
        val composer = this.composer as Q0.f_2
        // Mode ordinal 2 alternates keys and values. Even indices get a comma and set
        // expectingKey, and odd indices get ':' and clear it, so indices 0, 1, 2 produce
        // key:value,key. While composer.a is true, only the key state is set, with no comma.
        when ((mode as ma.k_2).ordinal) {
            1 -> {
                if (!composer.a) {
                    composer.i(',')
                }
                composer.g()
            }

            2 -> {
                if (!composer.a) {
                    if (index % 2 == 0) {
                        composer.i(',')
                        composer.g()
                        expectingKey = true
                    } else {
                        composer.i(':')
                        composer.k()
                        expectingKey = false
                    }
                } else {
                    expectingKey = true
                    composer.g()
                }
            }

            // Ordinal 3 handles exactly two elements: index 0 is a key, and index 1 follows a
            // comma as the value. Other indices write nothing.
            3 -> {
                if (index == 0) {
                    expectingKey = true
                }
                if (index == 1) {
                    composer.i(',')
                    composer.k()
                    expectingKey = false
                }
            }

            else -> {
                // Other ordinals write a comma unless composer.a is set, then the element name
                // from descriptor.g(index) as a quoted string followed by ':'. ma.h_2.e runs first
                // with the descriptor and json.
                if (!composer.a) {
                    composer.i(',')
                }
                composer.g()
                ma.h_2.e(descriptor, json as la.b_2)
                encodeString(descriptor.g(index))
                composer.i(':')
                composer.k()
            }
        }
    }

    @Throws(IOException::class)
    fun openAssetStream(manager: AssetManager, fileRelativePath: String): FileInputStream? {
        return try {
            manager.openFd(fileRelativePath).createInputStream()
        } catch (e: FileNotFoundException) {
            // openFd cannot open compressed assets. Only a message mentioning that case triggers
            // (json as s2.b_2).f(). Every FileNotFoundException yields null, while other
            // IOExceptions propagate.
            if (e.message?.contains("compressed") == true) {
                (json as s2.b_2).f()
            }
            null
        }
    }

    fun postToExecutor(i: Int, value: Serializable) {
        // composer must hold an Executor in this role. The submitted c1.g_2 receives this encoder,
        // i, value and 3.
        val executor: Executor = composer as Executor
        executor.execute(c1.g_2(this, i, value, 3))
    }
}
