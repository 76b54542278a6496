package app.dispatch;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.app.job.JobParameters;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.alipay.sdk.app.H5PayActivity;
import com.google.android.gms.common.api.internal.LifecycleCallback;
import com.google.android.gms.internal.measurement.I2_2;
import com.google.android.gms.internal.measurement.L2_2;
import com.google.android.gms.internal.measurement.f3_2;
import com.google.android.gms.internal.measurement.j4_2;
import com.google.android.gms.internal.measurement.q2_2;
import com.google.android.material.appbar.AppBarLayout;
import com.vians.ble.connect.inter.CommunicationObserver;

import app.adapter.DialogClickListener;
import app.behavior.FlingBehavior;
import app.ble.BleWriteRequest;
import app.checks.GoogleSignInUtils;
import app.config.DynamicConfig;
import app.connection.ConnectionTracker;
import app.core.TaskHolder;
import app.error.ErrorReporter;
import app.groupmessage.BackKeyListener;
import app.helper.ActivityHelper;
import app.holder.ObjectHolder;
import app.image.DrawableTransformer;
import app.job.ImageSelectCallback;
import app.lifecycle.LifecycleFragment;
import app.lifecycle.SupportLifecycleFragment;
import app.net.FetchCallback;
import app.network.NetworkUtils;
import app.realmutil.ObjectChangeListener;
import app.realmutil.ObservableFactory;
import app.realmutil.RealmSubscription;
import app.realmutil.RefCounter;
import app.realmutil.ResultsChangeListener;
import app.realmutil.SubscriptionListener;
import report.SingleFileReport;
import app.request.ApiError;
import app.request.ErrorListener;
import app.request.JsonEncoder;
import app.response.ConfigResponse;
import app.session.RequestContext;
import app.tasks.MultiTaskRunnable;
import app.tasks.TaskCallable;
import app.tasks.TaskReceiver;
import app.upload.ReportUploader;
import app.util.AppUtils;
import app.view.InsetsAnimation;
import app.view.ViewHelper;
import webview.compat.AppSession;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

public final class TaskRunnable2 implements Runnable
{
    public final int type;
    public Object target;
    public Object extra;
    public Object payload;

    /**
     * The trailing boolean is ignored. It only keeps this signature distinct from the other
     * four-argument constructors.
     */
    public TaskRunnable2(int type, Object target, Object extra, Object payload, boolean unused)
    {
        this.type = type;
        this.target = target;
        this.extra = extra;
        this.payload = payload;
    }

    // the arguments arrive as (payload, target, extra)
    public TaskRunnable2(Object target, Object extra, Object payload, int type)
    {
        this.type = type;
        this.payload = target;
        this.target = extra;
        this.extra = payload;
    }

    /**
     * Used for type 6. The last two arguments are not stored.
     */
    public TaskRunnable2(ListItem handler, String currentName, String newName, String unusedName, long unusedTime)
    {
        this.type = 6;
        this.payload = handler;
        this.target = currentName;
        this.extra = newName;
    }

    /**
     * The name must be non-empty but is not kept. Only the URL and callback are stored for case 7.
     */
    public TaskRunnable2(NetworkFetcher backend, String name, URL url, FetchCallback callback)
    {
        this.type = 7;
        this.payload = backend;
        GoogleSignInUtils.checkNotEmpty(name);
        this.target = url;
        this.extra = callback;
    }

    /**
     * The listener argument is not stored. Case 17 uses only the view, window holder and animator.
     */
    public TaskRunnable2(View view, InsetsAnimation listener, ObjectHolder window, ValueAnimator animator)
    {
        this.type = 17;
        this.target = view;
        this.extra = window;
        this.payload = animator;
    }

    /**
     * Type 16 with all fields null. target, extra and payload must be assigned before run(), or
     * the casts in case 16 fail.
     */
    public TaskRunnable2()
    {
        this.type = 16;
    }

    @Override
    public final void run()
    {
        try
        {
            switch (type)
            {
                case 0:
                {
                    ReferrerConnection connection = (ReferrerConnection) this.payload;
                    ReferrerClient inner = connection.client;
                    FileViewHolder fb = inner.scope;
                    WorkerScheduler scheduler = fb.scheduler;
                    FileViewHolder.checkInitialized(scheduler);
                    scheduler.checkOnWorker();
                    com.google.android.gms.internal.measurement.u0_2 referrerService = (com.google.android.gms.internal.measurement.u0_2) this.target;
                    DiagnosticLog log = fb.logger;
                    Bundle bundle = new Bundle();
                    bundle.putString("package_name", connection.packageName);
                    Bundle bundle2 = null;
                    try
                    {
                        // Synchronous binder call. A RemoteException or any other failure is
                        // logged and treated as a null response.
                        com.google.android.gms.internal.measurement.a_2 binder = (com.google.android.gms.internal.measurement.H0_2) referrerService;
                        Parcel request = binder.b();
                        com.google.android.gms.internal.measurement.s_2.c(request, bundle);
                        Parcel reply = binder.B(request, 1);
                        bundle2 = (Bundle) com.google.android.gms.internal.measurement.s_2.a(reply, Bundle.CREATOR);
                        reply.recycle();
                        if (bundle2 == null)
                        {
                            FileViewHolder.checkInitialized(log);
                            log.error.log("Install Referrer Service returned a null response");
                        }
                    }
                    catch (Exception e)
                    {
                        FileViewHolder.checkInitialized(log);
                        String message = e.getMessage();
                        log.error.logValue(message, "Exception occurred while retrieving the Install Referrer");
                        bundle2 = null;
                    }
                    FileViewHolder fb2 = inner.scope;
                    WorkerScheduler fb2Helper = fb2.scheduler;
                    FileViewHolder.checkInitialized(fb2Helper);
                    fb2Helper.checkOnWorker();
                    if (bundle2 != null)
                    {
                        // The service reports seconds and this is converted to milliseconds, e.g.
                        // 90 s becomes 90000 ms. A missing key gives 0, which is treated as "no
                        // install timestamp".
                        long longCheck = bundle2.getLong("install_begin_timestamp_seconds", 0L) * 1000;
                        DiagnosticLog instance2 = fb2.logger;
                        if (longCheck == 0L)
                        {
                            FileViewHolder.checkInitialized(instance2);
                            instance2.warning.log("Service response is missing Install Referrer install timestamp");
                        }
                        else
                        {
                            String urlQuery = bundle2.getString("install_referrer");
                            if (urlQuery == null || urlQuery.isEmpty())
                            {
                                FileViewHolder.checkInitialized(instance2);
                                instance2.error.log("No referrer defined in Install Referrer response");
                            }
                            else
                            {
                                FileViewHolder.checkInitialized(instance2);
                                instance2.verbose.logValue(urlQuery, "InstallReferrer API result");
                                ParamUtils paramUtils = fb2.utils;
                                FileViewHolder.checkNotNull(paramUtils);
                                // The referrer arrives as a bare query string, so "?" is prepended
                                // before parsing, e.g. "a=1&b=2" becomes "?a=1&b=2".
                                Bundle bundle2Uri = paramUtils.parseUri(Uri.parse(urlQuery.length() != 0 ? "?".concat(urlQuery) : new String("?")));
                                if (bundle2Uri == null)
                                {
                                    FileViewHolder.checkInitialized(instance2);
                                    instance2.error.log("No campaign params defined in Install Referrer result");
                                }
                                else
                                {
                                    String stringCheck = bundle2Uri.getString("medium");
                                    // Only paid media needs a click timestamp. A missing medium,
                                    // "(not set)" or "organic" skip this check.
                                    if (stringCheck != null && !"(not set)".equalsIgnoreCase(stringCheck) && !"organic".equalsIgnoreCase(stringCheck))
                                    {
                                        long longCheckClick = bundle2.getLong("referrer_click_timestamp_seconds", 0L) * 1000;
                                        if (longCheckClick == 0L)
                                        {
                                            FileViewHolder.checkInitialized(instance2);
                                            instance2.error.log("Install Referrer is missing click timestamp for ad campaign");
                                            // Without a click timestamp the campaign is not logged
                                            // at all. The connection is still unbound before
                                            // leaving, as on the normal path.
                                            ReferrerConnection industryRef = (ReferrerConnection) this.extra;
                                            ConnectionTracker manager = ConnectionTracker.getInstance();
                                            Context context = fb2.context;
                                            manager.unbind(context, industryRef);
                                            break;
                                        }
                                        bundle2Uri.putLong("click_timestamp", longCheckClick);
                                    }
                                    PersistedState persistedState = fb2.prefs;
                                    FileViewHolder.checkNotNull(persistedState);
                                    // The install timestamp serves as the key that removes
                                    // duplicates: a referrer whose timestamp equals the stored one
                                    // has already produced a "_cmp" event.
                                    if (longCheck == persistedState.referrerTimestamp.get())
                                    {
                                        FileViewHolder.checkInitialized(instance2);
                                        instance2.verbose.log("Install Referrer campaign has already been logged");
                                    }
                                    else
                                    {
                                        ((L2_2) I2_2.b.a()).getClass();
                                        // The event is logged when the flag is off or the scope is
                                        // active. Otherwise nothing is stored, so a later run can
                                        // still log it.
                                        if (!fb2.config.isEnabled(null, HomeFragment.referrerCampaignFlag) || fb2.isActive())
                                        {
                                            FileViewHolder.checkNotNull(persistedState);
                                            // The timestamp is stored before the event is sent, so
                                            // a retry of this task does not log the same campaign
                                            // twice.
                                            persistedState.referrerTimestamp.set(longCheck);
                                            FileViewHolder.checkInitialized(instance2);
                                            instance2.verbose.logValue("referrer API", "Logging Install Referrer campaign from sdk with ");
                                            bundle2Uri.putString("_cis", "referrer API");
                                            EventReporter reporter = fb2.reporter;
                                            FileViewHolder.checkActive(reporter);
                                            reporter.logEvent("auto", "_cmp", bundle2Uri);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Every path that reaches here unbinds the referrer connection, including a
                    // null or failed service response.
                    ReferrerConnection industryRef3 = (ReferrerConnection) this.extra;
                    ConnectionTracker manager3 = ConnectionTracker.getInstance();
                    Context context3 = fb2.context;
                    manager3.unbind(context3, industryRef3);
                    break;
                }
                case 1:
                {
                    BusNearbyController drawCore = ((ListItem) this.target).engine.getStore();
                    String ref = ((AppMetadata) this.extra).appId;
                    drawCore.checkOnWorker();
                    drawCore.checkReady();
                    GoogleSignInUtils.checkNotEmpty(ref);
                    GoogleSignInUtils.checkNotEmpty("dep");
                    TextUtils.isEmpty("");
                    Bundle hitParams = (Bundle) this.payload;
                    GridSpacingDecoration bundleObj;
                    // Null or empty parameters still produce a row, holding an empty parameter
                    // list.
                    if (hitParams == null || hitParams.isEmpty())
                    {
                        Bundle bundle3 = new Bundle();
                        bundleObj = new GridSpacingDecoration(bundle3);
                    }
                    else
                    {
                        // The caller's bundle is copied, so removing or rewriting keys below never
                        // touches it.
                        Bundle bundle3 = new Bundle(hitParams);
                        Iterator it = bundle3.keySet().iterator();
                        while (it.hasNext())
                        {
                            String key = (String) it.next();
                            FileViewHolder holder = (FileViewHolder) drawCore.host;
                            // Null keys and values that normalize to null are removed through the
                            // iterator, which is the only removal allowed during iteration. The
                            // other values are written back in normalized form.
                            if (key == null)
                            {
                                DiagnosticLog nameLog = holder.logger;
                                FileViewHolder.checkInitialized(nameLog);
                                nameLog.error.log("Param name can't be null");
                                it.remove();
                            }
                            else
                            {
                                ParamUtils utils2 = holder.utils;
                                FileViewHolder.checkNotNull(utils2);
                                Object paramValue = utils2.normalizeValue(bundle3.get(key), key);
                                if (paramValue == null)
                                {
                                    DiagnosticLog valueLog = holder.logger;
                                    FileViewHolder.checkInitialized(valueLog);
                                    NameFormatter formatter = holder.formatter;
                                    FileViewHolder.checkNotNull(formatter);
                                    String keyStr = formatter.formatParam(key);
                                    valueLog.warning.logValue(keyStr, "Param value can't be null");
                                    it.remove();
                                }
                                else
                                {
                                    ParamUtils utils3 = holder.utils;
                                    FileViewHolder.checkNotNull(utils3);
                                    utils3.putValue(key, bundle3, paramValue);
                                }
                            }
                        }
                        bundleObj = new GridSpacingDecoration(bundle3);
                    }
                    ChatBoxListener reader = drawCore.getEncoder();
                    com.google.android.gms.internal.measurement.U_2 paramsBuilder = com.google.android.gms.internal.measurement.V_2.F();
                    if (paramsBuilder.c)
                    {
                        paramsBuilder.d();
                        paramsBuilder.c = false;
                    }
                    com.google.android.gms.internal.measurement.V_2.x(0L, (com.google.android.gms.internal.measurement.V_2) paramsBuilder.b);
                    BaseBundle baseCheck = bundleObj.bundle;
                    Iterator it2 = baseCheck.keySet().iterator();
                    while (it2.hasNext())
                    {
                        String keyStr2 = (String) it2.next();
                        com.google.android.gms.internal.measurement.X_2 paramBuilder = com.google.android.gms.internal.measurement.Y_2.J();
                        paramBuilder.i(keyStr2);
                        Object bundleValue = baseCheck.get(keyStr2);
                        reader.writeValue(paramBuilder, bundleValue);
                        paramsBuilder.j(paramBuilder);
                    }
                    byte[] protoBytes = ((com.google.android.gms.internal.measurement.V_2) paramsBuilder.f()).b();
                    DiagnosticLog saveLog = drawCore.logger();
                    String logKey = drawCore.formatter().formatAppId(ref);
                    Integer bytesLen = protoBytes.length;
                    saveLog.verbose.logValues("Saving default event parameters, appId, data size", logKey, bytesLen);
                    ContentValues insertValues = new ContentValues();
                    insertValues.put("app_id", ref);
                    insertValues.put("parameters", protoBytes);
                    try
                    {
                        // Conflict mode 5 is SQLiteDatabase.CONFLICT_REPLACE: a conflicting row is
                        // replaced instead of failing. A return of -1 means the insert did not
                        // happen.
                        if (drawCore.getDatabase().insertWithOnConflict("default_event_params", null, insertValues, 5) == -1L)
                        {
                            DiagnosticLog failLog = drawCore.logger();
                            AppIdTag errorVal = DiagnosticLog.tagAppId(ref);
                            failLog.error.logValue(errorVal, "Failed to insert default event parameters (got -1). appId");
                        }
                    }
                    catch (SQLiteException sqle)
                    {
                        DiagnosticLog errorLog = drawCore.logger();
                        AppIdTag tag = DiagnosticLog.tagAppId(ref);
                        errorLog.error.logValues("Error storing default event parameters. appId", tag, sqle);
                    }
                    break;
                }
                case 2:
                {
                    ConditionalProperty conditional = (ConditionalProperty) this.target;
                    ListItem viewWrapper = (ListItem) this.payload;
                    viewWrapper.engine.ensureInitialized();
                    Object valObjt1 = conditional.userProperty.getValue();
                    MeasurementEngine engine = viewWrapper.engine;
                    AppMetadata metadata = (AppMetadata) this.extra;
                    // A null value means a removal, any other value a set. Case 5 follows the same
                    // rule for plain user properties.
                    if (valObjt1 == null)
                    {
                        engine.removeConditionalProperty(conditional, metadata);
                    }
                    else
                    {
                        engine.addConditionalProperty(conditional, metadata);
                    }
                    break;
                }
                case 3:
                {
                    ActivityFragment eventcd = (ActivityFragment) this.target;
                    ListItem viewWrapper2 = (ListItem) this.payload;
                    viewWrapper2.engine.ensureInitialized();
                    MeasurementEngine engine = viewWrapper2.engine;
                    BusNearbyController dcore = engine.getStore();
                    String appNameEvent = (String) this.extra;
                    PagerFragment centreT = dcore.getAppInfo(appNameEvent);
                    FileViewHolder fcore = engine.scope;
                    // Events for an app with no stored data or an empty app id are dropped.
                    if (centreT == null || TextUtils.isEmpty(centreT.getAppId()))
                    {
                        DiagnosticLog fcf = fcore.logger;
                        FileViewHolder.checkInitialized(fcf);
                        fcf.debug.logValue(appNameEvent, "No app data available; dropping event");
                        break;
                    }
                    // A null result means the version could not be checked. The event is still
                    // processed, and a warning is logged except for "_ui".
                    Boolean mMeasurementEnabled = engine.isVersionMatching(centreT);
                    if (mMeasurementEnabled != null)
                    {
                        if (!mMeasurementEnabled.booleanValue())
                        {
                            DiagnosticLog fcf = fcore.logger;
                            FileViewHolder.checkInitialized(fcf);
                            AppIdTag appTag = DiagnosticLog.tagAppId(appNameEvent);
                            fcf.error.logValue(appTag, "App version does not match; dropping event. appId");
                            break;
                        }
                    }
                    else if (!"_ui".equals(eventcd.name))
                    {
                        DiagnosticLog fcf = fcore.logger;
                        FileViewHolder.checkInitialized(fcf);
                        AppIdTag appTag = DiagnosticLog.tagAppId(appNameEvent);
                        fcf.warning.logValue(appTag, "Could not find package. appId");
                    }
                    String packageName = centreT.getPackageName();
                    String appId = centreT.getAppId();
                    long versionCode = centreT.getVersionCode();
                    String appVersion = centreT.getAppVersion();
                    long sdkVersion = centreT.getSdkVersion();
                    long certHash = centreT.getCertHash();
                    boolean enabled = centreT.isEnabled();
                    String firebaseInstanceId = centreT.getFirebaseInstanceId();
                    long buildVersion = centreT.getBuildVersion();
                    boolean adsPersonalized = centreT.isAdsPersonalized();
                    boolean idCollectionEnabled = centreT.isIdCollectionEnabled();
                    String gmpAppId = centreT.getGmpAppId();
                    WorkerScheduler appScheduler = centreT.scope.scheduler;
                    FileViewHolder.checkInitialized(appScheduler);
                    appScheduler.checkOnWorker();
                    Boolean channelEnabled = centreT.channelEnabled;
                    long targetVersion = centreT.getTargetVersion();
                    ArrayList eventList = centreT.getEventList();
                    f3_2.b();
                    // The extra id and the consent string are filled only when their flags are on.
                    // Otherwise they are null and "" respectively.
                    String extraId = fcore.config.isEnabled(centreT.getStoredAppId(), HomeFragment.extraIdFlag) ? centreT.getExtraId() : null;
                    q2_2.b();
                    String consent = fcore.config.isEnabled(null, HomeFragment.consentFlag) ? engine.getSettings(appNameEvent).serialize() : "";
                    // AppMetadata is rebuilt from stored app info rather than taken from the
                    // caller, so the event is tagged with the values recorded for this app.
                    AppMetadata appMetadata = new AppMetadata(appNameEvent, packageName, appId, versionCode, appVersion, sdkVersion, certHash, null, enabled, false, firebaseInstanceId, buildVersion, 0L, 0, adsPersonalized, idCollectionEnabled, false, gmpAppId, channelEnabled, targetVersion, eventList, extraId, consent);
                    engine.processEventForApp(eventcd, appMetadata);
                    break;
                }
                case 4:
                {
                    AppMetadata mls = (AppMetadata) this.extra;
                    ActivityFragment ec = (ActivityFragment) this.target;
                    ListItem wrapp = (ListItem) this.payload;
                    GridSpacingDecoration ecEventData = ec.params;
                    String eventIdent = ec.name;
                    if ("_cmp".equals(eventIdent) && ecEventData != null)
                    {
                        BaseBundle subBundleObj = ecEventData.bundle;
                        if (subBundleObj.size() != 0)
                        {
                            String campaignParam = subBundleObj.getString("_cis");
                            // Campaign events whose "_cis" source is the referrer broadcast or the
                            // referrer API are renamed to "_cmpx" when the filter flag is on.
                            // Params, origin and timestamp are kept.
                            if (!TextUtils.isEmpty(campaignParam) && ("referrer broadcast".equals(campaignParam) || "referrer API".equals(campaignParam)))
                            {
                                MeasurementEngine engine = wrapp.engine;
                                if (engine.scope.config.isEnabled(mls.appId, HomeFragment.referrerFilterFlag))
                                {
                                    DiagnosticLog filterLog = engine.logger();
                                    String messagev = ec.toString();
                                    filterLog.info.logValue(messagev, "Event has been filtered ");
                                    GridSpacingDecoration eventParams = ec.params;
                                    String eventOrigin = ec.origin;
                                    long eventTime = ec.timestamp;
                                    ec = new ActivityFragment("_cmpx", eventParams, eventOrigin, eventTime);
                                }
                            }
                        }
                    }
                    wrapp.engine.ensureInitialized();
                    wrapp.engine.processEvent(ec, mls);
                    break;
                }
                case 5:
                {
                    UserProperty root = (UserProperty) this.target;
                    ListItem k = (ListItem) this.payload;
                    k.engine.ensureInitialized();
                    Object valObjt3 = root.getValue();
                    MeasurementEngine engine = k.engine;
                    AppMetadata metadata = (AppMetadata) this.extra;
                    if (valObjt3 == null)
                    {
                        engine.removeUserProperty(root, metadata);
                    }
                    else
                    {
                        engine.addUserProperty(root, metadata);
                    }
                    break;
                }
                case 6:
                {
                    // With no current name given, the stored name is replaced only if it is null
                    // or already equal to the new one.
                    if ((String) this.target == null)
                    {
                        ScreenState screen = ((ListItem) this.payload).engine.scope.screenState;
                        FileViewHolder.checkActive(screen);
                        String newName = (String) this.extra;
                        screen.checkOnWorker();
                        // The name is read and written under the state's monitor so that other
                        // threads using the same lock see a consistent value.
                        synchronized (screen)
                        {
                            String currentName = screen.currentName;
                            if (currentName == null || currentName.equals(newName))
                            {
                                screen.currentName = newName;
                            }
                        }
                        break;
                    }
                    // With a current name given, the stored name is always overwritten with the
                    // new one.
                    ScreenState screenState = ((ListItem) this.payload).engine.scope.screenState;
                    FileViewHolder.checkActive(screenState);
                    String expectedName = (String) this.extra;
                    screenState.checkOnWorker();
                    synchronized (screenState)
                    {
                        String currentManager = screenState.currentName;
                        if (currentManager != null)
                        {
                            currentManager.equals(expectedName);
                        }
                        screenState.currentName = expectedName;
                    }
                    break;
                }
                case 7:
                {
                    NetworkFetcher backend = (NetworkFetcher) this.payload;
                    WorkerScheduler fetchScheduler = ((FileViewHolder) backend.host).scheduler;
                    FileViewHolder.checkInitialized(fetchScheduler);
                    // Network I/O here must not run on the main thread. The result goes back
                    // through backend.scheduler() instead of being returned.
                    fetchScheduler.checkNotOnMain();
                    Map<String, List<String>> headersCheck = null;
                    HttpURLConnection connectionHelper = null;
                    int codeCheck = 0;
                    byte[] bodyBytes = null;
                    try
                    {
                        connectionHelper = backend.openConnection((URL) this.target);
                        codeCheck = connectionHelper.getResponseCode();
                        headersCheck = connectionHelper.getHeaderFields();
                        bodyBytes = NetworkFetcher.readBody(connectionHelper);
                    }
                    catch (IOException ioError)
                    {
                        if (connectionHelper != null)
                        {
                            connectionHelper.disconnect();
                        }
                        // Every outcome posts exactly one FetchResultTask through the scheduler.
                        // An IOException carries the exception; the code stays 0 and the headers
                        // stay null if the failure came before the response was read.
                        FetchResultTask runnableErrorCheck = new FetchResultTask(this, codeCheck, ioError, null, headersCheck);
                        backend.scheduler().post(runnableErrorCheck);
                        break;
                    }
                    catch (Throwable aThrowable)
                    {
                        if (connectionHelper != null)
                        {
                            connectionHelper.disconnect();
                        }
                        // For a non-I/O failure the callback is still posted, without exception or
                        // body, before the throwable is rethrown, so the caller is never left
                        // waiting.
                        FetchResultTask runnableFailure = new FetchResultTask(this, codeCheck, null, null, headersCheck);
                        backend.scheduler().post(runnableFailure);
                        throw (RuntimeException) rethrow(aThrowable);
                    }
                    // Reached only when openConnection returned a connection and the whole
                    // response was read.
                    connectionHelper.disconnect();
                    FetchResultTask callbackRunnableCheck = new FetchResultTask(this, codeCheck, null, bodyBytes, headersCheck);
                    backend.scheduler().post(callbackRunnableCheck);
                    break;
                }
                case 8:
                {
                    ServiceClient serviceC = (ServiceClient) this.payload;
                    j4_2 storage = (j4_2) this.extra;
                    String appInstance = null;
                    try
                    {
                        q2_2.b();
                        // With the storage-consent flag on and storage not allowed, both cached
                        // instance ids are cleared and no service call is made.
                        if (((FileViewHolder) serviceC.host).config.isEnabled(null, HomeFragment.storageConsentFlag)
                                && !serviceC.getState().getConsent().allowsStorage())
                        {
                            DiagnosticLog sw = serviceC.logger();
                            sw.notice.log("Analytics storage consent denied; will not get app instance id");
                            serviceC.getIdentity().setInstanceId(null);
                            serviceC.getState().instanceId.set(null);
                            break;
                        }
                        PhotoSection inetMgr = serviceC.service;
                        if (inetMgr == null)
                        {
                            DiagnosticLog fcf5 = serviceC.logger();
                            fcf5.error.log("Failed to get app instance id");
                            break;
                        }
                        appInstance = inetMgr.getAppInstanceId((AppMetadata) this.target);
                        if (appInstance != null)
                        {
                            serviceC.getIdentity().setInstanceId(appInstance);
                            serviceC.getState().instanceId.set(appInstance);
                        }
                        // Runs only after a successful call, even if the returned id was null.
                        serviceC.markActive();
                    }
                    catch (RemoteException siw)
                    {
                        DiagnosticLog fcf6 = serviceC.logger();
                        Object expTag = siw;
                        fcf6.error.logValue(expTag, "Failed to get app instance id");
                    }
                    finally
                    {
                        // Runs on every path, including the early breaks, so the receiver always
                        // gets exactly one answer. That answer is null when consent is denied, no
                        // service is bound, or the remote call fails.
                        serviceC.utils().deliverString(appInstance, storage);
                    }
                    break;
                }
                case 9:
                {
                    AtomicReference consentRef;
                    consentRef = (AtomicReference) this.target;
                    // The whole lookup runs while holding the reference's monitor, so notify() in
                    // the finally is legal and a waiter cannot read the value before it is set.
                    synchronized (consentRef)
                    {
                        try
                        {
                            q2_2.b();
                            if (((FileViewHolder) ((ServiceClient) this.payload).host).config.isEnabled(null, HomeFragment.storageConsentFlag)
                                    && !((ServiceClient) this.payload).getState().getConsent().allowsStorage())
                            {
                                ((ServiceClient) this.payload).logger().notice.log("Analytics storage consent denied; will not get app instance id");
                                ((ServiceClient) this.payload).getIdentity().setInstanceId(null);
                                ((ServiceClient) this.payload).getState().instanceId.set(null);
                                ((AtomicReference) this.target).set(null);
                                break;
                            }
                            ServiceClient client = (ServiceClient) this.payload;
                            PhotoSection evt = client.service;
                            if (evt == null)
                            {
                                DiagnosticLog fcf7 = client.logger();
                                fcf7.error.log("Failed to get app instance id");
                                break;
                            }
                            ((AtomicReference) this.target).set(evt.getAppInstanceId((AppMetadata) this.extra));
                            String mItemBuffer = (String) ((AtomicReference) this.target).get();
                            if (mItemBuffer != null)
                            {
                                ((ServiceClient) this.payload).getIdentity().setInstanceId(mItemBuffer);
                                ((ServiceClient) this.payload).getState().instanceId.set(mItemBuffer);
                            }
                            ((ServiceClient) this.payload).markActive();
                        }
                        catch (RemoteException siw2)
                        {
                            DiagnosticLog faultDetector = ((ServiceClient) this.payload).logger();
                            Object tgf2 = siw2;
                            faultDetector.error.logValue(tgf2, "Failed to get app instance id");
                        }
                        finally
                        {
                            ((AtomicReference) this.target).notify();
                        }
                    }
                    break;
                }
                case 10:
                {
                    AppMetadata metadata = (AppMetadata) this.extra;
                    ServiceClient client = (ServiceClient) this.payload;
                    PhotoSection service = client.service;
                    // With no bound service, the parameters are dropped after a log line. They are
                    // not queued for later.
                    if (service == null)
                    {
                        DiagnosticLog errorLog = client.logger();
                        errorLog.error.log("Failed to send default event parameters to service");
                        break;
                    }
                    try
                    {
                        service.setDefaultEventParameters((Bundle) this.target, metadata);
                    }
                    catch (RemoteException remote2)
                    {
                        DiagnosticLog dimmedBuffer = client.logger();
                        Object rcRemove = remote2;
                        dimmedBuffer.error.logValue(rcRemove, "Failed to send default event parameters to service");
                    }
                    break;
                }
                case 11:
                {
                    ImageSelectCallback mbj = (ImageSelectCallback) this.target;
                    DiagnosticLog dbs = (DiagnosticLog) this.extra;
                    JobParameters params = (JobParameters) this.payload;
                    dbs.verbose.log("AppMeasurementJobService processed last upload request.");
                    // Tells the job service this job is done. The log line is written first, so it
                    // appears even if finishing throws.
                    JobCallback jobMan = (JobCallback) (Service) mbj.service;
                    jobMan.onJobFinished(params);
                    break;
                }
                case 12:
                    ((DrawableTransformer) this.payload).apply((Drawable) this.target, (Matrix) this.extra);
                    break;
                case 13:
                {
                    Context contextSoc = (Context) this.target;
                    SingleFileReport csoc = (SingleFileReport) this.extra;
                    // The report is uploaded only while a network is connected. Otherwise this run
                    // does nothing with it.
                    if (NetworkUtils.isConnected(contextSoc))
                    {
                        ((ReportUploader) this.payload).upload(csoc, true);
                    }
                    break;
                }
                case 14:
                {
                    View mpg = (View) this.extra;
                    if (mpg != null)
                    {
                        FlingBehavior sparentThis = (FlingBehavior) this.payload;
                        OverScroller scroller = sparentThis.scroller;
                        if (scroller != null)
                        {
                            boolean computeScrollOffset = scroller.computeScrollOffset();
                            CoordinatorLayout paThis = (CoordinatorLayout) this.target;
                            if (computeScrollOffset)
                            {
                                sparentThis.setHeaderOffset(paThis, mpg, sparentThis.scroller.getCurrY());
                                // The task reposts itself each animation frame while the scroller
                                // is still moving, moving the header to the scroller's current Y.
                                mpg.postOnAnimation(this);
                            }
                            else
                            {
                                AppBarLayout.BaseBehavior behavior = (AppBarLayout.BaseBehavior) sparentThis;
                                AppBarLayout layout = (AppBarLayout) mpg;
                                behavior.G(paThis, layout);
                                if (layout.l)
                                {
                                    layout.f(layout.g(AppBarLayout.BaseBehavior.D(paThis)));
                                }
                            }
                        }
                    }
                    break;
                }
                case 15:
                {
                    int hrtsCounter = 0;
                    // Size is re-read on every pass. Observers are held weakly, and cleared ones
                    // are skipped rather than removed.
                    while (hrtsCounter < ((ArrayList) ((TaskHolder) this.payload).observers).size())
                    {
                        CommunicationObserver observer = (CommunicationObserver) ((WeakReference) ((ArrayList) ((TaskHolder) this.payload).observers).get(hrtsCounter)).get();
                        BleWriteRequest rrq = (BleWriteRequest) this.target;
                        // Only observers that accept this request's key receive the data.
                        if (observer != null && observer.accepts(rrq.key))
                        {
                            observer.onData(this.extra, ((BleWriteRequest) this.target).data);
                        }
                        ++hrtsCounter;
                    }
                    BleWriteRequest finished = (BleWriteRequest) this.target;
                    // Runs after all matching observers have been notified, whatever they did with
                    // the data.
                    TaskHolder.restartSearch((TaskHolder) this.payload, finished);
                    break;
                }
                case 16:
                {
                    Object userTaskResult = null;
                    try
                    {
                        // A failing call is not reported. The receiver gets a null result, the
                        // same as a call that returned null.
                        userTaskResult = ((TaskCallable) this.target).call();
                    }
                    catch (Exception e)
                    {
                        // a failed call hands on a null result
                    }
                    TaskReceiver userTaskCheck = (TaskReceiver) this.extra;
                    MultiTaskRunnable multiTask = new MultiTaskRunnable(1, userTaskCheck, userTaskResult);
                    ((Handler) this.payload).post(multiTask);
                    break;
                }
                case 17:
                {
                    View wStartView = (View) this.target;
                    ObjectHolder windowMan = (ObjectHolder) this.extra;
                    // The callback is attached before the animator starts, so the first frame
                    // already sees it.
                    ViewHelper.setAnimationCallback(wStartView, windowMan);
                    ((ValueAnimator) this.payload).start();
                    break;
                }
                case 18:
                    loadDynamicConfig();
                    break;
                case 19:
                    dispatchLifecycleState();
                    break;
                case 20:
                    dispatchLifecycleStateAlt();
                    break;
                case 21:
                    showSecurityWarning();
                    break;
                case 22:
                    deliverResponse();
                    break;
                case 23:
                {
                    io.realm.d_2 realmObj1 = (io.realm.u_2) this.target;
                    boolean indexCheck1 = realmObj1.isClosed();
                    com.facebook.soloader.t_2 listViewCtx = (com.facebook.soloader.t_2) this.payload;
                    // The listener is removed and the realm closed only while it is still open.
                    // Closing twice, or touching listeners of a closed realm, is avoided.
                    if (!indexCheck1)
                    {
                        io.realm.N_2.removeChangeListener((io.realm.K_2) listViewCtx.d, (ObjectChangeListener) this.extra);
                        realmObj1.close();
                    }
                    ((RefCounter) ((ObservableFactory) listViewCtx.e).resultsRefs.get()).release((io.realm.K_2) listViewCtx.d);
                    break;
                }
                case 24:
                    releaseRealmListener();
                    break;
                case 25:
                    releaseSoLoaderListener();
                    break;
                case 26:
                    releaseLifecycleRealmListener();
                    break;
                case 27:
                    releaseObserverListener();
                    break;
                default:
                {
                    // Every type not listed above lands here and is handled as an object
                    // subscription release.
                    io.realm.d_2 mRealm = (io.realm.f_2) this.target;
                    boolean mRealmIsClosed = mRealm.isClosed();
                    RealmSubscription mHolder = (RealmSubscription) this.payload;
                    if (!mRealmIsClosed)
                    {
                        mHolder.target.g((SubscriptionListener) this.extra);
                        mRealm.close();
                    }
                    ((RefCounter) mHolder.factory.objectRefs.get()).release(mHolder.target);
                    break;
                }
            }
        }
        catch (Throwable thrown)
        {
            // Anything thrown by any case leaves run() as the same throwable, not wrapped, so
            // callers see the original type and stack.
            throw (RuntimeException) rethrow(thrown);
        }
    }

    // rethrows any throwable without declaring it
    private static <E extends Throwable> RuntimeException rethrow(Throwable e) throws E
    {
        // The cast to E is unchecked and erased, so the original throwable, checked or not,
        // propagates unchanged without being wrapped. The declared RuntimeException return is
        // never produced; callers write "throw rethrow(...)" only so the compiler sees the branch
        // end.
        throw (E) e;
    }

    private final void loadDynamicConfig()
    {
        DynamicConfig mb = (DynamicConfig) this.payload;
        try
        {
            // Network or request failures are caught at the bottom and reported. Nothing escapes
            // this method.
            ConfigResponse remoteConfig = new ActivityHelper(1).request((RequestContext) this.target, (Context) this.extra, "");
            if (remoteConfig != null)
            {
                String configStr = remoteConfig.body;
                if (!TextUtils.isEmpty(configStr))
                {
                    try
                    {
                        // Only the "st_sdk_config" object is applied. A body without it leaves the
                        // config as it was.
                        JSONObject cJson = new JSONObject(configStr).optJSONObject("st_sdk_config");
                        if (cJson != null)
                        {
                            mb.update(cJson);
                        }
                    }
                    catch (Throwable t)
                    {
                        ErrorReporter.report(t);
                    }
                }
                try
                {
                    // The current config is saved whenever a response arrived, even if its body
                    // was empty or could not be parsed.
                    JSONObject initJson = mb.toJson();
                    AppUtils.save(AppSession.getInstance().context, null, "alipay_cashier_dynamic_config", initJson.toString());
                }
                catch (Exception e)
                {
                    ErrorReporter.report(e);
                }
            }
        }
        catch (Throwable t2)
        {
            ErrorReporter.report(t2);
        }
    }

    private final void dispatchLifecycleState()
    {
        LifecycleFragment lc = (LifecycleFragment) this.payload;
        int state = lc.state;
        LifecycleCallback cb = (LifecycleCallback) this.target;
        // Callbacks are replayed in order up to the recorded state, e.g. state 3 calls c, f and d
        // but not g. State 0 calls nothing.
        if (state > 0)
        {
            Bundle lifecycleBundle = lc.savedState;
            // Saved state is looked up under the key held in extra. It is null when nothing was
            // saved.
            cb.c(lifecycleBundle != null ? lifecycleBundle.getBundle((String) this.extra) : null);
        }
        if (lc.state >= 2)
        {
            cb.f();
        }
        if (lc.state >= 3)
        {
            cb.d();
        }
        if (lc.state >= 4)
        {
            cb.g();
        }
    }

    private final void dispatchLifecycleStateAlt()
    {
        SupportLifecycleFragment nc = (SupportLifecycleFragment) this.payload;
        int mStateThing = nc.state;
        LifecycleCallback cb = (LifecycleCallback) this.target;
        if (mStateThing > 0)
        {
            Bundle lifecycleBundle = nc.savedState;
            cb.c(lifecycleBundle != null ? lifecycleBundle.getBundle((String) this.extra) : null);
        }
        if (nc.state >= 2)
        {
            cb.f();
        }
        if (nc.state >= 3)
        {
            cb.d();
        }
        if (nc.state >= 4)
        {
            cb.g();
        }
    }

    private final void showSecurityWarning()
    {
        DialogClickListener mpl = new DialogClickListener(9, this);
        H5PayActivity Helper = (H5PayActivity) this.target;
        AlertDialog.Builder AlertBuilder = new AlertDialog.Builder(Helper);
        String dnc = null;
        TextUtils.isEmpty(dnc);
        String klistener = "确定";
        if (!TextUtils.isEmpty(klistener))
        {
            AlertBuilder.setNegativeButton(klistener, mpl);
        }
        AlertBuilder.setTitle("安全警告");
        AlertBuilder.setMessage("安全连接证书校验无效，将无法保证访问数据的安全性，请安装支付宝后重试。");
        Dialog builderDialog = AlertBuilder.create();
        // Touches outside the dialog do not dismiss it. Back-key handling is given to the key
        // listener.
        builderDialog.setCanceledOnTouchOutside(false);
        BackKeyListener backMpl = new BackKeyListener(1);
        builderDialog.setOnKeyListener(backMpl);
        // A failure to show the dialog is caught and its trace discarded, so this task never
        // throws from here.
        try
        {
            builderDialog.show();
        }
        catch (Throwable e)
        {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            sw.toString();
        }
    }

    private final void deliverResponse()
    {
        // A request canceled before delivery is finished without calling any listener. The
        // runnable in payload is not run either.
        if (((JsonEncoder) this.target).isCanceled())
        {
            ((JsonEncoder) this.target).finish("canceled-at-delivery");
            return;
        }
        Response ndr = (Response) this.extra;
        ApiError mError = (ApiError) ndr.error;

        if (mError == null)
        {
            ((JsonEncoder) this.target).deliverResponse(ndr.result);
        }
        else
        {
            JsonEncoder req = (JsonEncoder) this.target;
            ErrorListener elmthis;
            // The listener is read under the request's lock but called outside it, so the callback
            // never runs while holding the lock.
            synchronized (req.lock)
            {
                elmthis = req.errorListener;
            }
            if (elmthis != null)
            {
                elmthis.onError(mError);
            }
        }
        // An intermediate response leaves the request open for later deliveries. Only a final one
        // finishes it.
        if (((Response) this.extra).intermediate)
        {
            ((JsonEncoder) this.target).addMarker("intermediate-response");
        }
        else
        {
            ((JsonEncoder) this.target).finish("done");
        }
        MultiTaskRunnable marker = (MultiTaskRunnable) this.payload;

        // The follow-up runnable is optional and runs last, after the request has been marked.
        if (marker != null)
        {
            marker.run();
        }
    }

    private final void releaseRealmListener()
    {
        io.realm.d_2 closeable = (io.realm.u_2) this.target;
        boolean closeableCheck = closeable.isClosed();
        androidx.lifecycle.l0_2 helper = (androidx.lifecycle.l0_2) this.payload;
        // Same rule as case 23: detach and close only an open realm, but always release the
        // reference count.
        if (!closeableCheck)
        {
            io.realm.N_2.removeChangeListener((io.realm.K_2) (helper.b), (ResultsChangeListener) this.extra);
            closeable.close();
        }
        ((RefCounter) ((ObservableFactory) (helper.d)).resultsRefs.get()).release((io.realm.K_2) (helper.b));
    }

    private final void releaseSoLoaderListener()
    {
        io.realm.d_2 soFile = (io.realm.f_2) this.target;
        boolean dynCheck = soFile.isClosed();
        com.facebook.soloader.t_2 runnable = (com.facebook.soloader.t_2) this.payload;
        if (!dynCheck)
        {
            io.realm.N_2.removeChangeListener((io.realm.i_2) (runnable.d), (ObjectChangeListener) this.extra);
            soFile.close();
        }
        ((RefCounter) ((ObservableFactory) (runnable.e)).resultsRefs.get()).release((io.realm.i_2) (runnable.d));
    }

    private final void releaseLifecycleRealmListener()
    {
        io.realm.d_2 dynamicRes = (io.realm.f_2) this.target;
        boolean uiBool = dynamicRes.isClosed();
        androidx.lifecycle.l0_2 parentListener = (androidx.lifecycle.l0_2) this.payload;
        if (!uiBool)
        {
            io.realm.N_2.removeChangeListener((io.realm.i_2) (parentListener.b), (ResultsChangeListener) this.extra);
            dynamicRes.close();
        }
        ((RefCounter) ((ObservableFactory) (parentListener.d)).resultsRefs.get()).release((io.realm.i_2) (parentListener.b));
    }

    private final void releaseObserverListener()
    {
        io.realm.d_2 dynRealm = (io.realm.u_2) this.target;
        boolean dynamicRes = dynRealm.isClosed();
        RealmSubscription parentListener = (RealmSubscription) this.payload;
        if (!dynamicRes)
        {
            parentListener.target.g((SubscriptionListener) this.extra);
            dynRealm.close();
        }
        ((RefCounter) parentListener.factory.objectRefs.get()).release(parentListener.target);
    }
}
