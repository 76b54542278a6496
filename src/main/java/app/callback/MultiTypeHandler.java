/*
 * Adapts several callback interfaces to one class whose int type selects a behaviour and whose
 * target is cast to the screen or object that behaviour drives. Network responses update the
 * change-password activity (type 24) or reload payment records in one of two fragments (25, or any
 * other type). Errors stop the calendar's refresh, and a completed task goes to the sign-in
 * reporter. Search text filters the school list (19) or the medical caring list, and onResult logs
 * the user out of the main activity. A target that does not match the type fails with
 * ClassCastException.
 */
package app.callback;

import android.view.View;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.SearchView;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.account.AccountChangePasswordActivity;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.login.LoginActivity;
import com.ralravik.eclassstudent.login.SchoolListActivity;
import com.ralravik.eclassstudent.main.MainActivity;
import com.google.android.gms.internal.measurement.s0_2;

import attendance.AttendanceCalendarFragment;

import app.album.SearchFilter;

import app.model.BusRoute;

import auth.LoginRequest;

import app.payment4.PaymentRecordFragment;

import app.payment5.PaymentRecordsFragment;

import app.login.SchoolListAdapter;

import app.caring.ui.MedicalCaringListFragment;

import com.android.volley.VolleyError;
import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;


public final class MultiTypeHandler
        implements Response.ErrorListener,
        Response.Listener, OnCompleteListener, SearchView.OnQueryTextListener {
    // Selects the behaviour; target is interpreted according to it.
    public final int type;
    /**
     * Receives every callback. It is not final, so it can be reassigned after construction.
     */
    public Object target;

    public MultiTypeHandler(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    /**
     * Has an empty body, so calls to it have no effect.
     */
    private final void logMessage(String message) {
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView's default action.
        return false;
    }

    @Override
    public void onComplete(Task signInTask) {
        ((s0_2) this.target).reportSignInResult(signInTask);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ((AttendanceCalendarFragment) this.target).swipeRefresh.setRefreshing(false);
    }

    /**
     * The code argument is ignored. The account is reset and saved, then MainActivity is replaced
     * by LoginActivity. If save throws JSONException, the trace is printed and the activity stays
     * open, although accountDao has already been updated.
     */
    public void onResult(int code) {
        String tag = MyApplication.appTag;
        MainActivity mainActivity = (MainActivity) this.target;
        BusRoute busRoute = mainActivity.account;
        // The account object is reset to these fixed values in place, and that same object is
        // written to the DAO and then saved.
        busRoute.type = 6;
        busRoute.company = "";
        busRoute.routeId = 0;
        mainActivity.accountDao.updateAccount(busRoute);
        try {
            LoginRequest.save(mainActivity.account, mainActivity.application);
            Intent intent = new Intent(mainActivity, LoginActivity.class);
            Bundle bundle = new Bundle();
            // Extras for LoginActivity: DoAnimation is false, and AppAccountID is taken from the
            // account's serviceType.
            bundle.putBoolean("DoAnimation", false);
            bundle.putInt("AppAccountID", mainActivity.account.serviceType);
            intent.putExtras(bundle);
            mainActivity.startActivity(intent);
            mainActivity.overridePendingTransition(R.anim.fade_in, R.anim.hold);
            // finish runs after startActivity, so the login screen replaces this one, with the new
            // screen fading in while the old one holds.
            mainActivity.finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(Object obj) {
        switch (this.type) {
            // Handles the change-password reply. Only ReturnResult "Y" is acted on; any other
            // value goes straight to the submitting check at the end.
            case 24: {
                final JSONObject jsonObject = (JSONObject) obj;
                AccountChangePasswordActivity accountChangePasswordActivity = (AccountChangePasswordActivity) this.target;
                accountChangePasswordActivity.progressBar.setVisibility(View.GONE);
                JSONObject response = accountChangePasswordActivity.httpClient.parseResponse(jsonObject);
                response.toString();
                String tag = MyApplication.appTag;
                try {
                    if (response.getString("ReturnResult").equals("Y")) {
                        JSONObject resultObject = response.getJSONObject("Result");
                        final String string = resultObject.getString("UpdateSuccess");
                        // WarningMessages defaults to an empty string, so showMessage may receive
                        // empty text.
                        final String optString = resultObject.optString("WarningMessages", "");
                        // The UpdateSuccess field carries a status string. On success the new
                        // password is stored locally before the success dialog is shown.
                        if (string.equals("UpdateSuccess")) {
                            accountChangePasswordActivity.accountDb.updatePassword(accountChangePasswordActivity.accountId, accountChangePasswordActivity.newEditText.getText().toString());
                            accountChangePasswordActivity.showResultDialog(accountChangePasswordActivity.getString(R.string.account_password_change_success), true);
                        } else if (string.equals("InvalidPassword")) {
                            accountChangePasswordActivity.showResultDialog(accountChangePasswordActivity.getString(R.string.account_password_old_password_error), false);
                        } else if (string.equals("NewPasswordSameAsOld")) {
                            // This error is shown inline on the old-password field. Clearing
                            // submitting here keeps the form from being reset at the end, so the
                            // user can correct it.
                            accountChangePasswordActivity.progressBar.setVisibility(View.GONE);
                            accountChangePasswordActivity.confirmLayoutOld.setError(accountChangePasswordActivity.getString(R.string.account_password_new_same_as_old_password));
                            accountChangePasswordActivity.submitting = false;
                            AccountChangePasswordActivity.enableControls(accountChangePasswordActivity);
                        } else if (string.startsWith("PasswordCriteria_")) {
                            accountChangePasswordActivity.progressBar.setVisibility(View.GONE);
                            // Example: "PasswordCriteria_-1, -4" becomes ["-1", " -4"], and trim
                            // before parsing yields codes -1 and -4.
                            String[] split = string.replace("PasswordCriteria_", "").split(",");
                            int length = split.length;
                            int index = 0;
                            boolean errorShown = false;
                            // Only the first known criteria code is shown; anything else falls back to the warning text.
                            while (index < length) {
                                try {
                                    int parseInt = Integer.parseInt(split[index].trim());
                                    if (parseInt == -3) {
                                        accountChangePasswordActivity.showMessage(optString);
                                    } else if (parseInt == -1 || parseInt == -2 || parseInt == -4 || parseInt == -5 || parseInt == -6) {
                                        if (!errorShown) {
                                            accountChangePasswordActivity.showErrorForCode(parseInt);
                                            errorShown = true;
                                        }
                                        index++;
                                        continue;
                                    } else {
                                        accountChangePasswordActivity.showMessage(optString);
                                    }
                                } catch (NumberFormatException e) {
                                    accountChangePasswordActivity.showMessage(optString);
                                }
                                break;
                            }
                            // Clears submitting so the typed fields survive for correction instead
                            // of being reset below.
                            accountChangePasswordActivity.submitting = false;
                            AccountChangePasswordActivity.enableControls(accountChangePasswordActivity);
                        } else {
                            accountChangePasswordActivity.showResultDialog(accountChangePasswordActivity.getString(R.string.account_password_change_failed), false);
                        }
                    }
                } catch (JSONException e) {
                    // A missing field or a wrong type in the reply ends in the generic failure
                    // dialog.
                    e.printStackTrace();
                    accountChangePasswordActivity.showResultDialog(accountChangePasswordActivity.getString(R.string.account_password_change_failed), false);
                }
                // Branches that leave submitting set, meaning the dialog outcomes and a non-"Y"
                // result, reset the form here. The inline-error branches already cleared it.
                if (accountChangePasswordActivity.submitting) {
                    accountChangePasswordActivity.submitting = false;
                    AccountChangePasswordActivity.resetForm(accountChangePasswordActivity);
                }
                return;
            }
            // The parsed response is discarded, so the record list reloads whatever the reply
            // contains.
            case 25: {
                JSONObject jsonObject = (JSONObject) obj;
                PaymentRecordFragment paymentRecordFragment = (PaymentRecordFragment) this.target;
                paymentRecordFragment.jsonHelper.parseResponse(jsonObject).toString();
                String tag = MyApplication.appTag;
                paymentRecordFragment.loadList();
                return;
            }
            // Any type other than 24 and 25 treats the target as a PaymentRecordsFragment and
            // refetches its records.
            default: {
                JSONObject jsonObject = (JSONObject) obj;
                PaymentRecordsFragment paymentRecordsFragment = (PaymentRecordsFragment) this.target;
                paymentRecordsFragment.requestQueue.parseResponse(jsonObject).toString();
                String tag = MyApplication.appTag;
                paymentRecordsFragment.fetchRecords();
                return;
            }
        }
    }

    /**
     * Accepts a status change and does nothing with it.
     */
    public void onStatusChanged(int code, String message, boolean flag) {
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Type 19 builds a fresh SearchFilter over the school adapter on every text change and
        // returns false. Any other type reuses the caring list adapter's existing filter and
        // returns true to mark the change handled.
        switch (this.type) {
            case 19: {
                SchoolListAdapter adapter = ((SchoolListActivity) this.target).schoolAdapter;
                new SearchFilter(adapter, 12).filter(query);
                return false;
            }
            default: {
                String tag = MyApplication.appTag;
                ((SearchFilter) ((MedicalCaringListFragment) this.target).adapter.filter).filter(query);
                return true;
            }
        }
    }

    /**
     * Matches onQueryTextChange for type 19. Other types do nothing here, whereas that callback
     * filters the caring list.
     */
    public void applyQuery(String query) {
        switch (this.type) {
            case 19: {
                SchoolListAdapter adapter = ((SchoolListActivity) this.target).schoolAdapter;
                new SearchFilter(adapter, 12).filter(query);
                return;
            }
            default:
                return;
        }
    }
}
