/*
 * AppActionHandler is a single class that implements several callbacks: a Volley error listener, a
 * bus ETA listener, an album select listener, a pull-to-refresh listener, an RxJava retry function
 * and a search-box listener. The integer type given at construction decides which branch each
 * callback takes. The callbacks that use target cast it to the class their branch expects, so a
 * type paired with the wrong target fails with a ClassCastException. The companion keeps one BLE
 * write subscription and a weak observer list inside the TaskHolder singleton, and lazily creates
 * a shared type-0 instance. Fragment branches end by notifying an adapter or calling a show method
 * so the screen reflects the change.
 */
package app.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Filterable
import android.widget.ListView
import androidx.appcompat.widget.SearchView
import app.adapter.BusEtaFragment
import app.adapter.BusEtaListener
import app.attendance.AttendanceLoadTask
import app.attendance.MonthFragment
import app.background.BackgroundTask
import request.BleWriteRequest
import app.ebook.ReservedBooksFragment
import app.connect.RequestFailureConsumer
import app.groupmessage.MixedTaskHandler
import app.core.ObserverCallable
import app.core.TaskHolder
import app.homework.HomeworkListFragment
import app.homework.WeeklyDiaryEditFragment
import app.homework.WeeklyDiaryFragment
import loader.SurveyDataLoader
import app.enums.EnumOrdinals
import app.search.HomeTabsFragment
import app.search.ItemListFragment
import app.groupmessage.TargetUserFragment
import handlers.ErrorHandler
import app.model.Album
import app.model.Contact
import app.model.ArticleAttachment
import com.android.volley.VolleyError
import com.android.volley.NetworkError
import com.android.volley.Response
import app.album.PhotoViewerFragment
import app.album.OnSelectListener
import app.player.ConnectionResultConsumer
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import app.temperature.TemperatureListFragment
import app.transform.RequestTransformer
import app.accountdb.GenericWorker
import com.ralravik.eclassstudent.digitalchannels2.DC2AlbumActivity
import com.ralravik.eclassstudent.digitalchannels2.DC2AlbumListFragment
import com.ralravik.eclassstudent.includes.MyApplication
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.vians.ble.connect.inter.CommunicationObserver
import java.io.UnsupportedEncodingException
import java.lang.ref.WeakReference
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.sql.Timestamp
import java.util.Date
import java.util.Locale
import java.util.concurrent.Callable
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Shared callback object; [type] selects the behaviour and [target] holds the object it works on.
 */
class AppActionHandler(
    val type: Int,
    @JvmField var target: Any?
) :
    Response.ErrorListener,
    BusEtaListener,
    OnSelectListener,
    PullToRefreshBase.OnRefreshListener<ListView>,
    io.reactivex.functions.Function<Observable<Throwable>, ObservableSource<*>>,
    SearchView.OnQueryTextListener
{
    companion object {
        @JvmField
        var instance: AppActionHandler? = null

        /**
         * Removes the first weak reference in TaskHolder.tertiary whose referent is this exact
         * observer object, compared by identity rather than equals. References already cleared by
         * the collector are skipped, not removed.
         */
        @JvmStatic
        fun unregisterObserver(observer: CommunicationObserver) {
            val holder = TaskHolder.getInstance()
            // Locking on the TaskHolder class serialises this scan with any other code that locks
            // the same class object.
            synchronized(TaskHolder::class.java) {
                val observers = holder.tertiary as ArrayList<*>
                for (i in 0 until observers.size) {
                    val registered = (observers[i] as WeakReference<*>).get() as CommunicationObserver?
                    if (registered != null && observer === registered) {
                        (holder.tertiary as ArrayList<*>).removeAt(i)
                        // The loop range is fixed before the loop starts, so continuing after
                        // removeAt could index past the shortened list; stopping at the first
                        // match avoids that.
                        break
                    }
                }
            }
        }

        @JvmStatic
        fun connectAndObserve(deviceId: String, payload: String, observer: CommunicationObserver) {
            // The payload travels in the request's data field, which is set before the request
            // reaches the Rx source below.
            val robotBlue = BleWriteRequest(deviceId, 16, 144)
            robotBlue.data = payload
            val holder = TaskHolder.getInstance()
            // The observer is registered before any old subscription is cancelled, so it is
            // already listed when the new write starts.
            holder.addObserver(observer)
            // quaternary holds the disposable of the write now in flight; a live one is disposed
            // and cleared so each holder runs at most one write at a time.
            val current = holder.quaternary as Disposable?
            if (current != null && !current.isDisposed) {
                val subscription = holder.quaternary as Disposable
                subscription.dispose()
                holder.quaternary = null
            }

            // defer runs the ObserverCallable again on every subscription, so each retry builds a
            // fresh source. ErrorHandler(12) sees every error before retryWhen decides whether to
            // resubscribe.
            val source = Observable.defer(ObserverCallable(robotBlue) as Callable<ObservableSource<Any>>).doOnError(ErrorHandler(12))
            // A type-18 handler serves as the retryWhen function; its apply maps the error stream
            // through RequestTransformer using this same request.
            val retry = AppActionHandler(18, robotBlue)
            // The work is subscribed on the io scheduler and its results are delivered on the
            // Android main thread.
            val scheduled = source.retryWhen(retry).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

            val onResult = ConnectionResultConsumer(22, holder)
            val onFailure = RequestFailureConsumer(10, holder, robotBlue)
            val subscriber = scheduled.subscribe(onResult, onFailure)
            // Storing the new disposable lets the next call to connectAndObserve cancel this
            // write.
            holder.quaternary = subscriber
        }

        /**
         * The outer null check skips locking once the instance exists; the second check inside the
         * lock stops two threads from both creating one. The instance has type 0 and a null
         * target, so getAppContext throws until target is set.
         */
        @JvmStatic
        fun getInstance(): AppActionHandler {
            if (instance == null) {
                synchronized(AppActionHandler::class.java) {
                    if (instance == null) {
                        instance = AppActionHandler(0)
                    }
                }
            }
            return instance!!
        }
    }

    constructor(type: Int) : this(type, null) {
        // Only type 7 creates its own target. Every other type leaves target null until it is
        // assigned.
        when (type) {
            // type 7 keeps a per-descriptor cache
            7 -> target = ConcurrentHashMap<Any, Any>(16)
            else -> {
            }
        }
    }

    /**
     * Prepares an HMAC-SHA512 instance keyed with [key]; failures leave [target] unset.
     */
    constructor(key: String) : this(10, null) {
        // Mac.getInstance can fail and leave target null. If init throws InvalidKeyException
        // instead, target already holds the Mac but it has not been initialised.
        try {
            val algorithm = if (EnumOrdinals.ordinal(1) != 0) "" else "HmacSHA512"
            val spec = SecretKeySpec(key.toByteArray(charset("UTF-8")), algorithm)
            val mac = Mac.getInstance(algorithm)
            target = mac
            mac.init(spec)
        } catch (e: NoSuchAlgorithmException) {
        } catch (e: InvalidKeyException) {
        } catch (e: UnsupportedEncodingException) {
        }
    }

    // The branch is chosen by type: 2 answers a bus worker, 12 only logs, and every other type
    // refreshes a reserved-books screen.
    override fun onErrorResponse(error: VolleyError) {
        when (type) {
            2 -> {
                error.toString()
                // Both outcomes hand the worker's listener an empty list, so a failed request
                // reaches the listener as "no services loaded" rather than as an error.
                val isConnectionError = error is NetworkError
                val worker = target as GenericWorker
                if (isConnectionError) {
                    val list = ArrayList<Any>()
                    (worker.secondary as BusEtaListener).onServicesLoaded(list)
                } else {
                    val list = ArrayList<Any>()
                    (worker.secondary as BusEtaListener).onServicesLoaded(list)
                }
            }
            12 -> {
                error.printStackTrace()
                target as PhotoViewerFragment
            }
            else -> {
                error.printStackTrace()
                // reservedFragment can be null when the screen is gone; then the error is only
                // logged.
                val fragment = (target as SurveyDataLoader).reservedFragment as ReservedBooksFragment?
                if (fragment != null) {
                    // BackgroundTask 9 runs for the fragment and the swipe spinner is stopped, so
                    // the pull gesture does not stay active after the failure.
                    BackgroundTask(9, fragment).execute()
                    fragment.swipeRefresh.isRefreshing = false
                }
            }
        }
    }

    // Used only by type 18, whose target is a BleWriteRequest. Under RxJava retryWhen rules, an
    // item emitted by the flatMapped source triggers a resubscribe, while an error or completion
    // ends the stream.
    override fun apply(source: Observable<Throwable>): ObservableSource<*> {
        return source.flatMap(RequestTransformer(6, target as BleWriteRequest))
    }

    // Slot 1 writes the "One" keys and any other slot writes the "Two" keys. etas must hold at
    // least three entries, or the index reads throw.
    override fun showEta(etas: Array<String>, label1: String, label2: String, label3: String, slot: Int) {
        val fragment = target as BusEtaFragment
        if (slot == 1) {
            fragment.loadingOne = false
            // A detached fragment has no context; the new values are then not saved, but
            // showSavedBusEta still runs and shows what was stored before.
            if (fragment.context != null) {
                val context: Context = fragment.context!!
                val editor = context.getSharedPreferences("MyPrefsFile", 0).edit()
                editor.putString("lastStopEtaOne", etas[0])
                editor.putString("lastStopEtaOne_2", etas[1])
                editor.putString("lastStopEtaOne_3", etas[2])
                // apply queues the preference write without blocking the calling thread.
                editor.apply()
            }
        } else {
            fragment.loadingTwo = false
            if (fragment.context != null) {
                val context: Context = fragment.context!!
                val editor = context.getSharedPreferences("MyPrefsFile", 0).edit()
                editor.putString("lastStopEtaTwo", etas[0])
                editor.putString("lastStopEtaTwo_2", etas[1])
                editor.putString("lastStopEtaTwo_3", etas[2])
                editor.apply()
            }
        }
        // The screen is always redrawn from the saved preferences, so it shows the values just
        // stored whenever the context was present.
        fragment.showSavedBusEta()
    }

    // This callback is not used by this handler and does nothing.
    override fun onRoutesLoaded(list: ArrayList<*>) {
    }

    // Opens the album screen for the tapped album. Request code 1 lets the fragment recognise the
    // result when the album activity returns.
    override fun select(album: Album) {
        val fragment = target as DC2AlbumListFragment
        val intent = Intent(fragment.activity, DC2AlbumActivity::class.java)
        val bundle = Bundle()
        bundle.putInt("AppAccountID", fragment.appAccountId)
        bundle.putInt("AppStudentID", fragment.appStudentId)
        bundle.putInt("AppAlbumID", album.appAlbumId)
        bundle.putInt("AlbumID", album.albumId)
        intent.putExtras(bundle)
        fragment.startActivityForResult(intent, 1)
    }

    // Type 13 reloads medical caring records, type 17 reloads one attendance month, and every
    // other type reloads temperature records.
    override fun onRefresh(refreshView: PullToRefreshBase<ListView>) {
        when (type) {
            13 -> {
                // The medical caring list asks the school for its records; BackgroundTask 17 stores and shows them.
                val fragment = target as app.caring.ui.MedicalCaringListFragment
                // The request is built from the student's user id and session token, wrapped by
                // the fragment's preferences, and posted to the school server's
                // eclassappapi/index.php.
                val request = fragment.preferences.wrapRequest(app.core3.ApiRequests.buildMedicalCaringRequest(fragment.student.userId, fragment.sessionToken).toString())
                app.util.StringUtils.addToRequestQueue(fragment.app, app.request.JsonRequest(fragment.studentClassInfo.serverUrl + "eclassappapi/index.php", request, medicalsync.MedicalCaringPayload(fragment), fragment.taskExecutor, 0))
            }
            17 -> {
                // The pull-to-refresh header's last-updated label is set to the time the refresh
                // began, before the load finishes.
                val timestamp = Timestamp(Date().time)
                val fragment = target as MonthFragment
                val app = fragment.app
                val label = com.bumptech.glide.c_2.formatTimestamp(timestamp, app, true, true)
                refreshView.loadingLayoutProxy.setLastUpdatedLabel(label)
                val accountId = fragment.appAccountId
                val taskApp = fragment.app
                val studentId = fragment.appStudentId
                val month = fragment.month
                val period = fragment.period
                // AttendanceLoadTask receives the fragment's account, student, month and period,
                // so it reloads only the month the fragment shows.
                AttendanceLoadTask(fragment, taskApp, 1, accountId, studentId, month, period).execute()
            }
            else -> {
                val timestamp = Timestamp(Date().time)
                val fragment = target as TemperatureListFragment
                val app = fragment.app
                val label = com.bumptech.glide.c_2.formatTimestamp(timestamp, app, true, true)
                refreshView.loadingLayoutProxy.setLastUpdatedLabel(label)
                // A refresh is ignored once a request was sent. isLoaded is reset before loading
                // starts again.
                if (!fragment.requestSent) {
                    fragment.adapter.isLoaded = false
                    fragment.loadRecords()
                }
            }
        }
    }

    // Returning false in the tab branches leaves the SearchView free to take its default action;
    // the contact branch returns true to mark the change as handled.
    override fun onQueryTextChange(query: String): Boolean {
        return when (type) {
            11 -> {
                // The album list's search box: the shown albums are filtered by title.
                val fragment = target as DC2AlbumListFragment
                // Filtering runs asynchronously, so the adapter is notified in the completion
                // callback instead of right after the call.
                fragment.currentSection.filter.filter(query) { fragment.adapter.notifyDataSetChanged() }
                false
            }
            21 -> {
                val tabs = target as WeeklyDiaryFragment
                val pagerAdapter = tabs.pagerAdapter
                val pager = tabs.viewPager
                ((pagerAdapter.instantiateItem(pager, pager.currentItem) as HomeworkListFragment).adapter as Filterable).filter.filter(query)
                false
            }
            22 -> {
                // The school news tabs' search box filters the shown page's list.
                val tabs = target as announcement.NewsPagerFragment
                ((tabs.pagerAdapter.instantiateItem(tabs.pager, tabs.pager.currentItem) as announcement.SchoolNewsListFragment).adapter as Filterable).filter.filter(query)
                false
            }
            27 -> {
                val tabs = target as HomeTabsFragment
                val pagerAdapter = tabs.pagerAdapter
                val pager = tabs.pager
                ((pagerAdapter.instantiateItem(pager, pager.currentItem) as ItemListFragment).adapter as Filterable).filter.filter(query)
                false
            }
            else -> {
                val fragment = target as TargetUserFragment
                // items is rebuilt on every keystroke from filteredItems, so each query is matched
                // against that list rather than the result of the previous query.
                fragment.items.clear()
                for (item in fragment.filteredItems) {
                    if (item is Contact) {
                        // English UI matches the English name, otherwise the Chinese one
                        if (com.bumptech.glide.c_2.V().contains("en")) {
                            // Matching is a case-insensitive substring test. For example, the
                            // query "Li" becomes "li", which is found in "alice", so a contact
                            // named Alice is kept.
                            if (item.englishName.lowercase(Locale.getDefault()).contains(query.lowercase(Locale.getDefault()))) {
                                fragment.items.add(item)
                            }
                            continue
                        }
                        if (item.chineseName.lowercase(Locale.getDefault()).contains(query.lowercase(Locale.getDefault()))) {
                            fragment.items.add(item)
                        }
                        continue
                    }
                    // String entries are always kept, whatever the query.
                    if (item is String) {
                        fragment.items.add(item)
                    }
                }
                fragment.adapter.notifyDataSetChanged()
                true
            }
        }
    }

    override fun onStopsLoaded(list: ArrayList<*>) {
    }

    // Throws NullPointerException when target is unset. Otherwise target must be a
    // MixedTaskHandler whose data is the MyApplication instance.
    fun getAppContext(): Context {
        val provider = target as MixedTaskHandler?
        if (provider == null) {
            throw NullPointerException("AppContextInter is null please set it in Application ")
        }
        return (provider.data as MyApplication).applicationContext
    }

    override fun onServicesLoaded(list: ArrayList<*>) {
    }

    // Submitting does nothing extra, because results already update as the text changes.
    override fun onQueryTextSubmit(text: String): Boolean {
        return false
    }

    // Clears the loading flag for the failed slot and redraws from saved values, so the last
    // stored ETA stays on screen after a failure.
    override fun showError(slot: Int) {
        val fragment = target as BusEtaFragment
        if (slot == 1) {
            fragment.loadingOne = false
        } else {
            fragment.loadingTwo = false
        }
        fragment.showSavedBusEta()
    }

    /**
     * Adds (action 1) or edits/removes (action 2) a link attachment and keeps exactly one default entry.
     */
    fun updateRow(action: Int, position: Int, isDefault: Int, removed: Int, label: String) {
        val fragment = target as WeeklyDiaryEditFragment
        val size = fragment.items.size
        if (action == 1) {
            val newTarget: ArticleAttachment
            // When the list holds only the trailing entry, the new attachment becomes the default
            // (showInList 1); otherwise it is added as non-default.
            if (size == 1) {
                newTarget = ArticleAttachment(fragment.studentId, -1, -1, fragment.homeworkId, 2, "", label, "", "", "", "", "", 1, 1)
            } else {
                newTarget = ArticleAttachment(fragment.studentId, -1, -1, fragment.homeworkId, 2, "", label, "", "", "", "", "", 0, 1)
            }
            // The new attachment is inserted before the last entry, which keeps that entry last. On an
            // empty list the index is -1 and add throws.
            fragment.items.add(size - 1, newTarget)
        } else if (action == 2) {
            // position must be a valid index into items; edits and removals change that entry in
            // place.
            val existing = fragment.items[position] as ArticleAttachment
            if (removed == 1) {
                val wasDefault = existing.showInList
                fragment.items.removeAt(position)
                // When the removed entry was the default, the first remaining entry takes over
                // unless its homeworkId is -2. If the list becomes empty, items[0] throws.
                if (wasDefault == 1 && (fragment.items[0] as ArticleAttachment).homeworkId != -2) {
                    (fragment.items[0] as ArticleAttachment).showInList = 1
                }
            } else if (isDefault == 1) {
                // Every entry is cleared before the edited one is set, so exactly one entry ends
                // up as the default.
                for (i in 0 until fragment.items.size) {
                    (fragment.items[i] as ArticleAttachment).showInList = 0
                }
                existing.showInList = isDefault
                existing.url = label
                fragment.items[position] = existing
            } else if (isDefault == 0) {
                existing.showInList = isDefault
                existing.url = label
                fragment.items[position] = existing
                // The defaults are counted after the edit. For example, with items A(1), B(0) and
                // a trailing entry, editing A with isDefault 0 gives a count of 0, so A at index 0
                // becomes the default again.
                var defaultCount = 0
                for (i in 0 until fragment.items.size) {
                    if ((fragment.items[i] as ArticleAttachment).showInList == 1) {
                        defaultCount++
                    }
                }
                if (defaultCount == 0) {
                    (fragment.items[0] as ArticleAttachment).showInList = 1
                }
            }
        }
        // A single notify covers the add, edit and remove paths, so the list redraws once after
        // any change.
        fragment.adapter.notifyDataSetChanged()
    }

}
