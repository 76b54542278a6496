package actions;

import files.FileStorage;

import dates.DatePickerDialog2;
import dates.DatePickerListener;

import app.notice.PushMessageFragment;

import app.ble.SheetDialog;

import app.model.MessageEntry;
import app.model.MessageGroup;

import app.ebook.BookListAdapter;
import app.ebook.ELibraryTabsFragment;

import app.groupmessage.GroupMessageForwardFragment;
import app.groupmessage.IndexCallback;
import app.groupmessage.SectionViewHolder;

import app.home.FragmentRef;
import app.home.HomeClickListener;
import app.home.HomeFragment;
import app.home.HomeMenuItem;

import app.homework2.QueryFragment;

import app.homework.WeeklyDiaryEditFragment;

import app.weather.WarningDialogFragment;

import app.caring.ui.MedicalCaringListFragment;

import app.search.HomeTabsFragment;

import announcement.NewsPagerFragment;

import navmenu.NavMenuAdapter;
import navmenu.NavMenuPresenter;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.media3.ui.TrackSelectionView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ralravik.eclassstudent.account.AccountChangePasswordActivity;
import com.ralravik.eclassstudent.digitalchannels2.BatchDownloadActivity;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.login.LoginActivity;
import com.ralravik.eclassstudent.login.OnboardPageActivity;
import com.ralravik.eclassstudent.login.SchoolListActivity;
import com.ralravik.eclassstudent.main.MainActivity;
import com.google.android.material.datepicker.j;
import com.google.android.material.internal.NavigationMenuItemView;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import app.util.BitmapHelper;

import app.DialogController;
import app.MultiTypeCallback;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import menu.MenuItemEntry;

import glue.CallbackAdapter;
import glue.ExpandedItemPresenter;

import org.json.JSONException;
import org.json.JSONObject;

import tracks.TrackGroupEntry;
import tracks.TrackGroupKey;
import tracks.TrackOverride;

import collect.Path2;

import trackui.TrackViewTag;

import webbridge.WebBridgeController;
import webbridge.WebBridgeHolder;
import webbridge.WebBridgeListener;

import tasks.DeferredAction;

import actionmode.ActionModeHandle;

import attendance.AttendanceCalendarFragment;

import app.util.StringUtils;

import app.request.JsonRequest;

import com.android.volley.DefaultRetryPolicy;

/**
 * One click listener shared by many screens. `kind` picks the branch, and `target` must have the
 * type that branch casts to, or onClick throws ClassCastException. Every kind above 24 falls to
 * the default branch, which expects a TrackSelectionView.
 */
public final class ViewClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ViewClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ((DailyChallengeFragment) this.target).getActivity().getSupportFragmentManager().popBackStack();
                return;
            case 1:
                ((BatchDownloadActivity) this.target).finish();
                return;
            case 2: {
                final SimpleDateFormat dateFormat = DatePickerDialog2.dateFormat;
                final DatePickerDialog2 datePickerDialog2 = (DatePickerDialog2) this.target;
                // Order matters: the selection is committed, then the listener is notified, and
                // the dialog is dismissed last.
                datePickerDialog2.commitSelection();
                final Fragment listener = datePickerDialog2.listener;
                if (listener != null) {
                    final Calendar calendar = datePickerDialog2.calendar;
                    ((DatePickerListener) listener).onDateSet(datePickerDialog2, calendar.get(1), calendar.get(2), calendar.get(5));
                }
                datePickerDialog2.dismiss();
                return;
            }
            case 3: {
                final SheetDialog sheetDialog = (SheetDialog) this.target;
                // Clicks are ignored unless the sheet is cancelable and currently showing.
                if (sheetDialog.cancelable && sheetDialog.isShowing()) {
                    // read the theme's close-on-touch-outside flag only once
                    if (!sheetDialog.closeOnTouchOutsideSet) {
                        final TypedArray array = sheetDialog.getContext()
                                .obtainStyledAttributes(new int[]{android.R.attr.windowCloseOnTouchOutside});
                        // If the theme leaves the attribute unset, this defaults to true, so the
                        // sheet closes on an outside touch. The array must not be read after
                        // recycle().
                        sheetDialog.closeOnTouchOutside = array.getBoolean(0, true);
                        array.recycle();
                        sheetDialog.closeOnTouchOutsideSet = true;
                    }
                    if (sheetDialog.closeOnTouchOutside) {
                        sheetDialog.cancel();
                    }
                }
                return;
            }
            case 4: {
                final WarningDialogFragment warningDialogFragment = (WarningDialogFragment) this.target;
                ((FragmentRef) warningDialogFragment.owner.target).fragment.dialogState = 0;
                warningDialogFragment.dismiss();
                return;
            }
            case 5: {
                final WeeklyDiaryEditFragment weeklyDiaryEditFragment = (WeeklyDiaryEditFragment) this.target;
                final Context context = weeklyDiaryEditFragment.getContext();
                final PopupWindow window = new PopupWindow(context);
                final View popupView = weeklyDiaryEditFragment.getLayoutInflater().inflate(2131558865, null);
                // Measuring with unspecified width and height makes getMeasuredHeight() valid
                // before the popup is shown. The offset below depends on it.
                popupView.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
                ((TextView) popupView.findViewById(2131363983)).setText(weeklyDiaryEditFragment.hintText);
                final Display display = ((WindowManager) weeklyDiaryEditFragment.getContext().getSystemService("window"))
                        .getDefaultDisplay();
                final Point point = new Point();
                display.getSize(point);
                final int screenWidth = point.x;
                window.setContentView(popupView);
                // -2 is WRAP_CONTENT for the height. The width is 80% of the display width, so a
                // 1080 px wide screen gives 864.
                window.setHeight(-2);
                window.setWidth((int) (screenWidth * 0.8));
                window.setOutsideTouchable(true);
                window.setFocusable(true);
                window.setBackgroundDrawable(new ColorDrawable(0));
                final View anchorView = weeklyDiaryEditFragment.anchorView;
                // show the popup above the anchor view
                window.showAsDropDown(anchorView, 0, -anchorView.getHeight() - popupView.getMeasuredHeight(), 0);
                return;
            }
            case 6:
            case 7:
            case 8: {
                final BookListAdapter bookListAdapter = (BookListAdapter) this.target;
                final Fragment hostFragment = bookListAdapter.hostFragment;
                return;
            }
            case 9: {
                final SectionViewHolder sectionViewHolder = (SectionViewHolder) this.target;
                final IndexCallback callback = sectionViewHolder.callback;
                if (callback != null) {
                    // The callback is optional. The position is read when the click happens, not
                    // when the view was bound.
                    callback.onItemClick(sectionViewHolder.getAdapterPosition());
                }
                return;
            }
            case 10: {
                final GroupMessageForwardFragment groupMessageForwardFragment = (GroupMessageForwardFragment) this.target;
                String content;
                String extension;
                if (!groupMessageForwardFragment.forwardMessage.description.equals("T")
                        && !groupMessageForwardFragment.forwardMessage.description.equals("S")) {
                    if (groupMessageForwardFragment.forwardMessage.description.equals("I")) {
                        final String path = groupMessageForwardFragment.dbHelper.getFilePath(groupMessageForwardFragment.forwardMessage.id);
                        // The extension keeps its dot, so "photo.jpg" gives ".jpg". The stored
                        // path must contain a dot, or substring throws
                        // StringIndexOutOfBoundsException.
                        extension = path.substring(path.lastIndexOf("."));
                        groupMessageForwardFragment.listCache.getClass();
                        Bitmap bitmap = BitmapHelper.decodeSampledBitmap(1000, 1000, path);
                        try {
                            // If reading the orientation fails, the decoded bitmap is still sent
                            // unrotated.
                            bitmap = BitmapHelper.rotateBitmap(path, bitmap);
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                        groupMessageForwardFragment.listCache.getClass();
                        content = BitmapHelper.encodeToBase64(bitmap);
                    } else if (groupMessageForwardFragment.forwardMessage.description.equals("A")) {
                        final String path = groupMessageForwardFragment.dbHelper.getFilePath(groupMessageForwardFragment.forwardMessage.id);
                        content = FileStorage.encodeFile(new File(path));
                        // Audio leaves the extension empty here, because the loop passes ".m4a"
                        // for type A.
                        extension = "";
                    } else {
                        groupMessageForwardFragment.forwardMessage.description.equals("F");
                        content = "";
                        extension = "";
                    }
                } else {
                    content = "";
                    extension = "";
                }
                // forwardTo runs once per selected group. An empty forwardGroups sends nothing.
                for (final MessageGroup messageGroup : groupMessageForwardFragment.forwardGroups) {
                    if (groupMessageForwardFragment.forwardMessage.description.equals("T")) {
                        groupMessageForwardFragment.forwardMessage(groupMessageForwardFragment.forwardMessage, "", "", messageGroup);
                    }
                    else if (groupMessageForwardFragment.forwardMessage.description.equals("S")) {
                        groupMessageForwardFragment.forwardMessage(groupMessageForwardFragment.forwardMessage, "", "", messageGroup);
                    }
                    else if (groupMessageForwardFragment.forwardMessage.description.equals("I")) {
                        groupMessageForwardFragment.forwardMessage(groupMessageForwardFragment.forwardMessage, content, extension, messageGroup);
                    }
                    else if (groupMessageForwardFragment.forwardMessage.description.equals("A")) {
                        groupMessageForwardFragment.forwardMessage(groupMessageForwardFragment.forwardMessage, content, ".m4a", messageGroup);
                    }
                    else if (groupMessageForwardFragment.forwardMessage.description.equals("F")) {
                        groupMessageForwardFragment.forwardMessage(groupMessageForwardFragment.forwardMessage, "", "", messageGroup);
                    }
                }
                return;
            }
            case 11: {
                final HomeMenuItem homeMenuItem = (HomeMenuItem) this.target;
                final HomeClickListener listener = homeMenuItem.listener;
                if (listener != null) {
                    final int itemType = homeMenuItem.itemType;
                    final HomeFragment homeFragment = listener.fragment;
                    final FragmentActivity activity = homeFragment.getActivity();
                    // Nothing happens when there is no listener or the home fragment has no
                    // activity.
                    if (activity != null) {
                        // Each known item type builds its fragment with AppAccountID and
                        // AppStudentID and commits it under its own tag. Item types other than 0,
                        // 1, 2, 3, 8 and 11 do nothing. The tag strings differ from the class
                        // names, so lookups by tag must use them exactly.
                        if (itemType == 0) {
                            final Fragment fragment = new PushMessageFragment();
                            final Bundle bundle = new Bundle();
                            bundle.putInt("AppAccountID", homeFragment.accountId);
                            bundle.putInt("AppStudentID", homeFragment.studentId);
                            fragment.setArguments(bundle);
                            final FragmentManager fragmentManager = activity.getSupportFragmentManager();
                            final BackStackRecord transaction = new BackStackRecord(fragmentManager);
                            transaction.h = 4097;
                            transaction.f(2131362464, fragment, "PushMessageFragment");
                            transaction.c(null);
                            transaction.j();
                        } else if (itemType == 1) {
                            final Fragment fragment = new NewsPagerFragment();
                            final Bundle bundle = new Bundle();
                            bundle.putInt("AppAccountID", homeFragment.accountId);
                            bundle.putInt("AppStudentID", homeFragment.studentId);
                            fragment.setArguments(bundle);
                            final FragmentManager fragmentManager = activity.getSupportFragmentManager();
                            final BackStackRecord transaction = new BackStackRecord(fragmentManager);
                            transaction.h = 4097;
                            transaction.f(2131362464, fragment, "AnnouncementViewPagerFragment");
                            transaction.c(null);
                            transaction.j();
                        } else if (itemType == 2) {
                            final Fragment fragment = new HomeTabsFragment();
                            final Bundle bundle = new Bundle();
                            bundle.putInt("AppAccountID", homeFragment.accountId);
                            bundle.putInt("AppStudentID", homeFragment.studentId);
                            fragment.setArguments(bundle);
                            final FragmentManager fragmentManager = activity.getSupportFragmentManager();
                            final BackStackRecord transaction = new BackStackRecord(fragmentManager);
                            transaction.h = 4097;
                            transaction.f(2131362464, fragment, "ENoticeWebViewFragment");
                            transaction.c(null);
                            transaction.j();
                        } else if (itemType == 3) {
                            final Fragment fragment = new QueryFragment();
                            final Bundle bundle = new Bundle();
                            bundle.putInt("AppAccountID", homeFragment.accountId);
                            bundle.putInt("AppStudentID", homeFragment.studentId);
                            fragment.setArguments(bundle);
                            final FragmentManager fragmentManager = activity.getSupportFragmentManager();
                            final BackStackRecord transaction = new BackStackRecord(fragmentManager);
                            transaction.h = 4097;
                            transaction.f(2131362464, fragment, "EHomeworkViewPagerFragment");
                            transaction.c(null);
                            transaction.j();
                        } else if (itemType == 8) {
                            final Fragment fragment = new MedicalCaringListFragment();
                            final Bundle bundle = new Bundle();
                            bundle.putInt("AppAccountID", homeFragment.accountId);
                            bundle.putInt("AppStudentID", homeFragment.studentId);
                            fragment.setArguments(bundle);
                            final FragmentManager fragmentManager = activity.getSupportFragmentManager();
                            final BackStackRecord transaction = new BackStackRecord(fragmentManager);
                            transaction.h = 4097;
                            transaction.f(2131362464, fragment, "MedicalCaringFragment");
                            transaction.c(null);
                            transaction.j();
                        } else if (itemType == 11) {
                            final Fragment fragment = new ELibraryTabsFragment();
                            final Bundle bundle = new Bundle();
                            bundle.putInt("AppAccountID", homeFragment.accountId);
                            bundle.putInt("AppStudentID", homeFragment.studentId);
                            // Only this branch adds Page = 1 and leaves h unset on the
                            // transaction.
                            bundle.putInt("Page", 1);
                            fragment.setArguments(bundle);
                            final FragmentManager fragmentManager = homeFragment.getActivity().getSupportFragmentManager();
                            final BackStackRecord transaction = new BackStackRecord(fragmentManager);
                            transaction.f(2131362464, fragment, "ELibraryPlusViewPagerFragment");
                            transaction.c(null);
                            transaction.j();
                        }
                    }
                }
                return;
            }
            case 12: {
                // The clicked view must be a NavigationMenuItemView, or the cast fails.
                final NavigationMenuItemView itemView = (NavigationMenuItemView) view;
                final NavMenuPresenter presenter = (NavMenuPresenter) this.target;
                final NavMenuAdapter adapter = presenter.adapter;
                if (adapter != null) {
                    // updateSuspended stays true while performItemAction runs and is cleared
                    // afterwards. The adapter is read again for the reset rather than reusing the
                    // earlier reference.
                    adapter.updateSuspended = true;
                }
                final MenuItemEntry itemData = itemView.getItemData();
                final boolean performed = presenter.menu.performItemAction(itemData, presenter, 0);
                boolean checkedChanged;
                // The checked item changes only when the item exists, is checkable and its action
                // reported success. updateMenuView runs only in that case, after the suspend flag
                // is cleared.
                if (itemData != null && itemData.isCheckable() && performed) {
                    presenter.adapter.setCheckedItem(itemData);
                    checkedChanged = true;
                } else {
                    checkedChanged = false;
                }
                final NavMenuAdapter adapterAfter = presenter.adapter;
                if (adapterAfter != null) {
                    adapterAfter.updateSuspended = false;
                }
                if (checkedChanged) {
                    presenter.updateMenuView();
                }
                return;
            }
            case 13: {
                final j calendar = (j) this.target;
                // e toggles between 2 and 1. Any other value is left as it is.
                final int selector = calendar.e;
                if (selector == 2) {
                    calendar.D(1);
                    return;
                }
                if (selector == 1) {
                    calendar.D(2);
                }
                return;
            }
            case 14: {
                final MaterialCalendarView materialCalendarView = (MaterialCalendarView) this.target;
                // Clicking d moves the pager one page forward and clicking c moves it one page
                // back, both with smooth scrolling. Any other view does nothing.
                if (view == materialCalendarView.d) {
                    final ViewPager pager = materialCalendarView.e;
                    pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                    return;
                }
                if (view == materialCalendarView.c) {
                    final ViewPager pager = materialCalendarView.e;
                    pager.setCurrentItem(pager.getCurrentItem() - 1, true);
                    return;
                }
                return;
            }
            case 15: {
                final DialogController controller = (DialogController) this.target;
                Message message = null;
                // Message.obtain copies the stored template, so the template can be sent again on
                // later clicks. A button without a message sends nothing of its own.
                if (view == controller.positiveButton && controller.positiveMessage != null) {
                    message = Message.obtain(controller.positiveMessage);
                } else if (view == controller.negativeButton && controller.negativeMessage != null) {
                    message = Message.obtain(controller.negativeMessage);
                } else if (view == controller.neutralButton && controller.neutralMessage != null) {
                    message = Message.obtain(controller.neutralMessage);
                }
                if (message != null) {
                    message.sendToTarget();
                }
                // Message 1 carrying the dialog is sent for every click, after any button message
                // has been queued.
                controller.handler.obtainMessage(1, controller.dialog).sendToTarget();
                return;
            }
            case 16: {
                final WebBridgeListener listener = ((WebBridgeHolder) this.target).listener;
                if (listener != null) {
                    // The view is disabled before anything is dispatched, so further taps reach a
                    // disabled view. DeferredAction(14, view) is posted on the shared handler 256
                    // ms later.
                    view.setEnabled(false);
                    WebBridgeHolder.handler.postDelayed(new DeferredAction(14, view), 256L);
                    final WebBridgeHolder holder = (WebBridgeHolder) this.target;
                    if (view == holder.primaryButton) {
                        final WebBridgeController controller = (WebBridgeController) listener;
                        // Both actions hold the controller's monitor, so they never overlap other
                        // code synchronized on the same object. The listener must be a
                        // WebBridgeController.
                        synchronized (controller) {
                            controller.onPrimaryClick();
                        }
                    } else if (view == holder.reloadButton) {
                        synchronized ((WebBridgeController) listener) {
                            holder.getWebView().reload();
                            // 4 is View.INVISIBLE, which hides the button but keeps its layout
                            // space.
                            holder.getRefreshButton().setVisibility(4);
                        }
                    }
                }
                return;
            }
            case 17:
                ((ActionModeHandle) this.target).finish();
                return;
            case 18: {
                final ExpandedItemPresenter presenter = ((Toolbar) this.target).f0;
                MenuItemEntry expandedItem = null;
                // f0 may be null. A collapse happens only when an item is currently expanded.
                if (presenter != null) {
                    expandedItem = presenter.currentExpandedItem;
                }
                if (expandedItem != null) {
                    expandedItem.collapseActionView();
                }
                return;
            }
            case 19: {
                final AttendanceCalendarFragment fragment = (AttendanceCalendarFragment) this.target;
                // The selected date and the visible month both move to today before today's
                // records are shown. query.month is then derived from today.
                fragment.calendarView.setSelectedDate(fragment.today);
                fragment.calendarView.setCurrentDate(fragment.today);
                fragment.showRecords(AttendanceCalendarFragment.formatDay(fragment.today));
                fragment.query.month = fragment.today.a.q().k();
                return;
            }
            case 20: {
                final LoginActivity loginActivity = (LoginActivity) this.target;
                // Request code 1 is how the school-list result is recognized when it comes back.
                loginActivity.startActivityForResult(new Intent(loginActivity.getApplicationContext(), SchoolListActivity.class), 1);
                loginActivity.overridePendingTransition(17432576, 17432577);
                return;
            }
            case 21: {
                final OnboardPageActivity onboardPageActivity = (OnboardPageActivity) this.target;
                // Skip: every banner page counts as seen, currentPage advances and the final page is
                // shown.
                onboardPageActivity.totalPages = onboardPageActivity.pageImages.size();
                onboardPageActivity.currentPage++;
                OnboardPageActivity.showFinalPage(onboardPageActivity);
                return;
            }
            case 22:
                ((MainActivity) this.target).finish();
                return;
            case 23: {
                final AccountChangePasswordActivity activity = (AccountChangePasswordActivity) this.target;
                final JSONObject request = StringUtils.buildBaseRequest(activity.application);
                try {
                    final JSONObject eClassRequest = new JSONObject();
                    eClassRequest.put("RequestMethod", "ForgetPasswordVersion");
                    // If building the JSON fails, the base request is still sent without
                    // eClassRequest.
                    request.put("eClassRequest", eClassRequest);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                request.toString();
                final String tag = MyApplication.appTag;
                // Without schoolInfo, a long toast is shown (1 is LENGTH_LONG) and no request is
                // queued.
                if (activity.schoolInfo == null) {
                    Toast.makeText(activity.getApplicationContext(), activity.getString(2131886902), 1).show();
                } else {
                    final String url = StringUtils.concat(new StringBuilder(), activity.schoolInfo.serverUrl, "eclassappapi/index.php");
                    final MultiTypeCallback responseListener = new MultiTypeCallback(18, activity);
                    final CallbackAdapter errorListener = new CallbackAdapter(15, activity);
                    final JsonRequest jsonRequest = new JsonRequest(url, request, responseListener, errorListener, 0);
                    // The policy is created with 20000, 1.0F and 1, in that order.
                    jsonRequest.retryPolicy = new DefaultRetryPolicy(20000, 1, 1.0F);
                    StringUtils.addToQueue(activity.requestQueue, jsonRequest);
                }
                return;
            }
            case 24:
                ((app.payment4.PaymentDialog) this.target).dismiss();
                return;
            default: {
                final TrackSelectionView trackSelectionView = (TrackSelectionView) this.target;
                final CheckedTextView c = trackSelectionView.c;
                final HashMap<TrackGroupKey, TrackOverride> g = trackSelectionView.g;
                // Clicking c or d clears every override and sets l to true or false respectively.
                // Any other view must carry a TrackViewTag.
                if (view == c) {
                    trackSelectionView.l = true;
                    g.clear();
                }
                else if (view == trackSelectionView.d) {
                    trackSelectionView.l = false;
                    g.clear();
                }
                else {
                    trackSelectionView.l = false;
                    final Object tag = view.getTag();
                    // A view without a tag throws NullPointerException here, before the cast.
                    tag.getClass();
                    final TrackViewTag trackViewTag = (TrackViewTag) tag;
                    final TrackGroupEntry groupEntry = trackViewTag.group;
                    final TrackGroupKey groupKey = groupEntry.trackGroup;
                    final TrackOverride override = g.get(groupKey);
                    final int index = trackViewTag.index;
                    if (override == null) {
                        // Unless i is set, overrides for other groups are cleared first, so at
                        // most one group keeps an override.
                        if (!trackSelectionView.i && g.size() > 0) {
                            g.clear();
                        }
                        g.put(groupKey, new TrackOverride(groupKey, Path2.of(index)));
                    }
                    else {
                        // The indices are copied, so the existing override's list is never
                        // modified.
                        final ArrayList<Integer> indices = new ArrayList<Integer>(override.trackIndices);
                        final boolean checked = ((CheckedTextView) view).isChecked();
                        final boolean adaptive = trackSelectionView.h && groupEntry.adaptiveSupported;
                        final boolean multiple = adaptive || (trackSelectionView.i && trackSelectionView.f.size() > 1);
                        // Example with adaptive on and indices [0, 2]: tapping checked 2 leaves
                        // [0], then tapping checked 0 removes the group. No empty override is ever
                        // stored. A checked track that is not in multiple mode stays selected.
                        if (checked && multiple) {
                            // Integer.valueOf makes this remove(Object), which removes the value
                            // rather than the element at that position.
                            indices.remove(Integer.valueOf(index));
                            if (indices.isEmpty()) {
                                g.remove(groupKey);
                            }
                            else {
                                g.put(groupKey, new TrackOverride(groupKey, indices));
                            }
                        }
                        else if (!checked) {
                            // An unchecked track is appended in adaptive mode. Otherwise it
                            // replaces the group's selection with itself alone.
                            if (adaptive) {
                                indices.add(Integer.valueOf(index));
                                g.put(groupKey, new TrackOverride(groupKey, indices));
                            }
                            else {
                                g.put(groupKey, new TrackOverride(groupKey, Path2.of(index)));
                            }
                        }
                    }
                }
                // a() runs after every branch, including the clear-all ones.
                trackSelectionView.a();
                return;
            }
        }
    }

    public ViewClickListener(RecyclerView.Adapter holder, MessageEntry entry, int kind) {
        this.kind = kind;
        this.target = holder;
    }
}
