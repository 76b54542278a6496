/*
 * Each element of the given JSON array becomes one model row stamped with the caller's student id,
 * in array order. A missing required key aborts the whole list with a JSONException, so the caller
 * never gets a partial list.
 */
package app.data;

import app.model.Draft;
import app.model.Event;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralravik.eclassstudent.includes.MyApplication;

import java.sql.Timestamp;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads GetPaymentDataForApp's lists into the rows the payment store keeps (outstanding_payment as
 * Event, transaction_record as Draft); as an error listener it only logs.
 */
public final class PaymentDataParser implements Response.ErrorListener {
    public final int kind;

    public PaymentDataParser(int kind) {
        this.kind = kind;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.toString();
        String tag = MyApplication.appTag;
    }

    /**
     * PaymentID, Amount, PaymentDeadline and ItemName are required. A missing PaymentGateways
     * becomes an empty string.
     */
    public ArrayList<Event> parseItems(int studentId, JSONArray items) throws JSONException {
        ArrayList<Event> result = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            Event payment = new Event(4);
            payment.eventId = studentId;
            payment.title2 = item.getString("PaymentID");
            payment.location = item.getString("Amount");
            // Timestamp.valueOf accepts only the "yyyy-mm-dd hh:mm:ss[.fffffffff]" form. Any other
            // text throws IllegalArgumentException, which is not a JSONException.
            payment.eventDate = Timestamp.valueOf(item.getString("PaymentDeadline"));
            // Both fields hold the same Timestamp object, not a copy.
            payment.createdAt = payment.eventDate;
            payment.organizer = item.getString("ItemName");
            payment.title = payment.organizer;
            payment.remark = item.optString("PaymentGateways");
            result.add(payment);
        }
        return result;
    }

    /**
     * LogID, Amount, Time, Type, Balance and ItemName are required. A missing Fee reads as 0 and a
     * missing ServiceProvider as an empty string.
     */
    public ArrayList<Draft> parseHistory(int studentId, JSONArray records) throws JSONException {
        ArrayList<Draft> result = new ArrayList<>();
        for (int i = 0; i < records.length(); i++) {
            JSONObject item = records.getJSONObject(i);
            Draft record = new Draft();
            record.id = studentId;
            record.title = item.getString("LogID");
            record.body = item.getString("Amount");
            // The double is narrowed to float, so a value like 12.345678901 keeps only about seven
            // significant digits.
            record.rating = (float) item.optDouble("Fee", 0);
            record.savedAt = Timestamp.valueOf(item.getString("Time"));
            record.version = item.getInt("Type");
            record.author = item.getString("Balance");
            record.tag = item.getString("ItemName");
            record.category = item.optString("ServiceProvider");
            result.add(record);
        }
        return result;
    }
}
