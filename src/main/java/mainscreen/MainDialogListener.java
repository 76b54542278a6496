package mainscreen;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;

import com.ralravik.eclassstudent.main.MainActivity;

/** The main screen's dialog buttons: 0 (account no longer active) logs out, 1 clears the data kept on this device. */
public final class MainDialogListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final int mode;

    public MainDialogListener(MainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (mode == 0) {
            MainActivity.logout(activity);
        } else {
            ((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).clearApplicationUserData();
        }
    }
}
