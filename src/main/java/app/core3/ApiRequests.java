/*
 * Builds the JSON request bodies the app sends to its school server, and also acts as a Volley
 * error listener. Most builders nest the call inside an "eClassRequest" envelope that holds
 * RequestMethod, SessionID, usually a fixed RequestID text, and a Request object of parameters.
 * The payment and QR-code builders skip the envelope and put those fields straight on the root.
 * Builders that take an ApiClient pass the serialized JSON to its wrapRequest when the client is
 * non-null. buildMultipleRequest calls them with null to collect plain objects under one batched
 * call. Some builders declare JSONException to the caller; the rest print it and return whatever
 * they had built.
 */
package app.core3;

import app.api.ApiClient;

import app.model.BusRoute;
import app.model.SchoolInfo;
import app.model.StudentInfo;
import app.model.TemperatureRecord;

import android.content.Context;
import android.os.Build;


import com.ralravik.eclassstudent.includes.MyApplication;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The builders are static and need no instance; an instance carries only kind, which
 * onErrorResponse switches on.
 */
public class ApiRequests implements com.android.volley.Response.ErrorListener {
    // Selects which behaviour the instance methods use
    public final int kind;

    public ApiRequests(int kind) {
        this.kind = kind;
    }

    /**
     * Asks for a student's library loan records, keyed by TargetUserID. With a non-null apiClient,
     * the serialized body goes to wrapRequest and that result is returned. With null, the plain
     * object comes back, which is what buildMultipleRequest needs in order to nest it. A
     * JSONException is printed and leaves root empty, because the envelope is attached to root
     * last.
     */
    public static JSONObject buildLoanBookRecordRequest(ApiClient apiClient, StudentInfo studentInfo, String sessionId) {
        JSONObject root = new JSONObject();
        JSONObject request = new JSONObject();
        JSONObject eClassRequest = new JSONObject();
        try {
            request.put("TargetUserID", studentInfo.userId);
            eClassRequest.put("Request", request);
            eClassRequest.put("RequestMethod", "GetELibPlusLoanBookRecord");
            eClassRequest.put("SessionID", sessionId);
            root.put("eClassRequest", eClassRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        root.toString();
        String tag = MyApplication.appTag;
        return apiClient != null ? apiClient.wrapRequest(root.toString()) : root;
    }


    /**
     * Same shape and wrapping rule as the loan record builder. It sends the student's id as both
     * TargetUserID and CurrentUserID and adds the fixed RequestID.
     */
    public static JSONObject buildNoticeListRequest(ApiClient apiClient, StudentInfo studentInfo, String sessionId) {
        JSONObject root = new JSONObject();
        JSONObject request = new JSONObject();
        JSONObject eClassRequest = new JSONObject();
        try {
            request.put("TargetUserID", studentInfo.userId);
            request.put("CurrentUserID", studentInfo.userId);
            eClassRequest.put("Request", request);
            eClassRequest.put("RequestMethod", "GetNoticeListForApp");
            eClassRequest.put("RequestID", "RequestID");
            eClassRequest.put("SessionID", sessionId);
            root.put("eClassRequest", eClassRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        root.toString();
        String tag = MyApplication.appTag;
        return apiClient != null ? apiClient.wrapRequest(root.toString()) : root;
    }


    /**
     * Takes raw ids instead of a StudentInfo and never wraps the result. buildMultipleRequest
     * passes the same student id for both parameters.
     */
    public static JSONObject buildSurveyListRequest(int currentUserId, int targetUserId, String sessionId) {
        JSONObject root = new JSONObject();
        try {
            JSONObject request = new JSONObject();
            request.put("TargetUserID", targetUserId);
            request.put("CurrentUserID", currentUserId);
            JSONObject eClassRequest = new JSONObject();
            eClassRequest.put("RequestMethod", "GetSurveyListForApp");
            eClassRequest.put("Request", request);
            eClassRequest.put("SessionID", sessionId);
            root.put("eClassRequest", eClassRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        root.toString();
        String tag = MyApplication.appTag;
        return root;
    }


    /**
     * Asks for the unread mail count of studentInfo.userId and always returns the unwrapped
     * object. A failure leaves root empty, since root.put runs last.
     */
    public static JSONObject buildUnreadMailCountRequest(StudentInfo studentInfo, String sessionId) {
        JSONObject root = new JSONObject();
        JSONObject request = new JSONObject();
        JSONObject eClassRequest = new JSONObject();
        try {
            eClassRequest.put("RequestMethod", "GetiMailUnreadCount");
            eClassRequest.put("RequestID", "RequestID");
            eClassRequest.put("SessionID", sessionId);
            request.put("TargetUserID", studentInfo.userId);
            eClassRequest.put("Request", request);
            root.put("eClassRequest", eClassRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root;
    }


    /**
     * Fee lookup for one payment item. amount is sent as the caller's string without parsing or
     * checking, and the envelope also carries an APIKey next to the session.
     */
    public static JSONObject buildPaymentItemFeeRequest(String paymentId, String amount, String sessionId) {
        JSONObject root = new JSONObject();
        JSONObject eClassRequest = new JSONObject();
        JSONObject request = new JSONObject();
        try {
            eClassRequest.put("RequestMethod", "GetPaymentItemFee");
            eClassRequest.put("SessionID", sessionId);
            eClassRequest.put("RequestID", "RequestID");
            eClassRequest.put("APIKey", "YOUR_API_KEY");
            request.put("PaymentID", paymentId);
            request.put("Amount", amount);
            eClassRequest.put("Request", request);
            root.put("eClassRequest", eClassRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        root.toString();
        String tag = MyApplication.appTag;
        return root;
    }


    /**
     * Identifies the user under the key UserID rather than TargetUserID, and adds no RequestID.
     */
    public static JSONObject buildUserEkeyRequest(int userId, String sessionId) {
        JSONObject root = new JSONObject();
        try {
            JSONObject request = new JSONObject();
            request.put("UserID", userId);
            JSONObject eClassRequest = new JSONObject();
            eClassRequest.put("RequestMethod", "GetUserRelatedEkey");
            eClassRequest.put("Request", request);
            eClassRequest.put("SessionID", sessionId);
            root.put("eClassRequest", eClassRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root;
    }


    /**
     * Sends only CurrentUserID. Wrapping follows the same apiClient rule as the loan record
     * builder, and buildMultipleRequest calls it with null.
     */
    public static JSONObject buildWeeklyDiaryRequest(ApiClient apiClient, StudentInfo studentInfo, String sessionId) {
        JSONObject root = new JSONObject();
        JSONObject request = new JSONObject();
        JSONObject eClassRequest = new JSONObject();
        try {
            request.put("CurrentUserID", studentInfo.userId);
            eClassRequest.put("Request", request);
            eClassRequest.put("RequestMethod", "GetWeeklyDiaryForStudentApp");
            eClassRequest.put("RequestID", "RequestID");
            eClassRequest.put("SessionID", sessionId);
            root.put("eClassRequest", eClassRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        root.toString();
        String tag = MyApplication.appTag;
        return apiClient != null ? apiClient.wrapRequest(root.toString()) : root;
    }


    /**
     * Bundles several sub-requests into one GetMultipleRequestResult call. Each sub-request is a
     * full envelope built with a null ApiClient and stored in requests under its method name;
     * requests then becomes Request.JsonRequestString. Attendance info and the push-notification
     * poll are always included, and each boolean flag adds its own entries. On any JSONException,
     * the labeled blocks route control to a single printStackTrace. The method then returns root
     * without an envelope, because root.put is the last step of the second stage.
     */
    public static JSONObject buildMultipleRequest(StudentInfo studentInfo, SchoolInfo schoolInfo, String sessionId, BusRoute busRoute, String lastRetrieveTime, boolean withNotices, boolean withAnnouncements, boolean withWeeklyDiary, boolean withHomework, boolean withELibrary, boolean withMedicalCaring, boolean withSurveys) {
        JSONObject root = new JSONObject();
        JSONObject eClassRequest = new JSONObject();
        JSONObject request = new JSONObject();
        JSONObject requests = new JSONObject();
        // Leaving l1 through the break at the end of the second stage skips the printStackTrace
        // below. Only the two catch paths reach it.
        l1:
        {
            JSONException error;
            // The first catch breaks out of l2 and lands on error.printStackTrace with error set.
            // This skips the whole second stage, so later sub-requests are never built.
            l2:
            {
                boolean typeIsK;
                try {
                    // buildStudentAttendanceInfoRequest declares JSONException, which is why this
                    // first stage sits inside a try.
                    requests.put("GetStudentAttendanceInfo", buildStudentAttendanceInfoRequest(studentInfo.userId, sessionId));

                    if (withNotices) {
                        requests.put("GetNoticeListForApp", buildNoticeListRequest(null, studentInfo, sessionId));
                    }

                    if (withAnnouncements) {
                        requests.put("GetAnnouncementListForApp", buildAnnouncementListRequest(studentInfo, null, sessionId, "S"));
                    }

                    // schoolInfo.type must be non-null here and in the second stage, because
                    // equals is called on it directly and would throw NullPointerException.
                    typeIsK = schoolInfo.type.equals("K");
                } catch (JSONException e) {
                    error = e;
                    break l2;
                }
                String schoolType = schoolInfo.type;

                try {
                    // Example with withAnnouncements true. Type "K" keeps only
                    // GetAnnouncementListForApp. Type "P" adds GetAnnouncementListForApp###S,
                    // GetAnnouncementListForApp###C and GetUserCommentForApp. Any other type adds
                    // just the ###S entry. The suffixes let several announcement entries coexist,
                    // since a JSONObject keeps one value per key.
                    if (!typeIsK && withAnnouncements) {
                        requests.put("GetAnnouncementListForApp###S", buildAnnouncementListRequest(studentInfo, null, sessionId, "S"));

                        if (schoolType.equals("P")) {
                            // The "C" target group and the user comment request are built only for
                            // type "P" schools.
                            JSONObject announcementCRequest = buildAnnouncementListRequest(studentInfo, null, sessionId, "C");
                            JSONObject commentRequest = buildUserCommentRequest(null, studentInfo, sessionId);

                            requests.put("GetAnnouncementListForApp###C", announcementCRequest);
                            requests.put("GetUserCommentForApp", commentRequest);
                        }
                    }

                    if (withWeeklyDiary) {
                        requests.put("GetWeeklyDiaryForStudentApp", buildWeeklyDiaryRequest(null, studentInfo, sessionId));
                    }

                    if (withHomework) {
                        int userId = studentInfo.userId;
                        // The student's id serves as both current and target user.
                        // buildHomeworkListRequest itself adds parGetAllHomework when the type is
                        // "P".
                        requests.put("GetHomeworkListForApp", buildHomeworkListRequest(sessionId, userId, userId, schoolInfo));

                        if (schoolType.equals("P")) {
                            // Homework images are requested only for type "P" schools, and only
                            // when homework is requested at all.
                            requests.put("GetHomeworkImageForApp", buildHomeworkImageRequest(null, studentInfo, sessionId));
                        }
                    }

                    if (withELibrary) {
                        requests.put("GetELibPlusLoanBookRecord", buildLoanBookRecordRequest(null, studentInfo, sessionId));
                        requests.put("GetELibPlusReservedBookRecord", buildLoanBookRecordRequest(null, studentInfo, sessionId));
                        requests.put("GetELibPlusOutstandingPenalty", buildLoanBookRecordRequest(null, studentInfo, sessionId));
                    }

                    if (withMedicalCaring) {
                        requests.put("GetMedicalCaringForApp", buildMedicalCaringRequest(studentInfo.userId, sessionId));
                    }

                    if (withSurveys) {
                        int userId = studentInfo.userId;
                        requests.put("GetSurveyListForApp", buildSurveyListRequest(userId, userId, sessionId));
                    }

                    // Added whatever the flags say. busRoute must be non-null, because the builder
                    // reads its routeNumber.
                    requests.put("GetLatestPushNotificationDataByTs", buildPushNotificationRequest(busRoute, lastRetrieveTime));

                    // JsonRequestString holds the nested JSONObject itself, so it serializes as an
                    // object rather than as a quoted string.
                    request.put("JsonRequestString", requests);

                    eClassRequest.put("RequestID", "RequestID");
                    eClassRequest.put("RequestMethod", "GetMultipleRequestResult");
                    eClassRequest.put("SessionID", sessionId);
                    eClassRequest.put("Request", request);

                    root.put("eClassRequest", eClassRequest);
                    break l1;
                } catch (JSONException e) {
                    error = e;
                }
            }
            error.printStackTrace();
        }
        root.toString();
        String tag = MyApplication.appTag;
        return root;
    }


    /**
     * Flat form: RequestMethod, SessionID, RequestID and APIKey sit on root beside Request, with
     * no envelope. Fields go in one by one, so a JSONException partway through returns a partly
     * filled root rather than an empty one.
     */
    public static JSONObject buildRefreshPaymentDataRequest(int studentId, String schoolCode, String sessionId) {
        JSONObject root = new JSONObject();
        JSONObject request = new JSONObject();
        try {
            root.put("RequestMethod", "refreshPaymentDataToSchool");
            root.put("SessionID", sessionId);
            root.put("RequestID", "RequestID");
            root.put("APIKey", "YOUR_API_KEY");
            request.put("SchoolCode", schoolCode);
            request.put("StudentID", studentId);
            root.put("Request", request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        root.toString();
        String tag = MyApplication.appTag;
        return root;
    }


    /**
     * Polls push data newer than lastRetrieveTime for the login taken from busRoute.routeNumber.
     * It takes no session id: SessionID holds a fixed text. The envelope also carries a
     * GetLatestPushNotificationDataByTs flag set to "1".
     */
    public static JSONObject buildPushNotificationRequest(BusRoute busRoute, String lastRetrieveTime) {
        JSONObject root = new JSONObject();
        JSONObject eClassRequest = new JSONObject();
        JSONObject request = new JSONObject();
        try {
            request.put("UserLogin", busRoute.routeNumber);
            request.put("LastRetrieveTime", lastRetrieveTime);
            eClassRequest.put("Request", request);
            eClassRequest.put("RequestID", "RequestID");
            eClassRequest.put("RequestMethod", "GetLatestPushNotificationDataByTs");
            eClassRequest.put("SessionID", "SessionID");
            eClassRequest.put("GetLatestPushNotificationDataByTs", "1");
            root.put("eClassRequest", eClassRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root;
    }


    /**
     * Reports one unlock event. Each argument is copied unchanged into Request: the int fields go
     * out as JSON numbers, and unlockTime goes in whatever text form the caller supplies.
     */
    public static JSONObject buildUnlockStatusRequest(String sessionId, int userId, String devSn, int unlockStatus, int electricity, String unlockTime) {
        JSONObject root = new JSONObject();
        try {
            JSONObject request = new JSONObject();
            request.put("UserID", userId);
            request.put("DevSn", devSn);
            request.put("UnlockStatus", unlockStatus);
            request.put("Electricity", electricity);
            request.put("UnlockTime", unlockTime);
            JSONObject eClassRequest = new JSONObject();
            eClassRequest.put("RequestMethod", "SubmitUnlockStatus");
            eClassRequest.put("Request", request);
            eClassRequest.put("SessionID", sessionId);
            root.put("eClassRequest", eClassRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root;
    }


    /**
     * Same flat form as buildRefreshPaymentDataRequest. UniqueCode is left out entirely when null,
     * while SchoolCode is always written.
     */
    public static JSONObject buildSyncPaymentDataRequest(String uniqueCode, String schoolCode, String sessionId) {
        JSONObject root = new JSONObject();
        JSONObject request = new JSONObject();
        try {
            root.put("RequestMethod", "syncPaymentDataToSchool");
            root.put("SessionID", sessionId);
            root.put("RequestID", "RequestID");
            root.put("APIKey", "YOUR_API_KEY");
            if (uniqueCode != null) {
                request.put("UniqueCode", uniqueCode);
            }
            request.put("SchoolCode", schoolCode);
            root.put("Request", request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        root.toString();
        String tag = MyApplication.appTag;
        return root;
    }


    /**
     * Has an empty body, so the error passed in is ignored.
     */
    private final void discardEvent(com.android.volley.VolleyError error) {
    }

    /**
     * Returns false for every input, including null.
     */
    public boolean acceptsSequence(CharSequence charSequence) {
        return false;
    }







    /**
     * Announcement list for one target group; buildMultipleRequest passes "S" or "C". ParLang
     * takes whatever c_2.V() returns. Unlike the other wrapping builders, apiClient is the second
     * parameter here, so callers must watch the argument order.
     */
    public static JSONObject buildAnnouncementListRequest(StudentInfo studentInfo, ApiClient apiClient, String sessionId, String targetGroup) {
        JSONObject root = new JSONObject();
        JSONObject request = new JSONObject();
        JSONObject eClassRequest = new JSONObject();
        try {
            eClassRequest.put("RequestMethod", "GetAnnouncementListForApp");
            eClassRequest.put("RequestID", "RequestID");
            eClassRequest.put("SessionID", sessionId);
            request.put("TargetUserID", studentInfo.userId);
            request.put("CurrentUserID", studentInfo.userId);
            request.put("TargetGroup", targetGroup);
            request.put("ParLang", com.bumptech.glide.c_2.V());
            eClassRequest.put("Request", request);
            root.put("eClassRequest", eClassRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return apiClient != null ? apiClient.wrapRequest(root.toString()) : root;
    }


    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        // For kinds 2, 22 and every value other than 24, the error is turned into a string and the
        // app tag is read. Kind 24 does neither. Although default sits between the labels, switch
        // matches by value, so 24 still reaches its own case. No branch rethrows, so the failure
        // ends here.
        switch (kind) {
            case 2:
            case 22:
                error.toString();
                String tag = MyApplication.appTag;
                break;
            default:
                error.toString();
                String defaultTag = MyApplication.appTag;
                break;
            case 24:
                break;
        }
    }









    /**
     * Declares JSONException instead of catching it. The server receives the month one higher than
     * passed: 0 goes out as 1, and 11 as 12. NumberOfMonthRequired and year pass through
     * unchecked.
     */
    public static JSONObject buildAttendanceDetailsRequest(StudentInfo studentInfo, int year, int month, String sessionId, int numberOfMonths) throws JSONException {
        JSONObject root = new JSONObject();
        JSONObject eClassRequest = new JSONObject();
        JSONObject request = new JSONObject();
        request.put("TargetUserID", studentInfo.userId);
        request.put("Year", year);
        request.put("Month", month + 1);
        request.put("NumberOfMonthRequired", numberOfMonths);
        eClassRequest.put("SessionID", sessionId);
        eClassRequest.put("RequestMethod", "GetAttendanceDetailsForApp");
        eClassRequest.put("Request", request);
        root.put("eClassRequest", eClassRequest);
        root.toString();
        String tag = MyApplication.appTag;
        return root;
    }

    /**
     * Adds ParLang from c_2.V() next to TargetUserID. Any JSONException reaches the caller rather
     * than being printed.
     */
    public static JSONObject buildPaymentDataRequest(int targetUserId, String sessionId) throws JSONException {
        JSONObject root = new JSONObject();
        JSONObject request = new JSONObject();
        JSONObject eClassRequest = new JSONObject();
        request.put("TargetUserID", targetUserId);
        request.put("ParLang", com.bumptech.glide.c_2.V());
        eClassRequest.put("Request", request);
        eClassRequest.put("SessionID", sessionId);
        eClassRequest.put("RequestMethod", "GetPaymentDataForApp");
        root.put("eClassRequest", eClassRequest);
        return root;
    }






    /**
     * Takes two StudentInfo objects: targetStudent supplies TargetUserID and currentUser supplies
     * CurrentUserID, so the two ids may differ. noticeId and moduleName are sent as given.
     */
    public static JSONObject buildNoticeUrlRequest(StudentInfo targetStudent, StudentInfo currentUser, int noticeId, String sessionId, String moduleName) throws JSONException {
        JSONObject root = new JSONObject();
        JSONObject eClassRequest = new JSONObject();
        JSONObject request = new JSONObject();
        request.put("TargetUserID", targetStudent.userId);
        request.put("CurrentUserID", currentUser.userId);
        request.put("IntranetNoticeID", noticeId);
        request.put("ModuleName", moduleName);
        eClassRequest.put("SessionID", sessionId);
        eClassRequest.put("RequestMethod", "GetNoticeUrlForApp");
        eClassRequest.put("Request", request);
        root.put("eClassRequest", eClassRequest);
        return root;
    }




    /**
     * Same apiClient wrapping rule as the other builders, written with the test reversed.
     * buildMultipleRequest includes it only for type "P" schools with homework on.
     */
    public static JSONObject buildHomeworkImageRequest(ApiClient apiClient, StudentInfo studentInfo, String sessionId) {
        JSONObject root = new JSONObject();
        JSONObject request = new JSONObject();
        JSONObject eClassRequest = new JSONObject();
        try {
            eClassRequest.put("RequestMethod", "GetHomeworkImageForApp");
            eClassRequest.put("RequestID", "RequestID");
            eClassRequest.put("SessionID", sessionId);
            request.put("TargetUserID", studentInfo.userId);
            eClassRequest.put("Request", request);
            root.put("eClassRequest", eClassRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        root.toString();
        String tag = MyApplication.appTag;
        return apiClient == null ? root : apiClient.wrapRequest(root.toString());
    }


    /**
     * Asks for temperature history by TargetUserID and declares JSONException rather than catching
     * it.
     */
    public static JSONObject buildBodyTemperatureRecordsRequest(int targetUserId, String sessionId) throws JSONException {
        JSONObject request = new JSONObject();
        JSONObject root = new JSONObject();
        JSONObject eClassRequest = new JSONObject();
        request.put("TargetUserID", targetUserId);
        eClassRequest.put("Request", request);
        eClassRequest.put("SessionID", sessionId);
        eClassRequest.put("RequestMethod", "GetStudentBodyTemperatureRecords");
        eClassRequest.put("RequestID", "RequestID");
        root.put("eClassRequest", eClassRequest);
        return root;
    }


    /**
     * buildMultipleRequest adds this with a null client, only for type "P" schools with
     * announcements on.
     */
    public static JSONObject buildUserCommentRequest(ApiClient apiClient, StudentInfo studentInfo, String sessionId) {
        JSONObject root = new JSONObject();
        JSONObject request = new JSONObject();
        JSONObject eClassRequest = new JSONObject();
        try {
            eClassRequest.put("RequestMethod", "GetUserCommentForApp");
            eClassRequest.put("RequestID", "RequestID");
            eClassRequest.put("SessionID", sessionId);
            request.put("TargetUserID", studentInfo.userId);
            eClassRequest.put("Request", request);
            root.put("eClassRequest", eClassRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        root.toString();
        String tag = MyApplication.appTag;
        return apiClient == null ? root : apiClient.wrapRequest(root.toString());
    }


    /**
     * Logs in with an identity token instead of a password. UserName and Password are sent as
     * empty strings, ssoProvider is a fixed value, and no SessionID is set.
     */
    public static JSONObject buildSsoLoginRequest(String idToken) {
        JSONObject root = new JSONObject();
        JSONObject eClassRequest = new JSONObject();
        JSONObject request = new JSONObject();
        try {
            request.put("UserName", "");
            request.put("Password", "");
            request.put("ssoIdToken", idToken);
            request.put("ssoProvider", "Google");
            eClassRequest.put("RequestID", "RequestID");
            eClassRequest.put("RequestMethod", "LoginAndGetChildrenListForApp");
            eClassRequest.put("APIKey", "YOUR_API_KEY");
            eClassRequest.put("Request", request);
            root.put("eClassRequest", eClassRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root;
    }





    /**
     * parGetAllHomework is the string "true", not a JSON boolean, and it is added only for type
     * "P". schoolInfo.type must be non-null.
     */
    public static JSONObject buildHomeworkListRequest(String sessionId, int currentUserId, int targetUserId, SchoolInfo schoolInfo) throws JSONException {
        JSONObject request = new JSONObject();
        JSONObject root = new JSONObject();
        JSONObject eClassRequest = new JSONObject();
        request.put("TargetUserID", targetUserId);
        request.put("CurrentUserID", currentUserId);
        if (schoolInfo.type.equals("P")) {
            request.put("parGetAllHomework", "true");
        }
        eClassRequest.put("Request", request);
        eClassRequest.put("SessionID", sessionId);
        eClassRequest.put("RequestMethod", "GetHomeworkListForApp");
        root.put("eClassRequest", eClassRequest);
        return root;
    }


    /**
     * Credentials come from busRoute: routeNumber as UserName and company as Password. For
     * LoginLog, loginLogTwo takes precedence and puts "2" on the envelope. Otherwise the envelope
     * gets "1" when loginLogThree is false, and Request gets "3" when it is true. Example: (false,
     * true) gives Request.LoginLog "3" and no LoginLog on the envelope.
     */
    public static JSONObject buildLoginRequest(BusRoute busRoute, boolean loginLogTwo, boolean loginLogThree) throws JSONException {
        JSONObject root = new JSONObject();
        JSONObject eClassRequest = new JSONObject();
        JSONObject request = new JSONObject();
        request.put("UserName", busRoute.routeNumber);
        request.put("Password", busRoute.company);
        eClassRequest.put("RequestID", "RequestID");
        eClassRequest.put("RequestMethod", "LoginAndGetChildrenListForApp");
        if (loginLogTwo) {
            eClassRequest.put("LoginLog", "2");
        } else if (!loginLogThree) {
            eClassRequest.put("LoginLog", "1");
        } else {
            request.put("LoginLog", "3");
        }
        eClassRequest.put("APIKey", "YOUR_API_KEY");
        eClassRequest.put("Request", request);
        root.put("eClassRequest", eClassRequest);
        return root;
    }


    /**
     * Identifies the student as IntranetUserID. Its JSONException propagates; buildMultipleRequest
     * catches it there.
     */
    public static JSONObject buildMedicalCaringRequest(int userId, String sessionId) throws JSONException {
        JSONObject request = new JSONObject();
        JSONObject eClassRequest = new JSONObject();
        JSONObject root = new JSONObject();
        request.put("IntranetUserID", userId);
        eClassRequest.put("Request", request);
        eClassRequest.put("SessionID", sessionId);
        eClassRequest.put("RequestMethod", "GetMedicalCaringForApp");
        root.put("eClassRequest", eClassRequest);
        root.toString();
        String tag = MyApplication.appTag;
        return root;
    }


    /**
     * Also keyed by IntranetUserID. buildMultipleRequest puts this first in every batch, before
     * any flag is checked.
     */
    public static JSONObject buildStudentAttendanceInfoRequest(int userId, String sessionId) throws JSONException {
        JSONObject root = new JSONObject();
        JSONObject eClassRequest = new JSONObject();
        JSONObject request = new JSONObject();
        request.put("IntranetUserID", userId);
        eClassRequest.put("Request", request);
        eClassRequest.put("SessionID", sessionId);
        eClassRequest.put("RequestMethod", "GetStudentAttendanceInfo");
        root.put("eClassRequest", eClassRequest);
        return root;
    }


    /**
     * Submits one temperature reading. Date, time and value come straight from temperatureRecord,
     * and studentInfo.userId fills both user id fields.
     */
    public static JSONObject buildBodyTemperatureSubmitRequest(TemperatureRecord temperatureRecord, StudentInfo studentInfo, String sessionId) {
        JSONObject root = new JSONObject();
        JSONObject eClassRequest = new JSONObject();
        JSONObject request = new JSONObject();
        try {
            eClassRequest.put("RequestMethod", "SubmitBodyTemperatureRecord");
            eClassRequest.put("RequestID", "RequestID");
            eClassRequest.put("SessionID", sessionId);
            request.put("ParentUserID", studentInfo.userId);
            request.put("StudentUserID", studentInfo.userId);
            request.put("TargetDate", temperatureRecord.date);
            request.put("RecordTime", temperatureRecord.time);
            request.put("TemperatureValue", temperatureRecord.temperatureValue);
            eClassRequest.put("Request", request);
            root.put("eClassRequest", eClassRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        root.toString();
        String tag = MyApplication.appTag;
        return root;
    }


    /**
     * images maps file id to image data. Keys must be Integer and values String, or the casts
     * throw ClassCastException. Each entry lands at the same index in fileIds and imageData, so
     * position i of one array pairs with position i of the other. The order follows the HashMap's
     * iteration order, and an empty map sends two empty arrays.
     */
    public static JSONObject buildHealthCodeSubmitRequest(TemperatureRecord temperatureRecord, StudentInfo studentInfo, HashMap images, String sessionId) {
        JSONObject root = new JSONObject();
        JSONObject eClassRequest = new JSONObject();
        JSONObject request = new JSONObject();
        JSONArray fileIds = new JSONArray();
        JSONArray imageData = new JSONArray();
        int index = 0;
        // index starts at 0 and grows by one per entry, so put(index, ...) fills both arrays
        // without gaps. A failed put still advances index.
        for (Map.Entry entry : (Set<Map.Entry>) images.entrySet()) {
            int fileId = ((Integer) entry.getKey()).intValue();
            String image = (String) entry.getValue();
            try {
                fileIds.put(index, fileId);
                imageData.put(index, image);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            index++;
        }
        try {
            eClassRequest.put("RequestMethod", "SubmitHealthCodeRecord");
            eClassRequest.put("RequestID", "RequestID");
            eClassRequest.put("SessionID", sessionId);
            request.put("ParentUserID", studentInfo.userId);
            request.put("StudentUserID", studentInfo.userId);
            request.put("TargetDate", temperatureRecord.date);
            request.put("RecordTime", temperatureRecord.time);
            // RapidStatus replaces the temperature value that the plain temperature submit sends.
            request.put("RapidStatus", temperatureRecord.rapidStatus);
            request.put("fileID", fileIds);
            request.put("ImageData", imageData);
            eClassRequest.put("Request", request);
            root.put("eClassRequest", eClassRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        root.toString();
        String tag = MyApplication.appTag;
        return root;
    }


    /**
     * Checks one device serial for a user. The envelope has the same shape as
     * buildUserEkeyRequest, with DevSn added.
     */
    public static JSONObject buildEKeyCheckRequest(int userId, String sessionId, String devSn) {
        JSONObject root = new JSONObject();
        try {
            JSONObject request = new JSONObject();
            request.put("UserID", userId);
            request.put("DevSn", devSn);
            JSONObject eClassRequest = new JSONObject();
            eClassRequest.put("RequestMethod", "CheckEKeyValid");
            eClassRequest.put("Request", request);
            eClassRequest.put("SessionID", sessionId);
            root.put("eClassRequest", eClassRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root;
    }


    /**
     * Sends only UserLogin inside Request, with the caller's session.
     */
    public static JSONObject buildDeletePushMessageRequest(String sessionId, String userLogin) {
        JSONObject root = new JSONObject();
        try {
            JSONObject request = new JSONObject();
            request.put("UserLogin", userLogin);
            JSONObject eClassRequest = new JSONObject();
            eClassRequest.put("RequestMethod", "getUserRelatedDeletePushMessage");
            eClassRequest.put("Request", request);
            eClassRequest.put("SessionID", sessionId);
            root.put("eClassRequest", eClassRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root;
    }


    /**
     * Flat QR-code request in which the caller names the service provider. OS_VERSION joins
     * Build.MANUFACTURER and the SDK level: a manufacturer string M on level 30 gives "M API 30".
     * APP_VERSION and APP_TYPE are fixed values. studentId fills both StudentID and PayerUserID.
     * When moduleName is non-null, paymentId is also sent as ModuleTransactionID.
     */
    public static JSONObject buildQrCodeRequest(String serviceProvider, String paymentId, String amount, String paymentTitle, String schoolCode, String schoolUrl, String sessionId, int studentId, String moduleName) {
        JSONObject root = new JSONObject();
        JSONObject request = new JSONObject();
        try {
            root.put("RequestMethod", "requestQrCode");
            root.put("SessionID", sessionId);
            root.put("RequestID", "RequestID");
            root.put("APIKey", "YOUR_API_KEY");
            root.put("OS_VERSION", Build.MANUFACTURER + " API " + Build.VERSION.SDK_INT);
            String tag = MyApplication.appTag;
            root.put("APP_VERSION", "v1.41.1.a.hw.26.07.20");
            root.put("APP_TYPE", "S");
            // Lang is "en" only when c_2.V() returns exactly "en"; every other value is sent as
            // "b5".
            request.put("Lang", com.bumptech.glide.c_2.V().equals("en") ? "en" : "b5");
            request.put("PaymentID", paymentId);
            request.put("StudentID", studentId);
            request.put("Amount", amount);
            request.put("PaymentTitle", paymentTitle);
            request.put("PayerUserID", studentId);
            request.put("SchoolCode", schoolCode);
            request.put("SchoolURL", schoolUrl);
            request.put("ServiceProvider", serviceProvider);
            if (moduleName != null) {
                request.put("ModuleName", moduleName);
                request.put("ModuleTransactionID", paymentId);
            }
            root.put("Request", request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        root.toString();
        String tag = MyApplication.appTag;
        return root;
    }


    /**
     * Same fields as buildQrCodeRequest, except that ServiceProvider is a fixed constant and
     * qrCodeTitle is written only when non-null.
     */
    public static JSONObject buildFpsQrCodeRequest(String paymentId, String amount, String paymentTitle, String qrCodeTitle, String schoolCode, String schoolUrl, String sessionId, int studentId, String moduleName) {
        JSONObject root = new JSONObject();
        JSONObject request = new JSONObject();
        try {
            root.put("RequestMethod", "requestQrCode");
            root.put("SessionID", sessionId);
            root.put("RequestID", "RequestID");
            root.put("APIKey", "YOUR_API_KEY");
            root.put("OS_VERSION", Build.MANUFACTURER + " API " + Build.VERSION.SDK_INT);
            String tag = MyApplication.appTag;
            root.put("APP_VERSION", "v1.41.1.a.hw.26.07.20");
            root.put("APP_TYPE", "S");
            request.put("Lang", com.bumptech.glide.c_2.V().equals("en") ? "en" : "b5");
            request.put("PaymentID", paymentId);
            request.put("StudentID", studentId);
            request.put("Amount", amount);
            request.put("PaymentTitle", paymentTitle);
            if (qrCodeTitle != null) {
                request.put("qrCodeTitle", qrCodeTitle);
            }
            request.put("PayerUserID", studentId);
            request.put("SchoolCode", schoolCode);
            request.put("SchoolURL", schoolUrl);
            request.put("ServiceProvider", "fps");
            if (moduleName != null) {
                request.put("ModuleName", moduleName);
                request.put("ModuleTransactionID", paymentId);
            }
            root.put("Request", request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        root.toString();
        String tag = MyApplication.appTag;
        return root;
    }


    /**
     * Unlike the other QR builders, it sends no Lang field. ServiceProvider is a fixed constant.
     */
    public static JSONObject buildPpsQrCodeRequest(String paymentId, String amount, String paymentTitle, String schoolCode, String schoolUrl, String sessionId, int studentId, String moduleName) {
        JSONObject root = new JSONObject();
        JSONObject request = new JSONObject();
        try {
            root.put("RequestMethod", "requestQrCode");
            root.put("SessionID", sessionId);
            root.put("RequestID", "RequestID");
            root.put("APIKey", "YOUR_API_KEY");
            root.put("OS_VERSION", Build.MANUFACTURER + " API " + Build.VERSION.SDK_INT);
            String tag = MyApplication.appTag;
            root.put("APP_VERSION", "v1.41.1.a.hw.26.07.20");
            root.put("APP_TYPE", "S");
            request.put("PaymentID", paymentId);
            request.put("StudentID", studentId);
            request.put("Amount", amount);
            request.put("PaymentTitle", paymentTitle);
            request.put("PayerUserID", studentId);
            request.put("SchoolCode", schoolCode);
            request.put("SchoolURL", schoolUrl);
            request.put("ServiceProvider", "PPSAPP");
            if (moduleName != null) {
                request.put("ModuleName", moduleName);
                request.put("ModuleTransactionID", paymentId);
            }
            root.put("Request", request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        root.toString();
        String tag = MyApplication.appTag;
        return root;
    }


    /**
     * Queries the status of an existing payment rather than creating one. UniqueCode is omitted
     * when null, and no device or app fields are sent, unlike the QR builders.
     */
    public static JSONObject buildPaymentStatusQueryRequest(String uniqueCode, String schoolCode, String schoolUrl, String sessionId) {
        JSONObject root = new JSONObject();
        JSONObject request = new JSONObject();
        try {
            root.put("RequestMethod", "queryPaymentStatus");
            root.put("SessionID", sessionId);
            root.put("RequestID", "RequestID");
            root.put("APIKey", "YOUR_API_KEY");
            if (uniqueCode != null) {
                request.put("UniqueCode", uniqueCode);
            }
            request.put("SchoolCode", schoolCode);
            request.put("SchoolURL", schoolUrl);
            request.put("ServiceProvider", "TAPANDGO");
            root.put("Request", request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        root.toString();
        String tag = MyApplication.appTag;
        return root;
    }


    /**
     * ServiceProvider is a fixed constant; otherwise it has the same fields and moduleName rule as
     * buildQrCodeRequest.
     */
    public static JSONObject buildTapAndGoQrCodeRequest(String paymentId, String amount, String paymentTitle, String schoolCode, String schoolUrl, String sessionId, int studentId, String moduleName) {
        JSONObject root = new JSONObject();
        JSONObject request = new JSONObject();
        try {
            root.put("RequestMethod", "requestQrCode");
            root.put("SessionID", sessionId);
            root.put("RequestID", "RequestID");
            root.put("APIKey", "YOUR_API_KEY");
            root.put("OS_VERSION", Build.MANUFACTURER + " API " + Build.VERSION.SDK_INT);
            String tag = MyApplication.appTag;
            root.put("APP_VERSION", "v1.41.1.a.hw.26.07.20");
            root.put("APP_TYPE", "S");
            request.put("Lang", com.bumptech.glide.c_2.V().equals("en") ? "en" : "b5");
            request.put("PaymentID", paymentId);
            request.put("StudentID", studentId);
            request.put("Amount", amount);
            request.put("PaymentTitle", paymentTitle);
            request.put("PayerUserID", studentId);
            request.put("SchoolCode", schoolCode);
            request.put("SchoolURL", schoolUrl);
            request.put("ServiceProvider", "TAPANDGO");
            if (moduleName != null) {
                request.put("ModuleName", moduleName);
                request.put("ModuleTransactionID", paymentId);
            }
            root.put("Request", request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        root.toString();
        String tag = MyApplication.appTag;
        return root;
    }


    /**
     * Sends no ServiceProvider at all; every other field matches the other QR builders.
     */
    public static JSONObject buildBasicQrCodeRequest(String paymentId, String amount, String paymentTitle, String schoolCode, String schoolUrl, String sessionId, int studentId, String moduleName) {
        JSONObject root = new JSONObject();
        JSONObject request = new JSONObject();
        try {
            root.put("RequestMethod", "requestQrCode");
            root.put("SessionID", sessionId);
            root.put("RequestID", "RequestID");
            root.put("APIKey", "YOUR_API_KEY");
            root.put("OS_VERSION", Build.MANUFACTURER + " API " + Build.VERSION.SDK_INT);
            String tag = MyApplication.appTag;
            root.put("APP_VERSION", "v1.41.1.a.hw.26.07.20");
            root.put("APP_TYPE", "S");
            request.put("Lang", com.bumptech.glide.c_2.V().equals("en") ? "en" : "b5");
            request.put("PaymentID", paymentId);
            request.put("StudentID", studentId);
            request.put("Amount", amount);
            request.put("PaymentTitle", paymentTitle);
            request.put("PayerUserID", studentId);
            request.put("SchoolCode", schoolCode);
            request.put("SchoolURL", schoolUrl);
            if (moduleName != null) {
                request.put("ModuleName", moduleName);
                request.put("ModuleTransactionID", paymentId);
            }
            root.put("Request", request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        root.toString();
        String tag = MyApplication.appTag;
        return root;
    }


    /**
     * ServiceProvider is a fixed constant; Lang, device info and the moduleName rule match
     * buildQrCodeRequest.
     */
    public static JSONObject buildUnionPayQrCodeRequest(String paymentId, String amount, String paymentTitle, String schoolCode, String schoolUrl, String sessionId, int studentId, String moduleName) {
        JSONObject root = new JSONObject();
        JSONObject request = new JSONObject();
        try {
            root.put("RequestMethod", "requestQrCode");
            root.put("SessionID", sessionId);
            root.put("RequestID", "RequestID");
            root.put("APIKey", "YOUR_API_KEY");
            root.put("OS_VERSION", Build.MANUFACTURER + " API " + Build.VERSION.SDK_INT);
            String tag = MyApplication.appTag;
            root.put("APP_VERSION", "v1.41.1.a.hw.26.07.20");
            root.put("APP_TYPE", "S");
            request.put("Lang", com.bumptech.glide.c_2.V().equals("en") ? "en" : "b5");
            request.put("PaymentID", paymentId);
            request.put("StudentID", studentId);
            request.put("Amount", amount);
            request.put("PaymentTitle", paymentTitle);
            request.put("PayerUserID", studentId);
            request.put("SchoolCode", schoolCode);
            request.put("SchoolURL", schoolUrl);
            request.put("ServiceProvider", "UNIONPAY");
            if (moduleName != null) {
                request.put("ModuleName", moduleName);
                request.put("ModuleTransactionID", paymentId);
            }
            root.put("Request", request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        root.toString();
        String tag = MyApplication.appTag;
        return root;
    }


    /**
     * Field for field the same as buildQrCodeRequest, with the caller supplying ServiceProvider.
     */
    public static JSONObject buildProvidedQrCodeRequest(String serviceProvider, String paymentId, String amount, String paymentTitle, String schoolCode, String schoolUrl, String sessionId, int studentId, String moduleName) {
        JSONObject root = new JSONObject();
        JSONObject request = new JSONObject();
        try {
            root.put("RequestMethod", "requestQrCode");
            root.put("SessionID", sessionId);
            root.put("RequestID", "RequestID");
            root.put("APIKey", "YOUR_API_KEY");
            root.put("OS_VERSION", Build.MANUFACTURER + " API " + Build.VERSION.SDK_INT);
            String tag = MyApplication.appTag;
            root.put("APP_VERSION", "v1.41.1.a.hw.26.07.20");
            root.put("APP_TYPE", "S");
            request.put("Lang", com.bumptech.glide.c_2.V().equals("en") ? "en" : "b5");
            request.put("PaymentID", paymentId);
            request.put("StudentID", studentId);
            request.put("Amount", amount);
            request.put("PaymentTitle", paymentTitle);
            request.put("PayerUserID", studentId);
            request.put("SchoolCode", schoolCode);
            request.put("SchoolURL", schoolUrl);
            request.put("ServiceProvider", serviceProvider);
            if (moduleName != null) {
                request.put("ModuleName", moduleName);
                request.put("ModuleTransactionID", paymentId);
            }
            root.put("Request", request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        root.toString();
        String tag = MyApplication.appTag;
        return root;
    }


    /**
     * ServiceProvider is a fixed constant; everything else follows buildQrCodeRequest, including
     * the ModuleTransactionID copy of paymentId.
     */
    public static JSONObject buildWeChatQrCodeRequest(String paymentId, String amount, String paymentTitle, String schoolCode, String schoolUrl, String sessionId, int studentId, String moduleName) {
        JSONObject root = new JSONObject();
        JSONObject request = new JSONObject();
        try {
            root.put("RequestMethod", "requestQrCode");
            root.put("SessionID", sessionId);
            root.put("RequestID", "RequestID");
            root.put("APIKey", "YOUR_API_KEY");
            root.put("OS_VERSION", Build.MANUFACTURER + " API " + Build.VERSION.SDK_INT);
            String tag = MyApplication.appTag;
            root.put("APP_VERSION", "v1.41.1.a.hw.26.07.20");
            root.put("APP_TYPE", "S");
            request.put("Lang", com.bumptech.glide.c_2.V().equals("en") ? "en" : "b5");
            request.put("PaymentID", paymentId);
            request.put("StudentID", studentId);
            request.put("Amount", amount);
            request.put("PaymentTitle", paymentTitle);
            request.put("PayerUserID", studentId);
            request.put("SchoolCode", schoolCode);
            request.put("SchoolURL", schoolUrl);
            request.put("ServiceProvider", "WECHAT");
            if (moduleName != null) {
                request.put("ModuleName", moduleName);
                request.put("ModuleTransactionID", paymentId);
            }
            root.put("Request", request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        root.toString();
        String tag = MyApplication.appTag;
        return root;
    }


}
