package auth;

import android.util.Base64;

import app.model.BusRoute;
import app.model.StudentInfo;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.json.JSONObject;

/**
 * The Bearer token of the e-book service for this account and student, in the reader's form:
 * base64("ebook|expiry|{json}") "." SHA-256 hex of that text, "|" and the student's e-book key. A
 * book id of 0 or less is left out of the payload.
 */
public final class TokenProvider {
    public static String getAccessToken(BusRoute account, StudentInfo student, int bookId) {
        try {
            JSONObject payload = new JSONObject();
            payload.put("client_code", account.destination);
            payload.put("user_id", account.routeNumber);
            payload.put("eclass_user_id", String.valueOf(student.userId));
            payload.put("eng_name", student.englishName);
            payload.put("chi_name", student.chineseName);
            payload.put("lang", com.bumptech.glide.c_2.V());
            if (bookId > 0) {
                payload.put("book_id", bookId);
            }
            String text = "ebook|" + (System.currentTimeMillis() / 1000 + 29 * 60) + "|" + payload;
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((text + "|" + student.eBookSecretKey).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP) + "." + hex;
        } catch (Exception e) {
            throw new RuntimeException("Token generation failed", e);
        }
    }
}
