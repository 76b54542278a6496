package app.request;

import dispatch.DispatchResponse;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import s2.i_2;
import s2.j;
import s2.k_2;
import s2.l_2;
import s2.q_2;

import http.HttpHeaderParser;

/**
 * Sends requestBody as UTF-8 JSON. Parses the response as a JSONArray when mode is 0 and as a
 * JSONObject for any other mode.
 */
public class JsonRequest extends j {
   public final Object listenerLock = new Object();
   public l_2 listener;
   public final String requestBody;
   public int mode;

   public JsonRequest(int method, String url, String requestBody, l_2 listener, k_2 errorListener, int mode) {
      this(method, url, requestBody, listener, errorListener);
      this.mode = mode;
   }

   public JsonRequest(String url, JSONObject body, l_2 listener, k_2 errorListener) {
      // body must be non-null here; mode 1 parses the response as a JSONObject.
      this(1, url, body.toString(), listener, errorListener);
      this.mode = 1;
   }

   public JsonRequest(String url, JSONObject body, l_2 listener, k_2 errorListener, int unused) {
      // A null body is allowed and sends no bytes. The trailing int is ignored, and mode is always
      // 1.
      this(1, url, body != null ? body.toString() : null, listener, errorListener);
      this.mode = 1;
   }

   /**
    * This constructor leaves mode at 0, so responses are parsed as a JSONArray.
    */
   public JsonRequest(int method, String url, String requestBody, l_2 listener, k_2 errorListener) {
      super(method, url, errorListener);
      this.listener = listener;
      this.requestBody = requestBody;
   }

   @Override
   public final void b() {
      synchronized(this.e) {
         this.j = true;
         this.f = null;
      }

      // Same cancellation rule as in c(): once the listener is cleared, nothing more is delivered.
      synchronized(this.listenerLock) {
         this.listener = null;
      }
   }

   @Override
   public final void c(Object response) {
      l_2 current;
      synchronized(this.listenerLock) {
         current = this.listener;
      }

      if (current != null) {
         current.b0(response);
      }

   }

   @Override
   public final byte[] i() {
      // Returns the same bytes as e().
      return this.e();
   }

   @Override
   public final String f() {
      StringBuilder builder = new StringBuilder();
      builder.append("application/json; charset=");
      builder.append("utf-8");
      return builder.toString();
   }

   @Override
   public final byte[] e() {
      String body = this.requestBody;
      byte[] bytes = null;
      // A null body yields null bytes. An encoding failure is logged and also yields null.
      if (body != null) {
         try {
            bytes = body.getBytes("utf-8");
         } catch (UnsupportedEncodingException error) {
            Log.wtf("Volley", q_2.a("Unsupported Encoding while trying to get the bytes of %s using %s", body, "utf-8"));
            return null;
         }
      }

      return bytes;
   }

   @Override
   public final DispatchResponse o(DispatchResponse response) {
      switch(this.mode) {
      case 0: {
         DispatchResponse parsed;
         try {
            // The charset comes from the response headers. Decoding and parse failures become
            // error responses, not thrown exceptions.
            String json = new String((byte[]) response.data, HttpHeaderParser.parseCharset((Map) response.headers));
            JSONArray array = new JSONArray(json);
            parsed = new DispatchResponse(array, HttpHeaderParser.parseCacheHeaders(response));
         } catch (UnsupportedEncodingException error) {
            parsed = new DispatchResponse(new i_2(error));
         } catch (JSONException error) {
            parsed = new DispatchResponse(new i_2(error));
         }

         return parsed;
      }
      default: {
         DispatchResponse parsed;
         try {
            String json = new String((byte[]) response.data, HttpHeaderParser.parseCharset((Map) response.headers));
            JSONObject object = new JSONObject(json);
            parsed = new DispatchResponse(object, HttpHeaderParser.parseCacheHeaders(response));
         } catch (UnsupportedEncodingException error) {
            parsed = new DispatchResponse(new i_2(error));
         } catch (JSONException error) {
            parsed = new DispatchResponse(new i_2(error));
         }

         return parsed;
      }
      }
   }
}
