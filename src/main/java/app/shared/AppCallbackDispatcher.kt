/*
 * Routes callbacks from Volley requests, search views, popup menus, album selections, option
 * dialogs and bus-stop lookups to the screen object held in target. Where one callback serves more
 * than one screen, the integer kind given at construction picks the branch. Each callback casts
 * target to the type its branch expects, so a kind paired with the wrong target fails with a
 * ClassCastException. Network replies are decrypted through the target's own codec and parsed from
 * JSON. The parsed data is then stored, passed on to another listener or shown in a result dialog.
 * The companion holds a shared instance slot and two helpers that test for and extract a bracketed
 * hex tag.
 */
package app.shared

import app.homework.OnItemChosenListener as OptionListener
import app.album.SearchFilter
import app.album.PhotoActionListener as PhotoMenuListener
import android.content.Intent
import android.content.pm.PackageManager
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
import app.adapter.BusEtaListener as DataCallback
import app.adapter.MultiTypeAdapter as FragmentHolder
import app.adapter.ItemClickListener as OptionDialog
import app.adapter.BusSearchDialogFragment as SelectionDialog
import app.album.OnSelectListener as AlbumClickListener
import app.homework.WeeklyDiaryEditFragment as HomeworkUploadFragment
import app.homework.ReturnResultDialogFragment as UploadResultDialog
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Objects
import java.util.concurrent.CountDownLatch
import java.util.regex.Pattern
import app.model.Album
import app.model.BilingualName
import app.bus.StopInfo
import app.model.RouteInfo as AlbumRecord
import app.model.Group as Period
import app.model.EKeyItem as PeriodTime
import app.model.Folder as Room
import app.accountdb.GenericWorker as ListRequest
import app.enums.EnumOrdinals
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import com.android.volley.Response
import com.android.volley.VolleyError
import app.notice.PushMessageFragment as SearchFragment
import app.survey.SurveyListFragment as SyncFragment
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.SearchView
import app.background.BackgroundTask
import app.ekey.EKeyFragment as BookingFragment
import app.ekey.EKeyPeriodFragment as RoomTimetableFragment
import com.ralravik.eclassstudent.R

/**
 * kind selects the branch in onErrorResponse and onResponse, and the value built by the
 * one-argument constructor. target is a var so that constructor can fill it after delegating to
 * the primary one.
 */
class AppCallbackDispatcher(@JvmField val kind: Int, @JvmField var target: Any?) :
    Response.Listener<Any?>, DataCallback, SearchView.OnQueryTextListener, OptionListener,
    Response.ErrorListener, PopupMenu.OnMenuItemClickListener, AlbumClickListener {

    /**
     * The flag is ignored; target starts null and has to be set before any callback that casts it.
     */
    constructor(kind: Int, flag: Boolean) : this(kind, null)

    /**
     * Builds its own target for two kinds. Kind 11 gets a MessageDigest, and kind 22 gets a
     * CountDownLatch with a count of one, so a single countDown releases any waiter. Every other
     * kind leaves target null.
     */
    constructor(kind: Int) : this(kind, null) {
        when (kind) {
            11 -> try {
                // The algorithm name depends on EnumOrdinals.ordinal(1). If the lookup throws
                // NoSuchAlgorithmException, the exception is dropped and target stays null.
                target = MessageDigest.getInstance(if (EnumOrdinals.ordinal(1) != 0) "" else "SHA-256")
            } catch (_: NoSuchAlgorithmException) {
            }
            22 -> target = CountDownLatch(1)
        }
    }

    /**
     * Kind 18 reports the failure to the booking fragment by showing its empty state. Every other
     * kind asks the sync fragment to refresh its parent list. Neither branch retries the request.
     */
    override fun onErrorResponse(error: VolleyError?) {
        when (kind) {
            18 -> {
                Objects.toString(error)
                val tag = MyApplication.logTag
                (target as BookingFragment).showEmptyState()
            }
            else -> {
                error!!.message
                val tag = MyApplication.logTag
                SyncFragment.refreshParentList(target as SyncFragment)
            }
        }
    }

    /**
     * Ends a bus selection. The progress bar is hidden, and the chosen ids and texts are saved
     * together with the stop name and both directions the dialog already holds. Then the dialog's
     * callback is told, and the dialog is dismissed last.
     */
    override fun showEta(ids: Array<String?>?, title: String?, description: String?, extra: String?, count: Int) {
        val dialog = target as SelectionDialog
        dialog.progressBar.visibility = View.GONE
        SelectionDialog.saveBusSelection(
            dialog,
            ids, title, description, extra,
            dialog.selectedStopName,
            dialog.selectedDirection,
            dialog.selectedBusDirection
        )
        dialog.callback.onSelectionConfirmed()
        dialog.dismiss()
    }

    /**
     * Kind 2 parses an album list, kind 19 a room timetable, and any other kind a homework upload
     * reply.
     */
    override fun onResponse(response: Any?) {
        when (kind) {
            2 -> {
                val obj = response as JSONObject
                try {
                    val albumList = ArrayList<AlbumRecord>()
                    // The list reaches the secondary listener only if every element parses. A
                    // JSONException on any element drops the whole list, and nothing is delivered.
                    val jsonArray: JSONArray = obj.getJSONArray("data")
                    for (x in 0 until jsonArray.length()) {
                        val jsonObject = jsonArray.getJSONObject(x)
                        val record = AlbumRecord(jsonObject)
                        albumList.add(record)
                    }
                    ((target as ListRequest).secondary as DataCallback).onServicesLoaded(albumList)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            19 -> {
                val obj = response as JSONObject?
                val fragment = target as RoomTimetableFragment
                // The reply is decrypted through the fragment's codec before any field is read.
                val result = fragment.payloadCodec.decryptResponse(obj)
                result.toString()
                val tag = MyApplication.logTag
                try {
                    // Only a ReturnResult of Y changes anything; any other value leaves the stored
                    // periods and the screen as they were.
                    if (result.getString("ReturnResult") == "Y") {
                        val timeTableList = ArrayList<Room>()
                        val jsonArray = result.getJSONObject("Result").getJSONArray("Rooms")
                        for (i in 0 until jsonArray.length()) {
                            val jsonObject = jsonArray.getJSONObject(i)
                            val title = jsonObject.getString("Title")
                            var location = jsonObject.getString("Location")
                            val periodType = jsonObject.getInt("PeriodType")
                            // An empty Location is shown as --.
                            if (location == "") location = "--"
                            val room = Room(title, location)
                            // PeriodType 1 rooms are kept with no periods. For any other type,
                            // each entry in Periods becomes a Period of that type, and each of its
                            // PeriodTime entries joins its members. For example, a type 2 room
                            // with two periods of three times each yields one Room holding two
                            // Periods of three members.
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
                                        period.members.add(periodTime)
                                    }
                                    room.files.add(period)
                                }
                                timeTableList.add(room)
                            }
                        }
                        // The store is replaced with the full list before the fragment reloads.
                        // This happens only after every room parsed, because a JSONException above
                        // jumps straight to the catch.
                        fragment.ekeyDatabase.replacePeriods(timeTableList)
                        RoomTimetableFragment.reloadPeriods(fragment)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    // On a parse failure, the empty layout shows only when the fragment holds no
                    // periods from before.
                    if (fragment.periods.size > 0) fragment.emptyLayout.visibility = View.GONE
                    else fragment.emptyLayout.visibility = View.VISIBLE
                }
            }
            else -> {
                val obj = response as JSONObject?
                val fragment = target as HomeworkUploadFragment
                // The upload reply goes through the fragment's encryptor the same way before
                // ReturnResult is read.
                val result = fragment.encryptor.decryptResponse(obj)
                result.toString()
                val tag = MyApplication.logTag
                try {
                    val string = result.getString("ReturnResult")
                    // On Y, the result dialog gets the reply's ArticleID and
                    // AttachmentUpdateSuccess along with the fragment's account, homework and
                    // student ids and its edit mode. On any other value, or a JSON error, the
                    // dialog is shown with no arguments.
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
                        bundle.putInt("NewEdit", fragment.editMode)
                        // From API 29 on, a BackgroundTask of kind 4 is started on the fragment
                        // before the dialog appears; below 29 it is skipped.
                        if (Build.VERSION.SDK_INT >= 29) {
                            BackgroundTask(4, fragment).execute(*arrayOfNulls<Void>(0))
                        }
                        dialog.setArguments(bundle)
                        // activity!! throws if the fragment is no longer attached when the reply
                        // arrives.
                        dialog.show(fragment.activity!!.supportFragmentManager, null as String?)
                    } else {
                        UploadResultDialog().show(fragment.activity!!.supportFragmentManager, null as String?)
                    }
                } catch (e2: JSONException) {
                    UploadResultDialog().show(fragment.activity!!.supportFragmentManager, null as String?)
                    e2.printStackTrace()
                }
            }
        }
    }

    /**
     * Delivered service lists are ignored by this dispatcher.
     */
    override fun onServicesLoaded(list: ArrayList<*>?) {}

    /**
     * Opens the album screen for the chosen album, passing the fragment's account and student ids
     * with the album id. Request code 1 brings the result back to the fragment's onActivityResult.
     */
    override fun select(album: Album) {
        val fragment = target as DC2AlbumListFragment
        val intent = Intent(fragment.activity, DC2AlbumActivity::class.java)
        val bundle = Bundle()
        bundle.putInt("AppAccountID", fragment.appAccountId)
        bundle.putInt("AppStudentID", fragment.appStudentId)
        bundle.putInt("AppAlbumID", album.id)
        intent.putExtras(bundle)
        fragment.startActivityForResult(intent, 1)
    }

    /**
     * Option 0 takes a photo, 1 picks an image and 2 opens the attachment dialog; any other option
     * does nothing.
     */
    override fun onItemChosen(option: Int) {
        val dialog = target as OptionDialog
        when (option) {
            0 -> {
                val permission = androidx.core.content.ContextCompat.checkSelfPermission(
                    ((dialog.owner as FragmentHolder).host as HomeworkUploadFragment).context!!,
                    "android.permission.CAMERA"
                )
                val holder = dialog.owner as FragmentHolder
                // checkSelfPermission returns PackageManager.PERMISSION_GRANTED, which is 0, when
                // access is granted. Any other value means the camera is not allowed, and alert
                // type 4 is shown instead of taking a picture.
                val denied = permission != 0
                if (!denied) {
                    (holder.host as HomeworkUploadFragment).takePicture()
                } else {
                    HomeworkUploadFragment.showAlertDialog(holder.host as HomeworkUploadFragment, 4)
                }
            }
            1 -> {
                // From API 33, the fragment's photo loader is launched with no storage permission
                // check.
                if (Build.VERSION.SDK_INT >= 33) {
                    ((dialog.owner as FragmentHolder).host as HomeworkUploadFragment).photoLoader.launchPicker(1)
                } else {
                    val permission = androidx.core.content.ContextCompat.checkSelfPermission(
                        ((dialog.owner as FragmentHolder).host as HomeworkUploadFragment).context!!,
                        "android.permission.READ_EXTERNAL_STORAGE"
                    )
                    val holder = dialog.owner as FragmentHolder
                    if (permission != 0) {
                        // Without the read permission, the alert type is 2 below API 26 and 1 from
                        // 26 up. With it, the system image picker starts with request code 1.
                        if (Build.VERSION.SDK_INT < 26) {
                            HomeworkUploadFragment.showAlertDialog(holder.host as HomeworkUploadFragment, 2)
                        } else {
                            HomeworkUploadFragment.showAlertDialog(holder.host as HomeworkUploadFragment, 1)
                        }
                    } else {
                        val fragment = holder.host as HomeworkUploadFragment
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
                HomeworkUploadFragment.showAttachmentDialog(
                    (dialog.owner as FragmentHolder).host as HomeworkUploadFragment, 1, "", 0, -1
                )
            }
        }
    }

    /**
     * Each change refilters the fragment's adapter with the raw query. Returning false leaves
     * SearchView to do its default handling.
     */
    override fun onQueryTextChange(query: String?): Boolean {
        ((target as SearchFragment).adapter.filter as SearchFilter).filter(query)
        return false
    }

    /**
     * An empty stop list disables the stop view and the confirm button and shows the no-list message
     * in the stop view.
     */
    override fun onStopsLoaded(items: ArrayList<*>) {
        val size = items.size
        val dialog = target as SelectionDialog
        if (size > 0) {
            dialog.progressBar.visibility = View.GONE
            // The reply's stops (StopInfo) as the picker lists them (BilingualName)
            dialog.stopList = items.mapTo(ArrayList()) { val s = it as StopInfo; BilingualName().apply { nameZh = s.nameTc; nameEn = s.nameEn; routeName = s.stop; serviceType = s.bound; routeId = s.routeNo; busCompany = s.company } }
            dialog.stopAdapter.notifyDataSetChanged()
            dialog.stopView.isEnabled = true
            dialog.confirmButton.isEnabled = true
            // When the stop view was tapped before the stops came, the stop list opens now.
            if (dialog.routeSelected) dialog.stopView.performClick()
        } else {
            dialog.progressBar.visibility = View.GONE
            dialog.stopView.isEnabled = false
            dialog.confirmButton.isEnabled = false
            dialog.stopView.text = dialog.activity!!.getString(
                R.string.homework_no_announcement_list
            )
        }
    }

    /**
     * Items are told apart by comparing their titles with the fragment's localized strings, so
     * changing those string resources changes which branch runs. Every item, matched or not, is
     * reported as handled.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        val title = item.title
        val listener = target as PhotoMenuListener
        return when {
            title == listener.fragment.getString(R.string.dc_download) -> {
                val sdkInt = Build.VERSION.SDK_INT
                // Download follows the same permission rule as the image picker. There is no check
                // from API 33. Below that, the read permission is checked, and when it is missing,
                // dialog type 2 is shown below API 26 or type 1 from 26 up.
                if (sdkInt >= 33) {
                    listener.fragment.downloadMedia()
                } else if (
                    androidx.core.content.ContextCompat.checkSelfPermission(
                        listener.fragment.context!!,
                        "android.permission.READ_EXTERNAL_STORAGE"
                    ) != 0
                ) {
                    if (sdkInt < 26) {
                        listener.fragment.showPermissionDialog(2)
                    } else {
                        listener.fragment.showPermissionDialog(1)
                    }
                } else {
                    listener.fragment.downloadMedia()
                }
                true
            }
            // Reporting opens the more-info screen with the account, student, app photo and photo
            // ids; no result is awaited.
            item.title == listener.fragment.getString(R.string.msg_dc_report_inappropriate_as_single_item) -> {
                val fragment = listener.fragment
                val intent = Intent(
                    fragment.activity,
                    DC2MoreInfoActivity::class.java
                )
                val bundle = Bundle()
                bundle.putInt("AppAccountID", fragment.appAccountId)
                bundle.putInt("AppStudentID", fragment.appStudentId)
                bundle.putInt("AppPhotoID", fragment.appPhotoId)
                bundle.putInt("PhotoID", fragment.photoId)
                intent.putExtras(bundle)
                fragment.startActivity(intent)
                true
            }
            else -> true
        }
    }

    /**
     * Route lists are ignored here.
     */
    override fun onRoutesLoaded(list: ArrayList<*>?) {}

    /**
     * Returning false leaves submit handling to SearchView.
     */
    override fun onQueryTextSubmit(message: String?) = false

    /**
     * A failed lookup hides the progress bar and shows a long toast with a fixed message, whatever
     * the code.
     */
    override fun showError(code: Int) {
        val dialog = target as SelectionDialog
        dialog.progressBar.visibility = View.GONE
        Toast.makeText(dialog.context, dialog.getString(R.string.EKey_Bluetooth_Not_Supported), Toast.LENGTH_LONG).show()
    }

    companion object {
        @JvmField
        var instance: AppCallbackDispatcher? = null

        @JvmStatic
        fun isHexTagged(s: String?): Boolean {
            return !TextUtils.isEmpty(s) && Pattern.matches("^\\[!([A-Fa-f0-9]*)]", s!!)
        }

        @JvmStatic
        fun extractHexTag(value: String?): String {
            // find needs the tag only at the start of the text, so [!1aF]rest yields 1aF, and text
            // that does not start with a tag yields an empty string.
            return try {
                val matcher = Pattern.compile("^\\[!([A-Fa-f0-9]*)]").matcher(value)
                if (matcher.find()) matcher.group(1) else ""
            } catch (_: IllegalStateException) {
                ""
            } catch (_: IndexOutOfBoundsException) {
                ""
            }
        }
    }
}
