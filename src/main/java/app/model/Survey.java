/*
 * Immutable survey entity of kind 12, built from values or from a JSON object. It holds an id,
 * title, start and end dates, a link and integer flags for record status, late signing, re-signing
 * and anonymity. Neither constructor sets the inherited createdAt.
 */
package app.model;

import java.sql.Timestamp;

import com.bumptech.glide.c_2;

import org.json.JSONException;
import org.json.JSONObject;

public final class Survey extends BaseEntity {
    public final int allowLateSigning;
    public final int recordStatus;
    public final String url;
    public final int anonymous;
    public final int surveyId;
    public int questionCount;
    public final Timestamp startDate;
    public final int allowReSign;
    public final Timestamp endDate;

    /**
     * Stores each value as given, including rank, which the JSON form never sets.
     */
    public Survey(int rank, int surveyId, String title, int recordStatus, int questionCount,
                  int allowLateSigning, int allowReSign, int anonymous,
                  Timestamp startDate, Timestamp endDate, String url) {
        super(12);
        this.rank = rank;
        this.title = title;
        this.surveyId = surveyId;
        this.questionCount = questionCount;
        this.recordStatus = recordStatus;
        this.allowLateSigning = allowLateSigning;
        this.allowReSign = allowReSign;
        this.anonymous = anonymous;
        this.startDate = startDate;
        this.endDate = endDate;
        this.url = url;
    }

    /**
     * Every key is required, and a missing one throws JSONException. Unlike Notice, the flags are
     * read as integers rather than Y strings, and rank and questionCount stay 0.
     */
    public Survey(JSONObject json) throws JSONException {
        super(12);
        this.surveyId = json.getInt("SurveyID");
        this.title = json.getString("Title");
        this.startDate = c_2.parseTimestamp(json.getString("DateStart"));
        this.endDate = c_2.parseTimestamp(json.getString("DateEnd"));
        this.recordStatus = json.getInt("RecordStatus");
        this.url = json.getString("SurveyURL");
        this.allowLateSigning = json.getInt("AllowLateSigning");
        this.allowReSign = json.getInt("AllowReSign");
        this.anonymous = json.getInt("IsAnonymous");
    }
}
