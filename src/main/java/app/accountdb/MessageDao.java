/*
 * Stores and reads the app's local SQLCipher data for group messaging (groups, messages, members,
 * user info, target users, attachments), push notices and their categories, monthly attendance,
 * and temperature records. The query and update methods share one pattern: a handle from the
 * shared GenericWorker goes into the database field, the SQL runs, cursors and statements are
 * closed, and the worker is released. Reads copy each cursor row, column by column, into model
 * objects. Writes use ContentValues for single rows and hand-built multi-row INSERT, IN and NOT IN
 * statements for batches. Dates are kept as yyyy-MM-dd HH:mm:ss text, written by formatDate or
 * formatTimestamp and read back by parseDate or parseNullableDate.
 */
package app.accountdb;

import app.model.AppGroupMember;
import app.model.Category;
import app.model.EAttendance;
import app.model.ItemEntry;
import app.model.MessageGroup;
import app.model.Option;
import app.model.Record;
import app.model.TemperatureRecord;
import app.model.UserInfo;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;

import app.adapter.ViewInflater;
import app.text.TextBuilder;

import com.ralravik.eclassstudent.includes.MyApplication;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;

import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteStatement;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.StringUtils;

/**
 * Instances keep no cached results between calls. Every read builds fresh objects from the cursor,
 * and every write goes straight to the database, so the only changing state is the database
 * handle.
 */
public final class MessageDao {
    /**
     * Read only by openDatabase, whose branches all obtain the handle the same way, so any mode
     * value behaves alike; the ContextWrapper constructor fixes it at 1.
     */
    public final int mode;
    /**
     * Starts null and is replaced by each openDatabase call, or by the methods that open through
     * GenericWorker directly. beginTransaction, setTransactionSuccessful and endTransaction use it
     * as it stands, so calling one before any method has opened the database throws
     * NullPointerException.
     */
    public SQLiteDatabase database;
    public final String keyAlias = "AESKEY";

    /**
     * Sets mode 1 and passes a new AppDatabaseHelper built on the context to
     * GenericWorker.initialize; the query methods later get their handles from
     * GenericWorker.getInstance().
     */
    public MessageDao(ContextWrapper context) {
        this.mode = 1;
        String tag = MyApplication.appTag;
        GenericWorker.initialize(new AppDatabaseHelper(context));
    }

    /**
     * Stores the caller's mode. Every case, including default for unknown values, passes a new
     * AppDatabaseHelper to GenericWorker.initialize, so the mode changes nothing at construction
     * time.
     */
    public MessageDao(Context context, int mode) {
        this.mode = mode;
        switch (mode) {
            case 2: {
                String tag = MyApplication.appTag;
                GenericWorker.initialize(new AppDatabaseHelper(context));
                break;
            }
            case 3: {
                String tag = MyApplication.appTag;
                GenericWorker.initialize(new AppDatabaseHelper(context));
                break;
            }
            default: {
                String tag = MyApplication.appTag;
                GenericWorker.initialize(new AppDatabaseHelper(context));
                break;
            }
        }
    }

    /**
     * Parses text written by formatDate back into a Date using the default locale and time zone.
     * Text that does not match the pattern, including the empty text stored for a missing date,
     * logs the ParseException and yields null instead of throwing, so callers must accept null
     * dates.
     */
    public static Date parseDate(String value) {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = format.parse(value);
        } catch (ParseException exception) {
            exception.printStackTrace();
        }
        return date;
    }

    /**
     * Works like parseDate, but returns null at once for null or empty text. A stored value that
     * is merely empty therefore produces no logged parse failure here.
     */
    public static Date parseNullableDate(String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            // The four-letter text null is treated as absent rather than parsed; String.valueOf
            // writes that text when markResponseNoted receives a null time.
            if (!value.equals("null")) {
                date = format.parse(value);
            }
        } catch (ParseException exception) {
            exception.printStackTrace();
        }
        return date;
    }

    /**
     * Hands the handle back through GenericWorker.release. In every method here it runs after the
     * cursor or statement has been closed.
     */
    public static void releaseDatabase() {
        GenericWorker.getInstance().release();
    }

    /**
     * Makes exactly the same call as releaseDatabase; the push-message and category methods use
     * this one.
     */
    public static void releaseDatabaseQuietly() {
        GenericWorker.getInstance().release();
    }

    /**
     * Turns a Date into seconds-precision yyyy-MM-dd HH:mm:ss text, using US locale digits and the
     * default time zone. Null becomes empty text rather than null, so the column always receives a
     * string. Example: a time of 9:05:03 in the afternoon is written as 21:05:03.
     */
    public static String formatDate(Date date) {
        if (date == null) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        return format.format(date);
    }

    /**
     * Uses the same pattern and null handling as formatDate. A Timestamp passed here loses its
     * fractional seconds, unlike Timestamp.toString, which insertPushMessages writes.
     */
    public static String formatTimestamp(Date date) {
        if (date == null) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        return format.format(date);
    }

    /**
     * Looks up the message with this MessageID inside one group, where AppMessageGroupID is the
     * local group key. If several rows match, the loop overwrites record each time, so the last
     * row returned wins; with no match the result is null.
     */
    public Record findGroupMessage(int groupId, int messageId) {
        openDatabase();
        String query = "SELECT * FROM group_message WHERE AppMessageGroupID = '" + groupId + "' AND MessageID = '" + messageId + "'";
        Cursor cursor = database.rawQuery(query, null);
        Record record = null;
        if (cursor.moveToFirst()) {
            do {
                int appGroupMessageId = cursor.getInt(cursor.getColumnIndex("AppGroupMessageID"));
                String messageContent = cursor.getString(cursor.getColumnIndex("MessageContent"));
                int readStatus = cursor.getInt(cursor.getColumnIndex("ReadStatus"));
                String recordType = cursor.getString(cursor.getColumnIndex("RecordType"));
                Date dateInput = parseDate(cursor.getString(cursor.getColumnIndex("dateInput")));
                int senderAppMemberId = cursor.getInt(cursor.getColumnIndex("SenderAppMemberID"));
                int deleteStatus = cursor.getInt(cursor.getColumnIndex("DeleteStatus"));
                int forwardStatus = cursor.getInt(cursor.getColumnIndex("ForwardStatus"));
                int replyMessageId = cursor.getInt(cursor.getColumnIndex("ReplyMessageID"));
                // Record's constructor order is: local row id, MessageID, content, read status,
                // record type, date, sender member id, group id, delete status, forward status,
                // reply id. updateGroupMessage reads these back from differently named fields, so
                // the two must stay in step.
                record = new Record(appGroupMessageId, messageId, messageContent, readStatus, recordType, dateInput, senderAppMemberId, groupId, deleteStatus, forwardStatus, replyMessageId);
            } while (cursor.moveToNext());
        }
        cursor.close();
        releaseDatabase();
        return record;
    }

    /**
     * Counts the group's rows whose ReadStatus is 0; after markGroupMessagesRead sets the whole
     * group to 1, this returns 0. The long from simpleQueryForLong is narrowed to int.
     */
    public int countUnreadMessages(int groupId) {
        openDatabase();
        String query = "SELECT COUNT(*) FROM group_message WHERE AppMessageGroupID = '" + groupId + "' AND ReadStatus = '0'";
        SQLiteStatement statement = database.compileStatement(query);
        int count = (int) statement.simpleQueryForLong();
        statement.close();
        releaseDatabase();
        return count;
    }

    /**
     * Pages through a group's messages twenty at a time. With beforeMessageId 0 it takes the
     * twenty highest AppGroupMessageID rows. Otherwise it takes the twenty highest among rows
     * whose MessageID is below beforeMessageId, so passing the smallest MessageID of the previous
     * page fetches the next older page.
     */
    public ArrayList listGroupMessages(int groupId, int beforeMessageId) {
        openDatabase();
        ArrayList records = new ArrayList();
        // 0 is the first-page sentinel, so a real MessageID of 0 passed as the cursor would return
        // the newest page again.
        String query = beforeMessageId == 0
                ? StringUtils.concat("SELECT * FROM group_message WHERE AppMessageGroupID = '", groupId, "' ORDER BY AppGroupMessageID DESC limit 20")
                : StringUtils.joinIdsQuery(groupId, beforeMessageId, "SELECT * FROM group_message WHERE AppMessageGroupID = '", "' AND MessageID < '", "' ORDER BY AppGroupMessageID DESC limit 20");
        Cursor cursor = database.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                int appGroupMessageId = cursor.getInt(cursor.getColumnIndex("AppGroupMessageID"));
                int messageId = cursor.getInt(cursor.getColumnIndex("MessageID"));
                String messageContent = cursor.getString(cursor.getColumnIndex("MessageContent"));
                int readStatus = cursor.getInt(cursor.getColumnIndex("ReadStatus"));
                String recordType = cursor.getString(cursor.getColumnIndex("RecordType"));
                Date dateInput = parseDate(cursor.getString(cursor.getColumnIndex("dateInput")));
                int senderAppMemberId = cursor.getInt(cursor.getColumnIndex("SenderAppMemberID"));
                int deleteStatus = cursor.getInt(cursor.getColumnIndex("DeleteStatus"));
                int forwardStatus = cursor.getInt(cursor.getColumnIndex("ForwardStatus"));
                int replyMessageId = cursor.getInt(cursor.getColumnIndex("ReplyMessageID"));
                // Rows arrive newest first, and inserting each at index 0 reverses them, so the
                // list runs oldest first. Example: AppGroupMessageIDs 45, 44, …, 26 leave the
                // cursor in that order, and the returned list runs 26 to 45.
                records.add(0, new Record(appGroupMessageId, messageId, messageContent, readStatus, recordType, dateInput, senderAppMemberId, groupId, deleteStatus, forwardStatus, replyMessageId));
            } while (cursor.moveToNext());
        }
        cursor.close();
        releaseDatabase();
        return records;
    }

    /**
     * Loads the target users of one user type, target type and school, leaving out any whose
     * IntranetUserID appears in targetIds. Rows are grouped into a LinkedHashMap from
     * IntranetUserID to an ArrayList of Category. Because that map keeps insertion order, its keys
     * follow the SQL order: OrderIndex, then IntranetUserID, then class name descending.
     */
    public LinkedHashMap getGroupTargetUsers(int targetUserType, int targetType, String schoolCode, ArrayList targetIds) {
        openDatabase();
        // Users grouped by IntranetUserID
        LinkedHashMap usersByTarget = new LinkedHashMap();
        String query;
        // Slot 0 binds SchoolCode and slots 1 to n bind the excluded ids, one per placeholder.
        // Because of String.valueOf, a null school code binds as the four-letter text null.
        String[] args = new String[targetIds.size() + 1];
        args[0] = String.valueOf(schoolCode);
        String selectQuery = StringUtils.joinIdsClause(targetUserType, targetType, "SELECT * FROM group_target_user WHERE UserType = ", " AND TargetType = ", " AND SchoolCode = ?").toString();
        // With nothing to exclude, the NOT IN clause is left out entirely and args holds only the
        // school code.
        if (targetIds.size() == 0) {
            query = selectQuery + " ORDER BY OrderIndex ASC, IntranetUserID ASC, ClassNameAndNumberEn DESC";
        } else {
            String baseQuery = selectQuery + " And IntranetUserID NOT IN ( ";
            query = baseQuery;
            // Adds one placeholder per id, puts a comma after all but the last, and closes the
            // list with the ORDER BY after the last. Example: targetIds [7, 9] gives NOT IN ( ?, ?
            // ) ORDER BY … with args [school, 7, 9].
            for (int index = 0; index < targetIds.size(); index++) {
                String appended = query;
                args[index + 1] = String.valueOf(targetIds.get(index));
                if (index == targetIds.size() - 1) {
                    appended = appended + "? ) ORDER BY OrderIndex ASC, IntranetUserID ASC, ClassNameAndNumberEn DESC";
                } else {
                    appended = appended + "?";
                }
                if (index < targetIds.size() - 1) {
                    appended = StringUtils.appendText(appended, ", ");
                }
                query = appended;
            }
        }
        Cursor cursor = database.rawQuery(query, args);
        if (cursor.moveToFirst()) {
            do {
                int appUserInfoId = cursor.getInt(cursor.getColumnIndex("AppUserInfoID"));
                int intranetUserId = cursor.getInt(cursor.getColumnIndex("IntranetUserID"));
                String rowSchoolCode = cursor.getString(cursor.getColumnIndex("SchoolCode"));
                String userNameEn = StringUtils.getColumnString(cursor, "UserNameEn");
                String userNameCh = StringUtils.getColumnString(cursor, "UserNameCh");
                String classNameEn = StringUtils.getColumnString(cursor, "ClassNameAndNumberEn");
                String classNameCh = StringUtils.getColumnString(cursor, "ClassNameAndNumberCh");
                String relationEn = StringUtils.getColumnString(cursor, "RelationEn");
                String relationCh = StringUtils.getColumnString(cursor, "RelationCh");
                int userType = cursor.getInt(cursor.getColumnIndex("UserType"));
                int rowTargetType = cursor.getInt(cursor.getColumnIndex("TargetType"));
                int orderIndex = cursor.getInt(cursor.getColumnIndex("OrderIndex"));
                String tag = MyApplication.appTag;
                // An IntranetUserID that appears on several rows collects all of them, in cursor
                // order, in one list; the first such row creates the list.
                if (usersByTarget.containsKey(Integer.valueOf(intranetUserId))) {
                    ((ArrayList) usersByTarget.get(Integer.valueOf(intranetUserId))).add(new Category(appUserInfoId, intranetUserId, rowSchoolCode, userNameEn, userNameCh, classNameEn, classNameCh, relationEn, relationCh, userType, rowTargetType, orderIndex));
                } else {
                    ArrayList users = new ArrayList();
                    users.add(new Category(appUserInfoId, intranetUserId, rowSchoolCode, userNameEn, userNameCh, classNameEn, classNameCh, relationEn, relationCh, userType, rowTargetType, orderIndex));
                    usersByTarget.put(Integer.valueOf(intranetUserId), users);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        releaseDatabase();
        usersByTarget.size();
        String tag = MyApplication.appTag;
        return usersByTarget;
    }

    /**
     * Returns the dateInput of the group's newest message sent by a member whose MemberType is A.
     * Returns null when there is no such message or its text does not parse.
     */
    public Date getLatestSenderDate(int groupId) {
        openDatabase();
        // Sorting the dateInput text works as a time sort because formatDate writes zero-padded,
        // year-first fields, so lexical and chronological order agree.
        String query = "SELECT gm.dateInput FROM group_message AS gm INNER JOIN group_member AS gmb ON gm.SenderAppMemberID = gmb.AppGroupMemberID WHERE gm.AppMessageGroupID = ? AND gmb.MemberType = 'A' ORDER BY gm.dateInput DESC LIMIT 1";
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(groupId)});
        Date latestDate = null;
        // LIMIT 1 yields at most one row, so a single moveToFirst is enough here and no loop is
        // needed.
        if (cursor.moveToFirst()) {
            String tag = MyApplication.appTag;
            String dateInput = cursor.getString(cursor.getColumnIndex("dateInput"));
            latestDate = parseDate(dateInput);
        }
        cursor.close();
        releaseDatabase();
        return latestDate;
    }

    /**
     * Picks the group message with the largest MessageID, which need not be the one with the
     * latest dateInput. Returns null when the group has no messages.
     */
    public Record getLatestGroupMessage(int groupId) {
        openDatabase();
        String query = "SELECT * FROM group_message WHERE AppMessageGroupID = '" + groupId + "' ORDER BY MessageID DESC LIMIT 1";
        Cursor cursor = database.rawQuery(query, null);
        Record record = null;
        if (cursor.moveToFirst()) {
            do {
                int appGroupMessageId = cursor.getInt(cursor.getColumnIndex("AppGroupMessageID"));
                int messageId = cursor.getInt(cursor.getColumnIndex("MessageID"));
                String messageContent = cursor.getString(cursor.getColumnIndex("MessageContent"));
                int readStatus = cursor.getInt(cursor.getColumnIndex("ReadStatus"));
                String recordType = cursor.getString(cursor.getColumnIndex("RecordType"));
                Date dateInput = parseDate(cursor.getString(cursor.getColumnIndex("dateInput")));
                int senderAppMemberId = cursor.getInt(cursor.getColumnIndex("SenderAppMemberID"));
                int deleteStatus = cursor.getInt(cursor.getColumnIndex("DeleteStatus"));
                int forwardStatus = cursor.getInt(cursor.getColumnIndex("ForwardStatus"));
                int replyMessageId = cursor.getInt(cursor.getColumnIndex("ReplyMessageID"));
                record = new Record(appGroupMessageId, messageId, messageContent, readStatus, recordType, dateInput, senderAppMemberId, groupId, deleteStatus, forwardStatus, replyMessageId);
            } while (cursor.moveToNext());
        }
        cursor.close();
        releaseDatabase();
        return record;
    }

    /**
     * Fetches one group by its local key AppMessageGroupID. The passed id is reused as that key in
     * the result instead of being read back; null if the group is absent.
     */
    public MessageGroup getMessageGroup(int groupId) {
        openDatabase();
        String query = "SELECT * FROM message_group WHERE AppMessageGroupID = '" + groupId + "'";
        Cursor cursor = database.rawQuery(query, null);
        MessageGroup group = null;
        if (cursor.moveToFirst()) {
            do {
                String chineseName = cursor.getString(cursor.getColumnIndex("GroupChineseName"));
                String englishName = cursor.getString(cursor.getColumnIndex("GroupEnglishName"));
                // GroupID is a separate column from the local AppMessageGroupID; findMessageGroup
                // searches on this column.
                int remoteGroupId = cursor.getInt(cursor.getColumnIndex("GroupID"));
                Date latestMessageDate = parseDate(cursor.getString(cursor.getColumnIndex("LatestMessageDate")));
                int appUserInfoId = cursor.getInt(cursor.getColumnIndex("AppUserInfoID"));
                String schoolCode = cursor.getString(cursor.getColumnIndex("SchoolCode"));
                int communicationMode = cursor.getInt(cursor.getColumnIndex("CommunicationMode"));
                int groupType = cursor.getInt(cursor.getColumnIndex("GroupType"));
                int groupApiVersion = cursor.getInt(cursor.getColumnIndex("GroupApiVersion"));
                int groupUserType = cursor.getInt(cursor.getColumnIndex("GroupUserType"));
                int isAllowMemberReply = cursor.getInt(cursor.getColumnIndex("IsAllowMemberReply"));
                int isArchive = cursor.getInt(cursor.getColumnIndex("IsArchive"));
                int allowReplyTime = cursor.getInt(cursor.getColumnIndex("AllowReplyTime"));
                group = new MessageGroup(groupId, chineseName, englishName, remoteGroupId, latestMessageDate, appUserInfoId, schoolCode, communicationMode, groupType, groupApiVersion, groupUserType, isAllowMemberReply, isArchive, allowReplyTime);
            } while (cursor.moveToNext());
        }
        cursor.close();
        releaseDatabase();
        return group;
    }

    /**
     * Finds a group by its GroupID column together with the school code and the owning
     * AppUserInfoID. With several matches the last row wins; with none the result is null.
     */
    public MessageGroup findMessageGroup(int groupId, int appUserInfoId, String schoolCode) {
        openDatabase();
        String query = "SELECT * FROM message_group WHERE GroupID = '" + groupId + "' AND SchoolCode = ? AND AppUserInfoID = '" + appUserInfoId + "'";
        // A null school code is bound as the text null, which matches no stored code unless that
        // exact text was saved.
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(schoolCode)});
        MessageGroup group = null;
        if (cursor.moveToFirst()) {
            do {
                int appMessageGroupId = cursor.getInt(cursor.getColumnIndex("AppMessageGroupID"));
                String chineseName = cursor.getString(cursor.getColumnIndex("GroupChineseName"));
                String englishName = cursor.getString(cursor.getColumnIndex("GroupEnglishName"));
                Date latestMessageDate = parseDate(cursor.getString(cursor.getColumnIndex("LatestMessageDate")));
                int communicationMode = cursor.getInt(cursor.getColumnIndex("CommunicationMode"));
                int groupType = cursor.getInt(cursor.getColumnIndex("GroupType"));
                int groupApiVersion = cursor.getInt(cursor.getColumnIndex("GroupApiVersion"));
                int groupUserType = cursor.getInt(cursor.getColumnIndex("GroupUserType"));
                int isAllowMemberReply = cursor.getInt(cursor.getColumnIndex("IsAllowMemberReply"));
                int isArchive = cursor.getInt(cursor.getColumnIndex("IsArchive"));
                int allowReplyTime = cursor.getInt(cursor.getColumnIndex("AllowReplyTime"));
                group = new MessageGroup(appMessageGroupId, chineseName, englishName, groupId, latestMessageDate, appUserInfoId, schoolCode, communicationMode, groupType, groupApiVersion, groupUserType, isAllowMemberReply, isArchive, allowReplyTime);
            } while (cursor.moveToNext());
        }
        cursor.close();
        releaseDatabase();
        return group;
    }

    /**
     * Lists one user's groups of a given type. Unarchived groups (IsArchive 0) come first, then
     * groups by latest message time, newest first, then by group name.
     */
    public ArrayList listMessageGroups(int appUserInfoId, int groupType) {
        openDatabase();
        ArrayList groups = new ArrayList();
        // Groups sort by English name when the text from c_2.V() contains en, and by Chinese name
        // otherwise. Only one of these two fixed column names is ever placed in the SQL.
        String orderColumn = com.bumptech.glide.c_2.V().contains("en") ? "GroupEnglishName" : "GroupChineseName";
        // strftime('%s', …) turns the stored text into epoch seconds so the sort is numeric. A
        // group stored with an empty LatestMessageDate gives NULL there, which SQLite places after
        // all dated groups in a descending sort.
        Cursor cursor = database.rawQuery("SELECT * FROM message_group WHERE AppUserInfoID = '" + appUserInfoId + "' AND GroupType = '" + groupType + "' ORDER BY IsArchive ASC, strftime('%s', LatestMessageDate) DESC, " + orderColumn + " ASC", null);
        if (cursor.moveToFirst()) {
            do {
                int appMessageGroupId = cursor.getInt(cursor.getColumnIndex("AppMessageGroupID"));
                String chineseName = cursor.getString(cursor.getColumnIndex("GroupChineseName"));
                String englishName = cursor.getString(cursor.getColumnIndex("GroupEnglishName"));
                int groupId = cursor.getInt(cursor.getColumnIndex("GroupID"));
                Date latestMessageDate = parseDate(cursor.getString(cursor.getColumnIndex("LatestMessageDate")));
                String schoolCode = cursor.getString(cursor.getColumnIndex("SchoolCode"));
                int communicationMode = cursor.getInt(cursor.getColumnIndex("CommunicationMode"));
                int rowGroupType = cursor.getInt(cursor.getColumnIndex("GroupType"));
                int groupApiVersion = cursor.getInt(cursor.getColumnIndex("GroupApiVersion"));
                int groupUserType = cursor.getInt(cursor.getColumnIndex("GroupUserType"));
                int isAllowMemberReply = cursor.getInt(cursor.getColumnIndex("IsAllowMemberReply"));
                int isArchive = cursor.getInt(cursor.getColumnIndex("IsArchive"));
                int allowReplyTime = cursor.getInt(cursor.getColumnIndex("AllowReplyTime"));
                String tag = MyApplication.appTag;
                MessageGroup group = new MessageGroup(appMessageGroupId, chineseName, englishName, groupId, latestMessageDate, appUserInfoId, schoolCode, communicationMode, rowGroupType, groupApiVersion, groupUserType, isAllowMemberReply, isArchive, allowReplyTime);
                groups.add(group);
            } while (cursor.moveToNext());
        }
        cursor.close();
        releaseDatabase();
        return groups;
    }

    /**
     * Returns one student's attendance rows for a given year and month, latest day first, each
     * copied into a new EAttendance. A month with no rows gives an empty list.
     */
    public ArrayList listEAttendance(int appStudentId, int year, int month) {
        // Opens through GenericWorker directly, which is the same call openDatabase makes in every
        // mode, and releases through the worker in the same way at the end.
        database = GenericWorker.getInstance().openDatabase();
        ArrayList records = new ArrayList();
        String query = StringUtils.appendValue(StringUtils.joinIdsClause(appStudentId, year, "SELECT * FROM eattendance WHERE AppStudentID = ", " AND Year = ", " AND Month = "), month, " ORDER BY Day DESC");
        Cursor cursor = database.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                int appEAttendanceId = cursor.getInt(cursor.getColumnIndex("AppEAttendanceID"));
                int rowAppStudentId = cursor.getInt(cursor.getColumnIndex("AppStudentID"));
                int rowYear = cursor.getInt(cursor.getColumnIndex("Year"));
                int rowMonth = cursor.getInt(cursor.getColumnIndex("Month"));
                int day = cursor.getInt(cursor.getColumnIndex("Day"));
                int amStatus = cursor.getInt(cursor.getColumnIndex("AMStatus"));
                int pmStatus = cursor.getInt(cursor.getColumnIndex("PMStatus"));
                int leaveStatus = cursor.getInt(cursor.getColumnIndex("LeaveStatus"));
                String amTime = StringUtils.getColumnString(cursor, "AMTimeString");
                String pmTime = StringUtils.getColumnString(cursor, "PMTimeString");
                int amLateMinutes = cursor.getInt(cursor.getColumnIndex("AMLateMinutes"));
                int pmLateMinutes = cursor.getInt(cursor.getColumnIndex("PMLateMinutes"));
                // The five counts are read as floats, so fractional values such as 0.5 survive;
                // replaceEAttendance writes them back as Java's float text.
                float lateCount = cursor.getFloat(cursor.getColumnIndex("LateCount"));
                float outingCount = cursor.getFloat(cursor.getColumnIndex("OutingCount"));
                float earlyLeaveCount = cursor.getFloat(cursor.getColumnIndex("EarlyLeaveCount"));
                float absentCount = cursor.getFloat(cursor.getColumnIndex("AbsentCount"));
                float presentCount = cursor.getFloat(cursor.getColumnIndex("PresentCount"));
                EAttendance record = new EAttendance();
                record.studentId = rowAppStudentId;
                record.year = rowYear;
                record.month = rowMonth;
                record.day = day;
                record.amStatus = amStatus;
                record.pmStatus = pmStatus;
                record.leaveStatus = leaveStatus;
                record.amTime = amTime;
                record.pmTime = pmTime;
                record.amLateMinutes = amLateMinutes;
                record.pmLateMinutes = pmLateMinutes;
                record.lateCount = lateCount;
                record.outingCount = outingCount;
                record.earlyLeaveCount = earlyLeaveCount;
                record.absentCount = absentCount;
                record.presentCount = presentCount;
                records.add(record);
            } while (cursor.moveToNext());
        }
        cursor.close();
        GenericWorker.getInstance().release();
        return records;
    }

    /**
     * Counts the push_message rows with this IntranetReferenceID for one student. 0 means none is
     * stored; a result above 1 means several rows share that pair.
     */
    public long countPushMessages(int referenceId, int studentId) {
        openDatabase();
        String query = "SELECT COUNT(IntranetReferenceID) FROM push_message WHERE IntranetReferenceID = " + referenceId + " AND AppStudentID = " + studentId;
        SQLiteStatement statement = this.database.compileStatement(query);
        long count = statement.simpleQueryForLong();
        statement.close();
        releaseDatabaseQuietly();
        return count;
    }

    /**
     * Returns only a student's unread push messages (isRead 0), newest TimeStamp first, whether or
     * not they are flagged deleted. Returns an empty list when there are none.
     */
    public ArrayList listPushMessages(int appStudentId) {
        openDatabase();
        ArrayList messages = new ArrayList();
        String query = StringUtils.concat("SELECT * FROM push_message WHERE isRead = 0 AND AppStudentID = ", appStudentId, " ORDER BY TimeStamp DESC");
        Cursor cursor = database.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                int messageId = cursor.getInt(cursor.getColumnIndex("MessageID"));
                String schoolCode = cursor.getString(cursor.getColumnIndex("SchoolCode"));
                int appAccountId = cursor.getInt(cursor.getColumnIndex("AppAccountID"));
                int referenceId = cursor.getInt(cursor.getColumnIndex("IntranetReferenceID"));
                // Title and Content pass through c_2.N after reading; insertPushMessages and
                // updatePushMessages pass them through c_2.Y before writing.
                String title = com.bumptech.glide.c_2.N(cursor.getString(cursor.getColumnIndex("Title")));
                String content = com.bumptech.glide.c_2.N(cursor.getString(cursor.getColumnIndex("Content")));
                // Timestamp.valueOf needs the yyyy-mm-dd hh:mm:ss layout with an optional fraction
                // and throws IllegalArgumentException otherwise. Both Timestamp.toString (batch
                // insert) and formatTimestamp (update) write text it accepts.
                Timestamp timestamp = Timestamp.valueOf(cursor.getString(cursor.getColumnIndex("TimeStamp")));
                int isRead = cursor.getInt(cursor.getColumnIndex("isRead"));
                int isReadStatusSent = cursor.getInt(cursor.getColumnIndex("isReadStatusSent"));
                String fromModule = cursor.getString(cursor.getColumnIndex("FromModule"));
                int categoryId = cursor.getInt(cursor.getColumnIndex("CategoryID"));
                String moduleRecordId = cursor.getString(cursor.getColumnIndex("ModuleRecordID"));
                String attachmentUrl = StringUtils.getColumnString(cursor, "AttachmentUrl");
                int responseNoted = cursor.getInt(cursor.getColumnIndex("ResponseNoted"));
                // Empty text, which is written when there was no noted time, and the text null
                // both come back as null.
                Date responseNotedTime = parseNullableDate(cursor.getString(cursor.getColumnIndex("ResponseNotedTime")));
                int isImportant = cursor.getInt(cursor.getColumnIndex("IsImportant"));
                int isStarred = cursor.getInt(cursor.getColumnIndex("IsStarred"));
                int isPinned = cursor.getInt(cursor.getColumnIndex("IsPinned"));
                String meetingUrl = cursor.getString(cursor.getColumnIndex("MeetingUrl"));
                String fileAttachmentUrl = StringUtils.getColumnString(cursor, "FileAttachmentUrl");
                String fileName = StringUtils.getColumnString(cursor, "FileName");
                // This constructor overload takes no isDeleted value; listPushMessagesByCategory
                // uses the overload that does.
                ItemEntry item = new ItemEntry(messageId, appAccountId, appStudentId, schoolCode, referenceId,
                        title, content, timestamp, isRead, isReadStatusSent, fromModule, moduleRecordId,
                        attachmentUrl, responseNoted, responseNotedTime, isImportant, isStarred, isPinned,
                        meetingUrl, fileAttachmentUrl, fileName, categoryId);
                messages.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        releaseDatabaseQuietly();
        if (messages.equals(null)) {
            ItemEntry emptyItem = new ItemEntry(0, 0, 0, null, 0, null, null, null, 0, 0, "", "", "",
                    0, null, 0, 0, 0, "", "", "", -1);
            messages.add(emptyItem);
        }
        return messages;
    }

    /**
     * Returns the group user info stored for a student. If several rows share the AppStudentID the
     * last one wins; null if there are none.
     */
    public UserInfo getGroupUserInfoByStudent(int appStudentId) {
        openDatabase();
        String query = "SELECT * FROM group_message_user_info WHERE AppStudentID = " + appStudentId;
        Cursor cursor = database.rawQuery(query, null);
        UserInfo userInfo = null;
        if (cursor.moveToFirst()) {
            do {
                int appUserInfoId = cursor.getInt(cursor.getColumnIndex("AppUserInfoID"));
                String chineseName = cursor.getString(cursor.getColumnIndex("ChineseName"));
                String englishName = cursor.getString(cursor.getColumnIndex("EnglishName"));
                int intranetUserId = cursor.getInt(cursor.getColumnIndex("IntranetUserID"));
                String schoolCode = cursor.getString(cursor.getColumnIndex("SchoolCode"));
                String recordType = cursor.getString(cursor.getColumnIndex("RecordType"));
                userInfo = new UserInfo(appUserInfoId, intranetUserId, appStudentId, chineseName, englishName, recordType, schoolCode);
            } while (cursor.moveToNext());
        }
        cursor.close();
        releaseDatabase();
        return userInfo;
    }

    /**
     * Uses the same mapping as getGroupUserInfoByStudent but is keyed by AppUserInfoID, and reads
     * AppStudentID from the row.
     */
    public UserInfo getGroupUserInfoByUser(int appUserInfoId) {
        openDatabase();
        String query = "SELECT * FROM group_message_user_info WHERE AppUserInfoID = " + appUserInfoId;
        Cursor cursor = database.rawQuery(query, null);
        UserInfo userInfo = null;
        if (cursor.moveToFirst()) {
            do {
                String chineseName = cursor.getString(cursor.getColumnIndex("ChineseName"));
                String englishName = cursor.getString(cursor.getColumnIndex("EnglishName"));
                int intranetUserId = cursor.getInt(cursor.getColumnIndex("IntranetUserID"));
                String schoolCode = cursor.getString(cursor.getColumnIndex("SchoolCode"));
                String recordType = cursor.getString(cursor.getColumnIndex("RecordType"));
                int appStudentId = cursor.getInt(cursor.getColumnIndex("AppStudentID"));
                userInfo = new UserInfo(appUserInfoId, intranetUserId, appStudentId, chineseName, englishName, recordType, schoolCode);
            } while (cursor.moveToNext());
        }
        cursor.close();
        releaseDatabase();
        return userInfo;
    }

    /**
     * Matches on IntranetUserID plus school code. Both inputs are copied into the result instead
     * of being read back, and a null school code is bound as the text null.
     */
    public UserInfo findGroupUserInfo(int intranetUserId, String schoolCode) {
        openDatabase();
        String query = "SELECT * FROM group_message_user_info WHERE IntranetUserID = '" + intranetUserId + "' AND SchoolCode = ?";
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(schoolCode)});
        UserInfo userInfo = null;
        if (cursor.moveToFirst()) {
            do {
                int appUserInfoId = cursor.getInt(cursor.getColumnIndex("AppUserInfoID"));
                String chineseName = cursor.getString(cursor.getColumnIndex("ChineseName"));
                String englishName = cursor.getString(cursor.getColumnIndex("EnglishName"));
                String recordType = cursor.getString(cursor.getColumnIndex("RecordType"));
                int appStudentId = cursor.getInt(cursor.getColumnIndex("AppStudentID"));
                userInfo = new UserInfo(appUserInfoId, intranetUserId, appStudentId, chineseName, englishName, recordType, schoolCode);
            } while (cursor.moveToNext());
        }
        cursor.close();
        releaseDatabase();
        return userInfo;
    }

    /**
     * Stores a handle from GenericWorker in the database field. Both branches make the same call,
     * so mode does not change which database is used.
     */
    public void openDatabase() {
        switch (mode) {
            case 2:
                database = GenericWorker.getInstance().openDatabase();
                break;
            default:
                database = GenericWorker.getInstance().openDatabase();
                break;
        }
    }

    /**
     * Keeps only the listed members of one group: every group_member row of that group whose
     * AppGroupMemberID is not in memberIds is deleted. Example: memberIds [3, 5] runs delete … NOT
     * IN ('3','5'). Each element is unboxed, so a null element throws NullPointerException.
     */
    public void deleteGroupMembers(int groupId, ArrayList memberIds) {
        openDatabase();
        long totalCount = memberIds.size();
        String sql = "delete from group_member where AppMessageGroupID = '" + groupId + "' AND AppGroupMemberID NOT IN (";
        int addedCount = 0;
        Iterator iterator = memberIds.iterator();
        while (iterator.hasNext()) {
            int memberId = (Integer) iterator.next();
            addedCount++;
            sql = sql + "'" + memberId + "'";
            // Comparing the running count with the list size puts a comma after every id but the
            // last.
            if (addedCount < totalCount) {
                sql = StringUtils.appendText(sql, ",");
            }
        }
        String finalSql = StringUtils.appendText(sql, ")");
        String tag = MyApplication.appTag;
        database.execSQL(finalSql);
        releaseDatabase();
    }

    /**
     * Deletes every message_group row, for all users and schools, whose AppMessageGroupID is not
     * in groupIds. Rows in group_message or group_member that point at a removed group are left as
     * they are by this method.
     */
    public void deleteMessageGroups(ArrayList groupIds) {
        openDatabase();
        long totalCount = groupIds.size();
        String sql = "delete from message_group where AppMessageGroupID NOT IN (";
        int addedCount = 0;
        Iterator iterator = groupIds.iterator();
        while (iterator.hasNext()) {
            int groupId = (Integer) iterator.next();
            addedCount++;
            sql = sql + "'" + groupId + "'";
            if (addedCount < totalCount) {
                sql = StringUtils.appendText(sql, ",");
            }
        }
        String finalSql = StringUtils.appendText(sql, ")");
        String tag = MyApplication.appTag;
        database.execSQL(finalSql);
        releaseDatabase();
    }

    /**
     * Flags the listed push messages of the student as deleted without removing the rows;
     * listPushMessagesByCategory still returns them, with isDeleted 1.
     */
    public void markPushMessagesDeleted(int appStudentId, ArrayList messageIds) {
        // An empty list returns before the database is opened, so no release is needed either.
        if (messageIds.size() == 0) {
            return;
        }
        openDatabase();
        String prefix = "UPDATE push_message SET isDeleted = 1 WHERE AppStudentID = " + appStudentId + " AND IntranetReferenceID IN (";
        int pendingCount = 0;
        // Holds the comma-separated ids of the current batch and is cleared after each statement
        // runs.
        String buffered = "";
        // Runs the update for every 300 ids and for the remainder at the end.
        for (int index = 0; index < messageIds.size(); index++) {
            buffered = TextBuilder.builderOf(buffered).append(messageIds.get(index)).toString();
            pendingCount++;
            // Each id is appended, then either the batch runs or a comma follows. Example with 650
            // ids: statements run at the 300th, 600th and 650th id, holding 300, 300 and 50 ids.
            // pendingCount returns to 0 after each run, so the modulo test counts within the
            // current batch.
            if (index == messageIds.size() - 1 || (pendingCount > 0 && pendingCount % 300 == 0)) {
                String query = ViewInflater.concatAll(prefix, " ", buffered, " ) ");
                database.execSQL(query);
                buffered = "";
                pendingCount = 0;
            } else {
                buffered = StringUtils.appendText(buffered, ",");
            }
        }
        releaseDatabaseQuietly();
    }

    /**
     * Marks every push_message row with this IntranetReferenceID as noted, across all students, at
     * the given time. The time is stored exactly as passed, so it must already be yyyy-MM-dd
     * HH:mm:ss text for parseNullableDate to read it.
     */
    public void markResponseNoted(int referenceId, String responseTime) {
        openDatabase();
        String query = "UPDATE push_message SET ResponseNoted = 1, ResponseNotedTime = ? WHERE IntranetReferenceID = " + referenceId;
        // String.valueOf turns a null time into the text null, which parseNullableDate reads back
        // as no time.
        database.execSQL(query, new Object[]{String.valueOf(responseTime)});
        releaseDatabaseQuietly();
    }

    /**
     * Makes the student's pinned set equal the given list in two steps. First it clears IsPinned
     * on pinned rows not in the list, or on all pinned rows when the list is empty; then it sets
     * IsPinned 1 on each listed id. Example: with 4 and 8 pinned and the list ["8","9"], step one
     * unpins 4 and step two sets 8 and 9.
     */
    public void updatePinnedMessages(int appStudentId, JSONArray messageIds) {
        openDatabase();
        int index = 0;
        String query;
        if (messageIds.length() > 0) {
            query = StringUtils.startBuilder(appStudentId, "Update push_message SET IsPinned = 0 WHERE IsPinned = 1 AND AppStudentID = ", " AND IntranetReferenceID NOT IN (").toString();
            String separator = "";
            for (int position = 0; position < messageIds.length(); position++) {
                try {
                    // An entry that does not parse as an int is logged and left out of the list.
                    // The separator changes only after a successful append, so no stray comma
                    // appears.
                    int value = Integer.parseInt(messageIds.getString(position));
                    query = query + separator + value;
                    separator = ", ";
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            query = query + ")";
            database.execSQL(query);
        } else {
            query = StringUtils.prefixed(appStudentId, "UPDATE push_message SET IsPinned = 0 WHERE IsPinned = 1 AND AppStudentID = ");
            database.execSQL(query);
        }
        // The same entries are parsed again, one statement per id; an entry that failed above
        // fails here too and is skipped.
        while (index < messageIds.length()) {
            try {
                String updateQuery = "UPDATE push_message SET IsPinned = 1  WHERE IntranetReferenceID = " + Integer.parseInt(messageIds.getString(index)) + " AND AppStudentID = " + appStudentId;
                database.execSQL(updateQuery);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            index++;
        }
        releaseDatabaseQuietly();
    }

    /**
     * Applies the same two-step procedure as updatePinnedMessages to IsStarred: unstar what is not
     * listed, then star each listed id, skipping entries that are not integers.
     */
    public void updateStarredMessages(int appStudentId, JSONArray messageIds) {
        openDatabase();
        int index = 0;
        String query;
        if (messageIds.length() > 0) {
            query = StringUtils.startBuilder(appStudentId, "Update push_message SET IsStarred = 0 WHERE IsStarred = 1 AND AppStudentID = ", " AND IntranetReferenceID NOT IN (").toString();
            String separator = "";
            for (int position = 0; position < messageIds.length(); position++) {
                try {
                    int value = Integer.parseInt(messageIds.getString(position));
                    query = query + separator + value;
                    separator = ", ";
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            query = query + ")";
            database.execSQL(query);
        } else {
            query = StringUtils.prefixed(appStudentId, "UPDATE push_message SET IsStarred = 0 WHERE IsStarred = 1 AND AppStudentID = ");
            database.execSQL(query);
        }
        while (index < messageIds.length()) {
            try {
                String updateQuery = "UPDATE push_message SET IsStarred =  1  WHERE IntranetReferenceID = " + Integer.parseInt(messageIds.getString(index)) + " AND AppStudentID = " + appStudentId;
                database.execSQL(updateQuery);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            index++;
        }
        releaseDatabaseQuietly();
    }

    /**
     * Marks the transaction started by beginTransaction on the current handle as successful.
     * endTransaction then commits it, whereas ending without this call rolls the work back.
     */
    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    /**
     * Sets isReadStatusSent 1 on the push messages whose MessageID is in items. The list must not
     * be empty, because lastIndex would be -1 and items.get(-1) throws. Example: MessageIDs 11,
     * 12, 13 build (11,12,13); the loop writes "11," and "12," and the final step writes "13)".
     */
    public void markMessagesSent(ArrayList items) {
        openDatabase();
        String ids = "(";
        int lastIndex = items.size() - 1;
        for (int index = 0; index < lastIndex; index++) {
            ids = StringUtils.appendValue(TextBuilder.builderOf(ids), ((ItemEntry) items.get(index)).messageId, ",");
        }
        ids = StringUtils.appendValue(TextBuilder.builderOf(ids), ((ItemEntry) items.get(lastIndex)).messageId, ")");
        String query = ViewInflater.concat("UPDATE push_message SET isReadStatusSent = 1 WHERE MessageID IN ", ids);
        String tag = MyApplication.appTag;
        database.execSQL(query);
        releaseDatabaseQuietly();
    }

    /**
     * Inserts one membership row and returns the new row id narrowed to int. insertOrThrow raises
     * SQLException on failure instead of returning -1.
     */
    public int insertGroupMember(AppGroupMember member) {
        openDatabase();
        ContentValues values = new ContentValues();
        values.put("MemberType", member.memberType);
        values.put("AppUserInfoID", Integer.valueOf(member.appUserInfoId));
        values.put("AppMessageGroupID", Integer.valueOf(member.appMessageGroupId));
        int memberId = (int) database.insertOrThrow("group_member", null, values);
        releaseDatabase();
        return memberId;
    }

    /**
     * Sets FilePath on every attachment row of this message. If no such row exists nothing is
     * inserted, so getAttachmentPath keeps returning null.
     */
    public void updateAttachmentPath(int appGroupMessageId, String filePath) {
        openDatabase();
        ContentValues values = new ContentValues();
        values.put("FilePath", filePath);
        values.put("AppGroupMessageID", Integer.valueOf(appGroupMessageId));
        database.update("group_message_attachment", values, "AppGroupMessageID = ?", new String[]{"" + appGroupMessageId});
        releaseDatabase();
    }

    /**
     * Writes all users in one multi-row INSERT. A blank name in either language is filled from the
     * other before writing; if both are blank, both stay blank. Names must be non-null, because
     * equals is called on each of them.
     */
    public void insertTargetUsers(ArrayList users) {
        openDatabase();
        int totalCount = users.size();
        String sql = "INSERT INTO group_target_user(AppUserInfoID, IntranetUserID, SchoolCode, UserNameEn, UserNameCh, ClassNameAndNumberEn, ClassNameAndNumberCh, RelationEn, RelationCh, UserType, TargetType, OrderIndex) VALUES ";
        int addedCount = 0;
        Iterator iterator = users.iterator();
        while (iterator.hasNext()) {
            addedCount++;
            Category user = (Category) iterator.next();
            String englishName = user.userNameEn;
            String chineseName = user.userNameCh;
            if (englishName.equals("")) {
                englishName = chineseName;
            }
            if (chineseName.equals("")) {
                chineseName = englishName;
            }
            // Each row is appended as ids, quoted texts, then bare numbers. Text fields go through
            // ViewInflater.appendEscaped together with the fragment that follows them, and the
            // English name goes through c_2.Y.
            StringBuilder builder = TextBuilder.builderWith(sql, "(")
                    .append(user.appUserInfoId)
                    .append(", ")
                    .append(user.intranetUserId)
                    .append(", '");
            ViewInflater.appendEscaped(builder, user.schoolCode, "', '");
            builder.append(com.bumptech.glide.c_2.Y(englishName))
                    .append("', '");
            ViewInflater.appendEscaped(builder, chineseName, "', '");
            ViewInflater.appendEscaped(builder, user.classNameEn, "', '");
            ViewInflater.appendEscaped(builder, user.classNameCh, "', '");
            ViewInflater.appendEscaped(builder, user.relationEn, "', '");
            ViewInflater.appendEscaped(builder, user.relationCh, "' , ");
            sql = StringUtils.appendValue(builder.append(user.userType).append(", ").append(user.targetType).append(", "), user.orderIndex, ")");
            if (addedCount < totalCount) {
                sql = StringUtils.appendText(sql, ", ");
            }
        }
        String tag = MyApplication.appTag;
        // With no users the statement would be only the prefix ending in VALUES, so it runs only
        // when at least one row was appended.
        if (totalCount > 0) {
            database.execSQL(sql);
        }
        releaseDatabase();
    }

    /**
     * Rewrites the type, user and group of the member row whose AppGroupMemberID equals member.id;
     * a missing row changes nothing.
     */
    public void updateGroupMember(AppGroupMember member) {
        openDatabase();
        ContentValues values = new ContentValues();
        values.put("MemberType", member.memberType);
        values.put("AppUserInfoID", Integer.valueOf(member.appUserInfoId));
        values.put("AppMessageGroupID", Integer.valueOf(member.appMessageGroupId));
        database.update("group_member", values, "AppGroupMemberID = ?", new String[]{StringUtils.appendValue(new StringBuilder(), member.id, "")});
        releaseDatabase();
    }

    /**
     * Inserts a group and returns its new row id narrowed to int; insertOrThrow raises on failure.
     */
    public int insertMessageGroup(MessageGroup group) {
        openDatabase();
        ContentValues values = new ContentValues();
        values.put("GroupChineseName", group.chineseName);
        values.put("GroupEnglishName", group.englishName);
        values.put("GroupID", Integer.valueOf(group.groupId));
        // A null latest date is stored as empty text, which parseDate later logs as unparseable
        // and reads back as null.
        values.put("LatestMessageDate", formatDate(group.latestMessageDate));
        values.put("AppUserInfoID", Integer.valueOf(group.appUserInfoId));
        values.put("SchoolCode", group.schoolCode);
        values.put("CommunicationMode", Integer.valueOf(group.communicationMode));
        values.put("GroupType", Integer.valueOf(group.groupType));
        values.put("GroupApiVersion", Integer.valueOf(group.groupApiVersion));
        values.put("GroupUserType", Integer.valueOf(group.groupUserType));
        values.put("IsAllowMemberReply", Integer.valueOf(group.isAllowMemberReply));
        values.put("IsArchive", Integer.valueOf(group.isArchive));
        values.put("AllowReplyTime", Integer.valueOf(group.allowReplyTime));
        int id = (int) database.insertOrThrow("message_group", null, values);
        releaseDatabase();
        return id;
    }

    /**
     * Updates the row keyed by record.id. Record's fields map to columns by position, not by name:
     * type is MessageID, name is MessageContent, parentId is ReadStatus, description is
     * RecordType, flags is SenderAppMemberID, limit is AppMessageGroupID, priority is
     * DeleteStatus, kind is ForwardStatus and code is ReplyMessageID.
     */
    public void updateGroupMessage(Record record) {
        openDatabase();
        ContentValues values = new ContentValues();
        values.put("MessageID", Integer.valueOf(record.type));
        values.put("MessageContent", record.name);
        values.put("ReadStatus", Integer.valueOf(record.parentId));
        values.put("RecordType", record.description);
        values.put("dateInput", formatDate(record.date));
        values.put("SenderAppMemberID", Integer.valueOf(record.flags));
        values.put("AppMessageGroupID", Integer.valueOf(record.limit));
        values.put("DeleteStatus", Integer.valueOf(record.priority));
        values.put("ForwardStatus", Integer.valueOf(record.kind));
        values.put("ReplyMessageID", Integer.valueOf(record.code));
        database.update("group_message", values, "AppGroupMessageID = ?", new String[]{StringUtils.appendValue(new StringBuilder(), record.id, "")});
        releaseDatabase();
    }

    /**
     * Replaces one student's attendance for a year and month: the month's rows are deleted, then
     * the given records are inserted in a single statement. The parameters only choose which rows
     * are deleted; each record's own studentId, year and month fields are what get written.
     */
    public void replaceEAttendance(ArrayList records, int year, int month, int appStudentId) {
        database = GenericWorker.getInstance().openDatabase();
        String deleteSql = StringUtils.joinIdsClause(appStudentId, year, "DELETE FROM eattendance WHERE AppStudentID = ", " AND Year = ", " AND Month = ").append(month).toString();
        // The delete runs even when there are no records, so an empty list clears the month.
        // Unless the caller has started a transaction, the delete and the insert are separate
        // statements.
        database.execSQL(deleteSql);
        if (records.size() > 0) {
            String insertSql = "INSERT INTO eattendance (AppStudentID, Year, Month, Day, AMStatus, PMStatus, LeaveStatus, AMTimeString, PMTimeString, AMLateMinutes, PMLateMinutes,  LateCount, OutingCount, EarlyLeaveCount, AbsentCount, PresentCount) VALUES ";
            for (int index = 0; index < records.size(); index++) {
                EAttendance record = (EAttendance) records.get(index);
                // A comma goes before every row after the first.
                if (index != 0) {
                    insertSql = StringUtils.appendText(insertSql, ", ");
                }
                StringBuilder builder = TextBuilder.builderWith(insertSql, "(")
                        .append(record.studentId)
                        .append(", ")
                        .append(record.year)
                        .append(", ")
                        .append(record.month)
                        .append(", ")
                        .append(record.day)
                        .append(", ")
                        .append(record.amStatus)
                        .append(", ")
                        .append(record.pmStatus)
                        .append(", ")
                        .append(record.leaveStatus)
                        .append(", '");
                // The two time strings sit between quotes and go through
                // ViewInflater.appendEscaped; the numbers around them are appended bare.
                ViewInflater.appendEscaped(builder, record.amTime, "', '");
                ViewInflater.appendEscaped(builder, record.pmTime, "', ");
                insertSql = builder
                        .append(record.amLateMinutes)
                        .append(", ")
                        .append(record.pmLateMinutes)
                        .append(", ")
                        .append(record.lateCount)
                        .append(", ")
                        .append(record.outingCount)
                        .append(", ")
                        .append(record.earlyLeaveCount)
                        .append(", ")
                        .append(record.absentCount)
                        .append(", ")
                        .append(record.presentCount)
                        .append(")")
                        .toString();
            }
            String tag = MyApplication.appTag;
            database.execSQL(insertSql);
        }
        GenericWorker.getInstance().release();
    }

    /**
     * Sets ReadStatus 1 on every message of the group in one update, so countUnreadMessages
     * returns 0 for that group afterwards.
     */
    public void markGroupMessagesRead(int appMessageGroupId) {
        openDatabase();
        ContentValues values = new ContentValues();
        values.put("ReadStatus", Integer.valueOf(1));
        database.update("group_message", values, "AppMessageGroupID = ?", new String[]{"" + appMessageGroupId});
        releaseDatabase();
    }

    /**
     * Inserts one push_message_category row per JSON object for the student. The first failure,
     * such as a missing CategoryChi or CategoryEn or an insert error, is logged and stops the
     * loop; rows inserted before it stay.
     */
    public void insertPushCategories(int appStudentId, JSONArray categories) {
        openDatabase();
        try {
            ArrayList items = new ArrayList();
            for (int index = 0; index < categories.length(); index++) {
                JSONObject category = categories.getJSONObject(index);
                ContentValues values = new ContentValues();
                // A missing or non-numeric CategoryID becomes -1. listPushMessagesByCategory
                // treats any negative id as no filter, so choosing such a category lists all of
                // the student's messages.
                int categoryId = category.optInt("CategoryID", -1);
                String chineseName = category.getString("CategoryChi");
                String englishName = category.getString("CategoryEn");
                values.put("CategoryID", Integer.valueOf(categoryId));
                values.put("CategoryChi", chineseName);
                values.put("CategoryEn", englishName);
                values.put("AppStudentID", Integer.valueOf(appStudentId));
                database.insertOrThrow("push_message_category", null, values);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        releaseDatabaseQuietly();
    }

    /**
     * Overwrites every column of the row keyed by group.appMessageGroupId with the object's
     * values, writing a null latest date as empty text in the same way insertMessageGroup does.
     */
    public void updateMessageGroup(MessageGroup group) {
        openDatabase();
        ContentValues values = new ContentValues();
        values.put("GroupChineseName", group.chineseName);
        values.put("GroupEnglishName", group.englishName);
        values.put("GroupID", Integer.valueOf(group.groupId));
        values.put("LatestMessageDate", formatDate(group.latestMessageDate));
        values.put("AppUserInfoID", Integer.valueOf(group.appUserInfoId));
        values.put("SchoolCode", group.schoolCode);
        values.put("CommunicationMode", Integer.valueOf(group.communicationMode));
        values.put("GroupType", Integer.valueOf(group.groupType));
        values.put("GroupApiVersion", Integer.valueOf(group.groupApiVersion));
        values.put("GroupUserType", Integer.valueOf(group.groupUserType));
        values.put("IsAllowMemberReply", Integer.valueOf(group.isAllowMemberReply));
        values.put("IsArchive", Integer.valueOf(group.isArchive));
        values.put("AllowReplyTime", Integer.valueOf(group.allowReplyTime));
        database.update("message_group", values, "AppMessageGroupID = ?", new String[]{StringUtils.appendValue(new StringBuilder(), group.appMessageGroupId, "")});
        releaseDatabase();
    }

    /**
     * Writes all items in one multi-row INSERT; each row starts with isReadStatusSent and
     * isDeleted 0, whatever the item holds. With an empty list nothing runs.
     */
    public void insertPushMessages(ArrayList items) {
        openDatabase();
        long totalCount = items.size();
        String sql = "INSERT INTO push_message(SchoolCode,AppAccountID,AppStudentID,IntranetReferenceID,Title,Content,TimeStamp,isRead, isReadStatusSent, isDeleted, FromModule, ModuleRecordID, AttachmentUrl, ResponseNoted, ResponseNotedTime, IsImportant, IsStarred, IsPinned, MeetingUrl, FileAttachmentUrl, FileName, CategoryID) values";
        int addedCount = 0;
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            ItemEntry item = (ItemEntry) iterator.next();
            addedCount++;
            // Timestamp.toString gives yyyy-mm-dd hh:mm:ss followed by a fractional part, which
            // Timestamp.valueOf in the list methods accepts.
            String timestamp = item.timestamp.toString();
            String content = item.content;
            StringBuilder builder = TextBuilder.builderWith(sql, "('");
            ViewInflater.appendEscaped(builder, item.schoolCode, "',");
            // The two literal zeros after isRead fill isReadStatusSent and isDeleted, in column
            // order.
            builder.append(item.appAccountId)
                    .append(",")
                    .append(item.appStudentId)
                    .append(",")
                    .append(item.intranetReferenceId)
                    .append(",'")
                    .append(com.bumptech.glide.c_2.Y(item.title))
                    .append("','")
                    .append(com.bumptech.glide.c_2.Y(content))
                    .append("','")
                    .append(timestamp)
                    .append("',")
                    .append(item.isRead)
                    .append(",0,0,'");
            ViewInflater.appendEscaped(builder, item.fromModule, "','");
            ViewInflater.appendEscaped(builder, item.moduleRecordId, "','");
            ViewInflater.appendEscaped(builder, item.attachmentUrl, "',");
            // A null noted time becomes empty text, which parseNullableDate reads back as null.
            builder.append(item.responseNoted)
                    .append(",'")
                    .append(formatTimestamp(item.responseNotedTime))
                    .append("',")
                    .append(item.isImportant)
                    .append(",")
                    .append(item.isStarred)
                    .append(",")
                    .append(item.isPinned)
                    .append(",'");
            ViewInflater.appendEscaped(builder, item.meetingUrl, "','");
            ViewInflater.appendEscaped(builder, item.fileAttachmentUrl, "','");
            ViewInflater.appendEscaped(builder, item.fileName, "','");
            // CategoryID closes the row as quoted text, following the quote left open by the
            // file-name fragment.
            sql = StringUtils.appendValue(builder, item.categoryId, "')");
            if (addedCount < totalCount) {
                sql = StringUtils.appendText(sql, ",");
            }
        }
        if (totalCount > 0) {
            database.execSQL(sql);
        }
        releaseDatabaseQuietly();
    }

    /**
     * Runs one UPDATE per item, matching on school code, account, student and reference id
     * together. Each item overwrites every row that shares those four values, and nothing changes
     * for an item with no such row.
     */
    public void updatePushMessages(ArrayList items) {
        openDatabase();
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            ItemEntry item = (ItemEntry) iterator.next();
            ContentValues values = new ContentValues();
            values.put("SchoolCode", item.schoolCode);
            values.put("AppAccountID", Integer.valueOf(item.appAccountId));
            values.put("AppStudentID", Integer.valueOf(item.appStudentId));
            values.put("IntranetReferenceID", Integer.valueOf(item.intranetReferenceId));
            values.put("Title", com.bumptech.glide.c_2.Y(item.title));
            values.put("Content", com.bumptech.glide.c_2.Y(item.content));
            // Stored through formatTimestamp, so any fractional seconds are dropped;
            // Timestamp.valueOf still reads the result.
            values.put("TimeStamp", formatTimestamp(item.timestamp));
            values.put("isRead", Integer.valueOf(item.isRead));
            values.put("isDeleted", Integer.valueOf(item.isDeleted));
            values.put("isReadStatusSent", Integer.valueOf(item.isReadStatusSent));
            values.put("FromModule", item.fromModule);
            values.put("ModuleRecordID", item.moduleRecordId);
            values.put("AttachmentUrl", item.attachmentUrl);
            values.put("ResponseNoted", Integer.valueOf(item.responseNoted));
            values.put("ResponseNotedTime", formatTimestamp(item.responseNotedTime));
            values.put("IsImportant", Integer.valueOf(item.isImportant));
            values.put("IsStarred", Integer.valueOf(item.isStarred));
            values.put("IsPinned", Integer.valueOf(item.isPinned));
            values.put("MeetingUrl", item.meetingUrl);
            values.put("FileAttachmentUrl", item.fileAttachmentUrl);
            values.put("FileName", item.fileName);
            values.put("CategoryID", Integer.valueOf(item.categoryId));
            database.update("push_message", values, "SchoolCode = ? AND AppAccountID = ? AND AppStudentID = ? AND IntranetReferenceID = ?", new String[]{item.schoolCode, StringUtils.appendValue(new StringBuilder(), item.appAccountId, ""), StringUtils.appendValue(new StringBuilder(), item.appStudentId, ""), StringUtils.appendValue(new StringBuilder(), item.intranetReferenceId, "")});
        }
        releaseDatabaseQuietly();
    }

    /**
     * Inserts a single push message with bound parameters; isReadStatusSent and isDeleted start at
     * 0. The attachment, meeting and file fields pass through c_2.Y, while title and content are
     * bound as given.
     */
    public void insertPushMessage(ItemEntry item) {
        openDatabase();
        database.execSQL("INSERT INTO push_message(SchoolCode, AppAccountID, AppStudentID, IntranetReferenceID, Title, Content, TimeStamp, isRead, isReadStatusSent, isDeleted, FromModule, ModuleRecordID, AttachmentUrl, ResponseNoted, ResponseNotedTime, IsImportant, IsStarred, IsPinned, MeetingUrl, FileAttachmentUrl, FileName, CategoryID) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[]{item.schoolCode, item.appAccountId, item.appStudentId, item.intranetReferenceId, item.title, item.content, item.timestamp.toString(), item.isRead, 0, 0, item.fromModule, item.moduleRecordId, com.bumptech.glide.c_2.Y(item.attachmentUrl), item.responseNoted, formatTimestamp(item.responseNotedTime), item.isImportant, item.isStarred, item.isPinned, com.bumptech.glide.c_2.Y(item.meetingUrl), com.bumptech.glide.c_2.Y(item.fileAttachmentUrl), com.bumptech.glide.c_2.Y(item.fileName), item.categoryId});
        Timestamp timestamp = item.timestamp;
        int appStudentId = item.appStudentId;
        String query = "SELECT * FROM push_message TP WHERE TimeStamp = '" + com.bumptech.glide.c_2.Y(timestamp.toString()) + "' AND AppStudentID = " + appStudentId;
        Cursor cursor = database.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                int messageId = cursor.getInt(cursor.getColumnIndex("MessageID"));
                int discarded = messageId;
            } while (cursor.moveToNext());
        }
        cursor.close();
        releaseDatabaseQuietly();
    }

    /**
     * Writes the user info with SQLite REPLACE, which removes any existing row that conflicts on a
     * unique or primary key before inserting this one. An existing record is therefore overwritten
     * rather than rejected. Blank names are filled from the other language first.
     */
    public void replaceGroupUserInfo(UserInfo userInfo) {
        openDatabase();
        String englishName = userInfo.englishName;
        String chineseName = userInfo.chineseName;
        if (englishName.equals("")) {
            englishName = chineseName;
        }
        if (chineseName.equals("")) {
            chineseName = englishName;
        }
        database.execSQL("replace into group_message_user_info(AppUserInfoID, ChineseName, EnglishName, IntranetUserID, RecordType, AppStudentID, SchoolCode) values(?,?,?,?,?,?,?)", new Object[]{userInfo.appUserInfoId, com.bumptech.glide.c_2.Y(chineseName), com.bumptech.glide.c_2.Y(englishName), userInfo.intranetUserId, com.bumptech.glide.c_2.Y(userInfo.recordType), userInfo.appStudentId, com.bumptech.glide.c_2.Y(userInfo.schoolCode)});
        String tag = MyApplication.appTag;
        releaseDatabase();
    }

    /**
     * Inserts without AppUserInfoID, so the database assigns the row id, and returns that id as an
     * int. Uses the same blank-name fallback as the other user-info writers.
     */
    public int insertGroupUserInfo(UserInfo userInfo) {
        openDatabase();
        String englishName = userInfo.englishName;
        String chineseName = userInfo.chineseName;
        if (englishName.equals("")) {
            englishName = chineseName;
        }
        if (chineseName.equals("")) {
            chineseName = englishName;
        }
        ContentValues values = new ContentValues();
        values.put("ChineseName", chineseName);
        values.put("EnglishName", englishName);
        values.put("IntranetUserID", Integer.valueOf(userInfo.intranetUserId));
        values.put("RecordType", userInfo.recordType);
        values.put("AppStudentID", Integer.valueOf(userInfo.appStudentId));
        values.put("SchoolCode", userInfo.schoolCode);
        int appUserInfoId = (int) database.insertOrThrow("group_message_user_info", null, values);
        releaseDatabase();
        return appUserInfoId;
    }

    /**
     * Multi-row form of insertGroupUserInfo: one INSERT for all items, each row built with the
     * same name fallback, run only when the list is non-empty.
     */
    public void insertGroupUserInfos(ArrayList userInfos) {
        openDatabase();
        long totalCount = userInfos.size();
        String sql = "Insert into group_message_user_info (ChineseName, EnglishName, IntranetUserID, RecordType, AppStudentID, SchoolCode) values ";
        int addedCount = 0;
        for (Iterator iterator = userInfos.iterator(); iterator.hasNext(); ) {
            UserInfo userInfo = (UserInfo) iterator.next();
            addedCount++;
            String englishName = userInfo.englishName;
            String chineseName = userInfo.chineseName;
            if (englishName.equals("")) {
                englishName = chineseName;
            }
            if (chineseName.equals("")) {
                chineseName = englishName;
            }
            StringBuilder builder = TextBuilder.builderWith(sql, "('")
                    .append(com.bumptech.glide.c_2.Y(chineseName))
                    .append("','")
                    .append(com.bumptech.glide.c_2.Y(englishName))
                    .append("',")
                    .append(userInfo.intranetUserId)
                    .append(",'");
            ViewInflater.appendEscaped(builder, userInfo.recordType, "',");
            sql = builder
                    .append(userInfo.appStudentId)
                    .append(",'")
                    .append(com.bumptech.glide.c_2.Y(userInfo.schoolCode))
                    .append("')")
                    .toString();
            if (addedCount < totalCount) {
                sql = StringUtils.appendText(sql, ",");
            }
        }
        String tag = MyApplication.appTag;
        if (totalCount > 0) {
            database.execSQL(sql);
        }
        releaseDatabase();
    }

    /**
     * Starts a transaction on the handle currently in the database field. The methods called in
     * between reopen and release through GenericWorker, so the transaction covers them only if
     * those calls keep returning this same handle.
     */
    public void beginTransaction() {
        database.beginTransaction();
    }

    /**
     * Deletes every attachment row of the message; the id is written into the where clause, with
     * no bound arguments.
     */
    public void deleteAttachments(int appGroupMessageId) {
        openDatabase();
        database.delete("group_message_attachment", "AppGroupMessageID = " + appGroupMessageId, null);
        releaseDatabase();
    }

    /**
     * Ends the transaction on the current handle. It commits if setTransactionSuccessful was
     * called since beginTransaction, and rolls back otherwise.
     */
    public void endTransaction() {
        database.endTransaction();
    }

    /**
     * Lists a group's members, ordered by MemberType text, leaving out the row whose AppUserInfoID
     * equals excludedMemberId. The comparison is against AppUserInfoID, not AppGroupMemberID.
     */
    public ArrayList listGroupMembers(int groupId, int excludedMemberId) {
        openDatabase();
        ArrayList members = new ArrayList();
        String query = "SELECT * FROM group_member WHERE AppMessageGroupID = '" + groupId + "' " + StringUtils.concat(" AND AppUserInfoID != '", excludedMemberId, "' ") + " ORDER BY MemberType ASC";
        Cursor cursor = database.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                int appGroupMemberId = cursor.getInt(cursor.getColumnIndex("AppGroupMemberID"));
                String memberType = cursor.getString(cursor.getColumnIndex("MemberType"));
                int appUserInfoId = cursor.getInt(cursor.getColumnIndex("AppUserInfoID"));
                AppGroupMember member = new AppGroupMember(appGroupMemberId, appUserInfoId, memberType, groupId);
                members.add(member);
            } while (cursor.moveToNext());
        }
        cursor.close();
        releaseDatabase();
        String tag = MyApplication.appTag;
        return members;
    }

    /**
     * Uses the same row mapping and ordering as listMessageGroups but filters by school code
     * instead of group type, so groups of all types come back.
     */
    public ArrayList listMessageGroupsBySchool(int appUserInfoId, String schoolCode) {
        openDatabase();
        ArrayList groups = new ArrayList();
        String orderColumn = com.bumptech.glide.c_2.V().contains("en") ? "GroupEnglishName" : "GroupChineseName";
        String query = "SELECT * FROM message_group WHERE SchoolCode = ? AND AppUserInfoID = '" + appUserInfoId + "' ORDER BY IsArchive ASC, strftime('%s', LatestMessageDate) DESC, " + orderColumn + " ASC";
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(schoolCode)});
        if (cursor.moveToFirst()) {
            do {
                int appMessageGroupId = cursor.getInt(cursor.getColumnIndex("AppMessageGroupID"));
                String chineseName = cursor.getString(cursor.getColumnIndex("GroupChineseName"));
                String englishName = cursor.getString(cursor.getColumnIndex("GroupEnglishName"));
                int groupId = cursor.getInt(cursor.getColumnIndex("GroupID"));
                Date latestMessageDate = parseDate(cursor.getString(cursor.getColumnIndex("LatestMessageDate")));
                int communicationMode = cursor.getInt(cursor.getColumnIndex("CommunicationMode"));
                int groupType = cursor.getInt(cursor.getColumnIndex("GroupType"));
                int groupApiVersion = cursor.getInt(cursor.getColumnIndex("GroupApiVersion"));
                int groupUserType = cursor.getInt(cursor.getColumnIndex("GroupUserType"));
                int isAllowMemberReply = cursor.getInt(cursor.getColumnIndex("IsAllowMemberReply"));
                int isArchive = cursor.getInt(cursor.getColumnIndex("IsArchive"));
                int allowReplyTime = cursor.getInt(cursor.getColumnIndex("AllowReplyTime"));
                String tag = MyApplication.appTag;
                MessageGroup group = new MessageGroup(appMessageGroupId, chineseName, englishName, groupId, latestMessageDate, appUserInfoId, schoolCode, communicationMode, groupType, groupApiVersion, groupUserType, isAllowMemberReply, isArchive, allowReplyTime);
                groups.add(group);
            } while (cursor.moveToNext());
        }
        cursor.close();
        releaseDatabase();
        return groups;
    }

    /**
     * Returns the student's categories as Option objects in ascending CategoryID order.
     */
    public ArrayList listPushCategories(int appStudentId) {
        openDatabase();
        ArrayList categories = new ArrayList();
        String query = StringUtils.concat("SELECT * FROM push_message_category WHERE AppStudentID = ", appStudentId, " order by CategoryID ASC");
        Cursor cursor = database.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                int categoryId = cursor.getInt(cursor.getColumnIndex("CategoryID"));
                String chineseName = cursor.getString(cursor.getColumnIndex("CategoryChi"));
                String englishName = cursor.getString(cursor.getColumnIndex("CategoryEn"));
                // value holds CategoryID, label holds the Chinese name and description holds the
                // English name.
                Option category = new Option();
                category.value = categoryId;
                category.label = chineseName;
                category.description = englishName;
                categories.add(category);
            } while (cursor.moveToNext());
        }
        cursor.close();
        releaseDatabaseQuietly();
        return categories;
    }

    /**
     * Lists a student's push messages, read or unread and including those flagged deleted. A
     * negative categoryId, such as -1, means all categories.
     */
    public ArrayList listPushMessagesByCategory(int appStudentId, int categoryId) {
        openDatabase();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ArrayList messages = new ArrayList();
        String query = StringUtils.prefixed(appStudentId, "SELECT * FROM push_message WHERE AppStudentID = ");
        // Only non-negative ids add the filter, so 0 is treated as a real category.
        if (categoryId >= 0) {
            query = query + " AND CategoryID = " + categoryId;
        }
        // IsPinned DESC puts pinned rows (1) before unpinned ones (0); within each of the two, the
        // later TimeStamp text comes first.
        query = StringUtils.appendText(query, " order by IsPinned DESC, TimeStamp DESC ");
        Cursor cursor = database.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                int messageId = cursor.getInt(cursor.getColumnIndex("MessageID"));
                String schoolCode = cursor.getString(cursor.getColumnIndex("SchoolCode"));
                int appAccountId = cursor.getInt(cursor.getColumnIndex("AppAccountID"));
                String title = com.bumptech.glide.c_2.N(cursor.getString(cursor.getColumnIndex("Title")));
                String content = com.bumptech.glide.c_2.N(cursor.getString(cursor.getColumnIndex("Content")));
                Timestamp timestamp = Timestamp.valueOf(cursor.getString(cursor.getColumnIndex("TimeStamp")));
                int isRead = cursor.getInt(cursor.getColumnIndex("isRead"));
                int isReadStatusSent = cursor.getInt(cursor.getColumnIndex("isReadStatusSent"));
                int isDeleted = cursor.getInt(cursor.getColumnIndex("isDeleted"));
                int referenceId = cursor.getInt(cursor.getColumnIndex("IntranetReferenceID"));
                String fromModule = cursor.getString(cursor.getColumnIndex("FromModule"));
                int rowCategoryId = cursor.getInt(cursor.getColumnIndex("CategoryID"));
                String moduleRecordId = cursor.getString(cursor.getColumnIndex("ModuleRecordID"));
                String attachmentUrl = StringUtils.getColumnString(cursor, "AttachmentUrl");
                int responseNoted = cursor.getInt(cursor.getColumnIndex("ResponseNoted"));
                Date responseNotedTime = parseNullableDate(cursor.getString(cursor.getColumnIndex("ResponseNotedTime")));
                int isImportant = cursor.getInt(cursor.getColumnIndex("IsImportant"));
                int isStarred = cursor.getInt(cursor.getColumnIndex("IsStarred"));
                int isPinned = cursor.getInt(cursor.getColumnIndex("IsPinned"));
                String meetingUrl = cursor.getString(cursor.getColumnIndex("MeetingUrl"));
                String fileAttachmentUrl = StringUtils.getColumnString(cursor, "FileAttachmentUrl");
                String fileName = StringUtils.getColumnString(cursor, "FileName");
                ItemEntry item = new ItemEntry(messageId, appAccountId, appStudentId, schoolCode, referenceId, title, content,
                        timestamp, isRead, isReadStatusSent, isDeleted, fromModule, moduleRecordId, attachmentUrl,
                        responseNoted, responseNotedTime, isImportant, isStarred, isPinned, meetingUrl,
                        fileAttachmentUrl, fileName, rowCategoryId);
                messages.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        releaseDatabaseQuietly();
        return messages;
    }

    /**
     * Returns the student's temperature records sorted by the Date text, descending.
     */
    public ArrayList listTemperatureRecords(int appStudentId) {
        database = GenericWorker.getInstance().openDatabase();
        ArrayList records = new ArrayList();
        String query = StringUtils.concat("select * from temperature_record WHERE AppStudentID=", appStudentId, " ORDER BY Date DESC;");
        Cursor cursor = database.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                int appTemperatureRecordId = cursor.getInt(cursor.getColumnIndex("AppTemperatureRecordID"));
                int recordId = cursor.getInt(cursor.getColumnIndex("RecordID"));
                int healthCodeRecordId = cursor.getInt(cursor.getColumnIndex("HealthCodeRecordID"));
                String date = StringUtils.getColumnString(cursor, "Date");
                String time = StringUtils.getColumnString(cursor, "Time");
                String temperatureValue = StringUtils.getColumnString(cursor, "TemperatureValue");
                int canEdit = 0;
                int healthCodeCanEdit = 0;
                int rapidStatus = 0;
                // Values that cannot be read stay 0.
                try {
                    canEdit = cursor.getInt(cursor.getColumnIndex("CanEdit"));
                    healthCodeCanEdit = cursor.getInt(cursor.getColumnIndex("HealthCodeCanEdit"));
                    rapidStatus = cursor.getInt(cursor.getColumnIndex("RapidStatus"));
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                TemperatureRecord record = new TemperatureRecord(appTemperatureRecordId, appStudentId, recordId, date, time, temperatureValue, canEdit, healthCodeRecordId, healthCodeCanEdit, rapidStatus);
                records.add(record);
            } while (cursor.moveToNext());
        }
        cursor.close();
        GenericWorker.getInstance().release();
        return records;
    }

    /**
     * Returns the FilePath of the last matching attachment row, or null when the message has none.
     */
    public String getAttachmentPath(int appGroupMessageId) {
        openDatabase();
        String query = "SELECT * FROM group_message_attachment WHERE AppGroupMessageID = '" + appGroupMessageId + "'";
        Cursor cursor = database.rawQuery(query, null);
        String attachmentPath = null;
        if (cursor.moveToFirst()) {
            do {
                attachmentPath = cursor.getString(cursor.getColumnIndex("FilePath"));
            } while (cursor.moveToNext());
        }
        cursor.close();
        releaseDatabase();
        return attachmentPath;
    }

    /**
     * Returns the PresentCount of one of the student's attendance rows whose count is
     * non-negative, or -1 when there is none, so -1 means no data. With no ORDER BY, SQLite
     * decides which matching row is used.
     */
    public float getPresentCount(int appStudentId) {
        database = GenericWorker.getInstance().openDatabase();
        String query = StringUtils.concat("SELECT * FROM eattendance WHERE AppStudentID = ", appStudentId, " AND PresentCount >= 0 LIMIT 1");
        Cursor cursor = database.rawQuery(query, null);
        float presentCount = cursor.moveToFirst() ? cursor.getFloat(cursor.getColumnIndex("PresentCount")) : -1.0F;
        cursor.close();
        GenericWorker.getInstance().release();
        return presentCount;
    }

    /**
     * Fetches a member by AppGroupMemberID, reusing the passed id in the result; null if absent.
     */
    public AppGroupMember getGroupMember(int memberId) {
        openDatabase();
        String query = "SELECT * FROM group_member WHERE AppGroupMemberID = '" + memberId + "'";
        Cursor cursor = database.rawQuery(query, null);
        AppGroupMember member = null;
        if (cursor.moveToFirst()) {
            do {
                String memberType = cursor.getString(cursor.getColumnIndex("MemberType"));
                int appUserInfoId = cursor.getInt(cursor.getColumnIndex("AppUserInfoID"));
                int appMessageGroupId = cursor.getInt(cursor.getColumnIndex("AppMessageGroupID"));
                member = new AppGroupMember(memberId, appUserInfoId, memberType, appMessageGroupId);
            } while (cursor.moveToNext());
        }
        cursor.close();
        releaseDatabase();
        return member;
    }

    /**
     * Finds a user's membership in a group. With duplicates the last row wins, and null means no
     * membership row exists.
     */
    public AppGroupMember findGroupMember(int groupId, int appUserInfoId) {
        openDatabase();
        String query = "SELECT * FROM group_member WHERE AppMessageGroupID = '" + groupId + "' AND AppUserInfoID = '" + appUserInfoId + "'";
        Cursor cursor = database.rawQuery(query, null);
        AppGroupMember member = null;
        if (cursor.moveToFirst()) {
            do {
                int appGroupMemberId = cursor.getInt(cursor.getColumnIndex("AppGroupMemberID"));
                String memberType = cursor.getString(cursor.getColumnIndex("MemberType"));
                member = new AppGroupMember(appGroupMemberId, appUserInfoId, memberType, groupId);
            } while (cursor.moveToNext());
        }
        cursor.close();
        releaseDatabase();
        return member;
    }

    /**
     * Fetches a message by its local AppGroupMessageID, whereas findGroupMessage searches by
     * MessageID within a group.
     */
    public Record getGroupMessageByRecord(int appGroupMessageId) {
        openDatabase();
        String query = "SELECT * FROM group_message WHERE AppGroupMessageID = '" + appGroupMessageId + "'";
        Cursor cursor = database.rawQuery(query, null);
        Record record = null;
        if (cursor.moveToFirst()) {
            do {
                int messageId = cursor.getInt(cursor.getColumnIndex("MessageID"));
                String messageContent = cursor.getString(cursor.getColumnIndex("MessageContent"));
                int readStatus = cursor.getInt(cursor.getColumnIndex("ReadStatus"));
                String recordType = cursor.getString(cursor.getColumnIndex("RecordType"));
                Date dateInput = parseDate(cursor.getString(cursor.getColumnIndex("dateInput")));
                int senderAppMemberId = cursor.getInt(cursor.getColumnIndex("SenderAppMemberID"));
                int messageGroupId = cursor.getInt(cursor.getColumnIndex("AppMessageGroupID"));
                int deleteStatus = cursor.getInt(cursor.getColumnIndex("DeleteStatus"));
                int forwardStatus = cursor.getInt(cursor.getColumnIndex("ForwardStatus"));
                int replyMessageId = cursor.getInt(cursor.getColumnIndex("ReplyMessageID"));
                record = new Record(appGroupMessageId, messageId, messageContent, readStatus, recordType, dateInput, senderAppMemberId, messageGroupId, deleteStatus, forwardStatus, replyMessageId);
            } while (cursor.moveToNext());
        }
        cursor.close();
        releaseDatabase();
        return record;
    }

}
