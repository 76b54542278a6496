/*
 * Sends group-message requests to the school server and mirrors the messages it receives into the
 * local message store. Chatroom creation, group updates and target-user lookups are encrypted with
 * the app's AES key and posted to the school server URL. Attachment and error-log calls go
 * unencrypted to apiUrl, and the reminder call goes unencrypted to the school server. Each request
 * is built as JSON, given a Volley DefaultRetryPolicy and passed to ObjectHolder, with replies
 * going to the listener objects supplied with it. saveMessages writes a server message array into
 * the database and creates TEMP users and members for senders it does not know.
 */
package app.groupmessage;

import com.android.volley.DefaultRetryPolicy;
import app.api.ApiClient;
import android.content.ContentValues;
import android.os.Build;
import android.util.Base64;

import com.ralravik.eclassstudent.includes.MyApplication;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.accountdb.MessageDao;
import app.accountdb.UserCustFlagDao;
import app.bridge.TaggedDispatcher;
import app.core4.TaggedWorker;
import app.ebook2.EbookDownloadStore;
import app.holder.ObjectHolder;
import app.media.MediaTask;
import app.model.AppGroupMember;
import app.model.MessageGroup;
import app.model.Record;
import app.model.SchoolInfo;
import app.model.UserInfo;
import app.opendoor.codec.ResponseListener;
import app.request.JsonRequest;
import app.shared.ErrorListener;
import callback.ServiceCallback;
import errors.VoidErrorListener;
import app.common.EncryptionCipher;
import handlers.ErrorHandler;
import app.util.StringUtils;

public final class GroupMessageManager {
    public final MyApplication application;
    public androidx.fragment.app.Fragment fragmentManager;
    public final UserInfo userInfo;
    public GroupMessageFragment2 chatroomRecord;
    public GroupMessageFragment2 chatroomRecordAlt;
    /**
     * Base URL for the unencrypted attachment and error-log calls, set once in the constructor
     * from a per-account custom flag or the fallback address.
     */
    public String apiUrl;
    public RefreshCallback callback;
    public GroupActionListener newMessagesListener;
    public GroupViewListener sqlDatabase;
    public GroupLoadListener responseListener;
    public GroupLifecycleListener loadingTracker;
    public ApiClient apiClient;
    public ItemChangeListener itemListener;
    /**
     * Has no default, unlike the other listener fields, so it is null until setTargetUserFragment
     * runs.
     */
    public TargetUserFragment memberListener;
    /**
     * One store shared by every lookup and write in saveMessages, created once per manager.
     */
    public final MessageDao database;

    public GroupMessageManager(UserInfo userInfo, MyApplication application) {
        this.application = application;
        this.database = new MessageDao(application, 2);
        this.userInfo = userInfo;
        // Default listener instances, so these fields are non-null from construction;
        // loadingTracker can later be replaced through setGroupMessageListenerGroup.
        this.callback = new ErrorHandler(17);
        this.newMessagesListener = new VoidErrorListener(18);
        this.responseListener = new ResponseListener(18);
        this.loadingTracker = new ErrorListener(18);
        this.itemListener = new ErrorHandler(18);
        // Reads a per-account override of the group-message endpoint, stored under
        // groupMessageApiPath for this account id.
        this.apiUrl = new UserCustFlagDao(application).getCustFlagUrl(userInfo.appAccountId, "groupMessageApiPath");
        String str = this.apiUrl;
        // A null or empty override falls back to the fixed endpoint, so apiUrl is never null or
        // empty once the constructor returns.
        if (str == null || str.isEmpty()) {
            String appTag = MyApplication.appTag;
            this.apiUrl = "https://groupmessage.example/webserviceapi/";
        }
        String appTag = MyApplication.appTag;
    }

    /**
     * Saves the array one element at a time and matches stored messages by (group.id, MessageID),
     * so saving the same array twice updates rows instead of duplicating them. Each element needs
     * MessageID, Content, RecordType, IntranetUserID and DateInput. A missing one throws
     * JSONException and stops the loop, and elements already handled stay written. An empty array
     * changes nothing.
     */
    public static void saveMessages(GroupMessageManager manager, JSONArray array, MessageGroup group) throws JSONException {
        // Throws NullPointerException right away when manager is null.
        manager.getClass();
        for (int index = 0; index < array.length(); ++index) {
            JSONObject message = array.getJSONObject(index);
            int messageId = message.getInt("MessageID");
            // Content arrives Base64-encoded, and the decoded bytes become text in the platform
            // default charset.
            String content = new String(Base64.decode(message.getString("Content"), Base64.DEFAULT));
            String recordType = message.getString("RecordType");
            int userId = message.getInt("IntranetUserID");
            String dateInput = message.getString("DateInput");
            MessageDao database = manager.database;
            database.getClass();
            Date date = MessageDao.parseDate(dateInput);
            // DeleteStatus, ForwardStatus and ReplyMessageID are optional and default to 0 when
            // the key is absent.
            int deleteStatus = 0;
            if (message.has("DeleteStatus")) {
                deleteStatus = message.getInt("DeleteStatus");
            }
            int forwardStatus = 0;
            if (message.has("ForwardStatus")) {
                forwardStatus = message.getInt("ForwardStatus");
            }
            int replyMessageId = 0;
            if (message.has("ReplyMessageID")) {
                replyMessageId = message.getInt("ReplyMessageID");
            }
            UserInfo userInfo = manager.userInfo;
            // Senders are matched by their server user id within the signed-in user's school.
            UserInfo userInfo2 = database.findGroupUserInfo(userId, userInfo.schoolCode);
            // An unknown sender gets a TEMP user labelled with its id so the message can still be
            // linked to someone. The row id from insertGroupUserInfo becomes that user's id.
            if (userInfo2 == null) {
                String appTag = MyApplication.appTag;
                String chineseName = StringUtils.concat("\u7d44\u54e1 (", userId, ")");
                String englishName = StringUtils.concat("member (", userId, ")");
                // Placeholder user for a sender that isn't stored locally yet
                UserInfo tempUser = new UserInfo(chineseName, userId, englishName, "TEMP", userInfo.schoolCode, 0);
                tempUser.id = database.insertGroupUserInfo(tempUser);
                userInfo2 = tempUser;
            } else {
                String appTag = MyApplication.appTag;
            }

            // Membership is looked up by local ids, and a missing membership is created as a TEMP
            // member of this group.
            AppGroupMember groupMember = database.findGroupMember(group.id, userInfo2.id);
            if (groupMember == null) {
                groupMember = new AppGroupMember("TEMP", userInfo2.id, group.id);
                groupMember.id = database.insertGroupMember(groupMember);
            }

            Record groupMessage = database.findGroupMessage(group.id, messageId);
            if (groupMessage == null) {
                // ReadStatus is 1 when the sender member's userId equals the manager's
                // userInfo.id, so the user's own messages count as read, and 0 for everyone else.
                int readStatus = groupMember.userId == userInfo.id ? 1 : 0;
                int senderMemberId = groupMember.id;
                int groupId = group.id;
                // openDatabase before the raw insert and releaseDatabase after it bracket the
                // direct use of database.database.
                database.openDatabase();
                ContentValues contentValues = new ContentValues();
                contentValues.put("MessageID", messageId);
                contentValues.put("MessageContent", content);
                contentValues.put("ReadStatus", readStatus);
                contentValues.put("RecordType", recordType);
                contentValues.put("dateInput", MessageDao.formatDate(date));
                contentValues.put("SenderAppMemberID", senderMemberId);
                contentValues.put("AppMessageGroupID", groupId);
                contentValues.put("DeleteStatus", deleteStatus);
                contentValues.put("ForwardStatus", forwardStatus);
                contentValues.put("ReplyMessageID", replyMessageId);
                // insertOrThrow raises SQLException on failure rather than returning -1.
                database.database.insertOrThrow("group_message", null, contentValues);
                MessageDao.releaseDatabase();
            } else {
                // An existing row takes the new content, record type, date, group and delete
                // status through Record's generic fields, and flags holds the sender member id.
                groupMessage.name = content;
                groupMessage.description = recordType;
                groupMessage.date = date;
                groupMessage.limit = group.id;
                groupMessage.priority = deleteStatus;
                // Finds the member the stored message points to before this update.
                AppGroupMember previousSender = database.getGroupMember(groupMessage.flags);
                if (previousSender != null) {
                    int previousSenderId = previousSender.id;
                    int currentSenderId = groupMember.id;
                    // Remove the placeholder member the message pointed to before
                    if (previousSenderId != currentSenderId && previousSender.memberType.equals("TEMP")) {
                        database.openDatabase();
                        StringBuilder queryBuilder = new StringBuilder("delete from group_member where AppGroupMemberID = '");
                        String deleteQuery = StringUtils.joinInt(queryBuilder, previousSender.id, "'");

                        database.database.execSQL(deleteQuery);
                        MessageDao.releaseDatabase();
                    }
                }

                // Points the message at the current sender before writing it back.
                groupMessage.flags = groupMember.id;
                database.updateGroupMessage(groupMessage);
            }

            // Runs after every element, so the group's latestMessageDate follows the newest stored
            // message and the group row is written once per element.
            Record latestGroupMessage = database.getLatestGroupMessage(group.id);
            if (latestGroupMessage != null) {
                group.latestMessageDate = latestGroupMessage.date;
            }

            database.updateMessageGroup(group);
        }

    }

    /**
     * Asks the school server to create a chatroom with the given users. The id list becomes
     * TargetUserIDAry beside the user's IntranetUserID and is wrapped with the session id and
     * method name, then encrypted and posted. MediaTask gets the reply together with the same
     * ApiClient and the id list.
     */
    public final void createChatroom(ArrayList targetUserIds, String sessionId, SchoolInfo schoolInfo) {
        MyApplication application = this.application;
        ApiClient encryptor = new ApiClient(application.getAesKey());
        UserInfo userInfo = this.userInfo;
        JSONObject jsonObject = new JSONObject();

        // A JSONException is only logged, so the body sent may be only partly filled.
        try {
            JSONArray targetArray = new JSONArray(targetUserIds);
            JSONObject requestData = new JSONObject();
            requestData.put("IntranetUserID", userInfo.intranetUserId);
            requestData.put("TargetUserIDAry", targetArray);
            JSONObject requestObject = new JSONObject();
            requestObject.put("Request", requestData);
            requestObject.put("SessionID", sessionId);
            requestObject.put("RequestMethod", "CreateGroupMessageChatroom");
            jsonObject.put("eClassRequest", requestObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only the encrypted form goes on the wire.
        JSONObject encryptedData = encryptor.encrypt(jsonObject.toString());
        StringBuilder urlBuilder = new StringBuilder();
        // The encrypted calls and the reminder call all use the school serverUrl joined with
        // eclassappapi/index.php as their endpoint.
        String fullUrl = StringUtils.joinText(urlBuilder, schoolInfo.serverUrl, "eclassappapi/index.php");

        JsonRequest request = new JsonRequest(fullUrl, encryptedData,
                new MediaTask(14, this, encryptor, targetUserIds, false),
                new TaggedDispatcher(8, this), 0);
        // Volley policy of a 20 s first timeout and one retry. With a backoff multiplier of 1.0
        // the retry's timeout grows by 20 s × 1.0, to 40 s.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));

        // Every request in this class is handed to ObjectHolder's registerCallback once it is
        // fully built.
        ObjectHolder holder = ObjectHolder.getInstance(application);
        holder.registerCallback(request);
    }

    /**
     * Requests attachment data for stored messages. The type value of each Record is taken as a
     * message id and duplicates are dropped. The ids go to apiUrl unencrypted with the school code
     * and group.groupId, and TaggedWorker receives the reply along with the group.
     */
    public final void fetchAttachments(MessageGroup group, ArrayList messages) {
        UserInfo userInfo = this.userInfo;
        JSONObject requestObject = new JSONObject();
        ArrayList messageIds = new ArrayList();

        int index;
        for(index = 0; index < messages.size(); ++index) {
            messageIds.add(((Record)messages.get(index)).type);
        }

        // Dropping duplicates through a HashSet loses the original order, so types [7, 3, 7] give
        // two ids in no fixed order.
        HashSet uniqueIds = new HashSet();
        uniqueIds.addAll(messageIds);
        messageIds.clear();
        messageIds.addAll(uniqueIds);
        String idList = messageIds.toString();
        String appTag = MyApplication.appTag;
        JSONArray idArray = new JSONArray(messageIds);

        try {
            requestObject.put("RequestMethod", "getGroupMessageAttachments");
            requestObject.put("SchoolCode", userInfo.schoolCode);
            requestObject.put("GroupID", group.groupId);
            requestObject.put("MessageIDAry", idArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonRequest request = new JsonRequest(this.apiUrl, requestObject, new TaggedWorker(15, this, group), new ErrorHandler(16), 0);
        // The tag lets Volley cancel these requests together. The encrypted calls here set no tag,
        // so cancelling by this tag leaves them alone.
        request.setTag("group message");
        // 60 s first timeout, growing to 120 s on the single retry.
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0F));
        ObjectHolder holder = ObjectHolder.getInstance(this.application);
        holder.registerCallback(request);
    }

    /**
     * Fetches the reminder text shown outside office hours. This request is unencrypted and has no
     * inner Request object. message and showReminder are not sent; EbookDownloadStore receives
     * them together with the reply.
     */
    public final void fetchNonOfficeHourReminder(String message, boolean showReminder, SchoolInfo schoolInfo, String sessionId) {
        StringBuilder queryBuilder = new StringBuilder();
        JSONObject outerObject = new JSONObject();
        JSONObject jsonObject = new JSONObject();

        try {
            outerObject.put("RequestID", "RequestID");
            outerObject.put("RequestMethod", "GetNonOfficeHourGroupMessageRemindMessage");
            outerObject.put("SessionID", sessionId);
            jsonObject.put("eClassRequest", outerObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonRequest request = new JsonRequest(StringUtils.joinText(queryBuilder, schoolInfo.serverUrl, "eclassappapi/index.php"),
                jsonObject,
                new EbookDownloadStore(this, message, showReminder),
                new VoidErrorListener(17), 0);

        request.setTag("group message");
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));

        ObjectHolder holder = ObjectHolder.getInstance(application);
        holder.registerCallback(request);
    }

    /**
     * Reports an error text to apiUrl, unencrypted, together with the school code, user id, phone
     * model, SDK level and a fixed app version string. The default ResponseListener and
     * ErrorListener handle the outcome.
     */
    public final void logDeviceError(String errorContent) {
        UserInfo userInfo = this.userInfo;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("RequestMethod", "logGroupMessageErrorFromDevice");
            jsonObject.put("SchoolCode", userInfo.schoolCode);
            jsonObject.put("IntranetUserID", userInfo.intranetUserId);
            String device = Build.DEVICE;
            String appTag = MyApplication.appTag;
            String brand = Build.BRAND;
            String manufacturer = Build.MANUFACTURER;
            String product = Build.PRODUCT;
            jsonObject.put("PhoneModel", Build.MODEL);
            // SDK_INT is sent as a JSON number, not as text.
            jsonObject.put("PlatformVersion", Build.VERSION.SDK_INT);
            jsonObject.put("AppVersion", "S.v1.41.1.a.hw.26.07.20");
            jsonObject.put("ErrorContent", errorContent);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonRequest request = new JsonRequest(apiUrl, jsonObject,
                new ResponseListener(17),
                new ErrorListener(17), 0);
        request.setTag("group message");
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));

        ObjectHolder holder = ObjectHolder.getInstance(application);
        holder.registerCallback(request);
    }

    /**
     * Submits new titles and the reply and archive settings for a group, encrypted the same way as
     * createChatroom. allowReply and archiveChat are sent as the ints passed in. requestCode goes
     * to both ServiceCallback and EncryptionCipher, so the success handler and the error handler
     * both receive it.
     */
    public final void updateGroupInfo(int userId, int groupId, String titleCh, String titleEn,
                                      int allowReply, int archiveChat, SchoolInfo schoolInfo,
                                      String sessionId, int requestCode) {
        MyApplication app = this.application;
        ApiClient encryptor = new ApiClient(app.getAesKey());
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject dataObj = new JSONObject();
            dataObj.put("UserID", userId);
            dataObj.put("GroupID", groupId);
            dataObj.put("GroupTitleCh", titleCh);
            dataObj.put("GroupTitleEn", titleEn);
            dataObj.put("AllowReply", allowReply);
            dataObj.put("ArchiveChat", archiveChat);

            JSONObject requestObj = new JSONObject();
            requestObj.put("Request", dataObj);
            requestObj.put("RequestMethod", "SubmitUpdateGroupMessageInfo");
            requestObj.put("SessionID", sessionId);

            jsonObject.put("eClassRequest", requestObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String rawRequest = jsonObject.toString();
        String appTag = MyApplication.appTag;

        JSONObject encryptedRequest = encryptor.encrypt(rawRequest);
        String url = StringUtils.joinText(new StringBuilder(), schoolInfo.serverUrl, "eclassappapi/index.php");

        JsonRequest request = new JsonRequest(
                url,
                encryptedRequest,
                new ServiceCallback(this, encryptor, requestCode, 7, false),
                new EncryptionCipher(requestCode, 7, this),
                0
        );

        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));

        ObjectHolder objectHolder = ObjectHolder.getInstance(app);
        objectHolder.registerCallback(request);
    }

    /**
     * Replaces the default loadingTracker set in the constructor.
     */
    public final void setGroupMessageListenerGroup(GroupLifecycleListener listener) {
        this.loadingTracker = listener;
    }

    public final void setGroupMessageManagerGroup(androidx.fragment.app.Fragment fragment) {
        this.fragmentManager = fragment;
    }

    public final void setTargetUserFragment(TargetUserFragment fragment) {
        this.memberListener = fragment;
    }

    /**
     * Asks the school server whom the user may add to a new group. The reply is stored as target
     * users of type 4, then loadingTracker hears of the outcome.
     */
    public final void getTargetUsersForCreateGroup(MyApplication application, UserInfo userInfo, String sessionId, SchoolInfo schoolInfo) {
        // The one ApiClient encrypts the body and is also handed to the callback.
        ApiClient encryptor = new ApiClient(application.getAesKey());
        // The callback is filled through its fields rather than a constructor, before the request
        // is queued.
        M8.TargetUserCallback callback = new M8.TargetUserCallback();
        callback.apiClient = encryptor;
        callback.currentUser = userInfo;
        callback.groupMessageManager = this;
        callback.targetGroup = schoolInfo;
        JsonRequest request = new JsonRequest(StringUtils.joinText(new StringBuilder(), schoolInfo.serverUrl, "eclassappapi/index.php"),
                encryptor.encrypt(targetUserRequest("GetTargetUsersForCreateGroup", userInfo, sessionId)),
                callback, new TaggedDispatcher(8, this), 0);
        // Same 20 s, one-retry policy as the other encrypted calls, set directly on the field.
        request.retryPolicy = new DefaultRetryPolicy(20000, 1, 1.0f);
        ObjectHolder.getInstance(application).registerCallback(request);
    }

    /**
     * Asks the school server for the people the user may start a one-to-one chat with; the reply
     * goes to memberListener.
     */
    public final void getTargetUsersForUserList(MyApplication application, UserInfo userInfo, String sessionId, SchoolInfo schoolInfo) {
        // Built like getTargetUsersForCreateGroup, except that MediaTask handles the reply with
        // the user info instead of a dedicated callback object.
        ApiClient encryptor = new ApiClient(application.getAesKey());
        JsonRequest request = new JsonRequest(StringUtils.joinText(new StringBuilder(), schoolInfo.serverUrl, "eclassappapi/index.php"),
                encryptor.encrypt(targetUserRequest("GetTargetUsersForUserList", userInfo, sessionId)),
                new MediaTask(12, this, encryptor, userInfo, false), new TaggedDispatcher(8, this), 0);
        request.retryPolicy = new DefaultRetryPolicy(20000, 1, 1.0f);
        ObjectHolder.getInstance(application).registerCallback(request);
    }

    /**
     * Builds the plain-text body shared by both target-user lookups: the method name, the session
     * id and an inner Request whose UserID is the user's intranet id. A JSONException is only
     * logged, so the string may hold a partly built object. Callers encrypt the result before
     * sending it.
     */
    static String targetUserRequest(String method, UserInfo userInfo, String sessionId) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject requestObject = new JSONObject();
            requestObject.put("Request", new JSONObject().put("UserID", userInfo.intranetUserId));
            requestObject.put("SessionID", sessionId);
            requestObject.put("RequestMethod", method);
            jsonObject.put("eClassRequest", requestObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
