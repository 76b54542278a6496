/*
 * Routes several unrelated callbacks through one class: Volley success and error listeners, an
 * RxJava consumer for timeout ticks, a SearchView text listener and a result callback. The
 * constructor's kind picks the branch in each method, and target is cast to whatever that branch
 * expects, so a kind paired with the wrong target type fails with a ClassCastException when the
 * callback fires. Results travel back only through target: its fields are updated, its adapters
 * refreshed, its failure hooks called, or a broadcast is sent from its application. Nothing is
 * stored between calls apart from the two constructor values.
 */
package app.core2

import android.content.Intent
import android.os.Bundle
import android.app.Activity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.text.TextBuilder
import com.ralravik.eclassstudent.includes.MyApplication
import app.api.ApiClient
import app.accountdb.StudentDatabase
import app.accountdb.MessageDao
import app.ble2.BleGattCallback
import app.ble2.BleConnector
import io.reactivex.functions.Consumer
import app.homework2.HomeworkFragment
import app.homework2.BusNearbyController
import app.logging.BleLog
import app.temperature.TemperatureListFragment
import app.temperature.BackgroundJobTask
import app.model.StudentInfo
import app.model.Message2
import app.model.MessageGroup
import com.android.volley.Response
import com.android.volley.VolleyError
import app.util.JsonParser
import app.ble3.ResultCallback
import results.ResultHandler
import app.groupmessage.GroupMessageForwardFragment
import app.groupmessage.MuteDialogFragment
import app.groupmessage.MessageListFragment
import app.util.StringUtils
import L2.BackgroundTask
import androidx.appcompat.widget.SearchView
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import org.json.JSONException
import org.json.JSONObject

// kind selects which callback behaviour this instance provides; target is the object it acts on.
class TaskDispatcher(
    @JvmField
    val kind: Int,
    @JvmField
    val target: Any?,
) : Response.Listener<Any?>,
    SearchView.OnQueryTextListener,
    Response.ErrorListener,
    ResultCallback,
    Consumer<Any?> {

    private fun logMessage(s: String) {
    }

    private fun logWarning(s: String) {
    }

    /**
     * Only kind 6 reacts to a network error, by dismissing the dialog target; every other kind
     * ignores the error.
     */
    override fun onErrorResponse(n: VolleyError) {
        when (kind) {
            6 -> {
                val mDialog = target as MuteDialogFragment
                mDialog.dismiss()
            }
        }
    }

    /**
     * The emitted value is cast to Long; kind 7 dereferences it with !!, so a null emission throws
     * there.
     */
    override fun accept(o: Any?) {
        val aLong = o as Long?
        when (kind) {
            7 -> {
                BleLog.log("startCheckTimeout == " + aLong)
                // Only the tick whose value is 0 counts as the check timeout, so earlier non-zero
                // emissions are just logged.
                if (aLong!! == 0L) {
                    val checker = target as BleConnector
                    // Closing the timeout task before reporting failure code 25 keeps that task
                    // from firing again after the failure.
                    checker.closeCheckTimeoutTask()
                    checker.onFail(25)
                }
            }
            else -> {
                BleLog.log("写入数据超时-断开重新写入数据")
                val writer = target as BleGattCallback
                // The timedOut flag makes this fire at most once per writer, and it fires only
                // while writeState reads 5; later ticks, or ticks in any other state, only log.
                if (!writer.timedOut && writer.writeState.get() == 5) {
                    writer.timedOut = true
                    writer.mOwner.onFail(200006)
                }
            }
        }
    }

    /**
     * Each kind expects the response as a JSONObject and decrypts or reads it before acting on
     * target.
     */
    override fun onResponse(o: Any?) {
        when (kind) {
            1 -> {
                val jsonObject = o as JSONObject
                val res_convert = target as TemperatureListFragment
                // The flag is cleared before any parsing, so a new request can be sent even when
                // this response turns out to be bad.
                res_convert.requestSent = false
                val itemArgs2 = res_convert.settingsStore.decryptResponse(jsonObject)
                try {
                    // Any ReturnResult other than "Y", including a missing one (which throws
                    // JSONException and reaches the same call below), leads to updateHeaders
                    // instead of a list.
                    if (itemArgs2!!.getString("ReturnResult") != "Y") {
                        TemperatureListFragment.updateHeaders(res_convert)
                    } else {
                        val jsonArray = itemArgs2.getJSONObject("Result").getJSONArray("Result")
                        val jsonObject2 = itemArgs2.getJSONObject("Result")
                        // The stored waiveEndDate is replaced only when the key is present;
                        // otherwise the fragment's earlier value decides the preference below.
                        if (jsonObject2.has("WaiveEndDate")) {
                            res_convert.waiveEndDate = jsonObject2.getString("WaiveEndDate")
                        }
                        val sp = res_convert.requireContext().getSharedPreferences("MyPrefsFile", 0)
                        val waiveEndDate = res_convert.waiveEndDate
                        // The preference is true only for a non-null, non-empty end date; commit
                        // writes it synchronously before the list job starts.
                        if (waiveEndDate != null && waiveEndDate != "") sp.edit()
                            .putBoolean("isRATWaiveUser", true).commit() else sp.edit()
                            .putBoolean("isRATWaiveUser", false).commit()
                        // The parsed marking list is handed to a background job that receives this
                        // dispatcher as its first argument, so the list result is handled off the
                        // response callback.
                        BackgroundJobTask(
                            this,
                            JsonParser.parseMarkingList(
                                jsonArray,
                                res_convert.studentId,
                                res_convert.hasHealthCode,
                                res_convert.hasRapidAntigenTest,
                                res_convert.hasBodyTemperature
                            ),
                        ).execute(*emptyArray<String>())
                    }
                } catch (ex: JSONException) {
                    ex.printStackTrace()
                    TemperatureListFragment.updateHeaders(res_convert)
                }
            }
            // Kind 11 stores homework image paths for the controller's student and then refreshes
            // the homework view.
            11 -> {
                val jsonObject = o as JSONObject
                val res_convert = target as BusNearbyController
                val decoder = res_convert.apiClient as ApiClient
                val classGroup = res_convert.student as StudentInfo
                val itemArgs = decoder.decryptResponse(jsonObject)
                try {
                    val jsonArray = itemArgs!!.getJSONObject("Result")
                        .getJSONArray("ClassHwImagePath")
                    val classId = classGroup.appStudentId
                    val imagePathList = ArrayList<Message2>()
                    // Each entry is parsed on its own, so an entry missing "url" or "date" is
                    // skipped while the rest are still collected; for example, three entries with
                    // one bad yields two records.
                    for (i in 0 until jsonArray.length()) {
                        try {
                            val path = jsonArray.getJSONObject(i).getString("url")
                            val timeStamp = jsonArray.getJSONObject(i).getString("date")
                            imagePathList.add(Message2(classId, path, timeStamp))
                        } catch (ex: JSONException) {
                            ex.printStackTrace()
                        }
                    }
                    // The database is written only when at least one path was parsed, so an empty
                    // array leaves stored paths untouched.
                    if (!imagePathList.isEmpty()) (res_convert.database as StudentDatabase).saveClassHwImagePaths(
                        classGroup.appStudentId,
                        imagePathList,
                    )
                    // The view may be null once the fragment is gone; when present it is refreshed
                    // and its spinner stopped on success and on failure alike.
                    val fragment = res_convert.view as HomeworkFragment?
                    if (fragment != null) {
                        fragment.refreshParentList()
                        fragment.refreshLayout.setRefreshing(false)
                    }
                } catch (ex: JSONException) {
                    ex.printStackTrace()
                    val fragment = res_convert.view as HomeworkFragment?
                    if (fragment != null) {
                        fragment.refreshParentList()
                        fragment.refreshLayout.setRefreshing(false)
                    }
                }
            }
            else -> {
                // Any other kind reads a mute-until time from MethodResult and broadcasts whether
                // group messages are still muted.
                val jsonObject = o as JSONObject
                try {
                    val today = Date()
                    val dateString = jsonObject.getString("MethodResult")
                    // The pattern is parsed with the default locale and time zone; text that does
                    // not match throws ParseException and no broadcast is sent.
                    val muteDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateString)
                    val intent = Intent("ReloadBadge")
                    // "1" is sent only while the current time is before the parsed time; once that
                    // moment is reached or passed the flag is "0", so a time one minute ahead
                    // yields "1" and one a minute behind yields "0".
                    if (today.compareTo(muteDate) > 0) intent.putExtra(
                        "GroupMessageMuted",
                        "0",
                    ) else if (today.compareTo(muteDate) < 0) intent.putExtra(
                        "GroupMessageMuted",
                        "1",
                    ) else if (today.compareTo(muteDate) == 0) intent.putExtra(
                        "GroupMessageMuted",
                        "0",
                    )
                    // The broadcast goes through LocalBroadcastManager on the activity's
                    // application, so only receivers registered in this process see it.
                    LocalBroadcastManager.getInstance((target as Activity).application as MyApplication)
                        .sendBroadcast(intent)
                } catch (ex: JSONException) {
                    ex.printStackTrace()
                } catch (ex: ParseException) {
                    ex.printStackTrace()
                }
            }
        }
    }

    /**
     * Every branch returns true, telling the SearchView that the text change has been handled.
     */
    override fun onQueryTextChange(s: String): Boolean {
        when (kind) {
            3 -> {
                val screen = target as MessageListFragment
                // Kind 3 passes the query text to a background task with code 6 and does not
                // filter here.
                BackgroundTask(6, screen, s).execute()
                return true
            }
            else -> {
                val f = target as GroupMessageForwardFragment
                // Non-empty text runs a database search; empty text restores the unfiltered group
                // list below.
                if (!s.isEmpty()) {
                    val list = ArrayList<Any?>()
                    val messageDatabase = f.dbHelper
                    val profileCode = f.schoolSettings.schoolCode
                    val appUserInfoId = f.currentUser.appUserInfoId
                    val language = com.bumptech.glide.c_2.V()
                    messageDatabase.openDatabase()
                    val groups = ArrayList<MessageGroup>()
                    // The returned string containing "en" picks the English name columns both for
                    // matching and for the final sort; anything else uses the Chinese columns.
                    val nameColumn = if (language.contains("en")) "t1.GroupEnglishName" else "t1.GroupChineseName"
                    // The filter matches type-1 groups by a member's name, leaving the current
                    // user out so their own name does not match, and type-0 groups by the group's
                    // own name.
                    val nameFilter = if (language.contains("en"))
                        StringUtils.startBuilder(
                            appUserInfoId,
                            " AND ((t3.EnglishName LIKE ? AND t1.GroupType = 1 AND t2.AppUserInfoID != '",
                            "') OR (t1.GroupEnglishName LIKE ? AND t1.GroupType = 0))"
                        )
                    else
                        StringUtils.startBuilder(
                            appUserInfoId,
                            " AND ((t3.ChineseName LIKE ? AND t1.GroupType = 1 AND t2.AppUserInfoID != '",
                            "') OR (t1.GroupChineseName LIKE ? AND t1.GroupType = 0))"
                        )
                    // The query takes this user's non-archived groups, grouped so each group
                    // appears once, newest latest message first by epoch seconds, then by name
                    // ascending.
                    val query = TextBuilder.appendAndBuild(
                        StringBuilder("SELECT * FROM message_group as t1 INNER JOIN group_member as t2 On t1.AppMessageGroupID = t2.AppMessageGroupID INNER JOIN group_message_user_info as t3 On t2.AppUserInfoID = t3.AppUserInfoID WHERE t1.AppUserInfoID = '")
                            .append(appUserInfoId).append("' AND t1.IsArchive = '0'").append(nameFilter)
                            .append(" GROUP BY t1.AppMessageGroupID ORDER BY strftime('%s', t1.LatestMessageDate) DESC, "),
                        nameColumn,
                        " ASC"
                    )
                    // Both placeholders get the same pattern, so text "ab" matches any name
                    // containing "ab" in either branch of the filter.
                    val args = arrayOf(StringUtils.join("%", s, "%"), StringUtils.join("%", s, "%"))
                    val cursor = messageDatabase.database.rawQuery(query, args)
                    // moveToFirst returning false means no rows, leaving groups empty.
                    if (cursor.moveToFirst()) {
                        do {
                            val appMessageGroupId = cursor.getInt(cursor.getColumnIndex("AppMessageGroupID"))
                            val chineseName = cursor.getString(cursor.getColumnIndex("GroupChineseName"))
                            val englishName = cursor.getString(cursor.getColumnIndex("GroupEnglishName"))
                            val groupId = cursor.getInt(cursor.getColumnIndex("GroupID"))
                            val latestMessageDate = MessageDao.parseDate(cursor.getString(cursor.getColumnIndex("LatestMessageDate")))
                            val communicationMode = cursor.getInt(cursor.getColumnIndex("CommunicationMode"))
                            val groupType = cursor.getInt(cursor.getColumnIndex("GroupType"))
                            val groupApiVersion = cursor.getInt(cursor.getColumnIndex("GroupApiVersion"))
                            val groupUserType = cursor.getInt(cursor.getColumnIndex("GroupUserType"))
                            val isAllowMemberReply = cursor.getInt(cursor.getColumnIndex("IsAllowMemberReply"))
                            val isArchive = cursor.getInt(cursor.getColumnIndex("IsArchive"))
                            val allowReplyTime = cursor.getInt(cursor.getColumnIndex("AllowReplyTime"))
                            groups.add(
                                MessageGroup(
                                    appMessageGroupId, chineseName, englishName, groupId, latestMessageDate,
                                    appUserInfoId, profileCode, communicationMode, groupType, groupApiVersion,
                                    groupUserType, isAllowMemberReply, isArchive, allowReplyTime
                                )
                            )
                        } while (cursor.moveToNext())
                    }
                    // The cursor is closed and the database released before the list is changed,
                    // on this path only.
                    cursor.close()
                    MessageDao.releaseDatabase()
                    // Leave the currently open group out of the results
                    for (i in groups.size - 1 downTo 0) {
                        // The break stops after the last matching entry, so at most one group is
                        // removed even if several share the id.
                        if (groups[i].groupId == f.groupMessageId) {
                            groups.removeAt(i)
                            break
                        }
                    }
                    // The "groupTitleUse" marker is placed ahead of the groups only when there are
                    // results, so no matches leaves an empty list.
                    if (!groups.isEmpty()) {
                        list.add("groupTitleUse")
                        list.addAll(groups)
                    }
                    // filteredItems is replaced in place and the adapter told that all data
                    // changed.
                    f.filteredItems.clear()
                    f.filteredItems.addAll(list)
                    f.adapter.notifyDataSetChanged()
                    return true
                }
                // Empty text restores the full groupItems list.
                f.filteredItems.clear()
                f.filteredItems.addAll(f.groupItems)
                f.adapter.notifyDataSetChanged()
                return true
            }
        }
    }

    /**
     * Returning false leaves submit handling to the SearchView's default behaviour.
     */
    override fun onQueryTextSubmit(s: String): Boolean {
        return false
    }

    /**
     * This call ignores kind and forwards the code and bundle unchanged to the target's handler.
     */
    override fun onResult(resultCode: Int, bundle: Bundle?) {
        (target as ResultHandler).handleResult(resultCode, bundle)
    }

}
