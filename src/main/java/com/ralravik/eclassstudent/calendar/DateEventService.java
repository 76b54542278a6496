/*
 * Requests school events and cycle days for one student over a window. The window runs from the
 * first day of the current month one year back to the last day of the previous month one year
 * ahead. onCreate builds the API client and DAOs and computes startDate and endDate.
 * onStartCommand copies the account id, student id and flag from the intent into public fields and
 * starts a BackgroundTask with this service. The two static helpers take the service as their
 * context and read its fields, so they rely on onCreate and onStartCommand having filled them.
 */
package com.ralravik.eclassstudent.calendar;

import app.accountdb.AccountDao;
import app.accountdb.StudentInfoDao;
import app.accountdb.WeeklyDiaryDao;
import app.background.BackgroundTask;

import app.api.ApiClient;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ralravik.eclassstudent.includes.MyApplication;
import com.bumptech.glide.c_2;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.params.BasicHttpParams;
import cz.msebera.android.httpclient.params.HttpConnectionParams;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.StringUtils;

public class DateEventService extends Service
{
	/* START: Common Variables */
    public ApiClient apiClient;
    public MyApplication app;
	/* END: Common Variables */

	/* START: Data Variables */
    public int accountId = -1;
    public int studentId = -1;
	public String startDate = "";
	public String endDate = "";
	public String flag = "";

	public AccountDao accountDao;
	public WeeklyDiaryDao dbHelper;
	public StudentInfoDao studentDao;

	/* END: Data Variables */

	/* START: Common Methods */
    @Override
    public final void onCreate()
    {
		app = (MyApplication)getApplicationContext();
		apiClient = new ApiClient(app.getAesKey());

        accountDao = new AccountDao(getApplicationContext());
        studentDao = new StudentInfoDao(getApplicationContext());
        dbHelper = new WeeklyDiaryDao(getApplicationContext(), 0);

        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so subtracting 11 and then adding 12 gives the one-based
        // current month in the previous year. In March (index 2), -9 becomes 3 and the year drops
        // by one, giving startDate (Y-1)-03-01.
        int startMonth = cal.get(Calendar.MONTH) - 11;
        int startYear = cal.get(Calendar.YEAR);
		while(startMonth<=0){
			if(startMonth<=0){
				startYear = startYear - 1;
				startMonth+=12;
			}
		}
        // Months below 10 get a leading zero, which keeps the yyyy-MM-dd shape.
        if(startMonth>9)
            startDate = String.format("%s-%s-01", startYear,startMonth);
        else
            startDate = String.format("%s-0%s-01", startYear,startMonth);

        cal = Calendar.getInstance();
        // Adding 12 to the zero-based month and folding back gives the one-based previous month in
        // the next year. In March (index 2), 14 becomes 2 and the year rises by one. In January,
        // 12 stays as December of the current year, because the loop only runs above 12.
        int endMonth = cal.get(Calendar.MONTH)+12;
        int endYear = cal.get(Calendar.YEAR);
        while(endMonth>12){
            endMonth-=12;
            endYear+=1;
        }
        Calendar mycal = Calendar.getInstance();
        // Day 1 is set before the year and month. Otherwise a 31st could roll over into the
        // following month, and getActualMaximum would measure the wrong month.
        mycal.set(Calendar.DAY_OF_MONTH, 1);
        mycal.set(Calendar.YEAR, endYear);
        mycal.set(Calendar.MONTH, endMonth-1);
        int daysInMonth = mycal.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The day is the month's last day, at least 28, so it never needs padding.
        if(endMonth>9)
            endDate = String.format("%s-%s-%s", endYear,endMonth,daysInMonth);
        else
            endDate = String.format("%s-0%s-%s", endYear,endMonth,daysInMonth);

		apiClient.setAesKey(app.getAesKey());

		super.onCreate();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId)
    {
        accountId = intent.getIntExtra("AppAccountID",0);
		flag = intent.getStringExtra("Flag");
        studentId = intent.getIntExtra("AppStudentID",0);
        new BackgroundTask(0,this).execute();

		stopSelf();

		return START_STICKY;
	}

    @Override
    public final IBinder onBind(Intent intent)
	{
		return null;
	}

	public static JSONObject fetchSchoolEvents(DateEventService context, int studentId)
	{
		// Build request entity
		JSONObject request = new JSONObject();
		// Builds the envelope {eClassRequest: {Request, SessionID, RequestMethod}}, with the
		// c_2.V() value sent as ParLang. If any put throws, the error is only printed and the
		// partly built packet is still sent.
		JSONObject eClassRequest = new JSONObject();
		JSONObject packet = new JSONObject();
		String language = "";
		try {
			request.put("TargetUserID", studentId);
			request.put("StartDate", context.startDate);
            request.put("EndDate", context.endDate);

			language = c_2.V();
			request.put("ParLang", language);
			eClassRequest.put("Request", request);
			eClassRequest.put("SessionID", MyApplication.getSessionId(context.accountId, context.app));
			eClassRequest.put("RequestMethod", "GetSchoolEventForApp");
			packet.put("eClassRequest", eClassRequest);

		}catch (JSONException je){
			je.printStackTrace();
		}
        return context.apiClient.request(packet.toString());
	}

    public static JSONArray[] postEventRequest(DateEventService context, JSONObject request, String eclassUrl)
    {
        // Both arrays start empty, so a network, encoding or JSON failure below returns two empty
        // arrays rather than null.
        JSONArray result_event = new JSONArray();
        JSONArray result_cycle = new JSONArray();

        BasicHttpParams httpParams = new BasicHttpParams();
        // Posts to the eclassappapi/ path under the given base URL, with a 10000 ms connect
        // timeout.
        HttpPost httpPost = new HttpPost(StringUtils.concat(eclassUrl, "eclassappapi/"));
        HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
        StringEntity request_entity = null;
        try {
            request_entity = new StringEntity(request.toString());
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        httpPost.setEntity(request_entity);
        DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
        try {
            HttpResponse response = httpClient.execute(httpPost);
            String response_string = EntityUtils.toString(response.getEntity());

            JSONObject json = new JSONObject(response_string);
            // The raw reply goes through apiClient.unwrap before the Result object is read. The
            // order of the return is events first, then cycle days.
            json = context.apiClient.unwrap(json);
            JSONObject json_data = json.getJSONObject("Result");
            result_event = json_data.getJSONArray("Event");
            result_cycle = json_data.getJSONArray("CycleDay");

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Runs on both success and failure, so the client's connections are always released.
            httpClient.getConnectionManager().shutdown();
        }
        return new JSONArray[]{result_event, result_cycle};
    }
}
