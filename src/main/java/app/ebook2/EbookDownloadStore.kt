/*
 * Keeps the ebook_download_record table of downloaded books in step with the files under the app's
 * epubs directory. It also acts as a Volley response listener for a temperature submission and for
 * a non-office-hour settings fetch. The database methods share two fields: holder is the open
 * SQLiteDatabase, and flag says whether this store acquired it. Most take a boolean that lets a
 * caller who already opened the database skip the openDatabase/closeDatabase pair. Rows are read
 * back through cursorToRecord and written by saveRecord. cleanOldEpubs walks the epubs tree
 * through deleteStaleFiles, deleting files that no recently accessed record protects.
 */
package app.ebook2

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.preference.PreferenceManager
import app.accountdb.AppDatabaseHelper
import app.accountdb.GenericWorker
import app.core3.ApiRequests
import app.download3.BookDownloader
import app.groupmessage.GroupMessageManager
import app.model.Attendee
import app.model.TemperatureRecord
import app.temperature.ApplyTemperatureFragment
import app.temperature.DeclarationResultDialog
import com.ralravik.eclassstudent.includes.MyApplication
import java.io.File
import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Collections
import java.util.Date
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import net.zetetic.database.sqlcipher.SQLiteDatabase
import org.json.JSONException
import org.json.JSONObject

/**
 * One class covers several roles chosen by kind, and holder, extra and flag change meaning with
 * it. Each method casts them for the kind it expects, so calling it on another kind throws
 * ClassCastException. Kind 8: extra is the Context, holder the open SQLiteDatabase, flag whether
 * this store opened it.
 */
class EbookDownloadStore private constructor(
    @JvmField val kind: Int,
    @JvmField var holder: Any?,
    @JvmField var extra: Any?,
    @JvmField var flag: Boolean
) : com.android.volley.Response.Listener<Any?> {
    /**
     * Kind 4 stores the TemperatureRecord in holder and the fragment in extra. Here flag records
     * b, which later decides whether the record's temperatureValue is cleared before it is
     * submitted.
     */
    constructor(d:ApplyTemperatureFragment, b:Boolean, c:TemperatureRecord):this(4,c,d, b)
    /**
     * Kind 5 stores the string c in holder, where onResponse uses it as the prefix of every
     * non-office-hour preference key. Here flag decides whether the dialog is shown after the
     * values are saved.
     */
    constructor(d:GroupMessageManager, c:String, b:Boolean) : this(5,c,d,b)
    /**
     * The kind comes from d. Kind 6 keeps the context in holder; kind 8 keeps it in extra and sets
     * up GenericWorker.
     */
    constructor(c:Context,d:Int) : this(d,null,null,false) {
        // For any d other than 6 or 8, holder and extra stay null and flag stays false.
        when(d) {
            6 -> {
                flag = false
                holder = c
                return
            }
            8 -> {
                val appTag = MyApplication.appTag
                flag = false
                // Registers a helper built from this context with GenericWorker, whose
                // getInstance() later backs openDatabase and closeDatabase.
                GenericWorker.initialize(AppDatabaseHelper(c))
                GenericWorker.initialize(AppDatabaseHelper(c))
                extra = c
                return
            }
        }
    }

    /**
     * Kind 4 takes the temperature branch, and every other kind falls into the group-message
     * branch. In both branches r must be a JSONObject, or the cast throws.
     */
    override fun onResponse(r: Any?) {
        when(kind){
            4 -> {
                val jsonObject = r as JSONObject
                val d = extra as ApplyTemperatureFragment
                d.submitButton.isEnabled = true
                d.loadingDialog.dismiss()
                val response = d.jsonHelper.parseResponse(jsonObject)
                jsonObject.toString()
                val appTag = MyApplication.appTag

                try {
                    // Expects a "Result" object holding a boolean "Result" and a string
                    // "RecordID". A missing key raises JSONException, which is handled below by
                    // showing the result dialog.
                    val resultObject = response.getJSONObject("Result")
                    val result = resultObject.getBoolean("Result")
                    val recordIdText = resultObject.getString("RecordID")
                    // A false Result shows DeclarationResultDialog and ends here, without any
                    // second request.
                    if (!result || recordIdText == null) {
                        d.submitButton.isEnabled = true
                        d.loadingDialog.dismiss()
                        val dialog = DeclarationResultDialog()
                        dialog.show(d.activity!!.supportFragmentManager,null)
                        return
                    }
                    val c = holder as TemperatureRecord
                    // When the constructor's b was true, the record's temperature value is cleared
                    // before the request body is built from it.
                    if (flag) {
                        c.temperatureValue = null
                    }
                    val recordId = recordIdText.toInt()
                    // Only a positive id continues. For example, "0" or "-1" goes to the dialog
                    // branch below.
                    if (recordId > 0) {
                        val sid = d.student
                        val token = d.sessionId
                        val request = ApiRequests.buildBodyTemperatureSubmitRequest(
                            c,
                            sid,
                            token
                        )
                        // The follow-up request is built from the record, the student and the
                        // session id, and is handed to the fragment together with the Result flag,
                        // which is true on this path.
                        d.sendRecordRequest(
                            request,
                            result
                        )
                        return
                    } else {
                        d.submitButton.isEnabled = true
                        d.loadingDialog.dismiss()
                        val dialog = DeclarationResultDialog()
                        dialog.show(d.activity!!.supportFragmentManager,null)
                        return
                    }
                } catch (ex: JSONException) {
                    // The button and the loading dialog were already reset at the top of this
                    // branch, so this path only shows the dialog.
                    val dialog = DeclarationResultDialog()
                    dialog.show(d.activity!!.supportFragmentManager,null)
                    ex.printStackTrace()
                    return
                }
            }
            else -> {
                // The holder string e namespaces the stored keys. For e = "abc", the count is kept
                // under "abc_non_office_hour_count".
                val response = r as JSONObject
                val d = extra as GroupMessageManager
                val e = holder as String

                try {
                    response.toString()
                    val appTag2 = MyApplication.appTag
                    // Anything other than "Y", in any letter case, leaves the preferences
                    // untouched.
                    if ("Y".equals(response.optString("ReturnResult"), ignoreCase = true)) {
                        val resultObject = response.optJSONObject("Result")
                        if (resultObject != null) {
                            val messageEng = resultObject.optString("MessageEng", "")
                            val messageChi = resultObject.optString("MessageChi", "")
                            // getJSONArray throws when "NonOfficeHour" is absent. The catch below
                            // then returns before apply, so none of the staged edits are saved.
                            val nonOfficeHours = resultObject.getJSONArray("NonOfficeHour")
                            val sharedpreferences = PreferenceManager.getDefaultSharedPreferences(d.application)
                            val edit = sharedpreferences.edit()
                            val currentTimeMillis = System.currentTimeMillis()
                            edit.putLong("${e}_non_office_hour_last_fetch_timestamp" , currentTimeMillis)
                            // An empty array clears the count and both slots, 0 and 1, so old
                            // periods don't linger.
                            if (nonOfficeHours.length() == 0) {
                                edit.remove("${e}_non_office_hour_count")
                                for (i in 0..1) {
                                    edit.remove("${e}_non_office_hour_start_timestamp_${i}")
                                    edit.remove("${e}_non_office_hour_end_timestamp_${i}")
                                }
                            } else {
                                // The count stores the full array length, but only slots 0 and 1
                                // are written. For example, 3 entries store a count of 3 and fill
                                // slots 0 and 1.
                                edit.putInt("${e}_non_office_hour_count", nonOfficeHours.length())
                                var i = 0
                                while (i < nonOfficeHours.length() && i < 2) {
                                    val entry = nonOfficeHours.getJSONObject(i)
                                    // Missing timestamps are stored as the string "0".
                                    val start = entry.optString("NonOfficeHourStartTimestamp", "0")
                                    val end = entry.optString("NonOfficeHourEndTimestamp", "0")
                                    edit.putString("${e}_non_office_hour_start_timestamp_${i}", start)
                                    edit.putString("${e}_non_office_hour_end_timestamp_${i}", end)
                                    i++
                                }
                                // With exactly one entry the range is 1..1, so slot 1 left over
                                // from an earlier fetch is removed and only slot 0 remains.
                                if (nonOfficeHours.length() < 2) {
                                    for (i in nonOfficeHours.length()..1) {
                                        edit.remove("${e}_non_office_hour_start_timestamp_${i}")
                                        edit.remove("${e}_non_office_hour_end_timestamp_${i}")
                                    }
                                }
                            }
                            // The messages use fixed keys without the prefix, so every prefix
                            // shares the latest pair.
                            edit.putString("nonOffice_MessageEng", messageEng)
                            edit.putString("nonOffice_MessageChi", messageChi)
                            // All staged edits, including the fetch timestamp, are committed
                            // together here.
                            edit.apply()
                            val fragment = d.chatroomRecordAlt
                            // The dialog appears only when the manager has this fragment and flag
                            // was set at construction.
                            if (fragment != null && flag) {
                                fragment.showNonOfficeHourDialog()
                                return
                            }
                            return
                        }
                        return
                    }
                    return
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    return
                }
            }
        }
    }
    override fun toString(): String {
        return when(kind) {
            // For kind 9, holder must be a Set and flag is reported as the paused state; any other
            // kind uses the default text.
            9 -> super.toString() + "{numRequests=" + (holder as Set<*>).size + ", isPaused=" + flag + "}"
            else -> return super.toString()
        }
    }


    companion object {
        /**
         * Maps one ebook_download_record row onto an Attendee. Title goes to email, FileName to
         * name, FilePath to remark, FileSize to createdAt, UserID to grade, Language to phone,
         * PageLimit to address and LastAccessDate to birthday. Any unexpected failure returns
         * null, and every caller skips such rows.
         */
        @JvmStatic
        fun cursorToRecord(cursor: Cursor): Attendee? {
            // Convert one row of ebook_download_record into a record object.
            return try {

                // Same pattern as saveRecord, so stored dates parse back; HH is the 0-23 hour
                // field.
                val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                val s = Attendee()
                cursor.getInt(cursor.getColumnIndex("AppEBookDownloadRecordID"))
                s.id = cursor.getInt(cursor.getColumnIndex("BookId"))
                // Title, FileName, FilePath and LastAccessDate are each passed through c_2.M
                // before being stored.
                s.email = com.bumptech.glide.c_2.M(cursor.getString(cursor.getColumnIndex("Title")))
                s.name = com.bumptech.glide.c_2.M(cursor.getString(cursor.getColumnIndex("FileName")))
                s.remark = com.bumptech.glide.c_2.M(cursor.getString(cursor.getColumnIndex("FilePath")))
                s.createdAt = cursor.getLong(cursor.getColumnIndex("FileSize"))
                s.classCode = cursor.getString(cursor.getColumnIndex("SchoolCode"))

                val userIDIndex = cursor.getColumnIndex("UserID")
                // Optional columns are read only when getColumnIndex finds them (index >= 0), so
                // tables without them still map.
                if (userIDIndex >= 0) {
                    s.grade = cursor.getInt(userIDIndex)
                }

                val appStudentIDIndex = cursor.getColumnIndex("AppStudentID")
                if (appStudentIDIndex >= 0) {
                    cursor.getInt(appStudentIDIndex)
                }
                val languageIndex = cursor.getColumnIndex("Language")
                if (languageIndex >= 0) {
                    val language = cursor.getString(languageIndex)
                    if (language != null) {
                        s.phone = language
                    }
                }
                val pageLimitIndex = cursor.getColumnIndex("PageLimit")
                if (pageLimitIndex >= 0) {
                    val pageLimit = cursor.getString(pageLimitIndex)
                    if (pageLimit != null) {
                        s.address = pageLimit
                    }
                }

                // Try to parse the last-access date. If parsing fails, use the current time as the default value.
                try {
                    // Only a ParseException falls back to the current time. Other failures reach
                    // the outer catch and drop the row.
                    s.birthday = dateFormat.parse(com.bumptech.glide.c_2.M(cursor.getString(cursor.getColumnIndex("LastAccessDate"))))
                } catch (e: ParseException) {
                    s.birthday = Date()
                }

                s
            } catch (e: Exception) {
                e.message
                val appTag = MyApplication.appTag
                null
            }
        }

    }
    /**
     * Does nothing while flag is set, so nested calls reuse the database already held.
     */
    fun openDatabase() {
        if (!flag) {
            holder = GenericWorker.getInstance().openDatabase()
            flag = true
        }
    }

    /**
     * Releases only what this store acquired. holder keeps its old reference, so no query should
     * run until openDatabase is called again.
     */
    fun closeDatabase() {
        if (flag) {
            GenericWorker.getInstance().release()
            flag = false
        }
    }

    // Releases the database if this store opened it.
    fun closeDatabaseSession() {
        if (flag) {
            GenericWorker.getInstance().release()
            flag = false
        }
    }
    /**
     * Saves a record for a book entry.
     * If the record already exists, it is updated; otherwise it is inserted.
     *
     * @param s        Book metadata prepared by the caller.
     * @param safeRemark If true, the caller has already opened the database.
     */
    fun saveRecord(s: Attendee, safeRemark: Boolean) {
        if (!safeRemark) {
            openDatabase()
        }
        // The pattern matches cursorToRecord's, so saved dates parse back. Its fixed-width fields
        // also make the text order "LastAccessDate DESC" run newest first.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        val cv = ContentValues().apply {
            put("BookId", s.id)
            put("Title", s.email)
            // For example, id 42 gives the base URL for classCode followed by
            // "/books/cover-image/42".
            put("CoverImageUrl", "${BookDownloader.getApiBaseUrl(s.classCode)}/books/cover-image/${s.id}")
            put("FileName", s.name)
            // An empty path is left out, so an update keeps any FilePath already stored. A null
            // from getSafeRemark throws at the !!.
            if (!s.getSafeRemark()!!.isEmpty()) {
                put("FilePath", s.getSafeRemark())
            }
            put("FileSize", s.createdAt)
            put("LastAccessDate", dateFormat.format(s.birthday))
            put("UserID", s.grade)
            put("SchoolCode", s.classCode)
            if (!s.phone.isNullOrEmpty()) {
                put("Language", s.phone)
            }
            if (!s.address.isNullOrEmpty()) {
                put("PageLimit", s.address)
            }
        }
        // Update first, keyed on BookId, UserID and SchoolCode. If no row matched, the same values
        // are inserted, so each key ends up with one written row.
        val rowsAffected = (this.holder as SQLiteDatabase).update(
            "ebook_download_record",
            cv,
            "BookId = ? AND UserID = ? AND SchoolCode = ?",
            arrayOf(s.id.toString(), s.grade.toString(), s.classCode)
        )
        if (rowsAffected == 0) { (this.holder as SQLiteDatabase).insert("ebook_download_record", null, cv) }
        if (!safeRemark) { closeDatabase() }
    }
    /**
     * Cleans up EPUB files stored in the app's internal directory and also removes their related records from the database.
     * Files whose record was accessed within the last 14 days are kept; other files are deleted, together with their outdated records.
     */
    fun cleanOldEpubs(m: Boolean) {
        // Without an epubs directory there is nothing to clean, and the database is never touched.
        val epubsDir = File((extra as Context).filesDir, "epubs")
        if (!epubsDir.exists() || !epubsDir.isDirectory) {
            return
        }

        // 1. Load all records to check against
        val allRecords = if (m) getAllRecords(true) else getAllRecords(false)

        // 2. Define threshold for old files (14 days)
        val threshold = java.util.Calendar.getInstance().apply {
            add(java.util.Calendar.DAY_OF_YEAR, -14)
        }.time

        // 3. Recursively scan and delete
        deleteStaleFiles(epubsDir, allRecords, threshold)
    }
    fun deleteStaleFiles(
        dir: File,
        allRecords: ArrayList<Attendee>,
        threshold: Date
    ) {
        // listFiles returns null on an I/O error or for a non-directory, and the scan then stops
        // at this level.
        val files = dir.listFiles() ?: return
        for (file in files) {
            if (file.isDirectory) {
                // Subdirectories are cleaned depth first, so a directory emptied by the recursion
                // can be removed right after.
                deleteStaleFiles(file, allRecords, threshold)
                // Remove the directory once it is empty
                if (file.listFiles()?.isEmpty() == true) {
                    if(file.delete()) {
                        file.absolutePath
                        val appTag = MyApplication.appTag
                    }
                }
                continue
            }
            var safe = false
            var deleteRemark: Attendee? = null
            // Matches stored FilePath against the file's absolute path. A recent match stops the
            // search. An older match is remembered, and with several old matches the last one seen
            // wins.
            for (record in allRecords) {
                val remark = record.getSafeRemark() ?: continue
                if (remark == file.absolutePath) {
                    // birthday is always set by cursorToRecord. A date exactly at the threshold
                    // counts as old.
                    if (record.birthday!!.after(threshold)) {
                        // Valid record accessed recently -> Safe
                        safe = true
                        break
                    } else {
                        // Valid record but very old -> Mark for deletion
                        deleteRemark = record
                    }
                }
            }
            if (safe) continue

            // File is not protected by a recent record. Delete file.
            if (file.delete()) {
                file.absolutePath
                val appTag = MyApplication.appTag

                // Remove the matching database record as well
                if (deleteRemark != null) {
                    try {
                        val record = deleteRemark
                        val bookId = record.id
                        val userId = record.grade
                        val schoolCode = record.classCode
                        // Remembers whether this call acquired the database, so it releases it
                        // only in that case and leaves a caller-held database open.
                        val openedHere = !this.flag
                        this.openDatabase()
                        (this.holder as SQLiteDatabase).delete(
                            "ebook_download_record",
                            "BookId = ? AND UserID = ? AND SchoolCode = ?",
                            arrayOf(
                                bookId.toString(),
                                userId.toString(),
                                schoolCode
                            )
                        )
                        if (openedHere) this.closeDatabase()
                        file.absolutePath
                    } catch (e: Exception) {
                        e.message
                        val appTag = MyApplication.appTag
                    }
                } else {
                    // A file with no matching record is simply deleted.
                    file.absolutePath
                }
            }
        }
    }
    /**
     * Loads all book records for the given user in the given school.
     * Records are sorted by LastAccessDate in descending order.
     *
     * @return List of Attendee representing book metadata.
     */
    fun getRecordsByUser(uid: Int, schoolCode: String, caller: Boolean): ArrayList<Attendee> {
        // Returns the rows for one UserID and SchoolCode, newest access first. caller = true means
        // the database is already open and stays open.
        val list = ArrayList<Attendee>()
        if (!caller) {
            openDatabase()
        }
        val cursor = (this.holder as SQLiteDatabase).query(
            "ebook_download_record", null, "UserID = ? AND SchoolCode = ?",
            arrayOf(uid.toString(), schoolCode), null, null, "LastAccessDate DESC", null
        )
        if (cursor.moveToFirst()) {
            do {
                // Rows that cursorToRecord cannot map are skipped, not reported.
                val record = cursorToRecord(cursor)
                if (record != null) list.add(record)
            } while (cursor.moveToNext())
        }
        cursor.close()
        if (!caller) {
            closeDatabase()
        }
        return list
    }
    /**
     * Loads all book records without filtering by user or school. Records are ordered by LastAccessDate DESC.
     *
     * @param alreadyOpen If true, the caller has already opened the database.
     * @return List of records; empty list if none.
     */
    fun getAllRecords(alreadyOpen: Boolean): ArrayList<Attendee> {
        val list = ArrayList<Attendee>()
        if (!alreadyOpen) {
            openDatabase()
        }
        // Every row is read, whatever the user or school.
        val cursor = (this.holder as SQLiteDatabase).query(
            "ebook_download_record",
            null,
            null,
            null,
            null,
            null,
            "LastAccessDate DESC"
        )
        if (cursor.moveToFirst()) {
            do {
                val record = cursorToRecord(cursor)
                if (record != null) list.add(record)
            } while (cursor.moveToNext())
        }
        cursor.close()
        if (!alreadyOpen) {
            closeDatabase()
        }
        return list
    }
    /**
     * Looks up one row by book, user and school. If duplicates exist, the first row the query
     * returns is used. It returns null when nothing matches or the row fails to map.
     */
    fun findRecord(
        schoolCode: String,
        bookID: Int,
        studentID: Int,
        alreadyOpen: Boolean
    ): Attendee? {
        if (!alreadyOpen) openDatabase()
        var record: Attendee? = null
        val cursor = (this.holder as SQLiteDatabase).query("ebook_download_record", null,
            "BookId = ? AND UserID = ? AND SchoolCode = ?",
            arrayOf(bookID.toString(), studentID.toString(), schoolCode),
            null,
            null,
            null,
            null
        )
        if (cursor.moveToFirst()) {
            record = cursorToRecord(cursor)
        }
        cursor.close()
        if (!alreadyOpen) closeDatabase()
        return record
    }
    /**
     * Removes the book's file and then sets the row's FilePath to NULL, keeping the row itself. It
     * returns true when the file is gone afterwards.
     */
    fun deleteFileRecord(s: Attendee?): Boolean {
        if (s == null || s.getSafeRemark() == null) {
            return false
        }
        val file = File(s.getSafeRemark()!!)

        // Only clear the stored file path if the file has been removed or no longer exists.
        val deleted = if (file.exists()) file.delete() else false
        // A file that was already missing still clears the path. A failed delete of an existing
        // file returns false and leaves the row unchanged.
        if (deleted || !file.exists()) {
            val bookId = s.id
            val userId = s.grade
            val schoolCode = s.classCode
            openDatabase()
            val cv= ContentValues()
            cv.put("FilePath", null as String?)
            (this.holder as SQLiteDatabase).update(
                "ebook_download_record", cv,
                "BookId = ? AND UserID = ? AND SchoolCode = ?",
                arrayOf(
                    bookId.toString(),
                    userId.toString(),
                    schoolCode
                )
            )
            closeDatabase()
            return true
        }

        return false
    }
    /**
     * Returns the user's records whose stored path is non-blank and points to an existing file, in
     * the same newest-first order.
     */
    fun getExistingRecords(uid: Int, schoolCode: String): ArrayList<Attendee> {
        val allRecords = getRecordsByUser(uid, schoolCode, false)
        val missingRecords = ArrayList<Attendee>()
        for (record in allRecords) {
            val remark = record.getSafeRemark()
            if (remark == null || remark.trim().isEmpty() || !File(remark).exists()) {
                continue
            }
            missingRecords.add(record)
        }
        return missingRecords
    }
    // If BookID is duplicated, keep the newest record (records are loaded by LastAccessDate DESC)
    fun indexByBookId(userID: Int, schoolCode: String) {
        // This method never calls openDatabase, so holder must already be open.
        val list = ArrayList<Attendee>()
        val cursor = (this.holder as SQLiteDatabase).query("ebook_download_record", null,
            "UserID = ? AND SchoolCode = ?",
            arrayOf(userID.toString(), schoolCode), null, null, "LastAccessDate DESC", null)
        if (cursor.moveToFirst()) {
            do {
                val record = cursorToRecord(cursor)
                if (record != null) list.add(record)
            } while (cursor.moveToNext())
        }
        cursor.close()
        // Because rows arrive newest first, the first record kept for each BookId is the most
        // recently accessed one.
        val keepFirst = HashMap<Int, Attendee>()
        for (s in list) {
            val id = s.id
            if (!keepFirst.containsKey(id)) {
                keepFirst[id] = s
            }
        }
    }

}
