/*
 * Click handler for the image edit screen that works directly on the activity's public fields.
 * Action 0 toggles whether the image is shown in the list. Any other action marks the image
 * deleted and returns the activity's state to its caller.
 */
package app.homework;

import android.content.Intent;
import android.view.View;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.weeklydiary.WeeklyDiaryEditImageActivity;

public final class WeeklyDiaryImageClickListener implements View.OnClickListener {

    // Constant
    public final int actionType;

    public final WeeklyDiaryEditImageActivity activity;

    public WeeklyDiaryImageClickListener(WeeklyDiaryEditImageActivity activity, int actionType) {
        // Initialization
        this.actionType = actionType;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (this.actionType) {
            case 0: {
                WeeklyDiaryEditImageActivity activity = this.activity;
                String appTag = MyApplication.appTag;
                // Only 0 and 1 are toggled and relabelled; any other value is left as it is. The
                // label names what the next press will do.
                if (activity.showInList == 0) {
                    activity.showInList = 1;
                    activity.actionButton.setText(R.string.Hide);
                } else if (activity.showInList == 1) {
                    activity.showInList = 0;
                    activity.actionButton.setText(R.string.Show);
                }
                break;
            }
            default: {
                WeeklyDiaryEditImageActivity activity = this.activity;
                String appTag = MyApplication.appTag;
                int delete = 1;
                activity.deleteFlag = delete;
                // The result carries ShowInList, Delete and Position; -1 is Activity.RESULT_OK, so
                // the caller gets a successful result before finish closes the screen.
                Intent data = new Intent();
                data.putExtra("ShowInList", activity.showInList);
                data.putExtra("Delete", activity.deleteFlag);
                data.putExtra("Position", activity.position);
                activity.setResult(-1, data);
                this.activity.finish();
                break;
            }
        }
    }
}
