package app.model;

/**
 * A member of a message group (a row of group_member). The callers read the member's user and
 * type under other names; each name holds the same value.
 */
public final class AppGroupMember {
    /** AppGroupMemberID, the local row id (set once stored). */
    public int id;
    public int appGroupMemberId;
    public final int appUserInfoId;
    public final int userId;
    public final int userInfoId;
    /** "A" for a group admin, "TEMP" for a sender not known yet. */
    public String memberType;
    public final String role;
    public final String type;
    public final int appMessageGroupId;

    public AppGroupMember(int id, int appUserInfoId, String memberType, int appMessageGroupId) {
        this(memberType, appUserInfoId, appMessageGroupId);
        this.id = this.appGroupMemberId = id;
    }

    /** A member not stored yet. */
    public AppGroupMember(String memberType, int appUserInfoId, int appMessageGroupId) {
        this.memberType = this.role = this.type = memberType;
        this.appUserInfoId = this.userId = this.userInfoId = appUserInfoId;
        this.appMessageGroupId = appMessageGroupId;
    }

    public final int getUserId() {
        return appUserInfoId;
    }
}
