/*
 * Parses a set of deleted message ids from a JSON array off the main thread and marks those push
 * messages deleted for the fragment's student. Back on the main thread, it starts the fragment's
 * background load with false, so the home lists are rebuilt from the updated table.
 */
package app.home;

import android.os.AsyncTask;

import app.util.JsonParser;

import java.util.ArrayList;

import org.json.JSONArray;

public final class AttendanceLoadTask extends AsyncTask {
    public final JSONArray array;
    public final HomeFragment fragment;
    public final int position;

    public AttendanceLoadTask(HomeFragment homeFragment, int i, JSONArray array) {
        this.fragment = homeFragment;
        this.position = i;
        this.array = array;
    }

    @Override // android.os.AsyncTask
    public final Object doInBackground(Object[] params) {
        Void[] args = (Void[]) params;
        HomeFragment homeFragment = this.fragment;
        JsonParser attendanceHelper = homeFragment.helper;
        JSONArray array = this.array;
        attendanceHelper.getClass();
        // The position chosen by the caller picks what JsonParser reads from the array; the parsed
        // list then goes straight to the message DAO for the fragment's current student.
        ArrayList attendanceList = JsonParser.parseDeletedIds(this.position, array);
        homeFragment.eventDao.markPushMessagesDeleted(homeFragment.studentId, attendanceList);
        return null;
    }

    @Override // android.os.AsyncTask
    public final void onPostExecute(Object result) {
        super.onPostExecute((Void) result);
        // This runs only after doInBackground has finished, so the reload sees the rows already
        // marked deleted.
        this.fragment.startBackgroundLoad(false);
    }
}
