/*
 * Checks ApiClient's sealing of requests and replies. A wrapped request must open again through
 * decryptResponse, and a reply sealed under a different key must not yield a readable
 * ReturnResult. Koin is stopped after each test because every Robolectric test starts the
 * application again.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    /** The app's start (MyApplication) starts the reader's Koin; each test is a new start. */
    @After
    public void stopKoin() {
        org.koin.core.context.GlobalContext.INSTANCE.stopKoin();
    }

    static final String KEY = "0123456789abcdef";

    @Test
    public void sealsARequestThatItOpensAgain() throws Exception {
        JSONObject envelope = new JSONObject().put("eClassRequest", new JSONObject().put("RequestMethod", "GetNoticeListForApp").put("SessionID", "s1"));
        String payload = new ApiClient(KEY).wrapRequest(envelope.toString()).getString("eClassRequestEncrypted2");
        // The sealed payload has no base64 padding at its end.
        assertFalse(payload.endsWith("="));
        // Everything from the {RANDOMSTRING} marker on is cut off before the text is fed back as a
        // reply; without the marker, the whole payload is used.
        int tail = payload.indexOf("{RANDOMSTRING}");
        JSONObject sealedReply = new JSONObject().put("eClassResponseEncrypted2", tail < 0 ? payload : payload.substring(0, tail));
        assertEquals("s1", new ApiClient(KEY).decryptResponse(sealedReply).getJSONObject("eClassRequest").getString("SessionID"));
    }

    @Test(expected = JSONException.class)
    public void aReplyItCannotOpenFailsTheReadOfReturnResult() throws Exception {
        String payload = new ApiClient("fedcba9876543210").encrypt("{\"ReturnResult\":\"Y\"}").getString("eClassRequestEncrypted2").split("\\{")[0];
        new ApiClient(KEY).decrypt(new JSONObject().put("eClassResponseEncrypted2", payload)).getString("ReturnResult");
    }
}
