/*
 * Scroll listener for the group chat list that pages messages in from the local database. Reaching
 * position 0 while the owner's isAtBottom is set loads a batch through listGroupMessages, keyed on
 * the first message, and prepends it. Reaching the last item loads up to 20 rows with a larger
 * MessageID and appends them. Each direction stops once a query comes back empty, by setting
 * noMoreHistory or isFirstLoad on the fragment. Every non-empty batch is passed to
 * downloadMissingAttachments.
 */
package app.groupmessage;

import android.database.Cursor;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.accountdb.MessageDao;
import app.model.Record;
import com.ralravik.eclassstudent.includes.MyApplication;

import java.util.ArrayList;
import java.util.Collections;

public final class MessageScrollListener extends RecyclerView.OnScrollListener {
    public final GroupMessageFragment2 owner;
    /**
     * The last end position already handled, starting at 0; used to hide the load-more view once
     * for each new end position.
     */
    public int lastVisiblePosition;

    public MessageScrollListener(final GroupMessageFragment2 owner) {
        this.owner = owner;
        this.lastVisiblePosition = 0;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, final int dx, final int dy) {
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        linearLayoutManager.getChildCount();
        final int itemCount = linearLayoutManager.getItemCount();
        final int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
        final int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
        // noMoreHistory and isLoading keep the top-of-list load from repeating on every scroll
        // event once history is exhausted or a load is running.
        if (this.owner.isAtBottom && firstVisibleItemPosition == 0 && !this.owner.noMoreHistory && !this.owner.isLoading) {
            final int id = this.owner.messageGroup.id;
            int type;
            // An empty list keys the query with 0.
            if (this.owner.messages.size() > 0) {
                type = this.owner.messages.get(0).context.type;
            }
            else {
                type = 0;
            }
            final ArrayList<Record> listGroupMessages = this.owner.database.listGroupMessages(id, type);
            if (listGroupMessages.size() > 0) {
                this.owner.prependMessages(listGroupMessages);
                this.owner.downloadMissingAttachments(listGroupMessages);
            }
            else {
                this.owner.noMoreHistory = true;
            }
        }
        if (lastVisibleItemPosition == itemCount - 1) {
            // isFirstLoad doubles as the stop flag: once a query for newer rows comes back empty,
            // this block no longer runs.
            if (!this.owner.isFirstLoad) {
                final int id2 = this.owner.messageGroup.id;
                int type2;
                if (this.owner.messages.size() > 0) {
                    // Here lastVisibleItemPosition equals itemCount - 1, so this reads the newest
                    // loaded message. It assumes messages holds exactly one entry for each adapter
                    // item.
                    type2 = this.owner.messages.get(lastVisibleItemPosition).context.type;
                }
                else {
                    type2 = 0;
                }
                final MessageDao database = this.owner.database;
                final String logTag = MyApplication.appTag;
                database.openDatabase();
                final ArrayList<Record> newerMessages = new ArrayList<Record>();
                // Rows of this group with a MessageID above the newest loaded one, in ascending
                // order, 20 at most.
                final Cursor rawQuery = database.database.rawQuery("SELECT * FROM group_message WHERE AppMessageGroupID = '" + id2 + "' AND MessageID > '" + type2 + "' ORDER BY MessageID limit 20", (String[])null);
                if (rawQuery.moveToFirst()) {
                    do {
                        final int appGroupMessageId = rawQuery.getInt(rawQuery.getColumnIndex("AppGroupMessageID"));
                        final int messageId = rawQuery.getInt(rawQuery.getColumnIndex("MessageID"));
                        final String content = rawQuery.getString(rawQuery.getColumnIndex("MessageContent"));
                        final int readStatus = rawQuery.getInt(rawQuery.getColumnIndex("ReadStatus"));
                        final String recordType = rawQuery.getString(rawQuery.getColumnIndex("RecordType"));
                        final java.util.Date date = MessageDao.parseDate(rawQuery.getString(rawQuery.getColumnIndex("dateInput")));
                        final int senderAppMemberId = rawQuery.getInt(rawQuery.getColumnIndex("SenderAppMemberID"));
                        final int deleteStatus = rawQuery.getInt(rawQuery.getColumnIndex("DeleteStatus"));
                        final int forwardStatus = rawQuery.getInt(rawQuery.getColumnIndex("ForwardStatus"));
                        final int replyMessageId = rawQuery.getInt(rawQuery.getColumnIndex("ReplyMessageID"));
                        // Each row is inserted at index 0, so the list builds up newest first. For
                        // example, rows 11, 12, 13 give [13, 12, 11], and the reverse below turns
                        // this back into [11, 12, 13] before appending.
                        newerMessages.add(0, new Record(appGroupMessageId, messageId, content, readStatus, recordType, date, senderAppMemberId, id2, deleteStatus, forwardStatus, replyMessageId));
                    } while (rawQuery.moveToNext());
                }
                rawQuery.close();
                MessageDao.releaseDatabase();
                if (newerMessages.size() > 0) {
                    Collections.reverse(newerMessages);
                    this.owner.appendMessages(newerMessages, Boolean.FALSE);
                    this.owner.downloadMissingAttachments(newerMessages);
                }
                else {
                    this.owner.isFirstLoad = true;
                }
            }
            // Runs only when the end position has changed. Once isFirstLoad is set, it hides
            // loadMoreView and clears hasMoreMessages.
            if (this.lastVisiblePosition != lastVisibleItemPosition) {
                if (this.owner.hasMoreMessages && this.owner.isFirstLoad) {
                    this.owner.loadMoreView.setVisibility(View.GONE);
                    this.owner.hasMoreMessages = false;
                }
                this.lastVisiblePosition = lastVisibleItemPosition;
            }
        }
    }

    @Override
    public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
    }

}
