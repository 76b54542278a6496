/*
 * Handles a dialog button, with the behaviour chosen by an action code given at construction. Code
 * 0 closes the assessment activity. Any other code treats the target as an IncentiveSchemeFragment
 * and opens this app's store listing through an installed market app. If that app is not
 * installed, it opens a web page built from an id in the app's manifest metadata instead.
 */
package app.assessment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import app.scheme.web.IncentiveSchemeFragment;

import com.ralravik.eclassstudent.piaassessment.PiaAssessmentActivity;

import java.util.List;

public final class ActionClickListener implements DialogInterface.OnClickListener {

    public final int actionType;
    /**
     * Its runtime type must match actionType, or the cast in onClick fails: a
     * PiaAssessmentActivity for 0 and an IncentiveSchemeFragment for any other code.
     */
    public final Object target;

    public ActionClickListener(int type, Object target) {
        this.actionType = type;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (actionType) {
            case 0:
                // Case 0: Finish PiaAssessmentActivity
                PiaAssessmentActivity activity = (PiaAssessmentActivity) target;
                activity.finish();
                break;
            default:
                // Default: open this app's page in Huawei AppGallery
                IncentiveSchemeFragment fragment = (IncentiveSchemeFragment) target;
                Activity parentActivity = fragment.getActivity();
                // When the fragment has no activity, nothing happens.
                if (parentActivity != null) {
                    try {
                        String appPackage = parentActivity.getPackageName();
                        Uri launchUri = Uri.parse("appmarket://details?id=" + appPackage);
                        Intent launchIntent = new Intent(Intent.ACTION_VIEW, launchUri);
                        boolean isHuaweiAvailable = false;
                        // Lists every activity that can view the market URI and then looks for the
                        // one belonging to the expected store package.
                        List<ResolveInfo> availableApps = parentActivity.getPackageManager()
                                .queryIntentActivities(launchIntent, 0);
                        for (ResolveInfo app : availableApps) {
                            if (app.activityInfo.applicationInfo.packageName.equals("com.huawei.appmarket")) {
                                isHuaweiAvailable = true;
                                ActivityInfo info = app.activityInfo;
                                ComponentName componentName = new ComponentName(
                                        info.applicationInfo.packageName, info.name);
                                // Setting the resolved component explicitly keeps any other app
                                // that handles the same scheme from opening instead. The flags
                                // start it as a new task and clear activities above it.
                                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                        Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                launchIntent.setComponent(componentName);
                                fragment.startActivity(launchIntent);
                                // Stops at the first match, so at most one activity is started.
                                break;
                            }
                        }
                        if (!isHuaweiAvailable) {
                            // Fall back to the AppGallery web page
                            ApplicationInfo appInfo = parentActivity.getPackageManager()
                                    .getApplicationInfo(parentActivity.getPackageName(), PackageManager.GET_META_DATA);
                            Bundle meta = appInfo.metaData;
                            // getInt gives 0 when the key is missing from a present bundle, which
                            // produces a URL ending in C0.
                            int huaweiAppId = meta.getInt("com.huawei.hms.client.appid");
                            String huaweiUrl = "https://appgallery.cloud.huawei.com/marketshare/app/C" + huaweiAppId;

                            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(huaweiUrl));
                            fragment.startActivity(webIntent);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        // getApplicationInfo throws this when the package is not found. The error
                        // is only logged, and nothing is opened.
                        e.printStackTrace();
                    }
                }
                break;
        }
    }
}
