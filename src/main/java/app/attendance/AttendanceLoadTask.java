package app.attendance;

import android.os.AsyncTask;

import app.accountdb.MessageDao;

import com.ralravik.eclassstudent.includes.MyApplication;

/** Loads a month page's attendance days stored in table eattendance for the student. */
public final class AttendanceLoadTask extends AsyncTask<Void, Void, Object> {
    public final MonthFragment fragment;
    public final MyApplication app;
    public final int kind;
    public final int studentId;
    public final int year;
    public final int month;
    public final String sessionKey;

    public AttendanceLoadTask(MonthFragment fragment, MyApplication app, int kind, int studentId, int year, int month, String sessionKey) {
        this.fragment = fragment;
        this.app = app;
        this.kind = kind;
        this.studentId = studentId;
        this.year = year;
        this.month = month;
        this.sessionKey = sessionKey;
    }

    @Override
    protected Object doInBackground(Void... params) {
        return new MessageDao(app).listEAttendance(studentId, year, month);
    }
}
