/*
 * Keeps one student in final fields, apart from userEmail, filled by two constructors. The shorter
 * constructor, for a student not yet stored, passes 0 as appStudentId to the full one. Names and
 * class names come in both languages. The getters pick one language by comparing
 * com.bumptech.glide.c_2.V() with "en".
 */
package app.model;

/**
 * A row of student_info. The callers read the ids, the class number, the photo path, the e-mail
 * and the e-book key under several names; each name holds the same value.
 */
public final class StudentInfo {
    public final int appStudentId;
    public final int id;
    public final int appAccountId;
    public final int accountId;
    /** The student's user id on the school's server. */
    public final int userId;
    public final int studentId;
    public final int targetUserId;
    public final int studentNumber;
    public final int intranetUserId;
    public final int appUserId;
    public final String chineseName;
    public final String englishName;
    public final String schoolCode;
    public final String classNumber;
    public final String classNo;
    public final String classLevel;
    public final String classNameCh;
    public final String classNameEn;
    /**
     * The only non-final field. Assigning it later does not change email, which keeps the
     * constructor value.
     */
    public String userEmail;
    public final String email;
    public final String officialPhotoPath;
    public final String photoPath;
    public final String photoUrl;
    public final String webSamsRegNo;
    public final String identityCh;
    public final String chineseTgpName;
    public final String identityEng;
    public final String englishTgpName;
    public final String eBookSecretKey;
    public final String token;

    public StudentInfo(int appStudentId, int appAccountId, int userId, String chineseName, String englishName, String schoolCode, String classNumber, String classLevel, String classNameCh, String classNameEn, String userEmail, String officialPhotoPath, String webSamsRegNo, String identityCh, String identityEng, String eBookSecretKey) {
        this.appStudentId = this.id = appStudentId;
        this.appAccountId = this.accountId = appAccountId;
        // userId fills six aliases, so studentId, targetUserId, studentNumber, intranetUserId and
        // appUserId all hold the same server user id; for example, userId 1234 makes all six 1234.
        this.userId = this.studentId = this.targetUserId = this.studentNumber = this.intranetUserId = this.appUserId = userId;
        this.chineseName = chineseName;
        this.englishName = englishName;
        this.schoolCode = schoolCode;
        this.classNumber = this.classNo = classNumber;
        this.classLevel = classLevel;
        this.classNameCh = classNameCh;
        this.classNameEn = classNameEn;
        this.userEmail = this.email = userEmail;
        this.officialPhotoPath = this.photoPath = this.photoUrl = officialPhotoPath;
        this.webSamsRegNo = webSamsRegNo;
        this.identityCh = this.chineseTgpName = identityCh;
        this.identityEng = this.englishTgpName = identityEng;
        this.eBookSecretKey = this.token = eBookSecretKey;
    }

    /** A student not stored yet. */
    public StudentInfo(int appAccountId, int userId, String chineseName, String englishName, String schoolCode, String classNumber, String classLevel, String classNameCh, String classNameEn, String userEmail, String officialPhotoPath, String webSamsRegNo, String identityCh, String identityEng, String eBookSecretKey) {
        // Delegates with appStudentId 0, so appStudentId and id both read 0 for an unsaved
        // student. Both are final, so they cannot be set later on this object.
        this(0, appAccountId, userId, chineseName, englishName, schoolCode, classNumber, classLevel, classNameCh, classNameEn, userEmail, officialPhotoPath, webSamsRegNo, identityCh, identityEng, eBookSecretKey);
    }

    /** The name in the app's language. */
    public final String getName() {
        // Any result other than exactly "en", including a different case such as "EN", selects the
        // Chinese name.
        return com.bumptech.glide.c_2.V().equals("en") ? englishName : chineseName;
    }

    /**
     * getNickname and getDisplayName both return getName(), so all three follow the same language
     * choice.
     */
    public final String getNickname() {
        return getName();
    }

    public final String getDisplayName() {
        return getName();
    }

    public final String getClassName() {
        // Uses the same "en" test as getName() to pick classNameEn or classNameCh; classNumber and
        // classLevel have no language variants.
        return com.bumptech.glide.c_2.V().equals("en") ? classNameEn : classNameCh;
    }
}
