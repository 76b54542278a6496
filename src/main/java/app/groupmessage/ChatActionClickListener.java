/*
 * Handles taps on chat controls of a GroupMessageFragment2, and the kind fixed at construction
 * chooses the action. Kinds 0 to 3 hide open panels and the overlay, show the chat box again and
 * rebind the message list. Kinds 1 to 3 also copy the selected message's name to the clipboard,
 * and only kind 1 confirms the copy with a toast. Kind 4 cancels a pending reply. Any other kind
 * reloads the group's messages from the local database, then scrolls to the end on the main
 * thread.
 */
package app.groupmessage;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

import java.util.ArrayList;

public final class ChatActionClickListener
  implements View.OnClickListener {
  /**
   * Chooses the branch in onClick; every value outside 0 to 4 takes the default reload branch.
   */
  public final int kind;
  
  public final GroupMessageFragment2 fragment;
  
  public ChatActionClickListener(GroupMessageFragment2 paramGroupMessageFragment2, int paramInt) {
    this.kind = paramInt;
    this.fragment = paramGroupMessageFragment2;
  }
  
  @Override
  public final void onClick(View paramView) {
    GroupMessageFragment2 groupMessageFragment2 = this.fragment;
    switch (this.kind) {
      case 0: {
        String str = MyApplication.appTag;
        // View.INVISIBLE: the hidden panels keep their layout space.
        groupMessageFragment2.attachmentMenu.setVisibility(View.INVISIBLE);
        groupMessageFragment2.PhotoIcon.setVisibility(View.INVISIBLE);
        groupMessageFragment2.groupNoticeLayout.setVisibility(View.INVISIBLE);
        groupMessageFragment2.overlayLayout.setVisibility(View.INVISIBLE);
        groupMessageFragment2.chatBox.setVisibility(View.VISIBLE);
        // Rebinds every row, so rows redraw after the panels around the list change.
        groupMessageFragment2.messageAdapter.notifyDataSetChanged();
        return;
      }
      case 1: {
        String str = MyApplication.appTag;
        groupMessageFragment2.PhotoIcon.setVisibility(View.INVISIBLE);
        groupMessageFragment2.attachmentMenu.setVisibility(View.INVISIBLE);
        groupMessageFragment2.overlayLayout.setVisibility(View.INVISIBLE);
        groupMessageFragment2.chatBox.setVisibility(View.VISIBLE);
        groupMessageFragment2.messageAdapter.notifyDataSetChanged();
        // getContext() is only non-null while the fragment is attached, so this branch relies on
        // the fragment still being attached when the tap arrives.
        ClipboardManager clipboardManager = (ClipboardManager)groupMessageFragment2.getContext().getSystemService("clipboard");
        // selectedMessage must already be set when this listener fires, because its name field is
        // read with no null check.
        clipboardManager.setText(groupMessageFragment2.selectedMessage.name);
        Context context = groupMessageFragment2.getContext();
        Toast.makeText(context, context.getText(R.string.copied), Toast.LENGTH_SHORT).show();
        return;
      }
      case 2: {
        String str = MyApplication.appTag;
        groupMessageFragment2.groupNoticeLayout.setVisibility(View.INVISIBLE);
        groupMessageFragment2.overlayLayout.setVisibility(View.INVISIBLE);
        groupMessageFragment2.chatBox.setVisibility(View.VISIBLE);
        groupMessageFragment2.messageAdapter.notifyDataSetChanged();
        ClipboardManager clipboardManager = (ClipboardManager)groupMessageFragment2.getContext().getSystemService("clipboard");
        clipboardManager.setText(groupMessageFragment2.selectedMessage.name);
        return;
      }
      case 3: {
        String str = MyApplication.appTag;
        groupMessageFragment2.groupNoticeLayout.setVisibility(View.INVISIBLE);
        groupMessageFragment2.overlayLayout.setVisibility(View.INVISIBLE);
        groupMessageFragment2.chatBox.setVisibility(View.VISIBLE);
        groupMessageFragment2.messageAdapter.notifyDataSetChanged();
        ClipboardManager clipboardManager = (ClipboardManager)groupMessageFragment2.getContext().getSystemService("clipboard");
        clipboardManager.setText(groupMessageFragment2.selectedMessage.name);
        return;
      }
      case 4:
        // Hides the reply preview and resets replyMessageId to 0, which this class uses as the
        // cleared value.
        groupMessageFragment2.replyPreviewLayout.setVisibility(View.GONE);
        groupMessageFragment2.replyMessageId = 0;
        return;
      default: {
        // The database is re-read only when isFirstLoad is false.
        if (!groupMessageFragment2.isFirstLoad) {
          // Reads the current group's messages with a second argument of 0. An empty result keeps
          // the list already on screen, so the visible list is never cleared to nothing.
          ArrayList messages = groupMessageFragment2.database.listGroupMessages(groupMessageFragment2.messageGroup.appMessageGroupId, 0);
          if (messages.size() > 0) {
            groupMessageFragment2.messages.clear();
            groupMessageFragment2.appendMessages(messages, Boolean.FALSE);
            groupMessageFragment2.downloadMissingAttachments(messages);
          } 
        } 
        (new Handler()).postDelayed(new ChatDelayedAction(groupMessageFragment2, 0), 0L);
        groupMessageFragment2.loadMoreView.setVisibility(View.GONE);
        return;
      }
    } 
  }
}
