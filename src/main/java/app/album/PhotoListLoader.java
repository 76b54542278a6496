/*
 * Requests one student's digital channel photo list from the school's API and hands the request to
 * an application-wide queue holder. The body is an eClassRequest carrying the session id. It is
 * normally encrypted by ApiClient.buildEncryptedRequest. When status is 2, it is instead
 * AES-encrypted here with the client's key, Base64-encoded and stored under
 * eClassRequestEncrypted2. status starts at -1 and is set by the response listener, which then
 * calls sendRequest again, so a later send can take the other path.
 */
package app.album;

import app.model.BusRoute;
import app.model.SchoolInfo;
import app.model.StudentInfo;
import app.accountdb.GalleryDao;
import app.core3.ApiRequests;
import app.api.ApiClient;
import app.dispatch.TaggedErrorHandler;
import app.dispatch2.TaggedHandler;
import app.holder.ObjectHolder;
import com.android.volley.DefaultRetryPolicy;
import app.request.JsonRequest;
import app.util.StringUtils;

import android.util.Base64;

import com.ralravik.eclassstudent.includes.MyApplication;
import com.bumptech.glide.c_2;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public final class PhotoListLoader {
    public final MyApplication app;
    public final ApiRequests prefs;
    public final StudentInfo session;
    public final SchoolInfo user;
    public final GalleryDao database;
    public final ApiRequests requestBuilder;
    public final ApiClient crypto;
    public final String sessionId;
    /**
     * Chooses the encryption path in sendRequest; only the value 2 selects the local AES branch.
     */
    public int status = -1;
    public PhotoViewerFragment listener;
    /**
     * The response listener calls refreshRecommended on this fragment after a failure that is not
     * a network error, and skips it when the field is null.
     */
    public DigitalChannelsFragment callback;

    public PhotoListLoader(BusRoute route, SchoolInfo school, StudentInfo student, MyApplication app) {
        this.app = app;
        String aesKey = app.getAesKey();
        // The ApiClient keeps the application's AES key as secretKey, which the status-2 branch
        // uses directly.
        this.crypto = new ApiClient(aesKey);
        this.requestBuilder = new ApiRequests(15);
        this.database = new GalleryDao(app);
        this.prefs = new ApiRequests(15);
        this.user = school;
        this.session = student;
        // The session id depends on the route's service type.
        this.sessionId = MyApplication.getSessionId(route.serviceType, app);
    }

    public final void sendRequest() {
        int userId = this.session.userId;
        String session = this.sessionId;
        SchoolInfo school = this.user;
        String schoolType = school.schoolType;
        ApiRequests builder = this.requestBuilder;
        // The base request JSON comes from requestBuilder, and eClassRequest is added to it below.
        JSONObject requestJson = StringUtils.newRequestJson(builder);

        try {
            JSONObject request = new JSONObject();
            request.put("TargetUserID", "");
            request.put("CurrentUserID", userId);
            request.put("SchoolType", schoolType);
            request.put("ParLang", c_2.V());
            JSONObject eClassRequest = new JSONObject();
            eClassRequest.put("Request", request);
            eClassRequest.put("SessionID", session);
            eClassRequest.put("RequestMethod", "GetDigitalChannelPhotoList");
            requestJson.put("eClassRequest", eClassRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        int currentStatus = this.status;
        ApiClient client = this.crypto;
        JSONObject body;
        if (currentStatus == 2) {
            String plainText = requestJson.toString();
            SecretKeySpec key = client.secretKey;
            body = new JSONObject();
            byte[] encrypted = null;
            Cipher cipher;
            try {
                cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                cipher = null;
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
                cipher = null;
            }
            try {
                // Mode 1 is Cipher.ENCRYPT_MODE. getBytes uses the platform default charset.
                cipher.init(1, key);
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            }
            try {
                encrypted = cipher.doFinal(plainText.getBytes());
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            }
            int attempts = 0;
            // Base64.DEFAULT inserts line breaks into long output.
            String encoded = Base64.encodeToString(encrypted, Base64.DEFAULT);
            String logTag = MyApplication.logTag;
            String payload = ApiClient.encodePayload(encoded);
            boolean rejected = ApiClient.isRejected(payload);
            // Append random digits until the encoded payload is accepted, at most 1024 times
            if (rejected) {
                String padded = encoded.concat("{RANDOMSTRING}");
                // Each pass appends one more random digit from 0 to 9, for example {RANDOMSTRING}7
                // and then {RANDOMSTRING}73. The whole string is re-encoded and checked again. If
                // all 1024 passes are rejected, the last payload is sent anyway.
                for (; rejected && attempts < 1024; rejected = ApiClient.isRejected(payload)) {
                    attempts++;
                    padded = String.format("%s%d", padded, new Random().nextInt(10));
                    String retryLogTag = MyApplication.logTag;
                    payload = ApiClient.encodePayload(padded);
                }
            }
            try {
                body.put("eClassRequestEncrypted2", payload);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            body = client.buildEncryptedRequest(requestJson.toString());
        }

        String url = StringUtils.buildString(new StringBuilder(), school.apiBaseUrl, "eclassappapi/index.php");
        // Success goes to TaggedHandler code 11 and failure to TaggedErrorHandler code 9, both
        // bound to this loader. The request has a 20-second timeout and one retry.
        JsonRequest jsonRequest = new JsonRequest(url, body, new TaggedHandler(11, this), new TaggedErrorHandler(9, this), 0);
        jsonRequest.retryPolicy = new DefaultRetryPolicy(20000, 1, 1.0F);
        ObjectHolder holder = ObjectHolder.getInstance(this.app);
        holder.registerCallback(jsonRequest);
    }
}
