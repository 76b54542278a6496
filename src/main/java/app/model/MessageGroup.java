/*
 * Describes one message group row through two constructors. The fuller one delegates to the
 * unsaved-group one, then adds the local id and the latest message date, which a new group leaves
 * at 0 and null. Every argument fills a set of alias fields at once. All fields are mutable, so a
 * later write to one alias does not update the others.
 */
package app.model;

import java.util.Date;

/**
 * A row of message_group. The callers read several columns under more than one name; each name
 * holds the same value.
 */
public final class MessageGroup {
    /** AppMessageGroupID, the local row id. */
    public int id;
    public int appMessageGroupId;
    /** GroupID on the group-message server. */
    public int groupId;
    public String chineseName;
    public String nameCh;
    public String name;
    public String title;
    public String englishName;
    public String nameEn;
    public String subtitle;
    public Date latestMessageDate;
    public Date lastMessageDate;
    public int appUserInfoId;
    public String schoolCode;
    public int communicationMode;
    public int announcementOnly;
    public int mode;
    /** 1 for a one-to-one chat. */
    public int groupType;
    public int chatType;
    public int status;
    public int starred;
    public int groupApiVersion;
    public int groupUserType;
    public int oneToOneUserType;
    public int isAllowMemberReply;
    public int canReply;
    public int sendPermission;
    public int permissionEnabled;
    public int permissionFlag;
    public int access;
    public int notificationEnabled;
    public int notificationFlag;
    public int isArchive;
    public int accountForbidden;
    public int state;
    public int flag;
    /** Minutes after the latest message in which members may still reply; 0 for no limit. */
    public int allowReplyTime;
    public int replyLimit;
    public int sendDeadlineMinutes;
    public int selected;

    /**
     * Used for a stored row. Its argument order differs from the delegated constructor (groupId
     * follows the names, the date sits in the middle), so positional callers must match this
     * signature exactly.
     */
    public MessageGroup(int appMessageGroupId, String chineseName, String englishName, int groupId, Date latestMessageDate, int appUserInfoId, String schoolCode, int communicationMode, int groupType, int groupApiVersion, int groupUserType, int isAllowMemberReply, int isArchive, int allowReplyTime) {
        this(chineseName, englishName, groupId, appUserInfoId, schoolCode, communicationMode, groupType, groupApiVersion, groupUserType, isAllowMemberReply, isArchive, allowReplyTime);
        // These are set after delegation because the other constructor has no id or date
        // parameters. Without them, id and appMessageGroupId stay 0 and both date fields stay
        // null.
        this.id = this.appMessageGroupId = appMessageGroupId;
        this.latestMessageDate = this.lastMessageDate = latestMessageDate;
    }

    /** A group not stored yet. */
    public MessageGroup(String chineseName, String englishName, int groupId, int appUserInfoId, String schoolCode, int communicationMode, int groupType, int groupApiVersion, int groupUserType, int isAllowMemberReply, int isArchive, int allowReplyTime) {
        this.chineseName = this.nameCh = this.name = this.title = chineseName;
        this.englishName = this.nameEn = this.subtitle = englishName;
        this.groupId = groupId;
        this.appUserInfoId = appUserInfoId;
        this.schoolCode = schoolCode;
        // announcementOnly takes the communication mode value unchanged; for example, mode 1 makes
        // announcementOnly 1.
        this.communicationMode = this.announcementOnly = communicationMode;
        // Five fields receive groupType, including status and starred, so a one-to-one chat
        // (groupType 1) also reads status 1 and starred 1.
        this.groupType = this.chatType = this.mode = this.status = this.starred = groupType;
        this.groupApiVersion = groupApiVersion;
        this.groupUserType = this.oneToOneUserType = groupUserType;
        this.isAllowMemberReply = this.canReply = this.sendPermission = this.permissionEnabled = this.permissionFlag = this.access = isAllowMemberReply;
        this.isArchive = this.accountForbidden = this.state = this.flag = isArchive;
        this.allowReplyTime = this.replyLimit = this.sendDeadlineMinutes = allowReplyTime;
    }
}
