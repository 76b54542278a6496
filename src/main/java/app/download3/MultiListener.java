package app.download3;

import com.android.volley.Response;

import com.ralravik.eclassstudent.includes.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Response.Listener whose payload is the ResultCallback it reports to.
 */
public final class MultiListener implements Response.Listener {
	public final int mode;
	public final Object payload;  
	public final int code;
	
	public MultiListener(int code, int mode, Object payload) {
		this.mode = mode;
		this.payload = payload;
		this.code  = code;
	}
	
	/**
	 * Mode 0 with a ResultCallback payload, used by onResponse.
	 */
	public MultiListener(int code, ResultCallback payload) {
		this(code, 0, payload);
	}
	
	@Override
	public void onResponse(Object response) {
		int code = this.code;
		ResultCallback callback = (ResultCallback)this.payload;
		
		try {
			JSONObject json = (JSONObject)response;
			// Expects {"success": true, "data": {"<code>": 1}}. For code 7, {"7": 1} gives true
			// and any other value gives false.
			if(json.getBoolean("success")) {
				JSONObject data = json.getJSONObject("data");
				int ret = data.getInt(String.valueOf(code));
				boolean result = ret == 1;
				callback.onResult(result);
			} else{
				json.toString();
				String tag = MyApplication.TAG;
				callback.onResult(false);
			}
		} catch (JSONException exception) {
			exception.getMessage();
			String tag = MyApplication.TAG;
			callback.onResult(false);
		}
	}
	
}
