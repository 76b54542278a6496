package app.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import app.adapter.BusEtaFragment
import app.adapter.BusEtaListener
import app.attendance.AttendanceLoadTask
import app.attendance.MonthFragment
import app.background.BackgroundTask
import app.ble.BleRequest
import app.ebook.ReservedBooksFragment
import app.connect.RequestFailureConsumer
import app.contacts.AppContextProvider
import app.contacts.ContactSearchFragment
import app.core.ObserverCallable
import app.core.TaskHolder
import app.directory.DirectoryPageFragment
import app.directory.DirectoryTabsFragment
import app.ebook.ReservedBooksFragmentHolder
import app.enums.EnumOrdinals
import app.search.HomeTabsFragment
import app.search.ItemListFragment
import app.groupmessage.TargetUserFragment
import app.handlers.ErrorHandler
import app.model.Album
import app.model.Contact
import app.model.MessageTarget
import com.android.volley.VolleyError
import com.android.volley.NetworkError
import com.android.volley.Response
import app.album.PhotoViewerFragment
import app.photo.SearchableListAdapter
import app.player.ApiClient
import app.player.ConnectionResultConsumer
import app.rxandroid.UiSchedulers
import app.rxdispose.DisposeHelper
import app.rxobserver.CallbackObserver
import app.rxschedulers.WorkerSchedulers
import app.rxsource.CallableObservable
import app.rxsource.FunctionObservable
import app.temperature.TemperatureListFragment
import app.transform.RequestTransformer
import glue.PaymentCallback
import app.accountdb.GenericWorker
import com.ralravik.eclassstudent.digitalchannels2.DC2AlbumActivity
import com.ralravik.eclassstudent.digitalchannels2.DC2AlbumListFragment
import com.ralravik.eclassstudent.includes.MyApplication
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.vians.ble.connect.inter.CommunicationObserver
import java.io.UnsupportedEncodingException
import java.lang.ref.WeakReference
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.sql.Timestamp
import java.util.Date
import java.util.Locale
import java.util.Objects
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Shared callback object; [type] selects the behaviour and [target] holds the object it works on.
 */
class AppActionHandler(
    val type: Int,
    var target: Any?
) :
    Response.ErrorListener,
    BusEtaListener,
    ApiClient,
    OnApplyWindowInsetsListener,
    PullToRefreshBase.OnRefreshListener<View>,
    io.reactivex.functions.Function<Any, Any>,
    PaymentCallback
{
    companion object {
        @JvmField
        var instance: AppActionHandler? = null

        @JvmStatic
        fun unregisterObserver(observer: CommunicationObserver) {
            // This lock on TaskHolder's class guards the observer list, so all other access to it
            // must take the same lock.
            val holder = TaskHolder.getInstance()
            synchronized(TaskHolder::class.java) {
                val observers = holder.secondary as ArrayList<*>
                for (i in 0 until observers.size) {
                    // Entries are weak references and may already be cleared. Cleared entries are
                    // skipped and stay in the list.
                    val registered = (observers[i] as WeakReference<*>).get() as CommunicationObserver?
                    if (registered != null && observer === registered) {
                        (holder.secondary as ArrayList<*>).removeAt(i)
                        // At most one entry is removed, compared by identity. Continuing the index
                        // loop after removeAt would skip an element and could run past the
                        // shortened list.
                        break
                    }
                }
            }
        }

        @JvmStatic
        fun connectAndObserve(deviceId: String, payload: String, observer: CommunicationObserver) {
            val robotBlue = BleRequest(deviceId, 16, 144)
            robotBlue.data = payload
            val holder = TaskHolder.getInstance()
            // The observer is registered before any earlier subscription is disposed, so it also
            // stays registered across a restart.
            holder.addObserver(observer)
            val current = holder.primary as CallbackObserver?
            if (current != null && !current.isDisposed) {
                val subscription = holder.primary as CallbackObserver
                DisposeHelper.dispose(subscription)
                holder.primary = null
            }

            val source = CallableObservable(1, ObserverCallable(robotBlue)).a(ErrorHandler(12))
            val retry = AppActionHandler(18, robotBlue)
            // The work runs on the io scheduler and results are delivered on the main thread.
            // retry is type 18, whose apply wraps the stream with a RequestTransformer for the
            // same request.
            val scheduled = FunctionObservable(source, retry, 2).c(WorkerSchedulers.io).c(UiSchedulers.mainThread())

            val onResult = ConnectionResultConsumer(22, holder)
            val onFailure = RequestFailureConsumer(10, holder, robotBlue)
            val subscriber = CallbackObserver(onResult, onFailure)
            scheduled.e(subscriber)
            // This is stored so the next call can dispose this subscription.
            holder.primary = subscriber
        }

        @JvmStatic
        fun getInstance(): AppActionHandler {
            // The instance is created lazily with type 0 and a null target.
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

    override fun onErrorResponse(error: VolleyError) {
        when (type) {
            // Both branches hand the listener an empty list, so it is always called, whatever the
            // error type.
            2 -> {
                error.toString()
                val isConnectionError = error is NetworkError
                val worker = target as GenericWorker
                if (isConnectionError) {
                    val list = ArrayList<Any>()
                    (worker.listener as BusEtaListener).onListLoaded(list)
                } else {
                    val list = ArrayList<Any>()
                    (worker.listener as BusEtaListener).onListLoaded(list)
                }
            }
            12 -> {
                error.printStackTrace()
                val selectListener = (target as PhotoViewerFragment).selectListener
            }
            else -> {
                error.printStackTrace()
                val fragment = (target as ReservedBooksFragmentHolder).fragment as ReservedBooksFragment?
                if (fragment != null) {
                    BackgroundTask(9, fragment).execute()
                    fragment.swipeRefreshLayout.isRefreshing = false
                }
            }
        }
    }

    override fun apply(source: Any): Any {
        return (source as io.reactivex.Observable<Any>).flatMap(RequestTransformer(6, target as BleRequest))
    }

    // etas must hold at least three entries. Slot 1 updates the first stop and any other slot
    // updates the second.
    override fun onEtaLoaded(etas: Array<String>, label1: String, label2: String, label3: String, slot: Int) {
        val fragment = target as BusEtaFragment
        if (slot == 1) {
            fragment.loadingFirstEta = false
            // The preferences are written only while the fragment has a context, but the display
            // is refreshed either way.
            if (fragment.context != null) {
                val context: Context = fragment.context!!
                val editor = context.getSharedPreferences("MyPrefsFile", 0).edit()
                editor.putString("lastStopEtaOne", etas[0])
                editor.putString("lastStopEtaOne_2", etas[1])
                editor.putString("lastStopEtaOne_3", etas[2])
                editor.apply()
            }
        } else {
            fragment.loadingSecondEta = false
            if (fragment.context != null) {
                val context: Context = fragment.context!!
                val editor = context.getSharedPreferences("MyPrefsFile", 0).edit()
                editor.putString("lastStopEtaTwo", etas[0])
                editor.putString("lastStopEtaTwo_2", etas[1])
                editor.putString("lastStopEtaTwo_3", etas[2])
                editor.apply()
            }
        }
        fragment.updateEtaDisplay()
    }

    override fun onListReceived(list: ArrayList<*>) {
    }

    override fun onAlbumSelected(album: Album) {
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

    override fun onRefresh(refreshView: PullToRefreshBase<View>) {
        when (type) {
            17 -> {
                val timestamp = Timestamp(Date().time)
                val fragment = target as MonthFragment
                val app = fragment.app
                val label = com.bumptech.glide.c_2.S(timestamp, app, true, true)
                refreshView.loadingLayoutProxy.setLastUpdatedLabel(label)
                val accountId = fragment.appAccountId
                val taskApp = fragment.app
                val studentId = fragment.appStudentId
                val month = fragment.month
                val period = fragment.period
                AttendanceLoadTask(fragment, taskApp, 1, accountId, studentId, month, period).execute()
            }
            else -> {
                val timestamp = Timestamp(Date().time)
                val fragment = target as TemperatureListFragment
                val app = fragment.app
                val label = com.bumptech.glide.c_2.S(timestamp, app, true, true)
                refreshView.loadingLayoutProxy.setLastUpdatedLabel(label)
                // A refresh is ignored while a load is already running. hasMoreData is reset
                // before loading starts again.
                if (!fragment.isLoading) {
                    fragment.adapter.hasMoreData = false
                    fragment.loadData()
                }
            }
        }
    }

    override fun onQueryTextChanged(query: String): Boolean {
        return when (type) {
            21 -> {
                val tabs = target as HomeTabsFragment
                val pagerAdapter = tabs.pagerAdapter
                val pager = tabs.viewPager
                ((pagerAdapter.instantiateItem(pager, pager.currentItem) as ItemListFragment).content.adapter as SearchableListAdapter).filter(query)
                false
            }
            27 -> {
                val tabs = target as DirectoryTabsFragment
                val pagerAdapter = tabs.pagerAdapter
                val pager = tabs.viewPager
                ((pagerAdapter.instantiateItem(pager, pager.currentItem) as DirectoryPageFragment).content.adapter as SearchableListAdapter).filter(query)
                false
            }
            else -> {
                val fragment = target as ContactSearchFragment
                fragment.filteredItems.clear()
                for (item in fragment.allItems) {
                    if (item is Contact) {
                        // English UI matches the English name, otherwise the Chinese one
                        if (com.bumptech.glide.c_2.V().contains("en")) {
                            if (item.englishName.lowercase(Locale.getDefault()).contains(query.lowercase(Locale.getDefault()))) {
                                fragment.filteredItems.add(item)
                            }
                            continue
                        }
                        if (item.chineseName.lowercase(Locale.getDefault()).contains(query.lowercase(Locale.getDefault()))) {
                            fragment.filteredItems.add(item)
                        }
                        continue
                    }
                    // String entries are kept whatever the query.
                    if (item is String) {
                        fragment.filteredItems.add(item)
                    }
                }
                fragment.adapter.notifyDataSetChanged()
                // Only this branch reports the query as handled. Types 21 and 27 return false.
                true
            }
        }
    }

    override fun onListLoaded(list: ArrayList<*>) {
    }

    fun getAppContext(): Context {
        val provider = target as AppContextProvider?
        if (provider == null) {
            // This throws when no provider was set, rather than returning a null context.
            throw NullPointerException("AppContextInter is null please set it in Application ")
        }
        return (provider.application as MyApplication).applicationContext
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        return when (type) {
            9 -> {
                val layout = target as CoordinatorLayout
                // The work runs only when the insets differ from the last ones seen. The status
                // bar background is drawn only when there is a top inset.
                if (!Objects.equals(layout.mLastInsets, insets)) {
                    layout.mLastInsets = insets
                    val drawStatusBar = insets.systemWindowInsetTop > 0
                    layout.mDrawStatusBarBackground = drawStatusBar
                    // The layout skips drawing only when there is neither a status bar background
                    // nor a view background.
                    layout.setWillNotDraw(!drawStatusBar && layout.background == null)
                    if (!insets.isConsumed) {
                        val childCount = layout.childCount
                        for (i in 0 until childCount) {
                            val child = layout.getChildAt(i)
                            if (child.fitsSystemWindows && (child.layoutParams as CoordinatorLayout.LayoutParams).behavior != null
                                && insets.isConsumed) {
                                break
                            }
                        }
                    }
                    layout.requestLayout()
                }
                // The insets are returned unconsumed so children still receive them.
                insets
            }
            14 -> {
                val toolbarLayout = target as CollapsingToolbarLayout
                // Insets are kept only while the layout fits system windows. Otherwise null is
                // stored, and they are always consumed here.
                val newInsets = if (toolbarLayout.fitsSystemWindows) insets else null
                if (!Objects.equals(toolbarLayout.lastInsets, newInsets)) {
                    toolbarLayout.lastInsets = newInsets
                    toolbarLayout.requestLayout()
                }
                insets.consumeSystemWindowInsets()
            }
            else -> {
                val dialog = target as BottomSheetDialog
                val previous = dialog.edgeToEdgeCallback
                // The previous edge-to-edge callback is removed first, so at most one stays
                // registered with the behaviour.
                if (previous != null) {
                    dialog.behavior.callbacks.remove(previous)
                }
                val edgeToEdge = BottomSheetDialog.EdgeToEdgeCallback(dialog.bottomSheet, insets)
                dialog.edgeToEdgeCallback = edgeToEdge
                edgeToEdge.setWindow(dialog.window)
                val behavior: BottomSheetBehavior<*> = dialog.behavior
                val current = dialog.edgeToEdgeCallback
                val callbacks = behavior.callbacks
                // The contains check prevents registering the same callback twice.
                if (!callbacks.contains(current)) {
                    callbacks.add(current)
                }
                insets
            }
        }
    }

    override fun onListRefreshed(list: ArrayList<*>) {
    }

    override fun onTextSubmitted(text: String) {
    }

    // On failure the saved ETAs are kept and only the loading flag for that slot is cleared.
    override fun onEtaFailed(slot: Int) {
        val fragment = target as BusEtaFragment
        if (slot == 1) {
            fragment.loadingFirstEta = false
        } else {
            fragment.loadingSecondEta = false
        }
        fragment.updateEtaDisplay()
    }

    /**
     * Adds (action 1) or edits/removes (action 2) a message target and keeps exactly one default entry.
     */
    fun updateTarget(action: Int, position: Int, isDefault: Int, removed: Int, label: String) {
        val fragment = target as TargetUserFragment
        val size = fragment.targets.size
        if (action == 1) {
            val newTarget: MessageTarget
            if (size == 1) {
                newTarget = MessageTarget(fragment.appAccountId, -1, -1, fragment.groupId, 2, "", label, "", "", "", "", "", 1, 1)
            } else {
                newTarget = MessageTarget(fragment.appAccountId, -1, -1, fragment.groupId, 2, "", label, "", "", "", "", "", 0, 1)
            }
            // The new target is inserted before the last entry, which keeps that entry last. On an
            // empty list the index is -1 and add throws.
            fragment.targets.add(size - 1, newTarget)
        } else if (action == 2) {
            val existing = fragment.targets[position] as MessageTarget
            if (removed == 1) {
                val wasDefault = existing.isDefault
                fragment.targets.removeAt(position)
                // When the removed entry was the default, the first remaining entry takes over
                // unless its targetId is -2. If the list becomes empty, targets[0] throws.
                if (wasDefault == 1 && (fragment.targets[0] as MessageTarget).targetId != -2) {
                    (fragment.targets[0] as MessageTarget).isDefault = 1
                }
            } else if (isDefault == 1) {
                // All flags are cleared first, so the edited entry ends up as the only default.
                for (i in 0 until fragment.targets.size) {
                    (fragment.targets[i] as MessageTarget).isDefault = 0
                }
                existing.isDefault = isDefault
                existing.label = label
                fragment.targets[position] = existing
            } else if (isDefault == 0) {
                existing.isDefault = isDefault
                existing.label = label
                fragment.targets[position] = existing
                var defaultCount = 0
                for (i in 0 until fragment.targets.size) {
                    if ((fragment.targets[i] as MessageTarget).isDefault == 1) {
                        defaultCount++
                    }
                }
                // Clearing the only default falls back to making the first entry the default.
                if (defaultCount == 0) {
                    (fragment.targets[0] as MessageTarget).isDefault = 1
                }
            }
        }
        fragment.targetAdapter.notifyDataSetChanged()
    }

}
