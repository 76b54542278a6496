/*
 * Sends a JsonRequest through a real Volley queue to a local HttpServer, which wraps the request
 * body in its JSON reply, and checks that the listener receives the parsed object. Binding port 0
 * lets the system pick a free port. The queue and the server are stopped in finally even when the
 * wait fails.
 */
package app.request;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JsonRequestTest {
    /** The app's start (MyApplication) starts the reader's Koin; each test is a new start. */
    @After
    public void stopKoin() {
        org.koin.core.context.GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void deliversTheParsedReplyToItsListener() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The request body is inserted raw, so the reply is valid JSON only while that body is
            // itself a JSON value.
            byte[] reply = ("{\"ReturnResult\":\"Y\",\"Echo\":" + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        AtomicReference<Object> delivered = new AtomicReference<>();
        RequestQueue queue = Volley.newRequestQueue(RuntimeEnvironment.getApplication());
        try {
            JSONObject body = new JSONObject().put("eClassRequest", new JSONObject().put("RequestMethod", "GetNoticeListForApp"));
            queue.add(new JsonRequest("http://127.0.0.1:" + server.getAddress().getPort() + "/eclassappapi/index.php", body, delivered::set, error -> delivered.set(error), 0));
            // Volley delivers on the main looper, which Robolectric holds paused. The loop
            // therefore idles it every 50 ms for at most 100 rounds, about five seconds, until
            // either listener has set a value.
            for (int i = 0; i < 100 && delivered.get() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            queue.stop();
            server.stop(0);
        }
        // If the error listener fired instead, the cast throws a ClassCastException rather than
        // failing the assertion.
        assertEquals("GetNoticeListForApp", ((JSONObject) delivered.get()).getJSONObject("Echo").getJSONObject("eClassRequest").getString("RequestMethod"));
    }
}
