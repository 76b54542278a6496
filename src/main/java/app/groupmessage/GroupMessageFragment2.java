/*
 * Drives a group chat screen. It loads stored messages for one group from a local database into a
 * RecyclerView adapter. It uses a shared socket client to enter or leave the chat room and to send
 * text, image, file, delete and group-update requests as JSON, and it asks a sync manager to fetch
 * missing attachments, reminders and the sticker list. The fragment sets itself as the callback
 * target of that manager, the socket client and the adapter, so the interface methods are where
 * their events come back in; onRetry, for example, reads rows newer than the last shown message
 * and appends them. onCreate must run before onCreateView and onViewCreated, because both read the
 * group, user and adapter it sets up. Send rights are recomputed by updateOfficeHourStatus, which
 * may post a delayed re-check that cancelPendingTimer removes on pause and destroy.
 */
package app.groupmessage;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralravik.chatboxview.ChatBoxView;
import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.groupmessage.GroupMessageImageActivity;
import com.ralravik.eclassstudent.groupmessage.MessageGroupInfoActivity;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;

import app.accountdb.AccountDao;
import app.accountdb.MessageDao;
import app.accountdb.StudentDatabase;
import app.adapter.BusListAdapter;
import app.core4.TaggedWorker;
import app.background.ActionReceiver;
import app.background.BackgroundTask;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.common.EncryptionCipher;
import storage.FileStorage;
import app.dispatch2.TaggedHandler;
import app.ebook.ClickHandler;
import errors.VoidErrorListener;
import app.util.BitmapHelper;
import app.media.MediaTask;
import app.model.AppGroupMember;
import app.model.MessageGroup;
import app.model.PermissionHelper;
import app.model.Record;
import app.model.SchoolInfo;
import app.model.UserInfo;
import app.holder.ObjectHolder;
import preferences.InputWatcher;
import app.request.JsonRequest;
import com.android.volley.DefaultRetryPolicy;
import com.google.android.material.snackbar.Snackbar;
import app.stickers.DismissListener;
import app.stickers.StickerClickListener;
import app.stickers.StickerPackNotAddedDialog;
import app.survey.ActionClickListener;
import app.tasks.IntTaskRunnable;
import app.ToolbarActivity;
import app.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat fragment for one message group, chosen by the AppUserInfoID, AppMessageGroupID and
 * AppAccountID arguments. Almost all state is public fields, which the listener and runnable
 * classes it creates with "this" can read and change.
 */
@TargetApi(11)
public class GroupMessageFragment2 extends Fragment implements GroupViewListener, ApiCallback, GroupLifecycleListener {
    /**
     * Static, so one map is shared by every instance of the fragment; each onCreate replaces it
     * with a new empty map.
     */
    public static LinkedHashMap instances;
    public TextView loadMoreView;
    /**
     * Message picked by the last short or long press; the delete request for request code 4 in
     * onActivityResult reads its date and type from here.
     */
    public Record selectedMessage;
    /**
     * Image path handed to the preview screen; the request-code-3 result either sends it or, on
     * Android Q and later, deletes it when it lies under a "cache" path, and then clears it.
     */
    public String photoPath;
    public TaggedHandler forwardHelper;
    public ActionReceiver groupBroadcastReceiver;
    /**
     * When nonzero, onFinished broadcasts this value as "UpdatedGroupInfo" to local receivers.
     */
    public int updatedGroupInfo;
    /**
     * A value of 1 makes onFinished also send an updateGroupInfoForGroupMembers request, after
     * which it is reset to 0 so the request goes out once.
     */
    public int pendingMemberUpdate;
    /**
     * Set to 1 when the school flag "GroupMessage_CreateGroup" is "1" and to 0 for any other
     * value; when the flag is missing it keeps the int default 0. Only mode 1 makes onFinished
     * rebuild the send state and title.
     */
    public int groupTitleMode;
    public int responseMessageID;
    public ImageView stickerDemo_Image;
    public TextView stickerDemo_Name_TextView;
    /**
     * Holds the sticker preview dialog and its data; showStickerPackDialog builds a new dialog
     * only while this is null, so a second call while one exists does nothing.
     */
    public MediaTask mStickerPreviewPopWin;
    public RelativeLayout headerLayout;
    public LinearLayout attachmentMenu;
    public ImageView headerIcon;
    public ImageView PhotoIcon;
    /**
     * Starts false in onViewCreated, together with the collapsed header height and the
     * ic_expand_less icon.
     */
    public boolean isHeaderExpanded;
    public RelativeLayout documentContainer;
    public MediaTask multiple;
    public RelativeLayout forwardContainer;
    /**
     * Set together with delayedUpdateRunnable by updateOfficeHourStatus and cleared together by
     * cancelPendingTimer, so both are either set or null.
     */
    public Handler pendingInputHandler;
    public RelativeLayout copyButton;
    /**
     * Runnable of kind 8 posted to pendingInputHandler so the send state is re-checked when the
     * reply window closes.
     */
    public ChatDelayedAction delayedUpdateRunnable;
    public RelativeLayout shareContainer;
    public RelativeLayout overlayLayout;
    public RelativeLayout groupNoticeLayout;
    public int userInfoId;
    public RelativeLayout replyPreviewLayout;
    /**
     * Local database id of the group from the arguments; onFinished and onResume reload
     * messageGroup with it.
     */
    public int messageGroupId;
    public TextView replyNameText;
    /**
     * Account id from the arguments, used to look up the session id and passed on to the group
     * info screen.
     */
    public int accountId;
    public ImageView replyCancelButton;
    public Toolbar toolbar;
    public TextView replyContentText;
    public View rootview;
    public ImageView replyThumbnail;
    public RelativeLayout attachmentContainer;
    public ImageView fileIcon;
    public FileListAdapter messageAdapter;
    public RelativeLayout officeHourLayout;
    /**
     * Rows shown in the list, oldest first: prependMessages inserts at index 0 and appendMessages
     * adds at the end. The last row's context.type is taken as the newest message id in sends and
     * in onRetry.
     */
    public ArrayList<SelectionInfo> messages;
    public TextView officeHourText;
    public MyApplication app;
    public UserInfo userInfo;
    public MessageDao database;
    public AppGroupMember groupMember;
    /**
     * Manager that fetches attachments, reminders and stickers; onCreate sets this fragment as
     * several of its callback fields.
     */
    public GroupMessageManager groupMessageSync;
    public MessageGroup messageGroup;
    public BitmapHelper imageHelper;
    public SchoolInfo schoolInfo;
    /**
     * Shared socket client from GroupMessageSocketClient.getInstance; it is replaced in
     * onViewCreated, onProgress(5) and request code 4 by the instance that call returns.
     */
    public GroupMessageSocketClient chatRoomClient;
    public FileStorage loaderHelper;
    /**
     * File extension of the pending image, including the leading dot (".jpg" for "/a/b.jpg"), sent
     * as AttachmentDataExt.
     */
    public String photoExtension;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Pending image; sendTextMessage sends it as an "I" record only while hasPendingImage is also
     * TRUE.
     */
    public Bitmap mBitmap;
    public RecyclerView messageList;
    /**
     * Set only in onDestroy; onResponse and onError check it so no new fetch starts after the
     * fragment is gone.
     */
    public boolean isDestroyed;
    public ProgressBar loadingBar;
    public boolean isPaused;
    public ChatBoxView chatBox;
    /**
     * Set when scrollToMessage finds no older rows, and cleared by onRetry after a reload.
     */
    public boolean noMoreHistory;
    public LinearLayout quoteLayout;
    /**
     * True until scrollToMessage prepends an older page; onRetry uses it to choose between
     * appending new rows and reloading or only offering "load more".
     */
    public boolean isFirstLoad;
    public RecyclerView stickerList;
    /**
     * Holds the no-connection text from onCreate, which onViewCreated uses as the snackbar
     * message.
     */
    public String groupTitle;
    public RecyclerView stickerPackList;
    public Snackbar CustomSnackbar;
    public ImageListAdapter stickerPack;
    public boolean isShown;
    public ArrayList pendingFiles;
    /**
     * Counts onError calls; from the second error on, each one also posts ChatDelayedAction kind 4
     * on the UI thread.
     */
    public int retryCount;
    public BusListAdapter pageLoader;
    public String pendingText;
    public GridLayoutManager stickerLayoutManager;
    public TextView inputEditText;
    public GroupMessageFragment2 instance;
    /**
     * Tracks whether the quote panel is open; every path that hides quoteLayout also resets this
     * to FALSE.
     */
    public Boolean isPanelOpen;
    /**
     * The chained assignment sets both this field and isPanelOpen to FALSE before any method runs.
     */
    public Boolean hasPendingImage = isPanelOpen = Boolean.FALSE;
    public boolean isLoading = false;
    /**
     * Id of the message being replied to, with 0 meaning no reply; sendMessageWithAttachment sends
     * it and then resets it to 0.
     */
    public int replyMessageId = 0;
    public boolean isAtBottom = true;
    /**
     * Set true on every onRetry; appendMessages then shows the load-more view when it is not told
     * to scroll.
     */
    public boolean hasMoreMessages = false;
    /**
     * Maps each sticker key to its pack link; stickerNames uses the same keys for display names.
     */
    public final HashMap<String, String> stickerUrls = new HashMap<>();
    public final HashMap<String, String> stickerNames = new HashMap<>();
    /**
     * Fixes the order of sticker keys; updateStickerPreview turns a selected adapter position into
     * an index of this list.
     */
    public final ArrayList<String> stickerKeys = new ArrayList<>();

    /**
     * Builds the sticker preview dialog the first time and shows it. The popup MediaTask holds the
     * inflated view, the dialog and a nested MediaTask carrying the sticker link and name, so the
     * three button listeners (kinds 0, 1 and 2 for cancel, add and close) can reach them through
     * the popup alone. If a preview already exists, nothing happens.
     */
    public static void showStickerPackDialog(GroupMessageFragment2 fragment, String stickerUrl, String stickerName) {
        if (fragment.mStickerPreviewPopWin == null) {
            FragmentActivity activity = fragment.getActivity();
            MediaTask popup = new MediaTask(6, false);
            View view = LayoutInflater.from(activity).inflate(R.layout.dialog_sticker_preview, null);
            popup.target = view;
            AlertDialog.Builder builder = new AlertDialog.Builder(activity).setView(view);
            View addButton = (RelativeLayout) view.findViewById(R.id.addButton2);
            View cancelButton = (RelativeLayout) view.findViewById(R.id.cancelButton2);
            View closeButton = (ImageView) view.findViewById(R.id.closeButton2);
            fragment.mStickerPreviewPopWin = popup;
            popup.source = new MediaTask(15, fragment, stickerUrl, stickerName, false);
            cancelButton.setOnClickListener(new StickerClickListener(popup, 0));
            addButton.setOnClickListener(new StickerClickListener(popup, 1));
            closeButton.setOnClickListener(new StickerClickListener(popup, 2));
            Dialog dialog = builder.setCancelable(true).create();
            popup.extra = dialog;
            // The second setOnDismissListener call replaces this one, so after show only the
            // fragment-level DismissListener of kind 1 is attached.
            dialog.setOnDismissListener(new DismissListener(0, popup));
            ((AlertDialog) popup.extra).show();
            ((AlertDialog) fragment.mStickerPreviewPopWin.extra).setOnDismissListener(new DismissListener(1, fragment));
        }
    }

    /**
     * Removes the pending send-state re-check only when both the handler and the runnable are set,
     * then clears both so a later call is a no-op. It is called before a new timer is scheduled
     * and from onPause and onDestroy, so no re-check fires while the screen is away.
     */
    public final void cancelPendingTimer() {
        Handler handler = this.pendingInputHandler;
        if (handler != null) {
            ChatDelayedAction chatDelayedAction = this.delayedUpdateRunnable;
            if (chatDelayedAction != null) {
                String str = MyApplication.appTag;
                handler.removeCallbacks(chatDelayedAction);
                this.pendingInputHandler = null;
                this.delayedUpdateRunnable = null;
            }
        }
    }

    /**
     * Shows the non-office-hour notice only when the reminder data in shared preferences was
     * fetched today. "Today" means the same calendar year and day of year as now, so a stored 0
     * (never fetched) or a fetch from yesterday falls through to syncGroupMessages, which requests
     * fresh data instead of showing anything. When the data is current, the method returns without
     * fetching, whether or not a dialog was shown.
     */
    public final void showNonOfficeHourDialog() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.app);
        // All reminder keys start with intranetUserId_schoolId, so data from different users or
        // schools on one device never mixes.
        String keyPrefix = this.userInfo.intranetUserId + "_" + this.schoolInfo.schoolId;
        long nowMillis = System.currentTimeMillis();
        String lastFetchKey = keyPrefix + "_non_office_hour_last_fetch_timestamp";
        long closestEndTime = 0L;
        long lastFetchMillis = prefs.getLong(lastFetchKey, 0L);
        Calendar nowCal = Calendar.getInstance();
        Calendar lastFetchCal = Calendar.getInstance();
        nowCal.setTimeInMillis(nowMillis);
        lastFetchCal.setTimeInMillis(lastFetchMillis);
        if (nowCal.get(Calendar.YEAR) == lastFetchCal.get(Calendar.YEAR) && nowCal.get(Calendar.DAY_OF_YEAR) == lastFetchCal.get(Calendar.DAY_OF_YEAR)) {
            int count = prefs.getInt(keyPrefix + "_non_office_hour_count", 0);
            // Picks the English or Chinese notice text depending on whether this call returns
            // "en"; a missing entry gives an empty message.
            String nonOfficeMessage = com.bumptech.glide.c_2.V().equals("en") ? prefs.getString("nonOffice_MessageEng", "") : prefs.getString("nonOffice_MessageChi", "");
            // Reads at most two stored windows, even when the stored count is larger.
            for (int i = 0; i < count && i < 2; i++) {
                String key = keyPrefix + "_non_office_hour_start_timestamp_" + i;
                String endKey = keyPrefix + "_non_office_hour_end_timestamp_" + i;
                String startStr = prefs.getString(key, "0");
                String endStr = prefs.getString(endKey, "0");
                // Stored start and end values are seconds kept as strings, so "3600" becomes
                // 3,600,000 ms; a missing key reads as "0", giving a window at the epoch that
                // never matches now.
                long startTime = Long.parseLong(startStr) * 1000L;
                long endTime = Long.parseLong(endStr) * 1000L;
                if (i == 0 || endTime > closestEndTime) {
                    closestEndTime = endTime;
                }
                long now = System.currentTimeMillis();
                // The first window that contains the current time ends the loop, so at most one
                // dialog appears per call.
                if (now >= startTime && now <= endTime) {
                    Context context = getContext();
                    // The dialog is built only while the fragment is visible and attached, but the
                    // loop still stops at the matching window either way.
                    if (isVisible() && isAdded() && context != null) {
                        Dialog pauseDialog = new Dialog(context);
                        // Feature 1 is Window.FEATURE_NO_TITLE; it must be requested before
                        // setContentView.
                        pauseDialog.requestWindowFeature(1);
                        pauseDialog.setCancelable(false);
                        pauseDialog.setContentView(R.layout.dialog_group_message_pause);
                        View closeButton = (ImageView) pauseDialog.findViewById(R.id.closeButton3);
                        TextView dialogMessage = pauseDialog.findViewById(R.id.dialogMessage);
                        closeButton.setOnClickListener(new ClickHandler(2, pauseDialog));
                        dialogMessage.setText(nonOfficeMessage);
                        pauseDialog.show();
                        Window window = pauseDialog.getWindow();
                        if (window != null) {
                            // Width is 80% of the screen, for example 864 px on a 1080 px screen,
                            // and -2 is WRAP_CONTENT for the height.
                            window.setLayout((int) (getResources().getDisplayMetrics().widthPixels * 0.8d), -2);
                        }
                    }
                    break;
                }
            }
            return;
        }
        syncGroupMessages();
    }

    /**
     * Returns a list the same size and order as the input, holding each record's stored attachment
     * path or null. A stored path whose file no longer exists has its database entry deleted and
     * is reported as null, so callers treat it as not downloaded. All lookups run in one
     * transaction between openDatabase and releaseDatabase; an empty input still opens and
     * releases the database and returns an empty list.
     */
    public final ArrayList<String> resolveAttachmentPaths(ArrayList<Record> array) {
        ArrayList<String> arrayList = new ArrayList<>();
        MessageDao database = this.database;
        String databaseName = database.keyAlias;
        database.openDatabase();
        this.database.beginTransaction();
        for (int i = 0; i < array.size(); i++) {
            Record messageInfo = array.get(i);
            String attachmentPath = this.database.getAttachmentPath(messageInfo.id);
            if (attachmentPath != null && !new File(attachmentPath).exists()) {
                String str = MyApplication.appTag;
                this.database.deleteAttachments(messageInfo.id);
                attachmentPath = null;
            }
            arrayList.add(attachmentPath);
        }
        this.database.setTransactionSuccessful();
        this.database.endTransaction();
        this.database.getClass();
        MessageDao.releaseDatabase();
        return arrayList;
    }

    /**
     * Gathers attachments still to download for a batch of records and hands them to the manager
     * in one call. A record qualifies when its type is "I" or "A", resolveAttachmentPaths found no
     * file and its priority is 0. If it replies to another message (nonzero code), that message is
     * looked up by limit and code and queued under the same rules, with the replying record's
     * priority deciding. Nothing is requested when the batch ends up empty.
     */
    public final void downloadMissingAttachments(ArrayList<Record> array) {
        ArrayList<String> resolveAttachmentPaths = resolveAttachmentPaths(array);
        ArrayList<Record> arrayList = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            Record messageInfo = array.get(i);
            String recordTypeA = messageInfo.description;
            if ((recordTypeA.equals("I") || recordTypeA.equals("A")) && resolveAttachmentPaths.get(i) == null && messageInfo.priority == 0) {
                arrayList.add(messageInfo);
            }
            int replyID = messageInfo.code;
            if (replyID != 0) {
                Record msgA = this.database.findGroupMessage(messageInfo.limit, replyID);
                if (msgA != null) {
                    String attPathA = this.database.getAttachmentPath(msgA.id);
                    // Same stale-path cleanup as resolveAttachmentPaths, repeated here because the
                    // replied-to message is not in the input list.
                    if (attPathA != null && !new File(attPathA).exists()) {
                        this.database.deleteAttachments(msgA.id);
                        attPathA = null;
                    }
                    if ((msgA.description.equals("I") || msgA.description.equals("A")) && attPathA == null && messageInfo.priority == 0) {
                        arrayList.add(msgA);
                    }
                }
            }
        }
        if (arrayList.size() > 0) {
            this.groupMessageSync.fetchAttachments(this.messageGroup, arrayList);
            // The fragment becomes the manager's sqlDatabase target for this batch;
            // prepareFileDownload sets a different target for single-file downloads.
            this.groupMessageSync.sqlDatabase = this;
        }
    }

    /**
     * Builds the toolbar title. For chatType 1 it joins the names of the members returned for this
     * group and the current user's id, using ", " between names, so members A and B give "A, B".
     * For chatType 0 it uses the group's own name. Any other type gives "". The English or Chinese
     * name is chosen by whether the shown call returns "en".
     */
    public final String buildChatTitle() {
        MessageGroup messageGroup = this.messageGroup;
        int i = messageGroup.chatType;
        String name = "";
        if (i == 1) {
            ArrayList<AppGroupMember> members = this.database.listGroupMembers(messageGroup.appMessageGroupId, this.userInfo.appUserInfoId);
            int i2 = 0;
            while (i2 < members.size()) {
                AppGroupMember member = members.get(i2);
                UserInfo userInfo = this.database.getGroupUserInfoByUser(member.appUserInfoId);
                name = com.bumptech.glide.c_2.V().equals("en") ? StringUtils.concat(name, userInfo.englishName) : StringUtils.concat(name, userInfo.chineseName);
                if (i2 < members.size() - 1) {
                    name = StringUtils.concat(name, ", ");
                }
                i2++;
            }
        } else if (i == 0) {
            name = com.bumptech.glide.c_2.V().equals("en") ? this.messageGroup.englishName : this.messageGroup.chineseName;
        }
        String str = MyApplication.appTag;
        return name;
    }

    /**
     * Asks the manager for the non-office-hour reminder of this user and school, passing the
     * account's session id; the fetched data is what showNonOfficeHourDialog later reads from
     * preferences.
     */
    public final void syncGroupMessages() {
        String sessionId = MyApplication.getSessionId(this.accountId, this.app);
        String mAccountManager = this.userInfo.intranetUserId + "_" + this.schoolInfo.schoolId;
        this.groupMessageSync.fetchNonOfficeHourReminder(mAccountManager, true, this.schoolInfo, sessionId);
    }

    /**
     * Returns one UserInfo per record, in input order, by resolving each record's flags as a group
     * member id. A record whose member no longer exists gets a placeholder user with "(Removed)"
     * names, type "TEMP" and the current user's school code, so the list always stays the same
     * length as the input. All lookups run in one transaction.
     */
    public final ArrayList<UserInfo> resolveSenderNames(ArrayList<Record> array) {
        ArrayList<UserInfo> arrayList = new ArrayList<>();
        MessageDao database = this.database;
        String databaseName = database.keyAlias;
        database.openDatabase();
        this.database.beginTransaction();
        for (int i = 0; i < array.size(); i++) {
            Record messageInfo = array.get(i);
            AppGroupMember member = this.database.getGroupMember(messageInfo.flags);
            UserInfo user = member != null ? this.database.getGroupUserInfoByUser(member.appUserInfoId) : new UserInfo("(已刪除)", 0, "(Removed)", "TEMP", this.userInfo.schoolCode, 0);
            arrayList.add(user);
        }
        this.database.setTransactionSuccessful();
        this.database.endTransaction();
        this.database.getClass();
        MessageDao.releaseDatabase();
        return arrayList;
    }

    /**
     * Posts ChatDelayedAction kind 6 on the UI thread; when the fragment is detached, getActivity
     * is null and nothing is posted.
     */
    public final void dismissProgress() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new ChatDelayedAction(this, 6));
        }
    }

    /**
     * Binds the forward, share and document actions to the given record (MessageMenuClickListener
     * kinds 0, 1 and 2); the copy action gets a ChatActionClickListener of kind 1 without the
     * record.
     */
    public final void setMessageClickListeners(Record record) {
        this.forwardContainer.setOnClickListener(new MessageMenuClickListener(this, record, 0));
        this.copyButton.setOnClickListener(new ChatActionClickListener(this, 1));
        this.shareContainer.setOnClickListener(new MessageMenuClickListener(this, record, 1));
        this.documentContainer.setOnClickListener(new MessageMenuClickListener(this, record, 2));
    }

    /**
     * Opens the image preview screen for a picked or captured image, with a scale-up animation
     * from the fragment's view bounds. The path is kept in photoPath so the request-code-3 result
     * can send it or delete a cached copy. The loop unwraps ContextWrapper layers until it reaches
     * an Activity; if none is found the preview is not started. The appGroupMessageID extra is -1
     * here.
     */
    public final void openImagePreview(String path, String titile) {
        this.photoPath = path;
        Intent intent = new Intent(getContext(), GroupMessageImageActivity.class);
        intent.putExtra("attachmentPath", path);
        intent.putExtra("attachmentSource", titile);
        intent.putExtra("appGroupMessageID", -1);
        ActivityOptions options = ActivityOptions.makeScaleUpAnimation(getView(), 0, 0, getView().getWidth(), getView().getHeight());
        Context context = getContext();
        Activity activity;
        while (true) {
            if (!(context instanceof ContextWrapper)) {
                activity = null;
                break;
            }
            if (context instanceof Activity) {
                activity = (Activity) context;
                break;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (activity != null) {
            startActivityForResult(intent, 3, options.toBundle());
        }
    }

    /**
     * Scrolls to and highlights the row whose message id is messageId; 0 does nothing. If the row
     * is loaded, its position is marked selected, the adapter is set again so rows rebind, and the
     * list scrolls so the row sits centred. If it is not loaded, an older page before the first
     * shown id is prepended and the method calls itself again. This repeats until the row is found
     * or no older rows remain, which sets noMoreHistory.
     */
    public final void scrollToMessage(int messageId) {
        String str = MyApplication.appTag;
        if (messageId != 0) {
            try {
                int listHeight = this.messageList.getHeight();
                int itemHeight = this.messageList.getChildAt(0).getHeight();
                // Cleared while jumping so the list is not treated as pinned to the bottom; the
                // catch block sets it back on any failure.
                this.isAtBottom = false;
                for (int i = 0; i < this.messages.size(); i++) {
                    if (this.messages.get(i).context.type == messageId) {
                        FileListAdapter adapter = this.messageAdapter;
                        Boolean highlighted = Boolean.TRUE;
                        adapter.selectedPositions.put(i, highlighted);
                        this.messageList.setAdapter(this.messageAdapter);
                        ((LinearLayoutManager) this.messageList.getLayoutManager()).scrollToPositionWithOffset(i, listHeight / 2 - itemHeight / 2);
                        // ChatDelayedAction kind 7 runs one second after the jump.
                        new Handler().postDelayed(new ChatDelayedAction(this, 7), 1000L);
                        ArrayList<Record> records = new ArrayList<>();
                        for (SelectionInfo item : this.messages) {
                            records.add(item.context);
                        }
                        downloadMissingAttachments(records);
                        return;
                    }
                }
                // Nothing matched, so older rows are read starting from the oldest shown message
                // id, or from 0 when the list is empty.
                int groupId = this.messageGroup.appMessageGroupId;
                int firstMessageId = this.messages.size() > 0 ? this.messages.get(0).context.type : 0;
                ArrayList<Record> olderMessages = this.database.listGroupMessages(groupId, firstMessageId);
                if (olderMessages.size() > 0) {
                    // keep only the first items before prepending the older page
                    ArrayList<SelectionInfo> firstItems = new ArrayList<>();
                    for (int i = 0; i < 10; i++) {
                        firstItems.add(this.messages.get(i));
                    }
                    // The list is rebuilt as those leading rows and the older page is then added
                    // in front of them.
                    this.messages.clear();
                    this.messages.addAll(firstItems);
                    this.messageAdapter.replaceItems(this.messages);
                    prependMessages(olderMessages);
                    this.isFirstLoad = false;
                    // Each recursive call either finds the row, prepends another older page or
                    // stops when none is left, so it ends once history runs out.
                    scrollToMessage(messageId);
                    return;
                }
                this.noMoreHistory = true;
                return;
            } catch (Exception e) {
                e.printStackTrace();
                this.isAtBottom = true;
            }
        }
    }

    /**
     * Opens the action overlay for a tapped message. In announcement-only groups only the notice
     * layout is shown, with ChatActionClickListener kind 3. Otherwise the photo icon and
     * attachment menu appear, and copy is offered only for types other than "S", "A" and "F". In
     * both cases the chat box is hidden with INVISIBLE, so it keeps its space, and the quote panel
     * closes. Unlike a long press, this path does not make the forward container visible.
     */
    public final void handleShortPress(Record record) {
        String str = MyApplication.appTag;
        if (this.messageGroup.announcementOnly == 1) {
            this.groupNoticeLayout.setVisibility(View.VISIBLE);
            this.groupNoticeLayout.setOnClickListener(new ChatActionClickListener(this, 3));
        } else {
            this.PhotoIcon.setVisibility(View.VISIBLE);
            this.attachmentMenu.setVisibility(View.VISIBLE);
            if (!record.description.equals("S") && !record.description.equals("A") && !record.description.equals("F")) {
                this.copyButton.setVisibility(View.VISIBLE);
            } else {
                this.copyButton.setVisibility(View.GONE);
            }
        }
        this.overlayLayout.setVisibility(View.VISIBLE);
        this.chatBox.setVisibility(View.INVISIBLE);
        this.selectedMessage = record;
        this.quoteLayout.setVisibility(View.GONE);
        this.isPanelOpen = Boolean.FALSE;
        setMessageClickListeners(record);
    }

    /**
     * Same overlay as a short press, but records with priority 1 or 2 are ignored entirely, the
     * notice layout uses ChatActionClickListener kind 2, and the forward container is also shown.
     * selectedMessage is set before the branch, so both group types have the record available to
     * their actions.
     */
    public final void handleLongPress(Record record) {
        String str = MyApplication.appTag;
        int position = record.priority;
        if (position != 1 && position != 2) {
            this.selectedMessage = record;
            if (this.messageGroup.announcementOnly == 1) {
                this.groupNoticeLayout.setVisibility(View.VISIBLE);
                this.groupNoticeLayout.setOnClickListener(new ChatActionClickListener(this, 2));
            } else {
                this.PhotoIcon.setVisibility(View.VISIBLE);
                this.attachmentMenu.setVisibility(View.VISIBLE);
                if (!record.description.equals("S") && !record.description.equals("A") && !record.description.equals("F")) {
                    this.copyButton.setVisibility(View.VISIBLE);
                } else {
                    this.copyButton.setVisibility(View.GONE);
                }
            }
            this.overlayLayout.setVisibility(View.VISIBLE);
            this.forwardContainer.setVisibility(View.VISIBLE);
            this.chatBox.setVisibility(View.INVISIBLE);
            this.quoteLayout.setVisibility(View.GONE);
            this.isPanelOpen = Boolean.FALSE;
            setMessageClickListeners(record);
        }
    }

    /**
     * Starts a download for one file message. Progress is shown first with ChatDelayedAction kind
     * 5. Only an "F" record with no existing local file is sent to the manager, with an
     * EncryptionCipher carrying the list position set as the manager's target. If the file is
     * already present or the record is of another type, the progress is dismissed at once.
     */
    public final void prepareFileDownload(Record record, int position) {
        String str = MyApplication.appTag;
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new ChatDelayedAction(this, 5));
        }
        ArrayList<Record> arrayList = new ArrayList<>();
        arrayList.add(record);
        ArrayList<String> attachmentPaths = resolveAttachmentPaths(arrayList);
        ArrayList<Record> arrayList2 = new ArrayList<>();
        for (int i = 0; i < arrayList.size(); i++) {
            Record mmr = arrayList.get(i);
            if (mmr.description.equals("F") && attachmentPaths.get(i) == null) {
                arrayList2.add(mmr);
            }
        }
        if (arrayList2.size() > 0) {
            this.groupMessageSync.fetchAttachments(this.messageGroup, arrayList2);
            this.groupMessageSync.sqlDatabase = new EncryptionCipher(position, 8, this);
        } else {
            dismissProgress();
        }
    }

    /**
     * Sends one message as a saveGroupMessageWithAttachmentByWebSocket request over the socket.
     * Plain text sends pass "" for the attachment data and extension. LastMsgID is the id of the
     * newest shown row, or 0 when none is shown. The input and pending image are cleared only when
     * sendMessage reports success. The reply state is cleared and the reminder fetch runs whether
     * or not the send succeeded.
     */
    public final void sendMessageWithAttachment(Record record, String attachmentText, String attachmentExt) {
        int latestReceivedMsgID = this.messages.size() > 0 ? this.messages.get(this.messages.size() - 1).context.type : 0;
        GroupMessageSocketClient chatRoomClient = this.chatRoomClient;
        MessageGroup messageGroup = this.messageGroup;
        int replyMessageId = this.replyMessageId;
        UserInfo user = (UserInfo) chatRoomClient.account;
        JSONObject payload = new JSONObject();
        String content;
        int base64Encoded;
        try {
            // The text goes out as Base64 (flag 0 is Base64.DEFAULT) of its UTF-8 bytes with
            // Base64Encoded 1; the raw-text fallback with flag 0 would only apply if UTF-8 were
            // unavailable, and Java guarantees it.
            content = Base64.encodeToString(record.name.getBytes("UTF-8"), 0);
            base64Encoded = 1;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            content = record.name;
            base64Encoded = 0;
        }
        try {
            payload.put("RequestMethod", "saveGroupMessageWithAttachmentByWebSocket");
            payload.put("SchoolCode", user.schoolCode);
            payload.put("GroupID", messageGroup.groupId);
            payload.put("IntranetUserID", user.intranetUserId);
            payload.put("RecordType", record.description);
            payload.put("Content", content);
            payload.put("Base64Encoded", base64Encoded);
            payload.put("LastMsgID", latestReceivedMsgID);
            payload.put("AttachmentData", attachmentText);
            payload.put("AttachmentDataExt", attachmentExt);
            payload.put("ReplyMessageID", replyMessageId);
            payload.toString();
            String str = MyApplication.appTag;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (chatRoomClient.sendMessage(payload.toString())) {
            this.inputEditText.setText("");
            this.attachmentContainer.removeAllViews();
            this.mBitmap = null;
            this.hasPendingImage = Boolean.FALSE;
            // The text was just cleared, so in practice the empty branch runs and the button
            // switches to type 1.
            if (this.inputEditText.getText().toString().isEmpty()) {
                this.chatBox.setButtonType(1);
            } else {
                this.chatBox.setButtonType(2);
            }
        }
        this.replyMessageId = 0;
        this.replyPreviewLayout.setVisibility(View.GONE);
        syncGroupMessages();
    }

    /**
     * Turns the typed text and any pending image into a record and sends it. Empty text with no
     * pending image sends nothing. With a pending image and a bitmap, an "I" record is sent with
     * the bitmap as Base64 and photoExtension; if the flag is set but the bitmap is null, it falls
     * back to a plain "T" text record with empty attachment fields.
     */
    public final void sendTextMessage(String text) {
        if (!text.equals("") || this.hasPendingImage) {
            Record record;
            String attachmentData;
            String extension;
            if (this.hasPendingImage) {
                if (this.mBitmap != null) {
                    record = new Record(text, "I", new Date(), this.groupMember.appGroupMemberId, this.messageGroup.appMessageGroupId, this.replyMessageId);
                    BitmapHelper helper = this.imageHelper;
                    Bitmap bitmap = this.mBitmap;
                    helper.getClass();
                    attachmentData = BitmapHelper.encodeToBase64(bitmap);
                    extension = this.photoExtension;
                } else {
                    record = new Record(text, "T", new Date(), this.groupMember.appGroupMemberId, this.messageGroup.appMessageGroupId, this.replyMessageId);
                    attachmentData = "";
                    extension = "";
                }
            } else {
                record = new Record(text, "T", new Date(), this.groupMember.appGroupMemberId, this.messageGroup.appMessageGroupId, this.replyMessageId);
                attachmentData = "";
                extension = "";
            }
            sendMessageWithAttachment(record, attachmentData, extension);
        }
    }

    /**
     * Shows either the chat box or the office-hour banner. A forbidden account always gets the
     * banner with the account-forbidden text. Otherwise the box shows only outside non-office
     * hours and when the group allows sending (sendPermission not 0) or the member type is "A". In
     * the banner case, reply-disabled text is used when sending is not allowed for this member;
     * otherwise the non-office-hour text appears. For example, permission 0, member type "S" and
     * office hours give reply-disabled.
     */
    public final void updateInputVisibility(boolean isNonOfficeHour) {
        MessageGroup messageGroup = this.messageGroup;
        int permission = messageGroup.sendPermission;
        String memberType = this.groupMember.memberType;
        int accountForbidden = messageGroup.accountForbidden;
        String str = MyApplication.appTag;
        if (accountForbidden == 1) {
            this.chatBox.setVisibility(View.INVISIBLE);
            this.officeHourLayout.setVisibility(View.VISIBLE);
            this.officeHourText.setText(this.app.getString(R.string.group_message_account_forbidden));
        } else if (!isNonOfficeHour && (permission != 0 || memberType.equals("A"))) {
            this.officeHourLayout.setVisibility(View.GONE);
            this.chatBox.setVisibility(View.VISIBLE);
        } else {
            this.chatBox.setVisibility(View.INVISIBLE);
            this.officeHourLayout.setVisibility(View.VISIBLE);
            int messageId = this.messageGroup.sendPermission == 0 && !this.groupMember.memberType.equals("A") ? R.string.group_message_reply_disabled : R.string.group_message_non_office_hour;
            this.officeHourText.setText(this.app.getString(messageId));
        }
    }

    /**
     * Appends records to the end of the shown list, pairing each with its sender and attachment
     * path from the two lookups, whose results line up by index. When b is TRUE, ChatDelayedAction
     * kind 0 is posted with no delay, so it runs after the current UI work. When b is FALSE and
     * hasMoreMessages is set, the load-more view is shown instead.
     */
    public final void appendMessages(ArrayList<Record> list, Boolean b) {
        ArrayList<UserInfo> resolveSenderNames = resolveSenderNames(list);
        ArrayList<String> resolveAttachmentPaths = resolveAttachmentPaths(list);
        ArrayList<SelectionInfo> arrayList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            arrayList.add(new SelectionInfo(list.get(i), resolveSenderNames.get(i), resolveAttachmentPaths.get(i)));
        }
        this.messages.addAll(arrayList);
        this.messageAdapter.replaceItems(this.messages);
        this.messageAdapter.notifyDataSetChanged();
        if (b) {
            new Handler().postDelayed(new ChatDelayedAction(this, 0), 0L);
        } else if (this.hasMoreMessages) {
            this.loadMoreView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inserts older records at the top, keeping their order. It then jumps to the end and then to
     * position list.size(), which is the row that was first before the insert: with 20 rows
     * prepended, position 20 is the old first row, so the reader stays where they were.
     */
    public final void prependMessages(ArrayList<Record> list) {
        ArrayList<UserInfo> resolveSenderNames = resolveSenderNames(list);
        ArrayList<String> resolveAttachmentPaths = resolveAttachmentPaths(list);
        ArrayList<SelectionInfo> messagesNew = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            messagesNew.add(new SelectionInfo(list.get(i), resolveSenderNames.get(i), resolveAttachmentPaths.get(i)));
        }
        this.messages.addAll(0, messagesNew);
        this.messageAdapter.replaceItems(this.messages);
        this.messageAdapter.notifyDataSetChanged();
        this.messageList.scrollToPosition(this.messageAdapter.items.size() - 1);
        if (list.size() > 0) {
            this.messageList.scrollToPosition(list.size());
        }
    }

    /**
     * Decides whether this member may send now, updates the input accordingly and schedules a
     * re-check for when the reply window closes. Member type "A" may always send. Otherwise,
     * sendPermission 0 blocks. With no deadline, only permission 1 allows sending. With a
     * deadline, sending is allowed until sendDeadlineMinutes after the latest sender date, and not
     * at all when no such date exists.
     */
    public final void updateOfficeHourStatus() {
        boolean canSend;
        if (!this.groupMember.memberType.equals("A")) {
            MessageGroup messageGroup = this.messageGroup;
            int permission = messageGroup.sendPermission;
            canSend = false;
            if (permission != 0) {
                if (messageGroup.sendDeadlineMinutes == 0) {
                    if (permission == 1) {
                        canSend = true;
                    }
                } else {
                    Date lastSent = this.database.getLatestSenderDate(messageGroup.appMessageGroupId);
                    if (lastSent != null) {
                        long time = System.currentTimeMillis();
                        long sentTime = lastSent.getTime();
                        // Multiplying by 60000L makes the arithmetic long, so large minute values
                        // do not overflow int. A 30-minute deadline adds 1,800,000 ms to the last
                        // send time.
                        if (time <= this.messageGroup.sendDeadlineMinutes * 60000L + sentTime) {
                            canSend = true;
                        }
                    }
                }
            }
        } else {
            canSend = true;
        }
        updateInputVisibility(!canSend);
        // Any earlier re-check is removed first, so at most one is pending at a time.
        cancelPendingTimer();
        long remainingMs;
        if (this.messageGroup.sendDeadlineMinutes != 0 && !this.groupMember.memberType.equals("A")) {
            Date lastSent = this.database.getLatestSenderDate(this.messageGroup.appMessageGroupId);
            if (lastSent == null) {
                remainingMs = 0L;
            } else {
                long time = System.currentTimeMillis();
                long sentTime = lastSent.getTime();
                // Time left in the window, never below 0: last sent at 10:00 with a 30-minute
                // deadline and now 10:20 gives 600,000 ms, so the re-check fires at 10:30.
                remainingMs = Math.max(0L, this.messageGroup.sendDeadlineMinutes * 60000L + sentTime - time);
            }
        } else {
            // -1 marks that no deadline applies, so no timer is scheduled; 0 (window closed or no
            // send date) also schedules nothing.
            remainingMs = -1L;
        }
        // re-check the input state once the sending window closes
        if (remainingMs > 0L) {
            this.pendingInputHandler = new Handler();
            this.delayedUpdateRunnable = new ChatDelayedAction(this, 8);
            this.pendingInputHandler.postDelayed(this.delayedUpdateRunnable, remainingMs);
            String str = MyApplication.appTag;
        }
    }

    /**
     * Shows the name and tap action for the sticker pack selected in stickerPack. The selected
     * position is the first key mapped to TRUE in the adapter's checked map, in that map's
     * iteration order; with no adapter or no selection nothing changes. The position is mapped to
     * a stickerKeys index in one of two ways, depending on whether the adapter has exactly as many
     * sections as there are keys.
     */
    public final void updateStickerPreview() {
        ImageListAdapter imageAdapter = this.stickerPack;
        Integer num = null;
        if (imageAdapter != null) {
            num = (Integer) ((java.util.Map<Object, Object>) imageAdapter.checked).entrySet().stream().filter(entry -> Boolean.TRUE.equals(entry.getValue())).map(java.util.Map.Entry::getKey).findFirst().orElse(null);
        }
        if (num == null) {
            return;
        }
        // Equal counts mean positions start at 1, so position 1 maps to "sticker_1" at index 0;
        // this branch binds listener kind 1.
        if (this.stickerPack.sections.size() == this.stickerKeys.size()) {
            System.out.println("The true key (" + num + ") is within the index range of stickersNameArrayList.");
            this.stickerDemo_Image.setVisibility(View.VISIBLE);
            String stickerKey = this.stickerKeys.get(num.intValue() - 1);
            this.stickerDemo_Name_TextView.setText(this.stickerNames.get(stickerKey));
            this.stickerDemo_Image.setOnClickListener(new ChatItemClickListener(this, stickerKey, 1));
            return;
        }
        // Otherwise the extra leading sections are skipped: 13 sections and 11 keys give an offset
        // of 2, so position 5 maps to index 3, "sticker_4".
        int keyOffset = this.stickerPack.sections.size() - this.stickerKeys.size();
        // Positions past the last key hide the preview; with an offset of 2, position 13 gives
        // index 11, beyond the last index 10.
        if (num.intValue() - keyOffset > this.stickerKeys.size() - 1) {
            System.out.println("The selected key (" + num + ") is smaller than the lowest index in stickersNameArrayList.");
            this.stickerDemo_Name_TextView.setText("");
            this.stickerDemo_Image.setVisibility(View.GONE);
            return;
        }
        // This branch binds listener kind 0 instead of 1.
        String stickerKey2 = this.stickerKeys.get(num.intValue() - keyOffset);
        this.stickerDemo_Name_TextView.setText(this.stickerNames.get(stickerKey2));
        this.stickerDemo_Image.setVisibility(View.VISIBLE);
        this.stickerDemo_Image.setOnClickListener(new ChatItemClickListener(this, stickerKey2, 0));
    }

    /**
     * Ignores both arguments and asks the socket client to fetch messages, unless the fragment has
     * been destroyed.
     */
    @Override
    public final void onResponse(int type, String response) {
        String str = MyApplication.appTag;
        if (!this.isDestroyed) {
            this.chatRoomClient.fetchMessages();
        }
    }

    /**
     * Starts BackgroundTask kind 13 on the shared thread pool, so it can run in parallel with
     * other async tasks.
     */
    @Override
    public final void onStarted() {
        String str = MyApplication.appTag;
        new BackgroundTask(13, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Reloads the group from the database, hands it to the adapter and restarts BackgroundTask
     * kind 13. When updatedGroupInfo is set, the value is broadcast, and a pending member update
     * is sent once over the socket. In title mode 1, the send state and toolbar title are rebuilt
     * from the reloaded group.
     */
    @Override
    public final void onFinished() {
        String str = MyApplication.appTag;
        MessageGroup group = this.messageGroup = this.database.getMessageGroup(this.messageGroupId);
        this.messageAdapter.group = group;
        new BackgroundTask(13, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        if (this.updatedGroupInfo != 0) {
            Intent groupInfoUpdate = new Intent("UpdateSuccessGroupInfo");
            groupInfoUpdate.putExtra("UpdatedGroupInfo", this.updatedGroupInfo);
            LocalBroadcastManager.getInstance(this.app).sendBroadcast(groupInfoUpdate);
            if (this.pendingMemberUpdate == 1) {
                GroupMessageSocketClient chatRoomClient = this.chatRoomClient;
                int intranetUserId = this.userInfo.intranetUserId;
                int groupId = this.messageGroup.groupId;
                UserInfo user = (UserInfo) chatRoomClient.account;
                String englishName = user.englishName;
                JSONObject payload = StringUtils.buildRequest(chatRoomClient.requestTemplate);
                try {
                    payload.put("RequestMethod", "updateGroupInfoForGroupMembers");
                    payload.put("SchoolCode", user.schoolCode);
                    payload.put("GroupID", groupId);
                    payload.put("IntranetUserID", intranetUserId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                chatRoomClient.sendMessage(payload.toString());
                this.pendingMemberUpdate = 0;
            }
        }
        if (this.groupTitleMode == 1) {
            updateOfficeHourStatus();
            String name = buildChatTitle();
            this.toolbar.setTitle(name);
        }
    }

    /**
     * Re-resolves the attachment path of every shown row and stores it in the row's label in
     * place, so files downloaded or deleted since the last bind show correctly after
     * notifyDataSetChanged.
     */
    @Override
    public final void onRefreshStarted() {
        String str = MyApplication.appTag;
        ArrayList<Record> localRecords = new ArrayList<>();
        for (int i = 0; i < this.messages.size(); i++) {
            localRecords.add(this.messages.get(i).context);
        }
        ArrayList<String> resolved = resolveAttachmentPaths(localRecords);
        for (int i = 0; i < this.messages.size(); i++) {
            this.messages.get(i).label = resolved.get(i);
        }
        this.messageAdapter.notifyDataSetChanged();
    }

    /**
     * Counts the failure even after destroy, but stops there once the fragment is gone. From the
     * second error on, ChatDelayedAction kind 4 runs on the UI thread. Every error is then logged
     * through a new GroupMessageManager, and messages are fetched again.
     */
    @Override
    public final void onError(Exception exception) {
        this.retryCount++;
        String str = MyApplication.appTag;
        exception.toString();
        if (this.isDestroyed) {
            return;
        }
        if (this.retryCount > 1) {
            getActivity().runOnUiThread(new ChatDelayedAction(this, 4));
        }
        new GroupMessageManager(this.userInfo, this.app).logDeviceError(exception.toString());
        this.chatRoomClient.fetchMessages();
    }

    /**
     * Only row id 5 is handled: it takes the shared socket client and either requests the group
     * list, when connected, or connects.
     */
    @Override
    public final void onProgress(int rowId) {
        String str = MyApplication.appTag;
        if (rowId == 5) {
            GroupMessageSocketClient client = GroupMessageSocketClient.getInstance(this.userInfo, this.app);
            this.chatRoomClient = client;
            if (client.connected) {
                client.requestGroupList();
            } else {
                client.connect();
            }
        }
    }

    @Override
    public final void onRefreshFinished() {
        String str = MyApplication.appTag;
    }

    /**
     * Broadcasts "UpdateSuccessGroupInfo" with value 7.
     */
    @Override
    public final void onLoadComplete() {
        Intent intent = new Intent("UpdateSuccessGroupInfo");
        intent.putExtra("UpdatedGroupInfo", 7);
        LocalBroadcastManager.getInstance(this.app).sendBroadcast(intent);
    }

    /**
     * Handles every screen this fragment starts: 3 is the image preview, 0 the camera, 200 adding
     * a sticker pack, 1 the gallery, 2 a file pick, 4 message deletion and 5 forwarding. The
     * checks are independent ifs, so each request code reaches only its own blocks. A camera photo
     * is not sent directly; it reopens the preview, and its result comes back later as code 3.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        com.bumptech.glide.c_2.applyLanguage(this.app);
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            String path = data.getStringExtra("photoPath");
            String text = data.getStringExtra("photoText");
            this.imageHelper.getClass();
            // The decoded bitmap is stored first, so if rotation throws an IOException the
            // unrotated image is still sent.
            Bitmap bitmap = this.mBitmap = BitmapHelper.decodeSampledBitmap(1000, 1000, path);
            try {
                this.mBitmap = BitmapHelper.rotateBitmap(path, bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
            this.photoExtension = path.substring(path.lastIndexOf("."));
            this.hasPendingImage = Boolean.TRUE;
            sendTextMessage(text);
            String str = MyApplication.appTag;
            // On Android Q and later a temporary copy under a "cache" path is deleted once the
            // image has been sent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && path.contains("cache")) {
                new File(path).delete();
            }
            this.photoPath = null;
        } else if (requestCode == 3 && resultCode == Activity.RESULT_CANCELED) {
            String str2 = MyApplication.appTag;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                String absoluteFilePath = this.photoPath;
                if (absoluteFilePath != null && absoluteFilePath.contains("cache")) {
                    new File(absoluteFilePath).delete();
                }
            }
            this.photoPath = null;
        }
        String photoSource = "";
        Bitmap cameraBitmap;
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            Context context = this.app;
            String str3 = MyApplication.appTag;
            // The camera photo path comes from shared preferences, not from the result intent;
            // photoSource stays "" for every other request.
            photoSource = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).getString("MessagingFragment_PhotoPath", "");
            this.imageHelper.getClass();
            cameraBitmap = BitmapHelper.decodeSampledBitmap(1000, 1000, photoSource);
            try {
                cameraBitmap = BitmapHelper.rotateBitmap(photoSource, cameraBitmap);
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            photoSource.substring(photoSource.lastIndexOf("."));
        } else {
            cameraBitmap = null;
        }
        if (requestCode == 200) {
            if (resultCode == Activity.RESULT_CANCELED) {
                // A cancelled sticker pack add with data only reads its validation_error extra;
                // without data the pack-not-added dialog is shown.
                if (data != null) {
                    data.getStringExtra("validation_error");
                } else {
                    new StickerPackNotAddedDialog().show(getFragmentManager(), "sticker_pack_not_added");
                }
            }
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getData();
            // The gallery image loads asynchronously and is reported through MixedTaskHandler kind 1.
            MediaTask.loadImageFromUri(getContext(), uri, this.imageHelper, new MixedTaskHandler(1, this));
        }
        if (cameraBitmap != null) {
            openImagePreview(photoSource, "Camera");
        }
        // Reads a picked file into memory, Base64-encodes it and sends it as an "F" record.
        // Progress is shown first and dismissed at the end even when reading throws. A file over
        // 10,485,760 bytes (10 × 1024 × 1024) is not read; a file-too-large toast appears instead.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null) {
            try {
                Activity activity2 = getActivity();
                if (activity2 != null) {
                    activity2.runOnUiThread(new ChatDelayedAction(this, 5));
                }
                Uri uri2 = data.getData();
                String scheme = uri2.getScheme();
                File f1 = new File(uri2.getPath());
                String extension;
                String encodedString;
                String fileName;
                // The label lets the virtual-document path leave the block with break once
                // encodedString is set, skipping the plain stream read below.
                readFile:
                {
                    if (scheme.equals("content")) {
                        String[] projection = {"_display_name"};
                        Cursor returnCursor = getActivity().getContentResolver().query(uri2, projection, null, null, null);
                        // The display-name query gives the file name; the extension runs from its
                        // last dot, so "report.pdf" gives ".pdf".
                        returnCursor.moveToFirst();
                        fileName = returnCursor.getString(returnCursor.getColumnIndex(projection[0]));
                        String str4 = MyApplication.appTag;
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        returnCursor.close();
                        ContentResolver contentResolver = getActivity().getContentResolver();
                        if (DocumentsContract.isDocumentUri(getActivity(), uri2)) {
                            Cursor cursor = getActivity().getContentResolver().query(uri2, new String[]{"flags"}, null, null, null);
                            int flags = cursor.moveToFirst() ? cursor.getInt(0) : 0;
                            cursor.close();
                            // virtual documents can only be read through a typed stream
                            if ((flags & DocumentsContract.Document.FLAG_VIRTUAL_DOCUMENT) != 0) {
                                String[] mimeTypes = contentResolver.getStreamTypes(uri2, MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
                                if (mimeTypes == null || mimeTypes.length < 1) {
                                    throw new FileNotFoundException();
                                }
                                FileInputStream inputStream = contentResolver.openTypedAssetFileDescriptor(uri2, mimeTypes[0], null).createInputStream();
                                // The size comes from available() for streams and from
                                // File.length() for plain files; a stream that returns 0 there
                                // leads to an empty encoded attachment.
                                int length = inputStream.available();
                                // files over 10 MB are not sent
                                if (length <= 10485760) {
                                    byte[] bytes = new byte[Math.min(length, 10485760)];
                                    inputStream.read(bytes);
                                    encodedString = Base64.encodeToString(bytes, 0);
                                } else {
                                    encodedString = null;
                                }
                                inputStream.close();
                                break readFile;
                            }
                        }
                        InputStream stream2 = getActivity().getContentResolver().openInputStream(uri2);
                        int length2 = stream2.available();
                        if (length2 <= 10485760) {
                            byte[] bytes2 = new byte[Math.min(length2, 10485760)];
                            stream2.read(bytes2);
                            encodedString = Base64.encodeToString(bytes2, 0);
                        } else {
                            encodedString = null;
                        }
                        stream2.close();
                    } else {
                        FileInputStream file = new FileInputStream(f1);
                        int length3 = (int) f1.length();
                        if (length3 <= 10485760) {
                            byte[] fileBytes = new byte[Math.min(length3, 10485760)];
                            file.read(fileBytes);
                            encodedString = Base64.encodeToString(fileBytes, 0);
                        } else {
                            encodedString = null;
                        }
                        file.close();
                        fileName = uri2.getLastPathSegment();
                        String str6 = MyApplication.appTag;
                        extension = fileName.substring(fileName.lastIndexOf("."));
                    }
                }
                if (encodedString != null) {
                    sendMessageWithAttachment(new Record(fileName, "F", new Date(), this.groupMember.appGroupMemberId, this.messageGroup.appMessageGroupId, this.replyMessageId), encodedString, extension);
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.file_too_large), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            dismissProgress();
        }
        // Runs for request code 4 whatever the result code, sending a delete for selectedMessage.
        // DeleteStatus is 2 for member type "A" and 1 for everyone else. DateInput is the message
        // date in yyyy-MM-dd HH:mm:ss, formatted with Locale.US so the digits are always Latin.
        if (requestCode == 4) {
            String str7 = MyApplication.appTag;
            this.chatRoomClient = GroupMessageSocketClient.getInstance(this.userInfo, this.app);
            int deleteType = this.groupMember.memberType.equals("A") ? 2 : 1;
            GroupMessageSocketClient chatRoomClient = this.chatRoomClient;
            Record message = this.selectedMessage;
            MessageGroup messageGroup = this.messageGroup;
            UserInfo user = (UserInfo) chatRoomClient.account;
            JSONObject payload = new JSONObject();
            String dateInput = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(message.date).toString();
            try {
                payload.put("RequestMethod", "deleteGroupMessageByWebSocket");
                payload.put("SchoolCode", user.schoolCode);
                payload.put("IntranetUserID", user.intranetUserId);
                payload.put("GroupID", messageGroup.groupId);
                payload.put("MessageID", message.type);
                payload.put("DeleteStatus", deleteType);
                payload.put("DateInput", dateInput);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            chatRoomClient.sendMessage(payload.toString());
        }
        // After forwarding, more than one target posts ChatDelayedAction kind 1 after 700 ms. A
        // single target that is not this group schedules the helper's IntTaskRunnable after 1300
        // ms and kind 2 after 500 ms. In every successful case onRetry then pulls in any new rows.
        if (requestCode == 5 && resultCode == Activity.RESULT_OK && data != null) {
            int selectedCount = data.getIntExtra("numberOfForwardGroup", -1);
            Handler handler = new Handler();
            if (selectedCount > 1) {
                handler.postDelayed(new ChatDelayedAction(this, 1), 700L);
            } else {
                int selectedGroupId = data.getIntExtra("selectGroupID", -1);
                if (selectedGroupId != this.messageGroup.groupId) {
                    Intent msgIntent = new Intent(this.app, GroupMessageFragment2.class);
                    msgIntent.putExtra("numberOfForwardGroup", selectedCount);
                    msgIntent.putExtra("selectedGroupID", selectedGroupId);
                    TaggedHandler helper = this.forwardHelper;
                    helper.getClass();
                    String str8 = MyApplication.appTag;
                    if (selectedCount == 1) {
                        new Handler().postDelayed(new IntTaskRunnable(selectedGroupId, 1, helper), 1300L);
                    }
                    handler.postDelayed(new ChatDelayedAction(this, 2), 500L);
                }
            }
            onRetry();
        }
    }

    /**
     * Sets up all non-view state from the arguments: database access, user, membership, group and
     * school, the sync manager with this fragment as its callbacks, the sticker tables, the
     * message adapter and a local receiver for "UpdateGroupInfo". The receiver is unregistered in
     * onDestroy. Because onCreateView and onViewCreated read messageGroup, userInfo and
     * messageAdapter, nothing here can be deferred past onCreate.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.isPanelOpen = Boolean.FALSE;
        setHasOptionsMenu(true);
        instances = new LinkedHashMap<>();
        this.instance = this;
        MyApplication application = this.app = (MyApplication) getActivity().getApplicationContext();
        this.database = new MessageDao(application, 2);
        this.imageHelper = new BitmapHelper(14);
        BaseBundle arguments = getArguments();
        this.userInfoId = arguments.getInt("AppUserInfoID");
        this.messageGroupId = arguments.getInt("AppMessageGroupID");
        this.accountId = arguments.getInt("AppAccountID");
        this.stickerUrls.put("sticker_1", "https://signal.art/addstickers/#pack_id=53ddf20e70777607c8848246f50d8b32&pack_key=5f3098eb7d4db43e9d61b1be3d6f87eadd71281b9d4f299d75db600086ff57be");
        this.stickerUrls.put("sticker_2", "https://signal.art/addstickers/#pack_id=f30a4e12f57dad12207f4d82c1eef9fa&pack_key=47f777ba87c463615c421aa94dc6d59e4b38b648ddda1ffb99477785c8eab782");
        this.stickerUrls.put("sticker_3", "https://signal.art/addstickers/#pack_id=a3719f280da3e7ef0c66ff0ab0396ca2&pack_key=7b78846715af10895752f3038357f4f0d40c4f3b6515d85a89e78d7ddf81e4d9");
        this.stickerUrls.put("sticker_4", "https://signal.art/addstickers/#pack_id=4372ed8ac61a2a4e9b6ddc3ad3d690de&pack_key=92e55df6b5abdaf333e869b68851ac4389ea7acd8d10639ca5f6d287f57508f7");
        this.stickerUrls.put("sticker_5", "https://signal.art/addstickers/#pack_id=4308bcb45f1f9325c6e419e2e78a987b&pack_key=94190248c4c393d03a8d346fbe4ef6bc0991dc83df418daaa07e7f8bbcd7b413");
        this.stickerUrls.put("sticker_6", "https://signal.art/addstickers/#pack_id=12fe13b649b6a1d4e92cee54b0ae84d0&pack_key=9ce280e50bb48fdd0da23f97e33a44f11a1d30e65c187fe5767d5f579cbeb3bc");
        this.stickerUrls.put("sticker_7", "https://signal.art/addstickers/#pack_id=b7bd721aeaeabf27018ad9ccdfa1e929&pack_key=adac3f91a93369620f50f1584633958624dccb3d0dfd18e44308e54c4caee9e4");
        this.stickerUrls.put("sticker_8", "https://signal.art/addstickers/#pack_id=96e49ac7fed196f3bd9d90c6f0c0fe89&pack_key=0b5836d5e32bd8b4c5ff4d6a8bc95cfd800cf2e2b14935dca7cd491008d29889");
        this.stickerUrls.put("sticker_9", "https://signal.art/addstickers/#pack_id=20dd8d728725b29694e4f7e5e5b438bc&pack_key=845809d0bacabed3c8c35410ff95b70ca2a564d2bea3e499310376f61e0651e6");
        this.stickerUrls.put("sticker_10", "https://signal.art/addstickers/#pack_id=c9e345c4209803e6b6159f8b9fac6918&pack_key=0466f2aff7e044c5c85dd43bd8954b48fd56da25178169ff19801a89c23c270f");
        this.stickerUrls.put("sticker_11", "https://signal.art/addstickers/#pack_id=5378e63d5a03c2435e82d4c8c973c2a7&pack_key=05d54b55c23cc2ac3c1f43c1a449e524954664c86f2a99f2553b6f8b3bd96cca");
        this.stickerNames.put("sticker_1", "Campus Happy New Year 2023");
        this.stickerNames.put("sticker_2", "Campus 祝你兔年大吉");
        this.stickerNames.put("sticker_3", "同你一齊放暑假");
        this.stickerNames.put("sticker_4", "Campus 陪你開學～");
        this.stickerNames.put("sticker_5", "Campus 又到聖誕又到聖誕貼圖包");
        this.stickerNames.put("sticker_6", "Campus「龍」重登場新春貼圖包");
        this.stickerNames.put("sticker_7", "Campus 校園日常貼圖包");
        this.stickerNames.put("sticker_8", "Campus 開心放暑假");
        this.stickerNames.put("sticker_9", "Campus 祝你聖誕快樂");
        this.stickerNames.put("sticker_10", "Campus 陪你一齊過蛇年");
        this.stickerNames.put("sticker_11", "PIA 仔夏天日常");
        // The order added here is the index order updateStickerPreview relies on, so new packs
        // must be added to the URL, name and key tables together.
        this.stickerKeys.add("sticker_1");
        this.stickerKeys.add("sticker_2");
        this.stickerKeys.add("sticker_3");
        this.stickerKeys.add("sticker_4");
        this.stickerKeys.add("sticker_5");
        this.stickerKeys.add("sticker_6");
        this.stickerKeys.add("sticker_7");
        this.stickerKeys.add("sticker_8");
        this.stickerKeys.add("sticker_9");
        this.stickerKeys.add("sticker_10");
        this.stickerKeys.add("sticker_11");
        this.userInfo = this.database.getGroupUserInfoByUser(this.userInfoId);
        this.groupMember = this.database.findGroupMember(this.messageGroupId, this.userInfoId);
        this.messageGroup = this.database.getMessageGroup(this.messageGroupId);
        this.schoolInfo = new AccountDao(this.app).getSchoolByCode(this.userInfo.schoolCode);
        GroupMessageManager manager = new GroupMessageManager(this.userInfo, this.app);
        this.groupMessageSync = manager;
        manager.loadingTracker = this;
        manager.chatroomRecord = this;
        UserInfo managerUser = manager.userInfo;
        // Queues a getGroupMessageStickerList request tagged "group sticker"; GroupSyncCallback
        // delivers the response to the manager.
        JSONObject stickerListRequest = new JSONObject();
        try {
            stickerListRequest.put("RequestMethod", "getGroupMessageStickerList");
            stickerListRequest.put("SchoolCode", managerUser.schoolCode);
            stickerListRequest.put("IntranetUserID", managerUser.intranetUserId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String str = MyApplication.appTag;
        GroupSyncCallback responseListener = new GroupSyncCallback(manager);
        VoidErrorListener errorListener = new VoidErrorListener(19);
        JsonRequest request = new JsonRequest("https://apps.school-service.example/webserviceapi/", stickerListRequest, responseListener, errorListener, 0);
        request.setTag("group sticker");
        // Volley policy: 60,000 ms timeout, one retry, backoff multiplier 1.0, so the retry also
        // waits 60 seconds.
        request.retryPolicy = new DefaultRetryPolicy(60000, 1, 1.0F);
        ObjectHolder.getInstance(manager.application).registerCallback(request);
        this.groupMessageSync.chatroomRecordAlt = this;
        String schoolFlagValue = new StudentDatabase(this.app, 3).getSchoolFlagValue(this.userInfo.schoolCode, "GroupMessage_CreateGroup");
        if (schoolFlagValue != null) {
            if (schoolFlagValue.equals("1")) {
                this.groupTitleMode = 1;
            } else {
                this.groupTitleMode = 0;
            }
        }
        ArrayList<SelectionInfo> messages = this.messages = new ArrayList<>();
        UserInfo owner = this.userInfo;
        MessageGroup messageGroup = this.messageGroup;
        AppGroupMember folder = this.groupMember;
        // Builds the message adapter with the shared messages list, the owner, group and member,
        // and this fragment as its downloadManager.
        FileListAdapter adapter = new FileListAdapter();
        adapter.items = new ArrayList<>();
        adapter.selectedPositions = new HashMap<>();
        adapter.highlighted = Boolean.FALSE;
        adapter.replaceItems(messages);
        adapter.owner = owner;
        adapter.group = messageGroup;
        adapter.folder = folder;
        adapter.imageLoader = new ImageLoader(25);
        this.messageAdapter = adapter;
        adapter.downloadManager = this;
        setHasOptionsMenu(true);
        this.isDestroyed = false;
        this.noMoreHistory = false;
        this.isFirstLoad = true;
        this.groupTitle = getActivity().getString(R.string.no_connection);
        this.retryCount = 0;
        this.groupBroadcastReceiver = new ActionReceiver(8, this);
        IntentFilter filter = new IntentFilter("UpdateGroupInfo");
        LocalBroadcastManager.getInstance(this.app).registerReceiver(this.groupBroadcastReceiver, filter);
    }

    /**
     * Direct chats (chatType 1) hide the group info menu item.
     */
    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_group_messaging, menu);
        if (this.messageGroup.chatType == 1) {
            menu.findItem(R.id.action_group_info).setVisible(false);
        }
    }

    /**
     * Inflates the layout, registers the photo picker through a MediaTask of kind 9 with
     * PhotoPickerCallback kind 0, and sets the toolbar title from buildChatTitle.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String str = MyApplication.appTag;
        this.rootview = inflater.inflate(R.layout.fragment_group_messaging, container, false);
        (this.multiple = new MediaTask(9, this, new PhotoPickerCallback(this, 0))).registerPicker();
        Toolbar toolbar = this.rootview.findViewById(R.id.toolbar);
        this.toolbar = toolbar;
        toolbar.setTitle(buildChatTitle());
        StringUtils.setupToolbar((ToolbarActivity) getActivity(), toolbar, R.drawable.ic_menu_white, true);
        return this.rootview;
    }

    /**
     * Marks the group's messages read, unregisters the receiver and removes any pending send-state
     * timer so it cannot run after destroy.
     */
    @Override
    public final void onDestroy() {
        String str = MyApplication.appTag;
        super.onDestroy();
        this.isDestroyed = true;
        this.database.markGroupMessagesRead(this.messageGroup.appMessageGroupId);
        LocalBroadcastManager.getInstance(this.app).unregisterReceiver(this.groupBroadcastReceiver);
        cancelPendingTimer();
    }

    /**
     * The group info item opens the info screen with the same ids this fragment was started with;
     * home closes the main drawer. Both hide the keyboard and close the quote panel.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_group_info:
                Intent intent = new Intent(getActivity(), MessageGroupInfoActivity.class);
                intent.putExtra("AppUserInfoID", this.userInfo.appUserInfoId);
                intent.putExtra("AppMessageGroupID", this.messageGroup.appMessageGroupId);
                intent.putExtra("AppAccountID", this.accountId);
                startActivity(intent);
                PermissionHelper.hideKeyboard(getActivity(), getActivity().getCurrentFocus());
                this.quoteLayout.setVisibility(View.GONE);
                this.isPanelOpen = Boolean.FALSE;
                return true;
            case android.R.id.home:
                ((MainActivity) getActivity()).closeDrawer();
                PermissionHelper.hideKeyboard(getActivity(), getActivity().getCurrentFocus());
                this.quoteLayout.setVisibility(View.GONE);
                this.isPanelOpen = Boolean.FALSE;
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Sends leaveChatroom for this group, sets the "is messaging fragment active" flag to false,
     * and stops and resets the shared message MediaPlayer while clearing its secondary field. It
     * also cancels the send-state timer. onResume undoes each of these steps.
     */
    @Override
    public final void onPause() {
        String str = MyApplication.appTag;
        super.onPause();
        this.isPaused = true;
        GroupMessageSocketClient chatRoomClient = this.chatRoomClient;
        MessageGroup messageGroup = this.messageGroup;
        JSONObject payload = StringUtils.buildRequest(chatRoomClient.requestTemplate);
        try {
            payload.put("RequestMethod", "leaveChatroom");
            payload.put("GroupID", messageGroup.groupId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        chatRoomClient.sendMessage(payload.toString());
        Context activity = getActivity();
        String str2 = MyApplication.appTag;
        SharedPreferences.Editor editor = activity.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit();
        editor.putBoolean("is messaging fragment active", false);
        editor.apply();
        TaggedWorker audioWorker = TaggedWorker.getPlayer();
        MediaPlayer messagePlayer = (MediaPlayer) audioWorker.primary;
        messagePlayer.stop();
        messagePlayer.reset();
        audioWorker.secondary = null;
        cancelPendingTimer();
    }

    /**
     * Selects menu item 17 in the main activity, stores the current school and group as
     * "schoolCode_groupId" (school "ABC" and group 12 give "ABC_12"), reloads the group and
     * recomputes the send state. It then sends enterChatroom and refreshes the title. The socket
     * client it uses is set in onViewCreated, which the fragment lifecycle runs before onResume.
     */
    @Override
    public final void onResume() {
        String str = MyApplication.appTag;
        super.onResume();
        ((MainActivity) getActivity()).checkMenuItem(17);
        this.isPaused = false;
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit();
        editor.putString("group message current school and group", String.format("%s_%d", this.userInfo.schoolCode, Integer.valueOf(this.messageGroup.groupId)));
        editor.putBoolean("is messaging fragment active", true);
        editor.apply();
        this.messageGroup = this.database.getMessageGroup(this.messageGroupId);
        updateOfficeHourStatus();
        GroupMessageSocketClient chatRoomClient = this.chatRoomClient;
        MessageGroup messageGroup = this.messageGroup;
        JSONObject payload = StringUtils.buildRequest(chatRoomClient.requestTemplate);
        try {
            payload.put("RequestMethod", "enterChatroom");
            payload.put("GroupID", messageGroup.groupId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        chatRoomClient.sendMessage(payload.toString());
        this.toolbar.setTitle(buildChatTitle());
    }

    @Override
    public final void onStop() {
        String str = MyApplication.appTag;
        super.onStop();
    }

    /**
     * Binds every view, wires listeners and starts loading. The header starts collapsed, the input
     * starts in the allowed state, and the send button is disabled. The snackbar uses duration -2
     * (LENGTH_INDEFINITE) with white text (-1). BackgroundTask kind 13 starts, the shared socket
     * client gets this fragment as its listener and connects if needed, and the non-office-hour
     * check runs last, once the views it may use exist.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        String str = MyApplication.appTag;
        super.onViewCreated(view, savedInstanceState);
        this.headerLayout = view.findViewById(R.id.headerLayout);
        this.headerIcon = view.findViewById(R.id.headerIcon);
        TextView header = view.findViewById(R.id.header);
        this.coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
        this.messageList = view.findViewById(R.id.messageList);
        this.inputEditText = (TextView) (this.chatBox = (ChatBoxView) view.findViewById(R.id.chatBox)).findViewById(R.id.et_input_field);
        (this.quoteLayout = (LinearLayout) view.findViewById(R.id.quoteLayout)).setVisibility(View.GONE);
        this.stickerList = view.findViewById(R.id.stickerList);
        this.stickerPackList = view.findViewById(R.id.stickerPackList);
        this.pendingFiles = new ArrayList<>();
        this.attachmentContainer = view.findViewById(R.id.attachmentContainer);
        this.loadingBar = view.findViewById(R.id.loadingBar);
        this.loadMoreView = view.findViewById(R.id.loadMoreView);
        this.attachmentMenu = view.findViewById(R.id.attachmentMenu);
        this.PhotoIcon = view.findViewById(R.id.PhotoIcon);
        this.documentContainer = view.findViewById(R.id.documentContainer);
        this.copyButton = view.findViewById(R.id.copyButton);
        this.forwardContainer = view.findViewById(R.id.forwardContainer);
        this.shareContainer = view.findViewById(R.id.shareContainer);
        this.overlayLayout = view.findViewById(R.id.overlayLayout);
        this.groupNoticeLayout = view.findViewById(R.id.groupNoticeLayout);
        this.messageList.setAdapter(this.messageAdapter);
        RecyclerView recyclerView = this.messageList;
        getContext();
        // Orientation 1 is RecyclerView.VERTICAL, and false keeps the first item at the top.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), 1, false));
        this.stickerDemo_Image = view.findViewById(R.id.stickerDemo_Image);
        this.stickerDemo_Name_TextView = view.findViewById(R.id.stickerDemo_Name_TextView);
        ViewGroup.LayoutParams layoutParams = this.headerLayout.getLayoutParams();
        this.isHeaderExpanded = false;
        layoutParams.height = com.bumptech.glide.c_2.K(50, this.app);
        this.headerLayout.setLayoutParams(layoutParams);
        this.headerIcon.setImageResource(R.drawable.ic_expand_less);
        this.headerLayout.setOnClickListener(new ActionClickListener(2, this, layoutParams));
        this.overlayLayout.setOnClickListener(new ChatActionClickListener(this, 0));
        this.replyPreviewLayout = view.findViewById(R.id.replyPreviewLayout);
        this.replyNameText = view.findViewById(R.id.replyNameText);
        this.replyCancelButton = view.findViewById(R.id.replyIcon);
        this.replyContentText = view.findViewById(R.id.replyText);
        this.replyThumbnail = view.findViewById(R.id.replyImage);
        this.fileIcon = view.findViewById(R.id.replySticker);
        ((ImageView) view.findViewById(R.id.headerClose)).setOnClickListener(new ChatActionClickListener(this, 4));
        // KeyboardLayoutListener watches layout changes of the coordinator layout.
        this.coordinatorLayout.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this, view));
        this.chatBox.applyStyle(com.bumptech.glide.c_2.K(11, this.app));
        this.officeHourLayout = view.findViewById(R.id.officeHourLayout);
        this.officeHourText = view.findViewById(R.id.officeHourText);
        // Starts with input allowed; onResume replaces this with the real state from
        // updateOfficeHourStatus.
        updateInputVisibility(false);
        this.chatBox.setButtonType(1);
        this.chatBox.setChatBoxViewListener(new CachedImageView(1, this));
        this.inputEditText.addTextChangedListener(new InputWatcher(1, this));
        this.messageList.addOnScrollListener(new MessageScrollListener(this));
        RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
        this.messageList.setRecycledViewPool(pool);
        this.messageList.setAdapter(this.messageAdapter);
        RecyclerView recyclerView2 = this.messageList;
        getContext();
        recyclerView2.setLayoutManager(new LinearLayoutManager(getContext(), 1, false));
        Snackbar snackbar = Snackbar.make(this.coordinatorLayout, this.groupTitle, -2);
        snackbar.setAction("Action", null);
        this.CustomSnackbar = snackbar;
        ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(-1);
        this.isShown = false;
        this.loadMoreView.setVisibility(View.GONE);
        this.loadMoreView.setBackgroundResource(R.color.exit_action_text);
        this.loadMoreView.setOnClickListener(new ChatActionClickListener(this, 5));
        new BackgroundTask(13, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        GroupMessageSocketClient client = GroupMessageSocketClient.getInstance(this.userInfo, this.app);
        this.chatRoomClient = client;
        client.listener = this;
        if (!client.connected) {
            client.connect();
        }
        this.chatBox.setButtonEnabled(false);
        PermissionHelper.hideKeyboard(getActivity(), getActivity().getCurrentFocus());
        showNonOfficeHourDialog();
    }

    @Override
    public final void onLoadFailed() {
    }

    /**
     * Posts ChatDelayedAction kind 3 on the UI thread.
     */
    @Override
    public final void onCancelled() {
        getActivity().runOnUiThread(new ChatDelayedAction(this, 3));
    }

    /**
     * Reads rows of this group with a MessageID greater than the newest shown id, in ascending
     * order, and merges them into the list. If the newest new row was sent by the current user, a
     * later load clears the list and reloads from listGroupMessages, and the first load appends
     * with scrolling. Rows from others are appended without scrolling on the first load; later
     * they only reveal the load-more view. Whenever rows arrive, attachments are fetched and the
     * group is marked read. The send state is recomputed on every call.
     */
    @Override
    public final void onRetry() {
        String str = MyApplication.appTag;
        int lastMessageId = this.messages.size() > 0 ? this.messages.get(this.messages.size() - 1).context.type : 0;
        MessageDao database = this.database;
        int groupId = this.messageGroup.appMessageGroupId;
        String databaseName = database.keyAlias;
        database.openDatabase();
        ArrayList<Record> list = new ArrayList<>();
        // Both ids are ints, so the built query holds only digits between the fixed fragments.
        String sql = StringUtils.formatQuery(groupId, lastMessageId, "SELECT * FROM group_message WHERE AppMessageGroupID = '", "' AND MessageID > '", "' ORDER BY MessageID ASC");
        Cursor query = database.database.rawQuery(sql, null);
        if (query.moveToFirst()) {
            do {
                int appGroupMessageId = query.getInt(query.getColumnIndex("AppGroupMessageID"));
                int messageId = query.getInt(query.getColumnIndex("MessageID"));
                String content = query.getString(query.getColumnIndex("MessageContent"));
                int readStatus = query.getInt(query.getColumnIndex("ReadStatus"));
                String recordType = query.getString(query.getColumnIndex("RecordType"));
                Date dateInput = MessageDao.parseDate(query.getString(query.getColumnIndex("dateInput")));
                int senderMemberId = query.getInt(query.getColumnIndex("SenderAppMemberID"));
                int deleteStatus = query.getInt(query.getColumnIndex("DeleteStatus"));
                int forwardStatus = query.getInt(query.getColumnIndex("ForwardStatus"));
                int replyMessageId = query.getInt(query.getColumnIndex("ReplyMessageID"));
                list.add(new Record(appGroupMessageId, messageId, content, readStatus, recordType, dateInput, senderMemberId, groupId, deleteStatus, forwardStatus, replyMessageId));
            } while (query.moveToNext());
        }
        query.close();
        MessageDao.releaseDatabase();
        this.hasMoreMessages = true;
        if (list.size() > 0) {
            int flag = list.get(list.size() - 1).flags;
            if (this.database.getGroupMember(flag).appUserInfoId == this.userInfo.appUserInfoId) {
                if (!this.isFirstLoad) {
                    this.messages.clear();
                    // The reload passes the newest new id plus one, so newest id 57 queries with
                    // 58.
                    int type = list.get(list.size() - 1).type;
                    appendMessages(this.database.listGroupMessages(this.messageGroup.appMessageGroupId, type + 1), Boolean.TRUE);
                    this.noMoreHistory = false;
                } else {
                    appendMessages(list, Boolean.TRUE);
                }
            } else if (!this.isFirstLoad) {
                this.loadMoreView.setVisibility(View.VISIBLE);
            } else {
                appendMessages(list, Boolean.FALSE);
            }
            downloadMissingAttachments(list);
            this.database.markGroupMessagesRead(this.messageGroup.appMessageGroupId);
        }
        // Runs even when no new rows were found, so the reply window and its timer stay current
        // after every retry.
        updateOfficeHourStatus();
    }
}
