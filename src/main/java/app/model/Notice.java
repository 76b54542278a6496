/*
 * Immutable notice entity of kind 2, built either from explicit values or from a JSON object. The
 * JSON form reads required keys, picks the display title and passes the start and end strings
 * through c_2.parseTimestamp. It turns Y flags into 1 or 0 and derives the expired and actionable
 * flags from the end date. Both forms copy dateStart into the inherited createdAt.
 */
package app.model;

import java.sql.Timestamp;
import java.util.Date;

import com.bumptech.glide.c_2;

import org.json.JSONException;
import org.json.JSONObject;

public final class Notice extends BaseEntity {
    public final Timestamp dateStart;
    public final Timestamp dateEnd;
    public final String noticeNumber;
    public final int expired;
    public final int noticeId;
    public final int starred;
    public final int allowLateSigning;
    public final String signUrl;
    public final String targetType;
    public final int category;
    public final int actionable;
    public final String module;

    /**
     * Explicit form: stores every value as given, including precomputed expired and actionable
     * flags, without comparing any date.
     */
    public Notice(int rank, String title, String noticeNumber, int category,
                  int noticeId, String module, Timestamp dateStart, Timestamp dateEnd,
                  String signUrl, int sortIndex, int allowLateSigning, String targetType,
                  int starred, int expired, int actionable) {
        super(2);
        this.rank = rank;
        this.kind = 2;
        this.title = title;
        this.sortIndex = sortIndex;
        this.category = category;
        this.noticeId = noticeId;
        this.noticeNumber = noticeNumber;
        this.dateStart = dateStart;
        this.createdAt = dateStart;
        this.dateEnd = dateEnd;
        this.signUrl = signUrl;
        this.allowLateSigning = allowLateSigning;
        this.targetType = targetType;
        this.starred = starred;
        this.expired = expired;
        this.module = module;
        this.actionable = actionable;
    }

    /**
     * Each key read with getString or getInt throws JSONException when missing, except IsStarred,
     * which falls back to 0. category comes from the caller, not the JSON.
     */
    public Notice(JSONObject json, String showEnglish, int category) throws JSONException {
        super(2);
        String lang = c_2.V();
        String title = json.getString("Title");
        // TitleEN replaces Title only when showEnglish is "1", the value from c_2.V() equals "en"
        // and TitleEN is non-empty. TitleEN is read, and so required, only in that case.
        if (showEnglish != null && showEnglish.equals("1") && lang.equals("en")) {
            if (json.getString("TitleEN").length() != 0) {
                title = json.getString("TitleEN");
            }
        }
        int id = json.getInt("NoticeID");
        String nn = json.getString("NoticeNumber");
        Timestamp dateStart = c_2.parseTimestamp(json.getString("DateStart"));
        Timestamp dateEnd = c_2.parseTimestamp(json.getString("DateEnd"));
        // Only an exact "Y" gives 1; "N", "y" or any other text gives 0. AllowLateSigning below
        // follows the same rule.
        int recordStatus = json.getString("RecordStatus").equals("Y") ? 1 : 0;
        String signUrl = json.getString("SignURL");
        int allowLate = json.getString("AllowLateSigning").equals("Y") ? 1 : 0;
        String targetType = json.getString("TargetType");
        String module = json.getString("Module");
        int isStarred = 0;
        try {
            isStarred = json.getInt("IsStarred");
        } catch (JSONException e) {}

        // Expired means the end instant is strictly before the current time, so a notice ending at
        // this exact moment is not yet expired.
        Date today = new Date();
        Date endDate = new Date(dateEnd.getTime());
        int isExpired = endDate.before(today) ? 1 : 0;
        // Still actionable unless already signed, or past the end date without late signing
        int isActionable = (recordStatus == 1 || (allowLate != 1 && isExpired == 1)) ? 0 : 1;

        this.kind = 2;
        this.title = title;
        // sortIndex holds the record status: 1 for a "Y" status, 0 otherwise.
        this.sortIndex = recordStatus;
        this.category = category;
        this.noticeId = id;
        this.noticeNumber = nn;
        this.dateStart = dateStart;
        this.createdAt = dateStart;
        this.dateEnd = dateEnd;
        this.signUrl = signUrl;
        this.allowLateSigning = allowLate;
        this.targetType = targetType;
        this.starred = isStarred;
        this.expired = isExpired;
        this.module = module;
        this.actionable = isActionable;
    }
}
