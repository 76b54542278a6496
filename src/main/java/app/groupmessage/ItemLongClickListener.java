/*
 * Long-press handler for rows of a FileListAdapter. It acts only when the folder type is "A" or
 * the group's access is non-zero, and the group's state is not 1. It then tints the row, passes
 * the record to the adapter's downloadManager and sets the adapter's highlighted flag, so further
 * long presses do nothing until that flag is cleared. The variant picks the holder cast: 0
 * MessageViewHolder2, 1 MediaViewHolder, 2 ConversationViewHolder, others DetailViewHolder2.
 * Variants 0 and 1 return false and the rest return true.
 */
package app.groupmessage;

import android.view.View;

import app.model.Record;

import com.ralravik.eclassstudent.R;

public final class ItemLongClickListener implements View.OnLongClickListener {
    public final int variant;
    public final FileListAdapter owner;
    public final BaseItemViewHolder holder;
    public final Record item;

    /**
     * Arguments arrive as adapter, holder, record, an int, variant.
     */
    public ItemLongClickListener(FileListAdapter fileListAdapter, BaseItemViewHolder baseItemViewHolder, Record record, int i, int i2) {
        this.variant = i2;
        this.owner = fileListAdapter;
        this.holder = baseItemViewHolder;
        this.item = record;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        switch (this.variant) {
            case 0:
                final FileListAdapter fileListAdapter = this.owner;
                // A type "A" folder passes whatever its access is; otherwise access must be
                // non-zero, and state 1 blocks both. For example, type "B" with access 2 and state
                // 0 passes; the same with state 1 does not.
                if ((fileListAdapter.folder.type.equals("A") || fileListAdapter.group.access != 0) && fileListAdapter.group.state != 1) {
                    boolean isTypeA = fileListAdapter.folder.type.equals("A");
                    Record record = this.item;
                    // For variant 0 the holder must really be a MessageViewHolder2, or the cast
                    // throws.
                    final MessageViewHolder2 messageViewHolder2 = (MessageViewHolder2) this.holder;
                    // Folders of type "A" get handleLongPress; all others get
                    // handleShortPress.
                    if (isTypeA) {
                        // highlighted lets only one row be marked at a time.
                        if (!fileListAdapter.highlighted) {
                            messageViewHolder2.rowLayout.setBackgroundResource(R.drawable.white_transparent);
                            fileListAdapter.downloadManager.handleLongPress(record);
                            fileListAdapter.highlighted = Boolean.TRUE;
                        }
                    } else if (!fileListAdapter.highlighted) {
                        messageViewHolder2.rowLayout.setBackgroundResource(R.drawable.white_transparent);
                        fileListAdapter.downloadManager.handleShortPress(record);
                        fileListAdapter.highlighted = Boolean.TRUE;
                    }
                }
                return false;
            case 1:
                FileListAdapter fileListAdapter2 = this.owner;
                // Same gate as variant 0, but handleLongPress is used for every folder type and
                // the tint is white_blue.
                if ((fileListAdapter2.folder.type.equals("A") || fileListAdapter2.group.access != 0) && fileListAdapter2.group.state != 1 && !fileListAdapter2.highlighted) {
                    ((MediaViewHolder) this.holder).rowLayout.setBackgroundResource(R.drawable.white_blue);
                    fileListAdapter2.downloadManager.handleLongPress(this.item);
                    fileListAdapter2.highlighted = Boolean.TRUE;
                }
                return false;
            case 2:
                final FileListAdapter fileListAdapter3 = this.owner;
                if ((fileListAdapter3.folder.type.equals("A") || fileListAdapter3.group.access != 0) && fileListAdapter3.group.state != 1) {
                    boolean isTypeA3 = fileListAdapter3.folder.type.equals("A");
                    Record record3 = this.item;
                    final ConversationViewHolder conversationViewHolder = (ConversationViewHolder) this.holder;
                    if (isTypeA3) {
                        if (!fileListAdapter3.highlighted) {
                            conversationViewHolder.rowLayout.setBackgroundResource(R.drawable.white_transparent);
                            fileListAdapter3.downloadManager.handleLongPress(record3);
                            fileListAdapter3.highlighted = Boolean.TRUE;
                        }
                    } else if (!fileListAdapter3.highlighted) {
                        conversationViewHolder.rowLayout.setBackgroundResource(R.drawable.white_transparent);
                        fileListAdapter3.downloadManager.handleShortPress(record3);
                        fileListAdapter3.highlighted = Boolean.TRUE;
                    }
                }
                // Returning true marks the long press as handled.
                return true;
            default:
                FileListAdapter fileListAdapter4 = this.owner;
                if ((fileListAdapter4.folder.type.equals("A") || fileListAdapter4.group.access != 0) && fileListAdapter4.group.state != 1 && !fileListAdapter4.highlighted) {
                    ((DetailViewHolder2) this.holder).rowLayout.setBackgroundResource(R.drawable.white_blue);
                    fileListAdapter4.downloadManager.handleLongPress(this.item);
                    fileListAdapter4.highlighted = Boolean.TRUE;
                }
                return true;
        }
    }
}
