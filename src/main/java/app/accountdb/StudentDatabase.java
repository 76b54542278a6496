/*
 * Stores a student's e-key devices, e-key access periods and unlock records, homework, class
 * homework image paths, school flags and bus routes in a SQLCipher database, and reads them back
 * as model objects. Each method first puts the shared SQLiteDatabase from GenericWorker into the
 * database field, either through openDatabase or directly, then runs its SQL and then releases the
 * GenericWorker controller, so the field is meant to be used only between those two calls. The
 * replace methods delete every row of a table and then insert the new list inside a transaction.
 * The get methods walk a cursor, and getEkeyPeriods and getEkeyRecords regroup the flat rows into
 * nested lists.
 */
package app.accountdb;

import app.model.Banner2;
import app.model.EKeyInfo;
import app.model.EKeyItem;
import app.model.Folder;
import app.model.Group;
import app.model.Holiday;
import app.model.Lesson;
import app.model.Message2;
import app.model.Profile;
import app.model.RouteInfo;

import android.content.Context;
import android.database.Cursor;

import com.ralravik.eclassstudent.includes.MyApplication;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;

import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteStatement;

import app.adapter.ViewInflater;
import com.bumptech.glide.c_2;
import app.util.StringUtils;
import app.text.TextBuilder;

/**
 * Reads and writes the ekey, ekey_period, ekey_record, student_homework, class_hw_image_path,
 * school_flags and bus_route tables. All access goes through the one SQLCipher database held by
 * GenericWorker, which each method takes at its start and releases on a normal return.
 */
public final class StudentDatabase {
    /**
     * Any value other than 1 reaches the default branch of the switch in openDatabase, which does
     * the same thing as case 1.
     */
    public final int mode;
    /**
     * Overwritten at the start of every method and not cleared on release, so after a release it
     * still refers to the last handle.
     */
    public SQLiteDatabase database;
    /**
     * Set to "AESKEY" in every constructor branch.
     */
    public final String keyName;

    /**
     * All modes set the same keyName and call GenericWorker.initialize; mode is read again only by
     * openDatabase.
     */
    public StudentDatabase(Context context, int mode) {
        this.mode = mode;
        switch (mode) {
            case 1: {
                String tag = MyApplication.appTag;
                this.keyName = "AESKEY";
                GenericWorker.initialize(new AppDatabaseHelper(context));
                break;
            }
            case 2: {
                String tag = MyApplication.appTag;
                this.keyName = "AESKEY";
                GenericWorker.initialize(new AppDatabaseHelper(context));
                break;
            }
            case 3: {
                String tag = MyApplication.appTag;
                this.keyName = "AESKEY";
                GenericWorker.initialize(new AppDatabaseHelper(context));
                break;
            }
            default: {
                String tag = MyApplication.appTag;
                this.keyName = "AESKEY";
                GenericWorker.initialize(new AppDatabaseHelper(context));
                break;
            }
        }

    }

    /**
     * releaseDatabase and releaseDatabaseLock both call GenericWorker.release and are
     * interchangeable.
     */
    public static void releaseDatabase() {
        // Goes through the singleton controller rather than this.database, so it can be called
        // statically without an instance.
        GenericWorker controller = GenericWorker.getInstance();
        controller.release();
    }

    public static void releaseDatabaseLock() {
        GenericWorker controller = GenericWorker.getInstance();
        controller.release();
    }

    /**
     * Flattens each Folder (a room) and its Groups (periods) into one ekey_period row per
     * EKeyItem, with Room taken from folder.name, Location from folder.path, PeriodType from
     * group.size and PeriodStart and PeriodEnd from group.name and group.description. The DELETE
     * runs on its own before the transaction, so an empty list leaves the table empty and a failed
     * insert does not bring the old rows back.
     */
    public void replacePeriods(ArrayList<Folder> periods) {
        this.openDatabase();
        this.database.execSQL("DELETE FROM ekey_period");
        Iterator<Folder> iterator = periods.iterator();
        periods.size();
        String sql = "INSERT INTO ekey_period (Room, Location, PeriodType, PeriodStart, PeriodEnd, StartDate, StartTime, EndTime, DateType) values (?, ?, ?, ?, ?, ?, ?, ?, ?)";
        // For an empty list no transaction is opened, and the method only clears the table and
        // releases.
        if (periods.size() > 0) {
            String tag = MyApplication.appTag;
            this.database.beginTransaction();
            try {
                while (iterator.hasNext()) {
                    Folder folder = iterator.next();
                    ArrayList<Group> groups = folder.files;
                    String room = folder.name;
                    String location = folder.path;
                    // A room with no groups is still written as one placeholder row: PeriodType 1,
                    // empty period and time strings and DateType 0. This keeps the room in the
                    // table, so getEkeyPeriods still returns it.
                    if (groups.size() == 0) {
                        // String.valueOf turns a null name or path into the text "null" rather
                        // than a SQL NULL.
                        this.database.execSQL(sql, new Object[]{String.valueOf(room), String.valueOf(location), 1, "", "", "", "", "", 0});
                        continue;
                    }
                    for (Group group : groups) {
                        String periodStart = group.name;
                        String periodEnd = group.description;
                        int periodType = group.size;
                        // group.members is cast to ArrayList<EKeyItem>, and each item produces a
                        // row that repeats the room, location and period fields of its group.
                        for (EKeyItem item : (ArrayList<EKeyItem>) group.members) {
                            String startDate = item.startDate;
                            this.database.execSQL(sql, new Object[]{String.valueOf(room), String.valueOf(location), periodType, String.valueOf(periodStart), String.valueOf(periodEnd), String.valueOf(startDate), String.valueOf(item.startTime), String.valueOf(item.endTime), item.dateType});
                        }
                    }
                }
                // Reached only when every insert succeeded; if an insert throws, endTransaction in
                // the finally block rolls back the whole batch.
                this.database.setTransactionSuccessful();
            } finally {
                this.database.endTransaction();
            }
        }

        releaseDatabase();
    }

    /**
     * Writes one ekey_record row per Profile, with id stored as Year, age as Month and level as
     * Date. getEkeyRecords reads these same columns back into the same three fields when it groups
     * rows by date.
     */
    public void replaceRecords(ArrayList<Profile> records) {
        this.openDatabase();
        this.database.execSQL("DELETE FROM ekey_record");
        Iterator<Profile> iterator = records.iterator();
        int totalCount = records.size();
        String sql = "INSERT INTO ekey_record (Year, Month, Date, Time, Room, UnlockStatus) values (?, ?, ?, ?, ?, ?)";

        String tag = MyApplication.appTag;
        if (totalCount > 0) {
            this.database.beginTransaction();
            try {
                while (iterator.hasNext()) {
                    Profile profile = iterator.next();
                    // Time and Room pass through String.valueOf, so nulls are stored as "null",
                    // while the int fields are bound as they are.
                    this.database.execSQL(sql, new Object[]{profile.id, profile.age, profile.level, String.valueOf(profile.time), String.valueOf(profile.room), profile.unlockStatus});
                }
                this.database.setTransactionSuccessful();
            } finally {
                this.database.endTransaction();
            }
        }

        releaseDatabase();
    }

    /**
     * Replaces the whole ekey table with the given list and stores Priority as given;
     * getPriorityEkeys later returns only the rows whose Priority is 0.
     */
    public void replaceEkeys(ArrayList<EKeyInfo> ekeys) {
        this.openDatabase();
        this.database.execSQL("DELETE FROM ekey");
        Iterator<EKeyInfo> iterator = ekeys.iterator();
        int totalCount = ekeys.size();
        String sql = "INSERT INTO ekey (DevSn, DevMac, DevType, EKey, Priority, Room, Time, KeyModel, DevMacAddress, KeyStatus) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        String tag = MyApplication.appTag;
        if (ekeys.size() > 0) {
            this.database.beginTransaction();
            try {
                while (iterator.hasNext()) {
                    EKeyInfo info = iterator.next();
                    // The argument order follows the INSERT column list rather than the EKeyInfo
                    // constructor order, so a new column must be added to both the list and this
                    // array in the same position.
                    this.database.execSQL(sql, new Object[]{String.valueOf(info.devSn), String.valueOf(info.devMac), info.devType, String.valueOf(info.eKey), info.priority, String.valueOf(info.room), String.valueOf(info.time), info.keyModel, String.valueOf(info.devMacAddress), info.keyStatus});
                }
                this.database.setTransactionSuccessful();
            } finally {
                this.database.endTransaction();
            }
        }

        releaseDatabase();
    }

    /**
     * Upserts homework rows with INSERT OR REPLACE: a row that conflicts on a unique key is
     * replaced, and nothing is deleted first, so homework missing from the list stays in the
     * table.
     */
    public void saveHomeworks(ArrayList<Lesson> homeworks) {
        this.openDatabase();
        this.database.beginTransaction();
        try {
        String sql = "INSERT  or replace into student_homework(AppHomeworkID,HomeworkID,Title,FromModule,Description,             HandinStatus,StartDate,DueDate,ViewURL,AppStudentID,isRead,SubjectNameCh,SubjectNameEn,startDateTs, Workload, SubjectSequence) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        // One compiled statement is reused for every element, and each bind overwrites the value
        // left at that index by the previous element before execute runs.
        SQLiteStatement statement = this.database.compileStatement(sql);
        try {

        for(int i = 0; i < homeworks.size(); ++i) {
            Lesson homework = homeworks.get(i);
            // Null elements are skipped without any binding or execution.
            if (homework != null) {
                // A lessonId of 0 or below binds NULL to AppHomeworkID instead of the number; for
                // example, an id of 0 is stored as NULL, not 0.
                if (homework.lessonId > 0) {
                    statement.bindLong(1, homework.lessonId);
                } else {
                    statement.bindNull(1);
                }

                // Binds follow the INSERT column order, not the Lesson field names: period goes to
                // HomeworkID, classGroup to FromModule, subject to Description and teacher to
                // HandinStatus. room goes to StartDate, day to DueDate, capacity to AppStudentID
                // and sortIndex to isRead. timeSlot goes to ViewURL, notes to SubjectNameCh, url to
                // SubjectNameEn, rating to Workload and sequence to SubjectSequence, as getHomeworks reads them.
                statement.bindLong(2, homework.period);
                statement.bindString(3, c_2.Y(homework.title));
                statement.bindString(4, c_2.Y(homework.classGroup));
                // Newlines in the description are stored as the two characters backslash and n, so
                // a value "a" newline "b" is written as the text a\nb.
                statement.bindString(5, c_2.Y(homework.subject).replace("\n", "\\n"));
                statement.bindString(6, c_2.Y(homework.teacher));
                // room and day are bound directly, without c_2.Y, and they must be non-null
                // because bindString does not accept null.
                statement.bindString(7, homework.room);
                statement.bindString(8, homework.day);
                String tag = MyApplication.appTag;
                statement.bindString(9, c_2.Y(homework.timeSlot));
                statement.bindLong(10, homework.capacity);
                statement.bindLong(11, homework.sortIndex);
                statement.bindString(12, c_2.Y(homework.notes));
                statement.bindString(13, c_2.Y(homework.url));
                // createdAt is stored as its toString text in startDateTs. getHomeworks parses it
                // with Timestamp.valueOf, which accepts only the yyyy-[m]m-[d]d hh:mm:ss[.f...]
                // form.
                statement.bindString(14, homework.createdAt.toString());
                // Workload is read back with getFloat, so any precision beyond a float is lost on
                // the round trip.
                statement.bindDouble(15, homework.rating);
                statement.bindLong(16, homework.sequence);
                statement.execute();
            }
        }

        } finally {
            // Closes the statement both after the loop and when a bind or execute throws, and
            // always before the transaction is ended.
            statement.close();
        }
        // Skipped when the loop throws, in which case endTransaction rolls back every row of this
        // batch.
        this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Unlike the other writers, the release here sits in the finally block, so it also
            // runs when an insert fails.
            releaseDatabaseLock();
        }
    }

    /**
     * Appends one school_flags row per Banner2, with imageUrl stored as SchoolCode, linkUrl as Key
     * and c_2.Y(title5) as Value. Unlike the replace methods, it deletes nothing first;
     * deleteSchoolFlags handles removal separately.
     */
    public void saveSchoolFlags(ArrayList<Banner2> banners) {
        this.database = GenericWorker.getInstance().openDatabase();
        Iterator<Banner2> iterator = banners.iterator();
        long totalCount = banners.size();
        String sql = "Insert  into school_flags (SchoolCode,Key,Value) values (?,?,?)";

        String tag = MyApplication.appTag;
        if (totalCount > 0L) {
            this.database.beginTransaction();
            try {
                while (iterator.hasNext()) {
                    Banner2 banner = iterator.next();
                    this.database.execSQL(sql, new Object[]{String.valueOf(banner.imageUrl), String.valueOf(banner.linkUrl), String.valueOf(c_2.Y(banner.title5))});
                }
                this.database.setTransactionSuccessful();
            } finally {
                this.database.endTransaction();
            }
        }

        GenericWorker.getInstance().release();
    }

    public void saveClassHwImagePaths(int studentId, ArrayList<Message2> classHwImagePaths) {
        this.openDatabase();
        // studentId is an int, so the concatenated text holds only digits; for example, 42 gives
        // "...WHERE AppStudentID=42".
        String deleteSQL = "DELETE FROM class_hw_image_path where AppStudentID=" + studentId;
        this.database.execSQL(deleteSQL);
        // Each inserted row takes its AppStudentID from message.messageId rather than from
        // studentId. For example, deleting for student 5 and inserting a message with messageId 7
        // leaves the new row under 7. The body is stored as the path and the sender as the date.
        Iterator<Message2> iterator = classHwImagePaths.iterator();
        long totalCount = classHwImagePaths.size();
        String sql = "INSERT into class_hw_image_path(AppStudentID,ClassHwImagePath,ClassHwImageDate) values (?,?,?)";

        String tag = MyApplication.appTag;
        if (totalCount > 0L) {
            this.database.beginTransaction();
            try {
                while (iterator.hasNext()) {
                    Message2 message = iterator.next();
                    this.database.execSQL(sql, new Object[]{message.messageId, String.valueOf(message.body), String.valueOf(message.sender)});
                }
                this.database.setTransactionSuccessful();
            } finally {
                this.database.endTransaction();
            }
        }

        releaseDatabaseLock();
    }

    /**
     * Deletes the flags of one school, except rows whose Key is LDAP or Google.
     */
    public void deleteSchoolFlags(String SchoolCode) {
        this.database = GenericWorker.getInstance().openDatabase();
        ArrayList<String> keptKeys = new ArrayList<>();
        keptKeys.add("LDAP");
        keptKeys.add("Google");
        String deleteSQL = "DELETE FROM school_flags WHERE SchoolCode = ?";

        // The loop body is empty. Its update clause calls ViewInflater.concat4 with the SQL so
        // far, " AND Key != '", the next kept key and "'", and stores the result back in deleteSQL
        // once for each of the two kept keys.
        for(Iterator<String> iterator = keptKeys.iterator(); iterator.hasNext(); deleteSQL = ViewInflater.concat4(deleteSQL, " AND Key != '", iterator.next(), "'")) {
            ;
        }

        this.database.execSQL(deleteSQL, new Object[]{String.valueOf(SchoolCode)});
        GenericWorker.getInstance().release();
    }

    /**
     * Returns a student's homework that is due today or later, plus homework whose DueDate is the
     * zero value '0000-00-00 00:00:00' and that has already started. The lastUpdateTime filter
     * sits inside that second OR branch, so it narrows only the zero-DueDate rows; rows due today
     * or later are returned whatever their StartDate.
     */
    public ArrayList<Lesson> getHomeworks(int studentId, String lastUpdateTime, boolean sortByStartDate) {
        this.openDatabase();
        ArrayList<Lesson> homeworks = new ArrayList<>();
        String subjectColumn = "SubjectNameEn";
        // When c_2.V() equals "zh", subjects are ordered by SubjectNameCh; otherwise they are
        // ordered by SubjectNameEn.
        if (c_2.V().equals("zh")) {
            subjectColumn = "SubjectNameCh";
        }

        String querySQL;
        if (lastUpdateTime != null) {
            querySQL = " AND StartDate >= ? ";
        } else {
            querySQL = "";
        }
        // The day string gets " 00:00:00" appended, so it is compared against midnight of that
        // day. With null, the query has no placeholder and queryArgs is null.
        String[] queryArgs = lastUpdateTime != null ? new String[]{lastUpdateTime + " 00:00:00"} : null;

        String query;
        // With sortByStartDate, the order is SubjectSequence, subject name, StartDate newest first
        // and then Title. Otherwise DueDate comes first, followed by SubjectSequence, subject name
        // and Title.
        if (sortByStartDate) {
            // date('now') yields the current UTC date without a time, and the comparison is
            // textual. A DueDate on today's date with any time part is longer with the same
            // prefix, so it sorts after and passes. For the same reason, StartDate <= date('now')
            // is false for any StartDate on today's date that has a time part, so such a
            // zero-DueDate row shows up only from the next day.
            query = StringUtils.build(new StringBuilder("select * from student_homework WHERE AppStudentID="
                    + studentId + " AND (DueDate>= date('now') OR (DueDate =='0000-00-00 00:00:00' AND StartDate <= date('now')" + querySQL + ")) ORDER BY  SubjectSequence ASC, "), subjectColumn, " ASC, StartDate DESC, Title ASC");
        } else {
            query = StringUtils.build(new StringBuilder("select * from student_homework WHERE AppStudentID="
                    + studentId + " AND (DueDate>= date('now') OR (DueDate =='0000-00-00 00:00:00' AND StartDate <= date('now')" + querySQL + ")) ORDER BY DueDate ASC, SubjectSequence ASC, "), subjectColumn, " ASC, Title ASC");
        }

        String appTag = MyApplication.appTag;
        Cursor cursor = this.database.rawQuery(query, queryArgs);
        if (cursor.moveToFirst()) {
            do {
                int appHomeworkId = cursor.getInt(cursor.getColumnIndex("AppHomeworkID"));
                int empId = cursor.getInt(cursor.getColumnIndex("HomeworkID"));
                String handinStatus = cursor.getString(cursor.getColumnIndex("HandinStatus"));
                String rawDescription = cursor.getString(cursor.getColumnIndex("Description"));
                String desc = c_2.htmlToText(rawDescription);
                String startDate = cursor.getString(cursor.getColumnIndex("StartDate"));
                String tag = MyApplication.appTag;
                String dueDate = cursor.getString(cursor.getColumnIndex("DueDate"));
                String rawTitle = cursor.getString(cursor.getColumnIndex("Title"));
                // Only this reader passes Title through c_2.N; getHomeworksPage returns the Title
                // column unchanged.
                String title = c_2.N(rawTitle);
                String rawViewUrl = cursor.getString(cursor.getColumnIndex("ViewURL"));
                String viewUrl = rawViewUrl;
                String rawFromModule = cursor.getString(cursor.getColumnIndex("FromModule"));
                String fromModule = rawFromModule;
                String SubjectNameCh = cursor.getString(cursor.getColumnIndex("SubjectNameCh"));
                String SubjectNameEn = cursor.getString(cursor.getColumnIndex("SubjectNameEn"));
                int isRead = cursor.getInt(cursor.getColumnIndex("isRead"));
                // Timestamp.valueOf throws IllegalArgumentException when startDateTs is null or
                // not in timestamp form.
                Timestamp startDateTs = Timestamp.valueOf(cursor.getString(cursor.getColumnIndex("startDateTs")));
                float Workload = cursor.getFloat(cursor.getColumnIndex("Workload"));
                int SubjectSequence = cursor.getInt(cursor.getColumnIndex("SubjectSequence"));
                // studentId comes from the argument rather than the AppStudentID column; the WHERE
                // clause guarantees they are equal.
                Lesson homework = new Lesson(appHomeworkId, handinStatus, desc, startDate, dueDate, viewUrl, empId, title, fromModule, studentId, isRead, startDateTs, SubjectNameCh, SubjectNameEn, Workload, SubjectSequence);
                homeworks.add(homework);
            } while(cursor.moveToNext());
        }

        homeworks.size();
        // The cursor is closed before the controller is released, so no cursor still reads from
        // the handle once it is given back.
        cursor.close();
        releaseDatabaseLock();
        return homeworks;
    }

    /**
     * Uses the same filter as getHomeworks, ordered by StartDate newest first, then
     * SubjectSequence, subject name and Title. A count of -1 adds no row limit.
     */
    public ArrayList<Lesson> getHomeworksPage(int studentId, int count, String lastUpdateTime) {
        this.openDatabase();
        ArrayList<Lesson> homeworks = new ArrayList<>();
        String lastUpdateTimeQuery = "";
        if (count != -1) {
            // For any count other than -1, lastUpdateTimeQuery holds StringUtils.wrap(count, "
            // LIMIT ", " "), which appendAndBuild places after the ORDER BY terms.
            lastUpdateTimeQuery = StringUtils.wrap(count, " LIMIT ", " ");
        }

        String subjectColumn = "SubjectNameEn";
        if (c_2.V().equals("zh")) {
            subjectColumn = "SubjectNameCh";
        }

        String timeQuery;
        if (lastUpdateTime != null) {
            timeQuery = " AND StartDate >= ? ";
        } else {
            timeQuery = "";
        }
        String[] queryArgs = lastUpdateTime != null ? new String[]{lastUpdateTime + " 00:00:00"} : null;

        String query = StringUtils.appendAndBuild(new StringBuilder("select * from student_homework WHERE AppStudentID="
                + studentId + " AND (DueDate>= date('now') OR (DueDate =='0000-00-00 00:00:00' AND StartDate <= date('now')" + timeQuery + ")) ORDER BY StartDate DESC,SubjectSequence ASC, "), subjectColumn, " ASC, Title ASC", lastUpdateTimeQuery);
        String appTag = MyApplication.appTag;
        Cursor cursor = this.database.rawQuery(query, queryArgs);
        if (cursor.moveToFirst()) {
            do {
                int appHomeworkId = cursor.getInt(cursor.getColumnIndex("AppHomeworkID"));
                int empId = cursor.getInt(cursor.getColumnIndex("HomeworkID"));
                String handinStatus = cursor.getString(cursor.getColumnIndex("HandinStatus"));
                String rawDescription = cursor.getString(cursor.getColumnIndex("Description"));
                String desc = c_2.htmlToText(rawDescription);
                String startDate = cursor.getString(cursor.getColumnIndex("StartDate"));
                String tag = MyApplication.appTag;
                String dueDate = cursor.getString(cursor.getColumnIndex("DueDate"));
                // Title, ViewURL and FromModule are taken from the column unchanged here.
                String title = cursor.getString(cursor.getColumnIndex("Title"));
                String viewUrl = cursor.getString(cursor.getColumnIndex("ViewURL"));
                String fromModule = cursor.getString(cursor.getColumnIndex("FromModule"));
                String SubjectNameCh = cursor.getString(cursor.getColumnIndex("SubjectNameCh"));
                String SubjectNameEn = cursor.getString(cursor.getColumnIndex("SubjectNameEn"));
                int isRead = cursor.getInt(cursor.getColumnIndex("isRead"));
                Timestamp startDateTs = Timestamp.valueOf(cursor.getString(cursor.getColumnIndex("startDateTs")));
                float Workload = cursor.getFloat(cursor.getColumnIndex("Workload"));
                int SubjectSequence = cursor.getInt(cursor.getColumnIndex("SubjectSequence"));
                Lesson aHomework = new Lesson(appHomeworkId, handinStatus, desc, startDate, dueDate, viewUrl, empId, title, fromModule, studentId, isRead, startDateTs, SubjectNameCh, SubjectNameEn, Workload, SubjectSequence);
                homeworks.add(aHomework);
            } while(cursor.moveToNext());
        }

        homeworks.size();
        cursor.close();
        releaseDatabaseLock();
        return homeworks;
    }

    /**
     * Returns a student's image paths dated from startDate through endDate, newest first.
     */
    public ArrayList<Message2> getClassHwImagePaths(int studentId, String startDate, String endDate) {
        this.openDatabase();
        String query = "SELECT * FROM class_hw_image_path where AppStudentID=" + studentId + " AND ClassHwImageDate <= ? AND ClassHwImageDate >= ? ORDER BY ClassHwImageDate DESC";
        String tag = MyApplication.appTag;
        ArrayList<Message2> classHwImagePaths = new ArrayList<>();
        // The arguments are bound end first, then start, to match the placeholder order. endDate
        // gets " 23:59:59", so a stored date such as "D 18:30:00" on the last day D still matches.
        // startDate is compared as given, so a bare day string includes that whole day from
        // midnight.
        Cursor cursor = this.database.rawQuery(query, new String[]{endDate + " 23:59:59", String.valueOf(startDate)});
        if (cursor.moveToFirst()) {
            do {
                String imagePath = cursor.getString(cursor.getColumnIndex("ClassHwImagePath"));
                String imageDate = cursor.getString(cursor.getColumnIndex("ClassHwImageDate"));
                // studentId comes from the argument; the WHERE clause makes it equal to the row's
                // AppStudentID.
                Message2 classHwImagePath = new Message2(studentId, imagePath, imageDate);
                classHwImagePaths.add(classHwImagePath);
            } while(cursor.moveToNext());
        }

        cursor.close();
        releaseDatabaseLock();
        return classHwImagePaths;
    }

    /**
     * Rebuilds the room, period and item tree that replacePeriods flattened. Rows arrive sorted by
     * Room, PeriodType, PeriodStart, PeriodEnd, DateType and StartDate, so the rows of one room,
     * and within it the rows of one period, come together. ekeyFolder, ekeyPeriod and ekeyItems
     * hold the folder, group and item list still being filled. A group is attached when the next
     * group starts, and the final folder and group are attached after the loop.
     */
    public ArrayList<Folder> getEkeyPeriods() {
        this.openDatabase();
        ArrayList<Folder> ekeyFolders = new ArrayList<>();
        ArrayList<EKeyItem> ekeyItems = new ArrayList<>();
        Folder ekeyFolder = new Folder();
        ekeyFolder.files = new ArrayList<>();
        Group ekeyPeriod = new Group();
        ekeyPeriod.members = new ArrayList<>();
        String querySQL = "SELECT * FROM ekey_period ORDER BY Room ASC, PeriodType ASC, PeriodStart ASC, PeriodEnd ASC, DateType ASC, StartDate ASC";
        Cursor cursor = this.database.rawQuery(querySQL, null);
        boolean hasRows = cursor.moveToFirst();
        // Stays empty when the table has no rows, which makes the check after the loop return an
        // empty list. If every row's Room is the empty string, it also stays empty, and the result
        // is again an empty list.
        String lastRoom = "";
        if (hasRows) {
            String lastPeriod = "-1";
            // firstGroup and firstPeriod let the first row fill the initial folder and group in
            // place. newRoom stops a group that belongs to the previous room from being added to
            // the new folder. fullDayAdded allows only one DateType 1 split per room.
            boolean firstGroup = false;
            boolean newRoom = false;
            boolean fullDayAdded = false;
            boolean firstPeriod = false;
            // Rows are grouped into rooms, each room into periods holding their date entries.
            while (true) {
                String room = StringUtils.getColumnString(cursor, "Room");
                String location = StringUtils.getColumnString(cursor, "Location");
                int type = cursor.getInt(cursor.getColumnIndex("PeriodType"));
                String periodStart = StringUtils.getColumnString(cursor, "PeriodStart");
                String periodEnd = StringUtils.getColumnString(cursor, "PeriodEnd");
                String date = StringUtils.getColumnString(cursor, "StartDate");
                String startTime = StringUtils.getColumnString(cursor, "StartTime");
                String endTime = StringUtils.getColumnString(cursor, "EndTime");
                int dateType = cursor.getInt(cursor.getColumnIndex("DateType"));
                // On a room change, the previous room's open group is added to its folder before
                // its members are set. The branch below that opens the new room's first group
                // assigns those members, and newRoom keeps that group from being added a second
                // time.
                if (!lastRoom.equals(room)) {
                    if (!firstGroup) {
                        ekeyFolder.name = room;
                        ekeyFolder.path = location;
                        firstGroup = true;
                    } else {
                        ekeyFolder.files.add(ekeyPeriod);
                        ekeyFolders.add(ekeyFolder);
                        ekeyFolder = new Folder(room, location);
                        lastPeriod = "-1";
                    }
                    newRoom = true;
                    fullDayAdded = false;
                    lastRoom = room;
                }
                ArrayList<Group> roomPeriods = ekeyFolder.files;
                // The first DateType 1 row in a room opens a new group even when its PeriodStart
                // matches the previous row. Example: room R, period P, DateType rows 0, 0, 1, 1
                // give two groups for P, one with the two DateType 0 items and one with the two
                // DateType 1 items.
                if (dateType == 1 && !fullDayAdded) {
                    if (!firstPeriod) {
                        ekeyPeriod.name = periodStart;
                        ekeyPeriod.description = periodEnd;
                        ekeyPeriod.size = type;
                        firstPeriod = true;
                    }
                    ekeyPeriod.members = ekeyItems;
                    ekeyItems = new ArrayList<>();
                    if (!newRoom) {
                        roomPeriods.add(ekeyPeriod);
                    }
                    ekeyPeriod = new Group(type, periodStart, periodEnd);
                    fullDayAdded = true;
                    newRoom = false;
                } else if (lastPeriod.equals(periodStart) && !newRoom) {
                    periodStart = lastPeriod;
                } else {
                    if (!firstPeriod) {
                        ekeyPeriod.name = periodStart;
                        ekeyPeriod.description = periodEnd;
                        ekeyPeriod.size = type;
                        firstPeriod = true;
                    } else {
                        ekeyPeriod.members = ekeyItems;
                        if (!newRoom) {
                            roomPeriods.add(ekeyPeriod);
                        }
                        ekeyItems = new ArrayList<>();
                        ekeyPeriod = new Group(type, periodStart, periodEnd);
                    }
                    newRoom = false;
                }
                // Each row adds exactly one item to the open list, which becomes the members of
                // the group it belongs to.
                EKeyItem ekeyItem = new EKeyItem(date, startTime, endTime, dateType);
                ekeyItems.add(ekeyItem);
                if (!cursor.moveToNext()) {
                    // lastPeriod is not updated on the last row; lastRoom records the final room,
                    // so the check below knows a folder is still open.
                    lastRoom = room;
                    break;
                }
                lastPeriod = periodStart;
            }
        }

        // Attaches the last open group and folder, because no later room change does it for them.
        if (!lastRoom.isEmpty()) {
            ekeyPeriod.members = ekeyItems;
            ekeyFolder.files.add(ekeyPeriod);
            ekeyFolders.add(ekeyFolder);
        }

        cursor.close();
        releaseDatabase();
        return ekeyFolders;
    }

    /**
     * Groups one month's ekey_record rows into one Profile per Date (id = Year, age = Month, level
     * = Date). Each Profile's friends list holds Holiday entries with name = Time, date = Room and
     * type = UnlockStatus, ordered by Time descending and then Room.
     */
    public ArrayList<Profile> getEkeyRecords(int year, int month) {
        this.openDatabase();
        ArrayList<Profile> ekeyRecordProfiles = new ArrayList<>();
        ArrayList<Holiday> ekeyRecords = new ArrayList<>();
        Profile ekeyRecordProfile = new Profile();
        // year and month are ints, so the query text they are placed into holds only digits.
        String querySQL = StringUtils.interleave(month, year, "SELECT * FROM ekey_record WHERE Month = ", " AND Year = ", " ORDER BY Date DESC, Time DESC, Room ASC");
        Cursor cursor = this.database.rawQuery(querySQL, null);
        boolean firstGroup = false;
        if (cursor.moveToFirst()) {
            int lastDate = -1;
            do {
                // The year and month parameters are overwritten by each row, so after the loop
                // year holds the last row's Year, which the check below uses.
                year = cursor.getInt(cursor.getColumnIndex("Year"));
                month = cursor.getInt(cursor.getColumnIndex("Month"));
                int date = cursor.getInt(cursor.getColumnIndex("Date"));
                String time = StringUtils.getColumnString(cursor, "Time");
                String room = StringUtils.getColumnString(cursor, "Room");
                int unlockStatus = cursor.getInt(cursor.getColumnIndex("UnlockStatus"));
                // A change of Date closes the previous Profile and starts a new one, while the
                // first row fills the initial Profile in place. Example: dates 12, 12, 5 give two
                // Profiles, level 12 with two entries and level 5 with one.
                if (lastDate != date) {
                    if (!firstGroup) {
                        ekeyRecordProfile.id = year;
                        ekeyRecordProfile.age = month;
                        ekeyRecordProfile.level = date;
                        firstGroup = true;
                    } else {
                        ekeyRecordProfile.friends = ekeyRecords;
                        ekeyRecordProfiles.add(ekeyRecordProfile);
                        ekeyRecordProfile = new Profile();
                        ekeyRecordProfile.id = year;
                        ekeyRecordProfile.age = month;
                        ekeyRecordProfile.level = date;
                        ekeyRecords = new ArrayList<>();
                    }

                    lastDate = date;
                }

                Holiday ekeyRecord = new Holiday();
                ekeyRecord.name = time;
                ekeyRecord.date = room;
                ekeyRecord.type = unlockStatus;
                ekeyRecords.add(ekeyRecord);
            } while(cursor.moveToNext());
            // The last group is only added when the last row's year is non-zero.
            firstGroup = year != 0;
        }

        if (firstGroup) {
            ekeyRecordProfile.friends = ekeyRecords;
            ekeyRecordProfiles.add(ekeyRecordProfile);
        }

        cursor.close();
        releaseDatabase();
        return ekeyRecordProfiles;
    }

    /**
     * Returns the Value of the last matching row, or null when nothing matches. A null SchoolCode
     * or Key is bound as the text "null".
     */
    public String getSchoolFlagValue(String SchoolCode, String Key) {
        this.database = GenericWorker.getInstance().openDatabase();
        String tag = MyApplication.appTag;
        String query = "select * from school_flags WHERE  SchoolCode= ? AND Key=?";
        Cursor cursor = this.database.rawQuery(query, new String[]{String.valueOf(SchoolCode), String.valueOf(Key)});
        String value = null;
        if (cursor.moveToFirst()) {
            do {
                value = StringUtils.getColumnString(cursor, "Value");
                String eachValue = MyApplication.appTag;
            } while(cursor.moveToNext());
        }

        // The controller is released here before the cursor is closed, the reverse of the order
        // used by the other readers.
        GenericWorker.getInstance().release();
        cursor.close();
        return value;
    }

    /**
     * Returns only ekey rows whose Priority is 0, ordered by Room, and passes the values in the
     * EKeyInfo constructor's order, which differs from the column order replaceEkeys writes.
     */
    public ArrayList<EKeyInfo> getPriorityEkeys() {
        this.openDatabase();
        ArrayList<EKeyInfo> priorityEkeys = new ArrayList<>();
        String querySQL = "SELECT * FROM ekey WHERE Priority = 0 ORDER BY Room ASC";
        Cursor cursor = this.database.rawQuery(querySQL, null);
        if (cursor.moveToFirst()) {
            do {
                int appEkeyId = cursor.getInt(cursor.getColumnIndex("AppEKeyID"));
                String devSn = cursor.getString(cursor.getColumnIndex("DevSn"));
                String devMac = cursor.getString(cursor.getColumnIndex("DevMac"));
                int devType = cursor.getInt(cursor.getColumnIndex("DevType"));
                String eKey = StringUtils.getColumnString(cursor, "EKey");
                String devMacAddress = cursor.getString(cursor.getColumnIndex("DevMacAddress"));
                int priority = cursor.getInt(cursor.getColumnIndex("Priority"));
                String room = StringUtils.getColumnString(cursor, "Room");
                String time = StringUtils.getColumnString(cursor, "Time");
                int keyStatus = cursor.getInt(cursor.getColumnIndex("KeyStatus"));
                int keyModel = cursor.getInt(cursor.getColumnIndex("KeyModel"));
                EKeyInfo ekey = new EKeyInfo(devSn, devMac, devType, eKey, room, time, keyStatus, keyModel, devMacAddress, priority);
                priorityEkeys.add(ekey);
            } while(cursor.moveToNext());
        }

        cursor.close();
        releaseDatabase();
        return priorityEkeys;
    }

    /**
     * Returns every bus_route row whose BusRoute equals Route. Each RouteInfo gets the Route
     * argument rather than a column value, and a null Route is bound as the text "null".
     */
    public ArrayList<RouteInfo> getBusRoutes(String Route) {
        this.database = GenericWorker.getInstance().openDatabase();
        ArrayList<RouteInfo> busRoutes = new ArrayList<>();
        String query = "select * from bus_route WHERE  BusRoute = ?";
        Cursor cursor = this.database.rawQuery(query, new String[]{String.valueOf(Route)});
        if (cursor.moveToFirst()) {
            do {
                String busCompany = cursor.getString(cursor.getColumnIndex("BusCompany"));
                String originalStopTc = cursor.getString(cursor.getColumnIndex("OriginalStopTc"));
                String originalStopEn = cursor.getString(cursor.getColumnIndex("OriginalStopEn"));
                String originalStopSc = cursor.getString(cursor.getColumnIndex("OriginalStopSc"));
                String destinationStopTc = cursor.getString(cursor.getColumnIndex("DestinationStopTc"));
                String destinationStopEn = cursor.getString(cursor.getColumnIndex("DestinationStopEn"));
                String destinationStopSc = cursor.getString(cursor.getColumnIndex("DestinationStopSc"));
                String direction = cursor.getString(cursor.getColumnIndex("Direction"));
                int serviceType = cursor.getInt(cursor.getColumnIndex("ServiceType"));
                RouteInfo aRouteInfo = new RouteInfo(Route, busCompany, originalStopTc, originalStopEn, originalStopSc, destinationStopTc, destinationStopEn, destinationStopSc, direction, serviceType);
                busRoutes.add(aRouteInfo);
            } while(cursor.moveToNext());
        }

        cursor.close();
        GenericWorker.getInstance().release();
        int routesCount = busRoutes.size();
        String tag = MyApplication.appTag;
        return busRoutes;
    }

    /**
     * Every mode takes the same shared database from GenericWorker; each caller ends by
     * releasing that controller.
     */
    public void openDatabase() {
        switch(this.mode) {
            case 1:
                this.database = GenericWorker.getInstance().openDatabase();
                return;
            default:
                this.database = GenericWorker.getInstance().openDatabase();
        }
    }
}
