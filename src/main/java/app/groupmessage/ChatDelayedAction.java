/*
 * Runs one deferred action on a GroupMessageFragment2 when posted to a Handler, and the kind given
 * at construction chooses which. The actions scroll the message list to its last item, pop the
 * fragment back stack, dismiss or show the fragment's snackbar, show or hide the loading bar, or
 * clear the adapter's selection. Every other kind makes the input visible again.
 */
package app.groupmessage;

import android.view.View;
import java.util.HashMap;

public final class ChatDelayedAction
  implements Runnable {
  public final int kind;
  
  public final GroupMessageFragment2 fragment;
  
  public ChatDelayedAction(GroupMessageFragment2 paramGroupMessageFragment2, int paramInt) {
    this.kind = paramInt;
    this.fragment = paramGroupMessageFragment2;
  }
  
  @Override
  public final void run() {
    GroupMessageFragment2 groupMessageFragment2;
    switch (this.kind) {
      case 0:
        groupMessageFragment2 = this.fragment;
        // The last index is size minus 1. The size check keeps an empty list from asking for
        // position -1.
        if (groupMessageFragment2.messages.size() > 0)
          if (groupMessageFragment2.messages.size() > 0)
            groupMessageFragment2.messageList.scrollToPosition(groupMessageFragment2.messages
                .size() - 1);  
        return;
      case 1:
        this.fragment.getFragmentManager().popBackStack();
        return;
      case 2:
        this.fragment.getFragmentManager().popBackStack();
        return;
      case 3:
        groupMessageFragment2 = this.fragment;
        // isShown keeps show and hide paired, so repeated runs never show or dismiss twice.
        if (groupMessageFragment2.isShown) {
          groupMessageFragment2.CustomSnackbar.dismiss();
          groupMessageFragment2.isShown = false;
        } 
        return;
      case 4:
        groupMessageFragment2 = this.fragment;
        if (!groupMessageFragment2.isShown) {
          groupMessageFragment2.CustomSnackbar.show();
          groupMessageFragment2.isShown = true;
        } 
        // The send button is disabled even when the snackbar was already showing.
        groupMessageFragment2.chatBox.setButtonEnabled(false);
        return;
      case 5:
        this.fragment.loadingBar.setVisibility(View.VISIBLE);
        return;
      case 6:
        this.fragment.loadingBar.setVisibility(View.GONE);
        return;
      case 7:
        groupMessageFragment2 = this.fragment;
        groupMessageFragment2.isAtBottom = true;
        // A new empty map drops every selected position before the list is redrawn.
        groupMessageFragment2.messageAdapter.selectedPositions = new HashMap<>();
        groupMessageFragment2.messageAdapter.notifyDataSetChanged();
        return;
      default:
        // Every kind outside 0 to 7 reaches this call.
        this.fragment.updateInputVisibility(true);
        return;
    } 
  }
}
