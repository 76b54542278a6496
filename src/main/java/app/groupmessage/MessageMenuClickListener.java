/*
 * Click handler for one message's menu in the group chat fragment, with the action fixed at
 * construction. Action 0 opens a delete dialog whose arguments say whether deleting is allowed, 1
 * starts the forward activity, and any other value fills in the reply preview. Every action first
 * hides the attachment menu, photo icon and overlay, shows the chat box and refreshes the message
 * adapter. Results return to the owning fragment: the delete dialog is tied to it with request
 * code 4, and the forward activity uses request code 5.
 */
package app.groupmessage;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.webkit.URLUtil;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.groupmessage.GroupMessageForwardActivity;
import com.ralravik.eclassstudent.includes.MyApplication;

import app.model.AppGroupMember;
import app.model.Record;
import app.model.UserInfo;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

public final class MessageMenuClickListener implements View.OnClickListener {
    public final GroupMessageFragment2 owner;
    public final Record message;
    public final int action;

    public MessageMenuClickListener(final GroupMessageFragment2 owner, final Record message, final int action) {
        this.action = action;
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void onClick(View view) {

        switch(this.action) {
            case 0:
                final String tag_delete = MyApplication.appTag;
                // Looks up a group member from the message's flags value; the result may be null,
                // which the permission check below allows for.
                AppGroupMember groupMember_delete = this.owner.database.getGroupMember(this.message.flags);
                // The cutoff is exactly 24 hours before now, not calendar midnight; a message sent
                // 25 hours ago falls before it and cannot be deleted by its sender.
                final java.util.Date today_midnight = new java.util.Date(System.currentTimeMillis() - 86400000L);
                this.owner.attachmentMenu.setVisibility(View.INVISIBLE);
                this.owner.PhotoIcon.setVisibility(View.INVISIBLE);
                this.owner.overlayLayout.setVisibility(View.INVISIBLE);
                this.owner.chatBox.setVisibility(View.VISIBLE);
                this.owner.messageAdapter.notifyDataSetChanged();
                final GroupActionDialogFragment chatDialog_del = new GroupActionDialogFragment();
                final android.os.Bundle bundle_del = new android.os.Bundle();
                // Member type "A" may always delete. The sender may delete only messages newer than
                // 24 hours. Anyone else gets both isCannotDelete and isNotAdmin.
                if(this.owner.groupMember.memberType.equals("A")){
                    bundle_del.putBoolean("isCannotDelete", false);
                } else if(groupMember_delete != null && groupMember_delete.userId == this.owner.userInfo.id){
                    if(this.message.date.before(today_midnight)){
                        bundle_del.putBoolean("isCannotDelete", true);
                    } else {
                        bundle_del.putBoolean("isCannotDelete", false);
                    }
                } else {
                    bundle_del.putBoolean("isCannotDelete", true);
                    bundle_del.putBoolean("isNotAdmin", true);
                }
                chatDialog_del.setArguments(bundle_del);
                chatDialog_del.setTargetFragment(this.owner, 4);
                chatDialog_del.show(this.owner.getActivity().getSupportFragmentManager(), null);
                return;
            case 1:
                final String tag_forward = MyApplication.appTag;
                this.owner.PhotoIcon.setVisibility(View.INVISIBLE);
                this.owner.attachmentMenu.setVisibility(View.INVISIBLE);
                this.owner.overlayLayout.setVisibility(View.INVISIBLE);
                this.owner.chatBox.setVisibility(View.VISIBLE);
                this.owner.messageAdapter.notifyDataSetChanged();
                // The forward screen gets the signed-in user's local id, this message's local id,
                // and the group's server groupId rather than its local id.
                Intent forwardIntent = new Intent(this.owner.getActivity(), GroupMessageForwardActivity.class);
                final Bundle forwardBundle = new Bundle();
                forwardBundle.putInt("appUserInfoID", this.owner.userInfo.id);
                forwardBundle.putInt("selectedAppGroupMessageID", this.message.id);
                forwardBundle.putInt("groupMessageID", this.owner.messageGroup.groupId);
                forwardIntent.putExtras(forwardBundle);
                this.owner.startActivityForResult(forwardIntent, 5);
                return;
            default:
                final String tag_reply = MyApplication.appTag;
                this.owner.PhotoIcon.setVisibility(View.INVISIBLE);
                this.owner.attachmentMenu.setVisibility(View.INVISIBLE);
                this.owner.overlayLayout.setVisibility(View.INVISIBLE);
                this.owner.chatBox.setVisibility(View.VISIBLE);
                this.owner.replyPreviewLayout.setVisibility(View.VISIBLE);
                this.owner.messageAdapter.notifyDataSetChanged();
                this.owner.chatBox.inputField.requestFocus();
                this.owner.replyMessageId = this.message.type;
                // Placeholder sender with id 0 and a "(Removed)" label, used when no member
                // matches the message's flags value.
                UserInfo finalUser = new UserInfo("(\u5df2\u522a\u9664)", 0, "(Removed)", "TEMP", this.owner.userInfo.school, 0);
                AppGroupMember groupMember = this.owner.database.getGroupMember(this.message.flags);
                if (groupMember != null) {
                    // Replaces the placeholder with the stored user of the member who was found.
                    finalUser = this.owner.database.getGroupUserInfoByUser(groupMember.userId);
                }
                // Replies to your own message show the "you" string. Otherwise nameEn is shown
                // when c_2.V() returns "en", and nameCh in every other case.
                if(finalUser.id == this.owner.userInfo.id)
                {
                    this.owner.replyNameText.setText(this.owner.app.getString(R.string.group_message_you_sender));
                }else{
                    if (com.bumptech.glide.c_2.V().equals("en")) {
                        this.owner.replyNameText.setText(finalUser.nameEn);
                    } else {
                        this.owner.replyNameText.setText(finalUser.nameCh);
                    }
                }
                // All preview widgets are first reset to hidden and transparent, so nothing from
                // an earlier reply lingers; each description branch then shows only what it needs.
                this.owner.replyThumbnail.setVisibility(View.GONE);
                this.owner.fileIcon.setVisibility(View.GONE);
                this.owner.replyCancelButton.setVisibility(View.GONE);
                this.owner.replyThumbnail.setImageResource(android.R.color.transparent);
                this.owner.replyCancelButton.setImageResource(android.R.color.transparent);
                // "A" shows the file icon and the message name, "S" the sticker icon and label,
                // "I" the photo icon and a thumbnail; any other value shows only the name text.
                if(this.message.description.equals("A")){
                    this.owner.replyCancelButton.setVisibility(View.VISIBLE);
                    this.owner.replyCancelButton.setImageResource(R.drawable.ic_reply_file);
                    this.owner.replyContentText.setText(this.message.name);
                }else if(this.message.description.equals("S")){
                    this.owner.replyCancelButton.setVisibility(View.VISIBLE);
                    this.owner.replyCancelButton.setImageResource(R.drawable.ic_reply_sticker);
                    this.owner.replyContentText.setText(this.owner.getContext().getResources().getString(R.string.group_message_sticker));
                    // For a sticker the name holds the image URL. The image loads into fileIcon
                    // only if it parses as a URL and passes both the URLUtil and WEB_URL checks;
                    // otherwise the method returns and fileIcon stays hidden.
                    String imageUrl = this.message.name;
                    URL url;
                    try {
                        url = new URL(imageUrl);
                        if (!URLUtil.isValidUrl(imageUrl) || !Patterns.WEB_URL.matcher(imageUrl).matches()) {
                            return;
                        }
                    } catch (MalformedURLException e) {
                        return;
                    }
                    this.owner.fileIcon.setVisibility(View.VISIBLE);
                    com.bumptech.glide.Glide.with(this.owner.app)
                            .load(this.message.name)
                            .placeholder(android.R.color.transparent)
                            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.AUTOMATIC)
                            .dontAnimate()
                            .error(android.R.color.transparent)
                            .into(this.owner.fileIcon);
                }else if(this.message.description.equals("I")){
                    this.owner.replyThumbnail.setVisibility(View.VISIBLE);
                    this.owner.replyCancelButton.setVisibility(View.VISIBLE);
                    this.owner.replyCancelButton.setImageResource(R.drawable.ic_reply_photo);
                    // An empty image caption falls back to the generic photo string.
                    if(this.message.name.isEmpty()){
                        this.owner.replyContentText.setText(this.owner.app.getString(R.string.group_message_photo));
                    }else{
                        this.owner.replyContentText.setText(this.message.name);
                    }
                    // The thumbnail loads only when a local attachment path is stored; without one
                    // it stays visible but transparent from the reset above.
                    String filePath = this.owner.database.getAttachmentPath(this.message.id);
                    if(filePath != null){
                        final ImageLoader imageLoader;
                        imageLoader = new ImageLoader(25);
                        imageLoader.loadImage(filePath , this.owner.replyThumbnail);
                    }
                }else{
                    this.owner.replyContentText.setText(this.message.name);
                }
                return;
        }
    }
}
