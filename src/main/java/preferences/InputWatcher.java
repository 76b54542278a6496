/*
 * Single TextWatcher class reused by several screens, dispatching on kind to the target object it
 * was built with. Only afterTextChanged changes any state; beforeTextChanged, onTextChanged and
 * the private handle methods have empty effects. For the e-mail preference it enables the submit
 * button only for a valid address. For the group message fragment it switches the chat box button
 * type. For the school list screen it shows the cancel button while the search field has text and
 * focus. Each branch re-evaluates the whole current text, so the result does not depend on which
 * edit caused the call.
 */
package preferences;

import android.view.View;
import app.groupmessage.GroupMessageFragment2;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;


import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.login.OnboardPageSchoolListActivity;
import com.ralravik.eclassstudent.settings.ChangeEmailPreference;

import java.util.regex.Pattern;

public final class InputWatcher implements TextWatcher {
    public final int kind;
    public final Object target;

    /**
     * kind selects the target type: 0 ChangeEmailPreference, 1 GroupMessageFragment2, 2 SearchView
     * (its watcher moved out to InputWatcherLibrary), anything else OnboardPageSchoolListActivity.
     * The target must match, or the casts fail.
     */
    public InputWatcher(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    private final void handleEditable(Editable editable) {
    }

    private final void handleRangeAfter(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void handleRangeBefore(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void handleRangeChanging(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void handleRangeEdited(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void handleRangeInserted(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void handleRangeRemoved(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void handleRangeReplaced(int i, int i2, int i3, CharSequence charSequence) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                ChangeEmailPreference changeEmailPreference = (ChangeEmailPreference) obj;
                // Enable the submit button only for a well-formed e-mail address
                if (!TextUtils.isEmpty(editable)) {
                    if (Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$", 2).matcher(editable.toString()).matches()) {
                        changeEmailPreference.actionButton.setEnabled(true);
                        // When whitelistedNames contains "S", the alternate drawable pair is used,
                        // both here and in the disabled branch below.
                        changeEmailPreference.actionButton.setBackgroundResource(MyApplication.whitelistedNames.contains("S") ? R.drawable.email_button_s_on : R.drawable.email_button_on);
                        return;
                    }
                }
                // Empty text also falls through to here, so clearing the field always disables the
                // button.
                changeEmailPreference.actionButton.setEnabled(false);
                changeEmailPreference.actionButton.setBackgroundResource(MyApplication.whitelistedNames.contains("S") ? R.drawable.email_button_s_off : R.drawable.email_button_off);
                return;
            case 1:
                // Whitespace-only text counts as empty: "   " with no pending image gives type 1,
                // while the same text with a pending image gives type 2.
                if (editable.toString().trim().length() != 0 || ((GroupMessageFragment2) obj).hasPendingImage) {
                    ((GroupMessageFragment2) obj).chatBox.setButtonType(2);
                    return;
                } else {
                    ((GroupMessageFragment2) obj).chatBox.setButtonType(1);
                    return;
                }
            case 2:
                return;
            default:
                OnboardPageSchoolListActivity onboardPageSchoolListActivity = (OnboardPageSchoolListActivity) obj;
                // The button shows only when both conditions hold, and this watcher re-checks
                // focus only when the text changes, not when focus alone moves.
                if (editable.length() <= 0 || !onboardPageSchoolListActivity.schoolNameInput.isFocused()) {
                    onboardPageSchoolListActivity.cancelButton.setVisibility(View.INVISIBLE);
                    return;
                } else {
                    onboardPageSchoolListActivity.cancelButton.setVisibility(View.VISIBLE);
                    return;
                }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        int i4 = this.kind;
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        int i4 = this.kind;
        Object obj = this.target;
        switch (i4) {
            case 0:
                return;
            case 1:
                return;
            default:
                return;
        }
    }
}
