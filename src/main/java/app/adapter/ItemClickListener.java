/*
 * Handles taps on rows of several lists through one View.OnClickListener whose kind, fixed in the
 * constructor, selects the action. Each constructor stores the adapter as owner, the item or
 * holder as target, and a row position. onClick casts owner and target back to the types that kind
 * implies and reaches the screen through the adapter's host field. Kind 0 returns a bus stop
 * choice to its activity, 1 hands a photo to its fragment, 2 opens an attachment viewer or dialog,
 * and every other kind tries to start a one-to-one chat.
 */
package app.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.album.AlbumPhotoFragment;
import app.album.PhotoListAdapter;
import app.album.PhotoViewHolder;

import app.groupmessage.TargetUserFragment;
import app.groupmessage.TwoLineViewHolder;

import app.homework.ChoiceDialogFragment;
import app.homework.WeeklyDiaryEditFragment;

import app.model.AppGroupMember;
import app.model.ArticleAttachment;
import app.model.BilingualName;
import app.model.Contact;
import app.model.MessageGroup;
import app.model.PhotoItem;

import app.shared.AppCallbackDispatcher;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.busRoute.BusStopListActivity;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.weeklydiary.WeeklyDiaryEditImageActivity;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

public final class ItemClickListener implements View.OnClickListener {
    // 0: bus stop, 1: album photo, 2: diary attachment, 3: group message target
    public final int kind;

    /**
     * The adapter that built this listener. Each branch of onClick casts it to MultiTypeAdapter or
     * PhotoListAdapter and reads its host, so owner and kind must match.
     */
    public final Object owner;

    /**
     * The clicked item or view holder. Kind 0 and the chat path expect a view holder, kind 1 a
     * PhotoItem and kind 2 an ArticleAttachment.
     */
    public final Object target;

    /**
     * Row index captured when the listener is made and not read again on click. onClick uses it to
     * index the host's list or to report the choice.
     */
    public final int position;

    /**
     * Kind 1, for album photos. The position is read from holder.getAdapterPosition() here, so the
     * holder should already be bound; if it is not, RecyclerView gives NO_POSITION.
     */
    public ItemClickListener(PhotoListAdapter adapter, PhotoViewHolder holder, PhotoItem item) {
        kind = 1;
        owner = adapter;
        target = item;
        position = holder.getAdapterPosition();
    }

    /**
     * Kind 0, for bus stops. The holder becomes the target, and the caller's position is stored as
     * the row to report.
     */
    public ItemClickListener(MultiTypeAdapter adapter, RecyclerView.ViewHolder holder, int position, BilingualName name) {
        kind = 0;
        owner = adapter;
        target = holder;
        this.position = position;
    }

    /**
     * General form where the caller picks the kind. MultiTypeAdapter uses it with kind 3 and a
     * TwoLineViewHolder for contacts, and with kind 2 and an ArticleAttachment for diary tiles.
     */
    public ItemClickListener(RecyclerView.Adapter<?> adapter, Object target, int position, int kind) {
        this.kind = kind;
        owner = adapter;
        this.target = target;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        int position = this.position;
        Object target = this.target;
        Object owner = this.owner;
        switch (kind) {
            // Any kind other than 0, 1 or 2 lands here and assumes the owner is a MultiTypeAdapter
            // hosted by a TargetUserFragment. A null host makes the click do nothing.
            default: {
                TargetUserFragment fragment = (TargetUserFragment) ((MultiTypeAdapter) owner).host;
                if (fragment != null) {
                    View rootView = ((TwoLineViewHolder) target).rootView;
                    // Session code passed to createChatroom, built from the fragment's account id
                    // and app.
                    String code = MyApplication.getSessionId(fragment.accountId, fragment.app);
                    ArrayList array = new ArrayList();
                    // The contact at the stored position in the fragment's own items supplies the
                    // id. That id is compared with each member's intranetUserId and sent to
                    // createChatroom.
                    int account = ((Contact) fragment.items.get(position)).level;
                    boolean flag = true;
                    // the target is already listed when a one-member group holds exactly this user
                    for (MessageGroup group : (ArrayList<MessageGroup>) fragment.repository.listMessageGroups(fragment.userInfoId, 1)) {
                        ArrayList list = fragment.repository.listGroupMembers(group.id, fragment.userInfoId);
                        if (list.size() != 1) {
                            continue;
                        }
                        AppGroupMember member = (AppGroupMember) list.get(0);
                        // The flag is cleared on any match and never set back, so one match
                        // anywhere in the groups blocks creation.
                        if (fragment.repository.getGroupUserInfoByUser(member.userId).intranetUserId == account) {
                            flag = false;
                        }
                    }
                    // With no match, the single id goes into the list and the presenter creates
                    // the chatroom. Otherwise a short Snackbar on the fragment's view reports that
                    // the chat already exists.
                    if (flag) {
                        array.add(Integer.valueOf(account));
                        fragment.presenter.createChatroom(array, code, fragment.school);
                    } else {
                        View fragmentView = fragment.getView();
                        Snackbar.make(fragmentView, fragmentView.getResources().getText(R.string.group_chat_exists), Snackbar.LENGTH_SHORT).show();
                    }
                }
                return;
            }
            case 2: {
                ArticleAttachment attachment = (ArticleAttachment) target;
                int id = attachment.attachmentId;
                String tag = MyApplication.appTag;
                int type = attachment.attachmentId;
                MultiTypeAdapter adapter = (MultiTypeAdapter) owner;
                // Attachment id -2 (the add button) opens a choice dialog whose result comes back through
                // AppCallbackDispatcher code 26.
                if (type == -2) {
                    ChoiceDialogFragment dialog = new ChoiceDialogFragment();
                    dialog.listener = new AppCallbackDispatcher(26, this);
                    dialog.show(((WeeklyDiaryEditFragment) adapter.host).getActivity().getSupportFragmentManager(), null);
                    return;
                }
                // Attachment ids other than -1 and -2 act only with a positive id, and their image URL is
                // the server base URL plus the remote path. Any other id or type falls through
                // and does nothing.
                if (type != -1) {
                    if (id > 0) {
                        if (attachment.type == 1) {
                            // Saved image: IsTemp is 0. Both image branches start the viewer from
                            // the fragment with request code 3, so the result returns to that
                            // fragment. They also pass the position and the fragment's editMode
                            // and editing values.
                            Intent intent = new Intent(((WeeklyDiaryEditFragment) adapter.host).getActivity(), WeeklyDiaryEditImageActivity.class);
                            intent.putExtra("IsTemp", 0);
                            WeeklyDiaryEditFragment fragment = (WeeklyDiaryEditFragment) adapter.host;
                            intent.putExtra("ImageUrl", fragment.serverConfig.baseUrl + attachment.imagePath);
                            intent.putExtra("ShowInList", attachment.showInList);
                            intent.putExtra("Position", position);
                            intent.putExtra("NewEdit", fragment.editMode);
                            intent.putExtra("isEditing", fragment.editing);
                            fragment.startActivityForResult(intent, 3);
                            return;
                        }
                        if (attachment.type == 2) {
                            WeeklyDiaryEditFragment fragment = (WeeklyDiaryEditFragment) adapter.host;
                            if (fragment.editing == 1) {
                                // Saved type-2 items use dialog mode 2 while editing is 1 and
                                // mode 3 otherwise. Unsaved ones below always use mode 2.
                                WeeklyDiaryEditFragment.showAttachmentDialog(fragment, 2, attachment.title, attachment.showInList, position);
                                return;
                            } else {
                                WeeklyDiaryEditFragment.showAttachmentDialog(fragment, 3, attachment.title, attachment.showInList, position);
                                return;
                            }
                        }
                    }
                } else {
                    // Unsaved image: IsTemp is 1, and imagePath is passed with no base URL. It is
                    // the same path the adapter decodes as a local bitmap.
                    if (attachment.type == 1) {
                        Intent intent = new Intent(((WeeklyDiaryEditFragment) adapter.host).getActivity(), WeeklyDiaryEditImageActivity.class);
                        intent.putExtra("IsTemp", 1);
                        intent.putExtra("ImageUrl", attachment.imagePath);
                        intent.putExtra("ShowInList", attachment.showInList);
                        intent.putExtra("Position", position);
                        WeeklyDiaryEditFragment fragment = (WeeklyDiaryEditFragment) adapter.host;
                        intent.putExtra("NewEdit", fragment.editMode);
                        intent.putExtra("isEditing", fragment.editing);
                        fragment.startActivityForResult(intent, 3);
                        return;
                    }
                    if (attachment.type == 2) {
                        WeeklyDiaryEditFragment.showAttachmentDialog((WeeklyDiaryEditFragment) adapter.host, 2, attachment.title, attachment.showInList, position);
                        return;
                    }
                }
                break;
            }
            case 1: {
                // The photo and stored position go to the album fragment's onPhotoClick. A null
                // host leaves the tap unhandled.
                AlbumPhotoFragment host = ((PhotoListAdapter) owner).host;
                if (host != null) {
                    host.onPhotoClick((PhotoItem) target, position);
                }
                return;
            }
            case 0: {
                // Returns the choice to the caller. The row index and the activity's direction
                // fields go into its own launch intent, which is sent back with result code 2
                // before the activity finishes. Tapping the third stop, for example, sets
                // SelectBusInfo to 2.
                BusStopListActivity activity = (BusStopListActivity) ((MultiTypeAdapter) owner).host;
                if (activity != null) {
                    View itemView = ((RecyclerView.ViewHolder) target).itemView;
                    Intent intent = activity.getIntent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("SelectBusInfo", position);
                    bundle.putString("selectBusDirection", activity.direction);
                    bundle.putString("selectBusDirectionString", activity.directionString);
                    intent.putExtras(bundle);
                    activity.setResult(2, intent);
                    activity.finish();
                    return;
                }
                // With no host activity the tap does nothing.
                break;
            }
        }
    }
}
