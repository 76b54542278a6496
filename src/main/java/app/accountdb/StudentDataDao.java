/*
 * Keeps a student's teacher comments, school announcements and module access rights in three
 * tables of a SQLCipher database, keyed by AppStudentID. Every data method follows the same cycle:
 * it opens a handle through the GenericWorker singleton into the shared db field, runs its
 * statements, and then releases through GenericWorker. Writes gather a list into a single
 * multi-row INSERT with bound placeholders. Reads walk a Cursor and rebuild Ticket, Link2 or
 * ServiceStatus objects. The constructor registers the database helper with GenericWorker, so an
 * instance exists before any other method is called.
 */
package app.accountdb;

import android.content.Context;
import android.database.Cursor;

import com.ralravik.eclassstudent.includes.MyApplication;
import com.bumptech.glide.c_2;


import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;

import app.model.Link2;
import app.model.ServiceStatus;
import app.model.Ticket;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

import app.util.StringUtils;

public final class StudentDataDao {
    /**
     * Shared handle overwritten by every open call in this class and used by the statements that
     * follow it. It is not cleared on release.
     */
    public SQLiteDatabase db;

    /**
     * Registers a new AppDatabaseHelper with GenericWorker. Every later method reaches the
     * database only through GenericWorker.getInstance().
     */
    public StudentDataDao(Context context, int mode) {
        // Both cases run the same initialisation.
        switch (mode) {
            case 1:
                {
                    String tag = MyApplication.appTag;
                    GenericWorker.initialize(new AppDatabaseHelper(context));
                    return;
                }
            default:
                {
                    String tag = MyApplication.appTag;
                    GenericWorker.initialize(new AppDatabaseHelper(context));
                    return;
                }
        }
    }

    /**
     * Static, so it releases through the singleton rather than through the db field. Callers in
     * this class invoke it as the last step after their cursor is closed.
     */
    public static void releaseDatabase() {
        GenericWorker.getInstance().release();
    }

    /**
     * Replaces all comment rows for appStudentId: it deletes them, then inserts the list in one
     * statement. Each item supplies five values in column order: url as Content, label as
     * DateModified, kind2 as PostUserDisplayName, level as AppStudentID and sortIndex as isRead.
     * The inserted rows therefore carry the item's own level as their student id, not the
     * appStudentId parameter. With an empty list only the delete runs.
     */
    public void replaceTeacherComments(int appStudentId, ArrayList<Link2> list) {
        openDatabase();
        String str = "DELETE FROM teacher_comment_messages WHERE AppStudentID=" + appStudentId;
        this.db.execSQL(str);
        Iterator<Link2> it = list.iterator();
        String str2 = "INSERT INTO teacher_comment_messages(Content,DateModified,PostUserDisplayName,AppStudentID,isRead)VALUES";
        ArrayList<Object> args = new ArrayList<>();
        int i = 0;
        while (it.hasNext()) {
            i++;
            Link2 teacherCommentVo = it.next();
            // Real line breaks in the content are stored as the two characters backslash and n.
            args.add(c_2.Y(teacherCommentVo.url).replace("\n", "\\n"));
            args.add(String.valueOf(teacherCommentVo.label));
            args.add(String.valueOf(teacherCommentVo.kind2));
            args.add(teacherCommentVo.level);
            args.add(teacherCommentVo.sortIndex);
            String sb2 = str2 + "(?,?,?,?,?)";
            // A separator is appended after every group except the last. For a list of two items
            // this gives VALUES(?,?,?,?,?),(?,?,?,?,?) with ten arguments in args.
            if (i < list.size()) {
                sb2 = StringUtils.appendSeparator(sb2, ",");
            }
            str2 = sb2;
        }
        // An INSERT ending in VALUES with no row groups is an SQL syntax error, so the statement
        // only runs when at least one item was added.
        if (i > 0) {
            this.db.execSQL(str2, args.toArray());
        }
        list.size();
        String tag = MyApplication.appTag;
        releaseDatabase();
    }

    /**
     * Appends rows without deleting existing ones; callers wanting a replace run
     * deleteModuleAccessRights first. Each item binds three values, and its own appStudentId fills
     * the AppStudentID column. An empty list leaves the table untouched.
     */
    public void insertModuleAccessRights(ArrayList<ServiceStatus> arrayList) {
        this.db = GenericWorker.getInstance().openDatabase();
        Iterator<ServiceStatus> it = arrayList.iterator();
        String str = "INSERT INTO module_access_right (ModuleName, RecordStatus, AppStudentID) VALUES ";
        ArrayList<Object> args = new ArrayList<>();
        int i = 0;
        while (it.hasNext()) {
            i++;
            ServiceStatus moduleAccessRightVo = it.next();
            args.add(String.valueOf(moduleAccessRightVo.moduleName));
            args.add(moduleAccessRightVo.recordStatus);
            args.add(moduleAccessRightVo.appStudentId);
            String sb2 = str + "(?,?,?)";
            if (i < arrayList.size()) {
                sb2 = StringUtils.appendSeparator(sb2, ",");
            }
            str = sb2;
        }
        if (i > 0) {
            this.db.execSQL(str, args.toArray());
        }
        GenericWorker.getInstance().release();
    }

    /**
     * Deletes the student's announcements for one TargetGroup, then inserts the list as one
     * statement with nine values per row. Mapping: ticketId as IntranetAnnouncementID, seatNumber
     * as AppStudentID, code as Title, owner as ContentURL, venue as PosterName, the targetGroup
     * parameter as TargetGroup, expiry as PostDate, seatCount as isRead and price as OnTop. Only
     * the delete uses the appStudentId parameter.
     */
    public void replaceAnnouncements(ArrayList<Ticket> list, int appStudentId, String targetGroup) {
        openDatabase();
        String str = "DELETE FROM school_annoucement WHERE AppStudentID = " + appStudentId + " AND TargetGroup=?";
        this.db.execSQL(str, new Object[]{targetGroup});
        String str2 = MyApplication.appTag;
        Iterator<Ticket> it = list.iterator();
        int i = 0;
        String str3 = "INSERT INTO school_annoucement (IntranetAnnouncementID, AppStudentID, Title, ContentURL, PosterName,TargetGroup, PostDate, isRead, OnTop) values";
        int size = list.size();
        ArrayList<Object> args = new ArrayList<>();
        while (it.hasNext()) {
            i++;
            Ticket announcementVo = it.next();
            args.add(announcementVo.ticketId);
            args.add(announcementVo.seatNumber);
            args.add(String.valueOf(announcementVo.code));
            args.add(String.valueOf(announcementVo.owner));
            args.add(c_2.Y(announcementVo.venue));
            args.add(String.valueOf(targetGroup));
            // PostDate is stored as text. The readers below parse it with the pattern yyyy-MM-dd
            // HH:mm:ss, so a value in another form comes back with a null timestamp.
            args.add(String.valueOf(announcementVo.expiry));
            args.add(announcementVo.seatCount);
            args.add(announcementVo.price);
            String sb2 = str3 + "(?,?,?,?,?,?,?,?,?)";
            if (i < size) {
                sb2 = StringUtils.appendSeparator(sb2, ",");
            }
            str3 = sb2;
        }
        // The guard uses the list size rather than the loop counter; both equal the number of row
        // groups built.
        if (size > 0) {
            this.db.execSQL(str3, args.toArray());
        }
        releaseDatabase();
    }

    /**
     * Removes every teacher comment row for the student, the same delete that
     * replaceTeacherComments runs before inserting.
     */
    public void deleteTeacherComments(int appStudentId) {
        openDatabase();
        String str = "DELETE FROM teacher_comment_messages WHERE AppStudentID=" + appStudentId;
        this.db.execSQL(str);
        releaseDatabase();
    }

    /**
     * Limited to one TargetGroup, so announcements for the student's other groups survive.
     */
    public void deleteAnnouncements(int appStudentId, String targetGroup) {
        openDatabase();
        String str = "DELETE FROM school_annoucement WHERE AppStudentID = " + appStudentId + " AND TargetGroup=?";
        this.db.execSQL(str, new Object[]{targetGroup});
        releaseDatabase();
    }

    /**
     * StringUtils.prefixed builds the statement from the fixed text and the id.
     */
    public void deleteModuleAccessRights(int appStudentId) {
        this.db = GenericWorker.getInstance().openDatabase();
        String buildIdQuery = StringUtils.prefixed(appStudentId, "DELETE FROM module_access_right WHERE AppStudentID = ");
        this.db.execSQL(buildIdQuery);
        GenericWorker.getInstance().release();
    }

    /**
     * Returns true when the student has at least one row with TargetGroup 'S' and OnTop = 1. It
     * builds full Ticket objects for every match and then tests only whether the list is
     * non-empty. Rows whose PostDate does not parse still count.
     */
    public boolean hasPinnedAnnouncements(int appStudentId) {
        openDatabase();
        ArrayList<Ticket> arrayList = new ArrayList<>();
        String build = StringUtils.wrap(appStudentId, "SELECT * FROM school_annoucement WHERE AppStudentID = ", " AND TargetGroup='S' AND OnTop = 1");
        Cursor rawQuery = this.db.rawQuery(build, null);
        if (rawQuery.moveToFirst()) {
            do {
                rawQuery.getInt(rawQuery.getColumnIndex("AppAnnouncementID"));
                int i = rawQuery.getInt(rawQuery.getColumnIndex("IntranetAnnouncementID"));
                String string = StringUtils.getString(rawQuery, "Title");
                String string2 = StringUtils.getString(rawQuery, "ContentURL");
                String string3 = StringUtils.getString(rawQuery, "PosterName");
                String string4 = StringUtils.getString(rawQuery, "PostDate");
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                c_2.M(rawQuery.getString(rawQuery.getColumnIndex("TargetGroup")));
                rawQuery.getInt(rawQuery.getColumnIndex("AppStudentID"));
                Timestamp timestamp;
                try {
                    // Text that does not match the pattern throws ParseException, which is caught
                    // so the row keeps a null timestamp instead of aborting the scan.
                    timestamp = new Timestamp(simpleDateFormat.parse(string4).getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                    timestamp = null;
                }
                int columnIndex2 = rawQuery.getColumnIndex("isRead");
                int i3 = rawQuery.getInt(columnIndex2);
                int columnIndex3 = rawQuery.getColumnIndex("OnTop");
                int i4 = rawQuery.getInt(columnIndex3);
                // TargetGroup is filled with the literal "S", matching the query filter, rather
                // than read from the row.
                arrayList.add(new Ticket(i, appStudentId, string, string2, string3, "S", timestamp, i3, i4));
            } while (rawQuery.moveToNext());
        } else {
            String tag = MyApplication.appTag;
        }
        rawQuery.close();
        releaseDatabase();
        if (arrayList.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Selects the student's announcements across all target groups whose isRead equals i. The
     * fragments passed to buildRangeQuery place appStudentId and i after their respective clauses.
     * bool must not be null because it is unboxed: true orders pinned rows first (OnTop DESC),
     * false orders by PostDate descending.
     */
    public ArrayList<Ticket> getAnnouncementsByReadState(int appStudentId, int i, Boolean bool) {
        openDatabase();
        ArrayList<Ticket> arrayList = new ArrayList<>();
        String str = bool.booleanValue() ? StringUtils.buildRangeQuery(appStudentId, i, "SELECT * FROM school_annoucement WHERE AppStudentID = ", " AND isRead = ", " ORDER BY OnTop DESC") : StringUtils.buildRangeQuery(appStudentId, i, "SELECT * FROM school_annoucement WHERE AppStudentID = ", " AND isRead = ", " ORDER BY PostDate DESC");
        Cursor rawQuery = this.db.rawQuery(str, null);
        if (rawQuery.moveToFirst()) {
            do {
                rawQuery.getInt(rawQuery.getColumnIndex("AppAnnouncementID"));
                int i2 = rawQuery.getInt(rawQuery.getColumnIndex("IntranetAnnouncementID"));
                String string = StringUtils.getString(rawQuery, "Title");
                String string2 = StringUtils.getString(rawQuery, "ContentURL");
                String string3 = StringUtils.getString(rawQuery, "PosterName");
                String string4 = StringUtils.getString(rawQuery, "PostDate");
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // The group is read from each row here because the query does not filter by
                // TargetGroup, unlike the other readers that reuse their parameter.
                String string5 = StringUtils.getString(rawQuery, "TargetGroup");
                rawQuery.getInt(rawQuery.getColumnIndex("AppStudentID"));
                Timestamp timestamp;
                try {
                    timestamp = new Timestamp(simpleDateFormat.parse(string4).getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                    timestamp = null;
                }
                int columnIndex2 = rawQuery.getColumnIndex("isRead");
                int i4 = rawQuery.getInt(columnIndex2);
                int columnIndex3 = rawQuery.getColumnIndex("OnTop");
                int i5 = rawQuery.getInt(columnIndex3);
                arrayList.add(new Ticket(i2, appStudentId, string, string2, string3, string5, timestamp, i4, i5));
            } while (rawQuery.moveToNext());
        }
        rawQuery.close();
        releaseDatabase();
        return arrayList;
    }

    /**
     * Both this method and the ones below bind targetGroup as a parameter. The returned Tickets
     * take their group from that argument. No matching rows yields an empty list.
     */
    public ArrayList<Ticket> getLatestAnnouncements(int appStudentId, String targetGroup) {
        openDatabase();
        ArrayList<Ticket> arrayList = new ArrayList<>();
        // Returns at most five rows, the five with the newest PostDate.
        String str = "SELECT * FROM school_annoucement WHERE AppStudentID = " + appStudentId + " AND TargetGroup=? ORDER BY PostDate DESC LIMIT 5 ";
        Cursor rawQuery = this.db.rawQuery(str, new Object[]{targetGroup});
        if (rawQuery.moveToFirst()) {
            do {
                rawQuery.getInt(rawQuery.getColumnIndex("AppAnnouncementID"));
                int i = rawQuery.getInt(rawQuery.getColumnIndex("IntranetAnnouncementID"));
                String string = StringUtils.getString(rawQuery, "Title");
                String string2 = StringUtils.getString(rawQuery, "ContentURL");
                String string3 = StringUtils.getString(rawQuery, "PosterName");
                String string4 = StringUtils.getString(rawQuery, "PostDate");
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Timestamp timestamp;
                try {
                    timestamp = new Timestamp(simpleDateFormat.parse(string4).getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                    timestamp = null;
                }
                int columnIndex = rawQuery.getColumnIndex("isRead");
                int i2 = rawQuery.getInt(columnIndex);
                int columnIndex2 = rawQuery.getColumnIndex("OnTop");
                int i3 = rawQuery.getInt(columnIndex2);
                arrayList.add(new Ticket(i, appStudentId, string, string2, string3, targetGroup, timestamp, i2, i3));
            } while (rawQuery.moveToNext());
        } else {
            String tag = MyApplication.appTag;
        }
        rawQuery.close();
        releaseDatabase();
        return arrayList;
    }

    /**
     * z selects the ordering. OnTop DESC puts rows with OnTop 1 before rows with 0, and leaves the
     * order within each value to SQLite. PostDate DESC relies on the stored text sorting newest
     * first, which the yyyy-MM-dd HH:mm:ss layout provides.
     */
    public ArrayList<Ticket> getAnnouncementsByGroup(int appStudentId, String targetGroup, boolean z) {
        openDatabase();
        ArrayList<Ticket> arrayList = new ArrayList<>();
        String str = z ? "SELECT * FROM school_annoucement WHERE AppStudentID = " + appStudentId + " AND TargetGroup=? ORDER BY OnTop DESC" : "SELECT * FROM school_annoucement WHERE AppStudentID = " + appStudentId + " AND TargetGroup=? ORDER BY PostDate DESC";
        Cursor rawQuery = this.db.rawQuery(str, new Object[]{targetGroup});
        if (rawQuery.moveToFirst()) {
            do {
                rawQuery.getInt(rawQuery.getColumnIndex("AppAnnouncementID"));
                int i = rawQuery.getInt(rawQuery.getColumnIndex("IntranetAnnouncementID"));
                String string = StringUtils.getString(rawQuery, "Title");
                String string2 = StringUtils.getString(rawQuery, "ContentURL");
                String string3 = StringUtils.getString(rawQuery, "PosterName");
                String string4 = StringUtils.getString(rawQuery, "PostDate");
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                c_2.M(rawQuery.getString(rawQuery.getColumnIndex("TargetGroup")));
                rawQuery.getInt(rawQuery.getColumnIndex("AppStudentID"));
                Timestamp timestamp;
                try {
                    timestamp = new Timestamp(simpleDateFormat.parse(string4).getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                    timestamp = null;
                }
                int columnIndex2 = rawQuery.getColumnIndex("isRead");
                int i3 = rawQuery.getInt(columnIndex2);
                int columnIndex3 = rawQuery.getColumnIndex("OnTop");
                int i4 = rawQuery.getInt(columnIndex3);
                arrayList.add(new Ticket(i, appStudentId, string, string2, string3, targetGroup, timestamp, i3, i4));
            } while (rawQuery.moveToNext());
        } else {
            String tag = MyApplication.appTag;
        }
        rawQuery.close();
        releaseDatabase();
        return arrayList;
    }

    /**
     * Only rows with isRead = 0 in the given group are returned. With no ORDER BY clause, the
     * order is whatever SQLite yields.
     */
    public ArrayList<Ticket> getUnreadAnnouncements(int appStudentId, String targetGroup) {
        openDatabase();
        ArrayList<Ticket> arrayList = new ArrayList<>();
        String str = "SELECT * FROM school_annoucement WHERE AppStudentID = " + appStudentId + " AND isRead = 0 AND TargetGroup=?";
        Cursor rawQuery = this.db.rawQuery(str, new Object[]{targetGroup});
        if (rawQuery.moveToFirst()) {
            do {
                rawQuery.getInt(rawQuery.getColumnIndex("AppAnnouncementID"));
                int i = rawQuery.getInt(rawQuery.getColumnIndex("IntranetAnnouncementID"));
                String string = StringUtils.getString(rawQuery, "Title");
                String string2 = StringUtils.getString(rawQuery, "ContentURL");
                String string3 = StringUtils.getString(rawQuery, "PosterName");
                String string4 = StringUtils.getString(rawQuery, "PostDate");
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Timestamp timestamp;
                try {
                    timestamp = new Timestamp(simpleDateFormat.parse(string4).getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                    timestamp = null;
                }
                int columnIndex = rawQuery.getColumnIndex("isRead");
                int i2 = rawQuery.getInt(columnIndex);
                int columnIndex2 = rawQuery.getColumnIndex("OnTop");
                int i3 = rawQuery.getInt(columnIndex2);
                arrayList.add(new Ticket(i, appStudentId, string, string2, string3, targetGroup, timestamp, i2, i3));
            } while (rawQuery.moveToNext());
        } else {
            String tag = MyApplication.appTag;
        }
        rawQuery.close();
        releaseDatabase();
        return arrayList;
    }

    /**
     * i = -1 means no limit; any other value appends a LIMIT clause, so i = 3 returns at most
     * three comments. Rows come newest DateModified first, and ties are ordered by Content
     * ascending.
     */
    public ArrayList<Link2> getTeacherComments(int appStudentId, int i) {
        openDatabase();
        ArrayList<Link2> arrayList = new ArrayList<>();
        String str = "SELECT * FROM teacher_comment_messages WHERE AppStudentID=" + appStudentId + " ORDER BY DateModified DESC,Content ASC" + (i == -1 ? "" : StringUtils.wrap(i, " LIMIT ", " "));
        Cursor rawQuery = this.db.rawQuery(str, null);
        // The finally block closes the cursor and releases the database even when a row fails to
        // convert, for example when Timestamp.valueOf throws.
        try {
        if (rawQuery.moveToFirst()) {
            do {
                int columnIndex = rawQuery.getColumnIndex("Content");
                // The stored content is passed through c_2.M and then c_2.htmlToText before it
                // reaches the Link2.
                String decodeContent = c_2.htmlToText(c_2.M(rawQuery.getString(columnIndex)));
                String string = StringUtils.getString(rawQuery, "DateModified");
                String string2 = StringUtils.getString(rawQuery, "PostUserDisplayName");
                // Timestamp.valueOf accepts only the yyyy-[m]m-[d]d hh:mm:ss[.f...] layout and
                // throws IllegalArgumentException otherwise. That exception is not caught here, so
                // it leaves the method after the finally block runs.
                Timestamp valueOf = Timestamp.valueOf(string);
                int columnIndex2 = rawQuery.getColumnIndex("isRead");
                int i2 = rawQuery.getInt(columnIndex2);
                int columnIndex3 = rawQuery.getColumnIndex("OnTop");
                int i3 = rawQuery.getInt(columnIndex3);
                arrayList.add(new Link2(decodeContent, string, string2, appStudentId, i2, i3, valueOf));
            } while (rawQuery.moveToNext());
        }
        } finally {
            rawQuery.close();
            releaseDatabase();
        }
        return arrayList;
    }

    /**
     * Returns every access-right row for the student in table order, one ServiceStatus per row.
     * With no rows it returns an empty list.
     */
    public ArrayList<ServiceStatus> getModuleAccessRights(int appStudentId) {
        this.db = GenericWorker.getInstance().openDatabase();
        ArrayList<ServiceStatus> arrayList = new ArrayList<>();
        String buildIdQuery = StringUtils.prefixed(appStudentId, "Select * from module_access_right where AppStudentID = ");
        Cursor rawQuery = this.db.rawQuery(buildIdQuery, null);
        if (rawQuery.moveToFirst()) {
            do {
                String string = StringUtils.getString(rawQuery, "ModuleName");
                int columnIndex = rawQuery.getColumnIndex("RecordStatus");
                int i = rawQuery.getInt(columnIndex);
                int columnIndex2 = rawQuery.getColumnIndex("AppStudentID");
                ServiceStatus moduleAccessRightVo = new ServiceStatus(string, i, rawQuery.getInt(columnIndex2));
                String tag = MyApplication.appTag;
                arrayList.add(moduleAccessRightVo);
            } while (rawQuery.moveToNext());
        }
        rawQuery.close();
        GenericWorker.getInstance().release();
        return arrayList;
    }

    /**
     * Returns null when no row matches. When several rows share the module name, the loop
     * overwrites the result, so the last row read wins. SQLite column names are case-insensitive,
     * so moduleName in the WHERE clause matches the ModuleName column.
     */
    public ServiceStatus getModuleAccessRight(int appStudentId, String moduleName) {
        this.db = GenericWorker.getInstance().openDatabase();
        ServiceStatus moduleAccessRightVo = null;
        String str = "Select * from module_access_right where moduleName = ? AND AppStudentID = " + appStudentId;
        Cursor rawQuery = this.db.rawQuery(str, new Object[]{moduleName});
        if (rawQuery.moveToFirst()) {
            do {
                String string = StringUtils.getString(rawQuery, "ModuleName");
                int columnIndex = rawQuery.getColumnIndex("RecordStatus");
                int i = rawQuery.getInt(columnIndex);
                int columnIndex2 = rawQuery.getColumnIndex("AppStudentID");
                moduleAccessRightVo = new ServiceStatus(string, i, rawQuery.getInt(columnIndex2));
            } while (rawQuery.moveToNext());
        }
        rawQuery.close();
        GenericWorker.getInstance().release();
        return moduleAccessRightVo;
    }

    /**
     * Called first by most methods here. It replaces whatever handle db held before, so a later
     * release through GenericWorker applies to this most recent open.
     */
    public void openDatabase() {
        this.db = GenericWorker.getInstance().openDatabase();
    }
}
