/*
 * Reads a student's calendar rows from the local SQLite database on an AsyncTask worker thread and
 * groups them into HashMaps of lists keyed by a prefix of their Date text. doInBackground picks
 * the work from mode: 0 loads cycle-day Tokens, and every other value loads EventEntry objects
 * keyed by day or by month, as the first string parameter chooses. Both loaders take the database
 * helper and student id from the fragment, open the database, run one ordered query and build the
 * map. They then close the cursor and the database in that order.
 */
package app.background;

import app.accountdb.WeeklyDiaryDao;
import app.model.EventEntry;
import app.model.Token;
import app.util.StringUtils;

import android.database.Cursor;
import android.os.AsyncTask;

import com.ralravik.eclassstudent.includes.MyApplication;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public final class CalendarLoader extends AsyncTask {
  /**
   * Selects the work in doInBackground: 0 loads cycle days, and any other value loads events.
   */
  public final int mode;
  /**
   * Supplies dbHelper and studentId, which are read when the task runs, so both must be set before
   * execute.
   */
  public final CalendarFragment2 fragment;
  
  public CalendarLoader(CalendarFragment2 paramFragment, int paramInt) {
    this.mode = paramInt;
    this.fragment = paramFragment;
  }
  
  /**
   * Maps each 10-character day key to the Tokens for that day; returns an empty map, not null,
   * when the query finds no rows.
   */
  public HashMap loadCycleDays() {
    WeeklyDiaryDao weeklyDiaryDao = this.fragment.dbHelper;
    int i = this.fragment.studentId;
    String tag = weeklyDiaryDao.key;
    // Opened here and closed only after the cursor is closed, so the cursor is never read from a
    // closed database.
    weeklyDiaryDao.openDatabase();
    HashMap hashMap = new HashMap<>();
    String sql = StringUtils.startBuilder(i, "SELECT DISTINCT * FROM date_cycleday WHERE AppStudentID = ", " ORDER BY Date DESC").toString();
    Cursor cursor = weeklyDiaryDao.db.rawQuery(sql, null);
    if (cursor.moveToFirst()) {
      do {
        String date = StringUtils.getString(cursor, "Date");
        // Timestamp.valueOf accepts only yyyy-[m]m-[d]d hh:mm:ss[.f...] text and throws
        // IllegalArgumentException otherwise, so each stored Date needs a time part.
        Timestamp timestamp = Timestamp.valueOf(date);
        String cycleDay = StringUtils.getString(cursor, "CycleDay");
        Token token = new Token(timestamp, cycleDay, i);
        // group by the yyyy-MM-dd part of the date
        String key = date.substring(0, 10);
        // On a repeated key the stored list is copied, extended and put back; rows arrive newest
        // first, so each day's list keeps that order, while the HashMap keeps no key order.
        if (hashMap.containsKey(key)) {
          ArrayList<Token> arrayList1 = new ArrayList<>((Collection<? extends Token>)hashMap.get(key));
          arrayList1.add(token);
          hashMap.put(key, arrayList1);
        } else {
          ArrayList<Token> arrayList1 = new ArrayList<>();
          arrayList1.add(token);
          hashMap.put(key, arrayList1);
        } 
      } while (cursor.moveToNext());
    } else {
      String logTag = MyApplication.logTag;
    }
    // The cursor is released before the database is closed.
    cursor.close();
    WeeklyDiaryDao.closeDatabaseAfterWrite();
    return hashMap;
  }
  
  /**
   * The first argument picks the grouping: "date as key" keys by the 10-character yyyy-MM-dd
   * prefix, "month as key" by the 7-character yyyy-MM prefix, and any other string returns null.
   * At least one non-null argument is required, or reading the first element throws.
   */
  public HashMap loadEvents(String... paramVarArgs) {
    if (paramVarArgs[0].equals("date as key")) {
      WeeklyDiaryDao weeklyDiaryDao1 = this.fragment.dbHelper;
      int i1 = this.fragment.studentId;
      String tag = weeklyDiaryDao1.key;
      weeklyDiaryDao1.openDatabase();
      HashMap hashMap2 = new HashMap<>();
      // Newest date first, ties broken by title, so events sharing a Date are in title order
      // within their day's list.
      String sql = StringUtils.startBuilder(i1, "SELECT DISTINCT * FROM date_event WHERE AppStudentID = ", " ORDER BY Date DESC,Title asc").toString();
      Cursor cursor2 = weeklyDiaryDao1.db.rawQuery(sql, null);

      if (cursor2.moveToFirst()) {
        do {
          cursor2.getInt(cursor2.getColumnIndex("AppEventID"));
          int n = cursor2.getInt(cursor2.getColumnIndex("IntranetEventID"));
          String eventType = StringUtils.getString(cursor2, "EventType");
          String date = StringUtils.getString(cursor2, "Date");
          Timestamp timestamp = Timestamp.valueOf(date);
          String title = StringUtils.getString(cursor2, "Title");
          String description = StringUtils.getString(cursor2, "Description");
          String venue = StringUtils.getString(cursor2, "Venue");
          String nature = StringUtils.getString(cursor2, "Nature");
          String association = StringUtils.getString(cursor2, "Association");
          String startTime = StringUtils.getString(cursor2, "EventStartTime");
          String endTime = StringUtils.getString(cursor2, "EventEndTime");
          String email = StringUtils.getString(cursor2, "Email");
          String contactNo = StringUtils.getString(cursor2, "ContactNo");
          String website = StringUtils.getString(cursor2, "Website");
          String sportType = StringUtils.getString(cursor2, "SportType");
          EventEntry eventEntry = new EventEntry(n, i1, eventType, timestamp, title, description, venue, nature, association, startTime, endTime, email, contactNo, website, sportType);
          // Same 10-character key as loadCycleDays, so one day string looks up both maps.
          String key = date.substring(0, 10);
          if (hashMap2.containsKey(key)) {
            ArrayList<EventEntry> arrayList = new ArrayList<>((Collection<? extends EventEntry>)hashMap2.get(key));
            arrayList.add(eventEntry);
            hashMap2.put(key, arrayList);
          } else {
            ArrayList<EventEntry> arrayList = new ArrayList<>();
            arrayList.add(eventEntry);
            hashMap2.put(key, arrayList);
          } 
        } while (cursor2.moveToNext());
      } else {
        String logTag = MyApplication.logTag;
      }
      cursor2.close();
      WeeklyDiaryDao.closeDatabaseAfterWrite();
      return hashMap2;
    } 
    if (paramVarArgs[0].equals("month as key")) {
      WeeklyDiaryDao weeklyDiaryDao = this.fragment.dbHelper;
      int i = this.fragment.studentId;
      String tag = weeklyDiaryDao.key;
      weeklyDiaryDao.openDatabase();
      HashMap hashMap = new HashMap<>();
      // Month mode sorts oldest first, so each month's list runs from its earliest event to its
      // latest.
      String sql = StringUtils.startBuilder(i, "SELECT DISTINCT * FROM date_event WHERE AppStudentID = ", " ORDER BY Date ASC,Title asc").toString();
      Cursor cursor = weeklyDiaryDao.db.rawQuery(sql, null);
      if (cursor.moveToFirst()) {
        do {
          cursor.getInt(cursor.getColumnIndex("AppEventID"));
          int j1 = cursor.getInt(cursor.getColumnIndex("IntranetEventID"));
          String eventType = StringUtils.getString(cursor, "EventType");
          String date = StringUtils.getString(cursor, "Date");
          Timestamp timestamp = Timestamp.valueOf(date);
          String title = StringUtils.getString(cursor, "Title");
          String description = StringUtils.getString(cursor, "Description");
          String venue = StringUtils.getString(cursor, "Venue");
          String nature = StringUtils.getString(cursor, "Nature");
          String association = StringUtils.getString(cursor, "Association");
          String startTime = StringUtils.getString(cursor, "EventStartTime");
          String endTime = StringUtils.getString(cursor, "EventEndTime");
          String email = StringUtils.getString(cursor, "Email");
          String contactNo = StringUtils.getString(cursor, "ContactNo");
          String website = StringUtils.getString(cursor, "Website");
          String sportType = StringUtils.getString(cursor, "SportType");
          EventEntry eventEntry = new EventEntry(j1, i, eventType, timestamp, title, description, venue, nature, association, startTime, endTime, email, contactNo, website, sportType);
          // group by the yyyy-MM part of the date
          String key = date.substring(0, 7);
          if (hashMap.containsKey(key)) {
            ArrayList<EventEntry> arrayList1 = new ArrayList<>((Collection<? extends EventEntry>)hashMap.get(key));
            arrayList1.add(eventEntry);
            hashMap.put(key, arrayList1);
          } else {
            ArrayList<EventEntry> arrayList = new ArrayList<>();
            arrayList.add(eventEntry);
            hashMap.put(key, arrayList);
          } 
        } while (cursor.moveToNext());
      } else {
        String logTag = MyApplication.logTag;
      }
      cursor.close();
      WeeklyDiaryDao.closeDatabaseAfterWrite();
      return hashMap;
    } 
    // Unknown grouping strings give null rather than an empty map, so callers must check for it.
    return null;
  }
  
  @Override
  public final Object doInBackground(Object[] paramArrayOfObject) {
    switch (this.mode) {
      default:
        return loadEvents((String[])paramArrayOfObject);
      case 0:
        break;
    } 
    return loadCycleDays();
  }
}
