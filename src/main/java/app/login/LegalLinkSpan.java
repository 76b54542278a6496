/*
 * Clickable span for the login screen's legal text. Index 0 opens the terms of use and every other
 * index opens the privacy policy, each as a new activity started from the login activity.
 */
package app.login;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.ralravik.eclassstudent.login.LoginActivity;
import com.ralravik.eclassstudent.settings.PrivacyPolicyActivity;
import com.ralravik.eclassstudent.settings.TermsOfUseActivity;

public final class LegalLinkSpan extends ClickableSpan {
    public final int spanIndex;
    public final LoginActivity activity;

    public LegalLinkSpan(LoginActivity loginActivity, int spanIndex) {
        this.spanIndex = spanIndex;
        this.activity = loginActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.spanIndex) {
            case 0:
                // The application context only names the target class; because the login activity
                // starts it, the new screen joins the current task.
                this.activity.startActivity(new Intent(this.activity.getApplicationContext(), TermsOfUseActivity.class));
                break;
            default:
                this.activity.startActivity(new Intent(this.activity.getApplicationContext(), PrivacyPolicyActivity.class));
                break;
        }
    }
}
