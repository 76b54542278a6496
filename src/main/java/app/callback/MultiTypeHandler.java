package app.callback;

import app.dispatch.DelayedDismissTask;

import app.dispatch.ResponseListener;

import app.dispatch.TaskRunnable2;

import app.signin.ItemClickListener;
import app.signin.SignInTask;

import app.groupmessage.MixedTaskHandler;

import app.loading.LoadingTracker;

import app.transform.TransformOptions;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.c0_2;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.account.AccountChangePasswordActivity;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.login.LoginActivity;
import com.ralravik.eclassstudent.login.SchoolListActivity;
import com.ralravik.eclassstudent.main.MainActivity;
import com.google.android.gms.internal.measurement.s0_2;

import app.ActionBarHost;
import app.MultiTypeCallback;
import app.ActionBarWindow;

import attendance.AttendanceCalendarFragment;

import app.album.SearchFilter;

import app.model.BusRoute;

import auth.LoginRequest;

import app.payment4.PaymentRecordFragment;

import app.payment5.PaymentRecordsFragment;

import app.login.SchoolListAdapter;

import app.listing.FilterableListFragment;

import app.api.ApiResponse;
import app.api.Buffer2;
import app.api.PendingResult;
import app.api.RequestCall;
import app.api.ResponseConverter;

import app.net.ApiError;
import app.net.ErrorListener2;
import app.net.JsonEncoder;

import app.menu.BusNearbyController;
import app.menu.EPaymentTngFragment;
import app.menu.MenuEntry;
import app.menu.SqlDatabase;

import app.menuhost.MenuContributor;

import app.mapping.MapFunction;

import app.pipeline.MappedUpstream;
import app.pipeline.Upstream;

import app.rx.Cancelable;

import app.listener.MenuItemListener;

import app.buffer.BitmapDrawableResult;

import app.exec.CompletionTask;
import app.exec.PostingExecutor;

import app.text.TextViewController;

import app.format.DatePattern;
import app.format.DatePatternBuilder;

import app.http.HttpRequest;

import app.client.ClientConfig;

import app.value.ValueHolder;

import glue.ActivityViewHolder;
import glue.CallbackDispatcher;
import glue.MenuCallback;
import glue.OverflowPresenter;
import glue.PaymentCallback;
import glue.RequestContext;
import glue.ToolbarMenuListener;

import n.i_2;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Response;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One class implements many callback interfaces. Each method casts target to the type its caller
 * needs, so a target of the wrong type only fails with a ClassCastException when that method runs.
 * The type field picks the branch in methods that switch on it.
 */
public final class MultiTypeHandler
        implements ResultTransformer, SqlDatabase, MapFunction, Cancelable, ItemClickListener, MenuCallback, i_2, Response.ErrorListener, PaymentCallback, ResponseConverter, Buffer2,
        MenuItemListener, ErrorListener2 {
    // Selects the behaviour; target is interpreted according to it.
    public final int type;
    public Object target;

    /**
     * The target must match every method that will be called for this type code, and nothing here
     * checks it.
     */
    public MultiTypeHandler(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    private final void logMessage(String message) {
    }

    @Override
    public void onTaskComplete(SignInTask signInTask) {
        ((s0_2) this.target).l(signInTask);
    }

    @Override
    public void onErrorResponse(ApiError error) {
        ((AttendanceCalendarFragment) this.target).swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onMenuClosed(n.k_2 menuBuilder, boolean allMenusAreClosing) {
        ((ActionBarHost) this.target).closeActionMenu(menuBuilder);
    }

    @Override
    public Object apply(Object value) {
        Upstream upstream = (Upstream) value;
        return new MappedUpstream(this, upstream);
    }

    /**
     * The code argument is ignored. The account is reset and saved, then MainActivity is replaced
     * by LoginActivity. If save throws JSONException, the trace is printed and the activity stays
     * open, although accountStore has already been updated.
     */
    @Override
    public void onResult(int code) {
        String tag = MyApplication.appTag;
        MainActivity mainActivity = (MainActivity) this.target;
        BusRoute busRoute = mainActivity.account;
        // These fields are reset before updateAccount so that the stored record carries the new
        // values.
        busRoute.type = 6;
        busRoute.company = "";
        busRoute.routeId = 0;
        mainActivity.accountStore.updateAccount(busRoute);
        try {
            LoginRequest.save(mainActivity.account, mainActivity.application);
            Intent intent = new Intent(mainActivity, LoginActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("DoAnimation", false);
            bundle.putInt("AppAccountID", mainActivity.account.serviceType);
            intent.putExtras(bundle);
            mainActivity.startActivity(intent);
            // overridePendingTransition applies to the startActivity just before it. finish then
            // drops MainActivity from the back stack.
            mainActivity.overridePendingTransition(R.anim.fade_in, R.anim.hold);
            mainActivity.finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(Object obj) {
        // Type 24 handles a password-change result and type 25 reloads PaymentRecordFragment.
        // Every other type reloads PaymentRecordsFragment.
        switch (this.type) {
            case 24: {
                final JSONObject jsonObject = (JSONObject) obj;
                AccountChangePasswordActivity accountChangePasswordActivity = (AccountChangePasswordActivity) this.target;
                accountChangePasswordActivity.progressBar.setVisibility(8);
                JSONObject response = accountChangePasswordActivity.httpClient.parseResponse(jsonObject);
                response.toString();
                String tag = MyApplication.appTag;
                try {
                    // When ReturnResult is not "Y", no dialog is shown and only the submitting
                    // check below runs.
                    if (response.getString("ReturnResult").equals("Y")) {
                        JSONObject resultObject = response.getJSONObject("Result");
                        // A missing UpdateSuccess key throws JSONException, which ends in the
                        // failure dialog. The status codes are compared case-sensitively.
                        final String string = resultObject.getString("UpdateSuccess");
                        final String optString = resultObject.optString("WarningMessages", "");
                        if (string.equals("UpdateSuccess")) {
                            // The new password is stored locally only after the server reports
                            // success.
                            accountChangePasswordActivity.accountDb.updatePassword(accountChangePasswordActivity.accountId, accountChangePasswordActivity.newPasswordField.getText().toString());
                            accountChangePasswordActivity.showResultDialog(accountChangePasswordActivity.getString(R.string.account_password_change_success), true);
                        } else if (string.equals("InvalidPassword")) {
                            accountChangePasswordActivity.showResultDialog(accountChangePasswordActivity.getString(R.string.account_password_old_password_error), false);
                        } else if (string.equals("NewPasswordSameAsOld")) {
                            accountChangePasswordActivity.progressBar.setVisibility(8);
                            accountChangePasswordActivity.confirmLayoutOld.setError(accountChangePasswordActivity.getString(R.string.account_password_new_same_as_old_password));
                            // Clearing submitting here stops the reset at the end from wiping the
                            // form, so the user can correct it and resubmit.
                            accountChangePasswordActivity.submitting = false;
                            AccountChangePasswordActivity.enableControls(accountChangePasswordActivity);
                        } else if (string.startsWith("PasswordCriteria_")) {
                            accountChangePasswordActivity.progressBar.setVisibility(8);
                            // For example, "PasswordCriteria_-1, -4" splits to "-1" and " -4".
                            // After trimming, -1 is shown and -4 is skipped. "PasswordCriteria_"
                            // alone splits to one empty string, which fails to parse and shows the
                            // warning.
                            String[] split = string.replace("PasswordCriteria_", "").split(",");
                            int length = split.length;
                            int index = 0;
                            boolean errorShown = false;
                            // Only the first known criteria code is shown; anything else falls back to the warning text.
                            while (index < length) {
                                try {
                                    int parseInt = Integer.parseInt(split[index].trim());
                                    // -3 shows the warning text and stops the loop, even after an
                                    // earlier code's error has been shown.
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
                            accountChangePasswordActivity.submitting = false;
                            AccountChangePasswordActivity.enableControls(accountChangePasswordActivity);
                        } else {
                            accountChangePasswordActivity.showResultDialog(accountChangePasswordActivity.getString(R.string.account_password_change_failed), false);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    accountChangePasswordActivity.showResultDialog(accountChangePasswordActivity.getString(R.string.account_password_change_failed), false);
                }
                // Submitting is still true only when no branch above cleared it: success,
                // InvalidPassword, an unknown status, a non-"Y" result or a JSON error. The form
                // is then reset.
                if (accountChangePasswordActivity.submitting) {
                    accountChangePasswordActivity.submitting = false;
                    AccountChangePasswordActivity.resetForm(accountChangePasswordActivity);
                }
                return;
            }
            case 25: {
                JSONObject jsonObject = (JSONObject) obj;
                PaymentRecordFragment paymentRecordFragment = (PaymentRecordFragment) this.target;
                // The parsed response is not inspected, and the list is reloaded whatever it
                // contains.
                paymentRecordFragment.jsonHelper.parseResponse(jsonObject).toString();
                String tag = MyApplication.appTag;
                paymentRecordFragment.loadList();
                return;
            }
            default: {
                JSONObject jsonObject = (JSONObject) obj;
                PaymentRecordsFragment paymentRecordsFragment = (PaymentRecordsFragment) this.target;
                paymentRecordsFragment.jsonHelper.parseResponse(jsonObject).toString();
                String tag = MyApplication.appTag;
                paymentRecordsFragment.fetchRecords();
                return;
            }
        }
    }

    @Override
    public boolean onSubMenuOpened(n.k_2 menuBuilder) {
        // Returns true even when the window has no callback.
        Window.Callback callback = ((ActionBarHost) this.target).window.getCallback();
        if (callback != null) {
            callback.onMenuOpened(108, menuBuilder);
        }
        return true;
    }

    @Override
    public Object convert(Object value) {
        ResponseBody body = (ResponseBody) value;
        // A null result from the wrapped converter becomes an empty Optional rather than null.
        return Optional.ofNullable(((Buffer2) this.target).convert(body));
    }

    public void prepareRequest(HttpRequest request) {
        // The target must be a RequestContext whose config is a ClientConfig, and the holder's
        // value must be a String.
        ValueHolder holder = ((ClientConfig) ((RequestContext) this.target).config).valueHolder;
        com.facebook.imagepipeline.nativecode.b_2.s(request, "GET");
        com.facebook.imagepipeline.nativecode.b_2.l(request.payload, (String) holder.value);
    }

    @Override
    public boolean f(n.k_2 menuBuilder, MenuItem menuItem) {
        // Type 11 offers the item to toolbar.W first, then to the listener's wrapped window
        // callback with feature 0. It returns true only if one of them consumed the item, and
        // false when the ActionMenuView has no holder.
        switch (this.type) {
            case 11: {
                ActivityViewHolder activityViewHolder = ((ActionMenuView) this.target).A;
                boolean handled = false;
                if (activityViewHolder != null) {
                    Toolbar toolbar = (Toolbar) ((CallbackDispatcher) activityViewHolder).host;
                    boolean consumed;
                    if (toolbar.W.a(menuItem)) {
                        consumed = true;
                    } else {
                        ToolbarMenuListener menuListener = toolbar.b0;
                        consumed = menuListener != null
                                ? ((ActionBarWindow) ((MultiTypeCallback) menuListener).target).windowCallback.wrapped.onMenuItemSelected(0, menuItem)
                                : false;
                    }
                    if (consumed) {
                        handled = true;
                    }
                }
                return handled;
            }
            default: {
                // Other types never handle the item.
                MixedTaskHandler mixedTaskHandler = ((Toolbar) this.target).h0;
                return false;
            }
        }
    }

    /**
     * Only the task posted with this menu as its token is removed. Tasks for other menus stay
     * queued.
     */
    @Override
    public void onHoverExit(n.k_2 menuBuilder, EPaymentTngFragment ePaymentTngFragment) {
        ((BusNearbyController) this.target).handler.removeCallbacksAndMessages(menuBuilder);
    }

    @Override
    public void onStatusChanged(int code, String message, boolean flag) {
    }

    @Override
    public boolean filterQuery(String query) {
        // Type 19 filters the school list through a new SearchFilter and returns false. Other
        // types filter the fragment's list adapter and return true.
        switch (this.type) {
            case 19: {
                SchoolListAdapter adapter = ((SchoolListActivity) this.target).adapter;
                new SearchFilter(adapter, 12).filter(query);
                return false;
            }
            default: {
                String tag = MyApplication.appTag;
                ((SearchFilter) ((FilterableListFragment) this.target).listAdapter.filter).filter(query);
                return true;
            }
        }
    }

    @Override
    public void onCallResponse(RequestCall requestCall, ApiResponse apiResponse) {
        ((PendingResult) this.target).complete(apiResponse);
    }

    @Override
    public void onCallFailure(RequestCall requestCall, Throwable th) {
        ((PendingResult) this.target).completeExceptionally(th);
    }

    @Override
    public LoadingTracker transform(LoadingTracker tracker, TransformOptions options) {
        // A null tracker passes through as null.
        return tracker == null ? null : new BitmapDrawableResult((Resources) this.target, tracker);
    }

    public void postResponse(JsonEncoder request, ResponseListener response, CompletionTask callback) {
        // The delivered flag is set under request.lock, so any reader holding the same lock sees
        // it before the response task is queued.
        synchronized (request.lock) {
            request.delivered = true;
        }
        request.mark("post-response");
        ((PostingExecutor) this.target).execute(new TaskRunnable2(22, request, response, callback, false));
    }

    /**
     * Every pending task on the handler is cleared first. The hovered menu is then looked up by
     * reference, and a task is scheduled 200 ms later with the menu as its token, so that
     * onHoverExit for the same menu can cancel it. A menu missing from entries leaves the handler
     * empty and schedules nothing.
     */
    @Override
    public void onHoverEnter(n.k_2 menuBuilder, EPaymentTngFragment ePaymentTngFragment) {
        BusNearbyController busNearbyController = (BusNearbyController) this.target;
        Handler handler = busNearbyController.handler;
        // A null token matches all callbacks and messages, including tasks belonging to other
        // menus.
        handler.removeCallbacksAndMessages(null);
        ArrayList arrayList = busNearbyController.entries;
        int size = arrayList.size();
        int index = -1;
        for (int i = 0; i < size; i++) {
            if (menuBuilder == ((MenuEntry) arrayList.get(i)).menu) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            return;
        }
        // The entry after the hovered menu, if any, is handed to the delayed task.
        int nextIndex = index + 1;
        MenuEntry nextEntry = null;
        if (nextIndex < arrayList.size()) {
            nextEntry = (MenuEntry) arrayList.get(nextIndex);
        }
        DelayedDismissTask dismissTask = new DelayedDismissTask(this, nextEntry, ePaymentTngFragment, menuBuilder, 5);
        // postAtTime works on the uptime clock, so the deadline is built from uptimeMillis: now
        // plus 200.
        long uptimeMillis = SystemClock.uptimeMillis() + 200L;
        busNearbyController.handler.postAtTime(dismissTask, menuBuilder, uptimeMillis);
    }

    @Override
    public void applyQuery(String query) {
        // Only type 19 applies the query. Other types ignore it.
        switch (this.type) {
            case 19: {
                SchoolListAdapter adapter = ((SchoolListActivity) this.target).adapter;
                new SearchFilter(adapter, 12).filter(query);
                return;
            }
            default:
                return;
        }
    }

    @Override
    public void r(n.k_2 menuBuilder) {
        // Type 11 forwards to the ActionMenuView's v when it is set. Otherwise contributors are
        // notified only if there is no overflow presenter or its overflow is hidden, while h0 is
        // notified either way.
        switch (this.type) {
            case 11: {
                i_2 menuCallback = ((ActionMenuView) this.target).v;
                if (menuCallback != null) {
                    menuCallback.r(menuBuilder);
                }
                return;
            }
            default: {
                Toolbar toolbar = (Toolbar) this.target;
                OverflowPresenter presenter = toolbar.a_4.t;
                if (presenter == null || !presenter.isOverflowShowing()) {
                    // Iterating a CopyOnWriteArrayList walks a snapshot, so contributors added or
                    // removed during the loop cause no ConcurrentModificationException.
                    for (MenuContributor contributor : (CopyOnWriteArrayList<MenuContributor>) toolbar.W.b) {
                        ((c0_2) contributor).a.t(menuBuilder);
                    }
                }
                MixedTaskHandler mixedTaskHandler = toolbar.h0;
                if (mixedTaskHandler != null) {
                    mixedTaskHandler.r(menuBuilder);
                }
                return;
            }
        }
    }

    /**
     * Type 6 builds a "d" pattern for the default locale. Type 18 creates an access-ordered map,
     * type 27 leaves target null, and every other code gets an empty ArrayList.
     */
    public MultiTypeHandler(int type) {
        this.type = type;
        switch (type) {
            case 6: {
                Locale locale = Locale.getDefault();
                DatePattern standard = DatePattern.STANDARD;
                DatePatternBuilder builder = new DatePatternBuilder();
                builder.appendPattern("d");
                DatePattern pattern = builder.toPattern(locale);
                this.target = pattern;
                return;
            }
            case 18:
                // With accessOrder true, each get moves its entry to the end, so iteration runs
                // from least to most recently accessed. An initial capacity of 0 is allowed.
                this.target = new LinkedHashMap<>(0, 0.75F, true);
                return;
            case 27:
                return;
            default:
                this.target = new ArrayList<>();
                return;
        }
    }

    /**
     * Type 16 posts work through the given handler.
     */
    public MultiTypeHandler(Handler handler) {
        this.type = 16;
        this.target = new PostingExecutor(handler, 1);
    }

    public MultiTypeHandler(TextView view) {
        this.type = 1;
        this.target = new TextViewController(view);
    }
}
