/*
 * Volley success listener that passes each JSON response to a new BackgroundTask bound to the
 * HomeFragment and starts that task.
 */
package app.home;

import app.notice.BackgroundTask;
import com.android.volley.Response;
import com.ralravik.eclassstudent.includes.MyApplication;

import org.json.JSONObject;

public final class WeatherCallback implements Response.Listener {
    public final HomeFragment fragment;

    public WeatherCallback(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override // app.network.ErrorListener2
    public void onResponse(Object result) {
        JSONObject jsonObject = (JSONObject) result;
        jsonObject.toString();
        String string = MyApplication.appTag;
        HomeFragment homeFragment = this.fragment;
        homeFragment.getClass();
        // This callback only starts the task; all handling of the response is left to
        // BackgroundTask.
        new BackgroundTask(homeFragment, jsonObject).execute(new Void[0]);
    }
}
