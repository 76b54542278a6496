/*
 * Sends a JSON request whose headers carry a bearer token and a JSON content type. The constructor
 * keeps the route, student and book id so that getHeaders can ask TokenProvider for the token each
 * time the headers are built, not once when the request is created.
 */
package app.download3;

import auth.TokenProvider;
import app.model.BusRoute;
import app.model.StudentInfo;
import com.android.volley.Response;
import app.request.JsonRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * JSON request that sends a bearer token built from the account, the user and the book.
 */
public final class AuthenticatedRequest extends JsonRequest {
   public final int mode;
   public final BusRoute bookInfo;
   public final StudentInfo userInfo;
   public final int bookId;

   public AuthenticatedRequest(String url, JSONObject body, Response.Listener listener, Response.ErrorListener errorListener, BusRoute bookInfo, StudentInfo userInfo, int bookId, int mode) {
      super(url, body, listener, errorListener, 0);
      this.mode = mode;
      this.bookInfo = bookInfo;
      this.userInfo = userInfo;
      this.bookId = bookId;
   }

   @Override
   public final Map getHeaders() {
      HashMap headers = new HashMap();
      // The token is derived from all three stored values, so the request must be built with the
      // same route, student and book id it is meant to authorize.
      headers.put("Authorization", "Bearer " + TokenProvider.getAccessToken(this.bookInfo, this.userInfo, this.bookId));
      headers.put("Content-Type", "application/json");
      return headers;
   }
}
