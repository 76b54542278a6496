package app.shared

import Aa.f_2
import E8.a_2
import album.OptionListener
import album.PhotoAdapter
import album.PhotoMenuListener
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
import common.DataCallback
import common.FragmentHolder
import common.OptionDialog
import common.SelectionDialog
import homework.AlbumClickListener
import homework.HomeworkUploadFragment
import homework.UploadResultDialog
import java.io.UnsupportedEncodingException
import java.security.GeneralSecurityException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.spec.InvalidKeySpecException
import java.util.Objects
import java.util.concurrent.CountDownLatch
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
import com.android.volley.Response
import com.android.volley.VolleyError
import search.SearchFragment
import sync.SyncFragment
import app.background.BackgroundTask
import tasks.TaskCallback
import timetable.BookingFragment
import timetable.RoomTimetableFragment
import z6.c_2

/**
 * Each callback below casts target to the type that callback expects, and several branch on kind.
 * A kind/target pairing that does not match fails with ClassCastException at the first cast.
 */
class AppCallbackDispatcher(@JvmField val kind: Int, @JvmField var target: Any?) :
    Response.Listener<Any?>, DataCallback, TaskCallback, D0.c_2, OptionListener, I0_2, P0_2,
    Response.ErrorListener, J0.d_2, io.reactivex.functions.Consumer<Any?>, AlbumClickListener {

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

    override fun onListReceived(list: ArrayList<*>?) {}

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

    override fun q(message: String?) {}

    override fun onLoadFailed(code: Int) {
        val dialog = target as SelectionDialog
        dialog.progressView.visibility = View.GONE
        Toast.makeText(dialog.context, dialog.getString(2131886273), Toast.LENGTH_LONG).show()
    }

    companion object {
        @JvmField
        var instance: AppCallbackDispatcher? = null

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
