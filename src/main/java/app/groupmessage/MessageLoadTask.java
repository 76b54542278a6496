/*
 * Loads list data on a background thread and hands it to the fragment that started the task. For
 * message groups it reads every group of the user's school. When selection holds a user id, it
 * also looks for a group among the user's groups whose members include that user. onPostExecute
 * then refills the list and may open that group once. For homework it picks a query by selection
 * and passes the date seven days ago as a cutoff for parents. It adds class homework images up to
 * today and replaces the fragment's list.
 */
package app.groupmessage;

import android.os.AsyncTask;

import androidx.fragment.app.Fragment;

import app.accountdb.MessageDao;
import app.homework2.HomeworkFragment;
import app.model.AppGroupMember;
import app.model.MessageGroup;
import app.model.UserInfo;

import com.ralravik.eclassstudent.includes.MyApplication;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

// kind 0 loads message groups for MessageListFragment, any other kind loads items for HomeworkFragment
public final class MessageLoadTask
  extends AsyncTask {
  public final int kind;
  
  public final Fragment fragment;
  
  /**
   * For kind 0 this is a user id to search for, with 0 meaning no search. For other kinds it is
   * the homework page, 0, 1 or 2.
   */
  public final int selection;
  
  /**
   * The first argument is selection and the second is kind. For example, new MessageLoadTask(0, 0,
   * f) is a kind 0 load with no group search.
   */
  public MessageLoadTask(int paramInt1, int paramInt2, Fragment paramFragment) {
    this.kind = paramInt2;
    this.fragment = paramFragment;
    this.selection = paramInt1;
  }
  
  @Override
  public final Object doInBackground(Object[] paramArrayOfVoid) {
    int i = this.selection;
    switch (this.kind) {
      case 0: {
        MessageListFragment messageListFragment = (MessageListFragment)this.fragment;
        int j = messageListFragment.pageIndex;
        MessageDao messageDao = messageListFragment.db;
        UserInfo userInfo = messageListFragment.userInfo;
        String str = userInfo.schoolCode;
        // These groups come from a lookup by school code and fill the list whatever the search
        // finds.
        ArrayList arrayList1 = messageDao.listMessageGroupsBySchool(userInfo.appUserInfoId, str);
        str = MyApplication.appTag;
        MessageGroup foundGroup = null;
        if (i != 0) {
          // The search only covers the groups this call returns, with 1 as the second argument.
          ArrayList arrayList = messageListFragment.db.listMessageGroups(messageListFragment.userInfo.appUserInfoId, 1);
          if (arrayList.size() > 0) {
            for (int b = 0; b < arrayList.size(); b++) {
              MessageGroup messageGroup = (MessageGroup)arrayList.get(b);
              ArrayList members = messageListFragment.db.listGroupMembers(messageGroup.appMessageGroupId, messageListFragment.userId);
              for (int b1 = 0; b1 < members.size(); b1++) {
                if (((AppGroupMember)members.get(b1)).userId == i) {
                  str = MyApplication.appTag;
                  foundGroup = messageGroup;
                  // break leaves only the member loop. The outer loop goes on, so when several
                  // groups contain the user the last one found is kept.
                  break;
                } 
              } 
            } 
          } 
          arrayList.size();
          String str1 = MyApplication.appTag;
        } 
        // Slot 0 holds the school's groups and slot 1 holds the matched group or null.
        Object[] arrayOfObject = new Object[2];
        arrayOfObject[0] = arrayList1;
        arrayOfObject[1] = foundGroup;
        return arrayOfObject;
      }
      default: {
        ArrayList homeworks = new ArrayList();
        Date date = new Date();
        // Formats the moment seven days before now as yyyy-MM-dd. This cutoff goes to the parent
        // queries and to the image query.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_YEAR, -7);
        String str = dateFormat.format(calendar.getTime());
        HomeworkFragment homeworkFragment = (HomeworkFragment)this.fragment;
        if (i == 0) {
          homeworkFragment.pageStatus = 0;
          // Users of type "P" get homework limited by the cutoff date; other users pass null
          // instead.
          if (homeworkFragment.account.userType.equals("P")) {
            homeworks.addAll(homeworkFragment.studentStore.getHomeworks(homeworkFragment.studentId, str, false));
          } else {
            homeworks.addAll(homeworkFragment.studentStore.getHomeworks(homeworkFragment.studentId, null, false));
          } 
        } else if (i == 1) {
          // Page 1 uses the paged query with -1 as its second argument.
          homeworkFragment.pageStatus = 1;
          if (homeworkFragment.account.userType.equals("P")) {
            homeworks.addAll(homeworkFragment.studentStore.getHomeworksPage(homeworkFragment.studentId, -1, str));
          } else {
            homeworks.addAll(homeworkFragment.studentStore.getHomeworksPage(homeworkFragment.studentId, -1, null));
          } 
        } else if (i == 2) {
          homeworkFragment.pageStatus = 2;
          if (homeworkFragment.account.userType.equals("P")) {
            homeworks.addAll(homeworkFragment.studentStore.getHomeworks(homeworkFragment.studentId, str, true));
          } else {
            homeworks.addAll(homeworkFragment.studentStore.getHomeworks(homeworkFragment.studentId, null, true));
          } 
        } 
        String str1 = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Class homework images from the cutoff to today are added for every selection. A
        // selection outside 0 to 2 therefore returns only images.
        homeworks.addAll(homeworkFragment.studentStore.getClassHwImagePaths(homeworkFragment.studentId, str, str1));
        return homeworks;
      }
    } 
  }
  
  @Override
  public final void onPostExecute(Object paramObject) {
    switch (this.kind) {
      case 0: {
        Object[] arrayOfObject = (Object[])paramObject;
        super.onPostExecute(arrayOfObject);
        ArrayList arrayList1 = (ArrayList)arrayOfObject[0];
        MessageListFragment messageListFragment = (MessageListFragment)this.fragment;
        // Clearing and refilling keeps the same list object that the adapter holds.
        messageListFragment.messages.clear();
        messageListFragment.messages.addAll(arrayList1);
        messageListFragment.filteredMessages.clear();
        messageListFragment.filteredMessages.addAll(messageListFragment.messages);
        messageListFragment.adapter.notifyDataSetChanged();
        Objects.toString(arrayOfObject[1]);
        String str = MyApplication.appTag;
        // The automatic opening needs a searched user id, page 0, a matched group and no earlier
        // opening. Afterwards the parent's newGroupId is reset to 0, so the parent must be a
        // GroupMessageFragment.
        if (this.selection != 0 && messageListFragment.pageIndex == 0) {
          Object object = arrayOfObject[1];
          if (object != null && !messageListFragment.autoOpened) {
            messageListFragment.openGroupChat((MessageGroup)object);
            messageListFragment.autoOpened = true;
            ((GroupMessageFragment)messageListFragment.getParentFragment()).newGroupId = 0;
          } 
        } 
        return;
      }
      default: {
        ArrayList arrayList1 = (ArrayList)paramObject;
        super.onPostExecute(arrayList1);
        HomeworkFragment homeworkFragment = (HomeworkFragment)this.fragment;
        // Replaced on the main thread, where the adapter reads it.
        homeworkFragment.homeworks.clear();
        homeworkFragment.homeworks.addAll(arrayList1);
        homeworkFragment.adapter.notifyDataSetChanged();
        return;
      }
    } 
  }
  
  @Override
  public void onPreExecute() {
    switch (this.kind) {
      case 0:
        break;
      default:
        super.onPreExecute();
        break;
    } 
  }
  
  private final void clear() {}
}
