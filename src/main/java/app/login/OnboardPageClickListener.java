/*
 * Click handler for the authorization onboarding screen, whose behaviour is chosen by the action
 * code given at construction. Action 0 opens the dismiss dialog. Any other action either moves an
 * authorized user on to login or walks an unauthorized user through the authorization prompt. Both
 * paths read and change public fields of the activity it holds.
 */
package app.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.login.LoginActivity;
import com.ralravik.eclassstudent.login.OnboardPageAuthorizationMessageActivity;

public final class OnboardPageClickListener implements View.OnClickListener {
    /**
     * 0 shows the dismiss dialog; every other value runs the authorization flow.
     */
    public final int action;
    public final OnboardPageAuthorizationMessageActivity activity;

    public OnboardPageClickListener(OnboardPageAuthorizationMessageActivity onboardPageAuthorizationMessageActivity, int action) {
        this.action = action;
        this.activity = onboardPageAuthorizationMessageActivity;
    }

    @Override
    public final void onClick(View view) {
        OnboardPageAuthorizationMessageActivity onboardPageAuthorizationMessageActivity = this.activity;
        switch (this.action) {
            case 0:
                new DismissDialogFragment().show(onboardPageAuthorizationMessageActivity.getSupportFragmentManager(), null);
                return;
            default:
                // For an authorized user, the first-entry flag is saved and LoginActivity starts
                // with the school name and no entry animation. This activity then finishes so that
                // back does not return to it.
                if (onboardPageAuthorizationMessageActivity.isAuthorized) {
                    SharedPreferences.Editor editor = onboardPageAuthorizationMessageActivity.prefs.edit();
                    editor.putBoolean("StudentAppFirstEnterCount", true);
                    // apply writes to disk asynchronously, but the value is in memory at once, so
                    // the next screen can already read it.
                    editor.apply();
                    onboardPageAuthorizationMessageActivity.getClass();
                    String appTag = MyApplication.appTag;
                    Intent intent = new Intent(onboardPageAuthorizationMessageActivity, LoginActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("DoAnimation", false);
                    bundle.putString("OnboardPageAuthorizationSchool", onboardPageAuthorizationMessageActivity.schoolName);
                    intent.putExtras(bundle);
                    onboardPageAuthorizationMessageActivity.startActivity(intent);
                    // Has to follow startActivity to replace the default transition with a fade.
                    onboardPageAuthorizationMessageActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    onboardPageAuthorizationMessageActivity.finish();
                    return;
                }
                int steps = onboardPageAuthorizationMessageActivity.stepCount;
                // While stepCount is 0 through 5, each click shows the authorization prompt again
                // and raises stepCount by one. Starting from 0, the seventh click finds stepCount
                // at 6 and opens the web page instead. This branch never raises stepCount past 6.
                if (steps <= 5) {
                    onboardPageAuthorizationMessageActivity.stepCount = steps + 1;
                    onboardPageAuthorizationMessageActivity.titleView.setText(onboardPageAuthorizationMessageActivity.getResources().getString(R.string.onboard_page_authorize_title));
                    onboardPageAuthorizationMessageActivity.confirmButton.setText(onboardPageAuthorizationMessageActivity.getResources().getString(R.string.onboard_page_authorize_button));
                    onboardPageAuthorizationMessageActivity.confirmButton.setCompoundDrawablesWithIntrinsicBounds(null, null, onboardPageAuthorizationMessageActivity.getDrawable(R.drawable.onboard_page_arrow_right), null);
                    onboardPageAuthorizationMessageActivity.contentLayout.setVisibility(View.VISIBLE);
                    onboardPageAuthorizationMessageActivity.skipButton.setVisibility(View.VISIBLE);
                    onboardPageAuthorizationMessageActivity.imageView.setVisibility(View.GONE);
                    onboardPageAuthorizationMessageActivity.subtitleView.setVisibility(View.GONE);
                    return;
                }
                // Opens a fixed product web page in whichever app handles ACTION_VIEW; this
                // activity stays open.
                onboardPageAuthorizationMessageActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://www.eclass.com.hk/product/eclass-student-app")));
                return;
        }
    }
}
