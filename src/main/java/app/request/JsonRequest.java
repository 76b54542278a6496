/*
 * Sends a string body as UTF-8 JSON through Volley and parses the reply as a JSONArray when mode
 * is 0, or as a JSONObject for any other mode. The JSONObject constructors issue a POST (Volley
 * method 1) with the object's text as the body and set mode 1, while the method-and-string
 * constructors leave mode at 0 unless one is given. Delivery and cancellation share listenerLock:
 * cancel() sets the listener to null, so deliverResponse() then finds nothing to call.
 */
package app.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonRequest extends Request {
   public final Object listenerLock = new Object();
   public Response.Listener listener;
   public final String requestBody;
   public int mode;
   /** The retry policy a caller sets; null keeps Volley's default. */
   public RetryPolicy retryPolicy;

   public JsonRequest(int method, String url, String requestBody, Response.Listener listener, Response.ErrorListener errorListener, int mode) {
      this(method, url, requestBody, listener, errorListener);
      this.mode = mode;
   }

   /**
    * body must be non-null here because toString() is called on it directly; the next constructor
    * sends no body when it is null.
    */
   public JsonRequest(String url, JSONObject body, Response.Listener listener, Response.ErrorListener errorListener) {
      this(1, url, body.toString(), listener, errorListener);
      this.mode = 1;
   }

   public JsonRequest(String url, JSONObject body, Response.Listener listener, Response.ErrorListener errorListener, int unused) {
      this(1, url, body != null ? body.toString() : null, listener, errorListener);
      this.mode = 1;
   }

   public JsonRequest(int method, String url, String requestBody, Response.Listener listener, Response.ErrorListener errorListener) {
      super(method, url, errorListener);
      this.listener = listener;
      this.requestBody = requestBody;
   }

   @Override
   public RetryPolicy getRetryPolicy() {
      return this.retryPolicy != null ? this.retryPolicy : super.getRetryPolicy();
   }

   @Override
   public final void cancel() {
      super.cancel();

      // Same cancellation rule as in deliverResponse(): once the listener is cleared, nothing more is delivered.
      synchronized(this.listenerLock) {
         this.listener = null;
      }
   }

   @Override
   public final void deliverResponse(Object response) {
      Response.Listener current;
      // The listener is copied under the lock and called outside it, so onResponse never runs
      // while holding listenerLock.
      synchronized(this.listenerLock) {
         current = this.listener;
      }

      if (current != null) {
         current.onResponse(response);
      }

   }

   @Override
   public final byte[] getPostBody() {
      // Returns the same bytes as getBody().
      return this.getBody();
   }

   @Override
   public final String getBodyContentType() {
      // Produces "application/json; charset=utf-8", matching the encoding that getBody() uses.
      StringBuilder builder = new StringBuilder();
      builder.append("application/json; charset=");
      builder.append("utf-8");
      return builder.toString();
   }

   @Override
   public final byte[] getBody() {
      String body = this.requestBody;
      byte[] bytes = null;
      // A null requestBody produces a null body, and an encoding failure is logged through
      // VolleyLog.wtf and also yields null.
      if (body != null) {
         try {
            bytes = body.getBytes("utf-8");
         } catch (UnsupportedEncodingException error) {
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", body, "utf-8");
            return null;
         }
      }

      return bytes;
   }

   @Override
   public final Response parseNetworkResponse(NetworkResponse response) {
      // Mode 0 expects a top-level JSON array; any other value, including the 1 set by the
      // JSONObject constructors, expects an object.
      switch(this.mode) {
      case 0: {
         Response parsed;
         try {
            // The charset comes from the response headers through HttpHeaderParser.parseCharset,
            // and cache headers parsed from the same response are attached to the success result.
            String json = new String((byte[]) response.data, HttpHeaderParser.parseCharset((Map) response.headers));
            JSONArray array = new JSONArray(json);
            parsed = Response.success(array, HttpHeaderParser.parseCacheHeaders(response));
         } catch (UnsupportedEncodingException error) {
            // An unknown charset and malformed JSON both end as a ParseError response rather than
            // a thrown exception.
            parsed = Response.error(new ParseError(error));
         } catch (JSONException error) {
            parsed = Response.error(new ParseError(error));
         }

         return parsed;
      }
      default: {
         Response parsed;
         try {
            String json = new String((byte[]) response.data, HttpHeaderParser.parseCharset((Map) response.headers));
            JSONObject object = new JSONObject(json);
            parsed = Response.success(object, HttpHeaderParser.parseCacheHeaders(response));
         } catch (UnsupportedEncodingException error) {
            parsed = Response.error(new ParseError(error));
         } catch (JSONException error) {
            parsed = Response.error(new ParseError(error));
         }

         return parsed;
      }
      }
   }
}
