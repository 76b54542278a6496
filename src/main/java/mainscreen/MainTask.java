/*
 * Works as an AsyncTask: the count is read from MessageDao on a worker thread, then sent from the
 * main thread through LocalBroadcastManager. Its PushMessage or GroupMessage extra matches the
 * keys MainReceiver's badge branch reads.
 */
package mainscreen;

import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.accountdb.MessageDao;
import app.model.MessageGroup;

import com.ralravik.eclassstudent.main.MainActivity;

/**
 * Counts, off the UI thread, the unread push messages (mode 0) or group messages (mode 1) of the
 * student and sends them as a ReloadBadge broadcast for the drawer.
 */
public final class MainTask extends AsyncTask<Object, Void, String> {
    public final MainActivity activity;
    public final int mode;

    public MainTask(MainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    protected final String doInBackground(Object... params) {
        MessageDao dao = new MessageDao(activity.application, 3);
        int count;
        if (mode == 0) {
            count = dao.listPushMessages(activity.appStudentId).size();
        } else {
            count = 0;
            // Unread counts are summed over the groups of both group types, 0 and 1.
            for (int groupType = 0; groupType < 2; groupType++) {
                for (Object group : dao.listMessageGroups(activity.student.appUserInfoId, groupType)) {
                    count += dao.countUnreadMessages(((MessageGroup) group).appMessageGroupId);
                }
            }
        }
        // Caps the label for the badge: 120 unread gives "99+", 7 gives "7".
        return count > 99 ? "99+" : String.valueOf(count);
    }

    @Override
    protected final void onPostExecute(String count) {
        Intent intent = new Intent("ReloadBadge");
        // Only one key is sent, so the receiver updates just that drawer entry.
        intent.putExtra(mode == 0 ? "PushMessage" : "GroupMessage", count);
        LocalBroadcastManager.getInstance(activity.application).sendBroadcast(intent);
    }
}
