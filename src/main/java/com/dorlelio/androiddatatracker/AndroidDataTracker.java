/*
 * Collects app tracking events behind a process-wide singleton. The static initializers create
 * that one instance under a shared lock, or pass a new config to the existing instance. A disabled
 * config gets a bare instance that holds only its config and cache. Full construction loads the
 * saved session state, schedules background sync and database cleanup on the default work
 * scheduler, opens a new session and starts a repeating two-second timer. addEvent stamps each
 * event with session data through attachSessionInfo and queues it. startPipeline subscribes a
 * chain of PipelineFunction steps to the tracking-count stream and replaces any earlier
 * subscription.
 */
package com.dorlelio.androiddatatracker;

import android.app.Application;

import com.dorlelio.androiddatatracker.model.local.database.TrackingManagerDatabase;

import consumer.Consumers;

import dao.EventDao;
import dao.EventQuery;

import deferred.DeferredSource;

import app.chat.sync.DispatchTask;

import event.TrackingEvent;

import function.FunctionGroup;

import internal.ConfigListener;
import internal.LifecycleListener;
import internal.PipelineFunction;
import internal.SessionState;
import internal.SyncListener;

import io.reactivex.Flowable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.disposables.SequentialDisposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.fuseable.ScalarCallable;
import io.reactivex.internal.operators.flowable.FlowableCreate;
import io.reactivex.internal.operators.flowable.FlowableEmpty;
import io.reactivex.internal.operators.flowable.FlowableFlatMap;
import io.reactivex.internal.operators.flowable.FlowableFlatMapMaybe;
import io.reactivex.internal.operators.flowable.FlowableMap;
import io.reactivex.internal.operators.flowable.FlowableSubscribeOn;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.schedulers.Schedulers;

import prefs.PrefsHelper;

import reactive.EventSource;

import info.BaseInfo;
import settings.TrackerConfig;
import settings.TrackerOptions;

import single.ScheduledSource;
import single.SubscribeTask;

import source.ContextSource;

import subscriber.CallbackSubscriber;

import task.ContextTask;

import timeout.TimeoutConfig;

import timer.RefreshTask;

import app.tracking2.TrackingHelper;

import util.BoundedCache;
import util.Cache;
import util.CallableTask;

import java.util.ArrayList;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class AndroidDataTracker {
    /**
     * Written only inside synchronized(lock) by the init methods. getInstance and the update
     * methods read it without locking.
     */
    public static AndroidDataTracker instance;
    public static final Object lock = new Object();
    /**
     * Page name of the most recent event that had a non-empty one; the next event gets it as its
     * referrer.
     */
    public String lastPageName;
    /**
     * The active pipeline subscriber; startPipeline cancels it before it builds a new one.
     */
    public CallbackSubscriber subscription;
    public long timestamp;
    public int counter = 0;
    public final Application application;
    /**
     * Set by the first full constructor and by updateConfig. The variant constructor and
     * updatePendingConfig set pendingConfig instead.
     */
    public TrackerConfig config;
    public TrackerConfig pendingConfig;
    /**
     * Recreated with the config's cacheSize whenever a config is applied, and cleared each time a
     * session starts.
     */
    public BoundedCache eventCache;
    public TrackingHelper storage;
    public TrackerOptions hooks;
    public Boolean running;
    /**
     * addEvent appends every accepted event here.
     */
    public ArrayList pendingEvents;
    public ArrayList failedEvents;
    /**
     * Loaded from storage at construction, changed by startNewSession and attachSessionInfo, and
     * written back by saveSessionState.
     */
    public SessionState sessionState;
    public BaseInfo primaryStore;
    /**
     * Wall-clock milliseconds of the last event or session start. A value of zero, or one older
     * than ten minutes, opens a new session.
     */
    public long lastEventTime;
    public BaseInfo secondaryStore;

    /**
     * Full setup that applies the config as the active config. sessionState must be loaded before
     * startNewSession, which reads it, and the new session is saved before cleanup and the refresh
     * timer are scheduled.
     */
    public AndroidDataTracker(Application application, TrackerConfig config, TrackerOptions hooks) {
        this.application = application;
        if (!"com.example.portal".equals(application.getPackageName())) {
            "com.example.portalpartner".equals(application.getPackageName());
        }
        storage = TrackingHelper.INSTANCE;
        TrackingHelper.initTracker(application, config.realServer, config.okHttpLoggingEnabled);
        this.hooks = hooks;
        this.config = config;
        running = Boolean.FALSE;
        pendingEvents = new ArrayList<>();
        failedEvents = new ArrayList<>();
        int cacheSize = config.cacheSize;
        eventCache = new BoundedCache(cacheSize);
        sessionState = TrackingHelper.loadSessionInfo(application);
        primaryStore = TrackingHelper.buildRequestContext(application, config);
        boolean disabled = config.disabled;
        ConfigListener configListener = new ConfigListener(this);
        // The dispatch task runs on its own single-thread executor and also receives that
        // executor.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.submit(new Thread(new DispatchTask(storage, application, disabled, configListener, executorService, 3)));
        SyncListener syncListener = new SyncListener(this, 0);
        ContextSource contextSource = new ContextSource(application);
        Consumers syncConsumer = new Consumers(contextSource, 1);
        Scheduler scheduler = Schedulers.computation();
        // The same default scheduler runs both the sync work and, later, the cleanup work.
        ObjectHelper.requireNonNull(scheduler, "scheduler is null");
        CallableTask syncCallable = new CallableTask(syncListener, 22);
        try {
            // Wraps the sync callable in a source bound to the scheduler, subscribes the consumer
            // task, schedules the task, and stores the returned handle in the task's slot through
            // DisposableHelper.replace.
            ScheduledSource syncSource = new ScheduledSource(syncCallable, scheduler);
            try {
                SubscribeTask syncTask = new SubscribeTask(syncSource, syncConsumer);
                syncSource.subscribe(syncTask);
                Disposable handle = scheduler.scheduleDirect(syncTask);
                SequentialDisposable slot = syncTask.slot;
                DisposableHelper.replace(slot, handle);
            } catch (NullPointerException e) {
                throw e;
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                NullPointerException wrapped = new NullPointerException("subscribeActual failed");
                wrapped.initCause(e);
                throw wrapped;
            }
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            Exceptions.throwIfFatal(e);
            NullPointerException wrapped = new NullPointerException("subscribeActual failed");
            wrapped.initCause(e);
            throw wrapped;
        }
        // Every full construction opens a fresh session: the loaded sessionId becomes
        // previousSessionId. Setting lastEventTime now means an event within the next ten minutes
        // stays in this session.
        startNewSession();
        lastEventTime = System.currentTimeMillis();
        saveSessionState();
        // Events older than 30 days are removed.
        long cutoff = System.currentTimeMillis() - 2592000000L;
        ContextTask.getInstance();
        // The event DAO query, given the cutoff, becomes the cleanup consumer. A deferred source
        // built from the lifecycle listener and a context task feeds it.
        EventDao eventDao = TrackingManagerDatabase.getInstance(application).eventDao();
        EventQuery eventQuery = new EventQuery(eventDao, 0, cutoff);
        Consumers cleanupConsumer = new Consumers(eventQuery, 2);
        ObjectHelper.requireNonNull(scheduler, "scheduler is null");
        LifecycleListener lifecycleListener = new LifecycleListener(this);
        ContextTask contextTask = new ContextTask(application, 5);
        EventSource cleanupSource = new DeferredSource(0, lifecycleListener, contextTask);
        try {
            SubscribeTask cleanupTask = new SubscribeTask(cleanupSource, cleanupConsumer);
            cleanupSource.subscribe(cleanupTask);
            Disposable handle = scheduler.scheduleDirect(cleanupTask);
            SequentialDisposable slot = cleanupTask.slot;
            DisposableHelper.replace(slot, handle);
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            Exceptions.throwIfFatal(e);
            NullPointerException wrapped = new NullPointerException("subscribeActual failed");
            wrapped.initCause(e);
            throw wrapped;
        }
        // The timer's thread runs RefreshTask at once and then every 2000 ms.
        RefreshTask refreshTask = new RefreshTask(this, 2);
        new Timer().schedule(refreshTask, 0L, 2000L);
    }

    /**
     * Lock-free read of the singleton; throws IllegalStateException until one of the init methods
     * has set it.
     */
    public static AndroidDataTracker getInstance() {
        AndroidDataTracker current = AndroidDataTracker.instance;
        if (current == null) {
            throw new IllegalStateException("Your need to init TrackingManager before use it!");
        }
        return current;
    }

    /**
     * Wraps a default TimeoutConfig in fresh TrackerOptions and passes them to the three-argument
     * init.
     */
    public static AndroidDataTracker init(Application application, TrackerConfig config) {
        TimeoutConfig timeoutConfig = new TimeoutConfig(22);
        TrackerOptions options = new TrackerOptions();
        options.timeoutConfig = timeoutConfig;
        return init(application, config, options);
    }

    /**
     * Works like init, but only for the two package names checked below; any other application
     * throws. It builds the variant instance, which stores its config as pendingConfig. A repeat
     * call sends the new config through updatePendingConfig rather than updateConfig, unless an
     * enabled config meets the bare instance of a disabled one, which it replaces.
     */
    public static AndroidDataTracker initDorlelioTracker(Application application, TrackerConfig config, TrackerOptions options) {
        AndroidDataTracker androidDataTracker;
        synchronized (lock) {
            if (!"com.example.portal".equals(application.getPackageName())
                    && !"com.example.portalpartner".equals(application.getPackageName())) {
                throw new IllegalStateException("This method is for Portal only!");
            }
            AndroidDataTracker current = AndroidDataTracker.instance;
            if (current == null || current.sessionState == null && !config.disabled) {
                // A disabled config gets the minimal constructor, which sets up no session, sync,
                // cleanup or timer.
                if (config.disabled) {
                    AndroidDataTracker.instance = new AndroidDataTracker(application, config);
                } else {
                    AndroidDataTracker.instance = new AndroidDataTracker(application, config, options, 0);
                }
            } else {
                current.updatePendingConfig(config);
            }
            androidDataTracker = AndroidDataTracker.instance;
        }
        return androidDataTracker;
    }

    /**
     * Does nothing when the active config (pendingConfig on the variant instance) is disabled.
     * Otherwise it attaches session data, sets the referrer and queues the event.
     */
    public final void addEvent(TrackingEvent trackingEvent) {
        if (!(config != null ? config : pendingConfig).disabled) {
            attachSessionInfo(trackingEvent);
            String pageName = trackingEvent.pageName;
            // The referrer is assigned before lastPageName changes. For events on pages A then B,
            // B gets referrer A and lastPageName becomes B. An event with a null or empty page
            // name still gets the referrer but leaves lastPageName as it was.
            trackingEvent.referrerPage = this.lastPageName;
            if (pageName != null && !pageName.isEmpty()) {
                String last = this.lastPageName;
                if (last == null || last.isEmpty() || !pageName.equals(this.lastPageName)) {
                    this.lastPageName = pageName;
                }
            }
            pendingEvents.add(trackingEvent);
        }
    }

    /**
     * Opens a new session if one has expired, advances the session counters and copies them onto
     * the event. The counter changes are persisted only when a new session opens, because
     * saveSessionState is called only there.
     */
    public final void attachSessionInfo(TrackingEvent trackingEvent) {
        long last = this.lastEventTime;
        // A new session starts after ten minutes without events.
        if (last <= 0L || last <= System.currentTimeMillis() - TimeUnit.SECONDS.toMillis(600L)) {
            startNewSession();
            saveSessionState();
        }
        SessionState state = this.sessionState;
        String firstEventId = state.firstEventId;
        // startNewSession clears firstEventId, so only the first event of each session records its
        // id here.
        if (firstEventId == null || firstEventId.isEmpty()) {
            state.firstEventId = trackingEvent.eventId;
        }
        // eventIndex counts from 1 within a session: startNewSession resets it to 0, and the first
        // event then gets 1.
        state.eventIndex++;
        this.lastEventTime = System.currentTimeMillis();
        String searchTrtm = trackingEvent.searchTrtm;
        // A non-empty search value on the event replaces the session value. Events without one
        // inherit the session value when it is copied below, so it holds until the next session
        // clears it.
        if (searchTrtm != null && !searchTrtm.isEmpty()) {
            state.sessionSearchTrtm = trackingEvent.searchTrtm;
        }
        trackingEvent.sessionId = state.sessionId;
        trackingEvent.previousSessionId = state.previousSessionId;
        trackingEvent.sessionIndex = state.sessionIndex;
        trackingEvent.eventIndex = state.eventIndex;
        trackingEvent.searchTrtm = state.sessionSearchTrtm;
    }

    /**
     * Rotates the session under the instance lock. It clears the event cache, moves sessionId to
     * previousSessionId, assigns a random UUID and increments sessionIndex (3 becomes 4, for
     * example). It also resets the first event id, event index and search value. It saves nothing
     * itself, so every caller here follows it with saveSessionState.
     */
    public final void startNewSession() {
        synchronized (this) {
            synchronized (this) {
                Cache cache = eventCache;
                if (cache != null) {
                    cache.clear();
                }
            }
            SessionState state = this.sessionState;
            state.previousSessionId = state.sessionId;
            state.sessionId = UUID.randomUUID().toString();
            SessionState current = this.sessionState;
            current.firstEventId = null;
            current.sessionIndex++;
            current.eventIndex = 0;
            current.sessionSearchTrtm = null;
        }
    }

    /**
     * Requires an initialized singleton. It swaps in the active config, rebuilds primaryStore from
     * it, and replaces eventCache with a new empty cache of the new config's size.
     */
    public final void updateConfig(TrackerConfig config) {
        if (instance == null) {
            throw new IllegalStateException("Your need to init TrackingManager before use it!");
        }
        this.config = config;
        primaryStore = TrackingHelper.buildRequestContext(application, config);
        Cache cache = eventCache;
        if (cache != null) {
            cache.clear();
            eventCache = null;
        }
        int cacheSize = config.cacheSize;
        eventCache = new BoundedCache(cacheSize);
    }

    /**
     * Counterpart of updateConfig for the variant instance. It stores pendingConfig, rebuilds
     * secondaryStore and replaces eventCache with one sized by the new config.
     */
    public final void updatePendingConfig(TrackerConfig config) {
        if (instance == null) {
            throw new IllegalStateException("Your need to init TrackingManager before use it!");
        }
        pendingConfig = config;
        secondaryStore = TrackingHelper.buildRequestContext(application, config);
        Cache cache = eventCache;
        if (cache != null) {
            cache.clear();
            eventCache = null;
        }
        int cacheSize = config.cacheSize;
        eventCache = new BoundedCache(cacheSize);
    }

    /**
     * Writes each session field to preferences under its own key. The two int fields use separate
     * edits committed with apply(), which Android writes to disk asynchronously.
     */
    public final void saveSessionState() {
        PrefsHelper prefsHelper = PrefsHelper.getInstance(application);
        SessionState state = this.sessionState;
        prefsHelper.putString("sessionId", state.sessionId);
        prefsHelper.putString("previousSessionId", state.previousSessionId);
        int sessionIndex = state.sessionIndex;
        prefsHelper.getPreferences().edit().putInt("sessionIndex", sessionIndex).apply();
        prefsHelper.putString("firstEventId", state.firstEventId);
        int eventIndex = state.eventIndex;
        prefsHelper.getPreferences().edit().putInt("eventIndex", eventIndex).apply();
        prefsHelper.putString("sessionSearchTrtm", state.sessionSearchTrtm);
    }

    /**
     * Synchronized so that only one subscription exists at a time, and any previous subscriber is
     * cancelled before the new chain is built.
     */
    public final synchronized void startPipeline() {
        CallbackSubscriber current = this.subscription;
        if (current != null) {
            SubscriptionHelper.cancel(current);
            this.subscription = null;
        }
        // The chain runs over the tracking-count stream: three mapped steps, then an expanding
        // step, a FunctionGroup mapping and a fifth mapped step.
        FlowableFlatMapMaybe trackingCount = TrackingHelper.observeTrackingCount(application);
        PipelineFunction firstStep = new PipelineFunction(this, 0);
        FlowableMap firstMapped = new FlowableMap(trackingCount, firstStep);
        PipelineFunction secondStep = new PipelineFunction(this, 1);
        FlowableMap secondMapped = new FlowableMap(firstMapped, secondStep);
        PipelineFunction thirdStep = new PipelineFunction(this, 2);
        FlowableMap thirdMapped = new FlowableMap(secondMapped, thirdStep);
        PipelineFunction fourthStep = new PipelineFunction(this, 3);
        ObjectHelper.verifyPositive(Integer.MAX_VALUE, "maxConcurrency");
        FlowableFlatMapMaybe expanded = new FlowableFlatMapMaybe(thirdMapped, fourthStep, false, Integer.MAX_VALUE);
        FunctionGroup functionGroup = new FunctionGroup(28);
        FlowableMap fourthMapped = new FlowableMap(expanded, functionGroup);
        PipelineFunction fifthStep = new PipelineFunction(this, 4);
        FlowableMap fifthMapped = new FlowableMap(fourthMapped, fifthStep);
        PipelineFunction sixthStep = new PipelineFunction(this, 5);
        // The shared buffer size serves as both limit arguments of the merge with the sixth step,
        // so it must be positive.
        int bufferSize = Flowable.bufferSize();
        ObjectHelper.verifyPositive(bufferSize, "maxConcurrency");
        ObjectHelper.verifyPositive(bufferSize, "bufferSize");
        Flowable merged;
        if ((Object) fifthMapped instanceof ScalarCallable) {
            merged = FlowableEmpty.INSTANCE;
        } else {
            merged = new FlowableFlatMap(fifthMapped, sixthStep, false, bufferSize, bufferSize);
        }
        // Results are observed on the default work scheduler. Steps 6 and 7 are the subscriber's
        // two callbacks.
        Scheduler scheduler = Schedulers.computation();
        ObjectHelper.requireNonNull(scheduler, "scheduler is null");
        boolean nonScheduledRequests = !(merged instanceof FlowableCreate);
        Flowable observed = new FlowableSubscribeOn(merged, scheduler, nonScheduledRequests);
        PipelineFunction onNext = new PipelineFunction(this, 6);
        PipelineFunction onError = new PipelineFunction(this, 7);
        CallbackSubscriber subscriber = new CallbackSubscriber(onNext, onError);
        observed.subscribe(subscriber);
        // Stored only after subscribing, so the next call can cancel it.
        this.subscription = subscriber;
    }

    /**
     * Creates the singleton once under the lock. Later calls keep the existing instance and apply
     * only the new config through updateConfig, so the options of a repeat call are not used; only
     * an enabled config replaces the bare instance of a disabled one with a full one.
     */
    public static AndroidDataTracker init(Application application, TrackerConfig config, TrackerOptions options) {
        AndroidDataTracker androidDataTracker;
        synchronized (lock) {
            AndroidDataTracker current = AndroidDataTracker.instance;
            if (current == null || current.sessionState == null && !config.disabled) {
                if (config.disabled) {
                    AndroidDataTracker.instance = new AndroidDataTracker(application, config);
                } else {
                    AndroidDataTracker.instance = new AndroidDataTracker(application, config, options);
                }
            } else {
                current.updateConfig(config);
            }
            androidDataTracker = AndroidDataTracker.instance;
        }
        return androidDataTracker;
    }

    /**
     * Same startup as the first full constructor, but the config is kept as pendingConfig, with
     * secondaryStore built from it. The listeners are also paired differently: SyncListener goes
     * to the dispatch task, LifecycleListener drives the sync callable, and ConfigListener with a
     * CallableTask seeds the cleanup source.
     */
    public AndroidDataTracker(Application application, TrackerConfig config, TrackerOptions hooks, int variant) {
        this.application = application;
        if (!"com.example.portal".equals(application.getPackageName())) {
            "com.example.portalpartner".equals(application.getPackageName());
        }
        storage = TrackingHelper.INSTANCE;
        TrackingHelper.initTracker(application, config.realServer, config.okHttpLoggingEnabled);
        this.hooks = hooks;
        pendingConfig = config;
        running = Boolean.FALSE;
        pendingEvents = new ArrayList<>();
        failedEvents = new ArrayList<>();
        int cacheSize = config.cacheSize;
        eventCache = new BoundedCache(cacheSize);
        sessionState = TrackingHelper.loadSessionInfo(application);
        secondaryStore = TrackingHelper.buildRequestContext(application, config);
        boolean disabled = config.disabled;
        SyncListener syncListener = new SyncListener(this, 1);
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.submit(new Thread(new DispatchTask(storage, application, disabled, syncListener, executorService, 3)));
        LifecycleListener lifecycleListener = new LifecycleListener(this);
        ContextSource contextSource = new ContextSource(application);
        Consumers syncConsumer = new Consumers(contextSource, 1);
        Scheduler scheduler = Schedulers.computation();
        ObjectHelper.requireNonNull(scheduler, "scheduler is null");
        CallableTask syncCallable = new CallableTask(lifecycleListener, 22);
        try {
            ScheduledSource syncSource = new ScheduledSource(syncCallable, scheduler);
            try {
                SubscribeTask syncTask = new SubscribeTask(syncSource, syncConsumer);
                syncSource.subscribe(syncTask);
                Disposable handle = scheduler.scheduleDirect(syncTask);
                SequentialDisposable slot = syncTask.slot;
                DisposableHelper.replace(slot, handle);
            } catch (NullPointerException e) {
                throw e;
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                NullPointerException wrapped = new NullPointerException("subscribeActual failed");
                wrapped.initCause(e);
                throw wrapped;
            }
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            Exceptions.throwIfFatal(e);
            NullPointerException wrapped = new NullPointerException("subscribeActual failed");
            wrapped.initCause(e);
            throw wrapped;
        }
        // Opens and saves a fresh session, just as the first constructor does, before any cleanup
        // is scheduled.
        startNewSession();
        lastEventTime = System.currentTimeMillis();
        saveSessionState();
        // Events older than 30 days are removed.
        long cutoff = System.currentTimeMillis() - 2592000000L;
        ContextTask.getInstance();
        EventDao eventDao = TrackingManagerDatabase.getInstance(application).eventDao();
        EventQuery eventQuery = new EventQuery(eventDao, 0, cutoff);
        Consumers cleanupConsumer = new Consumers(eventQuery, 2);
        ObjectHelper.requireNonNull(scheduler, "scheduler is null");
        ConfigListener configListener = new ConfigListener(this);
        CallableTask contextCallable = new CallableTask(application, 7);
        EventSource cleanupSource = new DeferredSource(0, configListener, contextCallable);
        try {
            SubscribeTask cleanupTask = new SubscribeTask(cleanupSource, cleanupConsumer);
            cleanupSource.subscribe(cleanupTask);
            Disposable handle = scheduler.scheduleDirect(cleanupTask);
            SequentialDisposable slot = cleanupTask.slot;
            DisposableHelper.replace(slot, handle);
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            Exceptions.throwIfFatal(e);
            NullPointerException wrapped = new NullPointerException("subscribeActual failed");
            wrapped.initCause(e);
            throw wrapped;
        }
        // Same repeating refresh as the other full constructor: it runs at once and then every
        // 2000 ms.
        RefreshTask refreshTask = new RefreshTask(this, 2);
        new Timer().schedule(refreshTask, 0L, 2000L);
    }

    /**
     * Minimal instance for a disabled config. It sets only the two config fields and the cache,
     * leaving session state, event lists, stores and background work unset. addEvent returns at
     * once for it because config.disabled is true.
     */
    public AndroidDataTracker(Application application, TrackerConfig config) {
        this.application = application;
        this.config = config;
        pendingConfig = config;
        int cacheSize = config.cacheSize;
        eventCache = new BoundedCache(cacheSize);
    }
}
