package app.shared

import A5.L
import A5.g1_2
import A5.k0_2
import Aa.f_2
import Aa.o_2
import E6.s_2
import E6.t_2
import E8.a_2
import Q.V_2
import R.h_2
import R.p_2
import album.OptionListener
import album.PhotoAdapter
import album.PhotoMenuListener
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.BaseBundle
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import com.ralravik.eclassstudent.digitalchannels2.DC2AlbumActivity
import com.ralravik.eclassstudent.digitalchannels2.DC2AlbumListFragment
import com.ralravik.eclassstudent.digitalchannels2.DC2MoreInfoActivity
import com.ralravik.eclassstudent.includes.MyApplication
import com.google.android.gms.internal.measurement.s0_2
import com.google.android.material.behavior.SwipeDismissBehavior
import common.DataCallback
import common.FragmentHolder
import common.OptionDialog
import common.SelectionDialog
import homework.AlbumClickListener
import homework.HomeworkUploadFragment
import homework.UploadResultDialog
import i5.E_2
import java.io.File
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.security.GeneralSecurityException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.spec.InvalidKeySpecException
import java.util.Locale
import java.util.Objects
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicReference
import java.util.regex.Pattern
import javax.crypto.spec.SecretKeySpec
import app.model.Album
import model.AlbumRecord
import model.Period
import model.PeriodTime
import model.Room
import network.ListRequest
import glue.I0_2
import glue.P0_2
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import q0.C_2
import com.android.volley.Response
import com.android.volley.VolleyError
import search.SearchFragment
import sync.SyncFragment
import app.background.BackgroundTask
import tasks.TaskCallback
import timetable.BookingFragment
import timetable.RoomTimetableFragment
import descriptors.u_2
import z6.c_2

/**
 * Each callback below casts target to the type that callback expects, and several branch on kind.
 * A kind/target pairing that does not match fails with ClassCastException at the first cast.
 */
class AppCallbackDispatcher(@JvmField val kind: Int, @JvmField var target: Any?) :
    Response.Listener<Any?>, DataCallback, L, c_2<Any>, TaskCallback, o_2, C6.b_2, D6.a_2, D0.c_2, OptionListener, I0_2, P0_2,
    Response.ErrorListener, p_2, J0.d_2, Y8.b_2<Any?>, AlbumClickListener {

    /**
     * The flag is ignored. Target starts null until e() or the caller sets it.
     */
    constructor(kind: Int, flag: Boolean) : this(kind, null)

    // Derives the key from the four configured code parts; the target stays null when a part is missing.
    constructor(config: G7.e_2) : this(17, null) {
        try {
            val code1 = config.a("/code/code1", null)
            val code2 = config.a("/code/code2", null)
            val code3 = config.a("/code/code3", null)
            val code4 = config.a("/code/code4", null)
            // All four parts are required. If any one is absent, target stays null and
            // decryptTagged then returns null for every input.
            if (code1 != null && code2 != null && code3 != null && code4 != null) {
                target = Y1.b_2.c(
                    G7.a_2.a(code1), G7.a_2.a(code2), G7.a_2.a(code3), G7.a_2.a(code4),
                    10000
                )
            }
        } catch (_: NoSuchAlgorithmException) {
            // Derivation failures leave a null key rather than escaping the constructor, so a bad
            // config only disables decryption.
            target = null
        } catch (_: InvalidKeySpecException) {
            target = null
        } catch (_: IllegalArgumentException) {
            target = null
        }
    }

    constructor(kind: Int) : this(kind, null) {
        // Kind selects the initial target. Kind 22 gets a latch with count 1, so a single
        // countDown releases every waiter.
        when (kind) {
            11 -> try {
                target = MessageDigest.getInstance(if (w.e_2.d(1) != 0) "" else "SHA-256")
            } catch (_: NoSuchAlgorithmException) {
            }
            21 -> target = d.I_2(14)
            22 -> target = CountDownLatch(1)
            else -> target = A0.c_2(1)
        }
    }

    /**
     * Kind 18 reports the failure to a BookingFragment. Every other kind treats target as a
     * SyncFragment.
     */
    override fun onErrorResponse(error: VolleyError?) {
        when (kind) {
            18 -> {
                Objects.toString(error)
                val tag = MyApplication.logTag
                (target as BookingFragment).onRequestFailed()
            }
            else -> {
                // The error must be non-null on this path, because the !! throws otherwise.
                error!!.message
                val tag = MyApplication.logTag
                SyncFragment.onSyncFailed(target as SyncFragment)
            }
        }
    }

    override fun a(url: String?, status: Int, exception: IOException?, body: ByteArray?, headers: MutableMap<Any?, Any?>?) {
        (target as g1_2).k(url, status, exception, body, headers)
    }

    override fun accept(value: Any?) {
        val disposable = value as W8.b_2?
        I8.a_2.a("doOnSubscribe")
        (target as f_2).e = disposable
    }

    override fun onSelectionDone(ids: Array<String?>?, title: String?, description: String?, extra: String?, count: Int) {
        val dialog = target as SelectionDialog
        dialog.progressView.visibility = View.GONE
        SelectionDialog.applySelection(
            dialog,
            ids, title, description, extra,
            dialog.selectedIds,
            dialog.selectedNames,
            dialog.selectionMode
        )
        dialog.loadingDialog.hide()
        dialog.dismiss()
    }

    /**
     * Kind 2 parses an album list and kind 19 parses room timetables. Every other kind handles a
     * homework upload reply.
     */
    override fun onResponse(response: Any?) {
        when (kind) {
            2 -> {
                val obj = response as JSONObject
                try {
                    val albumList = ArrayList<AlbumRecord>()
                    val jsonArray: JSONArray = obj.getJSONArray("data")
                    // One malformed entry aborts the whole list, and then the callback is not
                    // called at all.
                    for (x in 0 until jsonArray.length()) {
                        val jsonObject = jsonArray.getJSONObject(x)
                        val record = AlbumRecord(jsonObject)
                        albumList.add(record)
                    }
                    ((target as ListRequest).callback as DataCallback).onListLoaded(albumList)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            19 -> {
                val obj = response as JSONObject?
                val fragment = target as RoomTimetableFragment
                val result = fragment.responseParser.parse(obj)
                result.toString()
                val tag = MyApplication.logTag
                try {
                    // Any ReturnResult other than "Y" leaves the adapter and the views unchanged.
                    if (result.getString("ReturnResult") == "Y") {
                        val timeTableList = ArrayList<Room>()
                        val jsonArray = result.getJSONObject("Result").getJSONArray("Rooms")
                        for (i in 0 until jsonArray.length()) {
                            val jsonObject = jsonArray.getJSONObject(i)
                            val title = jsonObject.getString("Title")
                            var location = jsonObject.getString("Location")
                            val periodType = jsonObject.getInt("PeriodType")
                            // An empty location is shown as "--" so the cell is never blank.
                            if (location == "") location = "--"
                            val room = Room(title, location)
                            // Rooms with period type 1 are added with no periods. All other types
                            // must carry a Periods array, or parsing of the whole reply fails.
                            if (periodType == 1) {
                                timeTableList.add(room)
                            } else {
                                val periods = jsonObject.getJSONArray("Periods")
                                for (x in 0 until periods.length()) {
                                    val periodObject = periods.getJSONObject(x)
                                    val periodStart = periodObject.getString("PeriodStart")
                                    val periodEnd = periodObject.getString("PeriodEnd")
                                    val period = Period(periodType, periodStart, periodEnd)
                                    val times = periodObject.getJSONArray("PeriodTime")
                                    for (xx in 0 until times.length()) {
                                        val timeObject = times.getJSONObject(xx)
                                        val startDate = timeObject.getString("StartDate")
                                        val startTime = timeObject.getString("StartTime")
                                        val endTime = timeObject.getString("EndTime")
                                        val dateType = timeObject.getInt("DateType")
                                        val periodTime = PeriodTime(startDate, startTime, endTime, dateType)
                                        period.times.add(periodTime)
                                    }
                                    room.periods.add(period)
                                }
                                timeTableList.add(room)
                            }
                        }
                        fragment.roomAdapter.setRooms(timeTableList)
                        RoomTimetableFragment.showRooms(fragment)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    // When parsing fails, the empty view follows the rooms already held, so a
                    // previous list stays visible.
                    if (fragment.rooms.size > 0) fragment.emptyView.visibility = View.GONE
                    else fragment.emptyView.visibility = View.VISIBLE
                }
            }
            else -> {
                val obj = response as JSONObject?
                val fragment = target as HomeworkUploadFragment
                val result = fragment.responseParser.parse(obj)
                result.toString()
                val tag = MyApplication.logTag
                try {
                    val string = result.getString("ReturnResult")
                    if (string == "Y") {
                        val jsonObject = result.getJSONObject("Result")
                        val articleId = jsonObject.getInt("ArticleID")
                        val attachmentUpdateSuccess = jsonObject.getInt("AttachmentUpdateSuccess")
                        val dialog = UploadResultDialog()
                        val bundle = Bundle()
                        bundle.putString("ReturnResult", string)
                        bundle.putInt("ArticleID", articleId)
                        bundle.putInt("AppAccountID", fragment.accountId)
                        bundle.putInt("AttachmentUpdateSuccess", attachmentUpdateSuccess)
                        bundle.putInt("HomeworkID", fragment.homeworkId)
                        bundle.putInt("AppStudentID", fragment.studentId)
                        bundle.putInt("NewEdit", fragment.newEdit)
                        // The background task runs only on API 29 and above. The dialog is shown
                        // on every version.
                        if (Build.VERSION.SDK_INT >= 29) {
                            BackgroundTask(4, fragment).execute(*arrayOfNulls<Void>(0))
                        }
                        dialog.setArguments(bundle)
                        // The fragment must still be attached, because activity!! throws after
                        // detach.
                        dialog.show(fragment.activity!!.supportFragmentManager, null as String?)
                    } else {
                        // A result other than "Y" shows the dialog with no arguments, the same as
                        // the parse-failure path below.
                        UploadResultDialog().show(fragment.activity!!.supportFragmentManager, null as String?)
                    }
                } catch (e2: JSONException) {
                    UploadResultDialog().show(fragment.activity!!.supportFragmentManager, null as String?)
                    e2.printStackTrace()
                }
            }
        }
    }

    // Builds the Crashlytics instance from the registered components and starts it.
    override fun c(container: z6.o_2): Any? {
        val app = container.a(v6.f_2::class.java) as v6.f_2
        val nativeComponent = container.a(B6.b_2::class.java) as B6.b_2?
        val analytics = container.a(x6.a_2::class.java) as x6.a_2?
        val installations = container.a(Z6.d_2::class.java) as Z6.d_2
        app.a()
        val context = app.a
        val packageName = context.packageName
        val idManager = E6.z_2(context, packageName, installations)
        val dataCollection = Aa.e_2()
        dataCollection.b = Any()
        dataCollection.c = D5.i_2()
        dataCollection.e = D5.i_2()
        app.a()
        val appContext = app.a
        dataCollection.a = app
        val preferences = appContext.getSharedPreferences("com.google.firebase.crashlytics", 0)
        // The collection flag is resolved in this order: the stored preference, then the manifest
        // meta-data, then null when neither is set.
        var collectionEnabled: Boolean?
        if (preferences.contains("firebase_crashlytics_collection_enabled")) {
            collectionEnabled = preferences.getBoolean("firebase_crashlytics_collection_enabled", true)
        } else {
            collectionEnabled = null
        }
        if (collectionEnabled == null) {
            var manifestEnabled: Boolean?
            try {
                val packageManager = appContext.packageManager
                if (packageManager != null) {
                    // The flag 128 asks for meta-data, so applicationInfo.metaData is filled when
                    // the manifest declares any.
                    val applicationInfo = packageManager.getApplicationInfo(appContext.packageName, 128)
                    if (applicationInfo != null) {
                        val metaData: BaseBundle? = applicationInfo.metaData
                        if (metaData != null && metaData.containsKey("firebase_crashlytics_collection_enabled")) {
                            manifestEnabled = applicationInfo.metaData.getBoolean("firebase_crashlytics_collection_enabled")
                        } else {
                            manifestEnabled = null
                        }
                    } else {
                        manifestEnabled = null
                    }
                } else {
                    manifestEnabled = null
                }
            } catch (_: PackageManager.NameNotFoundException) {
                manifestEnabled = null
            }
            if (manifestEnabled == null) {
                collectionEnabled = null
            } else {
                // Null means no source set the flag. This is distinct from an explicit false.
                collectionEnabled = true == manifestEnabled
            }
        }
        dataCollection.d = collectionEnabled
        // The check and the completion of the task share the lock held in dataCollection.b.
        synchronized(dataCollection.b) {
            if (dataCollection.f()) {
                (dataCollection.c as D5.i_2).b(null)
            }
        }
        val nativeComponentOrDefault = nativeComponent ?: B6.b_2()
        val onboarding = B6.c_2(0)
        onboarding.a = a_2(10)
        onboarding.b = app
        onboarding.c = context
        onboarding.k = idManager
        onboarding.l = dataCollection
        val breadcrumbSource: D6.a_2
        var analyticsLogger: C6.a_2
        if (analytics != null) {
            val directLogger = X6.c_2(9, analytics)
            analyticsLogger = directLogger
            val listener = s0_2(2, false)
            val connector = analytics as x6.b_2
            val handle: x6.c_2? = connector.a("clx", listener)
            // Registration is tried under "clx" first and then under "crash". Only when one of
            // them succeeds do breadcrumbs come from a dispatcher of kind 9 and events go through
            // the blocking logger.
            if ((handle ?: connector.a("crash", listener)) != null) {
                breadcrumbSource = AppCallbackDispatcher(9, false)
                val unit = TimeUnit.MILLISECONDS
                val blockingLogger = M8.c_2(directLogger, unit)
                listener.c = breadcrumbSource
                listener.b = blockingLogger
                analyticsLogger = blockingLogger
            } else {
                breadcrumbSource = a_2(5)
            }
        } else {
            val disabledSource = a_2(5)
            val disabledLogger = e6.e_2(3)
            breadcrumbSource = disabledSource
            analyticsLogger = disabledLogger
        }
        val exceptionExecutor: ExecutorService = E6.f_2.a("Crashlytics Exception Handler")
        val core = t_2(app, idManager, nativeComponentOrDefault, dataCollection, breadcrumbSource, analyticsLogger, exceptionExecutor)
        var result: A6.b_2? = null
        try {
            onboarding.h = idManager.c()
            onboarding.d = context.packageManager
            val onboardingPackageName = context.packageName
            val packageInfo = (onboarding.d as PackageManager).getPackageInfo(onboardingPackageName, 0)
            onboarding.e = packageInfo
            onboarding.f = Integer.toString(packageInfo.versionCode)
            val versionName = (onboarding.e as PackageInfo).versionName
            onboarding.g = versionName ?: "0.0"
            onboarding.i = (onboarding.d as PackageManager).getApplicationLabel(context.applicationInfo).toString()
            onboarding.j = Integer.toString(context.applicationInfo.targetSdkVersion)
        } catch (_: PackageManager.NameNotFoundException) {
            // If the app's own package cannot be looked up, nothing is started and null is
            // returned.
            return result
        }
        val startupExecutor: ExecutorService = E6.f_2.a("com.google.firebase.crashlytics.startup")
        app.a()
        val options = app.c
        val appId = options.b
        val versionCode = onboarding.f as String
        val versionName = onboarding.g as String
        val endpointId = E6.f_2.k(context, "com.crashlytics.ApiEndpoint", "string")
        // When the resource is absent, the endpoint is the empty string.
        val endpoint = if (endpointId > 0) context.getString(endpointId) else ""
        val installerPackage = idManager.c()
        val currentTime = E6.g_2()
        val settingsCache = A8.a_2(25, currentTime)
        val fileStore = E0.j(context)
        val locale = Locale.US
        val settingsUrl = A2.g_2.n("https://firebase-settings.crashlytics.com/spi/v2/platforms/android/gmp/", appId, "/settings")
        val requestFactory = B6.a_2.a
        val requestHandler = onboarding.a as a_2
        val settingsClient = N6.a_2(endpoint, settingsUrl, requestHandler, 1)
        settingsClient.f = requestFactory
        val manufacturer = Build.MANUFACTURER
        val forbiddenChars = E6.z_2.g
        // The model is "manufacturer/model", with the characters matched by the forbidden pattern
        // removed from each part.
        val model = t0.l_2.j(
            manufacturer.replace(Regex(forbiddenChars), ""), "/",
            Build.MODEL.replace(Regex(forbiddenChars), "")
        )
        val osBuildVersion = Build.VERSION.INCREMENTAL.replace(Regex(forbiddenChars), "")
        val osDisplayVersion = Build.VERSION.RELEASE.replace(Regex(forbiddenChars), "")
        val instanceId = E6.f_2.d(E6.f_2.j(context), appId, versionName, versionCode)
        val deliveryId = A2.g_2.e(if (installerPackage != null) 4 else 1)
        val appData = Q6.a_2(appId, model, osBuildVersion, osDisplayVersion, idManager, instanceId, versionName, versionCode, deliveryId)
        val settingsController = G6.k_2()
        val settingsRef = AtomicReference<Any?>()
        settingsController.h = settingsRef
        val settingsTask = D5.i_2()
        settingsController.i = AtomicReference(settingsTask)
        settingsController.a = context
        settingsController.b = appData
        settingsController.d = currentTime
        settingsController.c = settingsCache
        settingsController.e = fileStore
        settingsController.f = settingsClient
        settingsController.g = dataCollection
        val defaults = JSONObject()
        // Defaults is empty, so every opt call falls back. That gives 8 events and collect_reports
        // true, and the settings expire at now plus 3600000 ms, which is one hour.
        val maxEvents = defaults.optInt("max_custom_exception_events", 8)
        val sessionData = Q6.c_2(maxEvents, 0)
        val collectReports = defaults.optBoolean("collect_reports", true)
        val featureFlags = Oa.c_2(2, collectReports)
        val expiresAt = if (defaults.has("expires_at")) defaults.optLong("expires_at") else System.currentTimeMillis() + 3600000L
        settingsRef.set(Q6.d_2(expiresAt, null, sessionData, featureFlags))
        // The settings load runs on the startup executor, so this call does not block.
        settingsController.l(1, startupExecutor).b(startupExecutor, B6.a_2())
        val coreContext = core.a
        val buildId = E6.f_2.j(coreContext)
        // This throws only when the manifest flag demands a build ID and none is present. It runs
        // before any marker is created.
        if (E6.f_2.h(coreContext, "com.crashlytics.RequireBuildId") && (buildId == null || buildId.length == 0)) {
            throw IllegalStateException("The Crashlytics build ID is missing. This occurs when Crashlytics tooling is absent from your app's build configuration. Please review Crashlytics onboarding instructions and ensure you have a valid Crashlytics account.")
        }
        app.a()
        val googleAppId = options.b
        var didInit = false
        try {
            val markerStore = E0.j(coreContext)
            core.d = s0_2(5, "crash_marker", markerStore, false)
            core.c = s0_2(5, "initialization_marker", markerStore, false)
            val metadataHandler = a_2(10)
            val coreIdManager = core.f
            val corePackageName = coreContext.packageName
            val coreInstaller = coreIdManager.c()
            val packageManager = coreContext.packageManager
            try {
                val packageInfo = packageManager.getPackageInfo(corePackageName, 0)
                val coreVersionCode = Integer.toString(packageInfo.versionCode)
                val packageVersionName = packageInfo.versionName
                val coreVersionName = packageVersionName ?: "0.0"
                val appInfo = f_2(googleAppId, buildId, coreInstaller, corePackageName, coreVersionCode, coreVersionName)
                val logFileManager = g4.p_2(coreContext, 6)
                val sessionLock = E6.r.w
                core.e = E6.r(
                    core.a, core.j, metadataHandler, core.f, dataCollection, markerStore, core.d,
                    appInfo, core.k, logFileManager, core.h, settingsController
                )
                val initMarker = core.c
                val markerDir = (initMarker.c as E0.j).e()
                val markerName = initMarker.b as String
                // Existence is read before the mark task is queued, so the value reflects the
                // state prior to that task.
                val markerExists = File(markerDir, markerName).exists()
                val markTask = core.j.E(s_2(core, 1))
                try {
                    // The outcome is discarded. Failures waiting on the task are swallowed.
                    val marked = E6.E_2.a(markTask) as Boolean?
                    true == marked
                } catch (_: Exception) {
                }
                val controller = core.e
                // The previous handler is captured before the replacement is installed and is
                // passed to the new handler.
                val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
                controller.e.E(k0_2(2, controller))
                val crashListener = E6.n_2(controller)
                val uncaughtHandler = E6.v_2(crashListener, settingsController, defaultHandler)
                controller.s = uncaughtHandler
                Thread.setDefaultUncaughtExceptionHandler(uncaughtHandler)
                // didInit is true when there is no prior marker or when E6.f_2.b is false.
                // Otherwise the submitted task gets up to 4 seconds, interruption, failure and
                // timeout are all ignored, and didInit stays false.
                if (!markerExists || !E6.f_2.b(coreContext)) {
                    didInit = true
                } else {
                    val future: Future<*> = core.i.submit(A3.c_2(17, core, settingsController))
                    try {
                        future.get(4L, TimeUnit.SECONDS)
                    } catch (_: InterruptedException) {
                    } catch (_: ExecutionException) {
                    } catch (_: TimeoutException) {
                    }
                }
            } catch (_: Exception) {
                // Any failure while building the controller leaves core.e null.
                core.e = null
            }
        } catch (_: Exception) {
            core.e = null
        }
        val launcher = A6.a_2(onboarding, startupExecutor, settingsController, didInit, core)
        E_2.i(startupExecutor, "Executor must not be null")
        val task = D5.p_2()
        // The launcher runs on the startup executor. A6.b_2(0) is returned at once, without
        // waiting for it.
        startupExecutor.execute(A3.c_2(15, task, launcher, false))
        result = A6.b_2(0)
        return result
    }

    override fun onListReceived(list: ArrayList<*>?) {}

    /**
     * This stores the dispatcher that h() later reads. Passing null turns h() into a no-op.
     */
    override fun e(handler: AppCallbackDispatcher?) {
        target = handler
    }

    override fun onAlbumClick(album: Album) {
        val fragment = target as DC2AlbumListFragment
        val intent = Intent(fragment.activity, DC2AlbumActivity::class.java)
        val bundle = Bundle()
        bundle.putInt("AppAccountID", fragment.accountId)
        bundle.putInt("AppStudentID", fragment.studentId)
        bundle.putInt("AppAlbumID", album.id)
        intent.putExtras(bundle)
        fragment.startActivityForResult(intent, 1)
    }

    /**
     * Option 0 opens the camera, 1 picks an image and 2 opens the file picker. Other values do
     * nothing.
     */
    override fun onOptionSelected(option: Int) {
        val dialog = target as OptionDialog
        when (option) {
            0 -> {
                val permission = androidx.core.content.ContextCompat.checkSelfPermission(
                    ((dialog.holder as FragmentHolder).fragment as HomeworkUploadFragment).context,
                    "android.permission.CAMERA"
                )
                val holder = dialog.holder as FragmentHolder
                // Zero is PackageManager.PERMISSION_GRANTED. Any other value triggers a request
                // with code 4.
                val denied = permission != 0
                if (!denied) {
                    (holder.fragment as HomeworkUploadFragment).openCamera()
                } else {
                    HomeworkUploadFragment.requestPermission(holder.fragment as HomeworkUploadFragment, 4)
                }
            }
            1 -> {
                // On API 33 and above, the media picker is used and no storage permission is
                // checked.
                if (Build.VERSION.SDK_INT >= 33) {
                    ((dialog.holder as FragmentHolder).fragment as HomeworkUploadFragment).mediaPicker.pick(1)
                } else {
                    val permission = androidx.core.content.ContextCompat.checkSelfPermission(
                        ((dialog.holder as FragmentHolder).fragment as HomeworkUploadFragment).context,
                        "android.permission.READ_EXTERNAL_STORAGE"
                    )
                    val holder = dialog.holder as FragmentHolder
                    if (permission != 0) {
                        // Below API 26 the request uses code 2, otherwise code 1. The permission
                        // result handler must accept both codes.
                        if (Build.VERSION.SDK_INT < 26) {
                            HomeworkUploadFragment.requestPermission(holder.fragment as HomeworkUploadFragment, 2)
                        } else {
                            HomeworkUploadFragment.requestPermission(holder.fragment as HomeworkUploadFragment, 1)
                        }
                    } else {
                        val fragment = holder.fragment as HomeworkUploadFragment
                        fragment.startActivityForResult(
                            Intent(
                                "android.intent.action.PICK",
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                            ), 1
                        )
                    }
                }
            }
            2 -> {
                HomeworkUploadFragment.openFilePicker(
                    (dialog.holder as FragmentHolder).fragment as HomeworkUploadFragment, 1, "", 0, -1
                )
            }
        }
    }

    override fun h(bundle: Bundle?, name: String?) {
        val handler = target as AppCallbackDispatcher?
        if (handler != null) {
            try {
                // Events are prefixed "$A$:". A bundle the JSON cannot hold drops the event
                // silently.
                val event = "\$A\$:" + bundleToEventJson(bundle!!, name)
                val core = handler.target as t_2
                // The timestamp is relative to core.b, not wall-clock time.
                val timestamp = System.currentTimeMillis() - core.b
                val controller = core.e
                controller.e.E(E6.i_2(controller, timestamp, event))
            } catch (_: JSONException) {
            }
        }
    }

    // Decrypts a value written as [!hex] with the derived key.
    fun decryptTagged(value: String?): String? {
        // With no derived key, every value decrypts to null.
        if ((target as SecretKeySpec?) == null) {
            return null
        }
        // Pattern.matches requires the whole string to match. "[!0a]" passes, while "[!0a]x" and
        // "x[!0a]" do not. "[!]" passes and yields an empty hex string.
        if (isHexTagged(value)) {
            try {
                return String(Y1.b_2.h(target as SecretKeySpec, G7.a_2.a(extractHexTag(value))), charset("UTF-8"))
            } catch (_: UnsupportedEncodingException) {
                return null
            } catch (_: GeneralSecurityException) {
                return null
            } catch (_: IllegalArgumentException) {
                return null
            }
        }
        return null
    }

    override fun j(query: String?): Boolean {
        ((target as SearchFragment).binding.adapter as PhotoAdapter).filter(query)
        return false
    }

    /**
     * An empty list disables both buttons and replaces the confirm text with the no-list message.
     */
    override fun onItemsLoaded(items: ArrayList<*>) {
        val size = items.size
        val dialog = target as SelectionDialog
        if (size > 0) {
            dialog.progressView.visibility = View.GONE
            dialog.items = items
            dialog.adapter.notifyDataSetChanged()
            dialog.confirmButton.isEnabled = true
            dialog.selectAllButton.isEnabled = true
            // With autoConfirm set, a non-empty load confirms immediately, without user input.
            if (dialog.autoConfirm) dialog.confirmButton.performClick()
        } else {
            dialog.progressView.visibility = View.GONE
            dialog.confirmButton.isEnabled = false
            dialog.selectAllButton.isEnabled = false
            dialog.confirmButton.text = dialog.activity!!.getString(
                com.ralravik.eclassstudent.main2.R.string.homework_no_announcement_list
            )
        }
    }

    override fun l() {}

    override fun m(name: Ha.e_2?, value: Ma.f_2?) {}

    override fun n(classId: Ha.b_2?, name: Ha.e_2?): o_2? {
        return null
    }

    /**
     * Only the keys k, mv, xs, xi and pn are recognised, and only when the value has the expected
     * type. Other keys and other types are ignored.
     */
    override fun o(name: Ha.e_2, value: Any?) {
        val key = name.b()
        val isKind = "k" == key
        val header = target as Ba.e_2
        if (isKind) {
            if (value is Int) {
                // An int with no matching entry maps to UNKNOWN, so the header kind is never left
                // null by this path.
                val headerKind = Ba.a_2.c.get(value) as Ba.a_2?
                header.g = headerKind ?: Ba.a_2.UNKNOWN
            }
        } else if ("mv" == key) {
            if (value is IntArray) header.a = value
        } else if ("xs" == key) {
            if (value is String) {
                // An empty string leaves the previous value of b in place.
                if (value.isNotEmpty()) header.b = value
            }
        } else if ("xi" == key) {
            if (value is Int) header.c = value
        } else if ("pn" == key && value is String && value.isNotEmpty()) {
        }
    }

    /**
     * Every click is reported as consumed, including titles that match neither menu entry.
     * Matching is by displayed title, so it depends on the current locale's strings.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        val title = item.title
        val listener = target as PhotoMenuListener
        return when {
            title == listener.fragment.getString(com.ralravik.eclassstudent.main2.R.string.dialog_title_upload_files) -> {
                val sdkInt = Build.VERSION.SDK_INT
                if (sdkInt >= 33) {
                    listener.fragment.pickFiles()
                } else if (
                    androidx.core.content.ContextCompat.checkSelfPermission(
                        listener.fragment.context,
                        "android.permission.READ_EXTERNAL_STORAGE"
                    ) != 0
                ) {
                    // Below API 26 the permission request uses code 2, otherwise code 1.
                    if (sdkInt < 26) {
                        listener.fragment.requestStoragePermission(2)
                    } else {
                        listener.fragment.requestStoragePermission(1)
                    }
                } else {
                    listener.fragment.pickFiles()
                }
                true
            }
            item.title == listener.fragment.getString(com.ralravik.eclassstudent.main2.R.string.digital_channels_2_more_info) -> {
                val fragment = listener.fragment
                val intent = Intent(
                    fragment.activity,
                    DC2MoreInfoActivity::class.java
                )
                val bundle = Bundle()
                bundle.putInt("AppAccountID", fragment.accountId)
                bundle.putInt("AppStudentID", fragment.studentId)
                bundle.putInt("AppPhotoID", fragment.appPhotoId)
                bundle.putInt("PhotoID", fragment.photoId)
                intent.putExtras(bundle)
                fragment.startActivity(intent)
                true
            }
            else -> true
        }
    }

    override fun onListLoaded(list: ArrayList<*>?) {}

    /**
     * This returns false and leaves the view untouched when w(view) refuses the dismiss.
     */
    override fun perform(view: View, arguments: h_2?): Boolean {
        val behavior = target as SwipeDismissBehavior<*>
        val canDismiss = behavior.w(view)
        var rtl = 0
        if (canDismiss) {
            val viewAnimators = V_2.a
            // Layout direction 1 is View.LAYOUT_DIRECTION_RTL.
            if (view.layoutDirection == 1) {
                rtl = 1
            }
            val direction = behavior.e
            // The view moves by its width. Direction 0 in RTL or direction 1 in LTR shifts it
            // left, and any other combination shifts it right.
            view.offsetLeftAndRight(if (direction == 0 && rtl != 0 || direction == 1 && rtl == 0) -view.width else view.width)
            // The view is made fully transparent before the listener is notified.
            view.alpha = 0.0f
            val dismissListener = behavior.b
            if (dismissListener != null) {
                dismissListener.A(view)
            }
            return true
        }
        return false
    }

    override fun q(message: String?) {}

    override fun r(name: Ha.e_2?, enumClassId: Ha.b_2?, enumEntryName: Ha.e_2?) {}

    override fun onLoadFailed(code: Int) {
        val dialog = target as SelectionDialog
        dialog.progressView.visibility = View.GONE
        Toast.makeText(dialog.context, dialog.getString(2131886273), Toast.LENGTH_LONG).show()
    }

    /**
     * "d1" yields a Ba.c_2 with 0 and "d2" yields one with 1. Every other name returns null.
     */
    override fun v(name: Ha.e_2): Aa.p_2? {
        val key = name.b()
        if ("d1" == key) {
            return Ba.c_2(this, 0)
        }
        if ("d2" == key) {
            return Ba.c_2(this, 1)
        }
        return null
    }

    /**
     * Both clients share the endpoint and the request handler. The create client uses
     * appSettings.c and the update client uses appSettings.d.
     */
    fun createReportUploader(appSettings: Q6.b_2): L6.b_2 {
        val reportsUrl = appSettings.c
        val controller = target as E6.r
        val context = controller.a
        val endpointId = E6.f_2.k(context, "com.crashlytics.ApiEndpoint", "string")
        // When the resource is absent, the endpoint is the empty string.
        val endpoint = if (endpointId > 0) context.getString(endpointId) else ""
        val requestHandler: a_2 = controller.f
        val createClient = N6.a_2(endpoint, reportsUrl, requestHandler, 0, 0.toByte())
        val updateClient = N6.a_2(endpoint, appSettings.d, requestHandler, 1, 0.toByte())
        val clients = s0_2(11, createClient, updateClient, false)
        val organizationId = controller.i.a_4 as String
        val reportFlags = A2.g_2.b(appSettings)
        val version = appSettings.e
        val sender: A0.i_2 = controller.l
        val crashListener = controller.m
        return L6.b_2(version, organizationId, reportFlags, sender, clients, crashListener)
    }

    /**
     * A nested class is looked up in the scope of its resolved outer class. A top-level class is
     * looked up through its package fragment.
     */
    fun resolveClass(javaClass: pa.n_2): ja.e_2? {
        val classId = javaClass.c()
        if (classId != null) {
            val sources = ya.f_2.`$VALUES`
        }
        val declaringClass = javaClass.a.declaringClass
        var resolved: ja.e_2? = null
        val outer: pa.n_2?
        if (declaringClass != null) {
            outer = pa.n_2(declaringClass)
        } else {
            outer = null
        }
        // Recursion follows declaringClass outward, one level per call, until a top-level class is
        // reached.
        if (outer != null) {
            val outerDescriptor = resolveClass(outer)
            val scope: Ra.q_2?
            if (outerDescriptor != null) {
                scope = outerDescriptor.p0()
            } else {
                scope = null
            }
            val descriptor: ja.h_2?
            if (scope != null) {
                descriptor = scope.e(javaClass.e(), ra.c_2.FROM_JAVA_LOADER)
            } else {
                descriptor = null
            }
            // If the outer class resolves but the name is not a class descriptor there, the result
            // is null. The package lookup is not attempted.
            return if (descriptor is ja.e_2) descriptor else resolved
        }
        // A class with no outer class and no class ID cannot be resolved.
        if (classId == null) {
            return null
        }
        val packageName = classId.b()
        val packageFragment = G9.q_2.j0((target as va.d_2).a(packageName)) as wa.p_2?
        if (packageFragment != null) {
            val memberScope: u_2 = packageFragment.j.d
            resolved = memberScope.v(javaClass.e(), javaClass)
        }
        return resolved
    }

    /**
     * Only image MIME types score above zero. AVIF needs API 34 and HEIC/HEIF need API 26. JPEG,
     * WebP, BMP and PNG are accepted at any level.
     */
    fun supportsFormat(format: q0.o_2): Int {
        val mime = format.n
        if (mime != null && C_2.l(mime)) {
            val apilevel = t0.w_2.a
            when (mime) {
                "image/avif" -> if (apilevel >= 34) return x0.e_2.f(4, 0, 0, 0)
                "image/heic", "image/heif" -> if (apilevel >= 26) return x0.e_2.f(4, 0, 0, 0)
                "image/jpeg", "image/webp",
                "image/bmp", "image/png" -> return x0.e_2.f(4, 0, 0, 0)
            }
            // This covers other image types, and AVIF or HEIC/HEIF below their required API level.
            return x0.e_2.f(1, 0, 0, 0)
        }
        // This is returned for a null MIME type or one that is not an image.
        return x0.e_2.f(0, 0, 0, 0)
    }

    companion object {
        @JvmField
        var instance: AppCallbackDispatcher? = null

        /**
         * Every bundle entry becomes a parameter. A value JSONObject cannot hold, such as a NaN or
         * infinite double, throws JSONException.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun bundleToEventJson(bundle: Bundle, name: String?): String {
            val event = JSONObject()
            val parameters = JSONObject()
            for (key in bundle.keySet()) {
                parameters.put(key, bundle.get(key))
            }
            return event.apply {
                // org.json drops a key put with a null value, so a null name leaves "name" out of
                // the event.
                put("name", name)
                put("parameters", parameters)
            }.toString()
        }

        @JvmStatic
        fun isMeasurementReceiverEnabled(context: Context): Boolean {
            E_2.h(context)
            try {
                val packageManager = context.packageManager ?: return false
                val receiverInfo: ActivityInfo? = packageManager.getReceiverInfo(
                    ComponentName(context, "com.google.android.gms.measurement.AppMeasurementReceiver"),
                    0
                )
                if (receiverInfo != null && receiverInfo.enabled) {
                    return true
                }
            } catch (_: PackageManager.NameNotFoundException) {
            }
            return false
        }

        @JvmStatic
        fun isHexTagged(s: String?): Boolean {
            // Empty or null input is rejected before matching, so the !! never throws.
            return !TextUtils.isEmpty(s) && Pattern.matches("^\\[!([A-Fa-f0-9]*)]", s!!)
        }

        @JvmStatic
        fun extractHexTag(value: String?): String {
            return try {
                // find() matches the tag only at the start and allows trailing text. isHexTagged
                // rejects trailing text.
                val matcher = Pattern.compile("^\\[!([A-Fa-f0-9]*)]").matcher(value)
                // A string with no tag yields "", and so does the exception path.
                if (matcher.find()) matcher.group(1) else ""
            } catch (_: IllegalStateException) {
                ""
            } catch (_: IndexOutOfBoundsException) {
                ""
            }
        }
    }
}
