/*
 * Turns the first count JSON push messages into ItemEntry records on an AsyncTask worker thread
 * and saves them in the fragment's message database. A message is inserted when the database has
 * no row for its referenceId and the fragment's current student, and updated otherwise. Both
 * batches are written only after every message has parsed. Afterwards the current time is stored
 * under prefKey and fetchRemoteMessages is called. A JSONException in a required field skips the
 * writes and the time update and calls reload instead.
 */
package app.notice;

import android.os.AsyncTask;

import app.model.ItemEntry;

import com.ralravik.eclassstudent.includes.MyApplication;


import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NotificationSyncTask extends AsyncTask {

    /**
     * Supplies the account, the student id, the database and the preferences, and receives the
     * follow-up fetchRemoteMessages or reload call.
     */
    public final PushMessageFragment fragment;
    /**
     * Number of entries read from messages, starting at index 0. It must not exceed
     * messages.length(), because getJSONObject then throws and the outer catch abandons the whole
     * batch.
     */
    public final int count;
    public final JSONArray messages;

    // Preference key under which the sync time is stored
    public final String prefKey;

    public NotificationSyncTask(PushMessageFragment pushMessageFragment, int count, JSONArray messages, String prefKey) {
        this.fragment = pushMessageFragment;
        this.count = count;
        this.messages = messages;
        this.prefKey = prefKey;
    }

    @Override
    public final Object doInBackground(Object[] objArr) {
        PushMessageFragment pushMessageFragment = this.fragment;
        try {
            // Entries are collected first and written in two calls after the loop, so a parse
            // failure in any message leaves the database untouched.
            ArrayList newEntries = new ArrayList();
            ArrayList existingEntries = new ArrayList();
            for (int i = 0; i < this.count; i++) {
                JSONObject jSONObject = this.messages.getJSONObject(i);
                // content, title, referenceId and notifyDateTime are required: a missing one
                // throws JSONException to the outer catch, while a missing CategoryID falls back
                // to -1.
                String content = jSONObject.getString("content");
                String title = jSONObject.getString("title");
                int categoryId = jSONObject.optInt("CategoryID", -1);
                int referenceId = jSONObject.getInt("referenceId");
                Timestamp notifyDateTime = com.bumptech.glide.c_2.parseTimestamp(jSONObject.getString("notifyDateTime"));
                // A missing field leaves it and the following ones empty
                String fromModule = "";
                String moduleRecordId = "";
                String attachmentUrl;
                try {
                    fromModule = jSONObject.getString("fromModule");
                    moduleRecordId = jSONObject.getString("moduleRecordID");
                    attachmentUrl = jSONObject.getString("attachmentUrl");
                } catch (JSONException e) {
                    e.printStackTrace();
                    attachmentUrl = "";
                }
                // Each flag below is 1 only when its field reads exactly "1"; any other value, or
                // a missing field, gives 0.
                int responseNoted;
                try {
                    responseNoted = jSONObject.getString("responseNoted").equals("1") ? 1 : 0;
                } catch (JSONException e2) {
                    e2.printStackTrace();
                    responseNoted = 0;
                }
                Date date;
                try {
                    // Parsed with the default locale; a missing or malformed value leaves date
                    // null instead of failing the message.
                    date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(jSONObject.getString("responseNotedTime"));
                } catch (ParseException | JSONException e3) {
                    e3.printStackTrace();
                    date = null;
                }
                int important;
                try {
                    important = jSONObject.getString("ImportantMessage").equals("1") ? 1 : 0;
                } catch (JSONException e4) {
                    e4.printStackTrace();
                    important = 0;
                }
                int starred;
                try {
                    starred = jSONObject.getString("Starred").equals("1") ? 1 : 0;
                } catch (JSONException e5) {
                    e5.printStackTrace();
                    starred = 0;
                }
                int pinned;
                try {
                    pinned = jSONObject.getString("Pinned").equals("1") ? 1 : 0;
                } catch (JSONException e6) {
                    e6.printStackTrace();
                    pinned = 0;
                }
                // Each of these three fields falls back to an empty string on its own, unlike the
                // grouped fields above.
                String meetingUrl;
                try {
                    meetingUrl = jSONObject.getString("MeetingUrl");
                } catch (JSONException e7) {
                    e7.printStackTrace();
                    meetingUrl = "";
                }
                String fileAttachmentUrl;
                try {
                    fileAttachmentUrl = jSONObject.getString("FileAttachmentUrl");
                } catch (JSONException e8) {
                    e8.printStackTrace();
                    fileAttachmentUrl = "";
                }
                String fileName;
                try {
                    fileName = jSONObject.getString("FileName");
                } catch (JSONException e9) {
                    e9.printStackTrace();
                    fileName = "";
                }
                ItemEntry itemEntry = new ItemEntry(pushMessageFragment.account.serviceType, pushMessageFragment.studentInfo.appStudentId, pushMessageFragment.account.destination, referenceId, title, content, notifyDateTime, fromModule, moduleRecordId, attachmentUrl, responseNoted, date, important, pinned, starred, meetingUrl, fileAttachmentUrl, fileName, categoryId);
                // The lookup runs before any insert, so two messages in one batch that share a
                // referenceId unknown to the database both go to newEntries.
                if (pushMessageFragment.messageDatabase.countPushMessages(referenceId, pushMessageFragment.studentInfo.appStudentId) == 0L) {
                    newEntries.add(itemEntry);
                } else {
                    existingEntries.add(itemEntry);
                }
            }
            // Empty lists are skipped, so the database is only called when there is something to
            // write.
            if (!newEntries.isEmpty()) {
                pushMessageFragment.messageDatabase.insertPushMessages(newEntries);
            }
            if (!existingEntries.isEmpty()) {
                pushMessageFragment.messageDatabase.updatePushMessages(existingEntries);
            }
            Date date2 = new Date();
            int mode = SimpleDateFormat.SHORT;
            // commit writes synchronously on this worker thread. Locale.US keeps the stored digits
            // independent of the device locale, and the time is saved before fetchRemoteMessages
            // runs.
            pushMessageFragment.pref.edit().putString(this.prefKey, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date2)).commit();
            pushMessageFragment.fetchRemoteMessages();
        } catch (JSONException e10) {
            e10.printStackTrace();
            pushMessageFragment.reload();
        }
        return null;
    }

    @Override
    public final void onPostExecute(Object obj) {
        // doInBackground always returns null, so this String cast only ever receives null.
        super.onPostExecute((String) obj);
        String tag = MyApplication.appTag;
    }
}
