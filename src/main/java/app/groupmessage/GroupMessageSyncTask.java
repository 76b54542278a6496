/*
 * Applies a server JSON reply to the owner's local message database on a background thread, then
 * reports the outcome on the UI thread through listeners held by the same owner. The constructor's
 * mode picks the work. Mode 0 stores the new messages of one group. Mode 1 writes a delete status
 * onto one message and deletes its attachment file. Any other mode runs a full sync of users,
 * groups, members, new messages and deleted messages. Each mode opens the database and does its
 * writes inside one transaction, which is marked successful only when every step finishes; the
 * Boolean it returns selects the callback in onPostExecute.
 */
package app.groupmessage;

import android.os.AsyncTask;
import android.util.Base64;

import com.ralravik.eclassstudent.includes.MyApplication;

import app.accountdb.MessageDao;
import app.model.AppGroupMember;
import app.model.MessageGroup;
import app.model.Record;
import app.model.UserInfo;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GroupMessageSyncTask extends AsyncTask<Void, Void, Boolean> {
    public final GroupMessageManager owner;
    /**
     * Server reply; every mode reads its payload from the "MethodResult" object inside it.
     */
    public final JSONObject response;
    /**
     * 0, 1 or any other value; chosen once in the constructor, it drives both doInBackground and
     * onPostExecute, so the work and the callback always match.
     */
    public final int mode;

    public GroupMessageSyncTask(final GroupMessageManager owner, final JSONObject response, final int mode) {
        this.mode = mode;
        this.owner = owner;
        this.response = response;
    }

    /**
     * Returns TRUE only when the mode's work finished. FALSE means the target group or message was
     * not stored, or a required JSON field was missing or had the wrong type.
     */
    @Override
    protected Boolean doInBackground(Void... params) {
        switch(this.mode) {
            case 0: {
                // Stores the new messages of a single group
                Boolean result = Boolean.FALSE;
                try {
                    final MessageDao database = this.owner.database;
                    final String logTag = database.keyAlias;
                    database.openDatabase();
                    database.beginTransaction();
                    this.response.toString();
                    final String tag = MyApplication.appTag;
                    final JSONObject methodResult = this.response.getJSONObject("MethodResult");
                    final int messageGroupId = methodResult.getInt("MessageGroupId");
                    final JSONArray newMessages = methodResult.getJSONArray("newMessageAry");
                    final UserInfo userInfo = this.owner.userInfo;
                    final String school = userInfo.school;
                    final MessageGroup group = database.findMessageGroup(messageGroupId, userInfo.id, school);
                    // An unknown group is not treated as an error: the transaction is still marked
                    // successful with nothing written, but the result stays FALSE, so the
                    // not-saved callback fires.
                    if (group != null) {
                        GroupMessageManager.saveMessages(this.owner, newMessages, group);
                        result = Boolean.TRUE;
                    }
                    database.setTransactionSuccessful();
                    database.endTransaction();
                    MessageDao.releaseDatabase();
                } catch (JSONException e) {
                    e.printStackTrace();
                    result = Boolean.FALSE;
                    // The JSONException path ends the transaction without
                    // setTransactionSuccessful, so writes made before the failing field are not
                    // marked successful. The database is released here because the release in the
                    // try block was skipped.
                    this.owner.database.endTransaction();
                    MessageDao.releaseDatabase();
                }
                return result;
            }
            case 1: {
                // Applies a delete status to one message and removes its local attachment
                Boolean result;
                try {
                    final MessageDao database = this.owner.database;
                    final String logTag = database.keyAlias;
                    database.openDatabase();
                    database.beginTransaction();
                    this.response.toString();
                    final String tag = MyApplication.appTag;
                    final JSONObject methodResult = this.response.getJSONObject("MethodResult");
                    final int messageGroupId = methodResult.getInt("MessageGroupId");
                    final int messageId = methodResult.getInt("messageId");
                    final int deleteStatus = methodResult.getInt("deleteStatus");
                    final UserInfo userInfo = this.owner.userInfo;
                    final String school = userInfo.school;
                    final MessageGroup group = database.findMessageGroup(messageGroupId, userInfo.id, school);
                    // A missing group short-circuits to a null record, so a missing group and a
                    // missing message both take the same early return.
                    final Record record = group == null ? null : database.findGroupMessage(group.id, messageId);
                    // This early return must end the transaction and release the database itself,
                    // because the cleanup at the end of the try block is never reached.
                    if (record == null) {
                        database.endTransaction();
                        MessageDao.releaseDatabase();
                        return Boolean.FALSE;
                    }
                    // The server's delete status is stored in the record's priority field.
                    record.priority = deleteStatus;
                    database.updateGroupMessage(record);
                    // The attachment is found by the record's local id. A null path, or a path
                    // whose file no longer exists, skips the deletion, and the result of delete()
                    // is not checked.
                    final String attachmentPath = database.getAttachmentPath(record.id);
                    if (attachmentPath != null) {
                        final File file = new File(attachmentPath);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    result = Boolean.TRUE;
                    database.setTransactionSuccessful();
                    database.endTransaction();
                    MessageDao.releaseDatabase();
                } catch (JSONException e) {
                    e.printStackTrace();
                    result = Boolean.FALSE;
                    this.owner.database.endTransaction();
                    MessageDao.releaseDatabase();
                }
                return result;
            }
            default: {
                // Full sync of users, groups, members, new and deleted messages
                try {
                    final MessageDao database = this.owner.database;
                    final String logTag = database.keyAlias;
                    database.openDatabase();
                    database.beginTransaction();
                    this.response.toString();
                    final String tag = MyApplication.appTag;
                    final JSONObject methodResult = this.response.getJSONObject("MethodResult");
                    // Users are stored before groups because the member loop below finds each
                    // member's stored user by IntranetUserID. Every member therefore needs a
                    // matching entry in userAry or an already stored user.
                    final JSONArray users = methodResult.getJSONArray("userAry");
                    users.length();
                    final UserInfo userInfo = this.owner.userInfo;
                    for (int i = 0; i < users.length(); i++) {
                        final JSONObject user = (JSONObject) users.get(i);
                        final int intranetUserId = user.getInt("IntranetUserID");
                        final String nameEn = user.getString("NameEn");
                        final String nameCh = user.getString("NameCh");
                        final String recordType = user.getString("RecordType");
                        final String userTag = MyApplication.appTag;
                        // Users are keyed by IntranetUserID plus the signed-in user's school. A
                        // new user is inserted with a trailing 0; an existing one is rewritten
                        // only when a compared name, type or school differs, so unchanged users
                        // cost no write.
                        final UserInfo existing = database.findGroupUserInfo(intranetUserId, userInfo.school);
                        if (existing == null) {
                            database.insertGroupUserInfo(new UserInfo(nameCh, intranetUserId, nameEn, recordType, userInfo.school, 0));
                        } else if (!existing.nameCh.equals(nameCh) || !existing.nameEn.equals(nameEn) || existing.intranetUserId != intranetUserId
                                || !existing.recordType.equals(recordType) || !existing.school.equals(userInfo.school)) {
                            existing.chineseName = nameCh;
                            existing.englishName = nameEn;
                            existing.intranetUserId = intranetUserId;
                            existing.recordType = recordType;
                            existing.schoolCode = userInfo.school;
                            database.replaceGroupUserInfo(existing);
                        }
                    }
                    final JSONArray groups = methodResult.getJSONArray("groupAry");
                    groups.length();
                    final String groupTag = MyApplication.appTag;
                    // Local ids of every group in this reply, whether inserted, updated or
                    // unchanged; handed to deleteMessageGroups after all groups are processed.
                    final ArrayList<Integer> groupIds = new ArrayList<>();
                    for (int g = 0; g < groups.length(); g++) {
                        final JSONObject groupJson = (JSONObject) groups.get(g);
                        final int groupId = groupJson.getInt("GroupID");
                        final String encodedNameEn = groupJson.getString("NameEn");
                        final String encodedNameCh = groupJson.getString("NameCh");
                        // Group names arrive Base64-encoded. Flag 0 is Base64.DEFAULT, and the
                        // decoded bytes become a String in the platform default charset.
                        final String groupNameEn = new String(Base64.decode(encodedNameEn, 0));
                        final String groupNameCh = new String(Base64.decode(encodedNameCh, 0));
                        final JSONArray members = groupJson.getJSONArray("MemberInfoAry");
                        final JSONArray newMessages = groupJson.getJSONArray("NewMessageAry");
                        final JSONArray deletedMessages = groupJson.getJSONArray("DeletedMessageAry");
                        // Optional group fields fall back when absent: CommunicationMode 0,
                        // GroupType 0, GroupApiVersion 1, CanReply 1, IsArchive 0, and ReplyLimit
                        // 0 through optInt.
                        int communicationMode;
                        if (groupJson.has("CommunicationMode")) {
                            communicationMode = groupJson.getInt("CommunicationMode");
                        } else {
                            communicationMode = 0;
                        }
                        int groupType;
                        if (groupJson.has("GroupType")) {
                            groupType = groupJson.getInt("GroupType");
                        } else {
                            groupType = 0;
                        }
                        int groupApiVersion;
                        if (groupJson.has("GroupApiVersion")) {
                            groupApiVersion = groupJson.getInt("GroupApiVersion");
                        } else {
                            groupApiVersion = 1;
                        }
                        int oneToOneUserType;
                        // OneToOneUserType maps "T" to 1, "P" to 2 and any other string to 3,
                        // while a missing key gives 0; for example "S" gives 3.
                        if (groupJson.has("OneToOneUserType")) {
                            final String userType = groupJson.getString("OneToOneUserType");
                            if (userType.equals("T")) {
                                oneToOneUserType = 1;
                            } else if (userType.equals("P")) {
                                oneToOneUserType = 2;
                            } else {
                                oneToOneUserType = 3;
                            }
                        } else {
                            oneToOneUserType = 0;
                        }
                        int canReply;
                        if (groupJson.has("CanReply")) {
                            canReply = groupJson.getInt("CanReply");
                        } else {
                            canReply = 1;
                        }
                        int isArchive;
                        if (groupJson.has("IsArchive")) {
                            isArchive = groupJson.getInt("IsArchive");
                        } else {
                            isArchive = 0;
                        }
                        final int replyLimit = groupJson.optInt("ReplyLimit", 0);
                        final String school = userInfo.school;
                        MessageGroup group = database.findMessageGroup(groupId, userInfo.id, school);
                        if (group == null) {
                            group = new MessageGroup(groupNameCh, groupNameEn, groupId, userInfo.id, userInfo.school, communicationMode, groupType,
                                    groupApiVersion, oneToOneUserType, canReply, isArchive, replyLimit);
                            // The insert returns the new local id, which is written to both id and
                            // appMessageGroupId so that the members and messages below can refer
                            // to the group.
                            group.id = group.appMessageGroupId = database.insertMessageGroup(group);
                        } else if (!group.nameCh.equals(groupNameCh) || !group.nameEn.equals(groupNameEn) || group.communicationMode != communicationMode
                                || group.groupType != groupType || group.groupApiVersion != groupApiVersion || group.oneToOneUserType != oneToOneUserType
                                || group.canReply != canReply || group.isArchive != isArchive || group.replyLimit != replyLimit) {
                            group.chineseName = groupNameCh;
                            group.englishName = groupNameEn;
                            group.communicationMode = communicationMode;
                            group.groupType = groupType;
                            group.groupApiVersion = groupApiVersion;
                            group.groupUserType = oneToOneUserType;
                            group.isAllowMemberReply = canReply;
                            group.isArchive = isArchive;
                            group.allowReplyTime = replyLimit;
                            database.updateMessageGroup(group);
                        }
                        // Added for every group, however it was handled above, so the id list
                        // covers the whole reply.
                        groupIds.add(Integer.valueOf(group.id));
                        // Local member ids seen for this group in the reply; passed to
                        // deleteGroupMembers once every member has been handled.
                        final ArrayList<Integer> memberIds = new ArrayList<>();
                        for (int m = 0; m < members.length(); m++) {
                            final JSONObject memberJson = members.getJSONObject(m);
                            final int memberIntranetUserId = memberJson.getInt("IntranetUserID");
                            final String memberType = memberJson.getString("MemberType");
                            final UserInfo memberUser = database.findGroupUserInfo(memberIntranetUserId, userInfo.school);
                            // Members are keyed by group id and the stored user's local id, not
                            // the intranet id, so the user pass at the start of this mode has to
                            // run first.
                            AppGroupMember member = database.findGroupMember(group.id, memberUser.id);
                            if (member == null) {
                                member = new AppGroupMember(memberType, memberUser.id, group.id);
                                member.id = database.insertGroupMember(member);
                                final String memberTag = MyApplication.appTag;
                            } else {
                                // An existing member is rewritten only when its MemberType
                                // changed.
                                if (!member.memberType.equals(memberType)) {
                                    member.memberType = memberType;
                                    database.updateGroupMember(member);
                                }
                                final String memberTag = MyApplication.appTag;
                            }
                            memberIds.add(Integer.valueOf(member.id));
                        }
                        database.deleteGroupMembers(group.id, memberIds);
                        // Same helper that mode 0 uses, so new messages are stored the same way in
                        // both sync paths.
                        GroupMessageManager.saveMessages(this.owner, newMessages, group);
                        // Deleted entries with no local message are skipped. Found ones get
                        // DeleteStatus written into priority, as in mode 1, but their attachment
                        // files are left in place.
                        for (int d = 0; d < deletedMessages.length(); d++) {
                            final JSONObject deletedJson = deletedMessages.getJSONObject(d);
                            final int messageId = deletedJson.getInt("MessageID");
                            final int deleteStatus = deletedJson.getInt("DeleteStatus");
                            final Record record = database.findGroupMessage(group.id, messageId);
                            if (record != null) {
                                record.priority = deleteStatus;
                                database.updateGroupMessage(record);
                            }
                        }
                    }
                    // Runs once, after every group, with the ids gathered above; an empty groupAry
                    // passes an empty list.
                    database.deleteMessageGroups(groupIds);
                    database.setTransactionSuccessful();
                    database.endTransaction();
                    MessageDao.releaseDatabase();
                    return Boolean.TRUE;
                } catch (JSONException e) {
                    e.printStackTrace();
                    this.owner.database.endTransaction();
                    MessageDao.releaseDatabase();
                    return Boolean.FALSE;
                }
            }
        }
    }


    /**
     * Runs on the UI thread. Mode 0 reports through newMessagesListener's onNewMessagesSaved/onNewMessagesNotSaved, mode 1
     * through responseListener, and any other mode through callback's onFinished/onCancelled.
     */
    @Override
    protected void onPostExecute(Boolean result) {
        switch(this.mode) {
            case 0:
                if (result.booleanValue()) {
                    this.owner.newMessagesListener.onNewMessagesSaved();
                } else {
                    this.owner.newMessagesListener.onNewMessagesNotSaved();
                }

                return;
            case 1:
                if (result.booleanValue()) {
                    this.owner.responseListener.onSuccess();
                } else {
                    this.owner.responseListener.onFailure();
                }

                return;
            // Any mode other than 0 and 1 calls callback.onRefresh on TRUE and callback.onClear on
            // FALSE.
            default:
                if (result.booleanValue()) {
                    this.owner.callback.onRefresh();
                } else {
                    this.owner.callback.onClear();
                }

                return;
        }
    }
}
