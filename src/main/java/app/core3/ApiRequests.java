package app.core3;

import app.api.ApiClient;

import app.model.BusRoute;
import app.model.SchoolInfo;
import app.model.StudentInfo;
import app.model.TemperatureRecord;

import android.content.Context;
import android.os.Build;

import androidx.fragment.app.n0_2;

import com.ralravik.eclassstudent.includes.MyApplication;
import com.google.android.gms.internal.measurement.s0_2;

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
 * Server request builders together with several interface callbacks whose behaviour depends on
 * kind. Each builder creates new JSON objects on every call.
 */
public class ApiRequests implements com.android.volley.Response.ErrorListener, e8.r, g4.g_2, g4.m_2, i8.c_2, l7.b_2, m1.j, o4.c_2, f7.d_2, q5.c_2, rc.o_2 {
    // Selects which behaviour the instance methods use
    public final int kind;

    public ApiRequests(int kind) {
        this.kind = kind;
    }

    /**
     * Envelope shape: the root holds one object with the method, session and Request. A
     * JSONException is printed and the partly filled object is returned. With a client, the
     * serialized envelope goes through wrapRequest and that result is returned. With null, the raw
     * envelope is returned, which is how buildMultipleRequest embeds it.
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
     * TargetUserID and CurrentUserID are both the same student's id.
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
     * Takes no client, so the envelope is always returned raw.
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
     * Takes no client and returns the raw envelope.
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
     * Sends only CurrentUserID, not TargetUserID.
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
     * Bundles several sub-requests into one multi-request call, keyed by method name and each
     * built without a client. The envelope is added only if every put succeeds; any JSONException
     * returns an empty object. studentInfo, schoolInfo with a non-null type, and busRoute must be
     * non-null. A null there throws NullPointerException, which the catches do not handle.
     */
    public static JSONObject buildMultipleRequest(StudentInfo studentInfo, SchoolInfo schoolInfo, String sessionId, BusRoute busRoute, String lastRetrieveTime, boolean withNotices, boolean withAnnouncements, boolean withWeeklyDiary, boolean withHomework, boolean withELibrary, boolean withMedicalCaring, boolean withSurveys) {
        JSONObject root = new JSONObject();
        JSONObject eClassRequest = new JSONObject();
        JSONObject request = new JSONObject();
        JSONObject requests = new JSONObject();
        l1:
        {
            JSONException error;
            l2:
            {
                boolean typeIsK;
                try {
                    // Attendance and push-notification entries are always included; every other
                    // entry depends on its flag.
                    requests.put("GetStudentAttendanceInfo", buildStudentAttendanceInfoRequest(studentInfo.userId, sessionId));

                    if (withNotices) {
                        requests.put("GetNoticeListForApp", buildNoticeListRequest(null, studentInfo, sessionId));
                    }

                    if (withAnnouncements) {
                        requests.put("GetAnnouncementListForApp", buildAnnouncementListRequest(studentInfo, null, sessionId, "S"));
                    }

                    typeIsK = schoolInfo.type.equals("K");
                } catch (JSONException e) {
                    error = e;
                    break l2;
                }
                String schoolType = schoolInfo.type;

                try {
                    if (!typeIsK && withAnnouncements) {
                        // Keys must differ because JSONObject.put replaces an existing key. The
                        // "###" suffixes let several announcement calls share one method name.
                        requests.put("GetAnnouncementListForApp###S", buildAnnouncementListRequest(studentInfo, null, sessionId, "S"));

                        // Only type "P" adds the "C" announcement list and the comment entry. Type
                        // "K" gets only the unsuffixed announcement entry.
                        if (schoolType.equals("P")) {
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
                        requests.put("GetHomeworkListForApp", buildHomeworkListRequest(sessionId, userId, userId, schoolInfo));

                        // Homework images are requested only for type "P".
                        if (schoolType.equals("P")) {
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

                    // Added regardless of the flags, so busRoute is always required.
                    requests.put("GetLatestPushNotificationDataByTs", buildPushNotificationRequest(busRoute, lastRetrieveTime));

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
            // Reached from either try block. In both cases root has no envelope.
            error.printStackTrace();
        }
        root.toString();
        String tag = MyApplication.appTag;
        return root;
    }


    /**
     * Unlike the envelope builders, this and the payment QR-code builders put the method, session
     * and key fields directly on the root object, with Request beside them.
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
     * UserLogin comes from busRoute.routeNumber. A null busRoute throws NullPointerException,
     * which the catch does not handle.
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
     * Unlike most envelope builders, this one sends no RequestID.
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


    public static JSONObject buildSyncPaymentDataRequest(String uniqueCode, String schoolCode, String sessionId) {
        JSONObject root = new JSONObject();
        JSONObject request = new JSONObject();
        try {
            root.put("RequestMethod", "syncPaymentDataToSchool");
            root.put("SessionID", sessionId);
            root.put("RequestID", "RequestID");
            root.put("APIKey", "YOUR_API_KEY");
            // A null uniqueCode leaves the key out rather than sending null.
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


    private final void discardEvent(com.android.volley.VolleyError error) {
    }

    public boolean acceptsSequence(CharSequence charSequence) {
        return false;
    }


    /**
     * Writes a run of characters as one length-prefixed block. The leading 0 reserves the length
     * slot and is excluded from the count.
     */
    @Override
    public void j(l7.c_2 context) {
        StringBuilder sb = new StringBuilder();
        sb.append((char) 0);
        // Keeps consuming while input remains and the call on S7.b_2 returns 5 for the new
        // position. Any other result resets context.e to 0 and ends the run.
        while (context.b()) {
            sb.append(context.a());
            context.d++;
            if (S7.b_2.s(context.a, context.d, 5) != 5) {
                context.e = 0;
                break;
            }
        }
        int length = sb.length() - 1;
        StringBuilder codewords = context.c;
        int newLength = codewords.length() + 1 + length;
        context.c(newLength);
        boolean hasRemaining = context.f.b - newLength > 0;
        // Length prefix: one byte up to 249, two bytes above
        if (context.b() || hasRemaining) {
            if (length <= 249) {
                sb.setCharAt(0, (char) length);
            } else {
                if (length <= 1555) {
                    // For example, length 300 becomes 250 followed by 50. The second byte is
                    // inserted, so the data shifts one place to the right.
                    sb.setCharAt(0, (char) ((length / 250) + 249));
                    sb.insert(1, (char) (length % 250));
                } else {
                    throw new IllegalStateException(f7.a_2.j(length, "Message length not in valid ranges: "));
                }
            }
        }
        // Each byte is randomized by its position before being written
        for (int index = 0; index < sb.length(); index++) {
            char ch = sb.charAt(index);
            // The position is the codeword buffer length plus one, read again on each pass. At
            // position 1 with value 5: 149 % 255 + 1 + 5 = 155. Sums above 255 wrap by subtracting
            // 256.
            int value = (((codewords.length() + 1) * 149) % 255) + 1 + ch;
            if (value > 255) {
                value -= 256;
            }
            context.d((char) value);
        }
    }


    /**
     * Maps codes 0 to 9. Any other code, including a negative one, falls back to NONE, the same
     * result as code 0.
     */
    public static l8.k_2 statusFromCode(int code) {
        switch (code) {
            case 0:
                return l8.k_2.NONE;
            case 1:
                return l8.k_2.QUEUED;
            case 2:
                return l8.k_2.DOWNLOADING;
            case 3:
                return l8.k_2.PAUSED;
            case 4:
                return l8.k_2.COMPLETED;
            case 5:
                return l8.k_2.CANCELLED;
            case 6:
                return l8.k_2.FAILED;
            case 7:
                return l8.k_2.REMOVED;
            case 8:
                return l8.k_2.DELETED;
            case 9:
                return l8.k_2.ADDED;
            default:
                return l8.k_2.NONE;
        }
    }

    /**
     * Short day-of-week text in the default locale. The locale is read on every call, so a change
     * applies to the next call.
     */
    @Override
    public CharSequence a(nc.d_2 temporal) {
        pc.x_2 style = pc.x_2.SHORT;
        Locale locale = Locale.getDefault();
        pc.p_2 builder = new pc.p_2();
        builder.i(rc.a_2.DAY_OF_WEEK, style);
        return builder.p(locale).a(temporal);
    }


    /**
     * Argument order differs from the other builders: studentInfo first, client second. ParLang
     * comes from the language helper on every call.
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


    /**
     * Kind 24 ignores the error. Kinds 2 and 22 take the same path as every other kind.
     */
    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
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
     * Returns 1 or 2 for each supported subtitle MIME type. The same nine types must appear in h
     * and l. A null or unlisted type throws.
     */
    @Override
    public int b(q0.o_2 format) {
        String mimeType = format.n;
        // The null check must stay ahead of the switch, which throws NullPointerException on a
        // null string.
        if (mimeType != null) {
            switch (mimeType) {
                case "text/x-ssa":
                    return 1;
                case "application/vobsub":
                case "application/pgs":
                case "application/dvbsubs":
                    return 2;
                case "application/x-subrip":
                    return 1;
                case "application/ttml+xml":
                    return 1;
                case "application/x-mp4-vtt":
                    return 2;
                case "application/x-quicktime-tx3g":
                    return 2;
                case "text/vtt":
                    return 1;
                default:
                    break;
            }
        }
        throw new IllegalArgumentException(A2.g_2.m("Unsupported MIME type: ", mimeType));
    }


    /**
     * Codes 12, 14 and 18 have no mapping and, like anything outside 0 to 31, give UNKNOWN.
     */
    public static l8.b_2 errorFromCode(int code) {
        l8.b_2 error;
        switch (code) {
            case 0:
                error = l8.b_2.NONE;
                break;
            case 1:
                error = l8.b_2.FILE_NOT_CREATED;
                break;
            case 2:
                error = l8.b_2.CONNECTION_TIMED_OUT;
                break;
            case 3:
                error = l8.b_2.UNKNOWN_HOST;
                break;
            case 4:
                error = l8.b_2.HTTP_NOT_FOUND;
                break;
            case 5:
                error = l8.b_2.WRITE_PERMISSION_DENIED;
                break;
            case 6:
                error = l8.b_2.NO_STORAGE_SPACE;
                break;
            case 7:
                error = l8.b_2.NO_NETWORK_CONNECTION;
                break;
            case 8:
                error = l8.b_2.EMPTY_RESPONSE_FROM_SERVER;
                break;
            case 9:
                error = l8.b_2.REQUEST_ALREADY_EXIST;
                break;
            case 10:
                error = l8.b_2.DOWNLOAD_NOT_FOUND;
                break;
            case 11:
                error = l8.b_2.FETCH_DATABASE_ERROR;
                break;
            default:
                switch (code) {
                    case 13:
                        error = l8.b_2.REQUEST_WITH_ID_ALREADY_EXIST;
                        break;
                    case 15:
                        error = l8.b_2.REQUEST_NOT_SUCCESSFUL;
                        break;
                    case 16:
                        error = l8.b_2.UNKNOWN_IO_ERROR;
                        break;
                    case 17:
                        error = l8.b_2.FILE_NOT_FOUND;
                        break;
                    default:
                        switch (code) {
                            case 19:
                                error = l8.b_2.FETCH_FILE_SERVER_URL_INVALID;
                                break;
                            case 20:
                                error = l8.b_2.INVALID_CONTENT_HASH;
                                break;
                            case 21:
                                error = l8.b_2.FAILED_TO_UPDATE_REQUEST;
                                break;
                            case 22:
                                error = l8.b_2.FAILED_TO_ADD_COMPLETED_DOWNLOAD;
                                break;
                            case 23:
                                error = l8.b_2.FETCH_FILE_SERVER_INVALID_RESPONSE;
                                break;
                            case 24:
                                error = l8.b_2.REQUEST_DOES_NOT_EXIST;
                                break;
                            case 25:
                                error = l8.b_2.ENQUEUE_NOT_SUCCESSFUL;
                                break;
                            case 26:
                                error = l8.b_2.COMPLETED_NOT_ADDED_SUCCESSFULLY;
                                break;
                            case 27:
                                error = l8.b_2.ENQUEUED_REQUESTS_ARE_NOT_DISTINCT;
                                break;
                            case 28:
                                error = l8.b_2.FAILED_TO_RENAME_INCOMPLETE_DOWNLOAD_FILE;
                                break;
                            case 29:
                                error = l8.b_2.FAILED_TO_RENAME_FILE;
                                break;
                            case 30:
                                error = l8.b_2.FILE_ALLOCATION_FAILED;
                                break;
                            case 31:
                                error = l8.b_2.HTTP_CONNECTION_NOT_ALLOWED;
                                break;
                            default:
                                error = l8.b_2.UNKNOWN;
                                break;
                        }
                }
        }
        return error;
    }


    /**
     * c is -1 when the first lookup is nonzero, and the second lookup is then skipped. c is 1 when
     * only the second is nonzero. When both are 0, c keeps the value the new object starts with.
     */
    @Override
    public N0.h_2 c(Context context, String moduleId, q5.b_2 versions) {
        N0.h_2 selection = new N0.h_2();
        selection.a = versions.i(context, moduleId);
        if (selection.a != 0) {
            selection.c = -1;
            return selection;
        }
        selection.b = versions.d(context, moduleId, true);
        if (selection.b != 0) {
            selection.c = 1;
        }
        return selection;
    }

    /**
     * Creates one parser per MIME type, in step with b and l. The pgs, subrip and ttml parsers do
     * not use format.q. A null or unlisted type throws.
     */
    @Override
    public m1.l_2 h(q0.o_2 format) {
        m1.l_2 parser;
        String mimeType = format.n;
        if (mimeType != null) {
            List initializationData = format.q;
            switch (mimeType) {
                case "text/x-ssa":
                    parser = new q1.a_2(initializationData);
                    return parser;
                case "application/vobsub":
                    parser = new com.facebook.soloader.t_2(initializationData);
                    return parser;
                case "application/pgs":
                    parser = new com.facebook.soloader.t_2(6);
                    return parser;
                case "application/dvbsubs":
                    parser = new o1.h_2(initializationData);
                    return parser;
                case "application/x-subrip":
                    parser = new r1.a_2();
                    return parser;
                case "application/ttml+xml":
                    parser = new s1.e_2();
                    return parser;
                case "application/x-mp4-vtt":
                    parser = new s7.b_2(5);
                    return parser;
                case "application/x-quicktime-tx3g":
                    parser = new t1.a_2(initializationData);
                    return parser;
                case "text/vtt":
                    parser = new o6.c_2(6);
                    return parser;
                default:
                    break;
            }
        }
        throw new IllegalArgumentException(A2.g_2.m("Unsupported MIME type: ", mimeType));
    }

    /**
     * Linear interpolation: a fraction of 0.25 from 10 to 20 gives 12.5. Fractions outside 0 to 1
     * extrapolate.
     */
    @Override
    public Object i(float fraction, Number startValue, Number endValue) {
        float start = startValue.floatValue();
        return Float.valueOf(((endValue.floatValue() - start) * fraction) + start);
    }


    /**
     * Throws JSONException to the caller instead of printing it. The month is sent one higher than
     * passed, so 0 becomes 1.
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
     * Throws JSONException to the caller instead of printing it.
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


    @Override
    public void d(g4.i_2 session) {
        session.k();
    }

    @Override
    public void e(Object value) {
    }

    @Override
    public void f(g4.i_2 session) {
    }


    /**
     * The target and current user come from separate objects and may differ.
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
     * Encodes contents as a QR symbol and places it in a bit matrix at least width wide. Empty
     * contents or any format other than 12 are rejected before encoding. Contents too large for
     * every version end in "Data too big".
     */
    @Override
    public i7.b_2 m(int format, int width, String contents) throws f7.e_2 {
        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        }
        if (format != 12) {
            throw new IllegalArgumentException("Can only encode QR_CODE, but got ".concat(f7.a_2.v(format)));
        }
        if (width < 0) {
            throw new IllegalArgumentException(a7.c_2.i(width, "Requested dimensions are too small: ", "x1"));
        }
        boolean shiftJisEncoding = "Shift_JIS".equals("ISO-8859-1");
        q7.a_2 byteMode = q7.a_2.BYTE;
        int[] alphanumericTable = r7.b_2.a;
        // Pick the encoding mode for the contents
        q7.a_2 mode;
        chooseMode:
        {
            notKanji:
            {
                if (shiftJisEncoding) {
                    byte[] shiftJisBytes;
                    try {
                        shiftJisBytes = contents.getBytes("Shift_JIS");
                    } catch (UnsupportedEncodingException e) {
                        break notKanji;
                    }
                    int byteCount = shiftJisBytes.length;
                    if (byteCount % 2 == 0) {
                        for (int byteIndex = 0; byteIndex < byteCount; byteIndex += 2) {
                            int leadByte = shiftJisBytes[byteIndex] & 0xff;
                            if ((leadByte < 129 || leadByte > 159) && (leadByte < 224 || leadByte > 235)) {
                                break notKanji;
                            }
                        }
                        mode = q7.a_2.KANJI;
                        break chooseMode;
                    }
                }
            }
            // Digits alone give digit mode, and digits mixed with table characters give
            // alphanumeric mode. The table is only read below '`', so higher characters never
            // index past its end.
            int scanIndex = 0;
            boolean hasAlphanumeric = false;
            boolean hasNumeric = false;
            while (true) {
                if (scanIndex < contents.length()) {
                    char scanChar = contents.charAt(scanIndex);
                    if (scanChar >= '0' && scanChar <= '9') {
                        hasNumeric = true;
                        scanIndex++;
                        continue;
                    }
                    if ((scanChar < '`' ? alphanumericTable[scanChar] : -1) != -1) {
                        hasAlphanumeric = true;
                        scanIndex++;
                        continue;
                    }
                } else {
                    if (hasAlphanumeric) {
                        mode = q7.a_2.ALPHANUMERIC;
                        break;
                    }
                    if (hasNumeric) {
                        mode = q7.a_2.NUMERIC;
                        break;
                    }
                }
                // Reached as soon as one character is neither a digit nor in the table, so a
                // single such character puts the whole string in byte mode.
                mode = byteMode;
                break;
            }
        }
        i7.a_2 headerBits = new i7.a_2();
        if (mode == byteMode && !"ISO-8859-1".equals("ISO-8859-1")) {
            i7.c_2 eci = (i7.c_2) i7.c_2.d.get("ISO-8859-1");
            if (eci != null) {
                headerBits.b(7, 4);
                headerBits.b(eci.a[0], 8);
            }
        }
        headerBits.b(mode.b, 4);
        i7.a_2 dataBits = new i7.a_2();
        int ordinal = mode.ordinal();
        // Packs three digits into 10 bits, a trailing pair into 7 bits and a single trailing digit
        // into 4 bits. "12345" becomes 123 in 10 bits and then 45 in 7 bits, 17 bits in all.
        if (ordinal == 1) {
            int length = contents.length();
            int position = 0;
            while (position < length) {
                int firstDigit = contents.charAt(position) - 48;
                int thirdPosition = position + 2;
                if (thirdPosition < length) {
                    dataBits.b((contents.charAt(position + 1) - 48) * 10 + firstDigit * 100 + (contents.charAt(thirdPosition) - 48), 10);
                    position += 3;
                    continue;
                }
                if (++position < length) {
                    dataBits.b(firstDigit * 10 + (contents.charAt(position) - 48), 7);
                    position = thirdPosition;
                    continue;
                }
                dataBits.b(firstDigit, 4);
            }
        } else if (ordinal == 2) {
            int length = contents.length();
            int position = 0;
            // Packs each pair of characters as first * 45 + second in 11 bits, and an odd last
            // character in 6 bits; table codes 10 and 11 give 461. A character without a table
            // entry throws f7.e_2.
            while (position < length) {
                char firstChar = contents.charAt(position);
                int firstCode;
                if (firstChar < '`') {
                    firstCode = alphanumericTable[firstChar];
                } else {
                    firstCode = -1;
                }
                if (firstCode == -1) {
                    throw new f7.e_2();
                }
                int nextPosition = position + 1;
                if (nextPosition < length) {
                    char secondChar = contents.charAt(nextPosition);
                    int secondCode;
                    if (secondChar < '`') {
                        secondCode = alphanumericTable[secondChar];
                    } else {
                        secondCode = -1;
                    }
                    if (secondCode == -1) {
                        throw new f7.e_2();
                    }
                    dataBits.b(firstCode * 45 + secondCode, 11);
                    position += 2;
                    continue;
                }
                dataBits.b(firstCode, 6);
                position = nextPosition;
            }
        } else if (ordinal == 4) {
            // Each ISO-8859-1 byte is written as 8 bits. getBytes substitutes characters outside
            // that charset rather than rejecting them.
            byte[] latinBytes;
            try {
                latinBytes = contents.getBytes("ISO-8859-1");
            } catch (UnsupportedEncodingException e) {
                throw new f7.e_2(e);
            }
            for (byte value : latinBytes) {
                dataBits.b(value, 8);
            }
        } else if (ordinal == 6) {
            byte[] kanjiBytes;
            try {
                kanjiBytes = contents.getBytes("Shift_JIS");
            } catch (UnsupportedEncodingException e) {
                throw new f7.e_2(e);
            }
            int length = kanjiBytes.length;
            for (int position = 0; position < length; position += 2) {
                int code = (kanjiBytes[position] & 0xff) << 8 | kanjiBytes[position + 1] & 0xff;
                int subtracted;
                if (code >= 33088 && code <= 40956) {
                    subtracted = code - 33088;
                } else if (code >= 57408 && code <= 60351) {
                    subtracted = code - 49472;
                } else {
                    subtracted = -1;
                }
                if (subtracted == -1) {
                    throw new f7.e_2("Invalid byte sequence");
                }
                dataBits.b((subtracted >> 8) * 192 + (subtracted & 0xff), 13);
            }
        } else {
            throw new f7.e_2("Invalid mode: " + mode);
        }
        // Find the smallest version that fits, first with a provisional count length
        q7.b_2 provisionalVersion = q7.b_2.a(1);
        int provisionalHeaderSize = headerBits.b;
        int provisionalNumber = provisionalVersion.a;
        int[] characterCountBits = mode.a;
        // The count-field width depends on the version: index 0 for versions 1 to 9, 1 for 10 to
        // 26, and 2 for 27 to 40.
        int provisionalBits = characterCountBits[provisionalNumber <= 9 ? 0 : provisionalNumber <= 26 ? 1 : 2] + provisionalHeaderSize + dataBits.b;
        for (int firstNumber = 1; firstNumber <= 40; firstNumber++) {
            q7.b_2 firstCandidate = q7.b_2.a(firstNumber);
            int firstTotalBytes = firstCandidate.c;
            Bb.s_2 firstEcBlocks = firstCandidate.b[w.e_2.d(1)];
            G4.f_2[] firstBlockArray = (G4.f_2[]) firstEcBlocks.c;
            int firstBlockCount = 0;
            for (G4.f_2 ecb : firstBlockArray) {
                firstBlockCount += ecb.b;
            }
            // Usable data bytes are the total bytes minus blocks times EC bytes per block. The bit
            // total is rounded up to whole bytes, so 100 bits need 13.
            if (firstTotalBytes - firstBlockCount * firstEcBlocks.b >= (provisionalBits + 7) / 8) {
                int headerSize = headerBits.b;
                int firstVersionNumber = firstCandidate.a;
                int requiredBits = characterCountBits[firstVersionNumber <= 9 ? 0 : firstVersionNumber <= 26 ? 1 : 2] + headerSize + dataBits.b;
                for (int candidateNumber = 1; candidateNumber <= 40; candidateNumber++) {
                    q7.b_2 version = q7.b_2.a(candidateNumber);
                    int candidateTotalBytes = version.c;
                    Bb.s_2[] versionEcBlocks = version.b;
                    Bb.s_2 candidateEcBlocks = versionEcBlocks[w.e_2.d(1)];
                    G4.f_2[] candidateBlockArray = (G4.f_2[]) candidateEcBlocks.c;
                    int candidateBlockCount = 0;
                    for (G4.f_2 ecb : candidateBlockArray) {
                        candidateBlockCount += ecb.b;
                    }
                    if (candidateTotalBytes - candidateBlockCount * candidateEcBlocks.b >= (requiredBits + 7) / 8) {
                        i7.a_2 finalBits = new i7.a_2();
                        int headerLength = headerBits.b;
                        finalBits.c(headerLength);
                        for (int bitIndex = 0; bitIndex < headerLength; bitIndex++) {
                            finalBits.a(headerBits.d(bitIndex));
                        }
                        int numLetters;
                        // Byte mode counts bytes and the other modes count characters. The count
                        // must fit in countBits, so with 8 count bits at most 255 is accepted.
                        if (mode == byteMode) {
                            numLetters = dataBits.e();
                        } else {
                            numLetters = contents.length();
                        }
                        int versionNumber = version.a;
                        int countBits = characterCountBits[versionNumber <= 9 ? 0 : versionNumber <= 26 ? 1 : 2];
                        int limit = 1 << countBits;
                        if (numLetters >= limit) {
                            throw new f7.e_2(numLetters + " is bigger than " + --limit);
                        }
                        finalBits.b(numLetters, countBits);
                        int dataLength = dataBits.b;
                        finalBits.c(finalBits.b + dataLength);
                        for (int bitIndex = 0; bitIndex < dataLength; bitIndex++) {
                            finalBits.a(dataBits.d(bitIndex));
                        }
                        Bb.s_2 ecBlocks = versionEcBlocks[w.e_2.d(1)];
                        G4.f_2[] ecbArray = (G4.f_2[]) ecBlocks.c;
                        int blockTotal = 0;
                        for (G4.f_2 ecb : ecbArray) {
                            blockTotal += ecb.b;
                        }
                        int ecBytes = blockTotal * ecBlocks.b;
                        int totalBytes = version.c;
                        int dataBytes = totalBytes - ecBytes;
                        int capacity = dataBytes << 3;
                        if (finalBits.b > capacity) {
                            throw new f7.e_2("data bits cannot fit in the QR Code" + finalBits.b + " > " + capacity);
                        }
                        // Adds at most four zero terminator bits, fewer if capacity is reached
                        // first, then zero bits up to the next byte boundary.
                        for (int terminator = 0; terminator < 4 && finalBits.b < capacity; terminator++) {
                            finalBits.a(false);
                        }
                        int remainder = finalBits.b & 7;
                        if (remainder > 0) {
                            for (; remainder < 8; remainder++) {
                                finalBits.a(false);
                            }
                        }
                        // Remaining data bytes are filled with 236 and 17 alternately, starting
                        // with 236.
                        int paddingBytes = dataBytes - finalBits.e();
                        for (int padIndex = 0; padIndex < paddingBytes; padIndex++) {
                            finalBits.b((padIndex & 1) == 0 ? 236 : 17, 8);
                        }
                        if (finalBits.b != capacity) {
                            throw new f7.e_2("Bits size does not equal capacity");
                        }
                        G4.f_2[] blockGroups = (G4.f_2[]) ecBlocks.c;
                        int numBlocks = 0;
                        for (G4.f_2 ecb : blockGroups) {
                            numBlocks += ecb.b;
                        }
                        if (finalBits.e() != dataBytes) {
                            throw new f7.e_2("Number of bits and data bytes does not match");
                        }
                        // Split into blocks and add error correction bytes
                        ArrayList<r7.a_2> blockPairs = new ArrayList<>(numBlocks);
                        int dataBytesOffset = 0;
                        int maxDataBytes = 0;
                        int maxEcBytes = 0;
                        for (int blockId = 0; blockId < numBlocks; blockId++) {
                            int[] dataBytesInBlock = new int[1];
                            int[] ecBytesInBlock = new int[1];
                            if (blockId >= numBlocks) {
                                throw new f7.e_2("Block ID too large");
                            }
                            // Blocks split into two groups. The last totalBytes % numBlocks blocks
                            // carry one extra data byte, and both groups must end up with the same
                            // EC byte count. Example: 134 total bytes, 62 data bytes and 4 blocks
                            // give two blocks of 15 data + 18 EC, then two of 16 data + 18 EC.
                            int group2Blocks = totalBytes % numBlocks;
                            int group1Blocks = numBlocks - group2Blocks;
                            int group1TotalBytes = totalBytes / numBlocks;
                            int group1DataBytes = dataBytes / numBlocks;
                            int group2DataBytes = group1DataBytes + 1;
                            int group1EcBytes = group1TotalBytes - group1DataBytes;
                            int group2EcBytes = group1TotalBytes + 1 - group2DataBytes;
                            if (group1EcBytes != group2EcBytes) {
                                throw new f7.e_2("EC bytes mismatch");
                            }
                            if (numBlocks != group1Blocks + group2Blocks) {
                                throw new f7.e_2("RS blocks mismatch");
                            }
                            if (totalBytes != (group2DataBytes + group2EcBytes) * group2Blocks + (group1DataBytes + group1EcBytes) * group1Blocks) {
                                throw new f7.e_2("Total bytes mismatch");
                            }
                            if (blockId < group1Blocks) {
                                dataBytesInBlock[0] = group1DataBytes;
                                ecBytesInBlock[0] = group1EcBytes;
                            } else {
                                dataBytesInBlock[0] = group2DataBytes;
                                ecBytesInBlock[0] = group2EcBytes;
                            }
                            int blockDataSize = dataBytesInBlock[0];
                            byte[] dataBlock = new byte[blockDataSize];
                            // Bits are read most significant first, so the first bit of each byte
                            // lands in bit 7.
                            int bitOffset = dataBytesOffset << 3;
                            for (int byteIndex = 0; byteIndex < blockDataSize; byteIndex++) {
                                int byteValue = 0;
                                for (int bit = 0; bit < 8; bit++) {
                                    if (finalBits.d(bitOffset)) {
                                        byteValue = 1 << 7 - bit | byteValue;
                                    }
                                    bitOffset++;
                                }
                                dataBlock[byteIndex] = (byte) byteValue;
                            }
                            int blockEcSize = ecBytesInBlock[0];
                            int[] toEncode = new int[blockDataSize + blockEcSize];
                            for (int byteIndex = 0; byteIndex < blockDataSize; byteIndex++) {
                                toEncode[byteIndex] = dataBlock[byteIndex] & 0xff;
                            }
                            // After this call the last blockEcSize entries of toEncode hold the EC
                            // bytes copied out below. The data entries must be filled first.
                            new i5.n_2(j7.a_2.k).f(blockEcSize, toEncode);
                            byte[] ecBlock = new byte[blockEcSize];
                            for (int byteIndex = 0; byteIndex < blockEcSize; byteIndex++) {
                                ecBlock[byteIndex] = (byte) toEncode[blockDataSize + byteIndex];
                            }
                            blockPairs.add(new r7.a_2(dataBlock, ecBlock));
                            maxDataBytes = Math.max(maxDataBytes, blockDataSize);
                            maxEcBytes = Math.max(maxEcBytes, blockEcSize);
                            dataBytesOffset += dataBytesInBlock[0];
                        }
                        if (dataBytes != dataBytesOffset) {
                            throw new f7.e_2("Data bytes does not match offset");
                        }
                        i7.a_2 interleaved = new i7.a_2();
                        // Takes byte i of every block in turn, skipping blocks already exhausted,
                        // then does the same for the EC bytes. Only the shorter first-group blocks
                        // run out early, so their missing last data byte is skipped.
                        for (int byteIndex = 0; byteIndex < maxDataBytes; byteIndex++) {
                            for (r7.a_2 pair : blockPairs) {
                                byte[] pairData = pair.a;
                                if (byteIndex < pairData.length) {
                                    interleaved.b(pairData[byteIndex], 8);
                                }
                            }
                        }
                        for (int byteIndex = 0; byteIndex < maxEcBytes; byteIndex++) {
                            for (r7.a_2 pair : blockPairs) {
                                byte[] pairEc = pair.b;
                                if (byteIndex < pairEc.length) {
                                    interleaved.b(pairEc[byteIndex], 8);
                                }
                            }
                        }
                        if (totalBytes != interleaved.e()) {
                            throw new f7.e_2(t0.l_2.o(totalBytes, "Interleaving error: ", " and ").append(interleaved.e())
                                    .append(" differ.").toString());
                        }
                        // Choose the mask pattern with the lowest penalty
                        int dimension = versionNumber * 4 + 17;
                        B.g_2 matrix = new B.g_2(dimension, dimension);
                        int minPenalty = Integer.MAX_VALUE;
                        int bestMaskPattern = -1;
                        int maskPattern = 0;
                        int matrixWidth;
                        int matrixHeight;
                        // All 8 mask patterns are tried on the same matrix. The strict comparison
                        // below keeps the lowest-numbered mask on a tie.
                        while (true) {
                            matrixWidth = matrix.b;
                            matrixHeight = matrix.c;
                            if (maskPattern >= 8) {
                                break;
                            }
                            r7.b_2.b(interleaved, 1, version, maskPattern, matrix);
                            int horizontalPenalty = r7.b_2.a(matrix, true);
                            // The two calls, with true and then false, are summed; the other
                            // penalty terms are added below.
                            int penalty = r7.b_2.a(matrix, false) + horizontalPenalty;
                            int row = 0;
                            int squareCount = 0;
                            byte[][] cells;
                            while (true) {
                                int lastRow = matrixHeight - 1;
                                cells = (byte[][]) matrix.d;
                                if (row >= lastRow) {
                                    break;
                                }
                                byte[] currentRow = cells[row];
                                int nextX;
                                for (int x = 0; x < matrixWidth - 1; x = nextX) {
                                    byte cell = currentRow[x];
                                    nextX = x + 1;
                                    if (cell == currentRow[nextX]) {
                                        byte[] belowRow = cells[row + 1];
                                        if (cell == belowRow[x] && cell == belowRow[nextX]) {
                                            squareCount++;
                                        }
                                    }
                                }
                                row++;
                            }
                            // Each 2x2 square of a single colour adds 3.
                            int blockPenalty = squareCount * 3 + penalty;
                            int finderCount = 0;
                            for (int y = 0; y < matrixHeight; y++) {
                                for (int x = 0; x < matrixWidth; x++) {
                                    byte[] rowCells = cells[y];
                                    int xEnd = x + 6;
                                    // A 1011101 run counts when the four cells on either side of
                                    // it are light. Cells past the edge count as light because the
                                    // checked range is clipped to the row.
                                    if (xEnd < matrixWidth && (rowCells[x] == 1 && rowCells[x + 1] == 0 && rowCells[x + 2] == 1
                                            && rowCells[x + 3] == 1 && rowCells[x + 4] == 1 && rowCells[x + 5] == 0 && rowCells[xEnd] == 1)) {
                                        int from = Math.max(x - 4, 0);
                                        int to = Math.min(x, rowCells.length);
                                        boolean whiteBefore;
                                        while (true) {
                                            if (from >= to) {
                                                whiteBefore = true;
                                                break;
                                            }
                                            if (rowCells[from] == 1) {
                                                whiteBefore = false;
                                                break;
                                            }
                                            from++;
                                        }
                                        if (!whiteBefore) {
                                            int afterFrom = Math.max(x + 7, 0);
                                            int afterTo = Math.min(x + 11, rowCells.length);
                                            boolean whiteAfter;
                                            while (true) {
                                                if (afterFrom >= afterTo) {
                                                    whiteAfter = true;
                                                    break;
                                                }
                                                if (rowCells[afterFrom] == 1) {
                                                    whiteAfter = false;
                                                    break;
                                                }
                                                afterFrom++;
                                            }
                                            if (whiteAfter) {
                                                finderCount++;
                                            }
                                        } else {
                                            finderCount++;
                                        }
                                    }
                                    int yEnd = y + 6;
                                    if (yEnd < matrixHeight && cells[y][x] == 1 && cells[y + 1][x] == 0 && cells[y + 2][x] == 1
                                            && cells[y + 3][x] == 1 && cells[y + 4][x] == 1 && cells[y + 5][x] == 0
                                            && cells[yEnd][x] == 1) {
                                        int from = Math.max(y - 4, 0);
                                        int to = Math.min(y, cells.length);
                                        boolean whiteAbove;
                                        while (true) {
                                            if (from >= to) {
                                                whiteAbove = true;
                                                break;
                                            }
                                            if (cells[from][x] == 1) {
                                                whiteAbove = false;
                                                break;
                                            }
                                            from++;
                                        }
                                        if (!whiteAbove) {
                                            int belowFrom = Math.max(y + 7, 0);
                                            int belowTo = Math.min(y + 11, cells.length);
                                            boolean whiteBelow;
                                            while (true) {
                                                if (belowFrom >= belowTo) {
                                                    whiteBelow = true;
                                                    break;
                                                }
                                                if (cells[belowFrom][x] == 1) {
                                                    whiteBelow = false;
                                                    break;
                                                }
                                                belowFrom++;
                                            }
                                            if (!whiteBelow) {
                                                continue;
                                            }
                                        }
                                        finderCount++;
                                    }
                                }
                            }
                            // Each counted run, horizontal or vertical, adds 40.
                            int finderPenalty = finderCount * 40 + blockPenalty;
                            int darkCells = 0;
                            for (int y = 0; y < matrixHeight; y++) {
                                byte[] rowCells = cells[y];
                                for (int x = 0; x < matrixWidth; x++) {
                                    if (rowCells[x] == 1) {
                                        darkCells++;
                                    }
                                }
                            }
                            int cellCount = matrixHeight * matrixWidth;
                            // Balance term: the distance of the dark-cell count from half, in
                            // whole tenths by integer division, times 10. With 441 cells and 250
                            // dark, |500 - 441| * 10 / 441 = 1, so it adds 10.
                            int totalPenalty = Math.abs((darkCells << 1) - cellCount) * 10 / cellCount * 10 + finderPenalty;
                            if (totalPenalty < minPenalty) {
                                minPenalty = totalPenalty;
                                bestMaskPattern = maskPattern;
                            }
                            maskPattern++;
                        }
                        // The loop leaves the last tried mask in the matrix, so the best one is
                        // applied again before output.
                        r7.b_2.b(interleaved, 1, version, bestMaskPattern, matrix);
                        // Scale into the output matrix with a quiet zone
                        int quietZone = 4 << 1;
                        int qrWidth = matrixWidth + quietZone;
                        int qrHeight = quietZone + matrixHeight;
                        int outputWidth = Math.max(width, qrWidth);
                        int outputHeight = Math.max(1, qrHeight);
                        // The scale is the largest whole factor that fits both dimensions, and the
                        // symbol is centred. The height is never more than qrHeight, so the scale
                        // is always 1 and any extra width only becomes padding. A 21-module matrix
                        // at width 100 gives a 100 by 29 output, left padding 39 and top padding
                        // 4.
                        int multiple = Math.min(outputWidth / qrWidth, outputHeight / qrHeight);
                        int leftPadding = (outputWidth - matrixWidth * multiple) / 2;
                        int topPadding = (outputHeight - matrixHeight * multiple) / 2;
                        i7.b_2 output = new i7.b_2(outputWidth, outputHeight);
                        int inputY = 0;
                        while (inputY < matrixHeight) {
                            int outputX = leftPadding;
                            int inputX = 0;
                            while (inputX < matrixWidth) {
                                if (matrix.f(inputX, inputY) == 1) {
                                    output.c(outputX, topPadding, multiple, multiple);
                                }
                                inputX++;
                                outputX += multiple;
                            }
                            inputY++;
                            topPadding += multiple;
                        }
                        return output;
                    }
                }
                throw new f7.e_2("Data too big");
            }
        }
        throw new f7.e_2("Data too big");
    }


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
     * Throws JSONException to the caller instead of printing it.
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
     * Logs in with a token: user name and password are sent empty, and no SessionID is included.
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
     * Objects.equals makes a null MIME type return false rather than throw.
     */
    @Override
    public boolean l(q0.o_2 format) {
        String mimeType = format.n;
        return Objects.equals(mimeType, "text/x-ssa") || Objects.equals(mimeType, "text/vtt") || Objects.equals(mimeType, "application/x-mp4-vtt") || Objects.equals(mimeType, "application/x-subrip") || Objects.equals(mimeType, "application/x-quicktime-tx3g") || Objects.equals(mimeType, "application/pgs") || Objects.equals(mimeType, "application/vobsub") || Objects.equals(mimeType, "application/dvbsubs") || Objects.equals(mimeType, "application/ttml+xml");
    }

    /**
     * Kind 19 passes this to temporal.f. Other kinds return the offset built from OFFSET_SECONDS,
     * or null when the temporal lacks that field.
     */
    @Override
    public Object k(rc.k_2 temporal) {
        switch (kind) {
            case 19:
                return (nc.m_2) temporal.f(this);
            default:
                rc.a_2 field = rc.a_2.OFFSET_SECONDS;
                if (temporal.a(field)) {
                    return nc.n_2.o(temporal.c(field));
                }
                return null;
        }
    }


    /**
     * Type "P" adds parGetAllHomework as the string "true". schoolInfo.type must be non-null.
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
     * Flag two takes precedence over flag three. With neither set, the value is "1". The "3" value
     * goes into the inner Request, while "1" and "2" go onto the envelope.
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
     * Identifies the user as IntranetUserID rather than TargetUserID.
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
     * Identifies the user as IntranetUserID rather than TargetUserID.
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
     * ParentUserID and StudentUserID both take studentInfo.userId.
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
     * images must map Integer file ids to String data; other types throw ClassCastException. Both
     * arrays are filled at the same index, so fileID entry i pairs with ImageData entry i. Their
     * order follows the map's iteration. An empty map sends two empty arrays.
     */
    public static JSONObject buildHealthCodeSubmitRequest(TemperatureRecord temperatureRecord, StudentInfo studentInfo, HashMap images, String sessionId) {
        JSONObject root = new JSONObject();
        JSONObject eClassRequest = new JSONObject();
        JSONObject request = new JSONObject();
        JSONArray fileIds = new JSONArray();
        JSONArray imageData = new JSONArray();
        int index = 0;
        for (Map.Entry entry : (Set<Map.Entry>) images.entrySet()) {
            int fileId = ((Integer) entry.getKey()).intValue();
            String image = (String) entry.getValue();
            try {
                fileIds.put(index, fileId);
                imageData.put(index, image);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Advances even when a put fails, so both arrays stay on the same index.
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
     * Payment QR-code request in the flat shape. PayerUserID repeats studentId. When moduleName is
     * set, ModuleTransactionID repeats paymentId. A null moduleName omits both module fields.
     */
    public static JSONObject buildQrCodeRequest(String serviceProvider, String paymentId, String amount, String paymentTitle, String schoolCode, String schoolUrl, String sessionId, int studentId, String moduleName) {
        JSONObject root = new JSONObject();
        JSONObject request = new JSONObject();
        try {
            root.put("RequestMethod", "requestQrCode");
            root.put("SessionID", sessionId);
            root.put("RequestID", "RequestID");
            root.put("APIKey", "YOUR_API_KEY");
            // Built from the device manufacturer and SDK level: a device at level 30 gives
            // "<manufacturer> API 30".
            root.put("OS_VERSION", Build.MANUFACTURER + " API " + Build.VERSION.SDK_INT);
            String tag = MyApplication.appTag;
            root.put("APP_VERSION", "v1.41.1.a.hw.26.07.20");
            root.put("APP_TYPE", "S");
            // Only a helper result of exactly "en" sends "en"; every other language sends the
            // second code.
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
     * Same shape as buildQrCodeRequest with the provider fixed. qrCodeTitle is sent only when it
     * is non-null.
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
     * Same shape with the provider fixed, but this variant sends no Lang field.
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
     * Status query in the flat shape. The provider is the same fixed value that
     * buildTapAndGoQrCodeRequest sends.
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
     * Same shape as buildQrCodeRequest with the provider fixed.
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
     * Same shape as buildQrCodeRequest but without a ServiceProvider field.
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
     * Same shape as buildQrCodeRequest with the provider fixed.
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
     * Same as buildQrCodeRequest; the provider string is passed through unchanged.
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
     * Same shape as buildQrCodeRequest with the provider fixed.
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


    public ApiRequests(s0_2 measurement, n0_2 fragmentObject) {
        this.kind = 6;
    }
}
