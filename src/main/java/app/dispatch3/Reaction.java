/*
 * Routes callbacks from many unrelated interfaces through one class: each instance pairs an
 * integer kind with a target object, and every method casts target to the type it needs. An
 * instance therefore only works through the callbacks its constructor prepared it for, and any
 * other call fails with ClassCastException. Methods shared by several uses, such as construct,
 * onSuccess and onFailure(Throwable), switch on kind to pick a branch. Constructors either store a
 * supplied target or build one, such as a pattern cache, audio attributes or a barcode encoder.
 */
package app.dispatch3;

import app.auth.util.LookupResultType;
import app.auth.util.StringHelper;

import app.dispatch.CaptureBuilder;
import app.dispatch.NamedValue;
import app.dispatch.Requirement;
import app.dispatch.SessionConfig;

import app.sdk.SdkContext;

import app.encoder.BufferHandle;
import app.encoder.InputSurface;

import android.app.Application;
import android.hardware.camera2.CaptureRequest;
import android.media.AudioAttributes;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.RemoteException;
import android.util.SparseArray;

import app.platform.SdkVersions;

import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.DefaultClock;
import com.google.android.gms.internal.firebase_auth_api.zzair;
import com.google.android.gms.internal.firebase_auth_api.zzaix;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseNetworkException;
import com.google.firebase.auth.FirebaseAuth;

import app.capabilities.CapabilityFlags;

import app.auth.EnrollmentResult;
import app.auth.TotpEnrollment;
import app.auth.AuthRequest;
import app.auth.RefreshScheduler;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import app.ads.SendingStatus;
import app.ads.AdsTracker;

import app.camerasession.CaptureSessionState;
import app.camerasession.ChannelNames;

import app.media.ItemInfo;
import app.media.ClientConfig;
import app.media.MimeTypes;
import app.media.DefaultIds;
import app.media.Api29Helper;
import app.media.Api32Helper;

import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.UnsafeAllocator;

import app.chat.sync.ChannelCallbacks;

import app.errors.ErrorMessages;

import app.text.CharParser;

import app.tracking.EventTracker;

import io.reactivex.functions.Consumer;

import app.futures.ValueProvider;
import app.futures.AsyncHelper;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;

import app.segments.FrameSource;

import app.buffers.BufferSource;

import app.entries.Entry;
import app.entries.EntryView;
import app.entries.SelectionListener;

import app.selection.SelectionState;

import app.rendering.Renderer;
import app.rendering.SubtitleEvent;

import app.tracks.TrackInfo;

import app.patterncache.PatternCache;

import sorting.PatternStore;

import app.connection.ConnectionListener;

import app.requests.RequestListener;

import com.google.zxing.common.BitMatrix;

import app.barcode.BarcodeEncoder;

import app.captureparams.CaptureParameters;

import crash.shield.CrashShield;

import app.referrer.ReferrerClient;

import app.connectivity.ConnectivityHelper;


import app.ringbuffer.RingBuffer;

import com.google.gson.internal.reflect.ReflectionHelper;


import app.checks.ArgChecks;

import app.tokenrefresh.RefreshHolder;

import app.writers.MatrixWriter;

import app.referreroptions.ExtraOptions;

import app.activityresult.ResultNames;

public final class Reaction implements ValueProvider, ObjectConstructor, Consumer, com.dexterous.flutterlocalnotifications.PermissionRequestListener, Continuation, OnFailureListener, OnSuccessListener, ConnectionListener, FrameSource, MethodCallHandler, InstallReferrerStateListener, SelectionListener, RequestListener, LookupResultType, MatrixWriter {
    /**
     * Filled lazily by getSharedExecutor and then reused, so every caller gets the same executor
     * wrapper.
     */
    public static Reaction instance;
    /**
     * Chooses the branch in methods that switch on it; constructors fix it, and the constructor
     * taking a byte leaves target null for any kind it doesn't list.
     */
    public final int kind;
    /**
     * Holds the object the callbacks act on; its runtime type depends on kind and on which
     * constructor ran, and methods cast it without checks.
     */
    public Object target;

    public Reaction(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Creates the executor only on the first call and returns the same instance afterwards. Kind 7
     * falls to the byte constructor's default branch and leaves target null, so target holds the
     * ExecutorService only because it is set here.
     */
    public static Reaction getSharedExecutor() {
        if (instance == null) {
            final ExecutorService executor = Executors.newSingleThreadExecutor();
            final Reaction reaction = new Reaction(7, (byte) 0);
            reaction.target = executor;
            instance = reaction;
        }
        return instance;
    }

    public int getType() {
        return 1;
    }

    /**
     * Target must be an AdsTracker; only its reporter is touched, first with a status update and
     * then a log line.
     */
    public void onAdsParamsFetched() {
        final AdsTracker tracker = (AdsTracker) target;
        tracker.reporter.updateStatus(SendingStatus.GAID_FETCH_WAIT_LOCK);
        tracker.reporter.log("onAdsParamsFetchFinished");
    }

    /**
     * Reports a single buffered range from zero to duration; values is a list of ranges, so a
     * duration of 5000 sends [[0, 5000]].
     */
    public void sendBufferingUpdate(long duration) {
        HashMap<String, Object> event = new HashMap<String, Object>();
        event.put("event", "bufferingUpdate");
        List<? extends Number> range = Arrays.asList(0, duration);
        event.put("values", Collections.singletonList(range));
        ((OgMetaData) target).send(event);
    }

    /**
     * rotationCorrection is sent only when nonzero, so for a value of 0 the listener sees no
     * rotationCorrection key; width and height go through ErrorMessages.putSize under their own
     * keys.
     */
    public void sendInitialized(int width, int height, long duration, int rotationCorrection) {
        HashMap<String, Object> event = new HashMap<String, Object>();
        event.put("event", "initialized");
        ErrorMessages.putSize(width, event, "width", height, "height");
        event.put("duration", duration);
        if (rotationCorrection != 0) {
            event.put("rotationCorrection", rotationCorrection);
        }
        ((OgMetaData) target).send(event);
    }

    /**
     * Reports every property as unsupported.
     */
    public boolean isSupported(final String property) {
        return false;
    }

    /**
     * Wraps the camera key through CaptureParameters before storing it on the target builder,
     * marking the value as required.
     */
    public void setCaptureParameter(final CaptureRequest.Key<?> key, final Object value) {
        final NamedValue wrapped = CaptureParameters.toCaptureKey(key);
        ((CaptureBuilder) target).set(wrapped, Requirement.REQUIRED, value);
    }

    /**
     * Returns all-zero flags when the MIME type is null or not an image type, a first slot of 4
     * for types handled on this SDK, and a first slot of 1 for other image types.
     */
    public int getImageTypeSupport(final ItemInfo itemInfo) {
        final String mimeType = itemInfo.mimeType;
        if (mimeType == null || !MimeTypes.isImageType(mimeType)) {
            return CapabilityFlags.of(0, 0, 0, 0);
        }
        switch (itemInfo.mimeType) {
            case "image/bmp":
            case "image/png":
            case "image/jpeg":
            case "image/webp":
                return CapabilityFlags.of(4, 0, 0, 0);
            case "image/heif":
            case "image/heic":
                // HEIF and HEIC need SDK 26 and AVIF needs SDK 34; below those, break leaves the
                // switch and the method returns the 1 flags, so image/heic on SDK 25 yields
                // CapabilityFlags.of(1, 0, 0, 0).
                if (SdkVersions.sdkInt >= 26) {
                    return CapabilityFlags.of(4, 0, 0, 0);
                }
                break;
            case "image/avif":
                if (SdkVersions.sdkInt >= 34) {
                    return CapabilityFlags.of(4, 0, 0, 0);
                }
                break;
        }
        return CapabilityFlags.of(1, 0, 0, 0);
    }

    @Override
    public long getStartOffset(final long localPosition) {
        return 0L;
    }

    /**
     * Kind 3 passes the Class in target to UnsafeAllocators; every other kind treats target as a
     * no-argument Constructor and invokes it, wrapping each reflection failure in a
     * RuntimeException.
     */
    @Override
    public Object construct() {
        switch (kind) {
            case 3: {
                final Class<?> type = (Class<?>) target;
                try {
                    return UnsafeAllocator.INSTANCE.newInstance(type);
                } catch (Exception e) {
                    throw new RuntimeException("Unable to create instance of " + type
                            + ". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.",
                            e);
                }
            }
            default: {
                final Constructor<?> constructor = (Constructor<?>) target;
                try {
                    return constructor.newInstance();
                } catch (InstantiationException e) {
                    throw new RuntimeException("Failed to invoke constructor '" + ReflectionHelper.constructorToString(constructor) + "' with no args",
                            e);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException("Failed to invoke constructor '" + ReflectionHelper.constructorToString(constructor) + "' with no args",
                            e.getCause());
                } catch (IllegalAccessException e) {
                    throw new RuntimeException("Unexpected IllegalAccessException occurred (Gson 2.11.0). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.",
                            e);
                }
            }
        }
    }

    /**
     * Always throws: target must be the Application and o the Throwable, and both feed the
     * message, so this consumer turns a reported failure into an IllegalStateException.
     */
    @Override
    public void accept(Object o) {
        throw new IllegalStateException("deleteOutDateRecord failed in :" + ((Application) target).getPackageName()
                + "|cause :" + ((Throwable) o).getLocalizedMessage());
    }

    /**
     * Turns off the entry controller's behaviour before forwarding, but only for EntryView
     * instances; other Entry types are forwarded unchanged, and nothing is forwarded when the
     * selection state has no listener.
     */
    @Override
    public void onSelectionChanged(final Entry entryView, final boolean isSelected) {
        if (entryView instanceof EntryView) {
            ((EntryView) entryView).controller.getBehavior().setEnabled(false);
        }
        final SelectionListener callback = ((SelectionState) target).listener;
        if (callback != null) {
            callback.onSelectionChanged(entryView, isSelected);
        }
    }

    @Override
    public long getRemaining(final long localPosition, final long durationUs) {
        return 0L;
    }

    /**
     * Ignores position and returns max unchanged.
     */
    @Override
    public long resolve(long position, long max) {
        return max;
    }

    @Override
    public long getDelay(long localPosition, long durationUs) {
        return 0L;
    }

    @Override
    public void o(boolean enabled) {
        ((Result) target).success(enabled);
    }

    /**
     * Returns -Long.MAX_VALUE, one above Long.MIN_VALUE, regardless of the arguments.
     */
    @Override
    public long getMaxValue(long localPosition, long durationUs) {
        return -Long.MAX_VALUE;
    }

    /**
     * Only a FirebaseNetworkException triggers a rescheduled refresh; any other failure is dropped
     * without logging or retry.
     */
    @Override
    public void onFailure(Exception e) {
        if (e instanceof FirebaseNetworkException) {
            RefreshScheduler.logger.v("Failure to refresh token; scheduling refresh after failure");
            final RefreshScheduler scheduler = (RefreshScheduler) ((RefreshHolder) target).scheduler;
            final int backoff = (int) scheduler.backoffSeconds;
            // Doubles a delay of 30 to 480 seconds, keeps 960 and resets anything else to 30.
            scheduler.backoffSeconds = backoff != 30 && backoff != 60 && backoff != 120 && backoff != 240 && backoff != 480
                    ? backoff != 960 ? 30L : 960L
                    : 2L * scheduler.backoffSeconds;
            // Both the logged time and the posted delay use the updated backoff, so after a
            // 60-second failure the new 120-second backoff schedules the refresh 120000 ms from
            // now.
            final long currentTimeMillis = DefaultClock.getInstance().currentTimeMillis();
            scheduler.nextRefreshMillis = currentTimeMillis + scheduler.backoffSeconds * 1000L;
            RefreshScheduler.logger.v("Scheduling refresh for " + scheduler.nextRefreshMillis);
            scheduler.handler.postDelayed(scheduler.refreshRunnable, scheduler.backoffSeconds * 1000L);
        }
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
    }

    @Override
    public BufferSource getSource(long periodIndex) {
        return (BufferSource) target;
    }

    /**
     * Stops at once if CrashShield has already flagged this listener; otherwise any Throwable from
     * the body is recorded through CrashShield instead of propagating.
     */
    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        final ReferrerClient installReferrerClient = (ReferrerClient) target;
        if (CrashShield.INSTANCE.isCrashed(this)) {
            return;
        }
        try {
            switch (responseCode) {
                // Code 0 reads the referrer, stores it only when it starts with one of the two
                // prefixes, and then marks the referrer as updated; a RemoteException skips to the
                // teardown below.
                case 0:
                    try {
                        final ReferrerDetails response = installReferrerClient.getInstallReferrer();
                        final String referrerUrl = response.a.getString("install_referrer");
                        if (referrerUrl != null && (CharParser.startsWith(referrerUrl, "fb", false) || CharParser.startsWith(referrerUrl, "facebook", false))) {
                            SdkContext.get().getSharedPreferences("com.facebook.sdk.appEventPreferences", 0).edit()
                                .putString("install_referrer", referrerUrl).apply();
                        }
                        SdkContext.get().getSharedPreferences("com.facebook.sdk.appEventPreferences", 0).edit()
                            .putBoolean("is_referrer_updated", true).apply();
                        break;
                    } catch (RemoteException e1) {
                        break;
                    }
                // Code 2 only marks the referrer as updated; any other code writes nothing and
                // goes straight to teardown.
                case 2:
                    SdkContext.get().getSharedPreferences("com.facebook.sdk.appEventPreferences", 0).edit()
                        .putBoolean("is_referrer_updated", true).apply();
                    break;
            }
            // Sets state to 3, unbinds and clears the service connection if one exists, then drops
            // the listener so the client keeps no reference to this callback.
            try {
                installReferrerClient.state = 3;
                if (installReferrerClient.serviceConnection != null) {
                    android.support.v4.media.session.StorageHelpers.logReferrerVerbose("Unbinding from service.");
                    installReferrerClient.context.unbindService(installReferrerClient.serviceConnection);
                    installReferrerClient.serviceConnection = null;
                }
                installReferrerClient.listener = null;
            } catch (Exception e1) {
                // Failures while closing the connection are ignored.
            }
        } catch (Throwable e1) {
            CrashShield.INSTANCE.recordCrash(e1, this);
        }
    }

    public TrackInfo getTrackInfo() {
        return null;
    }

    /**
     * Kinds other than 1 and 11 ignore the result.
     */
    @Override
    public void onSuccess(Object o) {
        switch (kind) {
            case 1: {
                final BufferHandle inputBuffer = (BufferHandle) o;
                final InputSurface surface = (InputSurface) target;
                // getClass only forces a NullPointerException when the surface has no session,
                // before any buffer state changes.
                surface.session.getClass();
                final long timestamp = ChannelCallbacks.currentTimeMicros();
                // The buffer is checked for a finished state both before and after the timestamp
                // is set, so a buffer completed in between fails before being marked submitted.
                if (inputBuffer.done.get()) {
                    throw new IllegalStateException("The buffer is submitted or canceled.");
                }
                ArgChecks.check(timestamp >= 0L);
                inputBuffer.timestampNs = timestamp;
                if (inputBuffer.done.get()) {
                    throw new IllegalStateException("The buffer is submitted or canceled.");
                }
                inputBuffer.submitted = true;
                inputBuffer.submit();
                // Once submitted, the buffer's future is watched on the surface's executor through
                // a ConnectivityHelper built with this and 2.
                AsyncHelper.schedule(AsyncHelper.toFuture(inputBuffer.future), new ConnectivityHelper(this, 2), surface.executor);
                break;
            }
            // Completes the enrollment task with only the id token filled in; the other two
            // EnrollmentResult fields stay null.
            case 11: {
                final String idToken = (String) o;
                final TaskCompletionSource<EnrollmentResult> taskSource = (TaskCompletionSource<EnrollmentResult>) this.target;
                taskSource.setResult(new EnrollmentResult(null, null, idToken));
                break;
            }
        }
    }

    public void onSubtitleCues(SubtitleEvent subtitleEvent) {
    }

    public void onSubtitleCuesCleared(SubtitleEvent subtitleEvent) {
    }

    /**
     * Kind 1 reports the failure to the input surface with code 0; every other kind treats target
     * as a CaptureSessionState.
     */
    @Override
    public void onFailure(Throwable e) {
        switch (kind) {
            case 1:
                ((InputSurface) target).notifyError(0, "Unable to acquire InputBuffer.", e);
                break;
            default:
                // The session is closed under the state's lock in every case, but the state is
                // released only when its code is 3, 5 or 6 and the failure is not a
                // CancellationException, so a cancelled open closes the session without a release.
                synchronized (((CaptureSessionState) target).lock) {
                    ((CaptureSessionState) target).session.close();
                    final int stateCode = ChannelNames.getCode(((CaptureSessionState) target).state);
                    if ((stateCode == 3 || stateCode == 5 || stateCode == 6) && !(e instanceof CancellationException)) {
                        EventTracker.logWarning("CaptureSession", "Opening session with fail ".concat(ChannelNames.toName(((CaptureSessionState) target).state)), e);
                        ((CaptureSessionState) target).release();
                    }
                }
                break;
        }
    }

    /**
     * Builds the pattern cache used by getCachedPattern; the cache is sized initialCapacity * 4 /
     * 3 + 1, so a capacity of 100 gives 134 with integer division.
     */
    public Reaction(final int initialCapacity) {
        kind = 12;
        final PatternStore store = new PatternStore(5, false);
        store.capacity = initialCapacity;
        store.cache = new PatternCache(store, initialCapacity * 4 / 3 + 1);
        target = store;
    }

    /**
     * Looks up and stores under the store's lock but compiles outside it, so lookups don't wait on
     * compilation. Two threads that miss on the same string may both compile it, and the later put
     * replaces the earlier pattern with one compiled from the same string. A
     * PatternSyntaxException from compile leaves nothing cached.
     */
    public Pattern getCachedPattern(String pattern) {
        final PatternStore cache = (PatternStore) target;
        Object cachedPattern;
        synchronized (cache) {
            cachedPattern = ((PatternCache) cache.cache).get(pattern);
        }
        final Pattern found = (Pattern) cachedPattern;
        if (found == null) {
            Pattern compiledPattern = Pattern.compile(pattern);
            final PatternStore cache1 = (PatternStore) target;
            synchronized (cache1) {
                ((PatternCache) cache1.cache).put(pattern, compiledPattern);
            }
            return compiledPattern;
        }
        return found;
    }

    /**
     * authRequest is only null-checked, not kept; a null throws NullPointerException after kind
     * and target are already set.
     */
    public Reaction(AuthRequest authRequest, TaskCompletionSource<EnrollmentResult> options) {
        kind = 11;
        target = options;
        Objects.requireNonNull(authRequest);
    }

    /**
     * The current entry is never selectable; for any other entry the listener decides, and with no
     * listener the answer is false. The entry must be an EntryView with a non-null owner, or the
     * checks below throw.
     */
    @Override
    public boolean isSelectable(Entry entryView) {
        final SelectionState selectionController = (SelectionState) target;
        if (entryView == selectionController.current) {
            return false;
        }
        ((EntryView) entryView).owner.getClass();
        selectionController.getClass();
        final SelectionListener callback = selectionController.listener;
        if (callback != null) {
            return callback.isSelectable(entryView);
        }
        return false;
    }

    /**
     * A failed task becomes a failed task with the same exception. A successful one must hold a
     * zzaix, or an IllegalArgumentException is thrown, and its fields become a TotpEnrollment tied
     * to the FirebaseAuth in target.
     */
    @Override
    public Object then(Task dynamicLinkForCallingApp) {
        if (!dynamicLinkForCallingApp.isSuccessful()) {
            return Tasks.forException(Preconditions.checkNotNull(dynamicLinkForCallingApp.getException()));
        }
        final zzair taskResult = (zzair) dynamicLinkForCallingApp.getResult();
        if (!((taskResult instanceof zzaix))) {
            throw new IllegalArgumentException(StringHelper.concat("Response should be an instance of StartTotpMfaEnrollmentResponse but was ", taskResult.getClass().getName(), "."));
        }
        final zzaix totpMfaEnrollmentResponse = (zzaix) taskResult;
        // checkNotEmpty makes the enrollment fail with IllegalArgumentException when zzf, zze or
        // zza returns null or an empty string; the other three values are passed through
        // unchecked.
        return Tasks.forResult(new TotpEnrollment(Preconditions.checkNotEmpty(totpMfaEnrollmentResponse.zzf()), Preconditions.checkNotEmpty(totpMfaEnrollmentResponse.zze()), totpMfaEnrollmentResponse.zzc(), totpMfaEnrollmentResponse.zzb(), totpMfaEnrollmentResponse.zzd(), Preconditions.checkNotEmpty(totpMfaEnrollmentResponse.zza()), (FirebaseAuth) target));
    }

    public Renderer getRenderer() {
        return (Renderer) target;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    /**
     * Accepts only format 15 and prepends a zero before delegating with format 8, so a 12-digit
     * "036000291452" is encoded as the 13 characters "0036000291452".
     */
    @Override
    public BitMatrix encode(final String contents, final int format, final EnumMap hints) {
        if (format != 15) {
            throw new IllegalArgumentException("Can only encode UPC-A, but got ".concat(ResultNames.nameOf(format)));
        }
        final BarcodeEncoder encoder = (BarcodeEncoder) target;
        return encoder.encode("0" + contents, 8, hints);
    }

    /**
     * Answers a method call with the permissionRequestInProgress error and no details; target must
     * be the MethodResult.
     */
    @Override
    public void k() {
        ((Result) target).error("permissionRequestInProgress", "Another permission request is already in progress", null);
    }

    @Override
    public long getFlags() {
        return 0L;
    }

    @Override
    public long getStep(long localPosition, long durationUs) {
        return 1L;
    }

    public UUID getUuid() {
        return DefaultIds.defaultUuid;
    }

    // The byte parameter only tells this constructor apart from Reaction(int).
    public Reaction(final int kind, final byte marker) {
        this.kind = kind;
        // Kinds 21, 23, 26 and 28 build their own target; any other kind leaves target null for
        // the caller to fill in, as getSharedExecutor does.
        switch (kind) {
            case 21:
                target = new SparseArray<>();
                return;
            case 23:
                target = new RingBuffer(4);
                return;
            case 26:
                target = CaptureBuilder.create();
                return;
            case 28:
                target = new BarcodeEncoder(0);
                return;
            default:
                return;
        }
    }

    @Override
    public long getValue(final long position) {
        return 1L;
    }

    /**
     * Only the "check" method is answered, with the active network's capabilities as a list; any
     * other method name reports an error with no details. methodResult must be a ResponseReporter.
     */
    @Override
    public void onMethodCall(MethodCall methodCall, Result methodResult) {
        if ("check".equals(methodCall.method)) {
            final ConnectivityManager connectivityManager = (ConnectivityManager) ((ConnectivityHelper) target).connectivityManager;
            // Reads the capabilities of whichever network is active when the call arrives, not of
            // a network chosen earlier.
            final NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
            final ArrayList<?> capabilities = ConnectivityHelper.capabilitiesToList(networkCapabilities);
            methodResult.success(capabilities);
        } else {
            methodResult.notImplemented();
        }
    }

    @Override
    public SessionConfig createSession() {
        throw null;
    }

    /**
     * The ExtraOptions argument is not stored; only the client becomes target, for the
     * install-referrer callbacks.
     */
    public Reaction(final ReferrerClient referrerClient, final ExtraOptions options) {
        kind = 18;
        target = referrerClient;
    }

    /**
     * Copies content type, flags and usage from the config into AudioAttributes, which becomes
     * target.
     */
    public Reaction(final ClientConfig options) {
        kind = 2;
        final AudioAttributes.Builder builder = new AudioAttributes.Builder().setContentType(options.contentType).setFlags(options.flags).setUsage(options.usage);
        // The helpers run in SDK order, so on SDK 32 or later both apply to the same builder
        // before build is called.
        if (SdkVersions.sdkInt >= 29) {
            Api29Helper.wrapAudioAttributesV21(builder, 1);
        }
        if (SdkVersions.sdkInt >= 32) {
            Api32Helper.wrapAudioAttributesV21(builder, 0);
        }
        target = builder.build();
    }
}
