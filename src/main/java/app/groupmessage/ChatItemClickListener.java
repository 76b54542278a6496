/*
 * Opens the sticker pack dialog for one sticker key when a view is tapped. The key's name is
 * looked up in the fragment's stickerNames map at click time, not at construction, so later
 * changes to the map take effect. Both kinds run the same lookup.
 */
package app.groupmessage;

import android.view.View;

import java.util.HashMap;

public final class ChatItemClickListener
  implements View.OnClickListener {
  public final int kind;
  
  public final GroupMessageFragment2 fragment;
  
  public final String key;
  
  public ChatItemClickListener(GroupMessageFragment2 paramGroupMessageFragment2, String paramString, int paramInt) {
    this.kind = paramInt;
    this.fragment = paramGroupMessageFragment2;
    this.key = paramString;
  }
  
  @Override
  public final void onClick(View paramView) {
    switch (this.kind) {
      case 0: {
        GroupMessageFragment2 groupMessageFragment2 = this.fragment;
        HashMap hashMap = groupMessageFragment2.stickerNames;
        String str = this.key;
        // A missing key and a key mapped to null both give null here, and either one skips the
        // dialog.
        String object = (String)hashMap.get(str);
        if (object != null)
          GroupMessageFragment2.showStickerPackDialog(groupMessageFragment2, str, object); 
        return;
      }
      default: {
        GroupMessageFragment2 groupMessageFragment2 = this.fragment;
        HashMap hashMap = groupMessageFragment2.stickerNames;
        String str = this.key;
        String object = (String)hashMap.get(str);
        if (object != null)
          GroupMessageFragment2.showStickerPackDialog(groupMessageFragment2, str, object); 
        return;
      }
    } 
  }
}
