/*
 * Handles a tap in a list or grid by branching on kind, which also fixes the class that target is
 * cast to. Most branches read the tapped record from the target's list, copy its fields into a
 * Bundle, and replace a container with a new fragment added to the back stack. Others hide the
 * keyboard, apply a dropdown choice to a message list, or restyle payment amount cells. Before
 * indexing, each branch subtracts its own fixed count of header rows from the position. Kind 0
 * opens event details, and every kind without its own case goes to the school news list.
 */
package app.background;

import app.holder.ObjectHolder;
import app.model.Ticket;
import app.model.Attendance;
import app.model.Feedback;
import app.model.LogItem;
import app.model.Notice;
import app.model.Option;
import app.model.PermissionHelper;
import app.model.TemperatureRecord;
import app.notice.PushMessageFragment;
import app.homework.ArticleListFragment;
import app.homework.HomeworkListFragment;
import app.homework.WeeklyDiaryEditFragment;
import app.search.ItemListFragment;
import app.search.NoticeFragment;
import app.temperature.ApplyTemperatureFragment;
import app.temperature.TemperatureListFragment;
import app.payment2.PaymentOptionsFragment;
import app.caring.ui.MedicalCaringListFragment;
import app.caring.ui.MedicalCaringWebFragment;
import app.shared.AppCallbackDispatcher;
import app.dispatch2.TaggedHandler;
import announcement.AnnouncementFragment;
import announcement.SchoolNewsListFragment;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.dropdownlist.DropdownListActivity;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.login.OnboardPageSchoolListActivity;

import java.util.ArrayList;



public final class ItemClickListener implements AdapterView.OnItemClickListener {
  /**
   * Chooses the branch in onItemClick; target must be of the class that branch casts to, or the
   * cast throws ClassCastException.
   */
  public final int kind;
  public final Object target;

  public ItemClickListener(int paramInt, Object paramObject) {
    this.kind = paramInt;
    this.target = paramObject;
  }

  @Override
  public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
    switch (this.kind) {
      case 11: {
        String logTag = MyApplication.logTag;
        Bundle bundle = new Bundle();
        MedicalCaringListFragment listFragment = (MedicalCaringListFragment)this.target;
        // Two header rows precede the records here, so a tap at position 2 reads records index 0.
        bundle.putString("MedicalCaringURL", ((LogItem)listFragment.records.get(paramInt - 2)).url + "&parLang=" + com.bumptech.glide.c_2.V());
        bundle.putInt("AppMedicalCaringID", ((LogItem)listFragment.records.get(paramInt - 2)).appMedicalCaringId);
        // The current tab is always passed, and only tab 1 also carries the history start and end
        // dates.
        bundle.putInt("CURRENT", listFragment.selectedTab);
        if (listFragment.selectedTab == 1) {
          bundle.putString("HistoryStartDate", listFragment.startDate);
          bundle.putString("HistoryEndDate", listFragment.endDate);
        }
        // The search view and its menu item are collapsed before the transaction, so the search
        // field is not left expanded behind the web fragment.
        listFragment.searchView.onActionViewCollapsed();
        listFragment.searchView.clearFocus();
        listFragment.searchMenuItem.collapseActionView();
        Fragment fragment = new MedicalCaringWebFragment();
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = listFragment.getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setTransition(4097);
        transaction.replace(R.id.frameContainer, fragment, null);
        transaction.addToBackStack(null);
        transaction.commit();
        return;
      }
      case 10: {
        // The keyboard is hidden through the focused view's window token, so with no focused view
        // there is nothing to do.
        View view = ((OnboardPageSchoolListActivity)this.target).getCurrentFocus();
        if (view == null)
          return;
        ((OnboardPageSchoolListActivity)this.target).schoolNameInput.clearFocus();
        ((InputMethodManager)((OnboardPageSchoolListActivity)this.target).getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
        return;
      }
      case 6: {
        TemperatureListFragment temperatureListFragment = (TemperatureListFragment)this.target;
        // Reset to -1 first, so when the header count is neither two nor three the edit screen
        // receives -1 as CURRENT_APPRECORDID.
        temperatureListFragment.loadedCount = -1;
        // Taps do nothing while refreshList reports that it is refreshing.
        if (!temperatureListFragment.refreshList.isRefreshing()) {
          // the list position is offset by the number of header rows
          if (((ListView)temperatureListFragment.refreshList.getRefreshableView()).getHeaderViewsCount() == 2) {
            // With two headers position 2 maps to records index 0; with three, position 3 does.
            temperatureListFragment.loadedCount = ((TemperatureRecord)temperatureListFragment.records.get(paramInt - 2)).appRecordId;
          } else if (((ListView)temperatureListFragment.refreshList.getRefreshableView()).getHeaderViewsCount() == 3) {
            temperatureListFragment.loadedCount = ((TemperatureRecord)temperatureListFragment.records.get(paramInt - 3)).appRecordId;
          }
          Fragment fragment = new ApplyTemperatureFragment();
          Bundle bundle = new Bundle();
          bundle.putInt("CURRENT_APPRECORDID", temperatureListFragment.loadedCount);
          bundle.putInt("AppAccountID", temperatureListFragment.accountId);
          bundle.putInt("AppStudentID", temperatureListFragment.studentId);
          fragment.setArguments(bundle);
          FragmentManager fragmentManager = temperatureListFragment.getActivity().getSupportFragmentManager();
          FragmentTransaction transaction = fragmentManager.beginTransaction();
          transaction.replace(R.id.frameContainer, fragment, "NewApplyTemperatureFragment");
          transaction.addToBackStack(null);
          transaction.commit();
        }
        return;
      }
      case 5: {
        // Current time in whole seconds: 12,345 ms gives "12". It is appended to SignURL as the
        // time parameter.
        String str = Long.valueOf(System.currentTimeMillis() / 1000L).toString();
        Bundle bundle = new Bundle();
        ItemListFragment itemListFragment = (ItemListFragment)this.target;
        // One header row here, so position 1 reads items index 0; the same Notice is read again
        // for each id.
        bundle.putString("SignURL", ((Notice)itemListFragment.items.get(paramInt - 1)).signUrl + "&parLang=" + com.bumptech.glide.c_2.V() + "&time=" + str + "&role=s");
        bundle.putInt("AppNoticeID", ((Notice)itemListFragment.items.get(paramInt - 1)).rank);
        bundle.putInt("IntranetNoticeID", ((Notice)itemListFragment.items.get(paramInt - 1)).noticeId);
        bundle.putInt("IsHighlightedNotice", ((Notice)itemListFragment.items.get(paramInt - 1)).starred);
        bundle.putInt("AppAccountID", itemListFragment.accountId);
        bundle.putInt("AppStudentID", itemListFragment.studentId);
        NoticeFragment noticeFragment = new NoticeFragment();
        noticeFragment.setArguments(bundle);
        noticeFragment.networkHelper = new AppCallbackDispatcher(29, this);
        FragmentManager fragmentManager = itemListFragment.getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        com.bumptech.glide.c_2.setOpenTransition(transaction);
        transaction.replace(R.id.frameContainer, noticeFragment, "ENoticeWebViewFragment");
        transaction.addToBackStack(null);
        transaction.commit();
        return;
      }
      case 4: {
        System.currentTimeMillis();
        Bundle bundle = new Bundle();
        ArticleListFragment articleListFragment = (ArticleListFragment)this.target;
        // The record's studentId is sent as HomeworkID, with ArticleID fixed at -1 and NewEdit at
        // 1, unlike kind 3, which sends the record's own values and NewEdit 2.
        bundle.putInt("HomeworkID", ((Attendance)articleListFragment.items.get(paramInt - 1)).studentId);
        bundle.putInt("ArticleID", -1);
        bundle.putInt("AppAccountID", articleListFragment.accountId);
        bundle.putInt("AppStudentID", articleListFragment.studentId);
        bundle.putInt("NewEdit", 1);
        WeeklyDiaryEditFragment editFragment = new WeeklyDiaryEditFragment();
        editFragment.setArguments(bundle);
        editFragment.callbackHolder = new TaggedHandler(21, this);
        // The keyboard is hidden before the fragment is swapped.
        PermissionHelper.hideKeyboard(articleListFragment.app, articleListFragment.getView());
        FragmentManager fragmentManager = articleListFragment.getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        com.bumptech.glide.c_2.setOpenTransition(transaction);
        // This branch replaces weekly_diary_homework_container instead of frameContainer, so the
        // edit page opens inside that container.
        transaction.replace(R.id.weekly_diary_homework_container, editFragment, "WeeklyDiaryEditPageFragment");
        transaction.addToBackStack(null);
        transaction.commit();
        return;
      }
      case 3: {
        System.currentTimeMillis();
        Bundle bundle = new Bundle();
        HomeworkListFragment homeworkListFragment = (HomeworkListFragment)this.target;
        // The Feedback fields count, rating, likes and reviewer become HomeworkID, ArticleID,
        // TeacherHasRead and TeacherComment.
        bundle.putInt("HomeworkID", ((Feedback)homeworkListFragment.items.get(paramInt - 1)).count);
        bundle.putInt("ArticleID", ((Feedback)homeworkListFragment.items.get(paramInt - 1)).rating);
        bundle.putInt("AppAccountID", homeworkListFragment.accountId);
        bundle.putInt("AppStudentID", homeworkListFragment.studentId);
        bundle.putInt("NewEdit", 2);
        bundle.putInt("TeacherHasRead", ((Feedback)homeworkListFragment.items.get(paramInt - 1)).likes);
        bundle.putString("TeacherComment", ((Feedback)homeworkListFragment.items.get(paramInt - 1)).reviewer);
        Fragment fragment = new WeeklyDiaryEditFragment();
        fragment.setArguments(bundle);
        PermissionHelper.hideKeyboard(homeworkListFragment.app, homeworkListFragment.getView());
        FragmentManager fragmentManager = homeworkListFragment.getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        com.bumptech.glide.c_2.setOpenTransition(transaction);
        transaction.replace(R.id.frameContainer, fragment, "WeeklyDiaryEditPageFragment");
        transaction.addToBackStack(null);
        transaction.commit();
        return;
      }
      case 2: {
        // This branch reads DropdownListActivity's static dropdownData: its extra must be the
        // PushMessageFragment and its payload an ArrayList of Options.
        ObjectHolder dropdownData = DropdownListActivity.dropdownData;
        PushMessageFragment pushMessageFragment = (PushMessageFragment)dropdownData.extra;
        // Row 0 is fixed and selects category -1; later rows read payload index position - 1, so
        // row 1 picks the first Option.
        if (paramInt == 0) {
          pushMessageFragment.selectCategory(-1);
        } else {
          pushMessageFragment.selectCategory(((Option)((ArrayList)dropdownData.payload).get(paramInt - 1)).value);
        }
        // After the category changes, messages are reloaded, the footer is refreshed and the list
        // is scrolled back to its first row.
        pushMessageFragment.reloadMessages();
        pushMessageFragment.updateFooter();
        pushMessageFragment.listView.setSelection(0);
        // The static dropdown state is cleared to null and mode -1 before the activity finishes,
        // so the next dropdown does not reuse it.
        DropdownListActivity.items = null;
        DropdownListActivity.mode = -1;
        DropdownListActivity.dropdownData = null;
        ((DropdownListActivity)this.target).finish();
        return;
      }
      case 1: {
        paramAdapterView.getItemAtPosition(paramInt).toString();
        TextView view = (TextView)paramView;
        // The tapped cell is styled as selected before the previous one is reset.
        view.setBackgroundResource(R.drawable.payment_btn_amount_bg_select);
        PaymentOptionsFragment paymentOptionsFragment = (PaymentOptionsFragment)this.target;
        view.setTextColor(paymentOptionsFragment.getResources().getColor(R.color.white));
        // selectedIndex -1 means no earlier choice; getChildAt then gives null, so previousView is
        // used only when the index is not -1 and differs from the tapped position.
        TextView previousView = (TextView)paymentOptionsFragment.amountGrid.getChildAt(paymentOptionsFragment.selectedIndex);
        if (paymentOptionsFragment.selectedIndex != -1 && paymentOptionsFragment.selectedIndex != paramInt) {
          previousView.setSelected(false);
          previousView.setBackgroundResource(R.drawable.payment_btn_amount_bg);
          previousView.setTextColor(paymentOptionsFragment.getResources().getColor(R.color.black_txt_secondary));
        }
        // selectAmount is called last, so the old cell is restyled from selectedIndex before the
        // fragment records the new position.
        paymentOptionsFragment.selectAmount(paramInt);
        return;
      }
      default: {
        SchoolNewsListFragment newsListFragment = (SchoolNewsListFragment)this.target;
        // Read before newsList is refilled below, because the refill changes what position -
        // 1 points to.
        Ticket announcement = (Ticket)newsListFragment.newsList.get(paramInt - 1);
        String contentUrl = announcement.owner;
        String logTag = MyApplication.logTag;
        Bundle bundle = new Bundle();
        // The announcement's owner field holds the content URL that the web fragment opens.
        bundle.putString("contentURL", announcement.owner + "&parLang=" + com.bumptech.glide.c_2.V());
        Fragment fragment = new AnnouncementFragment();
        fragment.setArguments(bundle);
        // Refilling from adapter.originalItems leaves newsList holding those items when the user
        // comes back to the list.
        newsListFragment.newsList.clear();
        newsListFragment.newsList.addAll(newsListFragment.adapter.originalItems);
        FragmentManager fragmentManager = newsListFragment.fragmentManager;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        com.bumptech.glide.c_2.setOpenTransition(transaction);
        transaction.replace(R.id.frameContainer, fragment, "AnnouncementWebViewFragment");
        transaction.addToBackStack(null);
        transaction.commit();
        return;
      }
      // Kind 0 leaves the switch and runs the event detail code after it.
      case 0:
        break;
    } 
    // Records whose eventType is the string "NULL" open nothing; the position is used as is, with
    // no header offset.
    if (!((CalendarFragment2)this.target).eventAdapter.getRecord(paramInt).eventType.equals("NULL")) {
      Bundle bundle = new Bundle();
      CalendarFragment2 calendarFragment = (CalendarFragment2)this.target;
      bundle.putString("Title", calendarFragment.eventAdapter.getRecord(paramInt).title);
      bundle.putString("Content", ((CalendarFragment2)this.target).eventAdapter.getRecord(paramInt).description);
      // Timestamp.toString gives yyyy-mm-dd hh:mm:ss.f text, and its first ten characters keep
      // only the date.
      bundle.putString("Date", ((CalendarFragment2)this.target).eventAdapter.getRecord(paramInt).date.toString().substring(0, 10));
      bundle.putString("EventType", ((CalendarFragment2)this.target).eventAdapter.getRecord(paramInt).eventType);
      bundle.putString("Venue", ((CalendarFragment2)this.target).eventAdapter.getRecord(paramInt).venue);
      bundle.putString("Nature", ((CalendarFragment2)this.target).eventAdapter.getRecord(paramInt).nature);
      bundle.putString("Association", ((CalendarFragment2)this.target).eventAdapter.getRecord(paramInt).association);
      bundle.putString("EventStartTime", ((CalendarFragment2)this.target).eventAdapter.getRecord(paramInt).eventStartTime);
      bundle.putString("EventEndTime", ((CalendarFragment2)this.target).eventAdapter.getRecord(paramInt).eventEndTime);
      bundle.putString("Email", ((CalendarFragment2)this.target).eventAdapter.getRecord(paramInt).email);
      bundle.putString("ContactNo", ((CalendarFragment2)this.target).eventAdapter.getRecord(paramInt).contactNo);
      bundle.putString("Website", ((CalendarFragment2)this.target).eventAdapter.getRecord(paramInt).website);
      bundle.putString("SportType", ((CalendarFragment2)this.target).eventAdapter.getRecord(paramInt).sportType);
      Fragment fragment = new EventDetailFragment();
      fragment.setArguments(bundle);
      FragmentManager fragmentManager = calendarFragment.getActivity().getSupportFragmentManager();
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      transaction.setTransition(4097);
      transaction.replace(R.id.frameContainer, fragment, null);
      transaction.addToBackStack(null);
      transaction.commit();
    } 
  }
}
