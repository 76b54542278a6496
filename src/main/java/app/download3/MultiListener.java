package app.download3;

import android.view.View;

import app.command.ViewCommand;
import app.command.ViewCommandArguments;
import app.common.ListenerAction;
import com.android.volley.Response;
import app.player.PlayerItem;
import app.player.PlayerListener;
import app.player.PlayerState;

import com.ralravik.eclassstudent.includes.MyApplication;
import com.google.android.material.sidesheet.SideSheetBehavior;

import org.json.JSONException;
import org.json.JSONObject;

import playback2.DataSource;

/**
 * Serves three interfaces. Each one casts payload to its own type, so a listener only works
 * through the interface matching its payload.
 */
public final class MultiListener implements Response.Listener, ListenerAction, ViewCommand {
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
	
	@Override
	public void invoke(Object target) {
		PlayerListener listener = (PlayerListener)target;
		switch (this.mode) {
		// Mode 2 needs a DataSource payload and passes code to onStateChanged. Other modes need a
		// PlayerItem.
		case 2: {
			PlayerState state = ((DataSource)this.payload).state;
			listener.onStateChanged(code);
			return;
		}
		default:
			listener.onItemChanged((PlayerItem)this.payload, code);
			return;
		}
	}
	
	@Override
	public boolean perform(View view, ViewCommandArguments arguments) {
	      boolean handled = true;
	      ((SideSheetBehavior)this.payload).setState(this.code);
	      return handled;
	   }
}
