package callback;

import android.content.Context;
import android.content.SharedPreferences;

import app.weather.WeatherLoader;

import com.android.volley.Response;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONObject;

/**
 * The warning-summary reply of WeatherLoader.fetchWarningSummary: the codes of the warnings in
 * force go to "WeatherWarnSum" (lower case, as the "w_" icon names are), the newest update time to
 * "WeatherLastUpdate", and the home screen shows them.
 */
public final class ContextCallback implements Response.Listener {
    public final int kind;
    public final WeatherLoader loader;
    public final Context context;

    public ContextCallback(int kind, WeatherLoader loader, Context context) {
        this.kind = kind;
        this.loader = loader;
        this.context = context;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject summary = (JSONObject) response;
        Set<String> codes = new HashSet<>();
        String lastUpdate = "";
        for (Iterator<String> it = summary.keys(); it.hasNext(); ) {
            JSONObject warning = summary.optJSONObject(it.next());
            // A cancelled warning stays in the summary for a while; it is no longer in force.
            if (warning == null || warning.optString("actionCode").equals("CANCEL")) continue;
            codes.add(warning.optString("code").toLowerCase());
            String updateTime = warning.optString("updateTime");
            if (updateTime.compareTo(lastUpdate) > 0) lastUpdate = updateTime;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit();
        if (codes.isEmpty()) {
            editor.remove("WeatherWarnSum");
        } else {
            editor.putStringSet("WeatherWarnSum", codes);
        }
        editor.putString("WeatherLastUpdate", lastUpdate).apply();
        if (loader.owner != null) loader.owner.updateWeatherInfo();
    }
}
