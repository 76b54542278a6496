package app.api;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * Seals the school service's request envelope with the school's AES key (AES/ECB/PKCS5Padding,
 * Base64) as {"eClassRequestEncrypted2": payload} and opens the sealed reply
 * {"eClassResponseEncrypted2": payload}. A reply that is not sealed is returned as it is; a sealed
 * one that cannot be opened gives an empty object, so the caller's read of "ReturnResult" fails
 * into its JSONException path.
 */
public class ApiClient {
    public SecretKeySpec secretKey;

    public ApiClient() {
    }

    public ApiClient(String aesKey) {
        setAesKey(aesKey);
    }

    public final void setAesKey(String aesKey) {
        secretKey = aesKey == null || aesKey.isEmpty() ? null : new SecretKeySpec(aesKey.getBytes(StandardCharsets.UTF_8), "AES");
    }

    public final void setKey(String aesKey) {
        setAesKey(aesKey);
    }

    /** The payload without the line breaks of Base64's default form. */
    public static String encodePayload(String encoded) {
        return encoded.replace("\n", "");
    }

    /** A payload ending in Base64 padding is cut by form parsers on the way, so it is sent again with a random tail. */
    public static boolean isRejected(String payload) {
        return payload.endsWith("=");
    }

    public final JSONObject encryptRequest(String plainText) {
        JSONObject body = new JSONObject();
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            String encoded = Base64.encodeToString(cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8)), 0);
            String payload = encodePayload(encoded);
            if (isRejected(payload)) {
                String padded = encoded.concat("{RANDOMSTRING}");
                for (int attempts = 0; isRejected(payload) && attempts < 1024; attempts++) {
                    padded = String.format("%s%d", padded, new Random().nextInt(10));
                    payload = encodePayload(padded);
                }
            }
            body.put("eClassRequestEncrypted2", payload);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return body;
    }

    public final JSONObject decryptResponse(JSONObject reply) {
        String payload = reply.optString("eClassResponseEncrypted2", null);
        if (payload == null) {
            return reply;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            return new JSONObject(new String(cipher.doFinal(Base64.decode(payload, 0)), StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    // The callers name the sealing and the opening in several ways.
    public final JSONObject encrypt(String plainText) { return encryptRequest(plainText); }
    public final JSONObject wrapRequest(String plainText) { return encryptRequest(plainText); }
    public final JSONObject encodeBody(String plainText) { return encryptRequest(plainText); }
    public final JSONObject encryptPayload(String plainText) { return encryptRequest(plainText); }
    public final JSONObject encode(String plainText) { return encryptRequest(plainText); }
    public final JSONObject buildEncryptedRequest(String plainText) { return encryptRequest(plainText); }
    public final JSONObject buildRequest(String plainText) { return encryptRequest(plainText); }
    public final JSONObject post(String plainText) { return encryptRequest(plainText); }
    public final JSONObject request(String plainText) { return encryptRequest(plainText); }
    public final JSONObject send(String plainText) { return encryptRequest(plainText); }
    public final JSONObject decrypt(JSONObject reply) { return decryptResponse(reply); }
    public final JSONObject unwrap(JSONObject reply) { return decryptResponse(reply); }
    public final JSONObject call(JSONObject reply) { return decryptResponse(reply); }
    public final JSONObject parseResponse(JSONObject reply) { return decryptResponse(reply); }
    public final JSONObject decodeResponse(JSONObject reply) { return decryptResponse(reply); }
    public final JSONObject unwrapResponse(JSONObject reply) { return decryptResponse(reply); }
    public final JSONObject process(JSONObject reply) { return decryptResponse(reply); }
}
