package app.model;

/**
 * A row of school_info. The callers read the code, the type, the Chinese name and the intranet
 * URL under several names; each name holds the same value.
 */
public final class SchoolInfo {
    public final String schoolCode;
    public final String code;
    public final String schoolId;
    public final String id;
    public final String englishName;
    public final String name;
    public final String chineseName;
    public final String localName;
    public final String schoolType;
    public final String type;
    public final String schoolName;
    public final String userType;
    public final String region;
    public final String district;
    /** The intranet URL, ending with "/". */
    public final String intranetUrl;
    public final String serverUrl;
    public final String baseUrl;
    public final String apiUrl;
    public final String apiBaseUrl;
    public final String schoolUrl;
    public final String siteUrl;
    public final String url;

    public SchoolInfo(String schoolCode, String englishName, String chineseName, String schoolType, String region, String intranetUrl) {
        this.schoolCode = this.code = this.schoolId = this.id = schoolCode;
        this.englishName = this.name = englishName;
        this.chineseName = this.localName = chineseName;
        this.schoolType = this.type = this.schoolName = this.userType = schoolType;
        this.region = this.district = region;
        this.intranetUrl = this.serverUrl = this.baseUrl = this.apiUrl = this.apiBaseUrl = this.schoolUrl = this.siteUrl = this.url = intranetUrl;
    }

    public final String getSchoolCode() {
        return schoolCode;
    }

    /** The name in the app's language. */
    public final String getName() {
        return com.bumptech.glide.c_2.V().equals("en") ? englishName : chineseName;
    }
}
