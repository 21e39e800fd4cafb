/*
 * Gathers standalone helpers: a check of a permission and its app op, lookup of a class by name,
 * structural equality over arrays, lists and maps, buffer and number utilities, and conversion of
 * channels into ChannelEntity rows. Two registration functions bind handlers to named message
 * channels on a H8.f_2 messenger, with one channel per remote method. Passing null to them clears
 * the same channels instead. The functions share no state and read only their arguments and the
 * platform, so they can be called in any order.
 */
package com.bumptech.glide

import H8.n_2
import L8.F_2
import O6.w_2
import app.chat.sync.BaseChannel
import app.chat.sync.GroupChannel
import Z8.C_2
import app.chat.sync.ChannelDeserializer
import n0.k_2
import n0.l_2
import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Binder
import android.os.Build
import android.util.Base64
import android.util.Log
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Arrays

/**
 * Returns 0 if the permission is granted, -1 if it is denied and -2 if its app op is not allowed.
 */
fun checkAppOpPermission(
	context: Context,
	str: String
): Int {
	val pid = android.os.Process.myPid()
	val uid = android.os.Process.myUid()
	var packageName = context.packageName
	// A plain permission denial returns -1 before any app op is looked at.
	if (context.checkPermission(str, pid, uid) == -1) {
		return -1
	}
	// When k_2.d gives no op for the permission, the permission check alone decides, so the result
	// is 0.
	val permissionToOp = k_2.d(str) ?: return 0
	// A context without a package name falls back to the first package that the package manager
	// lists for this uid. With no such package the result is -1.
	if (packageName == null) {
		val packagesForUid = context.packageManager.getPackagesForUid(uid)
		if (packagesForUid == null || packagesForUid.size <= 0) {
			return -1
		}
		packageName = packagesForUid[0]
	}
	// If the package name came from that fallback it differs from context.packageName, so the
	// k_2.c path is used. Otherwise API 29 and later run two l_2.a checks, and older APIs use
	// k_2.c.
	val unsafeCheckOpNoThrow =
		if (android.os.Process.myUid() != uid || context.packageName != packageName) k_2.c(
			k_2.a(
				context,
				AppOpsManager::class.java
			),
			permissionToOp,
			packageName
		)
		else if (Build.VERSION.SDK_INT >= 29) l_2.c(context).let { manager ->
			l_2.a(manager, permissionToOp, Binder.getCallingUid(), packageName).let {
				// The caller is allowed, so also check the op for this package.
				if (it == AppOpsManager.MODE_ALLOWED) {
					l_2.a(manager, permissionToOp, uid, l_2.b(context))
				} else {
					it
				}
			}
		} else k_2.c(
			k_2.a(
				context,
				AppOpsManager::class.java
			), permissionToOp, packageName
		)
	// Any mode other than MODE_ALLOWED, including an error or ignore mode, maps to -2.
	return if (unsafeCheckOpNoThrow != AppOpsManager.MODE_ALLOWED) -2 else 0
}

fun isClassAvailable(className: String): Boolean {
	return try {
		// Class.forName also initializes the class, so static initializers run when the class is
		// found.
		Class.forName(className)
		true
	} catch (e: ClassNotFoundException) {
		a5.g_2.E("Could not find $className. If expected, import the dependency into your app.")
		false
	}
}

/**
 * Compares values by content, recursing into object arrays, lists and map values, so nested
 * collections match element by element. Byte, int, long and double arrays use Arrays.equals. Any
 * other pair, including two nulls, mismatched container kinds and other primitive arrays, falls
 * through to ==. For example, a ByteArray against a List gives false.
 */
fun deepEquals(obj: Any?, obj2: Any?): Boolean {
	if (obj is ByteArray && obj2 is ByteArray) {
		return Arrays.equals(obj, obj2)
	}
	if (obj is IntArray && obj2 is IntArray) {
		return Arrays.equals(obj, obj2)
	}
	if (obj is LongArray && obj2 is LongArray) {
		return Arrays.equals(obj, obj2)
	}
	if (obj is DoubleArray && obj2 is DoubleArray) {
		return Arrays.equals(obj, obj2)
	}
	if (obj is Array<*> && obj2 is Array<*>) {
		// A length check first lets the index loop assume both arrays are the same size.
		if (obj.size != obj2.size) {
			return false
		}
		for (i in obj.indices) {
			if (!deepEquals(obj[i], obj2[i])) {
				return false
			}
		}
		return true
	} else if (obj is List<*> && obj2 is List<*>) {
		if (obj.size != obj2.size) {
			return false
		}
		for (i in obj.indices) {
			if (!deepEquals(obj[i], obj2[i])) {
				return false
			}
		}
		return true
	} else {
		if (obj is Map<*, *> && obj2 is Map<*, *>) {
			// Equal sizes plus every key of obj being present in obj2 with an equal value means
			// both maps hold the same keys. containsKey keeps a missing key apart from a key
			// mapped to null.
			if (obj.size != obj2.size) {
				return false
			}
			if (!obj.isEmpty()) {
				for ((key, value) in obj) {
					if (!obj2.containsKey(key) || !deepEquals(value, obj2[key])) {
						return false
					}
				}
			}
			return true
		}
		return obj == obj2
	}
}

fun createFloatBuffer(i: Int): FloatBuffer {
	// Allocates 4 bytes per float, so i = 16 gives a 64-byte direct buffer and a FloatBuffer with
	// capacity 16. A negative i makes allocateDirect throw.
	val allocateDirect = ByteBuffer.allocateDirect(i * 4)
	// The order must be set before asFloatBuffer, because the view keeps the byte order the buffer
	// had when the view was created.
	allocateDirect.order(ByteOrder.nativeOrder())
	allocateDirect.limit(allocateDirect.capacity())
	return allocateDirect.asFloatBuffer()
}

/**
 * Flattens a channel into a ChannelEntity and encodes booleans and nullable presence as 1 or 0.
 * Only a GroupChannel carries its extra fields. Every other subtype gets zeros and empty strings in
 * those positions, while url, createdAt, isFrozen and name are copied for all.
 */
fun BaseChannel.toChannelData(): entity.ChannelEntity {
	return when (this) {
		is GroupChannel -> {
			entity.ChannelEntity(
				this.url,
				this.createdAt,
				if (this.lastMessage != null) 1 else 0,
				if (this.isFrozen) 1 else 0,
				if (this.isSuper) 1 else 0,
				if (this.isBroadcast) 1 else 0,
				if (this.isPublic) 1 else 0,
				this.customType,
				this.memberCount,
				this.myMemberState,
				this.name,
				this.lastMessage?.createdAt ?: this.createdAt,
				0L,
				0L,
				0,
				ChannelDeserializer(0).encodeMessage(this)
			)
		}
		else -> {
			entity.ChannelEntity(
				this.url,
				this.createdAt,
				0,
				if (this.isFrozen) 1 else 0,
				0,
				0,
				0,
				"",
				0,
				"",
				this.name,
				0L,
				0L,
				0L,
				0,
				ChannelDeserializer(0).encodeMessage(this)
			)
		}
	}
}

/**
 * Builds one Base64 SHA1 digest per signing signature, joined with ':'. digest() resets the
 * MessageDigest, so each entry hashes only its own signature. A missing package or algorithm gives
 * an empty string.
 */
fun Context.getSignatureHash(): String {
	try {
		val info = packageManager.getPackageInfo(
			packageName,
			PackageManager.GET_SIGNATURES
		)
		val builder = StringBuilder()
		val messageDigest = MessageDigest.getInstance("SHA1")

		for (signature in info.signatures!!) {
			messageDigest.update(signature.toByteArray())
			builder.append(Base64.encodeToString(messageDigest.digest(), 0))
			builder.append(":")
		}

		// Drops the trailing ':' left by the loop, but only when at least one signature was
		// appended.
		if (builder.isNotEmpty()) {
			builder.setLength(builder.length - 1)
		}


		return builder.toString()
	} catch (e: PackageManager.NameNotFoundException) {
		return ""
	} catch (e: NoSuchAlgorithmException) {
		return ""
	}
}

fun ga.a_2<Any?>.ensureSafe(): ga.a_2<Any?> {
	// Returns the receiver unchanged when d().c() holds, and otherwise returns it wrapped in
	// ka.j_2.
	return if (this.d().c()) {
		this
	} else {
		ka.j_2(this)
	}
}

/**
 * Folds the high 32 bits into the low 32 with xor, in the same way as Long.hashCode. For example,
 * 0x1_0000_0001 becomes 0x1_0000_0000 after the xor, and toInt keeps only the low bits, giving 0.
 */
fun Long.hashLong() = (this xor (this ushr 32)).toInt()

/**
 * The clone is a new array holding the same floats, so writes to the copy leave the source matrix
 * unchanged.
 */
fun FloatArray.copyMatrix() = clone()

/**
 * Sets up the message channels for receiving Camera2CameraInfo method calls from Dart.
 *
 * @param binaryMessenger Messenger used to interact with the flutter engine.
 * @param api Implementation used by the receiver to handle API calls, or null to clear the handlers.
 */
fun setUpCamera2CameraInfo(
	binaryMessenger: H8.f_2, api: L8.f_2?
) {
	// With no api there is no api.b to take a codec from, so Ca.c_2(1) is used while the handlers
	// are cleared.
	val codec: n_2 = if (api != null) api.b.d() else Ca.c_2(1)
	// Create a channel for each method and set a handler only if an API implementation is given.
	run {
		// The channel name must match exactly the name the Dart side sends on, or calls to that
		// method find no handler.
		val fromChannel = w_2(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.Camera2CameraInfo.from", codec, null)
		if (api != null) {
			// Each F_2 gets a distinct integer, here 0, 1 and 2, alongside the same api, and each
			// integer stays paired with its channel name.
			fromChannel.T(
				F_2(
					api,
					0
				)
			)
		} else {
			fromChannel.T(null)
		}
	}
	run {
		val getCameraIdChannel = w_2(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.Camera2CameraInfo.getCameraId", codec, null)
		if (api != null) {
			getCameraIdChannel.T(
				F_2(
					api,
					1
				)
			)
		} else {
			getCameraIdChannel.T(null)
		}
	}
	run {
		val getCameraCharacteristicChannel =
			w_2(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.Camera2CameraInfo.getCameraCharacteristic", codec, null)
		if (api != null) {
			getCameraCharacteristicChannel.T(
				F_2(
					api,
					2
				)
			)
		} else {
			getCameraCharacteristicChannel.T(null)
		}
	}
}

fun setUpWebSettings(
	binaryMessenger: H8.f_2, api: Z8.i_2?
) {
	val helper = api?.a
	// Like the camera setup, the codec comes from the api's helper when there is one, and from
	// Ca.c_2(3) when handlers are being cleared.
	val codec: n_2 = if (helper != null) helper.r() else Ca.c_2(3)

	// The integers given to C_2 run from 0 to 16 but do not follow registration order. Here 15 and
	// 16 sit between 0 and 1, so each number must stay with its own channel name when channels are
	// added or moved.
	val setDomStorageEnabledChannel = w_2(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebSettings.setDomStorageEnabled", codec, null)
	if (api != null) {
		setDomStorageEnabledChannel.T(
			C_2(api, 0)
		)
	} else {
		setDomStorageEnabledChannel.T(null)
	}


	val setJavaScriptCanOpenWindowsAutomaticallyChannel = w_2(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebSettings.setJavaScriptCanOpenWindowsAutomatically", codec, null)
	if (api != null) {
		setJavaScriptCanOpenWindowsAutomaticallyChannel.T(
			C_2(
				api,
				15
			)
		)
	} else {
		setJavaScriptCanOpenWindowsAutomaticallyChannel.T(null)
	}


	val setSupportMultipleWindowsChannel = w_2(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebSettings.setSupportMultipleWindows", codec, null)
	if (api != null) {
		setSupportMultipleWindowsChannel.T(
			C_2(api, 16)
		)
	} else {
		setSupportMultipleWindowsChannel.T(null)
	}


	val setJavaScriptEnabledChannel = w_2(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebSettings.setJavaScriptEnabled", codec, null)
	if (api != null) {
		setJavaScriptEnabledChannel.T(
			C_2(
				api,
				1
			)
		)
	} else {
		setJavaScriptEnabledChannel.T(null)
	}


	val setUserAgentStringChannel = w_2(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebSettings.setUserAgentString", codec, null)
	if (api != null) {
		setUserAgentStringChannel.T(
			C_2(api, 2)
		)
	} else {
		setUserAgentStringChannel.T(null)
	}


	val setMediaPlaybackRequiresUserGestureChannel = w_2(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebSettings.setMediaPlaybackRequiresUserGesture", codec, null)
	if (api != null) {
		setMediaPlaybackRequiresUserGestureChannel.T(
			C_2(api, 3)
		)
	} else {
		setMediaPlaybackRequiresUserGestureChannel.T(null)
	}


	val setSupportZoomChannel = w_2(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebSettings.setSupportZoom", codec, null)
	if (api != null) {
		setSupportZoomChannel.T(
			C_2(api, 4)
		)
	} else {
		setSupportZoomChannel.T(null)
	}


	val setLoadWithOverviewModeChannel = w_2(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebSettings.setLoadWithOverviewMode", codec, null)
	if (api != null) {
		setLoadWithOverviewModeChannel.T(
			C_2(api, 5)
		)
	} else {
		setLoadWithOverviewModeChannel.T(null)
	}


	val setUseWideViewPortChannel = w_2(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebSettings.setUseWideViewPort", codec, null)
	if (api != null) {
		setUseWideViewPortChannel.T(
			C_2(api, 6)
		)
	} else {
		setUseWideViewPortChannel.T(null)
	}


	val setDisplayZoomControlsChannel = w_2(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebSettings.setDisplayZoomControls", codec, null)
	if (api != null) {
		setDisplayZoomControlsChannel.T(
			C_2(api, 7)
		)
	} else {
		setDisplayZoomControlsChannel.T(null)
	}


	val setBuiltInZoomControlsChannel = w_2(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebSettings.setBuiltInZoomControls", codec, null)
	if (api != null) {
		setBuiltInZoomControlsChannel.T(
			C_2(api, 8)
		)
	} else {
		setBuiltInZoomControlsChannel.T(null)
	}

	val setAllowFileAccessChannel = w_2(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebSettings.setAllowFileAccess", codec, null)
	if (api != null) {
		setAllowFileAccessChannel.T(
			C_2(api, 9)
		)
	} else {
		setAllowFileAccessChannel.T(null)
	}


	val setAllowContentAccessChannel = w_2(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebSettings.setAllowContentAccess", codec, null)
	if (api != null) {
		setAllowContentAccessChannel.T(
			C_2(api, 10)
		)
	} else {
		setAllowContentAccessChannel.T(null)
	}


	val setGeolocationEnabledChannel = w_2(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebSettings.setGeolocationEnabled", codec, null)
	if (api != null) {
		setGeolocationEnabledChannel.T(
			C_2(api, 11)
		)
	} else {
		setGeolocationEnabledChannel.T(null)
	}


	val setTextZoomChannel = w_2(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebSettings.setTextZoom", codec, null)
	if (api != null) {
		setTextZoomChannel.T(
			C_2(api, 12)
		)
	} else {
		setTextZoomChannel.T(null)
	}


	val getUserAgentStringChannel = w_2(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebSettings.getUserAgentString", codec, null)
	if (api != null) {
		getUserAgentStringChannel.T(
			C_2(api, 13)
		)
	} else {
		getUserAgentStringChannel.T(null)
	}


	val mixedContentModeChannel = w_2(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebSettings.setMixedContentMode", codec, null)
	if (api != null) {
		mixedContentModeChannel.T(
			C_2(api, 14)
		)
	} else {
		mixedContentModeChannel.T(null)
	}

}

/**
 * Keeps the receiver's first and last but uses the given step, with the sign taken from the
 * receiver's step. A plain IntRange steps by 1, so (1..10) step 3 yields 1, 4, 7 and 10. A zero or
 * negative step throws IllegalArgumentException.
 */
infix fun IntRange.step(step: Int): IntProgression {
	require(step > 0) { "Step must be positive, was: $step." }
	return IntProgression.fromClosedRange(first, last, if (this.step > 0) step else -step)
}

infix fun Int.until(to: Int): IntRange {
	// Int.MIN_VALUE is special-cased because to - 1 would wrap around to Int.MAX_VALUE. In every
	// other case 0 until 3 gives 0..2, and a to at or below the start gives an empty range.
	return if (to <= Int.MIN_VALUE) IntRange.EMPTY else this .. (to - 1)
}

/**
 * Returns three strings in a fixed order: the simple class name, toString(), then the cause, which
 * reads "null" when absent, together with the full stack trace.
 */
fun describeThrowable(throwable: Throwable): ArrayList<String> {
    return arrayListOf(
        throwable.javaClass.simpleName,
        throwable.toString(),
        "Cause: ${throwable.cause}, Stacktrace: ${Log.getStackTraceString(throwable)}"
    )
}
