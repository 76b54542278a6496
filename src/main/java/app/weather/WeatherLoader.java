/*
 * Requests current weather readings and the warning summary from the weather.gov.hk open data API.
 * As a Volley response listener it also handles the home screen's encrypted result replies and
 * banner lists. The temperature reply is handed to a GenericWorker, and update then refreshes the
 * home screen and asks for the summary, so the two requests run one after the other. onResponse
 * branches on the type fixed at construction, and both branches read and update the owning
 * HomeFragment.
 */
package app.weather;

import app.groupmessage.MixedTaskHandler;

import app.home.AttendanceLoadTask;
import app.home.HomeFragment;

import android.content.Context;
import android.view.View;

import com.ralravik.eclassstudent.includes.MyApplication;

import app.accountdb.GenericWorker;

import java.util.ArrayList;
import java.util.Locale;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Response;
import com.android.volley.DefaultRetryPolicy;

import app.request.JsonRequest;

import callback.ContextCallback;

import app.shared.ErrorListener;
import app.opendoor.codec.ResponseListener;
import app.holder.ObjectHolder;
import app.model.Tag;

public final class WeatherLoader implements Response.Listener {

    /**
     * type selects the branch in onResponse. The no-argument constructor sets 0, which selects the
     * default branch, and leaves owner null, so owner must be set before any response arrives.
     */
    public final int type;

    public HomeFragment owner;

    public WeatherLoader(HomeFragment owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    public WeatherLoader() {
        type = 0;
    }

    public void fetchTemperature(Context context) {
        // Only the language code "zh" selects "tc", whatever the region; every other language
        // falls back to "en".
        final String lang = Locale.getDefault().getLanguage();
        final String split = MyApplication.appTag;

        String url = "https://data.weather.gov.hk/weatherAPI/opendata/weather.php?dataType=rhrread&lang=";
        if (lang.equals("zh")) {
            url = url + "tc";
        } else {
            url = url + "en";
        }

        // This is a GET (method 0) with no body. The reply goes to a GenericWorker built with this
        // loader and the context, which is how update is reached later.
        JsonRequest request = new JsonRequest(0, url, null, new GenericWorker(10, this, context, false), new ResponseListener(12), 1);
        // The timeout is 20 seconds with one retry. Volley grows the timeout by the multiplier, so
        // the retry waits 40 seconds.
        request.retryPolicy = new DefaultRetryPolicy(20000, 1, 1.0F);
        ObjectHolder.getInstance(context).registerCallback(request);
    }

    public void fetchWarningSummary(Context context) {
        final String lang = Locale.getDefault().getLanguage();
        final String split = MyApplication.appTag;

        String url = "https://data.weather.gov.hk/weatherAPI/opendata/weather.php?dataType=warnsum&lang=";
        if (lang.equals("zh")) {
            url = url + "tc";
        } else {
            url = url + "en";
        }

        // Set up like fetchTemperature, except for the URL and the handlers: the reply goes to a
        // ContextCallback built with this loader, and an ErrorListener is passed instead of a
        // ResponseListener.
        JsonRequest request = new JsonRequest(0, url, null, new ContextCallback(10, this, context), new ErrorListener(12), 1);
        request.retryPolicy = new DefaultRetryPolicy(20000, 1, 1.0F);
        ObjectHolder.getInstance(context).registerCallback(request);
    }

    /**
     * GenericWorker calls this once the temperature reply is stored: the home screen shows it, and
     * the warning summary is asked for next.
     */
    public void update(Context context) {
        if (owner != null) owner.updateWeatherInfo();
        fetchWarningSummary(context);
    }

    // type 1 handles the banner list, any other type the encrypted result response
    @Override
    public void onResponse(Object data) {
        // Java matches case 1 for type 1 even though default comes first in the source.
        switch (type) {
            default:
                JSONObject jo = (JSONObject) data;

                HomeFragment activity = owner;

                // The owner's requestEncryptor turns the encrypted reply into plain JSON before
                // any field is read.
                JSONObject decryptedResponse = activity.requestEncryptor.decrypt(jo);

                String responseText = decryptedResponse.toString();
                String tag = MyApplication.appTag;

                try {
                    // Only "Y" leads to the Result.Result array. Any other value makes the owner
                    // fall back to startBackgroundLoad(false), and both cases return at once.
                    switch (decryptedResponse.getString("ReturnResult")) {
                        case "Y":
                            JSONObject resultObject = decryptedResponse.getJSONObject("Result");
                            JSONArray resultArray = resultObject.getJSONArray("Result");
                            int resultCount = resultArray.length();
                            new AttendanceLoadTask(activity, resultCount, resultArray).execute();
                            return;

                        default:
                            activity.startBackgroundLoad(false);
                            return;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached only after a JSONException, so a malformed reply also falls back to the
                // background load.
                activity.startBackgroundLoad(false);
                break;

            case 1:
                JSONArray httpResponse = (JSONArray) data;

                String appTag = MyApplication.appTag;

                activity = owner;

                try {
                    MixedTaskHandler bannerProvider = activity.bannerProvider;
                    int studentId = activity.student.id;
                    // The student's old banners are deleted before the new ones are inserted, so
                    // the stored set ends up matching this reply. The database is held open only
                    // for the DELETE.
                    bannerProvider.data = GenericWorker.getInstance().openDatabase();
                    ((SQLiteDatabase) bannerProvider.data).execSQL("DELETE FROM app_banner WHERE AppStudentID = '" + studentId + "';");
                    GenericWorker.getInstance().release();
                    ArrayList banners = new ArrayList<>();

                    for (int index = 0; index < httpResponse.length(); ++index) {
                        JSONObject jsonObject = httpResponse.getJSONObject(index);
                        // New rows take activity.studentId, while the delete and the query use
                        // activity.student.id.
                        int bannerStudentId = activity.studentId;
                        String src = jsonObject.getString("src");
                        String link = jsonObject.getString("link");
                        // Each banner is stored in a Tag: id holds the student ID, name holds the
                        // image src, and color holds the link.
                        Tag banner = new Tag();
                        banner.id = bannerStudentId;
                        banner.name = src;
                        banner.color = link;
                        banners.add(banner);
                    }

                    bannerProvider.insertBanners(banners);
                    activity.banners.clear();
                    // The list is read back from the database, so the adapter shows exactly what
                    // was stored.
                    activity.banners = bannerProvider.queryBanners(studentId);
                    tag = MyApplication.appTag;
                    activity.bannerAdapter.setDatas(activity.banners);
                    activity.bannerAdapter.notifyDataSetChanged();
                    // An empty reply hides the banner area entirely.
                    if (!activity.banners.isEmpty()) {
                        activity.bannerLayout.setVisibility(View.VISIBLE);
                    } else {
                        activity.bannerLayout.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    // A bad item ends the loop after the old rows are deleted but before anything
                    // is inserted, so stored banners are gone while the view still shows the old
                    // list.
                    tag = e.toString();

                    appTag = MyApplication.appTag;
                }

                return;
        }
    }

}
