package app.model;

/**
 * A row of the group-message user table. The callers read the ids, the names and the school code
 * under several names; each name holds the same value.
 */
public final class UserInfo {
    public int id;
    public int appUserInfoId;
    public int accountId;
    public int userKey;
    /** The user's id on the school's server. */
    public int intranetUserId;
    public int userId;
    public int appStudentId;
    public int studentId;
    public int appAccountId;
    public int userIdentifier;
    public String chineseName;
    public String name;
    public String nameCh;
    public String englishName;
    public String nameEn;
    public String recordType;
    public String schoolCode;
    public String school;
    public String schoolId;
    public String userType;

    public UserInfo(int appUserInfoId, int intranetUserId, int appStudentId, String chineseName, String englishName, String recordType, String schoolCode) {
        this.id = this.appUserInfoId = this.accountId = this.userKey = appUserInfoId;
        this.intranetUserId = this.userId = intranetUserId;
        this.appStudentId = this.studentId = this.appAccountId = this.userIdentifier = appStudentId;
        this.chineseName = this.name = this.nameCh = chineseName;
        this.englishName = this.nameEn = englishName;
        this.recordType = recordType;
        this.schoolCode = this.school = this.schoolId = this.userType = schoolCode;
    }

    /** A user not stored yet; appStudentId is 0 for any user but the student's own. */
    public UserInfo(String chineseName, int intranetUserId, String englishName, String recordType, String schoolCode, int appStudentId) {
        this(0, intranetUserId, appStudentId, chineseName, englishName, recordType, schoolCode);
    }

    public final void setUserId(int intranetUserId) {
        this.intranetUserId = this.userId = intranetUserId;
    }

    public final void setAppStudentId(int appStudentId) {
        this.appStudentId = this.studentId = this.appAccountId = this.userIdentifier = appStudentId;
    }

    public final void setChineseName(String chineseName) {
        this.chineseName = this.name = this.nameCh = chineseName;
    }

    public final void setEnglishName(String englishName) {
        this.englishName = this.nameEn = englishName;
    }

    public final void setSchoolCode(String schoolCode) {
        this.schoolCode = this.school = this.schoolId = this.userType = schoolCode;
    }

    /** Marks the user as a student ("S"). */
    public final void setStudentType() {
        this.recordType = "S";
    }

    public final int getMemberId() {
        return intranetUserId;
    }

    public final String getChineseName() {
        return chineseName;
    }

    public final String getEnglishName() {
        return englishName;
    }
}
