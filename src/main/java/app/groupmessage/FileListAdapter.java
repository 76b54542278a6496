/*
 * Renders a list of group chat messages in a RecyclerView, one row per SelectionInfo entry in
 * items: text, sticker, image, file and audio messages, join and notice rows, and rows for deleted
 * or recalled messages. getItemViewType picks one of six layouts from the record's description
 * code, its priority and whether the entry's target userId equals the owner's. onCreateViewHolder
 * inflates that layout and caches its child views, and onBindViewHolder hands each holder to
 * bindRow to fill in. bindRow looks up replied-to messages and their senders through a MessageDao,
 * loads pictures through imageLoader and Glide, and can ask downloadManager's sync object to fetch
 * a missing reply image. owner, items and selectedPositions must be set before the first bind, and
 * replaceItems swaps the list and redraws.
 */
package app.groupmessage;

import android.graphics.Color;
import android.graphics.Paint;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.album.DispatchClickListener;
import app.album.TabTouchListener;
import app.accountdb.MessageDao;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.model.AppGroupMember;
import app.model.MessageGroup;
import app.model.Record;
import app.model.UserInfo;
import com.ralravik.eclassstudent.R;
import storage.FileStorage;
import app.webview.LongClickHandler;
import org.apache.commons.lang3.time.DateUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * The adapter uses the raw RecyclerView.Adapter type, so nothing checks element types at compile
 * time: every element of items is cast to SelectionInfo, and every holder passed to
 * onBindViewHolder is cast to BaseItemViewHolder. A wrong element type fails only when that
 * position is bound.
 */
public final class FileListAdapter extends RecyclerView.Adapter {
    /**
     * Checks a sticker URL before it is handed to Glide, so a record name that cannot form a
     * proper web address leaves the sticker view empty instead of starting a bad request.
     */
    public static boolean isValidWebUrl(String url) {
        try {
            // Builds a URL only to trigger MalformedURLException, which sends the method to false,
            // for example when the text has an unknown scheme.
            new URL(url);
            // All three tests must pass. URLUtil.isValidUrl checks for a known scheme prefix, and
            // Patterns.WEB_URL must match the whole string, not just part of it.
            return URLUtil.isValidUrl(url) && Patterns.WEB_URL.matcher(url).matches();
        } catch (MalformedURLException e) {
            return false;
        }
    }

    /**
     * Holds the object whose groupMessageSync field receives attachment fetch requests for reply
     * images that have no local path yet. bindRow also stores this object back into that sync
     * object's sqlDatabase field after each request.
     */
    public GroupMessageFragment2 downloadManager;
    /**
     * Maps an adapter position (boxed to Integer by get) to a Boolean. A position counts as
     * selected only when its entry exists and is true. A missing key, or false, gives the plain
     * bubble background.
     */
    public HashMap selectedPositions;
    /**
     * Reset to false at the start of every non-deleted bind and read straight afterwards to choose
     * the first bubble drawable. The selectedPositions check further down sets the background that
     * finally stays.
     */
    public Boolean highlighted;
    /**
     * SelectionInfo entries in display order. Adapter positions index straight into this list, and
     * bindRow also reads the entry at position minus one to decide on day headers and name
     * grouping.
     */
    public ArrayList items;
    public AppGroupMember folder;
    /**
     * The viewing user. getItemViewType compares its userId with each entry's target, and bindRow
     * uses its member id, names and userType. It must be non-null before any row is bound.
     */
    public UserInfo owner;
    public MessageGroup group;
    /**
     * Loads a local image path into an ImageView. It is used for message images and for reply
     * thumbnails whose attachment path is known.
     */
    public ImageLoader imageLoader;

    /**
     * Fills one recycled holder for position p1. It derives the time text, the day header, the
     * sender name, the grouping separator and the replied-to message first, then branches on view
     * type. Priority 1 and 2 rows go to the deleted and recalled layouts. Every branch sets each
     * view's visibility and listeners explicitly, because a holder can carry state left by a
     * different message.
     */
    public final void bindRow(BaseItemViewHolder vh, int p1) {
        SelectionInfo sel = (SelectionInfo) this.items.get(p1);
        // Records whose description contains "P" get view type 5, a bare View holder with no child
        // views, so there is nothing to fill and the method returns early.
        if (sel.context.getDescription().contains("P")) {
            return;
        }
        Record record = sel.context;
        Record prevRecord;
        // The previous row feeds two decisions below: whether a new day header is needed, and
        // whether this row can share the previous row's sender header. Position 0 has no previous
        // row.
        if (p1 > 0) {
            prevRecord = ((SelectionInfo) this.items.get(p1 - 1)).context;
        } else {
            prevRecord = null;
        }

        // target supplies the sender name shown in nameText. The label from getLabel is passed as
        // the attachment source: to imageLoader for images, to FileStorage.getDuration and the
        // play listener for audio, and to the file-open listener.
        UserInfo target = SelectionInfo.getTarget(sel);
        String description = SelectionInfo.getLabel(sel);
        Date date = record.date;
        String message = record.getName();
        int priority = record.getPriority();
        int description3 = record.getKind();
        int code = record.code;
        // A fixed 24-hour hour:minute pattern, formatted with the device's default time zone. For
        // example, a message sent at 9:03 in the evening shows "21:03" in both timeText and
        // imageTimeText.
        String time = new SimpleDateFormat("HH:mm").format(date);
        DateFormat df;
        String dateString;
        // When c_2.V() returns "en", dates use the slash pattern year/month/day without leading
        // zeros, and the English name of the target is used. Any other value selects the other
        // pattern and the Chinese name. dateString holds that name, not a date.
        if (com.bumptech.glide.c_2.V().equals("en")) {
            df = new SimpleDateFormat("yyyy/M/d");
            dateString = target.getEnglishName();
        } else {
            df = new SimpleDateFormat("yyyy\u5e74M\u6708d\u65e5");
            dateString = target.getChineseName();
        }

        // A new MessageDao is built on every bind from the row's context. All reply, group and
        // attachment lookups in this method go through it.
        MessageDao dao = new MessageDao(vh.itemView.getContext(), 2);
        UserInfo self = this.owner;
        // Placeholder sender for the reply preview. It stays in place when the replied-to message
        // or its group member cannot be found, so the reply card still has a name to show.
        UserInfo sender = new UserInfo("(\u5df2\u522a\u9664)", 0, "(Removed)", "TEMP", self.userType, 0);

        // the message this one replies to, if any
        Record replyRecord;
        // A non-zero code marks a reply. The original is looked up by the record's getLimit()
        // value together with that code. A zero code skips all lookups and hides the reply card.
        if (code != 0) {
            replyRecord = dao.findGroupMessage(record.getLimit(), code);
            if (replyRecord != null) {
                // The replied-to record's flags value identifies its group member. That member's
                // user id then gives the UserInfo whose names and member id are shown on the reply
                // card.
                AppGroupMember groupmember = dao.getGroupMember(replyRecord.flags);
                if (groupmember != null) {
                    sender = dao.getGroupUserInfoByUser(groupmember.getUserId());
                }
            }
        } else {
            replyRecord = null;
        }

        String msgDate;
        // The first row always gets a day header. Later rows get one only when their day differs
        // from the previous row's day.
        if (p1 == 0) {
            // Today and yesterday get their string resources, and older days get the date pattern
            // chosen above. DateUtils.isSameDay compares calendar days, so 23:59 and 00:01 of the
            // next day count as different days.
            if (DateUtils.isSameDay(date, Calendar.getInstance().getTime())) {
                msgDate = vh.itemView.getContext().getString(R.string.today);
            } else {
                Calendar cald = Calendar.getInstance();
                // Moves the current time back by one calendar day. Any message dated on that day,
                // whatever its hour, is shown as yesterday.
                cald.add(Calendar.DAY_OF_MONTH, -1);
                if (DateUtils.isSameDay(date, cald.getTime())) {
                    msgDate = vh.itemView.getContext().getString(R.string.yesterday);
                } else {
                    msgDate = df.format(date);
                }
            }
        } else if (!DateUtils.isSameDay(date, prevRecord.date)) {
            // Same labels as for the first row. For example, if the previous message was late on
            // one day and this one is early the next day, this row gets a header even though only
            // minutes passed between them.
            if (DateUtils.isSameDay(date, Calendar.getInstance().getTime())) {
                msgDate = vh.itemView.getContext().getString(R.string.today);
            } else {
                Calendar cald = Calendar.getInstance();
                cald.add(Calendar.DAY_OF_MONTH, -1);
                if (DateUtils.isSameDay(date, cald.getTime())) {
                    msgDate = vh.itemView.getContext().getString(R.string.yesterday);
                } else {
                    msgDate = df.format(date);
                }
            }
        } else {
            // An empty msgDate means no header. Every branch below compares it with "" to hide
            // dateText, and the grouping test right after also depends on it.
            msgDate = "";
        }

        // consecutive messages of one sender on the same day share the header
        int needDescLabel;
        // Example: two rows with the same flags on the same day, where the previous row is an
        // ordinary message. The second row then hides its name and separator. If the previous row
        // were an "NC" or "NR" notice, or the day changed, the second row would show both again.
        if (prevRecord != null && record.flags == prevRecord.flags && msgDate.equals("") && !prevRecord.getDescription().equals("NC") && !prevRecord.getDescription().equals("NR")) {
            // Clearing the name here hides nameText in the layouts that show it, because those
            // branches test dateString for "".
            dateString = "";
            needDescLabel = 0;
        } else {
            needDescLabel = 1;
        }

        // The type is computed again from the same rules getItemViewType used when the holder was
        // created, so each cast below matches the holder class that onCreateViewHolder built for
        // that type.
        int vType = getItemViewType(p1);
        this.highlighted = Boolean.FALSE;
        // Priorities 1 and 2 skip all normal rendering and fall through to the deleted-message
        // branch or the recalled-message branch at the end of the method.
        if (priority != 1 && priority != 2) {
            ImageLoader imgLoader = this.imageLoader;
            // The disk cache strategy passed to every Glide sticker request in this method.
            DiskCacheStrategy roundCorner = DiskCacheStrategy.AUTOMATIC;
            // Type 0 holders use the bubble_self drawables and can show text, sticker, image or
            // file content along with a reply card.
            if (vType == 0) {
                ConversationViewHolder holder_conv = (ConversationViewHolder) vh;
                // Long presses on the row, and on the image for image messages, go to one listener
                // carrying this adapter, the holder, the record and the position. Each view type
                // passes its own trailing number.
                ItemLongClickListener itemlongclicklist = new ItemLongClickListener(this, holder_conv, record, p1, 2);
                View row = holder_conv.rowLayout;
                row.setOnLongClickListener(itemlongclicklist);
                if (this.highlighted) {
                    row.setBackgroundResource(R.drawable.bubble_self_first);
                } else {
                    row.setBackgroundResource(R.drawable.bubble_self);
                }
                // A record kind of 1 shows markLayout. Any other kind hides it, so a recycled
                // holder does not keep the mark from a previous message.
                if (description3 == 1) {
                    holder_conv.markLayout.setVisibility(View.VISIBLE);
                } else {
                    holder_conv.markLayout.setVisibility(View.GONE);
                }
                // The click listener is cleared as well as the card hidden, so a recycled holder
                // cannot jump to a reply target from a previous message.
                if (replyRecord == null) {
                    holder_conv.replyCard.setVisibility(View.GONE);
                    holder_conv.replyCard.setOnClickListener(null);
                } else {
                    holder_conv.replyCard.setVisibility(View.VISIBLE);
                    // Reply thumbnail, icon and sticker are hidden and blanked before each use.
                    // Only the branch matching the replied-to message's kind turns the right one
                    // back on.
                    holder_conv.replyImage.setVisibility(View.GONE);
                    holder_conv.replyIcon.setVisibility(View.GONE);
                    holder_conv.replySticker.setVisibility(View.GONE);
                    holder_conv.replyImage.setImageResource(android.R.color.transparent);
                    holder_conv.replyIcon.setImageResource(android.R.color.transparent);
                    // Replies to your own non-"P" messages show the "you" string. Replies to "P"
                    // records take the name of the message group found by the reply's code,
                    // falling back to the sender's name when no group is found.
                    if (sender.getMemberId() == self.getMemberId() && !replyRecord.getDescription().contains("P")) {
                        String stringAdd = vh.itemView.getContext().getString(R.string.group_message_you_sender);
                        holder_conv.replyNameText.setText(stringAdd);
                    } else if (replyRecord.getDescription().contains("P")) {
                        MessageGroup groupMsg = dao.findMessageGroup(replyRecord.code, self.getMemberId(), self.userType);
                        if (groupMsg != null) {
                            if (com.bumptech.glide.c_2.V().equals("en")) {
                                holder_conv.replyNameText.setText(groupMsg.englishName);
                            } else {
                                holder_conv.replyNameText.setText(groupMsg.chineseName);
                            }
                        } else if (com.bumptech.glide.c_2.V().equals("en")) {
                            holder_conv.replyNameText.setText(sender.getEnglishName());
                        } else {
                            holder_conv.replyNameText.setText(sender.getChineseName());
                        }
                    } else if (com.bumptech.glide.c_2.V().equals("en")) {
                        holder_conv.replyNameText.setText(sender.getEnglishName());
                    } else {
                        holder_conv.replyNameText.setText(sender.getChineseName());
                    }
                    // Dispatches on the replied-to message's description: "A"/"PA" shows a file
                    // icon, "I"/"PI" a photo preview, "S"/"PS" a sticker, and anything else shows
                    // its name as plain text.
                    if (!replyRecord.getDescription().equals("A") && !replyRecord.getDescription().equals("PA")) {
                        if (!replyRecord.getDescription().equals("I") && !replyRecord.getDescription().equals("PI")) {
                            if (!replyRecord.getDescription().equals("S") && !replyRecord.getDescription().equals("PS")) {
                                holder_conv.replyText.setText(replyRecord.getName());
                            } else {
                                holder_conv.replySticker.setVisibility(View.VISIBLE);
                                holder_conv.replyIcon.setVisibility(View.GONE);
                                String stickerLabel = vh.itemView.getContext().getString(R.string.group_message_sticker);
                                holder_conv.replyText.setText(stickerLabel);
                                holder_conv.replyText.setVisibility(View.VISIBLE);
                                // The sticker URL is a fixed server prefix followed by the
                                // record's name. Glide shows transparent while loading and on
                                // error, and loading into the same view replaces any earlier
                                // request for that view.
                                String stickerUrl = "https://app-server.example" + replyRecord.getName();
                                if (isValidWebUrl(stickerUrl)) {
                                    ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(vh.itemView.getContext())
                                            .load(stickerUrl).placeholder(android.R.color.transparent)).diskCacheStrategy(roundCorner)).dontAnimate())
                                            .error(android.R.color.transparent)).into(holder_conv.replySticker);
                                }
                            }
                        } else {
                            // Photo replies show both the thumbnail slot and the photo icon. The
                            // thumbnail stays transparent until a local path is found.
                            holder_conv.replyImage.setVisibility(View.VISIBLE);
                            holder_conv.replyIcon.setVisibility(View.VISIBLE);
                            holder_conv.replyIcon.setImageResource(R.drawable.ic_reply_photo);
                            // An empty name shows the generic photo string, and no thumbnail is
                            // loaded in that case.
                            if (replyRecord.getName().isEmpty()) {
                                holder_conv.replyText.setText(vh.itemView.getContext().getString(R.string.group_message_photo));
                            } else if (replyRecord.getDescription().equals("PI")) {
                                // A "PI" name has the form caption,imageId and is split at the
                                // last comma. For example, "a,b,42" gives the caption "a,b" and
                                // the id "42", while ",42" gives an empty caption, which is
                                // replaced by the photo string.
                                String stringAppend = replyRecord.getName();
                                int lastIndex = stringAppend.lastIndexOf(",");
                                String caption;
                                if (lastIndex != -1) {
                                    caption = stringAppend.substring(0, lastIndex);
                                    if (caption.equals("")) {
                                        caption = vh.itemView.getContext().getString(R.string.group_message_photo);
                                    }
                                    // The id text must parse as an integer, because
                                    // Integer.valueOf below throws NumberFormatException
                                    // otherwise. The id is looked up inside the message group
                                    // found from the reply's code.
                                    String imageId = stringAppend.substring(lastIndex + 1);
                                    MessageGroup messageGroup = dao.findMessageGroup(replyRecord.code, self.getMemberId(), self.userType);
                                    if (messageGroup != null) {
                                        Record imageRecord = dao.findGroupMessage(messageGroup.groupId, Integer.valueOf(imageId));
                                        if (imageRecord != null) {
                                            // A stored attachment path lets the thumbnail load at
                                            // once. Without one, the image record is handed to the
                                            // sync object for download, and the thumbnail stays
                                            // blank for this bind.
                                            String localPath = dao.getAttachmentPath(imageRecord.getId());
                                            if (localPath != null) {
                                                imgLoader.loadImage(localPath, holder_conv.replyImage);
                                            } else {
                                                ArrayList list = new ArrayList<>();
                                                list.add(imageRecord);
                                                GroupMessageFragment2 fragment = this.downloadManager;
                                                if (list.size() > 0) {
                                                    fragment.groupMessageSync.fetchAttachments(messageGroup, list);
                                                    // The download request is sent first, and the
                                                    // fragment is then assigned to the sync object's
                                                    // sqlDatabase field.
                                                    fragment.groupMessageSync.sqlDatabase = fragment;
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // With no comma, the whole name is the caption and no image
                                    // lookup happens.
                                    caption = replyRecord.getName();
                                }
                                holder_conv.replyText.setText(caption);
                            } else {
                                // For plain "I" replies, the name is the caption and the thumbnail
                                // comes from the reply record's own attachment path, if one is
                                // stored.
                                holder_conv.replyText.setText(replyRecord.getName());
                                String localPath = dao.getAttachmentPath(replyRecord.getId());
                                if (localPath != null) {
                                    imgLoader.loadImage(localPath, holder_conv.replyImage);
                                }
                            }
                        }
                    } else {
                        // File replies show the file icon and the record's name. No thumbnail is
                        // loaded.
                        holder_conv.replyIcon.setVisibility(View.VISIBLE);
                        holder_conv.replyIcon.setImageResource(R.drawable.ic_reply_file);
                        holder_conv.replyText.setText(replyRecord.getName());
                    }
                    // Tapping the reply card hands the reply code to ActionClickListener, together
                    // with a number that differs for each view type.
                    ActionClickListener actionclicklist = new ActionClickListener(this, code, 2);
                    holder_conv.replyCard.setOnClickListener(actionclicklist);
                }
                // Black is restored because the deleted and recalled branches recolor messageText
                // on the same holder classes, and a recycled holder would otherwise keep that
                // color.
                holder_conv.messageText.setTextColor(Color.BLACK);
                // The separator is shown whenever the row starts a new sender group or a new day,
                // as decided by needDescLabel.
                if (needDescLabel != 0) {
                    holder_conv.separatorLine.setVisibility(View.VISIBLE);
                } else {
                    holder_conv.separatorLine.setVisibility(View.GONE);
                }
                if (dateString.equals("")) {
                    holder_conv.nameText.setVisibility(View.GONE);
                } else {
                    holder_conv.nameText.setVisibility(View.VISIBLE);
                    holder_conv.nameText.setText(dateString);
                }
                // Each body kind sets the visibility of all seven body views, so a holder reused
                // from another kind leaves nothing stale behind. A description matching none of
                // "T", "S", "I" or "F" leaves the visibilities as they were.
                if (record.getDescription().equals("T")) {
                    holder_conv.imageView.setVisibility(View.GONE);
                    holder_conv.stickerView.setVisibility(View.GONE);
                    holder_conv.progressBar.setVisibility(View.GONE);
                    holder_conv.imageTimeText.setVisibility(View.GONE);
                    holder_conv.timeText.setVisibility(View.VISIBLE);
                    holder_conv.messageText.setVisibility(View.VISIBLE);
                    holder_conv.fileText.setVisibility(View.GONE);
                } else if (record.getDescription().equals("S")) {
                    // The progress bar is shown while the sticker loads. The Glide request gets a
                    // GroupMessageRef listener built from this holder.
                    holder_conv.imageView.setVisibility(View.GONE);
                    holder_conv.stickerView.setVisibility(View.VISIBLE);
                    holder_conv.progressBar.setVisibility(View.VISIBLE);
                    holder_conv.fileText.setVisibility(View.GONE);
                    holder_conv.messageText.setVisibility(View.GONE);
                    holder_conv.timeText.setVisibility(View.VISIBLE);
                    holder_conv.imageTimeText.setVisibility(View.GONE);
                    // Sticker records are loaded from the network by name. An invalid URL leaves
                    // stickerView showing whatever it held before.
                    String stickerUrl = "https://app-server.example" + record.getName();
                    if (isValidWebUrl(stickerUrl)) {
                        ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(vh.itemView.getContext())
                                .load(stickerUrl).placeholder(android.R.color.transparent)).diskCacheStrategy(roundCorner)).dontAnimate()).error(android.R.color.transparent))
                                .listener(new GroupMessageRef(holder_conv, 1)).into(holder_conv.stickerView);
                    }
                } else if (record.getDescription().equals("I")) {
                    holder_conv.imageView.setVisibility(View.VISIBLE);
                    holder_conv.stickerView.setVisibility(View.GONE);
                    holder_conv.progressBar.setVisibility(View.VISIBLE);
                    holder_conv.fileText.setVisibility(View.GONE);
                    // An image with no caption hides the message text and the normal time, and
                    // shows imageTimeText instead. A captioned image uses the normal text and
                    // time.
                    if (record.getName().equals("")) {
                        holder_conv.messageText.setVisibility(View.GONE);
                        holder_conv.timeText.setVisibility(View.GONE);
                        holder_conv.imageTimeText.setVisibility(View.VISIBLE);
                    } else {
                        holder_conv.messageText.setVisibility(View.VISIBLE);
                        holder_conv.timeText.setVisibility(View.VISIBLE);
                        holder_conv.imageTimeText.setVisibility(View.GONE);
                    }
                    // The image is blanked before loading so the previous occupant of this holder
                    // never flashes. A null label leaves it blank.
                    holder_conv.imageView.setImageResource(android.R.color.transparent);
                    if (description != null) {
                        imgLoader.loadImage(description, holder_conv.imageView);
                    }
                    // The image consumes touches, so the same long-press listener is attached to
                    // it as well as to the row.
                    holder_conv.imageView.setOnLongClickListener(itemlongclicklist);
                    holder_conv.imageView.setOnClickListener(new AttachmentClickListener(record, 1));
                } else if (record.getDescription().equals("F")) {
                    // File messages show their name as an underlined link in the file color.
                    // Tapping it passes the label, the record and the position to
                    // FileOpenClickListener.
                    holder_conv.imageView.setVisibility(View.GONE);
                    holder_conv.stickerView.setVisibility(View.GONE);
                    holder_conv.progressBar.setVisibility(View.GONE);
                    holder_conv.imageTimeText.setVisibility(View.GONE);
                    holder_conv.timeText.setVisibility(View.VISIBLE);
                    holder_conv.messageText.setVisibility(View.GONE);
                    holder_conv.fileText.setVisibility(View.VISIBLE);
                    // The flags are taken from messageText with underline added. Repeated binds
                    // therefore do not stack flags on fileText.
                    holder_conv.fileText.setPaintFlags(holder_conv.messageText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    holder_conv.fileText.setTextColor(vh.itemView.getContext().getResources().getColor(R.color.group_message_file_text));
                    holder_conv.fileText.setOnClickListener(new FileOpenClickListener(this, description, record, p1, 1));
                }
                // Text is set on both views whatever the kind, and only the visibilities chosen
                // above decide which one shows.
                holder_conv.messageText.setText(message);
                holder_conv.fileText.setText(message);
                holder_conv.timeText.setText(time);
                holder_conv.imageTimeText.setText(time);
                // dateText shows only for rows that start a new day.
                if (msgDate.equals("")) {
                    holder_conv.dateText.setVisibility(View.GONE);
                } else {
                    holder_conv.dateText.setVisibility(View.VISIBLE);
                    holder_conv.dateText.setText(msgDate);
                }
                // setBackgroundResource can replace the view's padding with the drawable's own
                // padding, so the layout padding is read first and put back after the background
                // is chosen.
                int padLeft = row.getPaddingLeft();
                int padTop = row.getPaddingTop();
                int padRight = row.getPaddingRight();
                int padBottom = row.getPaddingBottom();
                // Selected positions get the first bubble drawable and all others the plain one.
                // This background replaces the one set from highlighted above.
                if (this.selectedPositions.get(p1) != null && (Boolean) this.selectedPositions.get(p1)) {
                    row.setBackgroundResource(R.drawable.bubble_self_first);
                } else {
                    row.setBackgroundResource(R.drawable.bubble_self);
                }
                // Restores the padding saved before the background change, so selection does not
                // shift the bubble's content.
                row.setPadding(padLeft, padTop, padRight, padBottom);
            } else if (vType == 1) {
                // Type 1 holders use the bubble_other drawables. They never show a name, and
                // replies are named either with "you" or by language, without the "P" group
                // lookup.
                DetailViewHolder2 holder_cde = (DetailViewHolder2) vh;
                ItemLongClickListener itemlongclicklist = new ItemLongClickListener(this, holder_cde, record, p1, 3);
                View row = holder_cde.rowLayout;
                row.setOnLongClickListener(itemlongclicklist);
                if (this.highlighted) {
                    row.setBackgroundResource(R.drawable.bubble_other_first);
                } else {
                    row.setBackgroundResource(R.drawable.bubble_other);
                }
                if (description3 == 1) {
                    holder_cde.markLayout.setVisibility(View.VISIBLE);
                } else {
                    holder_cde.markLayout.setVisibility(View.GONE);
                }
                if (replyRecord == null) {
                    holder_cde.replyCard.setVisibility(View.GONE);
                    holder_cde.replyCard.setOnClickListener(null);
                } else {
                    holder_cde.replyCard.setVisibility(View.VISIBLE);
                    holder_cde.replyImage.setVisibility(View.GONE);
                    holder_cde.replyIcon.setVisibility(View.GONE);
                    holder_cde.replySticker.setVisibility(View.GONE);
                    // replyText is made visible again here because the sticker reply branch below
                    // hides it on this holder class.
                    holder_cde.replyText.setVisibility(View.VISIBLE);
                    holder_cde.replyImage.setImageResource(android.R.color.transparent);
                    holder_cde.replyIcon.setImageResource(android.R.color.transparent);
                    if (sender.getMemberId() == self.getMemberId()) {
                        String youLabel = vh.itemView.getContext().getString(R.string.group_message_you_sender);
                        holder_cde.replyNameText.setText(youLabel);
                    } else if (com.bumptech.glide.c_2.V().equals("en")) {
                        holder_cde.replyNameText.setText(sender.getEnglishName());
                    } else {
                        holder_cde.replyNameText.setText(sender.getChineseName());
                    }
                    if (!replyRecord.getDescription().equals("A") && !replyRecord.getDescription().equals("PA")) {
                        if (!replyRecord.getDescription().equals("S") && !replyRecord.getDescription().equals("PS")) {
                            // Among non-file, non-sticker replies, only "I" gets the photo
                            // treatment. Every other description shows the reply's name as text.
                            if (replyRecord.getDescription().equals("I")) {
                                holder_cde.replyImage.setVisibility(View.VISIBLE);
                                holder_cde.replyIcon.setVisibility(View.VISIBLE);
                                holder_cde.replyIcon.setImageResource(R.drawable.ic_reply_photo);
                                if (replyRecord.getName().isEmpty()) {
                                    holder_cde.replyText.setText(vh.itemView.getContext().getString(R.string.group_message_photo));
                                } else {
                                    holder_cde.replyText.setText(replyRecord.getName());
                                }
                                String localPath = dao.getAttachmentPath(replyRecord.getId());
                                if (localPath != null) {
                                    imgLoader.loadImage(localPath, holder_cde.replyImage);
                                }
                            } else if (!replyRecord.getDescription().equals("S") && !replyRecord.getDescription().equals("PS")) {
                                holder_cde.replyText.setText(replyRecord.getName());
                            } else {
                                holder_cde.replySticker.setVisibility(View.VISIBLE);
                                holder_cde.replyIcon.setVisibility(View.GONE);
                                holder_cde.replyText.setText(vh.itemView.getContext().getString(R.string.group_message_sticker));
                                holder_cde.replyText.setVisibility(View.VISIBLE);
                                String stickerUrl = "https://app-server.example" + replyRecord.getName();
                                if (isValidWebUrl(stickerUrl)) {
                                    ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(vh.itemView.getContext())
                                            .load(stickerUrl).placeholder(android.R.color.transparent)).diskCacheStrategy(roundCorner)).dontAnimate())
                                            .error(android.R.color.transparent)).into(holder_cde.replySticker);
                                }
                            }
                        } else {
                            // Sticker replies here show the sticker with the reply icon and hide
                            // both the caption and the thumbnail.
                            holder_cde.replyImage.setVisibility(View.GONE);
                            holder_cde.replyText.setVisibility(View.GONE);
                            holder_cde.replyIcon.setVisibility(View.VISIBLE);
                            holder_cde.replySticker.setVisibility(View.VISIBLE);
                            holder_cde.replyText.setVisibility(View.GONE);
                            String stickerUrl = "https://app-server.example" + replyRecord.getName();
                            if (isValidWebUrl(stickerUrl)) {
                                ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(vh.itemView.getContext())
                                        .load(stickerUrl).placeholder(android.R.color.transparent)).diskCacheStrategy(roundCorner)).dontAnimate()).error(android.R.color.transparent))
                                        .into(holder_cde.replySticker);
                            }
                        }
                    } else {
                        holder_cde.replyIcon.setVisibility(View.VISIBLE);
                        holder_cde.replyIcon.setImageResource(R.drawable.ic_reply_file);
                        holder_cde.replyText.setText(replyRecord.getName());
                    }
                    ActionClickListener actionclicklist = new ActionClickListener(this, code, 3);
                    holder_cde.replyCard.setOnClickListener(actionclicklist);
                }
                holder_cde.messageText.setTextColor(Color.BLACK);
                if (needDescLabel != 0) {
                    holder_cde.lineView.setVisibility(View.VISIBLE);
                } else {
                    holder_cde.lineView.setVisibility(View.GONE);
                }
                // Type 1 rows never show a name, even when dateString holds one.
                holder_cde.nameText.setVisibility(View.GONE);
                if (record.getDescription().equals("T")) {
                    holder_cde.imageView.setVisibility(View.GONE);
                    holder_cde.stickerView.setVisibility(View.GONE);
                    holder_cde.progressBar.setVisibility(View.GONE);
                    holder_cde.imageTimeText.setVisibility(View.GONE);
                    holder_cde.timeText.setVisibility(View.VISIBLE);
                    holder_cde.messageText.setVisibility(View.VISIBLE);
                    holder_cde.fileText.setVisibility(View.GONE);
                } else if (record.getDescription().equals("S")) {
                    holder_cde.imageView.setVisibility(View.GONE);
                    holder_cde.stickerView.setVisibility(View.VISIBLE);
                    holder_cde.progressBar.setVisibility(View.VISIBLE);
                    holder_cde.fileText.setVisibility(View.GONE);
                    holder_cde.messageText.setVisibility(View.GONE);
                    holder_cde.timeText.setVisibility(View.VISIBLE);
                    holder_cde.imageTimeText.setVisibility(View.GONE);
                    String stickerUrl = "https://app-server.example" + record.getName();
                    if (isValidWebUrl(stickerUrl)) {
                        ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(vh.itemView.getContext())
                                .load(stickerUrl).placeholder(android.R.color.transparent)).diskCacheStrategy(roundCorner)).dontAnimate()).error(android.R.color.transparent))
                                .listener(new GroupMessageRef(holder_cde, 0)).into(holder_cde.stickerView);
                    }
                } else if (record.getDescription().equals("I")) {
                    holder_cde.stickerView.setVisibility(View.GONE);
                    holder_cde.imageView.setVisibility(View.VISIBLE);
                    holder_cde.progressBar.setVisibility(View.VISIBLE);
                    holder_cde.fileText.setVisibility(View.GONE);
                    if (record.getName().equals("")) {
                        holder_cde.messageText.setVisibility(View.GONE);
                        holder_cde.timeText.setVisibility(View.GONE);
                        holder_cde.imageTimeText.setVisibility(View.VISIBLE);
                    } else {
                        holder_cde.messageText.setVisibility(View.VISIBLE);
                        holder_cde.timeText.setVisibility(View.VISIBLE);
                        holder_cde.imageTimeText.setVisibility(View.GONE);
                    }
                    holder_cde.imageView.setImageResource(android.R.color.transparent);
                    if (description != null) {
                        imgLoader.loadImage(description, holder_cde.imageView);
                    }
                    holder_cde.imageView.setOnLongClickListener(itemlongclicklist);
                    holder_cde.imageView.setOnClickListener(new AttachmentClickListener(record, 0));
                } else if (record.getDescription().equals("F")) {
                    holder_cde.imageView.setVisibility(View.GONE);
                    holder_cde.stickerView.setVisibility(View.GONE);
                    holder_cde.progressBar.setVisibility(View.GONE);
                    holder_cde.imageTimeText.setVisibility(View.GONE);
                    holder_cde.timeText.setVisibility(View.VISIBLE);
                    holder_cde.messageText.setVisibility(View.GONE);
                    holder_cde.fileText.setVisibility(View.VISIBLE);
                    holder_cde.fileText.setPaintFlags(holder_cde.messageText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    holder_cde.fileText.setTextColor(vh.itemView.getContext().getResources().getColor(R.color.group_message_file_text));
                    holder_cde.fileText.setOnClickListener(new FileOpenClickListener(this, description, record, p1, 0));
                }
                holder_cde.messageText.setText(message);
                holder_cde.fileText.setText(message);
                holder_cde.timeText.setText(time);
                holder_cde.imageTimeText.setText(time);
                if (msgDate.equals("")) {
                    holder_cde.dateText.setVisibility(View.GONE);
                } else {
                    holder_cde.dateText.setVisibility(View.VISIBLE);
                    holder_cde.dateText.setText(msgDate);
                }
                int padLeft = row.getPaddingLeft();
                int padTop = row.getPaddingTop();
                int padRight = row.getPaddingRight();
                int padBottom = row.getPaddingBottom();
                if (this.selectedPositions.get(p1) != null && (Boolean) this.selectedPositions.get(p1)) {
                    row.setBackgroundResource(R.drawable.bubble_other_first);
                } else {
                    row.setBackgroundResource(R.drawable.bubble_other);
                }
                row.setPadding(padLeft, padTop, padRight, padBottom);
            } else if (vType == 2) {
                // Type 2 holders show audio messages with a play button and a seek bar, with
                // bubble_self backgrounds and the name header.
                MessageViewHolder2 holder_msg = (MessageViewHolder2) vh;
                ItemLongClickListener itemlongclicklist = new ItemLongClickListener(this, holder_msg, record, p1, 0);
                View row = holder_msg.rowLayout;
                row.setOnLongClickListener(itemlongclicklist);
                if (this.highlighted) {
                    row.setBackgroundResource(R.drawable.bubble_self_first);
                } else {
                    row.setBackgroundResource(R.drawable.bubble_self);
                }
                if (description3 == 1) {
                    holder_msg.markLayout.setVisibility(View.VISIBLE);
                } else {
                    holder_msg.markLayout.setVisibility(View.GONE);
                }
                if (replyRecord == null) {
                    holder_msg.replyCard.setVisibility(View.GONE);
                    holder_msg.replyCard.setOnClickListener(null);
                } else {
                    // Only the thumbnail and icon are reset here. This layout's reply card has no
                    // sticker view.
                    holder_msg.replyCard.setVisibility(View.VISIBLE);
                    holder_msg.replyImage.setVisibility(View.GONE);
                    holder_msg.replyIcon.setVisibility(View.GONE);
                    holder_msg.replyImage.setImageResource(android.R.color.transparent);
                    holder_msg.replyIcon.setImageResource(android.R.color.transparent);
                    if (sender.getMemberId() == self.getMemberId() && !replyRecord.getDescription().contains("P")) {
                        String stringAdd = vh.itemView.getContext().getString(R.string.group_message_you_sender);
                        holder_msg.replyNameText.setText(stringAdd);
                    } else if (replyRecord.getDescription().contains("P")) {
                        MessageGroup groupMsg = dao.findMessageGroup(replyRecord.code, self.getMemberId(), self.userType);
                        if (groupMsg != null) {
                            if (com.bumptech.glide.c_2.V().equals("en")) {
                                holder_msg.replyNameText.setText(groupMsg.englishName);
                            } else {
                                holder_msg.replyNameText.setText(groupMsg.chineseName);
                            }
                        } else if (com.bumptech.glide.c_2.V().equals("en")) {
                            holder_msg.replyNameText.setText(sender.getEnglishName());
                        } else {
                            holder_msg.replyNameText.setText(sender.getChineseName());
                        }
                    } else {
                        holder_msg.replyNameText.setText(sender.getChineseName());
                    }
                    // Only file and photo replies get icons here. Any other description, stickers
                    // included, shows its name as text.
                    if (!replyRecord.getDescription().equals("A") && !replyRecord.getDescription().equals("PA")) {
                        if (!replyRecord.getDescription().equals("I") && !replyRecord.getDescription().equals("PI")) {
                            holder_msg.replyText.setText(replyRecord.getName());
                        } else {
                            holder_msg.replyImage.setVisibility(View.VISIBLE);
                            holder_msg.replyIcon.setVisibility(View.VISIBLE);
                            holder_msg.replyIcon.setImageResource(R.drawable.ic_reply_photo);
                            if (replyRecord.getName().isEmpty()) {
                                holder_msg.replyText.setText(vh.itemView.getContext().getString(R.string.group_message_photo));
                            } else if (replyRecord.getDescription().equals("PI")) {
                                String stringAppend = replyRecord.getName();
                                int lastIndex = stringAppend.lastIndexOf(",");
                                String caption;
                                if (lastIndex != -1) {
                                    caption = stringAppend.substring(0, lastIndex);
                                    if (caption.equals("")) {
                                        caption = vh.itemView.getContext().getString(R.string.group_message_photo);
                                    }
                                    String imageId = stringAppend.substring(lastIndex + 1);
                                    MessageGroup messageGroup = dao.findMessageGroup(replyRecord.code, self.getMemberId(), self.userType);
                                    if (messageGroup != null) {
                                        Record imageRecord = dao.findGroupMessage(messageGroup.groupId, Integer.valueOf(imageId));
                                        if (imageRecord != null) {
                                            String localPath = dao.getAttachmentPath(imageRecord.getId());
                                            if (localPath != null) {
                                                imgLoader.loadImage(localPath, holder_msg.replyImage);
                                            } else {
                                                ArrayList list = new ArrayList<>();
                                                list.add(imageRecord);
                                                GroupMessageFragment2 fragment = this.downloadManager;
                                                if (list.size() > 0) {
                                                    fragment.groupMessageSync.fetchAttachments(messageGroup, list);
                                                    fragment.groupMessageSync.sqlDatabase = fragment;
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    caption = replyRecord.getName();
                                }
                                holder_msg.replyText.setText(caption);
                            } else {
                                holder_msg.replyText.setText(replyRecord.getName());
                                String localPath = dao.getAttachmentPath(replyRecord.getId());
                                if (localPath != null) {
                                    imgLoader.loadImage(localPath, holder_msg.replyImage);
                                }
                            }
                        }
                    } else {
                        holder_msg.replyIcon.setVisibility(View.VISIBLE);
                        holder_msg.replyIcon.setImageResource(R.drawable.ic_reply_file);
                        holder_msg.replyText.setText(replyRecord.getName());
                    }
                    ActionClickListener actionclicklist = new ActionClickListener(this, code, 0);
                    holder_msg.replyCard.setOnClickListener(actionclicklist);
                }
                if (needDescLabel != 0) {
                    holder_msg.lineView.setVisibility(View.VISIBLE);
                } else {
                    holder_msg.lineView.setVisibility(View.GONE);
                }
                if (dateString.equals("")) {
                    holder_msg.nameText.setVisibility(View.GONE);
                } else {
                    holder_msg.nameText.setVisibility(View.VISIBLE);
                    holder_msg.nameText.setText(dateString);
                }
                if (msgDate.equals("")) {
                    holder_msg.dateText.setVisibility(View.GONE);
                } else {
                    holder_msg.dateText.setVisibility(View.VISIBLE);
                    holder_msg.dateText.setText(msgDate);
                }
                holder_msg.timeText.setText(time);
                holder_msg.messageText.setText(message);
                // Progress and the play icon are reset on every bind, so a recycled holder does
                // not show another clip's position or a pause state.
                holder_msg.seekBar.setProgress(0);
                holder_msg.playButton.setImageResource(R.drawable.ic_play);
                // A non-null label is treated as a playable source. Its duration sets the seek bar
                // maximum, and the seek bar and play button get their listeners.
                if (description != null) {
                    holder_msg.progressBar.setVisibility(View.GONE);
                    holder_msg.playButton.setVisibility(View.VISIBLE);
                    // The seek bar maximum comes from FileStorage.getDuration, so progress values
                    // set later by the seek bar listener are on the same scale as that duration.
                    int contentLen = FileStorage.getDuration(vh.itemView.getContext(), description);
                    holder_msg.seekBar.setMax(contentLen);
                    TabTouchListener tabtouchlist = new TabTouchListener(3);
                    holder_msg.seekBar.setOnTouchListener(tabtouchlist);
                    SeekBarChangeListener seekbarchangelist = new SeekBarChangeListener(description, 0);
                    holder_msg.seekBar.setOnSeekBarChangeListener(seekbarchangelist);
                    DispatchClickListener dispatchclicklist = new DispatchClickListener(this, holder_msg, description, 4);
                    holder_msg.playButton.setOnClickListener(dispatchclicklist);
                } else {
                    // Without a source, a spinner shows and the play button is INVISIBLE rather
                    // than GONE, so it keeps its space and the layout does not jump once the clip
                    // arrives.
                    holder_msg.progressBar.setVisibility(View.VISIBLE);
                    holder_msg.playButton.setVisibility(View.INVISIBLE);
                    TabTouchListener tabtouchlist = new TabTouchListener(4);
                    holder_msg.seekBar.setOnTouchListener(tabtouchlist);
                }
                int padLeft = row.getPaddingLeft();
                int padTop = row.getPaddingTop();
                int padRight = row.getPaddingRight();
                int padBottom = row.getPaddingBottom();
                if (this.selectedPositions.get(p1) != null && (Boolean) this.selectedPositions.get(p1)) {
                    row.setBackgroundResource(R.drawable.bubble_self_first);
                } else {
                    row.setBackgroundResource(R.drawable.bubble_self);
                }
                row.setPadding(padLeft, padTop, padRight, padBottom);
            } else if (vType == 3) {
                // Type 3 holders are the audio layout with bubble_other backgrounds. The name is
                // hidden and replies get the simpler naming, as in type 1.
                MediaViewHolder holder_media = (MediaViewHolder) vh;
                ItemLongClickListener itemlongclicklist = new ItemLongClickListener(this, holder_media, record, p1, 1);
                View row = holder_media.rowLayout;
                row.setOnLongClickListener(itemlongclicklist);
                if (this.highlighted) {
                    row.setBackgroundResource(R.drawable.bubble_other_first);
                } else {
                    row.setBackgroundResource(R.drawable.bubble_other);
                }
                if (description3 == 1) {
                    holder_media.markLayout.setVisibility(View.VISIBLE);
                } else {
                    holder_media.markLayout.setVisibility(View.GONE);
                }
                if (replyRecord == null) {
                    holder_media.replyCard.setVisibility(View.GONE);
                    holder_media.replyCard.setOnClickListener(null);
                } else {
                    holder_media.replyCard.setVisibility(View.VISIBLE);
                    holder_media.replyImage.setVisibility(View.GONE);
                    holder_media.replyIcon.setVisibility(View.GONE);
                    holder_media.replyImage.setImageResource(android.R.color.transparent);
                    holder_media.replyIcon.setImageResource(android.R.color.transparent);
                    if (sender.getMemberId() == self.getMemberId()) {
                        String stringAppend = vh.itemView.getContext().getString(R.string.group_message_you_sender);
                        holder_media.replyNameText.setText(stringAppend);
                    } else if (com.bumptech.glide.c_2.V().equals("en")) {
                        holder_media.replyNameText.setText(sender.getEnglishName());
                    } else {
                        holder_media.replyNameText.setText(sender.getChineseName());
                    }
                    if (!replyRecord.getDescription().equals("A") && !replyRecord.getDescription().equals("PA")) {
                        if (!replyRecord.getDescription().equals("I") && !replyRecord.getDescription().equals("PI")) {
                            holder_media.replyText.setText(replyRecord.getName());
                        } else {
                            holder_media.replyImage.setVisibility(View.VISIBLE);
                            holder_media.replyIcon.setVisibility(View.VISIBLE);
                            holder_media.replyIcon.setImageResource(R.drawable.ic_reply_photo);
                            if (replyRecord.getName().isEmpty()) {
                                holder_media.replyText.setText(vh.itemView.getContext().getString(R.string.group_message_photo));
                            } else {
                                holder_media.replyText.setText(replyRecord.getName());
                            }
                            String localPath = dao.getAttachmentPath(replyRecord.getId());
                            if (localPath != null) {
                                imgLoader.loadImage(localPath, holder_media.replyImage);
                            }
                        }
                    } else {
                        holder_media.replyIcon.setVisibility(View.VISIBLE);
                        holder_media.replyIcon.setImageResource(R.drawable.ic_reply_file);
                        holder_media.replyText.setText(replyRecord.getName());
                    }
                    ActionClickListener actionclicklist = new ActionClickListener(this, code, 1);
                    holder_media.replyCard.setOnClickListener(actionclicklist);
                }
                if (needDescLabel != 0) {
                    holder_media.lineView.setVisibility(View.VISIBLE);
                } else {
                    holder_media.lineView.setVisibility(View.GONE);
                }
                holder_media.nameText.setVisibility(View.GONE);
                if (msgDate.equals("")) {
                    holder_media.dateText.setVisibility(View.GONE);
                } else {
                    holder_media.dateText.setVisibility(View.VISIBLE);
                    holder_media.dateText.setText(msgDate);
                }
                holder_media.timeText.setText(time);
                holder_media.messageText.setText(message);
                holder_media.seekBar.setProgress(0);
                holder_media.playButton.setImageResource(R.drawable.ic_play);
                // Same audio wiring as type 2, with different listener numbers for this layout.
                if (description != null) {
                    holder_media.progressBar.setVisibility(View.GONE);
                    holder_media.playButton.setVisibility(View.VISIBLE);
                    int contentLen = FileStorage.getDuration(vh.itemView.getContext(), description);
                    holder_media.seekBar.setMax(contentLen);
                    TabTouchListener tabtouchlist = new TabTouchListener(5);
                    holder_media.seekBar.setOnTouchListener(tabtouchlist);
                    SeekBarChangeListener seekbarchangelist = new SeekBarChangeListener(description, 1);
                    holder_media.seekBar.setOnSeekBarChangeListener(seekbarchangelist);
                    DispatchClickListener dispatchclicklist = new DispatchClickListener(this, holder_media, description, 5);
                    holder_media.playButton.setOnClickListener(dispatchclicklist);
                } else {
                    holder_media.progressBar.setVisibility(View.VISIBLE);
                    holder_media.playButton.setVisibility(View.INVISIBLE);
                    TabTouchListener tabtouchlist = new TabTouchListener(6);
                    holder_media.seekBar.setOnTouchListener(tabtouchlist);
                }
                int padLeft = row.getPaddingLeft();
                int padTop = row.getPaddingTop();
                int padRight = row.getPaddingRight();
                int padBottom = row.getPaddingBottom();
                if (this.selectedPositions.get(p1) != null && (Boolean) this.selectedPositions.get(p1)) {
                    row.setBackgroundResource(R.drawable.bubble_other_first);
                } else {
                    row.setBackgroundResource(R.drawable.bubble_other);
                }
                row.setPadding(padLeft, padTop, padRight, padBottom);
            } else if (vType == 4) {
                // Type 4 rows are centered notices built from the message text: "NC" rows announce
                // a join, and "NR" rows list names followed by the no_content string.
                TextItemViewHolder holder_text = (TextItemViewHolder) vh;
                String recordType = record.getDescription();
                StringBuilder sb = new StringBuilder();
                if (recordType.equals("NC")) {
                    com.bumptech.glide.c_2.i0();
                    // An "NC" message is expected to hold an English name, a comma and a Chinese
                    // name. names[1] is read without a length check and outside the try block
                    // below.
                    String[] names = message.split(",");
                    // The joiner is you when the English name matches and the Chinese name matches
                    // or is a single space. A single space stands for no Chinese name.
                    if (names[0].equals(self.getEnglishName()) && (names[1].equals(self.getChineseName()) || names[1].equals(" "))) {
                        com.bumptech.glide.c_2.i0();
                        sb.append(holder_text.itemView.getContext().getString(R.string.group_message_you));
                    } else if (com.bumptech.glide.c_2.V().equals("en")) {
                        sb.append(names[0]);
                    } else if (self.getChineseName().equals(" ")) {
                        sb.append(names[0]);
                    } else {
                        sb.append(names[1]);
                    }
                    // The joined suffix is appended whichever name was chosen.
                    sb.append(holder_text.itemView.getContext().getString(R.string.group_message_joined));
                } else {
                    // Everything that parses the "NR" text is inside the try block, so malformed
                    // input still leaves a readable notice.
                    try {
                        // A null or empty message shows only the no_content string.
                        if (message == null || message.isEmpty()) {
                            sb.append(vh.itemView.getContext().getString(R.string.group_message_no_content));
                        } else {
                            // English names and Chinese names are separated by ';'
                            String[] parts = message.split(";");
                            // Without a ';' separator, the raw text is shown followed by the
                            // no_content string. "Amy,Ben;" also ends up here, because split drops
                            // the trailing empty part and yields a single element.
                            if (parts.length < 2) {
                                sb.append(message);
                                sb.append(" ");
                                sb.append(vh.itemView.getContext().getString(R.string.group_message_no_content));
                            } else {
                                // An empty side gives a zero-length array instead of a single
                                // empty name, which is what "".split(",") would return.
                                String[] englishNames = parts[0].isEmpty() ? new String[0] : parts[0].split(",");
                                String[] chineseNames = parts[1].isEmpty() ? new String[0] : parts[1].split(",");
                                // With no English names there is nothing to list, even when
                                // Chinese names exist, so only the no_content string is shown.
                                if (englishNames.length == 0) {
                                    sb.append(vh.itemView.getContext().getString(R.string.group_message_no_content));
                                } else {
                                    boolean isEnglish = com.bumptech.glide.c_2.V().equals("en");
                                    for (int i = 0; i < englishNames.length; i++) {
                                        // Each name goes through c_2.M before it is shown. Index i
                                        // pairs the English name with the Chinese name at the same
                                        // position.
                                        String englishName = com.bumptech.glide.c_2.M(englishNames[i]);
                                        String chineseName;
                                        if (i < chineseNames.length) {
                                            chineseName = com.bumptech.glide.c_2.M(chineseNames[i]);
                                        } else {
                                            chineseName = "";
                                        }
                                        // Example: with two English names and one Chinese name
                                        // when c_2.V() is not "en", the first entry uses its
                                        // Chinese name and the second falls back to English,
                                        // because index 1 has no Chinese entry.
                                        if (!isEnglish && i < chineseNames.length && !chineseName.equals(" ") && !chineseName.isEmpty()) {
                                            sb.append(chineseName);
                                        } else {
                                            sb.append(englishName);
                                        }
                                        // Names are joined with ", ", and after the last one a
                                        // space and the no_content string are appended.
                                        if (i == englishNames.length - 1) {
                                            sb.append(" ");
                                            sb.append(vh.itemView.getContext().getString(R.string.group_message_no_content));
                                        } else {
                                            sb.append(", ");
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any parsing exception appends the no_content string to whatever names
                        // were already added to sb before the failure.
                        sb.append(vh.itemView.getContext().getString(R.string.group_message_no_content));
                    }
                }
                String stringFormat = sb.toString();
                holder_text.messageText.setText(stringFormat);
                if (msgDate.equals("")) {
                    holder_text.dateText.setVisibility(View.GONE);
                } else {
                    holder_text.dateText.setVisibility(View.VISIBLE);
                    holder_text.dateText.setText(msgDate);
                }
            }
        } else if (vType != 0 && vType != 2) {
            // Deleted-message row, reached for priority 1 or 2 on type 1. All body views except
            // the message and the time are hidden, and the reply card and mark are hidden.
            DetailViewHolder2 holder_aa1 = (DetailViewHolder2) vh;
            View row = holder_aa1.rowLayout;
            row.setBackgroundResource(R.drawable.bubble_other);
            if (needDescLabel != 0) {
                holder_aa1.lineView.setVisibility(View.VISIBLE);
            } else {
                holder_aa1.lineView.setVisibility(View.GONE);
            }
            holder_aa1.nameText.setVisibility(View.GONE);
            holder_aa1.imageView.setVisibility(View.GONE);
            holder_aa1.stickerView.setVisibility(View.GONE);
            holder_aa1.progressBar.setVisibility(View.GONE);
            holder_aa1.imageTimeText.setVisibility(View.GONE);
            holder_aa1.timeText.setVisibility(View.VISIBLE);
            holder_aa1.messageText.setVisibility(View.VISIBLE);
            holder_aa1.fileText.setVisibility(View.GONE);
            // Priority 2 shows the deleted-by-admin string, and priority 1 the plain deleted
            // string.
            if (priority == 2) {
                holder_aa1.messageText.setText(R.string.group_message_deleted_by_admin);
            } else {
                holder_aa1.messageText.setText(R.string.group_message_deleted);
            }
            // The notice color replaces black. The normal branches set black again when this
            // holder is reused for a normal message.
            int bgColor = vh.itemView.getContext().getResources().getColor(R.color.group_message_notice_bg);
            holder_aa1.messageText.setTextColor(bgColor);
            holder_aa1.markLayout.setVisibility(View.GONE);
            holder_aa1.replyCard.setVisibility(View.GONE);
            holder_aa1.timeText.setText(time);
            holder_aa1.imageTimeText.setText(time);
            if (msgDate.equals("")) {
                holder_aa1.dateText.setVisibility(View.GONE);
            } else {
                holder_aa1.dateText.setVisibility(View.VISIBLE);
                holder_aa1.dateText.setText(msgDate);
            }
            // The row's long-press listener is replaced with LongClickHandler(2), so the
            // ItemLongClickListener set during a normal bind does not survive on this holder.
            row.setOnLongClickListener(new LongClickHandler(2));
            int padLeft = row.getPaddingLeft();
            int padTop = row.getPaddingTop();
            int padRight = row.getPaddingRight();
            int padBottom = row.getPaddingBottom();
            if (this.selectedPositions.get(p1) != null && (Boolean) this.selectedPositions.get(p1)) {
                row.setBackgroundResource(R.drawable.bubble_other_first);
            } else {
                row.setBackgroundResource(R.drawable.bubble_other);
            }
            row.setPadding(padLeft, padTop, padRight, padBottom);
        } else {
            // Recalled-message row, reached for priority 1 or 2 on types 0 and 2. It keeps the
            // name header and the separator, and replaces the content with the recalled string in
            // the notice color.
            ConversationViewHolder holder_conv = (ConversationViewHolder) vh;
            View row = holder_conv.rowLayout;
            row.setBackgroundResource(R.drawable.bubble_self);
            if (needDescLabel != 0) {
                holder_conv.separatorLine.setVisibility(View.VISIBLE);
            } else {
                holder_conv.separatorLine.setVisibility(View.GONE);
            }
            if (dateString.equals("")) {
                holder_conv.nameText.setVisibility(View.GONE);
            } else {
                holder_conv.nameText.setVisibility(View.VISIBLE);
                holder_conv.nameText.setText(dateString);
            }
            holder_conv.imageView.setVisibility(View.GONE);
            holder_conv.stickerView.setVisibility(View.GONE);
            holder_conv.progressBar.setVisibility(View.GONE);
            holder_conv.imageTimeText.setVisibility(View.GONE);
            holder_conv.timeText.setVisibility(View.VISIBLE);
            holder_conv.messageText.setVisibility(View.VISIBLE);
            holder_conv.fileText.setVisibility(View.GONE);
            holder_conv.messageText.setText(R.string.group_message_recalled);
            int bgColor = vh.itemView.getContext().getResources().getColor(R.color.group_message_notice_bg);
            holder_conv.messageText.setTextColor(bgColor);
            holder_conv.markLayout.setVisibility(View.GONE);
            holder_conv.replyCard.setVisibility(View.GONE);
            holder_conv.timeText.setText(time);
            holder_conv.imageTimeText.setText(time);
            if (msgDate.equals("")) {
                holder_conv.dateText.setVisibility(View.GONE);
            } else {
                holder_conv.dateText.setVisibility(View.VISIBLE);
                holder_conv.dateText.setText(msgDate);
            }
            // LongClickHandler(1) replaces any ItemLongClickListener left from an earlier bind of
            // this holder.
            row.setOnLongClickListener(new LongClickHandler(1));
            int padLeft = row.getPaddingLeft();
            int padTop = row.getPaddingTop();
            int padRight = row.getPaddingRight();
            int padBottom = row.getPaddingBottom();
            if (this.selectedPositions.get(p1) != null && (Boolean) this.selectedPositions.get(p1)) {
                row.setBackgroundResource(R.drawable.bubble_self_first);
            } else {
                row.setBackgroundResource(R.drawable.bubble_self);
            }
            row.setPadding(padLeft, padTop, padRight, padBottom);
        }
    }

    /**
     * Keeps the same list object and copies the new entries into it, then redraws every row.
     * Passing this.items itself leaves it empty, because clear runs before addAll.
     */
    public final void replaceItems(ArrayList list) {
        this.items.clear();
        this.items.addAll(list);
        this.notifyDataSetChanged();
    }

    /**
     * The row count is the size of items. Each position below it maps to one SelectionInfo entry.
     */
    @Override
    public final int getItemCount() {
        return items.size();
    }

    /**
     * The result must be one of the six cases in onCreateViewHolder, and bindRow calls this again,
     * so both always agree on the holder class for a position.
     */
    @Override
    public final int getItemViewType(int postion) {
        SelectionInfo sel = (SelectionInfo) items.get(postion);
        // Compares the entry's target userId with the owner's userId. The result chooses between
        // the paired layouts of each kind.
        boolean mine = sel.target.userId == this.owner.userId;
        Record record = sel.context;
        String description = record.description;
        // Any description containing "P" wins over every other rule and maps to the empty type 5
        // holder.
        if (description.contains("P")) {
            return 5;
        }

        // For "A" records, priorities 1 and 2 use the text layouts 0 or 1, so they can show the
        // deleted or recalled notice. Other priorities use the audio layouts 2 or 3.
        if (description.equals("A")) {
            int priority = record.priority;
            if (priority == 1 || priority == 2) {
                if (mine) return 1;
                return 0;
            }
            if (mine) return 3;
            return 2;
        }

        // "NC" and "NR" notices share type 4 regardless of sender.
        if (description.equals("NC") || description.equals("NR")) return 4;
        if (description.contains("P")) return 5;
        // Every other description uses type 1 when the target is the owner, and type 0 otherwise.
        if (mine) return 1;
        return 0;
    }

    /**
     * Binding is handed to bindRow. The cast requires every holder that onCreateViewHolder creates
     * to be a BaseItemViewHolder.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder v, int p1) {
        this.bindRow((BaseItemViewHolder) v, p1);
    }

    /**
     * Inflates the layout for the view type without attaching it to the parent, because
     * RecyclerView attaches the view itself. It looks up each child view once and stores it on the
     * holder, so bindRow never searches the view tree.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup vg, int type) {
        LayoutInflater inflater = LayoutInflater.from(vg.getContext());
        View v;
        switch (type) {
            case 0: {
                // Type 0 keeps its separator in separatorLine, while the other layouts store the
                // same id in lineView. bindRow uses the matching field for each class.
                v = inflater.inflate(R.layout.item_group_message_conversation, vg, false);
                ConversationViewHolder holder = new ConversationViewHolder(v);
                holder.messageText = (TextView) v.findViewById(R.id.messageText2);
                holder.nameText = (TextView) v.findViewById(R.id.nameText);
                holder.messageText = (TextView) v.findViewById(R.id.messageText2);
                holder.fileText = (TextView) v.findViewById(R.id.fileText);
                holder.timeText = (TextView) v.findViewById(R.id.timeText);
                holder.imageTimeText = (TextView) v.findViewById(R.id.imageTimeText);
                holder.dateText = (TextView) v.findViewById(R.id.dateText2);
                holder.imageView = (ImageView) v.findViewById(R.id.imageView);
                holder.stickerView = (ImageView) v.findViewById(R.id.stickerView);
                holder.progressBar = (ProgressBar) v.findViewById(R.id.progressBar2);
                holder.separatorLine = v.findViewById(R.id.separatorLine);
                holder.rowLayout = (RelativeLayout) v.findViewById(R.id.rowLayout);
                holder.markLayout = (RelativeLayout) v.findViewById(R.id.markLayout);
                holder.replyCard = (CardView) v.findViewById(R.id.replyCard);
                holder.replyNameText = (TextView) v.findViewById(R.id.replyNameText);
                holder.replyIcon = (ImageView) v.findViewById(R.id.replyIcon);
                holder.replyText = (TextView) v.findViewById(R.id.replyText);
                holder.replyImage = (ImageView) v.findViewById(R.id.replyImage);
                holder.replySticker = (ImageView) v.findViewById(R.id.replySticker);
                return holder;
            }
            case 1: {
                // Type 1 inflates the detail layout, using the same child ids as type 0.
                v = inflater.inflate(R.layout.item_group_message_detail, vg, false);
                DetailViewHolder2 holder = new DetailViewHolder2(v);
                holder.nameText = (TextView) v.findViewById(R.id.nameText);
                holder.messageText = (TextView) v.findViewById(R.id.messageText2);
                holder.fileText = (TextView) v.findViewById(R.id.fileText);
                holder.timeText = (TextView) v.findViewById(R.id.timeText);
                holder.imageTimeText = (TextView) v.findViewById(R.id.imageTimeText);
                holder.dateText = (TextView) v.findViewById(R.id.dateText2);
                holder.imageView = (ImageView) v.findViewById(R.id.imageView);
                holder.stickerView = (ImageView) v.findViewById(R.id.stickerView);
                holder.progressBar = (ProgressBar) v.findViewById(R.id.progressBar2);
                holder.lineView = v.findViewById(R.id.separatorLine);
                holder.rowLayout = (RelativeLayout) v.findViewById(R.id.rowLayout);
                holder.markLayout = (RelativeLayout) v.findViewById(R.id.markLayout);
                holder.replyCard = (CardView) v.findViewById(R.id.replyCard);
                holder.replyNameText = (TextView) v.findViewById(R.id.replyNameText);
                holder.replySticker = (ImageView) v.findViewById(R.id.replySticker);
                holder.replyIcon = (ImageView) v.findViewById(R.id.replyIcon);
                holder.replyText = (TextView) v.findViewById(R.id.replyText);
                holder.replyImage = (ImageView) v.findViewById(R.id.replyImage);
                return holder;
            }
            case 2: {
                // Type 2 reads its message text from messageText3 and its spinner from
                // progressBar, and this layout has no sticker or file views.
                v = inflater.inflate(R.layout.item_group_message_message, vg, false);
                MessageViewHolder2 holder = new MessageViewHolder2(v);
                holder.nameText = (TextView) v.findViewById(R.id.nameText);
                holder.messageText = (TextView) v.findViewById(R.id.messageText3);
                holder.timeText = (TextView) v.findViewById(R.id.timeText);
                holder.dateText = (TextView) v.findViewById(R.id.dateText2);
                holder.playButton = (ImageView) v.findViewById(R.id.playButton);
                holder.seekBar = (SeekBar) v.findViewById(R.id.seekBar);
                holder.progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
                holder.lineView = v.findViewById(R.id.separatorLine);
                holder.lineView = v.findViewById(R.id.separatorLine);
                holder.rowLayout = (RelativeLayout) v.findViewById(R.id.rowLayout);
                holder.markLayout = (RelativeLayout) v.findViewById(R.id.markLayout);
                holder.replyCard = (CardView) v.findViewById(R.id.replyCard);
                holder.replyNameText = (TextView) v.findViewById(R.id.replyNameText);
                holder.replyIcon = (ImageView) v.findViewById(R.id.replyIcon);
                holder.replyText = (TextView) v.findViewById(R.id.replyText);
                holder.replyImage = (ImageView) v.findViewById(R.id.replyImage);
                // Only this type also stores the holder as the view's tag.
                v.setTag(holder);
                return holder;
            }
            case 3: {
                // Type 3 mirrors type 2's audio views in the media layout.
                v = inflater.inflate(R.layout.item_group_message_media, vg, false);
                MediaViewHolder holder = new MediaViewHolder(v);
                holder.nameText = (TextView) v.findViewById(R.id.nameText);
                holder.messageText = (TextView) v.findViewById(R.id.messageText3);
                holder.timeText = (TextView) v.findViewById(R.id.timeText);
                holder.dateText = (TextView) v.findViewById(R.id.dateText2);
                holder.playButton = (ImageView) v.findViewById(R.id.playButton);
                holder.seekBar = (SeekBar) v.findViewById(R.id.seekBar);
                holder.progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
                holder.lineView = v.findViewById(R.id.separatorLine);
                holder.rowLayout = (RelativeLayout) v.findViewById(R.id.rowLayout);
                holder.markLayout = (RelativeLayout) v.findViewById(R.id.markLayout);
                holder.replyCard = (CardView) v.findViewById(R.id.replyCard);
                holder.replyNameText = (TextView) v.findViewById(R.id.replyNameText);
                holder.replyIcon = (ImageView) v.findViewById(R.id.replyIcon);
                holder.replyText = (TextView) v.findViewById(R.id.replyText);
                holder.replyImage = (ImageView) v.findViewById(R.id.replyImage);
                return holder;
            }
            case 4: {
                // Type 4 needs only the date and the notice text.
                v = inflater.inflate(R.layout.item_group_message_text, vg, false);
                TextItemViewHolder holder = new TextItemViewHolder(v);
                holder.dateText = (TextView) v.findViewById(R.id.dateText2);
                holder.messageText = (TextView) v.findViewById(R.id.messageText5);
                return holder;
            }
            case 5:
                // Type 5 is a plain View with no children. bindRow returns before touching it,
                // because these records contain "P".
                return new SimpleItemViewHolder(new View(vg.getContext()));
            default:
                // Any type outside 0 to 5 is rejected with IllegalArgumentException, so a new type
                // in getItemViewType needs a matching case here.
                throw new IllegalArgumentException("Invalid view type");
        }
    }
}
