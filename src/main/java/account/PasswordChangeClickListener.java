/*
 * Handles a button of the password-change dialog. When built with shouldClose, it clears the
 * stored forced and periodic password-change flags if either applied to this screen, then finishes
 * the activity; otherwise the click does nothing here.
 */
package account;

import app.model.CustFlag;

import android.content.DialogInterface;

import com.ralravik.eclassstudent.account.AccountChangePasswordActivity;

import app.accountdb.UserCustFlagDao;

import java.util.ArrayList;

public final class PasswordChangeClickListener implements DialogInterface.OnClickListener {
    public final AccountChangePasswordActivity activity;
    public final boolean shouldClose;

    public PasswordChangeClickListener(AccountChangePasswordActivity accountChangePasswordActivity, boolean shouldClose) {
        this.activity = accountChangePasswordActivity;
        this.shouldClose = shouldClose;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // With shouldClose false the click has no effect in this listener.
        if (this.shouldClose) {
            AccountChangePasswordActivity accountChangePasswordActivity = this.activity;
            if (accountChangePasswordActivity.mandatoryChange || accountChangePasswordActivity.remindChange) {
                // clear the stored password-change requirements
                UserCustFlagDao userCustFlagDao = new UserCustFlagDao(accountChangePasswordActivity.app);
                ArrayList flags = new ArrayList<>();
                // Both flags are written as "0" for the current student id in one insert, even
                // when only one of the two conditions held.
                flags.add(new CustFlag(accountChangePasswordActivity.studentId, "EnableForceChangePassword_Student", "0"));
                flags.add(new CustFlag(accountChangePasswordActivity.studentId, "RequirePasswordPeriod_Student", "0"));
                userCustFlagDao.insertCustFlags(flags);
            }
            accountChangePasswordActivity.finish();
        }
    }
}
