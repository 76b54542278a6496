package app.model;

/** One user_cust_flag row: a student's setting (its title) and value, as UserCustFlagDao stores it. */
public final class CustFlag {
    public final int appStudentId;
    public final String urlTitle;
    public final String url;

    public CustFlag(int appStudentId, String urlTitle, String url) {
        this.appStudentId = appStudentId;
        this.urlTitle = urlTitle;
        this.url = url;
    }
}
