package app.core2

import android.content.Intent
import android.os.Bundle
import android.view.View
import broadcast.BroadcastManager
import app.text.TextBuilder
import com.ralravik.eclassstudent.includes.MyApplication
import crypto.ResponseDecoder
import database.HomeworkImageDatabase
import app.accountdb.MessageDao
import app.encoder.DataWriter
import device.DeviceChecker
import io.reactivex.functions.Consumer
import groupchat.MuteStatusRequest
import homework.HomeworkImageFragment
import homework.HomeworkImageLoader
import logging.Logger
import marking.MarkingPresenter
import marking.Task_GetMarkingHWList
import model.ClassGroup
import model.HomeworkImage
import app.model.MessageGroup
import com.android.volley.Response
import com.android.volley.VolleyError
import parser.JsonParser
import results.ResultHandler
import results.ResultListener
import shared.GroupSearchFragment
import shared.LoadingDialog
import shared.RequestScreen
import shared.SearchScreen
import strings.Concat
import sync.SyncHelper
import L2.BackgroundTask
import text.Strings
import views.ViewCallback
import widget.QueryTextListener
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
    QueryTextListener,
    Response.ErrorListener,
    ResultListener,
    Consumer<Any?> {

    private fun logMessage(s: String) {
    }

    private fun logWarning(s: String) {
    }

    /**
     * Only an attached view is hidden, but the callback is notified with 0 either way.
     */
    fun hideView(view: View) {
        if (view.parent != null) {
            view.visibility = View.GONE
        }
        (target as ViewCallback).onVisibilityChanged(0)
    }

    /**
     * Kind 4 calls onFailure only if a callback is set. Other kinds outside 4 and 6 mark the
     * helper's current item with state 3.
     */
    override fun onErrorResponse(n: VolleyError) {
        when (kind) {
            4 -> {
                val mActivity = target as RequestScreen
                mActivity.callback?.onFailure()
            }
            6 -> {
                val mDialog = target as LoadingDialog
                mDialog.dismiss()
            }
            else -> {
                val helper = target as SyncHelper
                helper.updateState(helper.currentItem, 3)
            }
        }
    }

    override fun accept(o: Any?) {
        val aLong = o as Long?
        when (kind) {
            7 -> {
                Logger.log("startCheckTimeout == " + aLong)
                // A null value throws here. Only exactly zero cancels the check and reports status
                // 25.
                if (aLong!! == 0L) {
                    val checker = target as DeviceChecker
                    checker.cancelCheck()
                    checker.notifyStatus(25)
                }
            }
            else -> {
                Logger.log("写入数据超时-断开重新写入数据")
                val writer = target as DataWriter
                // The timedOut flag makes the timeout report fire at most once. It also fires only
                // while the writer state is 5.
                if (!writer.timedOut && writer.state.get() == 5) {
                    writer.timedOut = true
                    writer.listener.notifyStatus(200006)
                }
            }
        }
    }

    override fun onResponse(o: Any?) {
        when (kind) {
            1 -> {
                val jsonObject = o as JSONObject
                val res_convert = target as MarkingPresenter
                // The flag is cleared before decoding, so every path after this point leaves the
                // presenter ready for another request.
                res_convert.isRequesting = false
                val itemArgs2 = res_convert.responseDecoder.decode(jsonObject)
                try {
                    // A null decode result throws NullPointerException, which the JSONException
                    // handler does not catch.
                    if (itemArgs2!!.getString("ReturnResult") != "Y") {
                        MarkingPresenter.onLoadFailed(res_convert)
                    } else {
                        val jsonArray = itemArgs2.getJSONObject("Result").getJSONArray("Result")
                        val jsonObject2 = itemArgs2.getJSONObject("Result")
                        // When the key is absent, the previous waiveEndDate is kept, so the stored
                        // flag follows the last value received.
                        if (jsonObject2.has("WaiveEndDate")) {
                            res_convert.waiveEndDate = jsonObject2.getString("WaiveEndDate")
                        }
                        val sp = res_convert.context.getSharedPreferences("MyPrefsFile", 0)
                        val waiveEndDate = res_convert.waiveEndDate
                        // A null or empty end date stores false. commit() writes synchronously
                        // before the list is built.
                        if (waiveEndDate != null && waiveEndDate != "") sp.edit()
                            .putBoolean("isRATWaiveUser", true).commit() else sp.edit()
                            .putBoolean("isRATWaiveUser", false).commit()
                        // This dispatcher is handed to the task as its callback.
                        Task_GetMarkingHWList(
                            this,
                            JsonParser.parseMarkingList(
                                jsonArray,
                                res_convert.userId,
                                res_convert.firstOption,
                                res_convert.secondOption,
                                res_convert.thirdOption
                            ),
                        ).execute()
                    }
                } catch (ex: JSONException) {
                    ex.printStackTrace()
                    MarkingPresenter.onLoadFailed(res_convert)
                }
            }
            11 -> {
                val jsonObject = o as JSONObject
                val res_convert = target as HomeworkImageLoader
                val decoder = res_convert.decoder as ResponseDecoder
                val classGroup = res_convert.classGroup as ClassGroup
                val itemArgs = decoder.decode(jsonObject)
                try {
                    val jsonArray = itemArgs!!.getJSONObject("Result")
                        .getJSONArray("ClassHwImagePath")
                    val classId = classGroup.id
                    val imagePathList = ArrayList<HomeworkImage>()
                    for (i in 0 until jsonArray.length()) {
                        // A malformed entry is skipped alone, and the remaining entries are still
                        // read.
                        try {
                            val path = jsonArray.getJSONObject(i).getString("url")
                            val timeStamp = jsonArray.getJSONObject(i).getString("date")
                            imagePathList.add(HomeworkImage(classId, path, timeStamp))
                        } catch (ex: JSONException) {
                            ex.printStackTrace()
                        }
                    }
                    // Nothing is saved when no entry parsed, so images already stored stay as they
                    // were.
                    if (!imagePathList.isEmpty()) (res_convert.imageDatabase as HomeworkImageDatabase).saveImages(
                        classGroup.id,
                        imagePathList,
                    )
                    // The fragment may be null, and then the UI step is skipped.
                    val fragment = res_convert.fragment as HomeworkImageFragment?
                    if (fragment != null) {
                        fragment.refreshList()
                        fragment.swipeRefreshLayout.setRefreshing(false)
                    }
                } catch (ex: JSONException) {
                    ex.printStackTrace()
                    val fragment = res_convert.fragment as HomeworkImageFragment?
                    if (fragment != null) {
                        fragment.refreshList()
                        fragment.swipeRefreshLayout.setRefreshing(false)
                    }
                }
            }
            else -> {
                // MethodResult is parsed as "yyyy-MM-dd HH:mm:ss" in the device's default time
                // zone. "1" (muted) is sent only while now is strictly before that time; equal or
                // past sends "0". For example, a time one hour ahead gives "1".
                val jsonObject = o as JSONObject
                try {
                    val today = Date()
                    val dateString = jsonObject.getString("MethodResult")
                    val muteDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateString)
                    val intent = Intent("ReloadBadge")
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
                    // The broadcast is sent only when both the JSON lookup and the date parse
                    // succeed. On either failure nothing is sent.
                    BroadcastManager.getInstance((target as MuteStatusRequest).application as MyApplication)
                        .sendBroadcast(intent)
                } catch (ex: JSONException) {
                    ex.printStackTrace()
                } catch (ex: ParseException) {
                    ex.printStackTrace()
                }
            }
        }
    }

    override fun onSearchQuery(s: String): Boolean {
        when (kind) {
            3 -> {
                val screen = target as SearchScreen
                BackgroundTask(6, screen, s).execute()
                return true
            }
            else -> {
                val f = target as GroupSearchFragment
                if (!s.isEmpty()) {
                    val list = ArrayList<Any?>()
                    val messageDatabase = f.database
                    val profileCode = f.profile.code
                    val appUserInfoId = f.userInfo.appUserInfoId
                    val language = com.bumptech.glide.c_2.V()
                    messageDatabase.openDatabase()
                    val groups = ArrayList<MessageGroup>()
                    // Any language code containing "en" searches and sorts by the English name
                    // columns. Every other language uses the Chinese ones.
                    val nameColumn = if (language.contains("en")) "t1.GroupEnglishName" else "t1.GroupChineseName"
                    val nameFilter = if (language.contains("en"))
                        Strings.surround(
                            appUserInfoId,
                            " AND ((t3.EnglishName LIKE ? AND t1.GroupType = 1 AND t2.AppUserInfoID != '",
                            "') OR (t1.GroupEnglishName LIKE ? AND t1.GroupType = 0))"
                        )
                    else
                        Strings.surround(
                            appUserInfoId,
                            " AND ((t3.ChineseName LIKE ? AND t1.GroupType = 1 AND t2.AppUserInfoID != '",
                            "') OR (t1.GroupChineseName LIKE ? AND t1.GroupType = 0))"
                        )
                    // Rows are ordered by latest message time, newest first, using strftime('%s')
                    // to compare as epoch seconds. Ties are broken by the group name column of the
                    // chosen language, ascending. GROUP BY leaves one row per group despite the
                    // member joins.
                    val query = TextBuilder.appendAndBuild(
                        StringBuilder("SELECT * FROM message_group as t1 INNER JOIN group_member as t2 On t1.AppMessageGroupID = t2.AppMessageGroupID INNER JOIN group_message_user_info as t3 On t2.AppUserInfoID = t3.AppUserInfoID WHERE t1.AppUserInfoID = '")
                            .append(appUserInfoId).append("' AND t1.IsArchive = '0'").append(nameFilter)
                            .append(" GROUP BY t1.AppMessageGroupID ORDER BY strftime('%s', t1.LatestMessageDate) DESC, "),
                        nameColumn,
                        " ASC"
                    )
                    // Both ? placeholders get the same pattern, so "ab" becomes "%ab%". The text
                    // is bound as an argument, but a % or _ typed by the user still acts as a LIKE
                    // wildcard.
                    val args = arrayOf(Concat.join("%", s, "%"), Concat.join("%", s, "%"))
                    val cursor = messageDatabase.db.rawQuery(query, args)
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
                    // The cursor is closed before the database it reads from.
                    cursor.close()
                    MessageDao.releaseDatabase()
                    // Leave the currently open group out of the results
                    for (i in groups.size - 1 downTo 0) {
                        if (groups[i].groupId == f.currentGroupId) {
                            groups.removeAt(i)
                            break
                        }
                    }
                    // The header marker is added only when at least one group remains. No matches
                    // leave the list empty with no header.
                    if (!groups.isEmpty()) {
                        list.add("groupTitleUse")
                        list.addAll(groups)
                    }
                    f.displayItems.clear()
                    f.displayItems.addAll(list)
                    f.adapter.notifyDataSetChanged()
                    return true
                }
                // An empty query restores the full unfiltered list instead of searching.
                f.displayItems.clear()
                f.displayItems.addAll(f.allItems)
                f.adapter.notifyDataSetChanged()
                return true
            }
        }
    }

    override fun onChange(s: String) {
    }

    override fun onResult(resultCode: Int, bundle: Bundle) {
        (target as ResultHandler).handleResult(resultCode, bundle)
    }

}
