package app.notice;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

/**
 * Tells whether the app's own process is in the foreground, for the push handling of group
 * messages (no notification for the group the user is looking at).
 */
public final class GroupMessageCheckTask extends AsyncTask<Context, Void, Boolean> {
    public final int kind;

    public GroupMessageCheckTask(int kind) {
        this.kind = kind;
    }

    @Override
    protected final Boolean doInBackground(Context... contexts) {
        Context context = contexts[0].getApplicationContext();
        List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        if (processes == null) return false;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && process.processName.equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }
}
