/*
 * Represents a push message through three constructors chained from widest to narrowest. The
 * widest adds isDeleted, the middle one adds messageId and the read flags, and the narrowest sets
 * every other column. title is not declared here, so it is inherited. No field is final, so flags
 * such as isRead can change after construction.
 */
package app.model;

import java.sql.Timestamp;
import java.util.Date;

/**
 * One row of push_message: a push message of a student, as MessageDao reads and writes it (a list
 * entry of kind 0).
 */
public class ItemEntry extends BaseEntity {
    public int messageId;
    public int appAccountId;
    public int appStudentId;
    public String schoolCode;
    public int intranetReferenceId;
    public String content;
    public Timestamp timestamp;
    public int isRead;
    public int isReadStatusSent;
    public int isDeleted;
    public String fromModule;
    public String moduleRecordId;
    public String attachmentUrl;
    public int responseNoted;
    public Date responseNotedTime;
    public int isImportant;
    public int isStarred;
    public int isPinned;
    public String meetingUrl;
    public String fileAttachmentUrl;
    public String fileName;
    public int categoryId;
    /** The push list's sign-up link; push_message keeps no columns for it, so it stays empty. */
    public String signUpUrl, signUpTitle;

    /**
     * Full constructor for a row read back together with its deleted flag. It delegates everything
     * else first and only then sets isDeleted, which otherwise keeps the int default 0.
     */
    public ItemEntry(int messageId, int appAccountId, int appStudentId, String schoolCode, int intranetReferenceId, String title, String content,
                     Timestamp timestamp, int isRead, int isReadStatusSent, int isDeleted, String fromModule, String moduleRecordId, String attachmentUrl,
                     int responseNoted, Date responseNotedTime, int isImportant, int isStarred, int isPinned, String meetingUrl,
                     String fileAttachmentUrl, String fileName, int categoryId) {
        // The delegated call drops isDeleted from the argument list; every other value passes
        // through in the same position.
        this(messageId, appAccountId, appStudentId, schoolCode, intranetReferenceId, title, content, timestamp, isRead, isReadStatusSent,
                fromModule, moduleRecordId, attachmentUrl, responseNoted, responseNotedTime, isImportant, isStarred, isPinned, meetingUrl,
                fileAttachmentUrl, fileName, categoryId);
        this.isDeleted = isDeleted;
    }

    /**
     * Constructor for a stored row without the deleted flag, so isDeleted stays 0.
     */
    public ItemEntry(int messageId, int appAccountId, int appStudentId, String schoolCode, int intranetReferenceId, String title, String content,
                     Timestamp timestamp, int isRead, int isReadStatusSent, String fromModule, String moduleRecordId, String attachmentUrl,
                     int responseNoted, Date responseNotedTime, int isImportant, int isStarred, int isPinned, String meetingUrl,
                     String fileAttachmentUrl, String fileName, int categoryId) {
        // The narrower constructor takes isPinned before isStarred, the reverse of this signature,
        // so the two are swapped in this call to land in the right fields. Both are ints, so
        // changing either order would mix them up without a compile error.
        this(appAccountId, appStudentId, schoolCode, intranetReferenceId, title, content, timestamp, fromModule, moduleRecordId, attachmentUrl,
                responseNoted, responseNotedTime, isImportant, isPinned, isStarred, meetingUrl, fileAttachmentUrl, fileName, categoryId);
        // The delegated constructor does not set these three fields. Without these lines a stored
        // message would read as id 0, unread and with its read status unsent.
        this.messageId = messageId;
        this.isRead = isRead;
        this.isReadStatusSent = isReadStatusSent;
    }

    /** A message received now: not read, read status not sent. */
    public ItemEntry(int appAccountId, int appStudentId, String schoolCode, int intranetReferenceId, String title, String content,
                     Timestamp timestamp, String fromModule, String moduleRecordId, String attachmentUrl, int responseNoted,
                     Date responseNotedTime, int isImportant, int isPinned, int isStarred, String meetingUrl,
                     String fileAttachmentUrl, String fileName, int categoryId) {
        // messageId and isDeleted keep Java's default 0 here until a wider constructor sets them.
        super(0);
        this.appAccountId = appAccountId;
        this.appStudentId = appStudentId;
        this.schoolCode = schoolCode;
        this.intranetReferenceId = intranetReferenceId;
        this.title = title;
        this.content = content;
        this.timestamp = timestamp;
        this.fromModule = fromModule;
        this.moduleRecordId = moduleRecordId;
        this.attachmentUrl = attachmentUrl;
        this.responseNoted = responseNoted;
        this.responseNotedTime = responseNotedTime;
        this.isImportant = isImportant;
        this.isPinned = isPinned;
        this.isStarred = isStarred;
        this.meetingUrl = meetingUrl;
        this.fileAttachmentUrl = fileAttachmentUrl;
        this.fileName = fileName;
        this.categoryId = categoryId;
    }
}
