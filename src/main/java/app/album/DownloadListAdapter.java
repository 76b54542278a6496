/*
 * Drives one RecyclerView in one of three modes fixed by viewType. Mode 0 lists batch downloads,
 * mode 1 lists message groups with a preview of each group's latest message, and any other mode
 * lists message groups mixed with String section headers. In mode 0 the activity's download
 * callbacks feed addOrUpdate, updateTask and removeByFileId. These edit the items list, post the
 * matching insert, change or remove notification, and have the activity show its empty state once
 * the list drains. The message modes open the MessageDao held in queuedIds and run each bind
 * inside a transaction that is ended and released before returning. The untyped fields are reused
 * across modes, so each mode casts them to different types.
 */
package app.album;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ViewInflater;
import app.accountdb.MessageDao;
import android.text.format.DateUtils;
import com.ralravik.eclassstudent.R;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Status;
import app.groupmessage.DetailViewHolder;
import app.groupmessage.MessageViewHolder3;
import app.groupmessage.SimpleViewHolder;
import app.model.AppGroupMember;
import app.model.MessageGroup;
import app.model.Record;
import app.model.UserInfo;
import app.permission.PermissionCompat;
import app.text.TextBuilder;
import app.util.StringUtils;

import com.ralravik.eclassstudent.digitalchannels2.BatchDownloadActivity;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.bumptech.glide.Glide;
import com.bumptech.glide.c_2;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Holders are built and filled per mode: ItemViewHolder for mode 0, MessageViewHolder3 for mode 1,
 * and SimpleViewHolder for headers or DetailViewHolder for groups in the other modes.
 */
public final class DownloadListAdapter extends RecyclerView.Adapter {
    // The meaning of the Object fields depends on viewType: 0 binds downloads,
    // 1 binds group messages, any other value binds group messages with headers.
    public ArrayList entries;
    /**
     * Mode 0: display names parallel to entries, so the name at index i titles the download whose
     * URL is entries[i]. Mode 1: the Context used for resources.
     */
    public Object names;
    /**
     * Mode 0: the ListItem rows. Mode 1: the current UserInfo compared with each sender. Other
     * modes: the MyApplication used as Context.
     */
    public Object items;
    /**
     * Mode 0: Integer ids of downloads whose completion has already been handed to the activity.
     * Message modes: the MessageDao.
     */
    public Object queuedIds;
    /**
     * Mode 0: the BatchDownloadActivity that saves files and shows the empty state. Modes other
     * than 0 and 1: the logged-in UserInfo.
     */
    public Object activity;
    /**
     * The adapter-wide mode read by every callback; it is distinct from the per-row type returned
     * by getItemViewType.
     */
    public final int viewType;

    /**
     * Leaves entries and every Object field null, so the caller must assign the fields its mode
     * casts before the RecyclerView first queries the adapter.
     */
    public DownloadListAdapter(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Mode 0 setup: starts with no rows and no queued ids; entries holds the download URLs and
     * names holds their display names at matching indexes.
     */
    public DownloadListAdapter(BatchDownloadActivity activity, ArrayList entries, ArrayList names) {
        this.viewType = 0;
        this.items = new ArrayList();
        this.queuedIds = new ArrayList();
        this.activity = activity;
        this.entries = entries;
        this.names = names;
    }

    /**
     * Rows are matched by the download's id, and the first match wins. A new row is appended with
     * lastUpdated 0, so it shows no timing text until updateTask stamps it. An existing row keeps
     * its lastUpdated.
     */
    public void addOrUpdate(Download detail) {
        ArrayList list = (ArrayList) this.items;
        int index = -1;
        boolean found = false;

        ListItem existing = null;
        // A linear scan by download id; index keeps the match's position for notifyItemChanged.
        for (int i2 = 0; i2 < list.size(); i2++) {
            ListItem list_obj = (ListItem) list.get(i2);
            if (list_obj.itemId == detail.getId()) {
                existing = list_obj;
                found = true;
                index = i2;
                break;
            }
        }

        if (found == false) {
            ListItem new_item = new ListItem();
            new_item.lastUpdated = 0;
            new_item.itemId = detail.getId();
            new_item.detail = detail;
            list.add(new_item);
            // The new row is appended last, so its position is size - 1: a list holding 3 rows
            // grows to 4 and the row is inserted at position 3.
            int insertedIndex = list.size() - 1;
            notifyItemInserted(insertedIndex);
        } else {
            existing.detail = detail;
            notifyItemChanged(index);
        }
    }

    /**
     * On the row with the same id, stores the latest snapshot and timestamp and redraws it, except
     * for status ordinals 7 and 8, which drop the row and its queued id instead. A removal that
     * empties the list shows the empty state. When no row matches, nothing changes, but an empty
     * list still shows the empty state.
     */
    public void updateTask(Download detail, long timestamp) {
        ArrayList list = (ArrayList) this.items;
        int i = 0;
        while (true) {
            if (i < list.size()) {
                ListItem item = (ListItem) list.get(i);
                if (item.itemId == detail.getId()) {
                    // Status is read by ordinal, so reordering that enum changes which statuses
                    // remove rows.
                    int ord = detail.getStatus().ordinal();
                    if (ord != 7) {
                        if (ord != 8) {
                            item.detail = detail;
                            // The bind turns this stamp into the row's timing text.
                            item.lastUpdated = timestamp;
                            notifyItemChanged(i);

                            return;
                        }
                    }

                    // The row leaves the list before notifyItemRemoved, so the count the
                    // RecyclerView sees matches the notification.
                    list.remove(i);
                    ((ArrayList) this.queuedIds).remove(Integer.valueOf(detail.getId()));
                    notifyItemRemoved(i);

                    int size = list.size();
                    String str = String.valueOf(size);
                    if (list.size() == 0) {
                        BatchDownloadActivity batchDownloadActivity = (BatchDownloadActivity) this.activity;
                        batchDownloadActivity.showEmptyState();
                    }
                    return;
                }
                else {
                    i++;
                }
            }
            else {
                // Reached only when no row has the id.
                if (list.isEmpty()) {
                    String tag = MyApplication.appTag;
                    BatchDownloadActivity batchDownloadActivity = (BatchDownloadActivity) this.activity;
                    batchDownloadActivity.showEmptyState();
                }
                return;
            }
        }
    }

    /**
     * Takes the download's row out once its file is saved (or could not be); its id stays in
     * queuedIds, so a later bind of the same download does not save it again.
     */
    public void removeByFileId(Download download) {
        ArrayList list = (ArrayList) this.items;
        for (int i = 0; i < list.size(); i++) {
            if (((ListItem) list.get(i)).itemId == download.getId()) {
                list.remove(i);
                notifyItemRemoved(i);
                // Stops at the first match; addOrUpdate never appends a second row for an id
                // already present.
                break;
            }
        }
        // This is checked even when nothing was removed, so a call on an empty list shows the
        // empty state again.
        if (list.isEmpty()) {
            ((BatchDownloadActivity) this.activity).showEmptyState();
        }
    }

    @Override
    public final int getItemCount() {
        switch (this.viewType) {
            case 0:
                return ((ArrayList) this.items).size();
            case 1:
                return entries.size();
            default:
                return entries.size();
        }
    }

    @Override
    public int getItemViewType(int i) {
        Object entry;
        switch (this.viewType) {
            case 2:
                entry = entries.get(i);
                if ((entry instanceof MessageGroup)) {
                    return 0;
                } else if ((entry instanceof String)) {
                    return 1;
                } else {
                    return 0;
                }
            default:
                return super.getItemViewType(i);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        String titleText = "";
        switch (this.viewType) {
            case 0: {
                ItemViewHolder holder = (ItemViewHolder) viewHolder;
                // Holders are recycled, and the status switch below sets a listener for only some
                // ordinals, so the listener is cleared and the button re-enabled first.
                holder.actionButton.setOnClickListener(null);
                holder.actionButton.setEnabled(true);

                ListItem item = (ListItem) ((ArrayList) this.items).get(position);
                String url = item.detail != null ? item.detail.getUrl() : "";

                Status status = item.detail.getStatus();
                String statusText = "";

                Context context = holder.itemView.getContext();
                Uri uri = Uri.parse(url);
                // Glide is asked for a thumbnail only when there is a URL.
                if (!url.isEmpty()) {
                    Glide.with(holder.itemView.getContext()).load(url).into(holder.thumbnail);
                }

                // The default title is the URL's last path segment: a URL ending in
                // /files/report.pdf gives report.pdf.
                titleText = uri.getLastPathSegment();
                ArrayList urlList = this.entries;
                if (urlList != null) {
                    ArrayList nameList = (ArrayList) this.names;
                    if (nameList != null) {
                        // Looks the URL up in entries and uses the name at that index when the
                        // index exists and the name is non-empty. A URL listed twice takes the
                        // name at its first index.
                        int idx = urlList.indexOf(url);
                        if (idx >= 0 && idx < nameList.size()) {
                            String customName = (String) nameList.get(idx);
                            if (customName != null && !customName.isEmpty()) {
                                titleText = customName;
                            }
                        }
                    }
                }
                holder.titleText.setText(titleText);

                long done = item.detail.getDownloaded();
                long total = item.detail.getTotal();
                // Percent is -1 when total is below 1, 0 when nothing is downloaded, 100 once done
                // reaches total, and otherwise the truncated ratio, so 250 of 1000 bytes gives 25.
                // A -1 is then shown as 0.
                int percent = total < 1 ? (-1) : done < 1 ? 0 : done >= total ? 100 : (int)((double)done / (double)total * 100);
                if (percent == -1) percent = 0;
                holder.progressBar.setProgress(percent);
                statusText = context.getString(R.string.download_progress_percent, Integer.valueOf(percent));
                holder.statusText.setText(statusText);

                String meta = "";
                // A lastUpdated of 0 (a row updateTask has not stamped yet) or below 0 shows no
                // timing text.
                long lu = item.lastUpdated;
                if (lu == 0) {
                    meta = "";
                }
                else {
                    if (lu < 0) {
                        meta = "";
                    }
                    else {
                        // The stamp is divided by 1000 for sec and by 1000 again for min, and the
                        // first unit that reaches 1 is used. For example, 2500 gives sec 2.5 and
                        // min 0.0025, so the seconds string shows 2.5. A stamp of 999 falls
                        // through to the milliseconds string with the raw value.
                        double sec = (double) lu / 1000.0;
                        double min = sec / 1000.0;
                        // Keeps at most two decimals, so 1.2345 prints as 1.23.
                        NumberFormat nf = new DecimalFormat(".##");
                        if (min >= 1.0) {
                            meta = context.getString(R.string.download_eta_minutes, nf.format(min));
                        }
                        else if (sec >= 1.0) {
                            meta = context.getString(R.string.download_eta_seconds, nf.format(sec));
                        }
                        else {
                            meta = context.getString(R.string.download_eta_ms, lu);
                        }
                    }
                }
                holder.detailText.setText(meta);

                Button button = holder.actionButton;
                // This branches on Status ordinals, so reordering that enum changes which
                // button each status gets. Cases 1, 2, 3, 4, 6 and 9 set visibility; other statuses
                // keep whatever visibility the recycled holder last had. Statuses with no case
                // keep the reset state: enabled, with no listener.
                int ord = status.ordinal();
                switch (ord) {
                    case 1:
                    case 2:
                        button.setVisibility(View.GONE);
                        button.setText(R.string.download_pause);
                        // Ordinals 1 and 2 hide the button but still attach a listener with action
                        // code 2. The resume button passes 1, retry passes 0 and start passes 3.
                        button.setOnClickListener(new ItemActionListener(this, holder, item, 2));
                        break;
                    case 3:
                        button.setText(R.string.download_resume);
                        button.setVisibility(View.VISIBLE);
                        button.setOnClickListener(new ItemActionListener(this, holder, item, 1));
                        break;
                    case 4:
                        // Ordinal 4 attaches no listener, so the completed button keeps the state
                        // reset at the top of this bind.
                        button.setText(R.string.download_completed);
                        button.setVisibility(View.VISIBLE);
                        ArrayList queue = (ArrayList) this.queuedIds;
                        // Rows are rebound on every progress update and scroll, so queuedIds
                        // limits the save to the first bind per download id.
                        if (!queue.contains(Integer.valueOf(item.detail.getId()))) {
                            queue.add(Integer.valueOf(item.detail.getId()));
                            Download itemDetail = item.detail;
                            int sdkInt = Build.VERSION.SDK_INT;
                            BatchDownloadActivity activity = (BatchDownloadActivity) this.activity;
                            // From API 33 the file is saved without a permission check. Below
                            // that, READ_EXTERNAL_STORAGE must be granted; if it is not, the
                            // activity's dialog is shown (1 on API 26 and up, 2 below) and this
                            // bind does not save. The id stays queued either way.
                            if (sdkInt >= 33) {
                                activity.saveDownload(itemDetail);
                            } else {
                                int permission = PermissionCompat.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE");
                                if (permission != 0) {
                                    if (sdkInt >= 26) {
                                        activity.showPermissionDialog(1);
                                    } else {
                                        activity.showPermissionDialog(2);
                                    }
                                } else {
                                    activity.saveDownload(itemDetail);
                                }
                            }
                        }
                        break;
                    case 6:
                        button.setText(R.string.download_retry);
                        button.setVisibility(View.VISIBLE);
                        button.setOnClickListener(new ItemActionListener(this, holder, item, 0));
                        break;
                    case 9:
                        button.setText(R.string.download_start);
                        button.setVisibility(View.VISIBLE);
                        button.setOnClickListener(new ItemActionListener(this, holder, item, 3));
                        break;
                }
                return;
            }
            case 1: {
                MessageViewHolder3 holder2 = (MessageViewHolder3) viewHolder;
                MessageGroup group = (MessageGroup) this.entries.get(position);
                // In this mode queuedIds holds the DAO. The database is opened and a transaction
                // begun before any query, and both are closed at the end of this case.
                MessageDao messageDao = (MessageDao) this.queuedIds;

                String alias = messageDao.keyAlias;
                messageDao.openDatabase();
                messageDao.beginTransaction();
                // The latest message drives the time, sender and preview. When it is null, the
                // group has no message and those fields stay empty.
                Record record = messageDao.getLatestGroupMessage(group.id);
                UserInfo selectedUser = null;

                String timeStr = "";
                String name = "";
                String description = "";

                if (record != null) {
                    // Today's messages show hour and minute, older ones a year/month/day date,
                    // using the default locale and time zone.
                    String format = (DateUtils.isToday(record.date.getTime()) ? new SimpleDateFormat("HH:mm") : new SimpleDateFormat("yyyy/MM/dd")).format(record.date);
                    timeStr = format;
                    String appTag = MyApplication.appTag;
                    // record.flags is the key used to find the sending member, whose userId then
                    // resolves the sender's UserInfo.
                    AppGroupMember member = messageDao.getGroupMember(record.flags);
                    if (member != null) {
                        selectedUser = messageDao.getGroupUserInfoByUser(member.userId);
                    }
                }

                String memberNames = "";
                UserInfo currentUser = (UserInfo) this.items;
                int mode = group.mode;
                Context context = (Context) this.names;
                Resources resources = context.getResources();

                // Mode 0 groups are titled with the group's own name and mode 1 groups with their
                // listed members' names. Any other mode leaves the title and sender empty.
                if (mode == 0) {
                    holder2.divider.setVisibility(View.GONE);

                    // The English name is chosen when c_2.V() equals "en".
                    boolean isEnglish = c_2.V().equals("en");
                    name = isEnglish ? group.englishName : group.name;

                    if (selectedUser != null) {
                        // Ids are compared so the current user's own latest message shows the
                        // "you" label instead of their name.
                        if (selectedUser.id == currentUser.id) {
                            description = resources.getString(R.string.group_message_you_sender);
                        } else {
                            description = c_2.V().equals("en") ? selectedUser.englishName : selectedUser.name;
                        }
                    }
                } else if (mode == 1) {
                    // Members are listed with the current user's id passed along, and their names
                    // are joined with ", " and no trailing separator, giving A, B, C.
                    ArrayList members = messageDao.listGroupMembers(group.id, currentUser.id);
                    for (int row = 0; row < members.size(); row++) {
                        AppGroupMember member = (AppGroupMember) members.get(row);
                        UserInfo user = messageDao.getGroupUserInfoByUser(member.userId);
                        memberNames = c_2.V().equals("en") ? TextBuilder.from(memberNames).append(user.englishName).toString() : TextBuilder.from(memberNames).append(user.name).toString();
                        if (row < members.size() - 1) {
                            memberNames = StringUtils.concat(memberNames, ", ");
                        }
                    }

                    if (selectedUser != null) {
                        if (selectedUser.id == currentUser.id) {
                            description = resources.getString(R.string.group_message_you_sender);
                        } else {
                            boolean isEnglish = c_2.V().equals("en");
                            description = isEnglish ? selectedUser.englishName : selectedUser.name;
                        }
                    }

                    holder2.divider.setVisibility(View.GONE);
                    name = memberNames;
                }

                String bodyText = "";
                int iconSizeAlt = 0;
                int extraSlotSize = 0;
                int iconResAlt = 0;
                if (record != null) {
                    bodyText = record.name;
                    String kind = record.description;
                    if (kind.equals("T")) {
                        bodyText = record.name;
                    }
                    else if (kind.equals("S")) {
                        bodyText = resources.getString(R.string.group_message_sticker);
                        iconSizeAlt = c_2.K(17, context);
                        iconResAlt = R.drawable.ic_reply_sticker;
                    }
                    else if (kind.equals("I")) {
                        bodyText = record.name.isEmpty() ? resources.getString(R.string.group_message_photo) : record.name;
                        iconSizeAlt = c_2.K(17, context);
                        iconResAlt = R.drawable.group_preview_photo;
                    }
                    else if (kind.equals("A")) {
                        bodyText = record.name;
                        iconSizeAlt = c_2.K(17, context);
                        iconResAlt = R.drawable.group_preview_audio;
                    }
                    else {
                        if (kind.equals("F")) {
                            bodyText = record.name;
                        }
                        else if (kind.equals("NR") || kind.equals("NC")) {
                            bodyText = resources.getString(R.string.group_message_reminder_preview);
                        }
                    }

                    // A record.kind of 1 gives the trailing image a width; otherwise it stays at
                    // 0.
                    int kindGroup = record.kind;
                    if (kindGroup == 1) {
                        extraSlotSize = c_2.K(17, context);
                    }

                    int priority = record.priority;
                    // Priority 1 or 2 replaces the preview with the recalled label and zeroes the
                    // trailing width, but keeps any icon chosen above.
                    if (priority == 1 || priority == 2) {
                        bodyText = resources.getString(R.string.group_message_recalled);
                        extraSlotSize = 0;
                    }
                } else extraSlotSize = iconResAlt = iconSizeAlt = 0;

                int unreadCount = messageDao.countUnreadMessages(group.id);
                // Counts above 99 show as "99+". A count of 0 makes the badge INVISIBLE, so it
                // still holds "0" and keeps its layout space.
                String badgeText = unreadCount > 99 ? "99+" : "" + unreadCount;
                holder2.countBadge.setText(badgeText);
                boolean isUnread = unreadCount > 0;
                TextView badgeView = holder2.countBadge;

                if (isUnread) {
                    badgeView.setVisibility(View.VISIBLE);
                } else {
                    badgeView.setVisibility(View.INVISIBLE);
                }

                // A flag of 1 overrides the count: the badge is shown with the new label, its own
                // background and green text.
                if (group.flag == 1) {
                    badgeView.setVisibility(View.VISIBLE);
                    badgeView.setText(resources.getString(R.string.group_message_new_badge));
                    badgeView.setBackground(resources.getDrawable(R.drawable.group_badge_new));
                    int green = resources.getColor(R.color.group_badge_green);
                    badgeView.setTextColor(green);
                } else {
                    // When MyApplication.whitelistedNames contains "S", the count badge uses
                    // another background and the avatar is tinted white.
                    if (MyApplication.whitelistedNames.contains("S")) {
                        badgeView.setBackground(resources.getDrawable(R.drawable.group_badge_count_s));
                        int white = resources.getColor(R.color.tab_text_selected);
                        badgeView.setTextColor(white);
                        int color = context.getColor(R.color.white);
                        holder2.avatarImage.setColorFilter(color);
                    } else {
                        badgeView.setBackground(resources.getDrawable(R.drawable.group_badge_count));
                        int white2 = resources.getColor(R.color.tab_text_selected);
                        badgeView.setTextColor(white2);
                    }
                }

                holder2.titleText.setText(name);
                holder2.subtitleText.setText(description);
                holder2.descriptionText.setText(bodyText);
                holder2.timeText.setText(timeStr);
                ImageView avatarView = holder2.avatarImage;
                // Widths are set on every bind, so a row without an icon gets a zero-width avatar.
                // The image resource is replaced only when an icon was chosen.
                avatarView.getLayoutParams().width = iconSizeAlt;
                ImageView iconView = holder2.trailingImage;
                iconView.getLayoutParams().width = extraSlotSize;
                if (iconResAlt != 0) {
                    avatarView.setImageResource(iconResAlt);
                }

                // DispatchClickListener receives code 2 here and code 3 for group rows in the
                // other modes.
                View.OnClickListener clickListener = new DispatchClickListener(2, this, holder2);
                holder2.container.setOnClickListener(clickListener);

                // Closes what the start of this case opened, in reverse order.
                messageDao.setTransactionSuccessful();
                messageDao.endTransaction();
                MessageDao.releaseDatabase();

                return;
            }
            default: {
                // Same open-then-transaction pattern as mode 1; here activity holds the logged-in
                // UserInfo and items holds the MyApplication.
                MessageDao messageDao2 = (MessageDao) this.queuedIds;
                String alias = messageDao2.keyAlias;
                messageDao2.openDatabase();
                messageDao2.beginTransaction();

                // Row type 1 is a String header and 0 a MessageGroup. Modes other than 2 get 0
                // here for every row.
                int viewType = getItemViewType(position);
                ArrayList dataList = this.entries;

                // Non-group rows end the transaction here as well, so every path through this case
                // closes it.
                if (viewType != 0) {
                    if (viewType == 1) {
                        String itemTitle = "";
                        String header = (String) entries.get(position);
                        SimpleViewHolder holder12 = (SimpleViewHolder) viewHolder;
                        // Only headers containing "groupTitleUse" get the group title; any other
                        // header binds an empty title.
                        boolean pinned = header.contains("groupTitleUse");
                        if (pinned) {
                            Context ctx = holder12.container.getContext();
                            itemTitle = ctx.getString(R.string.group_message_title);
                        }
                        holder12.titleView.setText(itemTitle);
                    }

                    messageDao2.setTransactionSuccessful();
                    messageDao2.endTransaction();
                    MessageDao.releaseDatabase();

                    return;
                }

                DetailViewHolder detailViewHolder = (DetailViewHolder) viewHolder;
                // Modes other than 2 cast every entry to MessageGroup here.
                MessageGroup detailGroup = (MessageGroup) dataList.get(position);
                Record latestRecord = messageDao2.getLatestGroupMessage(detailGroup.id);
                UserInfo resolvedUser = null;

                if (latestRecord != null) {
                    String appTag = MyApplication.appTag;
                    AppGroupMember member = messageDao2.getGroupMember(latestRecord.flags);
                    if (member != null) {
                        resolvedUser = messageDao2.getGroupUserInfoByUser(member.userId);
                    }
                }

                String detailLabel = "";
                String detailSubLabel = "";
                UserInfo loggedIn = (UserInfo) this.activity;
                Context context2 = (MyApplication) this.items;
                Resources res = context2.getResources();
                String detailPreview = "";

                int detailMode = detailGroup.mode;
                // Repeats mode 1's title and sender rules against loggedIn. A group mode other
                // than 0 or 1 leaves both labels empty.
                if (detailMode == 0) {
                    String senderName;
                    boolean isEnglish = c_2.V().equals("en");
                    detailLabel = isEnglish ? detailGroup.englishName : detailGroup.name;

                    if (resolvedUser != null) {
                        if (resolvedUser.id == loggedIn.id) {
                            senderName = res.getString(R.string.group_message_you_sender);
                        } else {
                            String name = c_2.V().equals("en") ? resolvedUser.englishName : resolvedUser.name;
                            senderName = name;
                        }
                    } else {
                        senderName = "";
                    }
                    detailSubLabel = senderName;
                } else if (detailMode == 1) {
                    ArrayList detailMembers = messageDao2.listGroupMembers(detailGroup.id, loggedIn.id);
                    String namesList = "";
                    for (int p = 0; p < detailMembers.size(); ++p) {
                        AppGroupMember member2 = (AppGroupMember) detailMembers.get(p);
                        UserInfo u2 = messageDao2.getGroupUserInfoByUser(member2.userId);
                        namesList = c_2.V().equals("en") ? TextBuilder.from(namesList).append(u2.englishName).toString() : TextBuilder.from(namesList).append(u2.name).toString();
                        if (p < detailMembers.size() - 1) {
                            namesList = StringUtils.concat(namesList, ", ");
                        }
                    }
                    detailSubLabel = "";
                    detailLabel = namesList;

                    if (resolvedUser != null) {
                        if (resolvedUser.id == loggedIn.id) {
                            detailSubLabel = res.getString(R.string.group_message_you_sender);
                        } else {
                            String name = c_2.V().equals("en") ? resolvedUser.englishName : resolvedUser.name;
                            detailSubLabel = name;
                        }
                    }
                }

                int previewIcon = 0;
                int previewSize = 0;
                int badgeSize = 0;

                if (latestRecord != null) {
                    detailPreview = latestRecord.name;
                    String kind = latestRecord.description;
                    if (kind.equals("T")) {
                        detailPreview = latestRecord.name;
                    }
                    else if (kind.equals("S")) {
                        detailPreview = res.getString(R.string.group_message_sticker);
                        previewSize = c_2.K(17, context2);
                        previewIcon = R.drawable.ic_reply_sticker;
                    }
                    else if (kind.equals("I")) {
                        detailPreview = (latestRecord.name.isEmpty() ? res.getString(R.string.group_message_photo) : latestRecord.name);
                        previewSize = c_2.K(17, context2);
                        previewIcon = R.drawable.group_preview_photo;
                    }
                    else if (kind.equals("A")) {
                        detailPreview = latestRecord.name;
                        previewSize = c_2.K(17, context2);
                        previewIcon = R.drawable.group_preview_audio;
                    }

                    int kindCode = latestRecord.kind;
                    if (kindCode == 1) {
                        badgeSize = c_2.K(17, context2);
                    }

                    int priority = latestRecord.priority;
                    if (priority == 1 || priority == 2) {
                        detailPreview = res.getString(R.string.group_message_recalled);
                        badgeSize = 0;
                    }
                }

                // A starred value of 0 shows the empty star; any other value shows the filled one.
                if (detailGroup.starred == 0) {
                    detailViewHolder.badgeImage.setImageResource(R.drawable.group_star_off);
                } else {
                    detailViewHolder.badgeImage.setImageResource(R.drawable.group_star_on);
                }

                if (MyApplication.whitelistedNames.contains("S")) {
                    int color = context2.getColor(R.color.white);
                    detailViewHolder.avatarImage.setColorFilter(color);
                }

                detailViewHolder.titleText.setText(detailLabel);
                detailViewHolder.subtitleText.setText(detailSubLabel);
                // The preview text goes into the timeText view, so these rows show no time.
                detailViewHolder.timeText.setText(detailPreview);

                ImageView avatarTarget = detailViewHolder.avatarImage;
                avatarTarget.getLayoutParams().width = previewSize;
                // When no icon was chosen, resource 0 is set and the width is 0, which hides the
                // avatar.
                avatarTarget.setImageResource(previewIcon);

                View badgeTarget = detailViewHolder.statusImage;
                ViewGroup.LayoutParams badgeParams = badgeTarget.getLayoutParams();
                badgeParams.width = badgeSize;
                // The params are set back so the width change triggers a new layout.
                badgeTarget.setLayoutParams(badgeParams);

                DispatchClickListener rowClick = new DispatchClickListener(3, this, detailViewHolder);
                // The row click goes on the rowContainer view, which onCreateViewHolder stored in
                // the divider field.
                detailViewHolder.divider.setOnClickListener(rowClick);

                messageDao2.setTransactionSuccessful();
                messageDao2.endTransaction();
                MessageDao.releaseDatabase();
                return;
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (this.viewType) {
            case 0:
            {
                View view = ViewInflater.inflate(parent, R.layout.batch_download_item, parent, false);
                holder = new ItemViewHolder(view);
                return holder;
            }
            case 1:
            {
                View v2 = ViewInflater.inflate(parent, R.layout.item_message_group, parent, false);
                MessageViewHolder3 h3 = new MessageViewHolder3(v2);
                // Each view is looked up once here and cached on the holder, so binds never call
                // findViewById.
                View container = v2.findViewById(R.id.rowContainer);
                h3.container = container;

                View divider = v2.findViewById(R.id.rowDivider);
                h3.divider = divider;

                TextView title = v2.findViewById(R.id.groupTitleText);
                h3.titleText = title;

                TextView subtitle = v2.findViewById(R.id.nameText);
                h3.subtitleText = subtitle;

                TextView description = v2.findViewById(R.id.messageText2);
                h3.descriptionText = description;

                TextView timeText = v2.findViewById(R.id.dateText2);
                h3.timeText = timeText;

                TextView badge = v2.findViewById(R.id.unreadCount);
                h3.countBadge = badge;

                ImageView avatar = v2.findViewById(R.id.groupAvatar);
                h3.avatarImage = avatar;

                ImageView trailing = v2.findViewById(R.id.groupTrailingIcon);
                h3.trailingImage = trailing;

                holder = h3;
                return holder;
            }
            default:
                switch (viewType) {
                    case 1:
                    {
                        View v = ViewInflater.inflate(parent, R.layout.item_forward_section, parent, false);
                        SimpleViewHolder holder1 = new SimpleViewHolder(v);
                        holder = holder1;
                        holder1.container = v;
                        TextView titleLabel = v.findViewById(R.id.sectionTitle);
                        holder1.titleView = titleLabel;
                        // Header text color comes from the MyApplication in items, so items must
                        // be set before the first header is created.
                        MyApplication app = (MyApplication) this.items;
                        int titleColor = app.getResources().getColor(R.color.attendance_normal);
                        titleLabel.setTextColor(titleColor);
                        break;
                    }
                    case 0:
                    {
                        View detailView = ViewInflater.inflate(parent, R.layout.item_forward_group, parent, false);
                        DetailViewHolder detailHolder = new DetailViewHolder(detailView);
                        holder = detailHolder;

                        detailHolder.root = detailView;

                        View container = detailView.findViewById(R.id.rowContainer);
                        // rowContainer is stored in the divider field, and the bind attaches the
                        // row click there.
                        detailHolder.divider = container;

                        TextView titleText = detailView.findViewById(R.id.forwardGroupTitle);
                        detailHolder.titleText = titleText;

                        TextView subtitleText = detailView.findViewById(R.id.nameText);
                        detailHolder.subtitleText = subtitleText;

                        TextView timeText = detailView.findViewById(R.id.messageText2);
                        detailHolder.timeText = timeText;

                        ImageView avatar = detailView.findViewById(R.id.groupAvatar);
                        detailHolder.avatarImage = avatar;

                        ImageView statusIcon = detailView.findViewById(R.id.groupTrailingIcon);
                        detailHolder.statusImage = statusIcon;

                        ImageView badge = detailView.findViewById(R.id.forwardBadge);
                        detailHolder.badgeImage = badge;
                        break;
                    }
                }
                return holder;
        }
    }
}
