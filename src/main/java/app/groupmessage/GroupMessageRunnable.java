/*
 * UI-thread work that GroupMessageFragment posts from socket callbacks; the ordinal picks what
 * runs. Ordinal 0, posted from onCancelled, dismisses a shown snackbar and, when the user has no
 * groups for their school, shows a full-screen empty-state dialog. Any other ordinal, such as 1
 * from onResponse, refreshes the list and asks the socket client to fetch messages.
 */
package app.groupmessage;

import android.app.Dialog;
import android.view.View;
import android.widget.RelativeLayout;

import app.accountdb.MessageDao;
import app.model.UserInfo;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

public final class GroupMessageRunnable implements Runnable {
   public final int keyCode;
   public final GroupMessageFragment fragment;

   public GroupMessageRunnable(GroupMessageFragment fragment, int ordinal) {
      this.keyCode = ordinal;
      this.fragment = fragment;
   }

   @Override
   public final void run() {
      switch(this.keyCode) {
      case 0: {
         GroupMessageFragment target = this.fragment;
         // The runnable can run after the fragment was destroyed or detached; building a dialog
         // from its context then is not possible, so it stops.
         if (target.destroyed || !target.isAdded()) {
            return;
         }
         if (target.status) {
            target.snackbar.dismiss();
            target.status = false;
         }

         MessageDao dao = target.dataStore;
         UserInfo user = target.userInfo;
         String schoolCode = user.schoolCode;
         // Groups are counted by account and school code; with one or more groups no dialog is
         // shown.
         if (dao.listMessageGroupsBySchool(user.accountId, schoolCode).size() == 0) {
            View view = target.getLayoutInflater().inflate(R.layout.dialog_group_message_empty, null);
            if (MyApplication.whitelistedNames.contains("S")) {
               ((RelativeLayout)view.findViewById(R.id.emptyLayout)).setBackgroundResource(R.color.white);
            }

            // A dialog still showing is dismissed before being replaced, so the fragment's dialog
            // field always refers to the only empty dialog on screen.
            if (target.dialog != null && target.dialog.isShowing()) {
               target.dialog.dismiss();
            }
            target.dialog = new Dialog(target.getContext(), android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
            // The back key is consumed, so the dialog closes only when fragment callbacks dismiss
            // it.
            target.dialog.setOnKeyListener(new BackKeyListener(0));
            target.dialog.setContentView(view);
            target.dialog.show();
         }
         return;
      }
      default: {
         GroupMessageFragment target = this.fragment;
         if (!target.destroyed) {
            // Uses the socketClient that onResume stored; it is skipped once the fragment is
            // destroyed.
            target.refreshList();
            target.socketClient.fetchMessages();
         }
         return;
      }
      }

   }
}
