/*
 * Adapts a Volley response and an accessibility command to two different targets: a
 * ResultCallback, using code as the data key, or a SideSheetBehavior, using code as the state to
 * set.
 */
package app.download3;

import android.view.View;

import androidx.core.view.accessibility.AccessibilityViewCommand;
import com.android.volley.Response;

import com.ralravik.eclassstudent.includes.MyApplication;
import com.google.android.material.sidesheet.SideSheetBehavior;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves two interfaces. Each one casts payload to its own type, so a listener only works
 * through the interface matching its payload.
 */
public final class MultiListener implements Response.Listener, AccessibilityViewCommand {
	public final int mode;
	public final Object payload;  
	public final int code;
	
	public MultiListener(int code, int mode, Object payload) {
		this.mode = mode;
		this.payload = payload;
		this.code  = code;
	}
	
	/**
	 * Builds the form used for the ResultCallback response path, with mode 0.
	 */
	public MultiListener(int code, ResultCallback payload) {
		this(code, 0, payload);
	}
	
	@Override
	public void onResponse(Object response) {
		// Expects {"success":true,"data":{...}} where data holds code as a string key. With code
		// 7, the value 1 under "7" gives onResult(true), and any other number gives false.
		int code = this.code;
		ResultCallback callback = (ResultCallback)this.payload;
		
		try {
			JSONObject json = (JSONObject)response;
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
	
	@Override
	public boolean perform(View view, AccessibilityViewCommand.CommandArguments arguments) {
	      boolean handled = true;
	      ((SideSheetBehavior)this.payload).setState(this.code);
	      return handled;
	   }
}
