/*
 * Runs one of about thirty unrelated deferred actions, chosen by an integer kind, and reads that
 * action's inputs from three untyped argument slots. A constructor stores the kind and the three
 * arguments. run() then casts each slot back to the type its branch expects, so the caller must
 * pair kind and argument types exactly, or the cast throws at run time. The branches cover auth,
 * analytics and Crashlytics calls that settle a task source, video encoder and audio callback
 * setup, codec stop handling, web view channel messages, a tracking-table SQL update, player
 * period tracking, and forwarding of chat channel events to listeners. Instances share no state;
 * every branch works only on the objects passed in its slots.
 */
package app.dispatch

import analytics.AnalyticsHolder
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.ClientCertRequest
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.camera.video.internal.compat.quirk.StopCodecAfterSurfaceRemovalCrashMediaServerQuirk
import com.google.common.util.concurrent.ListenableFuture
import app.audio.AudioSource
import app.audio.AudioStreamWrapper
import app.audio.RecordingCallback
import app.auth.FirebaseUserRef
import app.auth.handler.AuthCallback
import app.auth.handler.AuthHandler
import app.auth.handler.DelegateRunnable
import app.auth.lookup.UserLookup
import app.auth.model.TokenResult
import app.auth.util.AuthRequest
import app.auth.util.FlutterAuthUtils
import app.auth.util.LiveDataHolder
import app.auth.util.RenderTarget
import app.sdk.MessagingSdk
import app.callbacks.ReleaseCallback
import app.change.ChangeHandler
import app.chat.ChatObserver
import app.chat.InitFailureHandler
import app.user.ChannelMember
import app.chat.sync.BaseChannel
import app.chat.sync.ChannelType
import app.chat.sync.FailureNotifier
import app.chat.sync.GroupChannel
import app.chat.sync.OpenChannel
import app.codec.CodecCallbackHandler
import app.codec.CodecSession
import app.codec.ErrorChannel
import app.codec.ErrorEvent
import app.codec.ErrorNotifier
import app.codec.ObserverRegistry
import app.codec.SurfaceInput
import app.collect.CacheCallback
import app.collect.CopiedList
import app.collect.PeriodSource
import app.compat.AudioRecordCompat
import androidx.room.util.appendPlaceholders
import app.connection.getCurrentUser
import app.connection.InitResultTask
import app.convert.AuthConverters
import app.convert.OrderedExecutor
import app.crash.CrashlyticsBridge
import v2.m_2 as SqlDatabase
import app.dispatch2.IntentDispatcher
import io.flutter.plugin.common.BasicMessageChannel as MessageChannel
import app.entry.EntryHandler
import app.firebase.FirebaseAppRef
import app.future.CompletionSource
import app.futures.FailedFuture
import app.futures.FutureUtils
import app.guard.ThreadGuard
import com.google.gson.JsonObject as JsonPayload
import app.lifecycle.Cell
import app.lifecycle.EncoderSession
import app.lifecycle.Router
import app.logging.GimLogger
import app.media.MediaPeriodKey
import app.messages.ErrorMessages
import app.names.ChannelNames
import app.names.PeriodQueueTracker
import app.playback.TimelinePeriod
import app.player.PlayerImpl
import app.player.PlayerListenerBridge
import app.prefs.ChannelHandlerRegistry
import app.cache.AppPrefs as PrefStore
import app.queue.TaskQueue
import app.quirks.QuirkRegistry
import app.render.ConfigureRunnable
import app.render.EncoderFactory
import app.render.Pipeline
import app.render.ReleaseRunnable
import app.render.Stage
import app.render.SurfaceRequestCallback
import app.session.ConnectionManager
import app.settings.CollectionSettings
import app.task.TaskHolder
import app.tracking.EventTracker
import kotlin.Pair as KeyValuePair
import java.util.Arrays
import app.wrap.CallbackWrapper
import com.dorlelio.androiddatatracker.model.local.database.TrackingManagerDatabase
import com.gamania.gim.sdk.internal.caching.db.GIMDatabase
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import java.time.Instant
import java.time.ZoneId
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.Objects
import java.util.concurrent.Executor
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.atomic.AtomicBoolean
import pigeon.webview.ReplyHandler
import pigeon.webview.WebViewHost
import push.flutter.ResultCallback

/**
 * Each instance carries exactly one action; run() performs it once per call and keeps no result,
 * so outcomes are reported only through the completers, callbacks or emitters passed in.
 */
class TaskRunnable : Runnable {
  /**
   * Selects the branch in run(). The public four-argument constructor accepts any value, and a
   * value without a matching case falls into the else branch.
   */
  @JvmField val kind: Int
  /**
   * The three slots hold a branch's inputs in the order that branch casts them. A null in a slot
   * cast to a non-null type throws NullPointerException or TypeCastException when run() starts
   * that branch.
   */
  @JvmField val firstArg: Any?
  @JvmField val secondArg: Any?
  @JvmField val thirdArg: Any?

  constructor(
    helper: ChannelHandlerRegistry?,
    payload: JsonPayload?,
    channel: BaseChannel?,
    map: HashMap<Any?, Any?>?,
    map1: HashMap<Any?, Any?>?,
    list: ArrayList<Any?>?
  ) {
    // Kind 29 has no case of its own, so run() sends it to the else branch. Helper, payload and
    // channel go into the slots in the order that branch reads them.
    kind = 29
    firstArg = helper
    secondArg = payload
    thirdArg = channel
  }

  constructor(router: Router?, request: AuthRequest?, completer: CompletionSource?) {
    // With kind 2, run() passes the request to the router's delegate and settles the completer
    // with null or with the RuntimeException it throws.
    kind = 2
    val emptyMap = Collections.EMPTY_MAP
    firstArg = router
    secondArg = request
    thirdArg = completer
  }

  constructor(handler: ChangeHandler?, request: AuthRequest?, completer: CompletionSource?) {
    // With kind 4, run() passes the request to the change handler's delegate and settles the
    // completer the same way as kind 2.
    kind = 4
    val emptyMap = Collections.EMPTY_MAP
    firstArg = handler
    secondArg = request
    thirdArg = completer
  }

  constructor(channel: ErrorChannel?, ignored: Int, message: String?, cause: Throwable?) {
    // Kind 17 makes run() post an ErrorEvent built from message and cause to the channel. The Int
    // parameter is not stored.
    kind = 17
    firstArg = channel
    secondArg = message
    thirdArg = cause
  }

  constructor(first: Any?, second: Any?, third: Any?, kind: Int) {
    // Used for every other kind. Arguments must arrive in the slot order that the matching branch
    // casts them to.
    this.kind = kind
    firstArg = first
    secondArg = second
    thirdArg = third
  }

  /**
   * Runs on whichever thread calls it. Each branch does its own thread checks, and any exception a
   * branch does not catch propagates to the caller.
   */
  override fun run() {
    when (kind) {
      0 -> {
        val holder = firstArg as LiveDataHolder
        val previousObserver = secondArg as SourceObserver?
        val nextObserver = thirdArg as SourceObserver?
        val liveData: androidx.lifecycle.A_2 = holder.liveData as androidx.lifecycle.C_2
        if (previousObserver != null) {
          // j is called with the previous observer only when one exists.
          liveData.j(previousObserver)
        }
        // f is always called with the next observer, even when it is null.
        liveData.f(nextObserver)
      }
      8 -> {
        val dispatcher = firstArg as IntentDispatcher?
        val intent = secondArg as Intent?
        val completion = thirdArg as TaskCompletionSource<Any?>?
        try {
          // The completion is set in finally, so the waiting task completes with null even when
          // handleIntent throws. That exception still propagates out of run().
          dispatcher!!.handleIntent(intent)
        } finally {
          completion!!.setResult(null)
        }
      }
      16 -> {
        val holder = firstArg as TaskHolder
        val queue = secondArg as TaskQueue
        val pendingItems = thirdArg as ArrayList<Any?>
        (queue.items as ArrayList<Any?>).addAll(pendingItems)
        queue.enqueue(holder.pendingItem)
      }
      1 -> {
        val router = firstArg as Router
        val readyAction = secondArg as Runnable
        val fallbackAction = thirdArg as Runnable
        // Exactly one of the two actions runs, chosen by the router's readiness at the moment
        // run() executes.
        if (router.isReady) {
          readyAction.run()
        } else {
          fallbackAction.run()
        }
      }
      2 -> {
        val router = firstArg as Router?
        val request = secondArg as AuthRequest?
        val emptyMap = Collections.EMPTY_MAP
        val completer = thirdArg as CompletionSource
        try {
          // Only RuntimeException reaches the completer. Any other Throwable escapes run() and
          // leaves the completer unset.
          router!!.delegate.handle(request)
          completer.set(null)
        } catch (e: RuntimeException) {
          completer.setException(e)
        }
      }
      3 -> {
        // Cell and entry are passed through unchanged and may be null.
        val handler = firstArg as EntryHandler
        val cell = secondArg as Cell?
        val entry = thirdArg as Map.Entry<*, *>?
        handler.handleEntry(cell, entry)
      }
      4 -> {
        val handler = firstArg as ChangeHandler?
        val request = secondArg as AuthRequest?
        val emptyMap = Collections.EMPTY_MAP
        val completer = thirdArg as CompletionSource
        try {
          // Same settling rule as kind 2: success sets null, and only a RuntimeException goes to
          // setException.
          handler!!.delegate.process(request)
          completer.set(null)
        } catch (e: RuntimeException) {
          completer.setException(e)
        }
      }
      5 -> {
        val handler = firstArg as ChangeHandler
        val activeAction = secondArg as Runnable
        val inactiveAction = thirdArg as Runnable
        // Exactly one of the two actions runs, chosen by the handler's activity at the moment
        // run() executes.
        if (handler.isActive) {
          activeAction.run()
        } else {
          inactiveAction.run()
        }
      }
      6 -> {
        val holder = firstArg as AnalyticsHolder?
        val userId = secondArg as String?
        val completion = thirdArg as TaskCompletionSource<Any?>
        try {
          // Any Exception, including the NullPointerException from a null holder, settles the
          // completion, so a waiting caller is always released unless an Error is thrown.
          holder!!.analytics.a.zzo(userId)
          completion.setResult(null)
        } catch (e: Exception) {
          completion.setException(e)
        }
      }
      7 -> {
        val handler = firstArg as AuthHandler
        val callback = secondArg as AuthCallback
        val forceRefresh = thirdArg as Boolean?
        val user = UserLookup.findUser(handler)
        if (user == null) {
          callback.error(FlutterAuthUtils.noCurrentUserError())
        } else {
          try {
            // forceRefresh must be non-null. A null raises NullPointerException, which the catch
            // below turns into an auth error for the callback.
            val booleanValue: Boolean = forceRefresh!!
            val appName = (user as FirebaseUserRef).appName
            val firebaseAuth: FirebaseAuth = FirebaseAuth.getInstance(FirebaseAppRef.fromApp(appName))
            // Tasks.await blocks until the token task finishes and throws if called on the main
            // thread, so this branch must be run from a background thread.
            val result = Tasks.await(firebaseAuth.i(user, booleanValue)) as TokenResult
            callback.success(AuthConverters.convertResult(result))
          } catch (e: Exception) {
            callback.error(FlutterAuthUtils.toAuthError(e))
          }
        }
      }
      9 -> {
        val bridge = firstArg as CrashlyticsBridge?
        val completion = secondArg as TaskCompletionSource<Any?>
        val app = thirdArg as FirebaseAppRef?
        try {
          // The result map holds only the collection flag, and only for the app named "[DEFAULT]".
          // For any other app, the completion receives an empty map.
          val map = HashMap<String, Any?>(6)
          // The app is checked for initialization before its name is read, so an uninitialized app
          // fails into setException.
          app!!.ensureInitialized()
          val appName = app.name
          val defaultName = "[DEFAULT]"
          val isDefault = appName.equals(defaultName)
          if (isDefault) {
            val instance = FirebaseAppRef.defaultInstance()
            val enabled = CrashlyticsBridge.resolveCollectionEnabled(bridge, instance)
            map.put("isCrashlyticsCollectionEnabled", enabled)
          }
          completion.setResult(map)
        } catch (e: Exception) {
          completion.setException(e)
        }
      }
      10 -> {
        val bridge = firstArg as CrashlyticsBridge?
        val arguments = secondArg as Map<String, Any?>?
        val completion = thirdArg as TaskCompletionSource<Any?>
        try {
          // A missing "enabled" key makes requireNonNull throw, and a non-Boolean value fails the
          // cast. Both end in completion.setException before any setting changes.
          val enabledValue = arguments!!.get("enabled")
          val booleanObject = Objects.requireNonNull(enabledValue)
          val enabled = booleanObject as Boolean
          val collectionSettings = CollectionSettings.getInstance()
          // The flag is stored before the status is read back, so the returned map shows the
          // result of resolving collection for the default app after the new value is applied.
          collectionSettings.setEnabled(enabled)
          val map = HashMap<String, Any?>(5)
          val instance = FirebaseAppRef.defaultInstance()
          val collStatus = CrashlyticsBridge.resolveCollectionEnabled(bridge, instance)
          map.put("isCrashlyticsCollectionEnabled", collStatus)
          completion.setResult(map)
        } catch (e: Exception) {
          completion.setException(e)
        }
      }
      11 -> {
        val pipeline = firstArg as Pipeline
        val target = secondArg as RenderTarget?
        val requestInfo = thirdArg as RequestInfo?
        val current = pipeline.currentTarget
        // A previous target that has not been serviced is released before it is replaced, so at
        // most one unserviced request stays pending. A serviced target is left alone.
        if (current != null && !current.isServiced()) {
          pipeline.currentTarget.release()
        }
        pipeline.currentTarget = target
        pipeline.currentOptions = requestInfo
        // The pipeline fields are updated before applyTarget runs, so the new target and options
        // are already in place while it executes.
        pipeline.applyTarget(target, requestInfo, true)
      }
      12 -> {
        val stage = firstArg as Stage
        val surfaceRequest = secondArg as RenderTarget
        val requestInfo = thirdArg as RequestInfo?
        val pipeline = stage.pipeline
        // A request that is already serviced skips straight to the warning at the end.
        if (!surfaceRequest.isServiced()) {
          val session = pipeline.activeSession
          val executor = pipeline.executor
          // Example: with stateIndex 1 and session.surface being this same request, handled is
          // false, the existing session is kept and the warning is logged. With stateIndex 1 and a
          // different surface, or with index 0, 2 or 4, a new session is built. Any other index
          // throws IllegalStateException.
          val stateIndex = ChannelNames.stateIndex(session.state)
          // A session already bound to this request keeps its in-progress recording.
          val handled = when (stateIndex) {
            0, 2, 4 -> true
            1, 3 -> (session.surface as RenderTarget?) !== surfaceRequest
            else -> {
              val stateName = ErrorMessages.describeState(session.state)
              throw IllegalStateException("State $stateName is not handled")
            }
          }
          if (handled) {
            val newSession = EncoderSession(pipeline.encoderSource, executor, pipeline.backgroundExecutor)
            val encoderFactory = Pipeline.lookup(pipeline.mediaSpecSource) as EncoderFactory
            val streamInfo = pipeline.encoderProfiles
            val future: ListenableFuture<*>
            // A freshly built session is expected at state index 0. Otherwise configure fails at
            // once with a FailedFuture and no work is submitted.
            if (ChannelNames.stateIndex(newSession.state) != 0) {
              val stateName = ErrorMessages.describeState(newSession.state)
              val ise = IllegalStateException("configure() shouldn't be called in $stateName")
              future = FailedFuture(ise, 1)
            } else {
              // State 2 and the surface are set before the three runnables are submitted, so each
              // of them starts with the configured session.
              newSession.state = 2
              newSession.surface = surfaceRequest
              EventTracker.debug("VideoEncoderSession", "Create VideoEncoderSession: $newSession")
              // The start and release futures are created before configuration is submitted, so
              // both exist on the session by the time configuration can finish.
              newSession.startFuture = EventTracker.submit(ReleaseRunnable(newSession, 0))
              newSession.releaseFuture = EventTracker.submit(ReleaseRunnable(newSession, 1))
              val configureFuture = EventTracker.submit(
                ConfigureRunnable(newSession, surfaceRequest, requestInfo, streamInfo, encoderFactory)
              )
              // ReleaseCallback runs on the new session's own executor when configuration
              // finishes. The CallbackWrapper added below runs on the pipeline executor instead.
              FutureUtils.addCallback(configureFuture, ReleaseCallback(newSession, 25), newSession.executor as Executor)
              future = FutureUtils.wrap(configureFuture)
            }
            // The new session becomes active immediately, before configuration completes. The
            // return then skips the warning meant for requests that were not handled.
            pipeline.activeSession = newSession
            FutureUtils.addCallback(future, CallbackWrapper(16, stage, newSession, false), executor)
            return
          }
        }
        // Reached when the request was already serviced or the active session is bound to this
        // same request. In both cases the request is left untouched.
        val message = "Ignore the SurfaceRequest $surfaceRequest isServiced: ${surfaceRequest.isServiced()} VideoEncoderSession: ${pipeline.activeSession} has been configured with a persistent in-progress recording."
        EventTracker.warn("Recorder", message)
      }
      13 -> {
        val cancelled = firstArg as AtomicBoolean
        val surfaceSet: SurfaceSet = secondArg as SurfaceSetImpl
        val callback = thirdArg as SurfaceRequestCallback?
        val onMainThread = EventTracker.isMainThread()
        // The check fails when not on the main thread. The cancelled flag is raised before the
        // callback leaves both the registry list and the active set.
        ThreadGuard.check("Surface update cancellation should only occur on main thread.", onMainThread)
        cancelled.set(true)
        (surfaceSet.registry.callbacks as ArrayList<Any?>).remove(callback)
        surfaceSet.activeCallbacks.remove(callback)
      }
      14 -> {
        val audioSource = firstArg as AudioSource
        val executor = secondArg as Executor?
        val callback = thirdArg as CallbackWrapper?
        val stateIndex = ChannelNames.stateIndex(audioSource.state)
        // Index 0 stores the executor and callback. Index 1 or 2 raises AssertionError. Any other
        // index leaves the source unchanged.
        when (stateIndex) {
          0 -> {
            audioSource.callbackExecutor = executor
            audioSource.callback = callback
          }
          1, 2 -> throw AssertionError("The audio recording callback must be registered before the audio source is started.")
        }
      }
      15 -> {
        val wrapper = firstArg as AudioStreamWrapper
        val callback = secondArg as ReleaseCallback?
        val executor = thirdArg as OrderedExecutor?
        val stream = wrapper.stream
        // Setting a callback on a started stream fails this guard, and a released stream fails
        // checkNotReleased, before any field changes.
        ThreadGuard.check("AudioStream can not be started when setCallback.", !stream.started.get())
        stream.checkNotReleased()
        stream.callback = callback
        stream.callbackExecutor = executor
        // AudioRecord recording callbacks exist from API 29. On those versions a previously
        // registered callback is unregistered first, so only one stays attached, and the callback
        // object is reused once created.
        if (Build.VERSION.SDK_INT >= 29) {
          val previousCallback = stream.recordingCallback
          if (previousCallback != null) {
            AudioRecordCompat.unregisterRecordingCallback(stream.audioRecord, previousCallback)
          }
          if (stream.recordingCallback == null) {
            stream.recordingCallback = RecordingCallback(stream)
          }
          // Registration uses the newly supplied executor, so after a later call the recording
          // callback is delivered on that executor.
          AudioRecordCompat.registerRecordingCallback(stream.audioRecord, executor, stream.recordingCallback)
        }
      }
      17 -> {
        val errorChannel = firstArg as ErrorChannel
        val message = secondArg as String?
        val cause = thirdArg as Throwable?
        val event = ErrorEvent(message, cause)
        // The event is built here on the running thread and handed to the channel as one object.
        errorChannel.post(event)
      }
      18 -> {
        val session = firstArg as CodecSession
        val returnedBuffers = secondArg as ArrayList<*>
        val onStopped = thirdArg as Runnable
        // State 8 skips the codec calls entirely. onStopped and the state transition below still
        // run.
        if (session.state != 8) {
          if (!returnedBuffers.isEmpty()) {
            EventTracker.debug(session.tag, "encoded data and input buffers are returned")
          }
          // Surface input is flushed instead of stopped unless the device quirk forbids it.
          if (session.input is SurfaceInput && !session.forceStop &&
            QuirkRegistry.quirks.get(StopCodecAfterSurfaceRemovalCrashMediaServerQuirk::class.java) == null
          ) {
            // After a flush the session is marked flushed, so the reset further down is skipped
            // for it.
            session.codec.flush()
            session.flushed = true
          } else {
            session.codec.stop()
          }
        }
        // onStopped runs after the codec is flushed or stopped, but before the session state is
        // changed.
        onStopped.run()
        val state = session.state
        // Example trace: state 5 resets unless flushed, moves to 1 and starts again. State 6 does
        // the same and then pauses. State 7 completes the release with no reset. Any other state
        // only resets if needed and moves to 1.
        if (state == 7) {
          session.completeRelease()
        } else {
          if (!session.flushed) {
            session.reset()
          }
          session.setState(1)
          if (state == 5 || state == 6) {
            session.start()
            if (state == 6) {
              session.pause()
            }
          }
        }
      }
      19 -> {
        val registry = firstArg as ObserverRegistry
        val observer = secondArg as StateObserver
        val executor = thirdArg as Executor
        val observers = registry.observers
        // Storing the observer with put replaces the executor of an observer that was already
        // registered.
        observers.put(observer, executor)
        val currentValue = registry.currentValue
        // The new observer is given the current value right away on its own executor, so it does
        // not wait for the next change.
        executor.execute(DelegateRunnable(28, observer, currentValue))
      }
      20 -> {
        val handler = firstArg as CodecCallbackHandler
        val executor = secondArg as Executor
        val errorChannel = thirdArg as ErrorChannel?
        val session = handler.session
        // Nothing is posted once the session state is 8. Only RejectedExecutionException is caught
        // and logged. A null errorChannel makes requireNonNull throw out of run().
        if (session.state != 8) {
          try {
            Objects.requireNonNull(errorChannel)
            executor.execute(ErrorNotifier(errorChannel, 1))
          } catch (e: RejectedExecutionException) {
            EventTracker.error(session.tag, "Unable to post to the supplied executor.", e)
          }
        }
      }
      21 -> {
        val host = firstArg as WebViewHost
        val view = secondArg as WebView
        val request = thirdArg as ClientCertRequest
        val api = host.api
        // Host, view and client certificate request are sent as one list over the named message
        // channel, using the registrar's messenger and codec. The reply goes to ReplyHandler, so
        // run() returns without waiting for it.
        val arguments = arrayOf<Any?>(host, view, request)
        val callback = ResultCallback(22)
        val registrar = api.registrar
        val messenger = registrar.messenger
        val codec = registrar.codec()
        MessageChannel(
          messenger,
          "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedClientCertRequest",
          codec,
          null
        ).send(Arrays.asList(*arguments), ReplyHandler(callback, 6))
      }
      22 -> {
        val host = firstArg as WebViewHost
        val view = secondArg as WebView
        val request = thirdArg as WebResourceRequest
        val api = host.api
        // Same message pattern as kind 21, but carrying a WebResourceRequest on the requestLoading
        // channel with a different ReplyHandler variant.
        val arguments = arrayOf<Any?>(host, view, request)
        val callback = ResultCallback(22)
        val registrar = api.registrar
        val messenger = registrar.messenger
        val codec = registrar.codec()
        MessageChannel(messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.requestLoading", codec, null)
          .send(Arrays.asList(*arguments), ReplyHandler(callback, 7))
      }
      23 -> {
        val container = firstArg as ViewGroup
        val view = secondArg as View?
        val effect = thirdArg as androidx.fragment.app.e_2
        // endViewTransition on the container runs first, and only then is c.a.c called with the
        // effect.
        container.endViewTransition(view)
        effect.c.a.c(effect)
      }
      24 -> {
        val inOperation = firstArg as androidx.fragment.app.D0_2
        val outOperation = secondArg as androidx.fragment.app.D0_2
        val transitionInfo = thirdArg as androidx.fragment.app.m_2
        val inFragment = inOperation.c
        val outFragment = outOperation.c
        val isPop = transitionInfo.o
        val transitionImpl: androidx.fragment.app.w0_2 = androidx.fragment.app.r0_2.a
        // When o is true, getEnterTransitionCallback is called on the out operation's fragment;
        // otherwise on the in operation's fragment.
        if (isPop) {
          outFragment.getEnterTransitionCallback()
        } else {
          inFragment.getEnterTransitionCallback()
        }
      }
      25 -> {
        val context = firstArg as Context?
        val ids = secondArg as ArrayList<*>
        val errorCode = thirdArg as String?
        val database = TrackingManagerDatabase.getInstance(context!!).trackingDao().database as SqlDatabase
        // The main-thread check runs before any SQL is built, so a call from the main thread fails
        // without touching the table.
        database.assertNotMainThread()
        val builder = StringBuilder()
        // Example: with three ids, appendPlaceholders adds one placeholder per id inside the IN
        // list. The error code binds to index 1 and the ids bind to 2, 3 and 4.
        builder.append("UPDATE Tracking SET trackingErrorCode = ? WHERE id IN (")
        appendPlaceholders(builder, ids.size)
        val statement = database.compileStatement(builder.append(")").toString())
        // A null error code is bound as SQL NULL, which clears trackingErrorCode for the matched
        // rows.
        if (errorCode == null) {
          statement.bindNull(1)
        } else {
          statement.bindString(1, errorCode)
        }
        // Id bindings start after the error code parameter.
        var argIndex = 2
        val size = ids.size
        for (index in 0 until size) {
          // Ids are bound in list order, and a null id is bound as NULL.
          val id = ids.get(index) as String?
          if (id == null) {
            statement.bindNull(argIndex)
          } else {
            statement.bindString(argIndex, id)
          }
          argIndex++
        }
        // The update runs inside a transaction that is marked successful only after
        // executeUpdateDelete returns. An exception skips setTransactionSuccessful, so
        // endTransaction does not commit it.
        database.beginTransaction()
        try {
          statement.executeUpdateDelete()
          database.setTransactionSuccessful()
        } finally {
          database.endTransaction()
        }
      }
      26 -> {
        val bridge = firstArg as PlayerListenerBridge
        val source = secondArg as PeriodSource
        val readingPeriod = thirdArg as MediaPeriodKey?
        val collector = bridge.collector
        val periods = source.periods()
        val tracker = collector.periodTracker
        val player = collector.player
        // The tracker's queue becomes a copy of the source periods, so later changes to the source
        // list do not alter it.
        tracker.queue = CopiedList.copyOf(periods)
        // With a non-empty list, the first period becomes the playing period and readingPeriod
        // must be non-null, or requireNonNull throws. With an empty list, the playing and reading
        // periods keep their old values.
        if (!periods.isEmpty()) {
          tracker.playingPeriod = periods.get(0) as MediaPeriodKey
          tracker.readingPeriod = Objects.requireNonNull(readingPeriod)
        }
        // The current period is computed only when it is unset, from the player, the new queue,
        // the playing period and the stored period.
        if ((tracker.currentPeriod as MediaPeriodKey?) == null) {
          tracker.currentPeriod = PeriodQueueTracker.findCurrentPeriod(
            player,
            tracker.queue as CopiedList,
            tracker.playingPeriod as MediaPeriodKey?,
            tracker.period as TimelinePeriod?
          )
        }
        // The timeline is refreshed from the player's current timeline on every run, whether or
        // not the current period changed.
        tracker.updateTimeline((player as PlayerImpl).currentTimeline())
      }
      27 -> {
        val plugin = firstArg as InitFailureHandler?
        val appId = secondArg as String?
        val context = thirdArg as Context?
        try {
          // The cache callback is installed before the stored app id is read, so it is already set
          // even if the steps below throw.
          GIMDatabase.initHandler = CacheCallback(plugin, 14)
          GIMDatabase.getInstance(context!!)
          val previousAppId = PrefStore.getString("KEY_CURRENT_APPID")
          // Example: stored id A and new id B log a warning and disconnect the session before B is
          // saved. An empty stored id, or the same id, skips the disconnect.
          if (!TextUtils.isEmpty(previousAppId) && previousAppId != appId) {
            GimLogger.warnException(null, null, "The previous app id and current app id is not matched.")
            val activeSessions: HashSet<*> = ConnectionManager.registeredIds
            ConnectionManager.instance.disconnect(true, null)
          }
          PrefStore.putString("KEY_CURRENT_APPID", appId)
          // The cache is marked initialized before the InitResultTask is posted.
          MessagingSdk.initialized = true
          MessagingSdk.postOnThread(InitResultTask(2, plugin!!))
        } catch (e: Exception) {
          GimLogger.error("Changing to useLocalCache=false mode from exception:\n%s", e)
          // compareAndSet turns useLocalCache off only if it is currently on. The failure is then
          // reported to the plugin through FailureNotifier using the given context.
          MessagingSdk.getInstance().config.useLocalCache.compareAndSet(true, false)
          MessagingSdk.setup(context, FailureNotifier(1, plugin, e))
        }
      }
      28 -> {
        val helper = firstArg as ChannelHandlerRegistry
        val added = secondArg as ArrayList<*>
        val removed = thirdArg as ArrayList<*>
        if (!added.isEmpty()) {
          for (observer in helper.listeners() as Iterable<ChatObserver>) {
          }
        }
        if (!removed.isEmpty()) {
          for (observer in helper.listeners() as Iterable<ChatObserver>) {
          }
        }
      }
      else -> {
        // Reached for kind 29 and any other unmatched kind. The payload's member map is checked
        // for "created", "updated" and "deleted" in that order, and each key that is present walks
        // all listeners.
        val helper = firstArg as ChannelHandlerRegistry
        val payload = secondArg as JsonPayload
        val channel = thirdArg as BaseChannel
        val channelType = channel.channelType
        val url = channel.url
        val jsonMap = payload.asMap()
        val key = "created"
        val containsCreated = jsonMap.containsKey(key)
        if (containsCreated) {
          // A fresh channel map is built for every listener, so the group's members and last
          // message are read again for each one.
          val list = helper.listeners()
          val iterable = list as Iterable<ChatObserver>
          for (observer in iterable) {
            val channelMap: Map<*, *>
            // A group channel sends the other member's profile, block flags, last message details,
            // unread count and custom type. Any other type goes to the OpenChannel branch.
            if (channelType == ChannelType.GROUP) {
              val groupChannel = channel as GroupChannel
              val currentUser = getCurrentUser()
              val currentUserId = currentUser?.userId()
              // First member that is neither the current user nor the admin.
              val iterator = groupChannel.getMembers().iterator()
              var member: ChannelMember? = null
              while (iterator.hasNext()) {
                val candidate = iterator.next() as ChannelMember
                if (candidate.userId() != currentUserId && candidate.userId() != "admin") {
                  member = candidate
                  break
                }
              }
              // If no member qualifies, the id, name and image fall back to empty strings, and the
              // two block flags below stay null.
              val userId = member?.userId() ?: ""
              val userName = member?.nickname() ?: ""
              val imageUrl = member?.profileUrl() ?: ""
              val lastMessage = groupChannel.lastMessage?.messageText() ?: ""
              val message2 = groupChannel.lastMessage
              // The creation time in epoch milliseconds becomes local date-time text in the
              // device's default zone. With no last message this is null, while last_message is an
              // empty string.
              val lastMessageAt = message2?.let {
                Instant.ofEpochMilli(it.createdAt).atZone(ZoneId.systemDefault()).toLocalDateTime().toString()
              }
              val message3 = groupChannel.lastMessage
              val lastMessageType = message3?.customType
              val lastMessageSenderId = message3?.getSender()?.userId()
              val unreadCount = groupChannel.unreadMessageCount
              val isBlockedByMe: Boolean? = member?.isBlockedByMe()
              val isBlockingMe: Boolean? = member?.isBlockingMe()
              channelMap = mapOf(
                  KeyValuePair("channel_url", url),
                  KeyValuePair("user_id", userId),
                  KeyValuePair("username", userName),
                  KeyValuePair("image_url", imageUrl),
                  KeyValuePair("is_block_by_me", isBlockedByMe),
                  KeyValuePair("is_blocking_me", isBlockingMe),
                  KeyValuePair("last_message_at", lastMessageAt),
                  KeyValuePair("last_message", lastMessage),
                  KeyValuePair("last_message_type", lastMessageType),
                  KeyValuePair("last_message_sender_id", lastMessageSenderId),
                  KeyValuePair("unread_count", unreadCount),
                  KeyValuePair("enable", true),
                  KeyValuePair("custom_type", groupChannel.customType)
              )
            } else {
              // A non-group channel that is not an OpenChannel throws ClassCastException here.
              // Only the URL and enable carry values; the other fields are null.
              val openChannel = channel as OpenChannel
              channelMap = mapOf(
                  KeyValuePair("channel_url", url),
                  KeyValuePair("user_id", null),
                  KeyValuePair("username", null),
                  KeyValuePair("image_url", null),
                  KeyValuePair("last_message_at", null),
                  KeyValuePair("last_message", null),
                  KeyValuePair("unread_count", null),
                  KeyValuePair("enable", true)
              )
            }
            // Each event is wrapped with type "channelUpdate". Listeners whose owner has no event
            // emitter are skipped without an error.
            val result = mapOf(
                KeyValuePair("type", "channelUpdate"),
                KeyValuePair("channel", channelMap)
            )
            val emitter = observer.owner.eventEmitter
            if (emitter != null) {
              emitter.success(result)
            }
          }
        }
        val key2 = "updated"
        val containsUpdated = jsonMap.containsKey(key2)
        // "updated" builds the same map and event type as "created", so a payload holding both
        // keys emits two identical events to each listener.
        if (containsUpdated) {
          val list2 = helper.listeners()
          val iterable2 = list2 as Iterable<ChatObserver>
          for (observer2 in iterable2) {
            val channelMap2: Map<*, *>
            if (channelType == ChannelType.GROUP) {
              val groupChannel = channel as GroupChannel
              val currentUser2 = getCurrentUser()
              val currentUserId2 = currentUser2?.userId()
              // First member that is neither the current user nor the admin.
              val iterator2 = groupChannel.getMembers().iterator()
              var member2: ChannelMember? = null
              while (iterator2.hasNext()) {
                val candidate = iterator2.next() as ChannelMember
                if (candidate.userId() != currentUserId2 && candidate.userId() != "admin") {
                  member2 = candidate
                  break
                }
              }
              val userId = member2?.userId() ?: ""
              val userName = member2?.nickname() ?: ""
              val imageUrl = member2?.profileUrl() ?: ""
              val lastMessage = groupChannel.lastMessage?.messageText() ?: ""
              val message2 = groupChannel.lastMessage
              val lastMessageAt = message2?.let {
                Instant.ofEpochMilli(it.createdAt).atZone(ZoneId.systemDefault()).toLocalDateTime().toString()
              }
              val message3 = groupChannel.lastMessage
              val lastMessageType = message3?.customType
              val lastMessageSenderId = message3?.getSender()?.userId()
              val unreadCount = groupChannel.unreadMessageCount
              val isBlockedByMe: Boolean? = member2?.isBlockedByMe()
              val isBlockingMe: Boolean? = member2?.isBlockingMe()
              // The field set and fallbacks match the "created" branch: empty strings for a
              // missing member, a missing message or a missing profile value.
              channelMap2 = mapOf(
                  KeyValuePair("channel_url", url),
                  KeyValuePair("user_id", userId),
                  KeyValuePair("username", userName),
                  KeyValuePair("image_url", imageUrl),
                  KeyValuePair("is_block_by_me", isBlockedByMe),
                  KeyValuePair("is_blocking_me", isBlockingMe),
                  KeyValuePair("last_message_at", lastMessageAt),
                  KeyValuePair("last_message", lastMessage),
                  KeyValuePair("last_message_type", lastMessageType),
                  KeyValuePair("last_message_sender_id", lastMessageSenderId),
                  KeyValuePair("unread_count", unreadCount),
                  KeyValuePair("enable", true),
                  KeyValuePair("custom_type", groupChannel.customType)
              )
            } else {
              val openChannel = channel as OpenChannel
              channelMap2 = mapOf(
                  KeyValuePair("channel_url", url),
                  KeyValuePair("user_id", null),
                  KeyValuePair("username", null),
                  KeyValuePair("image_url", null),
                  KeyValuePair("last_message_at", null),
                  KeyValuePair("last_message", null),
                  KeyValuePair("unread_count", null),
                  KeyValuePair("enable", true)
              )
            }
            val result2 = mapOf(
                KeyValuePair("type", "channelUpdate"),
                KeyValuePair("channel", channelMap2)
            )
            // As with "created", emission depends only on the owner having an emitter at the
            // moment of the call.
            val emitter2 = observer2.owner.eventEmitter
            if (emitter2 != null) {
              emitter2.success(result2)
            }
          }
        }
        val key3 = "deleted"
        val containsDeleted = jsonMap.containsKey(key3)
        if (containsDeleted) {
          val list3 = helper.listeners()
          val iterable3 = list3 as Iterable<ChatObserver>
          for (observer3 in iterable3) {
          }
        }
      }
    }
  }

}
