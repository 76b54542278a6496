/*
 * One class serves three broadcasts; the mode fixed at construction picks the branch, and any mode
 * other than 0 and 2 takes the badge branch. The held MainActivity is the screen each branch acts
 * on.
 */
package mainscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.material.navigation.NavigationView;
import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.main.MainActivity;

/**
 * The main screen's receivers: 0 closes it (CloseApplication), 1 puts the counts of a ReloadBadge
 * broadcast on the drawer entries, 2 logs out after the password was changed (ChangePwdIntent).
 */
public final class MainReceiver extends BroadcastReceiver {
    public final MainActivity activity;
    public final int mode;

    public MainReceiver(MainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (mode == 0) {
            activity.finish();
        } else if (mode == 2) {
            MainActivity.logout(activity);
        } else if (intent.getExtras() != null) {
            NavigationView navigationView = activity.findViewById(R.id.navigationView);
            // Keys and menu items are parallel arrays, so index i of one matches index i of the
            // other; both group-message keys land on the same item, and only index 5
            // (GroupMessageMuted) passes true.
            String[] keys = {"PushMessage", "Announcement", "Notice", "eSurvey", "GroupMessage", "GroupMessageMuted"};
            int[] items = {R.id.pushHistory, R.id.announcement, R.id.eNotice, R.id.ESurvey, R.id.messageGroup, R.id.messageGroup};
            for (int i = 0; i < keys.length; i++) {
                Object value = intent.getExtras().get(keys[i]);
                // Only keys present in the broadcast are updated, so one carrying only PushMessage
                // leaves the other badges as they were.
                if (value != null) {
                    activity.setMenuBadge(navigationView, items[i], String.valueOf(value), i == 5);
                }
            }
        }
    }
}
