/*
 * Serves several unrelated callback interfaces from one class: payload holds the object each
 * method acts on, and kind picks the role where one method serves more than one. onResponse
 * handles a payment reply, a handles the outcome of an upload of queued rows, k, s, t and w follow
 * a DASH manifest load from start through failure or success, and readId3Metadata reads ID3 tags
 * at the front of an input. The other members build a ContentInfo, pass on an install result code,
 * wrap a value in an Observable, relog analytics events or carry a task's outcome on. The nested
 * TaggedHandler's constructors fix kind and payload together.
 */
package app.dispatch2;

// Library members that were merged into TaggedHandler and moved out of it, unchanged: Firebase
// measurement's upload callback (kind 5), an RxJava mapping, AndroidX ContentInfoCompat's builder
// (kind 23), a payment reply (kind 3) that stands in no file of the tree, ProfileInstaller's result callback, media3's ID3 peeking (kind 22) and DASH manifest
// loader callbacks, a Kotlin metadata annotation visitor, the analytics connector's event
// listener and a Play services task continuation (kind 12 and the default). No app code creates
// these kinds. This file is not compiled into the app (tools/left-out.txt).

import android.content.ClipData;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.ContentInfo;

import app.payment.PaymentFragment;
import app.payment.PaymentRunnable;

import com.ralravik.eclassstudent.includes.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * payload is cast to a different type in each method, so a handler built for one role throws
 * ClassCastException if called in another.
 */
class TaggedHandlerLibrary implements L0.j, A5.L, Aa.o_2, C6.a_2, D5.a_2, e3.a_2, L5.a_2, io.reactivex.functions.Function, Q.c_2 {
    Object payload;
    int kind;

    /**
     * Only kind 3 is handled; any other kind returns without touching the response.
     */
    public void onResponse(final Object response) {
        Object payload = this.payload;
        switch (kind) {
            case 3: {
                JSONObject result = (JSONObject) response;
                PaymentFragment fragment = (PaymentFragment) payload;
                JSONObject decrypted = fragment.cacheStore.decrypt(result);
                decrypted.toString();
                String tag = MyApplication.appTag;
                try {
                    // A top-level ErrorCode that is a String goes straight to showPaymentResult;
                    // otherwise the code is read from Result.Error.ErrorCode, where an empty code
                    // starts the payment with the Result object and any other code is shown in a
                    // message.
                    if (decrypted.has("ErrorCode") && (decrypted.get("ErrorCode") instanceof String)) {
                        PaymentFragment.showPaymentResult(fragment, decrypted.getString("ErrorCode"));
                    } else {
                        JSONObject resultObject = decrypted.getJSONObject("Result");
                        String errorCode = resultObject.getJSONObject("Error").getString("ErrorCode");
                        if (!errorCode.isEmpty()) {
                            fragment.showMessage(fragment.app.getString(2131887162, errorCode));
                        } else {
                            fragment.startPayment(resultObject);
                        }
                    }
                } catch (JSONException jsonError) {
                    // Missing keys or wrong types anywhere in the reply fall here and show the
                    // generic message instead of the code.
                    fragment.showMessage(fragment.app.getString(2131887161));
                    jsonError.printStackTrace();
                }
                return;
            }
        }
    }

    @Override
    public void a(String primaryUrl, int responseCode, IOException e, byte[] responseBody, Map headers) {
        A5.g1_2 service = (A5.g1_2) payload;
        service.N();
        service.J();
        try {
            // A missing body is treated as empty so its length can be logged as 0.
            if (responseBody == null) {
                responseBody = new byte[0];
            }
            // The row ids are taken and the field cleared before the outcome is known, so a later
            // upload never reuses this list.
            ArrayList rowIds = service.v;
            service.v = null;
            A5.f0_2 measurement = service.j;
            if ((responseCode == 200 || responseCode == 204) && e == null) {
                try {
                    A5.P_2 settings = measurement.h;
                    A5.f0_2.c(settings);
                    // On success the current time is stored in settings.e and settings.f is reset
                    // to 0.
                    settings.e.h(System.currentTimeMillis());
                    A5.P_2 currentSettings = measurement.h;
                    A5.f0_2.c(currentSettings);
                    currentSettings.f.h(0L);
                    service.r();
                    A5.F_2 log = measurement.i;
                    A5.f0_2.h(log);
                    log.n.g("Successful upload. Got network response. code, size", responseCode, responseBody.length);
                    service.F().F1();
                    try {
                        // The row deletes run after F1; Z0 follows only if every delete got
                        // through, and J1 runs in the finally either way.
                        for (Long rowId : (ArrayList<Long>) rowIds) {
                            try {
                                A5.e_2 storage = service.F();
                                long longValue = rowId;
                                storage.P0();
                                storage.U0();
                                SQLiteDatabase database = storage.a1();
                                String[] args = {String.valueOf(longValue)};
                                try {
                                    // Each delete must remove exactly one row; removing none
                                    // throws, which the inner catch then judges.
                                    if (database.delete("queue", "rowid=?", args) != 1) {
                                        throw new SQLiteException("Deleted fewer rows from queue than expected");
                                    }
                                } catch (SQLiteException deleteError) {
                                    storage.w().f.e(deleteError, "Failed to delete a bundle in a queue table");
                                    throw deleteError;
                                }
                            } catch (SQLiteException rowError) {
                                // A failed delete is tolerated only when its id is also in
                                // service.w; otherwise the error is rethrown, Z0 is skipped and
                                // the outer catch disables uploads.
                                ArrayList retryIds = service.w;
                                if (retryIds == null || !retryIds.contains(rowId)) {
                                    throw rowError;
                                }
                            }
                        }
                        service.F().Z0();
                    } finally {
                        service.F().J1();
                    }
                    service.w = null;
                    A5.J_2 network = service.b;
                    A5.g1_2.x(network);
                    // When both B1 and q return true K is called; otherwise x is set to -1 and r
                    // is called.
                    if (network.B1() && service.q()) {
                        service.K();
                    } else {
                        service.x = -1L;
                        service.r();
                    }
                    service.m = 0L;
                } catch (SQLiteException databaseError) {
                    A5.F_2 log = measurement.i;
                    A5.f0_2.h(log);
                    log.f.e(databaseError, "Database error while trying to delete uploaded bundles");
                    service.m = SystemClock.elapsedRealtime();
                    A5.F_2 currentLog = measurement.i;
                    A5.f0_2.h(currentLog);
                    currentLog.n.e(service.m, "Disable upload, time");
                }
            } else {
                A5.F_2 log = measurement.i;
                A5.P_2 settings = measurement.h;
                A5.f0_2.h(log);
                log.n.g("Network upload failed. Will retry later. code, error", responseCode, e);
                A5.f0_2.c(settings);
                settings.f.h(System.currentTimeMillis());
                // On failure settings.f gets the current time, and statuses 503 and 429 also stamp
                // settings.g.
                if (responseCode == 503 || responseCode == 429) {
                    settings.g.h(System.currentTimeMillis());
                }
                // The ids taken earlier are passed to r1 so those rows stay for a later try.
                service.F().r1(rowIds);
                service.r();
            }
        } finally {
            // Whatever the outcome, r is cleared and s is called.
            service.r = false;
            service.s();
        }
    }

    @Override
    public Object apply(Object obj) {
        y8.a_2 value = (y8.a_2) obj;
        return io.reactivex.Observable.just(value);
    }

    @Override
    public Q.g_2 b() {
        // Builds the ContentInfo from the builder held in payload and wraps it.
        return new Q.g_2(new Q.e_2(((ContentInfo.Builder) payload).build()));
    }

    /**
     * Whatever the code, it is passed on to the receiver as its result code.
     */
    @Override
    public void c(int resultCode, Serializable data) {
        if (resultCode == 6 || resultCode == 7 || resultCode == 8) {
            Throwable error = (Throwable) data;
        }
        ((ProfileInstallReceiver) payload).setResultCode(resultCode);
    }

    @Override
    public void d(Uri uri) {
        E0.r.r((ContentInfo.Builder) payload, uri);
    }

    @Override
    public void g(int flags) {
        E0.r.q((ContentInfo.Builder) payload, flags);
    }

    /**
     * Reads 10-byte headers one after another while they begin with the ID3 marker; the first tag
     * is read whole and parsed with framePredicate, each later one only skipped, and an EOF or any
     * other header ends the loop.
     */
    public q0.B_2 readId3Metadata(P0.l_2 extractorInput, Z2.a_2 framePredicate) throws IOException {
        t0.p_2 parsableBytes = (t0.p_2) payload;
        q0.B_2 metadata = null;
        int length = 0;
        while (true) {
            try {
                extractorInput.i(parsableBytes.a, 0, 10, false);
            } catch (EOFException e) {
                break;
            }
            parsableBytes.G(0);
            // 4801587 is the "ID3" tag header
            if (parsableBytes.x() != 4801587) {
                break;
            }
            parsableBytes.H(3);
            // The tag length is its body length plus the 10 header bytes.
            int frameLength = parsableBytes.t();
            int tagLength = frameLength + 10;
            if (metadata == null) {
                byte[] tagData = new byte[tagLength];
                System.arraycopy(parsableBytes.a, 0, tagData, 0, 10);
                extractorInput.i(tagData, 10, frameLength, false);
                metadata = new d1.h_2(framePredicate).B(tagLength, tagData);
            } else {
                extractorInput.a(frameLength, false);
            }
            length += tagLength;
        }
        // The summed length covers every tag found, for example bodies of 100 and 50 bytes give
        // 110 + 60 = 170; f is cleared and that many bytes skipped before the metadata, possibly
        // null, is returned.
        extractorInput.f = 0;
        extractorInput.a(length, false);
        return metadata;
    }

    @Override
    public void k(L0.l_2 loadable, long elapsedRealtimeMs, int retryCount) {
        L0.r parsingLoadable = (L0.r) loadable;
        A0.k_2 mediaSource = (A0.k_2) payload;
        H0.u_2 loadEventInfo;
        if (retryCount == 0) {
            Object idSource = H0.u_2.a;
            long loadTaskId = parsingLoadable.a;
            v0.l_2 dataSpec = parsingLoadable.b;
            loadEventInfo = new H0.u_2(dataSpec);
        } else {
            Object idSource = H0.u_2.a;
            long loadTaskId = parsingLoadable.a;
            Uri uri = parsingLoadable.d.c;
            loadEventInfo = new H0.u_2();
        }
        int trackType = parsingLoadable.c;
        // -9_223_372_036_854_775_807L is the value this code uses for an unset time, both here and
        // in the manifest checks below.
        mediaSource.q.f(loadEventInfo, trackType, -1, null, 0, null, -9_223_372_036_854_775_807L, -9_223_372_036_854_775_807L, retryCount);
    }

    @Override
    public void l() {
    }

    @Override
    public void m(Ha.e_2 name, Ma.f_2 value) {
    }

    @Override
    public Aa.o_2 n(Ha.b_2 classId, Ha.e_2 name) {
        return null;
    }

    @Override
    public void o(Ha.e_2 name, Object value) {
    }

    /**
     * Events are relogged with "_r" set to 1 under "clx" and "_ae", unless one of the two sets
     * already holds that value or the bundle has one of the keys listed in d.
     */
    @Override
    public void p(Bundle bundle) {
        x6.b_2 connector = (x6.b_2) payload;
        if (!y6.b_2.c.contains("clx") && !y6.b_2.b.contains("_ae")) {
            Iterator it = y6.b_2.d.iterator();
            while (it.hasNext()) {
                if (bundle.containsKey((String) it.next())) {
                    return;
                }
            }
            bundle.putLong("_r", 1L);
            com.google.android.gms.internal.measurement.j measurementSdk = (com.google.android.gms.internal.measurement.j) connector.a.b;
            measurementSdk.s(new com.google.android.gms.internal.measurement.o_2(measurementSdk, "clx", "_ae", bundle, 1));
        }
    }

    @Override
    public void r(Ha.e_2 name, Ha.b_2 enumClassId, Ha.e_2 enumEntryName) {
    }

    @Override
    public void s(L0.l_2 loadable, long elapsedRealtimeMs, long loadDurationMs, boolean released) {
        // A canceled or released load only passes the loadable back to the media source's u.
        L0.r parsingLoadable = (L0.r) loadable;
        ((A0.k_2) payload).u(parsingLoadable);
    }

    @Override
    public void setExtras(Bundle bundle) {
        E0.r.s((ContentInfo.Builder) payload, bundle);
    }

    /**
     * Decides whether and when to retry a failed load; errors of the four listed types never get a
     * retry delay.
     */
    @Override
    public L0.i_2 t(L0.l_2 loadable, IOException iOException, int errorCount) {
        Throwable cause = iOException;
        L0.r parsingLoadable = (L0.r) loadable;
        A0.k_2 mediaSource = (A0.k_2) payload;
        Object idSource = H0.u_2.a;
        long loadTaskId = parsingLoadable.a;
        Uri uri = parsingLoadable.d.c;
        H0.u_2 loadEventInfo = new H0.u_2();
        long retryDelayMs = -9_223_372_036_854_775_807L;
        if (!(iOException instanceof q0.D_2) && !(iOException instanceof FileNotFoundException) && !(iOException instanceof v0.s_2) && !(iOException instanceof L0.n_2)) {
            int reasonCode = v0.i_2.b;
            // The cause chain is walked; a v0.i_2 with reason 2008 stops the walk with no delay,
            // while reaching the end gives min((errorCount - 1) * 1000, 5000) ms, e.g. errorCount
            // 3 gives 2000 ms and 7 gives 5000.
            while (true) {
                if (cause == null) {
                    retryDelayMs = Math.min((errorCount - 1) * 1_000, 5_000);
                    break;
                } else if ((cause instanceof v0.i_2) && ((v0.i_2) cause).a == 2_008) {
                    break;
                } else {
                    cause = cause.getCause();
                }
            }
        }
        // With no delay the shared action L0.o_2.e is returned; otherwise a new action of type 0
        // with that delay.
        L0.i_2 action = retryDelayMs == -9_223_372_036_854_775_807L ? L0.o_2.e : new L0.i_2(0, retryDelayMs, false);
        int actionType = action.a;
        // The final flag is true only when the action type is neither 0 nor 1.
        mediaSource.q.e(loadEventInfo, parsingLoadable.c, -1, null, 0, null, -9_223_372_036_854_775_807L, -9_223_372_036_854_775_807L, iOException, !(actionType == 0 || actionType == 1));
        return action;
    }

    @Override
    public Aa.p_2 v(Ha.e_2 name) {
        if ("b".equals(name.b())) {
            return new Ba.c_2(this, 2);
        }
        return null;
    }

    @Override
    public void w(L0.l_2 loadable, long elapsedRealtimeMs, long loadDurationMs) {
        L0.r parsingLoadable = (L0.r) loadable;
        A0.k_2 mediaSource = (A0.k_2) payload;
        Object idSource = H0.u_2.a;
        long loadTaskId = parsingLoadable.a;
        Uri uri = parsingLoadable.d.c;
        H0.u_2 loadEventInfo = new H0.u_2();
        mediaSource.q.d(loadEventInfo, parsingLoadable.c, -1, null, 0, null, -9_223_372_036_854_775_807L, -9_223_372_036_854_775_807L);
        B0.c_2 newManifest = (B0.c_2) parsingLoadable.f;
        B0.c_2 oldManifest = mediaSource.H;
        int oldPeriodCount;
        if (oldManifest == null) {
            oldPeriodCount = 0;
        } else {
            oldPeriodCount = oldManifest.m.size();
        }
        long newFirstPeriodStartMs = newManifest.a(0).b;
        int removedPeriodCount;
        for (removedPeriodCount = 0; removedPeriodCount < oldPeriodCount && mediaSource.H.a(removedPeriodCount).b < newFirstPeriodStartMs; removedPeriodCount++) {
        }
        if (newManifest.d) {
            boolean rejected = true;
            // A dynamic manifest is rejected when it has fewer periods than the old ones still
            // kept, or when its h times 1000 is not past N while N is set.
            if (oldPeriodCount - removedPeriodCount > newManifest.m.size()) {
                t0.a_2.C("Loaded out of sync manifest");
            } else {
                long expiredPublishTime = mediaSource.N;
                if (expiredPublishTime == -9_223_372_036_854_775_807L || newManifest.h * 1_000L > expiredPublishTime) {
                    mediaSource.M = 0;
                    rejected = false;
                } else {
                    t0.a_2.C("Loaded stale dynamic manifest: " + newManifest.h + ", " + mediaSource.N);
                }
            }
            if (rejected) {
                // Rejections are retried while the count before incrementing is under t for this
                // type, after min((M - 1) * 1000, 5000) ms, so the first retry posts at once and
                // the third after 2000 ms; past the limit C is set instead.
                if (mediaSource.M++ < mediaSource.m.t(parsingLoadable.c)) {
                    long delayMs = Math.min((mediaSource.M - 1) * 1_000, 5_000);
                    mediaSource.D.postDelayed(mediaSource.v, delayMs);
                    return;
                }
                mediaSource.C = new A0.b_2();
                return;
            }
        }
        mediaSource.H = newManifest;
        boolean wasDynamic = mediaSource.I;
        mediaSource.I = newManifest.d & wasDynamic;
        mediaSource.J = elapsedRealtimeMs - loadDurationMs;
        mediaSource.K = elapsedRealtimeMs;
        // O grows by the number of periods dropped from the front.
        mediaSource.O += removedPeriodCount;
        synchronized (mediaSource.t) {
            // Under the lock on t, F is replaced only if this load used the current F, by the
            // manifest's own location or else the uri just loaded.
            if (parsingLoadable.b.a == mediaSource.F) {
                Uri location = mediaSource.H.k;
                mediaSource.F = location == null ? parsingLoadable.d.c : location;
            }
        }
        B0.c_2 manifest = mediaSource.H;
        // The clock offset is resolved only for dynamic manifests and only while mediaSource.L is
        // still unset. Static manifests, and dynamic ones after the first sync, go straight to
        // w(true).
        if (manifest.d && mediaSource.L == -9_223_372_036_854_775_807L) {
            B0.u_2 utcTiming = manifest.i;
            if (utcTiming != null) {
                String scheme = utcTiming.b;
                if (Objects.equals(scheme, "urn:mpeg:dash:utc:direct:2014") || Objects.equals(scheme, "urn:mpeg:dash:utc:direct:2012")) {
                    try {
                        // For the direct schemes the offset is the parsed time minus K, the time
                        // this load completed.
                        mediaSource.L = t0.w_2.K(utcTiming.c) - mediaSource.K;
                        mediaSource.w(true);
                    } catch (q0.D_2 e) {
                        mediaSource.v(e);
                    }
                } else if (Objects.equals(scheme, "urn:mpeg:dash:utc:http-iso:2014") || Objects.equals(scheme, "urn:mpeg:dash:utc:http-iso:2012")) {
                    mediaSource.x(utcTiming, new A0.h_2());
                } else if (Objects.equals(scheme, "urn:mpeg:dash:utc:http-xsdate:2014") || Objects.equals(scheme, "urn:mpeg:dash:utc:http-xsdate:2012")) {
                    mediaSource.x(utcTiming, new A6.b_2(1));
                } else if (Objects.equals(scheme, "urn:mpeg:dash:utc:ntp:2014") || Objects.equals(scheme, "urn:mpeg:dash:utc:ntp:2012")) {
                    // The ntp schemes and a manifest with no timing element both go to t.
                    mediaSource.t();
                } else {
                    mediaSource.v(new IOException("Unsupported UTC timing scheme"));
                }
            } else {
                mediaSource.t();
            }
        } else {
            mediaSource.w(true);
        }
    }

    @Override
    public Object y(D5.p_2 task) throws Exception {
        switch (kind) {
            case 12:
                return ((Callable) payload).call();
            default: {
                boolean successful = task.f();
                PaymentRunnable paymentRunnable = (PaymentRunnable) payload;
                if (successful) {
                    D5.i_2 taskCompletionSource = (D5.i_2) paymentRunnable.completionSource;
                    Object result = task.d();
                    taskCompletionSource.a.i(result);
                } else {
                    D5.i_2 taskCompletionSource = (D5.i_2) paymentRunnable.completionSource;
                    Exception exception = task.c();
                    taskCompletionSource.a.h(exception);
                }
                return null;
            }
        }
    }
    /**
     * Each constructor fixes kind and payload together; kind 22's 10-byte buffer matches the
     * 10-byte headers read in readId3Metadata.
     */
    static class TaggedHandler {
        Object payload;
        int kind;

        /**
         * Kind 5 keeps only the service as payload.
         */
        public TaggedHandler(A5.g1_2 service, String url) {
            this.kind = 5;
            payload = service;
        }

        public TaggedHandler() {
            this.kind = 22;
            this.payload = new t0.p_2(10);
        }

        /**
         * Kind 23 keeps the builder made from the clip and source for the ContentInfo methods.
         */
        public TaggedHandler(ClipData clip, int source) {
            this.kind = 23;
            payload = E0.r.h(clip, source);
        }
    }
}
