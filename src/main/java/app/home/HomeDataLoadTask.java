/*
 * Collects the home screen's section data in the background and applies it on the main thread.
 * doInBackground reads today's attendance row and the student's unread, undeleted push messages.
 * Depending on the fragment's feature flags, it also reads school news, eNotices, diary items and
 * medical caring records into the task's own lists. onPostExecute rebuilds adapter sections under
 * fixed keys and notifies the adapter. It then either calls the fragment's onRefresh or stops the
 * swipe spinner and fills the attendance panel and its mode. The lists are filled only in the
 * background step, and AsyncTask runs onPostExecute after that step has finished.
 */
package app.home;

import app.accountdb.AccountDao;
import app.accountdb.GalleryDao;
import app.accountdb.GenericWorker;
import app.accountdb.MessageDao;
import app.accountdb.UserCustFlagDao;
import app.core.TaskHolder;
import app.model.ItemEntry;
import app.model.LogItem;
import app.util.ComparatorByIndex;
import app.util.StringUtils;
import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.bumptech.glide.c_2;

import android.database.Cursor;
import android.os.AsyncTask;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public final class HomeDataLoadTask extends AsyncTask {
    /**
     * When true, onPostExecute calls onRefresh on the fragment and skips the attendance panel.
     */
    public final boolean refresh;
    public final HomeFragment fragment;
    public final ArrayList messages = new ArrayList<>();
    /**
     * Today's attendance data, or null when no row matched.
     */
    public TaskHolder attendance;
    public final ArrayList subjectItems = new ArrayList<>();
    /**
     * When school news is on, this becomes a subList view of subjectItems holding at most five
     * entries.
     */
    public List topSubjects = new ArrayList<>();
    public final ArrayList notices = new ArrayList<>();
    public final ArrayList dailyItems = new ArrayList<>();
    public final ArrayList medicalCaring = new ArrayList<>();

    public HomeDataLoadTask(HomeFragment homeFragment, boolean refresh) {
        this.fragment = homeFragment;
        this.refresh = refresh;
    }

    @Override // android.os.AsyncTask
    public final Object doInBackground(Object[] params) {
        String[] args = (String[]) params;
        String tag = MyApplication.appTag;
        HomeFragment homeFragment = this.fragment;
        AccountDao accountDao = homeFragment.accountDao;
        int studentId = homeFragment.studentId;
        Date today = new Date();
        int openCount = AccountDao.VERSION;
        // The database opened here is closed by the static closeDatabase after the attendance
        // cursor is closed.
        accountDao.openDatabase();
        // Today's attendance record of the student
        String attendanceQuery = "SELECT * FROM daily_attendance WHERE AppStudentID = " + studentId + " AND RecordDate = '"
                + new SimpleDateFormat("yyyy-MM-dd").format(today) + "'";
        // RecordDate must equal the device's current date in yyyy-MM-dd form, so a row stored in
        // any other form is not found.
        Cursor cursor = accountDao.database.rawQuery(attendanceQuery, null);
        TaskHolder attendanceRecord;
        // If several rows match, each one overwrites attendanceRecord, so the last row wins.
        // onPostExecute reads arrival time, leave time, arrival status and leave status back from
        // the same four slots.
        if (cursor.moveToFirst()) {
            do {
                cursor.getInt(cursor.getColumnIndex("DailyAttendanceID"));
                c_2.M(cursor.getString(cursor.getColumnIndex("RecordDate")));
                String arrivalTime = c_2.M(cursor.getString(cursor.getColumnIndex("ArrivalTime")));
                String leaveTime = StringUtils.getColumnString(cursor, "LeaveTime");
                String arriveStatus = StringUtils.getColumnString(cursor, "ArriveStatus");
                String leaveStatus = StringUtils.getColumnString(cursor, "LeaveStatus");
                attendanceRecord = new TaskHolder(18, false);
                attendanceRecord.tertiary = arrivalTime;
                attendanceRecord.quaternary = leaveTime;
                attendanceRecord.primary = arriveStatus;
                attendanceRecord.secondary = leaveStatus;
            } while (cursor.moveToNext());
        } else {
            attendanceRecord = null;
        }
        cursor.close();
        AccountDao.closeDatabase();
        attendance = attendanceRecord;

        // Unread push messages
        ArrayList messageList = messages;
        MessageDao messageDao = homeFragment.eventDao;
        int messageStudentId = homeFragment.studentId;
        String keyName = messageDao.keyAlias;
        messageDao.openDatabase();
        ArrayList list = new ArrayList<>();
        // The SQL already excludes read and deleted messages and sorts the newest first.
        String messageQuery = StringUtils.wrap(messageStudentId, "SELECT * FROM push_message WHERE isRead = 0 AND isDeleted = 0 AND AppStudentID = ",
                " ORDER BY TimeStamp DESC");
        Cursor messageCursor = messageDao.database.rawQuery(messageQuery, null);
        if (messageCursor.moveToFirst()) {
            do {
                int messageId = messageCursor.getInt(messageCursor.getColumnIndex("MessageID"));
                String schoolCode = messageCursor.getString(messageCursor.getColumnIndex("SchoolCode"));
                int appAccountId = messageCursor.getInt(messageCursor.getColumnIndex("AppAccountID"));
                int referenceId = messageCursor.getInt(messageCursor.getColumnIndex("IntranetReferenceID"));
                String title = c_2.N(messageCursor.getString(messageCursor.getColumnIndex("Title")));
                String content = c_2.N(messageCursor.getString(messageCursor.getColumnIndex("Content")));
                // Timestamp.valueOf needs the yyyy-mm-dd hh:mm:ss[.f] form and throws
                // IllegalArgumentException otherwise, which would end the whole background step.
                Timestamp timestamp = Timestamp.valueOf(messageCursor.getString(messageCursor.getColumnIndex("TimeStamp")));
                int isRead = messageCursor.getInt(messageCursor.getColumnIndex("isRead"));
                int isReadStatusSent = messageCursor.getInt(messageCursor.getColumnIndex("isReadStatusSent"));
                int isDeleted = messageCursor.getInt(messageCursor.getColumnIndex("isDeleted"));
                String fromModule = messageCursor.getString(messageCursor.getColumnIndex("FromModule"));
                int categoryId = messageCursor.getInt(messageCursor.getColumnIndex("CategoryID"));
                String moduleRecordId = messageCursor.getString(messageCursor.getColumnIndex("ModuleRecordID"));
                String attachmentUrl = StringUtils.getColumnString(messageCursor, "AttachmentUrl");
                int responseNoted = messageCursor.getInt(messageCursor.getColumnIndex("ResponseNoted"));
                Date responseNotedTime = MessageDao.parseDate(messageCursor.getString(messageCursor.getColumnIndex("ResponseNotedTime")));
                int isImportant = messageCursor.getInt(messageCursor.getColumnIndex("IsImportant"));
                int isStarred = messageCursor.getInt(messageCursor.getColumnIndex("IsStarred"));
                int isPinned = messageCursor.getInt(messageCursor.getColumnIndex("IsPinned"));
                String meetingUrl = messageCursor.getString(messageCursor.getColumnIndex("MeetingUrl"));
                String fileAttachmentUrl = StringUtils.getColumnString(messageCursor, "FileAttachmentUrl");
                String fileName = StringUtils.getColumnString(messageCursor, "FileName");
                // The student id comes from the fragment rather than the row, and the query has
                // already filtered on that id.
                ItemEntry entry = new ItemEntry(messageId, appAccountId, messageStudentId, schoolCode, referenceId, title, content,
                        timestamp, isRead, isReadStatusSent, fromModule, moduleRecordId, attachmentUrl, responseNoted,
                        responseNotedTime, isImportant, isStarred, isPinned, meetingUrl, fileAttachmentUrl, fileName, categoryId);
                if (isDeleted == 0) {
                    list.add(entry);
                }
            } while (messageCursor.moveToNext());
        }
        messageCursor.close();
        MessageDao.releaseDatabase();
        if (list.equals(null)) {
            list.add(new ItemEntry(0, 0, 0, null, 0, null, null, null, 0, 0, "", "", "", 0, null, 0, 0, 0, "", "", "", -1));
        }
        // Only the filtered entries from the local list are copied into the task's message list.
        messageList.addAll(list);

        if (homeFragment.hasSchoolNews) {
            String subjectTag = MyApplication.appTag;
            ArrayList subjectList = subjectItems;
            // Every school gets "S" items. Schools of type "P" also get "C" items and up to five
            // recent items. All of them are sorted together before trimming.
            subjectList.addAll(homeFragment.menuDao.getLatestAnnouncements(homeFragment.studentId, "S"));
            if (homeFragment.schoolInfo.type.equals("P")) {
                subjectList.addAll(homeFragment.menuDao.getLatestAnnouncements(homeFragment.studentId, "C"));
                subjectList.addAll(homeFragment.menuDao.getTeacherComments(homeFragment.studentId, 5));
            }
            // The S, C and recent items are merged before sorting, so the five kept below are the
            // first five of the combined order.
            Collections.sort(subjectList, new ComparatorByIndex(3));
            // Keep at most five entries for the home section
            if (subjectList.size() <= 5) {
                // For example, 8 merged items keep the first 5, while 3 items keep all 3.
                topSubjects = subjectList.subList(0, subjectList.size());
            } else {
                topSubjects = subjectList.subList(0, 5);
            }
        }
        if (homeFragment.hasENotice) {
            String noticeTag = MyApplication.appTag;
            notices.addAll(homeFragment.noticeDao.getNotices(homeFragment.studentId, 0, 5, 1));
        }
        if (homeFragment.hasWeeklyDiary) {
            boolean isParent = homeFragment.schoolInfo.type.equals("P");
            ArrayList dailyList = dailyItems;
            // This applies when the school info type is "P".
            if (isParent) {
                // Only entries from the last seven days
                Date now = new Date();
                DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(now);
                // The cutoff date is seven days before today. For example, on the 10th of a month
                // the query is given the 3rd, formatted as yyyy-MM-dd.
                calendar.add(Calendar.DAY_OF_YEAR, -7);
                dailyList.addAll(homeFragment.tagDao.getHomeworksPage(homeFragment.studentId, 5, format.format(calendar.getTime())));
            } else {
                // Schools not of type "P" get daily items with no date limit.
                dailyList.addAll(homeFragment.tagDao.getHomeworksPage(homeFragment.studentId, 5, null));
            }
        }
        if (homeFragment.hasMedicalCaring) {
            ArrayList medicalList = this.medicalCaring;
            GalleryDao medicalCaringDao = homeFragment.settingDao;
            int medicalStudentId = homeFragment.studentId;
            String medicalKeyName = medicalCaringDao.aesKeyName;
            // Unlike the other DAOs above, the medical caring query opens the shared GenericWorker
            // database directly and releases it after the cursor is closed.
            medicalCaringDao.db = GenericWorker.getInstance().openDatabase();
            ArrayList records = new ArrayList<>();
            String medicalQuery = StringUtils.wrap(medicalStudentId, "Select * from medical_caring WHERE  AppStudentID=",
                    " ORDER BY RecordDate DESC LIMIT 5");
            Cursor medicalCursor = medicalCaringDao.db.rawQuery(medicalQuery, null);
            if (medicalCursor.moveToFirst()) {
                do {
                    int medicalCaringId = medicalCursor.getInt(medicalCursor.getColumnIndex("AppMedicalCaringID"));
                    int recordId = medicalCursor.getInt(medicalCursor.getColumnIndex("RecordID"));
                    String recordDate = medicalCursor.getString(medicalCursor.getColumnIndex("RecordDate"));
                    String recordTime = medicalCursor.getString(medicalCursor.getColumnIndex("RecordTime"));
                    String statusName = medicalCursor.getString(medicalCursor.getColumnIndex("StatusName"));
                    String charactor = medicalCursor.getString(medicalCursor.getColumnIndex("Charactor"));
                    String color = medicalCursor.getString(medicalCursor.getColumnIndex("Color"));
                    String behaviourOne = medicalCursor.getString(medicalCursor.getColumnIndex("BehaviourOne"));
                    String behaviourTwo = medicalCursor.getString(medicalCursor.getColumnIndex("BehaviourTwo"));
                    String mealSection = medicalCursor.getString(medicalCursor.getColumnIndex("MealSection"));
                    String duration = medicalCursor.getString(medicalCursor.getColumnIndex("Duration"));
                    String url = medicalCursor.getString(medicalCursor.getColumnIndex("url"));
                    records.add(new LogItem(medicalCaringId, recordId, recordDate, recordTime, statusName, charactor, color,
                            behaviourOne, behaviourTwo, mealSection, duration, url, medicalStudentId));
                } while (medicalCursor.moveToNext());
            }
            medicalCursor.close();
            GenericWorker.getInstance().release();
            records.size();
            String medicalTag = MyApplication.appTag;
            medicalList.addAll(records);
        }
        return null;
    }

    @Override // android.os.AsyncTask
    public final void onPostExecute(Object result) {
        super.onPostExecute((String) result);
        String string = MyApplication.appTag;
        ArrayList messageList = this.messages;
        // The message section "1" is rebuilt when there are messages and removed when there are
        // none, so it disappears once everything is read. The other sections change only when
        // their list is non-empty, so an empty result leaves the previous section showing.
        boolean isEmpty = messageList.isEmpty();
        HomeFragment homeFragment = this.fragment;
        if (!isEmpty) {
            String title = homeFragment.app.getString(R.string.home_section_messages);
            // Each section is removed and then added again under its own key with the new list.
            // The final constructor argument differs by section: 0, 1, 2, 3 and 8.
            homeFragment.adapter.removeSection("1");
            SectionItem sectionItem = new SectionItem(homeFragment.getContext(), title, R.drawable.ic_home_messages, messageList, 0);
            sectionItem.eventListener = homeFragment.eventListener;
            sectionItem.pushListener = homeFragment.pushListener;
            homeFragment.adapter.addSection("1", sectionItem);
        } else if (messageList.isEmpty()) {
            homeFragment.adapter.removeSection("1");
        }
        if (!this.topSubjects.isEmpty()) {
            String title = homeFragment.app.getString(R.string.home_section_school_news);
            homeFragment.adapter.removeSection("2");
            SectionItem subjectSection = new SectionItem(homeFragment.getContext(), title, R.drawable.ic_home_school_news, this.topSubjects, 1);
            subjectSection.eventListener = homeFragment.eventListener;
            subjectSection.pushListener = homeFragment.pushListener;
            homeFragment.adapter.addSection("2", subjectSection);
        }
        ArrayList noticeList = this.notices;
        if (!noticeList.isEmpty()) {
            String title = homeFragment.app.getString(R.string.home_section_enotice);
            homeFragment.adapter.removeSection("3");
            SectionItem noticeSection = new SectionItem(homeFragment.getContext(), title, R.drawable.ic_home_enotice, noticeList, 2);
            noticeSection.eventListener = homeFragment.eventListener;
            noticeSection.pushListener = homeFragment.pushListener;
            homeFragment.adapter.addSection("3", noticeSection);
        }
        ArrayList dailyList = this.dailyItems;
        if (!dailyList.isEmpty()) {
            String title = homeFragment.app.getString(R.string.home_section_diary);
            homeFragment.adapter.removeSection("4");
            SectionItem dailySection = new SectionItem(homeFragment.getContext(), title, R.drawable.ic_home_diary, dailyList, 3);
            dailySection.eventListener = homeFragment.eventListener;
            dailySection.pushListener = homeFragment.pushListener;
            homeFragment.adapter.addSection("4", dailySection);
        }
        ArrayList medicalList = this.medicalCaring;
        if (!medicalList.isEmpty()) {
            String title = homeFragment.app.getString(R.string.home_section_medical_caring);
            homeFragment.adapter.removeSection("39");
            SectionItem medicalSection = new SectionItem(homeFragment.getContext(), title, R.drawable.ic_home_medical_caring, medicalList, 8);
            medicalSection.eventListener = homeFragment.eventListener;
            medicalSection.pushListener = homeFragment.pushListener;
            homeFragment.adapter.addSection("39", medicalSection);
        }
        homeFragment.adapter.notifyDataSetChanged();
        // On a refresh run the attendance panel is not touched, and showLoading is reset.
        if (this.refresh) {
            homeFragment.onRefresh();
            homeFragment.showLoading = Boolean.FALSE;
            return;
        }
        homeFragment.swipeRefresh.setRefreshing(false);
        TaskHolder taskHolder = this.attendance;
        new UserCustFlagDao(homeFragment.app).getCustFlagUrl(homeFragment.studentId, "homeAttendanceViewStyle");
        // When there is no attendance row for today, the panel keeps whatever it showed before.
        if (taskHolder != null) {
            String arrivalTime = (String) taskHolder.tertiary;
            String leaveTime = (String) taskHolder.quaternary;
            String arriveStatus = (String) taskHolder.primary;
            String leaveStatus = (String) taskHolder.secondary;
            int arriveColor = homeFragment.app.getResources().getColor(R.color.attendance_normal);
            int leaveColor = homeFragment.app.getResources().getColor(R.color.attendance_normal);
            String leaveLabel = null;
            String arriveLabel;
            // Any status without a mapping leaves its label null and its color normal. For
            // example, "A" with "ELPM" shows the absent label in the absent color and the early
            // leave label in the early leave color.
            if (arriveStatus.equals("P")) {
                arriveLabel = "(" + homeFragment.app.getString(R.string.attendance_present) + ")";
                arriveColor = homeFragment.app.getResources().getColor(R.color.attendance_normal);
            } else {
                arriveLabel = null;
            }
            if (arriveStatus.equals("P_include_late")) {
                arriveLabel = "(" + homeFragment.app.getString(R.string.attendance_late) + ")";
                arriveColor = homeFragment.app.getResources().getColor(R.color.attendance_normal);
            }
            if (arriveStatus.equals("A")) {
                arriveLabel = "(" + homeFragment.app.getString(R.string.attendance_absent) + ")";
                arriveColor = homeFragment.app.getResources().getColor(R.color.attendance_absent);
            }
            if (arriveStatus.equals("T")) {
                arriveLabel = "(" + homeFragment.app.getString(R.string.attendance_late_absent) + ")";
                arriveColor = homeFragment.app.getResources().getColor(R.color.attendance_late);
            }
            if (arriveStatus.equals("O")) {
                arriveLabel = "(" + homeFragment.app.getString(R.string.attendance_outing) + ")";
                arriveColor = homeFragment.app.getResources().getColor(R.color.attendance_outing);
            }
            if (leaveStatus.equals("ELAM")) {
                leaveLabel = "(" + homeFragment.app.getString(R.string.attendance_early_leave) + ")";
                leaveColor = homeFragment.app.getResources().getColor(R.color.attendance_early_leave);
            }
            if (leaveStatus.equals("ELPM")) {
                leaveLabel = "(" + homeFragment.app.getString(R.string.attendance_early_leave) + ")";
                leaveColor = homeFragment.app.getResources().getColor(R.color.attendance_early_leave);
            }
            leaveStatus.equals("NL");
            if (leaveStatus.equals("NL_display_status")) {
                leaveLabel = "(" + homeFragment.app.getString(R.string.attendance_not_left) + ")";
                leaveColor = homeFragment.app.getResources().getColor(R.color.attendance_normal);
            }
            // The attendance values go into the fragment's weatherTitle, weatherDesc,
            // weatherStatus and weatherDetail views.
            homeFragment.weatherTitle.setText(arrivalTime);
            homeFragment.weatherDesc.setText(arriveLabel);
            homeFragment.weatherDesc.setTextColor(arriveColor);
            homeFragment.weatherStatus.setText(leaveTime);
            homeFragment.weatherDetail.setText(leaveLabel);
            homeFragment.weatherDetail.setTextColor(leaveColor);
            // The mode starts at 2, becomes 1 when there is arrival data, and becomes 0 when there
            // is leave data, with the later test winning. For example, arrival "08:00" with leave
            // "---" and an empty leave status gives 1 and slidePanelIn(false). HomeClickListener
            // case 0 reads the same mode.
            homeFragment.mode = 2;
            if (!arrivalTime.equals("---") || !arriveStatus.equals("")) {
                homeFragment.mode = 1;
            }
            if (!leaveTime.equals("---") || !leaveStatus.equals("")) {
                homeFragment.mode = 0;
            }
            int mode = homeFragment.mode;
            if (mode == 0) {
                homeFragment.slidePanelIn(true);
            } else if (mode == 1) {
                homeFragment.slidePanelIn(false);
            } else {
                if (mode != 2) {
                    return;
                }
                homeFragment.slidePanelOut(true, true);
            }
        }
    }
}
