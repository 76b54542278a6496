/*
 * Dispatches clicks from many screens through one listener, whose kind number, fixed at
 * construction, selects a branch that works on the target's public fields. Branches close a screen
 * by popping the back stack or finishing an activity, or show a hint popup above an anchor view.
 * Others forward a group message to every selected group after encoding its attachment, or open a
 * home menu screen in frameContainer with the account and student ids. The rest move the
 * attendance calendar to today, open the school list, skip onboarding, or queue a
 * forget-password-version request. All of this runs on the thread that delivers the click,
 * including the image decoding and file encoding of kind 10.
 */
package actions;

import com.ralravik.eclassstudent.R;
import storage.FileStorage;


import app.notice.PushMessageFragment;


import app.model.BaseEntity;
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
import androidx.fragment.app.FragmentTransaction;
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

import app.util.BitmapHelper;

import app.MultiTypeCallback;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;


import glue.CallbackAdapter;

import org.json.JSONException;
import org.json.JSONObject;







import attendance.AttendanceCalendarFragment;

import app.util.StringUtils;

import app.request.JsonRequest;

import com.android.volley.DefaultRetryPolicy;

/**
 * One click listener shared by many screens. `kind` picks the branch, and `target` must have the
 * type that branch casts to, or onClick throws ClassCastException. Kinds without a branch do
 * nothing.
 */
public final class ViewClickListener implements View.OnClickListener {
    /**
     * Fixed for the listener's life; the same instance always takes the same branch.
     */
    public final int kind;
    /**
     * Held as Object; each branch casts it to the single type it expects.
     */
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
            case 4: {
                final WarningDialogFragment warningDialogFragment = (WarningDialogFragment) this.target;
                ((HomeClickListener) ((app.groupmessage.CachedImageView) warningDialogFragment.host).host).fragment.itemCount = 0;
                warningDialogFragment.dismiss();
                return;
            }
            case 5: {
                final WeeklyDiaryEditFragment weeklyDiaryEditFragment = (WeeklyDiaryEditFragment) this.target;
                final Context context = weeklyDiaryEditFragment.getContext();
                final PopupWindow window = new PopupWindow(context);
                final View popupView = weeklyDiaryEditFragment.getLayoutInflater().inflate(R.layout.popup_diary_hint, null);
                // Measuring with unspecified size specs gives the popup its natural height before
                // it is shown, which the offset on the showAsDropDown line needs.
                popupView.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
                ((TextView) popupView.findViewById(R.id.diary_hint_text)).setText(weeklyDiaryEditFragment.hintText);
                // "window" is the Context.WINDOW_SERVICE name; the display size gives the screen
                // width for the popup.
                final Display display = ((WindowManager) weeklyDiaryEditFragment.getContext().getSystemService("window"))
                        .getDefaultDisplay();
                final Point point = new Point();
                display.getSize(point);
                final int screenWidth = point.x;
                window.setContentView(popupView);
                // -2 is WRAP_CONTENT. The width is 80% of the screen: on a 1080 px wide display,
                // 1080 * 0.8 = 864 px.
                window.setHeight(-2);
                window.setWidth((int) (screenWidth * 0.8));
                // Together with the non-null background drawable, these let a touch outside the
                // popup dismiss it; the ColorDrawable of 0 is fully transparent.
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
                final Fragment hostFragment = bookListAdapter.fragment;
                return;
            }
            case 9: {
                final SectionViewHolder sectionViewHolder = (SectionViewHolder) this.target;
                final IndexCallback callback = sectionViewHolder.listener;
                if (callback != null) {
                    // getAdapterPosition() is passed as is, so it can be -1
                    // (RecyclerView.NO_POSITION) when the holder is not bound to a position.
                    callback.onIndexSelected(sectionViewHolder.getAdapterPosition());
                }
                return;
            }
            case 10: {
                final GroupMessageForwardFragment groupMessageForwardFragment = (GroupMessageForwardFragment) this.target;
                String content;
                String extension;
                // description holds a one-letter type. Only "I" and "A" build attachment content,
                // and "T", "S" and any other value leave content and extension empty.
                if (!groupMessageForwardFragment.forwardMessage.description.equals("T")
                        && !groupMessageForwardFragment.forwardMessage.description.equals("S")) {
                    if (groupMessageForwardFragment.forwardMessage.description.equals("I")) {
                        final String path = groupMessageForwardFragment.dbHelper.getAttachmentPath(groupMessageForwardFragment.forwardMessage.id);
                        // The extension runs from the last dot, dot included, so ".jpg" for a path
                        // ending that way. The path must contain a dot, or substring(-1) throws
                        // StringIndexOutOfBoundsException.
                        extension = path.substring(path.lastIndexOf("."));
                        groupMessageForwardFragment.listCache.getClass();
                        Bitmap bitmap = BitmapHelper.decodeSampledBitmap(1000, 1000, path);
                        try {
                            // If rotation fails with IOException, the unrotated decoded bitmap is
                            // kept and encoded.
                            bitmap = BitmapHelper.rotateBitmap(path, bitmap);
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                        groupMessageForwardFragment.listCache.getClass();
                        // Encoded once, before the loop, and the same string is reused for every
                        // target group.
                        content = BitmapHelper.encodeToBase64(bitmap);
                    } else if (groupMessageForwardFragment.forwardMessage.description.equals("A")) {
                        final String path = groupMessageForwardFragment.dbHelper.getAttachmentPath(groupMessageForwardFragment.forwardMessage.id);
                        // The whole audio file is encoded; the empty extension does not matter
                        // because the send below always passes ".m4a".
                        content = FileStorage.encodeFile(new File(path));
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
                // One forward per selected group. The unchecked cast needs forwardGroups to hold
                // MessageGroup items, and a type letter outside T, S, I, A and F sends nothing.
                for (final MessageGroup messageGroup : (ArrayList<MessageGroup>) groupMessageForwardFragment.forwardGroups) {
                    if (groupMessageForwardFragment.forwardMessage.description.equals("T")) {
                        // Text-like types, "T", "S" and "F", are forwarded with empty content and
                        // extension.
                        groupMessageForwardFragment.forwardMessage(groupMessageForwardFragment.forwardMessage, "", "", messageGroup);
                    }
                    else if (groupMessageForwardFragment.forwardMessage.description.equals("S")) {
                        groupMessageForwardFragment.forwardMessage(groupMessageForwardFragment.forwardMessage, "", "", messageGroup);
                    }
                    else if (groupMessageForwardFragment.forwardMessage.description.equals("I")) {
                        groupMessageForwardFragment.forwardMessage(groupMessageForwardFragment.forwardMessage, content, extension, messageGroup);
                    }
                    else if (groupMessageForwardFragment.forwardMessage.description.equals("A")) {
                        // Audio always goes out with ".m4a", whatever the stored file's name.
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
                // With no listener, or with the home fragment detached so getActivity() is null,
                // the click does nothing.
                if (listener != null) {
                    final int itemType = homeMenuItem.itemType;
                    final HomeFragment homeFragment = listener.fragment;
                    final FragmentActivity activity = homeFragment.getActivity();
                    if (activity != null) {
                        // Each itemType branch creates a screen, passes the home fragment's
                        // account and student ids, replaces frameContainer under a fixed tag and
                        // adds to the back stack, so Back returns home. Types without a branch,
                        // such as 4, do nothing.
                        if (itemType == 0) {
                            final Fragment fragment = new PushMessageFragment();
                            final Bundle bundle = new Bundle();
                            bundle.putInt("AppAccountID", homeFragment.accountId);
                            bundle.putInt("AppStudentID", homeFragment.studentId);
                            fragment.setArguments(bundle);
                            final FragmentManager fragmentManager = activity.getSupportFragmentManager();
                            final FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.setTransition(4097);
                            transaction.replace(R.id.frameContainer, fragment, "PushMessageFragment");
                            transaction.addToBackStack(null);
                            transaction.commit();
                        } else if (itemType == 1) {
                            final Fragment fragment = new NewsPagerFragment();
                            final Bundle bundle = new Bundle();
                            bundle.putInt("AppAccountID", homeFragment.accountId);
                            bundle.putInt("AppStudentID", homeFragment.studentId);
                            fragment.setArguments(bundle);
                            final FragmentManager fragmentManager = activity.getSupportFragmentManager();
                            final FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.setTransition(4097);
                            transaction.replace(R.id.frameContainer, fragment, "AnnouncementViewPagerFragment");
                            transaction.addToBackStack(null);
                            transaction.commit();
                        } else if (itemType == 2) {
                            final Fragment fragment = new HomeTabsFragment();
                            final Bundle bundle = new Bundle();
                            bundle.putInt("AppAccountID", homeFragment.accountId);
                            bundle.putInt("AppStudentID", homeFragment.studentId);
                            fragment.setArguments(bundle);
                            final FragmentManager fragmentManager = activity.getSupportFragmentManager();
                            final FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.setTransition(4097);
                            transaction.replace(R.id.frameContainer, fragment, "ENoticeWebViewFragment");
                            transaction.addToBackStack(null);
                            transaction.commit();
                        } else if (itemType == 3) {
                            final Fragment fragment = new QueryFragment();
                            final Bundle bundle = new Bundle();
                            bundle.putInt("AppAccountID", homeFragment.accountId);
                            bundle.putInt("AppStudentID", homeFragment.studentId);
                            fragment.setArguments(bundle);
                            final FragmentManager fragmentManager = activity.getSupportFragmentManager();
                            final FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.setTransition(4097);
                            transaction.replace(R.id.frameContainer, fragment, "EHomeworkViewPagerFragment");
                            transaction.addToBackStack(null);
                            transaction.commit();
                        } else if (itemType == 8) {
                            final Fragment fragment = new MedicalCaringListFragment();
                            final Bundle bundle = new Bundle();
                            bundle.putInt("AppAccountID", homeFragment.accountId);
                            bundle.putInt("AppStudentID", homeFragment.studentId);
                            fragment.setArguments(bundle);
                            final FragmentManager fragmentManager = activity.getSupportFragmentManager();
                            final FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.setTransition(4097);
                            transaction.replace(R.id.frameContainer, fragment, "MedicalCaringFragment");
                            transaction.addToBackStack(null);
                            transaction.commit();
                        } else if (itemType == 11) {
                            // Unlike the other branches, this one also passes "Page" set to 1 and
                            // sets no transition.
                            final Fragment fragment = new ELibraryTabsFragment();
                            final Bundle bundle = new Bundle();
                            bundle.putInt("AppAccountID", homeFragment.accountId);
                            bundle.putInt("AppStudentID", homeFragment.studentId);
                            bundle.putInt("Page", 1);
                            fragment.setArguments(bundle);
                            final FragmentManager fragmentManager = homeFragment.getActivity().getSupportFragmentManager();
                            final FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.replace(R.id.frameContainer, fragment, "ELibraryPlusViewPagerFragment");
                            transaction.addToBackStack(null);
                            transaction.commit();
                        }
                    }
                }
                return;
            }
            case 19: {
                final AttendanceCalendarFragment fragment = (AttendanceCalendarFragment) this.target;
                // The selected date and the visible month both move to today before today's
                // records are shown. The month index of the list adapter then follows today.
                fragment.calendarView.setSelectedDate(com.prolificinteractive.materialcalendarview.CalendarDay.today());
                fragment.calendarView.setCurrentDate(com.prolificinteractive.materialcalendarview.CalendarDay.today());
                // The lessons are fetched for today's formatted date after the calendar has moved.
                fragment.refreshLessons(AttendanceCalendarFragment.formatDate(com.prolificinteractive.materialcalendarview.CalendarDay.today()));
                // The adapter's selectedIndex follows the weekday index of today.
                fragment.adapter.selectedIndex = AttendanceCalendarFragment.dayOfWeek(com.prolificinteractive.materialcalendarview.CalendarDay.today());
                return;
            }
            case 20: {
                final LoginActivity loginActivity = (LoginActivity) this.target;
                // Request code 1 identifies this start when the school list returns its result to
                // LoginActivity's onActivityResult.
                loginActivity.startActivityForResult(new Intent(loginActivity.getApplicationContext(), SchoolListActivity.class), 1);
                // The two animation resource ids replace the default animation for this activity
                // start.
                loginActivity.overridePendingTransition(17432576, 17432577);
                return;
            }
            case 21: {
                final OnboardPageActivity onboardPageActivity = (OnboardPageActivity) this.target;
                // Skip: every banner page counts as seen, currentPage advances and the final page is
                // shown.
                onboardPageActivity.totalPages = onboardPageActivity.pageImages.size();
                // currentPage is advanced once, whatever page the user was on, before
                // showFinalPage runs.
                onboardPageActivity.currentPage++;
                OnboardPageActivity.showFinalPage(onboardPageActivity);
                return;
            }
            case 22:
                ((MainActivity) this.target).finish();
                return;
            case 23: {
                final AccountChangePasswordActivity activity = (AccountChangePasswordActivity) this.target;
                // The base request from StringUtils gets an eClassRequest object naming the
                // method. If put throws JSONException, the trace is printed and the request
                // continues in whatever state it reached.
                final JSONObject request = StringUtils.buildBaseRequest(activity.app);
                try {
                    final JSONObject eClassRequest = new JSONObject();
                    eClassRequest.put("RequestMethod", "ForgetPasswordVersion");
                    request.put("eClassRequest", eClassRequest);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                request.toString();
                final String tag = MyApplication.appTag;
                // Without the school settings, a long toast is shown (1 is LENGTH_LONG) and no request is
                // queued.
                if (activity.settings == null) {
                    Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.school_not_found), Toast.LENGTH_LONG).show();
                } else {
                    // serverUrl is joined directly to "eclassappapi/index.php", so it must end
                    // with a slash for the path to be well formed.
                    final String url = StringUtils.concat(new StringBuilder(), activity.settings.serverUrl, "eclassappapi/index.php");
                    // The 18 and 15 choose which handlers in MultiTypeCallback and CallbackAdapter
                    // receive the response and the error for this activity.
                    final MultiTypeCallback responseListener = new MultiTypeCallback(18, activity);
                    final CallbackAdapter errorListener = new CallbackAdapter(15, activity);
                    final JsonRequest jsonRequest = new JsonRequest(url, request, responseListener, errorListener, 0);
                    // Volley's DefaultRetryPolicy with a 20,000 ms timeout, one retry and
                    // multiplier 1.0: the retry's timeout grows by 20,000 * 1.0, giving 40,000 ms.
                    jsonRequest.retryPolicy = new DefaultRetryPolicy(20000, 1, 1.0F);
                    // Queuing is asynchronous; onClick returns at once and the result arrives
                    // through the listeners.
                    StringUtils.addToQueue(activity.app, jsonRequest);
                }
                return;
            }
        }
    }

    /**
     * Stores the adapter itself as target, so kind must pick a branch that casts to that adapter's
     * type, such as BookListAdapter for kinds 6 to 8.
     */
    public ViewClickListener(RecyclerView.Adapter holder, BaseEntity entry, int kind) {
        this.kind = kind;
        this.target = holder;
    }
}
