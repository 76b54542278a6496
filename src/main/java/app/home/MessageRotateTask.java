/*
 * Shows the fragment's messages one at a time, one per timer run, using the fragment's loadCount
 * as a shared index. Each run posts the current string to the UI thread through MultiTaskRunnable
 * and then advances the index, wrapping to 0 after the last message.
 */
package app.home;

import app.tasks.MultiTaskRunnable;
import android.app.Activity;

import java.util.ArrayList;
import java.util.TimerTask;

public final class MessageRotateTask extends TimerTask {
    public final HomeFragment home;
    public final ArrayList messages;

    public MessageRotateTask(HomeFragment homeFragment, ArrayList messagesList) {
        this.home = homeFragment;
        this.messages = messagesList;
    }

    @Override
    public final void run() {
        HomeFragment homeFragment = this.home;
        homeFragment.getClass();
        ArrayList messagesList = this.messages;
        if (messagesList.size() > 0) {
            // loadCount must be below the list size. With three messages the index runs 0, 1, 2,
            // 0. When there is no activity the index stays put, and the same message is tried on
            // the next run.
            String string = (String) messagesList.get(homeFragment.loadCount);
            Activity activity = homeFragment.getActivity();
            if (activity != null) {
                activity.runOnUiThread(new MultiTaskRunnable(4, homeFragment, string, false));
                // Advance to the next message, wrapping back to the first
                int i = homeFragment.loadCount + 1;
                homeFragment.loadCount = i;
                if (i >= messagesList.size()) {
                    homeFragment.loadCount = 0;
                }
            }
        }
    }
}
