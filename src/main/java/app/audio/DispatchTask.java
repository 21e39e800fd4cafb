/*
 * Bundles a kind code and two untyped arguments into one Runnable, so many unrelated small jobs
 * share a single class. The constructors store the values unchanged. run switches on kind, casts
 * first and second to the types that branch expects, and performs one short action. These actions
 * range from completing futures and notifying listener sets to parsing a received RTSP message and
 * writing a reply. A mismatch between kind and the argument types shows up only when run executes,
 * as a ClassCastException.
 */
package app.audio;

import C.G0_2;
import C.I0_2;
import C.Q0_2;

import com.google.android.datatransport.Priority;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.TransportRuntime;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ListMultimap;
import U5.z0_2;

import app.audio.G_2;
import app.audio.I_2;
import app.audio.k_2;

import m.r0_2;

import app.net.C_2;

import t.m0_2;

import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.hardware.camera2.TotalCaptureResult;
import android.net.Uri;
import android.os.Handler;
import android.os.StrictMode;
import android.util.SparseArray;
import android.view.Surface;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Runs one of several small tasks, chosen by {@link #kind}, on its two arguments. */
public final class DispatchTask implements Runnable {
    /**
     * Selects the branch in run. Values 0 to 28 each have their own case, and every other value,
     * negatives included, takes the default branch, which expects a u6.c_2 and a CountDownLatch.
     */
    public final int kind;
    /**
     * Cast in run to whatever the chosen kind expects. Only kinds 10 and 11 check it for null;
     * elsewhere a null here throws when it is used.
     */
    public final Object first;
    /**
     * Cast in run to the chosen kind's second type. Its meaning changes per kind: for example a
     * Uri for kind 14, a File for kinds 17 and 18, or a CountDownLatch for the default kind.
     */
    public final Object second;

    /**
     * Stores the arguments without checking them; their types are checked only by the casts in
     * run.
     */
    public DispatchTask(int i, Object obj, Object obj2) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                C1.A_2 channelHolder = (C1.A_2) this.first;
                g1.f_2 lockHandle = (g1.f_2) this.second;
                // The empty synchronized block returns only once no other thread holds
                // lockHandle's monitor. So this branch waits for any critical section on it to
                // finish before touching the window state.
                synchronized (lockHandle) {
                }
                g1.C_2 sessionState = channelHolder.b;
                h1.d_2 windowState = sessionState.a.J;
                windowState.L(windowState.I((w1.F_2) windowState.d.e), 1013, new h1.c_2(0));
                return;
            case 1:
                W1.c_2 hostBridge = (W1.c_2) this.first;
                G_2 frameEvent = (G_2) this.second;
                C1.A_2 channelHolder2 = ((I_2) hostBridge.b).W0;
                Handler handler = channelHolder2.a;
                // With no handler the event is dropped silently. Otherwise k_2 is posted, so it
                // runs on the handler's thread rather than the caller's.
                if (handler != null) {
                    handler.post(new k_2(channelHolder2, frameEvent, 2));
                    return;
                }
                return;
            case 2:
                i5.j_2 messageSyncManager = (i5.j_2) this.first;
                ExecutorService executorService = (ExecutorService) this.second;
                // Publishes the running thread in the static reference i5.j_2.e before checking
                // whether the consumer is enabled.
                i5.j_2.e.set(Thread.currentThread());
                if (!g4.f_2.L(executorService)) {
                    StringBuilder sb = new StringBuilder("consumer enabled: ");
                    sb.append(g4.f_2.L(executorService));
                    app.logging.GimLogger.debugException(null, "MESSAGE_SYNC", sb.toString());
                    Thread currentThread = Thread.currentThread();
                    AtomicReference atomicReference = i5.j_2.e;
                    // Clears e only while it still points at this thread. If another thread has
                    // already replaced it, the compareAndSet fails, the get no longer matches, and
                    // the loop exits without overwriting the newer value.
                    while (!atomicReference.compareAndSet(currentThread, null) && atomicReference.get() == currentThread) {
                    }
                    // Under the manager's lock, calls c with the value held in b only when flag h
                    // is set and d is not enabled; both values are logged first.
                    synchronized (messageSyncManager) {
                        AtomicBoolean activeFlag = i5.j_2.h;
                        StringBuilder sb2 = new StringBuilder("active: ");
                        sb2.append(activeFlag.get());
                        sb2.append(", enabled: ");
                        sb2.append(g4.f_2.L(i5.j_2.d));
                        app.logging.GimLogger.debugException(null, "MESSAGE_SYNC", sb2.toString());
                        if (activeFlag.get() && !g4.f_2.L(i5.j_2.d)) {
                            messageSyncManager.c(i5.j_2.b.get());
                        }
                    }
                    return;
                }
                i5.i_2 syncItem = null;
                try {
                    syncItem = (i5.i_2) i5.j_2.c.take();
                    throw null;
                } catch (Exception unused) {
                }
                StringBuilder sb3 = new StringBuilder("consumer interrupted. messageSync: ");
                sb3.append(syncItem);
                app.logging.GimLogger.debugException(null, "MESSAGE_SYNC", sb3.toString());
                ((Object) null).getClass();
                throw null;
            case 3:
                i6.a_2 threadConfig = (i6.a_2) this.first;
                Runnable runnable = (Runnable) this.second;
                // Priority and the optional StrictMode policy are applied to the current thread
                // before runnable starts, so they govern its whole run. A null policy leaves the
                // thread's existing policy in place.
                android.os.Process.setThreadPriority(threadConfig.c);
                StrictMode.ThreadPolicy threadPolicy = threadConfig.d;
                if (threadPolicy != null) {
                    StrictMode.setThreadPolicy(threadPolicy);
                }
                // Runs on the current thread, not a new one. The priority and policy are not
                // restored afterwards, so they stay on this thread.
                runnable.run();
                return;
            case 4:
                Callable callable = (Callable) this.first;
                f0.h_2 resultFuture = (i6.g_2) ((W8.o_2) this.second).b;
                try {
                    // Completes the future with the callable's value through j. Any Exception,
                    // checked or not, instead goes to k, so the future always ends one way or the
                    // other.
                    resultFuture.j(callable.call());
                    return;
                } catch (Exception e) {
                    resultFuture.k(e);
                    return;
                }
            case 5:
                i8.f_2 trackNode = (i8.f_2) this.first;
                i8.e_2 trackLink = (i8.e_2) this.second;
                trackNode.getClass();
                // Runs the link's b before storing the link in node f and only then runs node e,
                // so e already sees the new link.
                trackLink.b.run();
                trackNode.f = trackLink;
                trackNode.e.run();
                return;
            case 6:
                G8.e_2 trackRegistry = (G8.e_2) this.first;
                i8.f_2 trackNode2 = (i8.f_2) this.second;
                synchronized (trackRegistry) {
                    // Takes a copy of e before the node is added. The loop below then revisits
                    // only the earlier members, and changes to e during that loop do not affect
                    // the iteration.
                    HashSet hashSet = new HashSet((HashSet) trackRegistry.e);
                    ((HashSet) trackRegistry.f).remove(trackNode2);
                    ((HashSet) trackRegistry.e).add(trackNode2);
                    i8.e_2 trackLink2 = trackNode2.f;
                    z0_2 branchConfigLoader = trackLink2 != null ? trackLink2.a : null;
                    // Removes the node's key from map x unless its link has a loader whose d_2
                    // reports j() true. A node with no link, or whose link yields a null key,
                    // leaves x untouched.
                    if ((branchConfigLoader == null || !((i8.d_2) branchConfigLoader.b).j()) && (trackNode2.f != null ? trackNode2.f.a() : null) != null) {
                        ((HashMap) trackRegistry.x).remove(trackNode2.f != null ? trackNode2.f.a() : null);
                    }
                    // The moved node is processed first, then every node that was in e beforehand.
                    trackRegistry.i(trackNode2);
                    Iterator it = hashSet.iterator();
                    while (it.hasNext()) {
                        trackRegistry.i((i8.f_2) it.next());
                    }
                }
                return;
            case 7:
                app.prefs.ChannelHandlerRegistry prefHelper = (app.prefs.ChannelHandlerRegistry) this.first;
                com.google.gson.JsonObject jsonObject = (com.google.gson.JsonObject) this.second;
                java.util.Map jsonObjectMap = jsonObject.asMap();
                if (jsonObjectMap.containsKey("created")) {
                    Iterator it2 = prefHelper.listeners().iterator();
                    while (it2.hasNext()) {
                        ((app.chat.MessageHandler) it2.next()).getClass();
                    }
                }
                if (jsonObjectMap.containsKey("updated")) {
                    Iterator it3 = prefHelper.listeners().iterator();
                    while (it3.hasNext()) {
                        ((app.chat.MessageHandler) it3.next()).getClass();
                    }
                }
                if (jsonObjectMap.containsKey("deleted")) {
                    Iterator it4 = prefHelper.listeners().iterator();
                    while (it4.hasNext()) {
                        ((app.chat.MessageHandler) it4.next()).getClass();
                    }
                }
                return;
            case 8:
                app.prefs.ChannelHandlerRegistry prefHelper2 = (app.prefs.ChannelHandlerRegistry) this.first;
                app.chat.sync.GroupChannel groupChannel = (app.chat.sync.GroupChannel) this.second;
                // Hands the same groupChannel to every handler of the registry, in that iterable's
                // order.
                Iterator it5 = prefHelper2.listeners().iterator();
                while (it5.hasNext()) {
                    ((app.chat.MessageHandler) it5.next()).onChannelChanged(groupChannel);
                }
                return;
            case 9:
                ((app.session.ConnectHandler) this.first).onConnectComplete((app.user.ChatUser) this.second, null);
                return;
            case 10:
                app.command.AckHandler commandHandler = (app.command.AckHandler) this.first;
                app.exception.ApiException apiException = (app.exception.ApiException) this.second;
                // A null handler means nothing happens. Otherwise onAcked gets no request, the false
                // flag and the exception.
                if (commandHandler != null) {
                    commandHandler.onAcked(null, false, apiException);
                }
                return;
            case 11:
                app.command.AckHandler commandHandler2 = (app.command.AckHandler) this.first;
                app.command.CommandRequest commandRequest = (app.command.CommandRequest) this.second;
                // Same call shape as kind 10, but with the request and no exception.
                if (commandHandler2 != null) {
                    commandHandler2.onAcked(commandRequest, false, null);
                }
                return;
            case 12:
                k8.a_2 arrayHandler = (k8.a_2) this.first;
                arrayHandler.b.a((ArrayList) this.second);
                return;
            case 13:
                m1.r_2 sourceLoader = (m1.r_2) this.first;
                m1.k_2 itemSource = (m1.k_2) this.second;
                W1.c_2 hostBridge2 = sourceLoader.c;
                // The loader's map d must hold an entry for this uri. A missing entry gives null,
                // and calling c on it throws NullPointerException.
                Uri uri = itemSource.D;
                ((n1.b_2) ((m1.l_2) hostBridge2.b).b.d.get(uri)).c(true);
                return;
            case 14:
                n1.b_2 cacheEntry = (n1.b_2) this.first;
                Uri uri2 = (Uri) this.second;
                // Clears z before d runs, so d sees the entry with z false.
                cacheEntry.z = false;
                cacheEntry.d(uri2);
                return;
            case 15:
                ((n6.k_2) this.first).c((String) this.second, Boolean.FALSE);
                return;
            case 16:
                n6.r_2 propertyHolder = (n6.r_2) this.first;
                String str = (String) this.second;
                r0_2 referenceHolder = propertyHolder.h.d;
                // The stored value is str passed through p6.e_2.a with a limit of 1024, not str
                // itself.
                String truncated = p6.e_2.a(1024, str);
                synchronized ((AtomicMarkableReference) referenceHolder.x) {
                    String str2 = (String) ((AtomicMarkableReference) referenceHolder.x).getReference();
                    // Null-safe comparison: two nulls count as equal. An unchanged value returns
                    // early, so nothing is scheduled.
                    if (truncated == null ? str2 == null : truncated.equals(str2)) {
                        return;
                    }
                    ((AtomicMarkableReference) referenceHolder.x).set(truncated, true);
                }
                // The follow-up runnable is submitted to the scheduler outside the lock, and only
                // when the value changed.
                p1.e_2 actionRunnable = new p1.e_2(referenceHolder, 1);
                o6.d_2 taskScheduler = (o6.d_2) referenceHolder.b;
                taskScheduler.b.a(actionRunnable);
                return;
            case 17:
                n8.b_2 screenshotSaver = (n8.b_2) this.first;
                File screenshotFile = (File) this.second;
                // Registers the file's path under the key "screenshot" with a null third argument;
                // kind 18 does the same through n8.c_2.
                screenshotSaver.b.a.a("screenshot", screenshotFile.getPath(), null);
                return;
            case 18:
                n8.c_2 screenshotCapture = (n8.c_2) this.first;
                File screenshotFile2 = (File) this.second;
                screenshotCapture.b.a.a("screenshot", screenshotFile2.getPath(), null);
                return;
            case 19:
                ((io.flutter.plugin.common.MethodChannel.Result) this.first).success((LinkedHashMap) this.second);
                return;
            case 20:
                ((p0.b_2) this.first).e((Typeface) this.second);
                return;
            case 21:
                // Handles one received RTSP message: either a response to a pending request,
                // or a request from the server, which is answered with 405.
                m.o_2 rtspClientHandle = (m.o_2) this.first;
                List messageLines = (List) this.second;
                s1.m_2 rtspClient = (s1.m_2) rtspClientHandle.c;
                rtspClient.getClass();
                K4.g_2 rtspTransaction = rtspClient.x;
                SparseArray sparseArray = rtspClient.f;
                Pattern statusPattern = app.net.A_2.b;
                // A first line matching the status pattern is a response; anything else is treated
                // as a request from the server, handled after this block.
                if (statusPattern.matcher((CharSequence) messageLines.get(0)).matches()) {
                    Matcher matcher = statusPattern.matcher((CharSequence) messageLines.get(0));
                    c1.a_2.e(matcher.matches());
                    String group = matcher.group(1);
                    group.getClass();
                    int parseInt = Integer.parseInt(group);
                    // The first empty line separates headers from body. It must come after the
                    // status line, so index 0 or a missing blank line fails the check.
                    int indexOf = messageLines.indexOf("");
                    c1.a_2.e(indexOf > 0);
                    List headerLines = messageLines.subList(1, indexOf);
                    s1.n_2 headersBuilder = new s1.n_2(0);
                    headersBuilder.h(headerLines);
                    s1.o_2 headers = new s1.o_2(headersBuilder);
                    // Every line after the blank one is joined into the body; a message ending at
                    // the blank line gives an empty list to join.
                    String body = com.google.common.base.Joiner.on(app.net.A_2.h).join(messageLines.subList(indexOf + 1, messageLines.size()));
                    String cseqValue = headers.b("CSeq");
                    cseqValue.getClass();
                    int cseq = Integer.parseInt(cseqValue);
                    W1.c_2 sessionListener = rtspClient.a;
                    // Pending requests are keyed by CSeq. A response whose CSeq matches none is
                    // ignored. A matching request is removed, so a duplicate response for the same
                    // CSeq is ignored too.
                    app.net.B_2 pendingRequest = (app.net.B_2) sparseArray.get(cseq);
                    if (pendingRequest != null) {
                        sparseArray.remove(cseq);
                        int requestMethod = pendingRequest.b;
                        ImmutableMap noHeaders = ImmutableMap.of();
                        try {
                            if (parseInt != 200) {
                                if (parseInt == 401) {
                                    // Authentication is retried only once: it needs A to be set
                                    // and H still false. A later 401, or one with no A, is
                                    // reported as a failure.
                                    if (rtspClient.A != null && !rtspClient.H) {
                                        Iterator it6 = headers.a.get(s1.o_2.a("WWW-Authenticate")).iterator();
                                        if (!it6.hasNext()) {
                                            throw Z0.F_2.b(null, "Missing WWW-Authenticate header in a 401 response.");
                                        }
                                        rtspClient.E = app.net.A_2.e((String) it6.next());
                                        // Keeps parsing further WWW-Authenticate values until one
                                        // has a equal to 2 or none remain. E ends up as the first
                                        // such value, or else the last one parsed.
                                        while (rtspClient.E.a != 2 && it6.hasNext()) {
                                            rtspClient.E = app.net.A_2.e((String) it6.next());
                                        }
                                        // Calls o on the transaction, then sets H so that a second
                                        // 401 is not retried.
                                        rtspTransaction.o();
                                        rtspClient.H = true;
                                    } else {
                                        s1.m_2.a(rtspClient, new A3.u_2(app.net.A_2.h(requestMethod) + " " + parseInt, 9));
                                    }
                                } else if (parseInt != 461) {
                                    if (parseInt != 301 && parseInt != 302) {
                                        s1.m_2.a(rtspClient, new A3.u_2(app.net.A_2.h(requestMethod) + " " + parseInt, 9));
                                    } else {
                                        // A redirect resets F to 0 unless F is -1, which is left
                                        // as is.
                                        if (rtspClient.F != -1) {
                                            rtspClient.F = 0;
                                        }
                                        String location = headers.b("Location");
                                        if (location == null) {
                                            sessionListener.C("Redirection without new location.", null);
                                        } else {
                                            Uri parse = Uri.parse(location);
                                            rtspClient.y = app.net.A_2.f(parse);
                                            rtspClient.A = app.net.A_2.d(parse);
                                            // The new Location replaces both y and A before a
                                            // method-2 request is sent to the new y with the
                                            // current session B.
                                            rtspTransaction.p(rtspTransaction.k(2, rtspClient.B, noHeaders, rtspClient.y));
                                        }
                                    }
                                } else {
                                    String str4 = app.net.A_2.h(requestMethod) + " " + parseInt;
                                    String transport = pendingRequest.c.b("Transport");
                                    transport.getClass();
                                    // Status 461 is reported as s1.u_2 only when the pending
                                    // request was method 10 and its Transport header lacks "TCP";
                                    // every other 461 becomes A3.u_2.
                                    s1.m_2.a(rtspClient, (requestMethod == 10 && !transport.contains("TCP")) ? new s1.u_2(str4, 9) : new A3.u_2(str4, 9));
                                }
                            } else {
                                // On 200 the action depends on the method of the request being
                                // answered. Methods listed with a bare break need no further step,
                                // and an unknown method throws IllegalStateException.
                                switch (requestMethod) {
                                    case 1:
                                    case 3:
                                    case 7:
                                    case 8:
                                    case 9:
                                    case 11:
                                    case 12:
                                        break;
                                    case 2:
                                        rtspClientHandle.H(new m.o_2(20, headers, app.net.G_2.a(body)));
                                        break;
                                    case 4:
                                        ImmutableList publicMethods = ImmutableList.copyOf(app.net.A_2.b(headers.b("Public")));
                                        // Once D exists, the Public list is not examined and
                                        // nothing further is sent.
                                        if (rtspClient.D != null) {
                                            break;
                                        }
                                        // An empty Public list is treated as allowing everything.
                                        // Only a non-empty list lacking method 2 stops the flow
                                        // with the error shown.
                                        if (!publicMethods.isEmpty() && !publicMethods.contains(2)) {
                                            sessionListener.C("DESCRIBE not supported.", null);
                                            break;
                                        }
                                        rtspTransaction.p(rtspTransaction.k(2, rtspClient.B, noHeaders, rtspClient.y));
                                        break;
                                    case 5:
                                        rtspClientHandle.I();
                                        break;
                                    case 6:
                                        String range = headers.b("Range");
                                        // A missing Range header falls back to C_2.c.
                                        C_2 timing = range == null ? C_2.c : C_2.a(range);
                                        ImmutableList trackTimings;
                                        try {
                                            String rtpInfo = headers.b("RTP-Info");
                                            if (rtpInfo == null) {
                                                trackTimings = ImmutableList.of();
                                            } else {
                                                trackTimings = app.net.D_2.a(rtspClient.y, rtpInfo);
                                            }
                                        } catch (Z0.F_2 rtpInfoError) {
                                            // An unparsable RTP-Info header is treated like a
                                            // missing one, giving the empty list rather than
                                            // failing the response.
                                            trackTimings = ImmutableList.of();
                                        }
                                        ImmutableList trackTimingList = ImmutableList.copyOf(trackTimings);
                                        int clientState = rtspClient.F;
                                        // F must already be 1, set by the method-10 response, or
                                        // 2, set by an earlier method-6 response; after this it is
                                        // 2.
                                        c1.a_2.i(clientState == 1 || clientState == 2);
                                        rtspClient.F = 2;
                                        if (rtspClient.D == null) {
                                            // The keep-alive task is created only once, while D is
                                            // null. Its delay is half of C in milliseconds,
                                            // because postDelayed takes milliseconds; for example,
                                            // C = 60000 fires after 30000.
                                            long keepAliveInterval = rtspClient.C / 2L;
                                            s1.l_2 keepAliveTask = new s1.l_2(rtspClient, keepAliveInterval);
                                            rtspClient.D = keepAliveTask;
                                            // Flag c guards against posting the same task twice.
                                            if (!keepAliveTask.c) {
                                                keepAliveTask.c = true;
                                                keepAliveTask.a.postDelayed(keepAliveTask, keepAliveInterval);
                                            }
                                        }
                                        rtspClient.J = -9223372036854775807L;
                                        rtspClient.b.z(c1.v_2.N(timing.a), trackTimingList);
                                        break;
                                    case 10:
                                        String session = headers.b("Session");
                                        String transportHeader = headers.b("Transport");
                                        // Both headers are required. A missing one throws Z0.F_2,
                                        // which the catch below reports through s1.m_2.a.
                                        if (session == null || transportHeader == null) {
                                            throw Z0.F_2.b(null, "Missing mandatory session or transport header");
                                        }
                                        m5.j_2 sessionHeader = app.net.A_2.c(session);
                                        // Requires F not to be -1. F becomes 1, B takes the
                                        // session header's a and C its b before d is called, so d
                                        // sees the new session values.
                                        c1.a_2.i(rtspClient.F != -1);
                                        rtspClient.F = 1;
                                        rtspClient.B = sessionHeader.a;
                                        rtspClient.C = sessionHeader.b;
                                        rtspClient.d();
                                        break;
                                    default:
                                        throw new IllegalStateException();
                                }
                            }
                            return;
                        } catch (Z0.F_2 | IllegalArgumentException e2) {
                            // Parse failures from the response, including NumberFormatException
                            // from Integer.parseInt inside the try, are wrapped in A3.u_2 and
                            // reported instead of escaping run.
                            s1.m_2.a(rtspClient, new A3.u_2(e2));
                            return;
                        }
                    }
                    return;
                }
                // A request line must match pattern a; group 1 goes to A_2.a and group 2 is parsed
                // as a Uri.
                Matcher matcher2 = app.net.A_2.a.matcher((CharSequence) messageLines.get(0));
                c1.a_2.e(matcher2.matches());
                String group2 = matcher2.group(1);
                group2.getClass();
                app.net.A_2.a(group2);
                String group3 = matcher2.group(2);
                group3.getClass();
                Uri.parse(group3);
                int indexOf2 = messageLines.indexOf("");
                c1.a_2.e(indexOf2 > 0);
                List requestHeaderLines = messageLines.subList(1, indexOf2);
                s1.n_2 requestHeadersBuilder = new s1.n_2(0);
                requestHeadersBuilder.h(requestHeaderLines);
                s1.o_2 requestHeaders = new s1.o_2(requestHeadersBuilder);
                com.google.common.base.Joiner.on(app.net.A_2.h).join(messageLines.subList(indexOf2 + 1, messageLines.size()));
                String requestCseqValue = requestHeaders.b("CSeq");
                requestCseqValue.getClass();
                // The server's CSeq is echoed in the reply, which is built with replyClient's c
                // and B.
                int requestCseq = Integer.parseInt(requestCseqValue);
                s1.m_2 replyClient = (s1.m_2) rtspTransaction.d;
                s1.n_2 replyHeadersBuilder = new s1.n_2(requestCseq, replyClient.c, replyClient.B);
                // Every request from the server is answered with status 405 and an empty body.
                K4.g_2 reply = new K4.g_2(405, new s1.o_2(replyHeadersBuilder), "");
                s1.o_2 replyHeaders = (s1.o_2) reply.c;
                int replyStatus = reply.b;
                // A reply without a CSeq header fails this check before anything is written.
                c1.a_2.e(replyHeaders.b("CSeq") != null);
                ImmutableList.Builder replyLines = ImmutableList.builderWithExpectedSize(4);
                String reasonPhrase;
                // Maps the status to its reason phrase. Any code outside this table throws
                // IllegalArgumentException; here the status is always 405, which is in the table.
                switch (replyStatus) {
                    case 200:
                        reasonPhrase = "OK";
                        break;
                    case 301:
                        reasonPhrase = "Move Permanently";
                        break;
                    case 302:
                        reasonPhrase = "Move Temporarily";
                        break;
                    case 400:
                        reasonPhrase = "Bad Request";
                        break;
                    case 401:
                        reasonPhrase = "Unauthorized";
                        break;
                    case 404:
                        reasonPhrase = "Not Found";
                        break;
                    case 405:
                        reasonPhrase = "Method Not Allowed";
                        break;
                    case 454:
                        reasonPhrase = "Session Not Found";
                        break;
                    case 455:
                        reasonPhrase = "Method Not Valid In This State";
                        break;
                    case 456:
                        reasonPhrase = "Header Field Not Valid";
                        break;
                    case 457:
                        reasonPhrase = "Invalid Range";
                        break;
                    case 461:
                        reasonPhrase = "Unsupported Transport";
                        break;
                    case 500:
                        reasonPhrase = "Internal Server Error";
                        break;
                    case 505:
                        reasonPhrase = "RTSP Version Not Supported";
                        break;
                    default:
                        throw new IllegalArgumentException();
                }
                replyLines.add("RTSP/1.0 " + replyStatus + " " + reasonPhrase);
                ListMultimap headerMap = replyHeaders.a;
                // Headers are written in the order of headerMap's keys. Each value of a repeated
                // header gets its own "name: value" line, formatted with the fixed Locale.US.
                Iterator headerNames = headerMap.keySet().iterator();
                while (headerNames.hasNext()) {
                    String headerName = (String) headerNames.next();
                    List headerValues = headerMap.get(headerName);
                    for (int i = 0; i < headerValues.size(); i++) {
                        replyLines.add(String.format(Locale.US, "%s: %s", headerName, headerValues.get(i)));
                    }
                }
                // The empty line ends the headers, and the body follows it even when, as here, it
                // is empty.
                replyLines.add("");
                replyLines.add((String) reply.d);
                ImmutableList serializedReply = replyLines.build();
                replyClient.z.d(serializedReply);
                // Raises counter b to at least one past the server's CSeq. For example, b = 3 with
                // CSeq 7 gives 8, while b = 9 stays 9.
                rtspTransaction.b = Math.max(rtspTransaction.b, requestCseq + 1);
                return;
            case 22:
                t.k_2 cameraController = (t.k_2) this.first;
                f0.i_2 resultCallback = (f0.i_2) this.second;
                G.l_2.g(E.q_2.h(new N5.e_2(cameraController.D(), cameraController)), resultCallback);
                return;
            case 23:
                t.i_2 captureResultFilter = (t.i_2) this.first;
                TotalCaptureResult totalCaptureResult = (TotalCaptureResult) this.second;
                HashSet hashSet2 = new HashSet();
                HashSet hashSet3 = (HashSet) captureResultFilter.b;
                Iterator it7 = hashSet3.iterator();
                // Callbacks whose b returns true are only collected during the loop. They are
                // removed afterwards, because removing from hashSet3 while iterating it would
                // throw ConcurrentModificationException.
                while (it7.hasNext()) {
                    t.j_2 captureCallback = (t.j_2) it7.next();
                    if (captureCallback.b(totalCaptureResult)) {
                        hashSet2.add(captureCallback);
                    }
                }
                if (!hashSet2.isEmpty()) {
                    hashSet3.removeAll(hashSet2);
                }
                return;
            case 24:
                t.w_2 useCaseManager = (t.w_2) this.first;
                String str5 = (String) this.second;
                useCaseManager.t("Use case " + str5 + " INACTIVE", null);
                LinkedHashMap eventLog = (LinkedHashMap) useCaseManager.a.c;
                // Marks the use case's f false. The entry is dropped only if e is also false, so a
                // state with e true stays in the map. K runs whether or not the id was present.
                if (eventLog.containsKey(str5)) {
                    Q0_2 useCaseState = (Q0_2) eventLog.get(str5);
                    useCaseState.f = false;
                    if (!useCaseState.e) {
                        eventLog.remove(str5);
                    }
                }
                useCaseManager.K();
                return;
            case 25:
                ((G0_2) this.first).a((I0_2) this.second);
                return;
            case 26:
                Surface surface = (Surface) this.first;
                SurfaceTexture surfaceTexture = (SurfaceTexture) this.second;
                // Releases the Surface before the SurfaceTexture it draws into.
                surface.release();
                surfaceTexture.release();
                return;
            case 27:
                t.w_2 useCaseManager2 = (t.w_2) this.first;
                f0.i_2 resultCallback2 = (f0.i_2) this.second;
                m0_2 sessionToken = useCaseManager2.N;
                // With no session token the answer is FALSE. Otherwise it is whatever B reports
                // for the token's id.
                if (sessionToken == null) {
                    resultCallback2.b(Boolean.FALSE);
                    return;
                }
                String useCaseId = t.w_2.w(sessionToken);
                resultCallback2.b(useCaseManager2.a.B(useCaseId));
                return;
            case 28:
                ((t.k_2) this.first).A((t.J_2) this.second);
                return;
            default:
                u6.c_2 shutdownTask = (u6.c_2) this.first;
                CountDownLatch countDownLatch = (CountDownLatch) this.second;
                // Any exception from fetching the context or calling the uploader is swallowed, so countDown
                // always runs and a thread waiting on the latch is released.
                try {
                    B.l_2 transportHolder = shutdownTask.h;
                    TransportContext highestPriorityContext = ((TransportContext) transportHolder.c).withPriority(Priority.HIGHEST);
                    TransportRuntime.getInstance().getUploader().logAndUpdateState(highestPriorityContext, 1);
                } catch (Exception unused2) {
                }
                countDownLatch.countDown();
                return;
        }
    }

    /**
     * Builds a kind-7 task holding source as first and update as second.
     */
    public DispatchTask(app.prefs.ChannelHandlerRegistry source, com.google.gson.JsonObject update, app.chat.sync.BaseChannel event, HashMap map, HashMap map1, ArrayList list) {
        this.kind = 7;
        this.first = source;
        this.second = update;
    }
}
