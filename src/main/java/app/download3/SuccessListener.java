/*
 * Turns a Volley response into a single true or false for a SuccessCallback. A network error, a
 * JSON failure or a false success flag each give false; only a true success flag gives true.
 */
package app.download3;

import app.callback.SuccessCallback;
import com.android.volley.VolleyError;
import com.android.volley.Response;

import com.ralravik.eclassstudent.includes.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

public final class SuccessListener implements Response.Listener, Response.ErrorListener {
	public final SuccessCallback callback;
	
	/**
	 * The int argument is ignored; both constructors only store the callback.
	 */
	public SuccessListener(int _holders, SuccessCallback callback) {
		this.callback = callback;
	}

	public SuccessListener(SuccessCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		String message = error.getMessage();
		String string = MyApplication.TAG;
		SuccessCallback callback = this.callback;
		error.getMessage();
		callback.onComplete(false);
	}

	@Override
	public void onResponse(Object response) {
		SuccessCallback callback = this.callback;

		try {
			JSONObject json = (JSONObject) response;
			if (json.getBoolean("success")) {
				String msg = MyApplication.TAG;
				callback.onComplete(true);
			} else {
				String msg = json.optString("message", "Unknown error");
				String string = MyApplication.TAG;
				callback.onComplete(false);
			}
		} catch (JSONException exception) {
			String message = exception.getMessage();
			String string1 = MyApplication.TAG;
			String msg = exception.getMessage();
			callback.onComplete(false);
		}
	}
}
