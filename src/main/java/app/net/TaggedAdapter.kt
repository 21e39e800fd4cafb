/*
 * Acts as one adapter object for many unrelated callback and factory interfaces, with kind and
 * target deciding which role applies. The constructors fill target with what a role needs: a fresh
 * collection or cache, a camera quirk or its FPS range, or a header builder seeded with
 * User-Agent, CSeq and an optional Session header. Each interface method casts target to the type
 * its role expects and then forwards to it or reads from it, so only the methods that match how
 * the instance was built can succeed. The roles cover header building, migration registration,
 * list layout offsets, loader and fetcher creation, profile-install reporting, capture session
 * teardown, and relaying network results to a continuation or stream observer.
 */
package app.net

import app.auth.util.ProviderFactory
import app.cache.SizedCache
import app.quirks.QuirkRegistry as DeviceQuirkRegistry
import app.capture.CaptureSessionHandle
import androidx.room.migration.Migration
import app.quirks.QuirkRegistry.Quirks as QuirkSet
import app.dispatch.SurfaceHandle
import retrofit2.Call as ApiCall
import retrofit2.Callback as ApiCallback
import retrofit2.Response as ApiResponse
import retrofit2.Invocation as InvocationTag
import retrofit2.HttpException as ResponseException
import app.input.BoundsCallback
import app.input.ListLayout
import app.input.ListLayoutParams
import app.loader.AndroidResourceLoader
import app.loader.AssetFetcherSource
import app.loader.ContentUriLoader
import app.loader.Loader
import app.loader.LoaderFactory
import app.loader.LoaderRegistry
import app.loader.UriFetcherSource
import app.loader.url.CachedUrlLoader
import app.profile.InstallCallback
import io.reactivex.Observer as StreamObserver
import io.reactivex.disposables.Disposable as SubscriptionHandle
import io.reactivex.exceptions.CompositeException as CombinedException
import retrofit2.adapter.rxjava2.Result as CallResult
import io.reactivex.exceptions.Exceptions as ErrorGuard
import com.google.common.util.concurrent.FutureCallback
import branch.config.CollectionBuilder
import branch.config.CompactMap
import branch.config.EntryChecks
import branch.config.ListBuilder
import branch.config.ValueLists

import android.content.ContentResolver
import android.content.res.AssetFileDescriptor
import android.content.res.AssetManager
import android.content.res.Resources
import android.net.Uri
import android.util.Log
import android.util.SparseIntArray
import android.view.View

import androidx.camera.camera2.internal.compat.quirk.AeFpsRangeLegacyQuirk
import androidx.camera.camera2.internal.compat.quirk.ExtraSupportedSurfaceCombinationsQuirk
import androidx.profileinstaller.ProfileInstallReceiver

import com.bumptech.glide.load.data.DataFetcher

import java.util.ArrayDeque
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.TreeMap

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class TaggedAdapter : InstallCallback, FutureCallback<Any?>, BoundsCallback, LoaderFactory, AssetFetcherSource, UriFetcherSource, ApiCallback<Any?>, StreamObserver<Any?> {

    /**
     * Role selector: constructor(kind) picks the initial target from it and createLoader branches
     * on it, while the other methods ignore it.
     */
    var kind: Int = 0
    /**
     * The single collaborator every role uses; each method casts it to its own expected type, so
     * calling a method this instance was not built for fails with a cast exception.
     */
    var target: Any? = null

    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    /**
     * Any kind not listed, including the 0 used by the header constructor, gets the
     * ProviderFactory that addHeader writes into; kind 11 leaves target null when the quirk is
     * absent.
     */
    constructor(kind: Int) : this(null, kind) {
        when (kind) {
            5 -> target = SparseIntArray()
            7 -> target = LinkedHashMap<Any?, Any?>()
            8 -> target = ArrayDeque<Any?>()
            11 -> target = DeviceQuirkRegistry.quirks.get(ExtraSupportedSurfaceCombinationsQuirk::class.java) as ExtraSupportedSurfaceCombinationsQuirk?
            19 -> target = SizedCache(4)
            21 -> target = null
            else -> target = ProviderFactory(27)
        }
    }

    /**
     * Uses kind 10 and stores the quirk's range, or null when the set has no
     * AeFpsRangeLegacyQuirk.
     */
    constructor(quirks: QuirkSet) : this(null, 10) {
        val quirk = quirks.get(AeFpsRangeLegacyQuirk::class.java) as AeFpsRangeLegacyQuirk?
        target = if (quirk == null) null else quirk.range
    }

    /**
     * Goes through kind 0 so target is already a ProviderFactory before headers are added; Session
     * is added only for a non-null sessionId.
     */
    constructor(id: Int, userAgent: String, sessionId: String?) : this(0) {
        addHeader("User-Agent", userAgent)
        addHeader("CSeq", id.toString())
        if (sessionId != null) {
            addHeader("Session", sessionId)
        }
    }

    /**
     * The name is trimmed and normalized and the value is trimmed. The builder map and each name's
     * ListBuilder (initial size 4) are created on first use, so repeating a name collects several
     * values under one key.
     */
    fun addHeader(name: String, value: String) {
        val builder = target as ProviderFactory
        val k = HeaderNames.normalize(name.trim())
        val v = value.trim()
        EntryChecks.checkEntryNotNull(k, v)
        
        val map = builder.builderMap as CompactMap? ?: run {
            val res = CompactMap.create()
            builder.builderMap = res
            res
        }
        val values = map.get(k) as CollectionBuilder? ?: run {
            val res = ValueLists.EMPTY
            EntryChecks.checkNonnegative(4, "expectedSize")
            val newList = ListBuilder(4)
            val nmap = builder.builderMap as CompactMap? ?: run {
                val r = CompactMap.create()
                builder.builderMap = r
                r
            }
            nmap.put(k, newList)
            newList
        }
        values.add(v)
    }

    override fun createAssetFetcher(manager: AssetManager, str: String): DataFetcher<*> {
        return com.bumptech.glide.load.data.j_2(manager, str, 0)
    }

    override fun onSubscribe(handle: SubscriptionHandle) {
        (target as StreamObserver<Any?>).onSubscribe(handle)
    }

    /**
     * Outer top edge, found by subtracting the decoration inset and the top margin, e.g. 100 - 8 -
     * 4 = 88; bottomOffset mirrors this by adding.
     */
    override fun topOffset(view: View): Int {
        val layoutParams = view.layoutParams as ListLayoutParams
        return view.top - (view.layoutParams as ListLayoutParams).decorInsets.top - layoutParams.topMargin
    }

    override fun logCompressedProfile() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    override fun getItemCount(): Int {
        return (target as ListLayout).paddingTop
    }

    /**
     * Splits each line at the first colon plus at most one whitespace character, so "CSeq: 3"
     * gives CSeq and 3 and "a:b:c" gives a and b:c. Extra spaces are trimmed by addHeader, and
     * lines with no colon are skipped.
     */
    fun parseHeaders(data: List<String>) {
        for (item in data) {
            val m = item.split(":\\s?".toRegex(), 2)
            if (m.size == 2) {
                addHeader(m[0], m[1])
            }
        }
    }

    /**
     * Tears down a session whose setup failed. Held surfaces are released and the list is cleared
     * under the session lock, so a second call has nothing left to release. Closing then finishes,
     * the repository force-closes the session, and the session is removed from the creating set
     * under the registry lock.
     */
    override fun onFailure(t: Throwable) {
        val session = target as CaptureSessionHandle
        synchronized(session.lock) {
            val list = session.heldSurfaces
            if (list != null) {
                for (surface in list) {
                    (surface as SurfaceHandle).release()
                }
                session.heldSurfaces = null
            }
        }
        session.closeHelper.onFinishClosed()
        val registry = session.repository
        registry.forceClose(session)
        synchronized(registry.lock) {
            @Suppress("UNCHECKED_CAST")
            (registry.creatingSessions as LinkedHashSet<Any?>).remove(session)
        }
    }

    /**
     * Expects target to be the LinkedHashMap made for kind 7. Migrations are indexed by start
     * version and then by end version, and a later migration with the same pair replaces the
     * earlier one after a warning.
     */
    fun addMigrations(vararg migrations: Migration) {
        for (migration in migrations) {
            val start = migration.startVersion
            val end = migration.endVersion
            @Suppress("UNCHECKED_CAST")
            val targetMap = target as LinkedHashMap<Int?, Any?>
            @Suppress("UNCHECKED_CAST")
            val map = targetMap[start] as TreeMap<Int?, Any?>?
            val finalMap = if (map == null) {
                val newMap = TreeMap<Int?, Any?>()
                targetMap[start] = newMap
                newMap
            } else {
                map
            }
            
            if (finalMap.containsKey(end)) {
                Log.w("ROOM", "Overriding migration " + finalMap[end] + " with " + migration)
            }
            finalMap[end] = migration
        }
    }

    /**
     * Maps the code to a name for the log; codes not listed, such as 9, log an empty message.
     * Codes 6, 7 and 8 are logged as errors with the throwable, which must then be a Throwable or
     * null, and every code is passed to the receiver.
     */
    override fun reportResult(resultCode: Int, throwable: Any?) {
        val diagnosticCode = when (resultCode) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }
        if (resultCode == 6 || resultCode == 7 || resultCode == 8) {
            Log.e("ProfileInstaller", diagnosticCode, throwable as Throwable?)
        } else {
            Log.d("ProfileInstaller", diagnosticCode)
        }
        (target as ProfileInstallReceiver).setResultCode(resultCode)
    }

    /**
     * Kinds 13 and 14 wrap an AssetManager or Resources target, and 15 uses this adapter as the
     * fetcher source. Any other kind expects the SizedCache that is created for kind 19.
     */
    override fun createLoader(factory: LoaderRegistry): Loader {
        when (kind) {
            13 -> return AndroidResourceLoader(0, target as AssetManager, this)
            14 -> return AndroidResourceLoader(target as Resources, factory.build(Uri::class.java, AssetFileDescriptor::class.java))
            15 -> return ContentUriLoader(this)
            else -> return CachedUrlLoader(target as SizedCache)
        }
    }

    /**
     * Together with getItemCount, this bounds the usable vertical space: top padding, then height
     * minus bottom padding, e.g. 500 - 20 = 480.
     */
    override fun getAvailableCount(): Int {
        val r = target as ListLayout
        return r.height - r.paddingBottom
    }

    /**
     * Expects target to be a ContentResolver.
     */
    override fun createContentFetcher(uri: Uri): DataFetcher<*> {
        return com.bumptech.glide.load.data.a_2(target as ContentResolver, uri, 0)
    }

    /**
     * Emits one CallResult and then completes. If onNext throws, that error goes to onError in
     * place of completion. If onError also throws, that error passes through throwIfFatal, and
     * both errors are then combined and handed to RxJavaPlugins.onError.
     */
    override fun onError(throwable: Throwable) {
        val observer = target as StreamObserver<Any?>
        try {
            observer.onNext(CallResult.error<Any?>(throwable))
        } catch (nextError: Throwable) {
            try {
                observer.onError(nextError)
            } catch (reportError: Throwable) {
                ErrorGuard.throwIfFatal(reportError)
                io.reactivex.plugins.RxJavaPlugins.onError(CombinedException(nextError, reportError))
            }
            return
        }
        observer.onComplete()
    }

    override fun onComplete() {
        (target as StreamObserver<Any?>).onComplete()
    }

    companion object {
        @JvmStatic
        fun countChunks(size: Int, chunkSize: Int): Int {
            // Counts each time the running counter reaches chunkSize and resets, then adds one
            // more if current + 1 exceeds chunkSize. For example, size 4 with chunkSize 2 reaches
            // 2 twice and ends with current 0, giving 2.
            var count = 0
            var current = 0
            for (i in 0 until size) {
                current++
                if (current == chunkSize) {
                    count++
                    current = 0
                } else if (current > chunkSize) {
                    count++
                    current = 1
                }
            }
            return if (current + 1 > chunkSize) count + 1 else count
        }
    }

    /**
     * A successful response with a body resumes the caller with that body. A successful null body
     * resumes with a KotlinNullPointerException naming the declaring class and method from the
     * request's InvocationTag; a missing tag throws here instead. An unsuccessful response resumes
     * with ResponseException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onResponse(call: ApiCall<Any?>, response: ApiResponse<Any?>) {
        val continuation = target as Continuation<Any?>
        if (response.raw().isSuccessful) {
            val result = response.body()
            if (result == null) {
                val request = call.request()
                val tag = request.tag(InvocationTag::class.java) ?: throw KotlinNullPointerException()
                val method = tag.method()
                val typeName = method.declaringClass.let {
                    "Response from ${it.name}.${method.name} was null but response body type was declared as non-null"
                }
                continuation.resumeWithException(KotlinNullPointerException(typeName))
                return
            }
            continuation.resume(result)
        } else {
            continuation.resumeWithException(ResponseException(response))
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onFailure(call: ApiCall<Any?>, t: Throwable) {
        (target as Continuation<Any?>).resumeWithException(t)
    }

    /**
     * A null response throws NullPointerException; otherwise the response is forwarded as a CallResult.
     */
    override fun onNext(obj: Any) {
        val response = obj as ApiResponse<Any?>? ?: throw NullPointerException("response == null")
        (target as StreamObserver<Any?>).onNext(CallResult.response(response))
    }

    override fun onSuccess(result: Any?) {
        // Success needs no handling here.
    }

    override fun getChildAt(index: Int): View? {
        return (target as ListLayout).getChildAt(index)
    }

    override fun bottomOffset(view: View): Int {
        val layoutParams = view.layoutParams as ListLayoutParams
        return view.bottom + (view.layoutParams as ListLayoutParams).decorInsets.bottom + layoutParams.bottomMargin
    }
}
