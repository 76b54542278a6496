/*
 * Acts as a Volley response and error listener for a fee lookup on a PaymentFragment and,
 * separately, as a ResultCallback for a book check on an AlbumGridFragment. The four Object fields
 * mean different things in each use. For the fee lookup, keys is a comma-separated list of class
 * names, defaultValue the fee used when no result applies, and dataKey and fieldKey are strings
 * passed through to showFeeSelection. Both listener methods build name and description maps keyed
 * by those class names. For the book check, onResult casts keys to RefreshRunnable, defaultValue
 * to Attendee, dataKey to BusRoute and fieldKey to StudentInfo.
 */
package app.payment5;

import app.callbacks.BooleanCallback;
import app.download3.BookDownloader;
import app.download3.ConfirmDialog;
import app.download3.ResultCallback;
import app.ebook.AlbumGridFragment;
import app.ebook.RefreshRunnable;
import app.groupmessage.GroupMessageSocketClient;
import app.model.Attendee;
import app.model.BusRoute;
import app.model.StudentInfo;
import com.android.volley.VolleyError;
import com.android.volley.NetworkError;
import com.android.volley.Response;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

import com.bumptech.glide.c_2;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class FeeListCallback implements Response.Listener, Response.ErrorListener, ResultCallback {
    public final Object fieldKey;
    public final Fragment fragment;
    public final Object keys;

    public final Object defaultValue;

    public final Object dataKey;

    /**
     * Creates a callback capturing references to a fragment and callback data.
     *
     * @param fragment     the Fragment implementation instance
     * @param keys         first captured variable
     * @param defaultValue second captured variable
     * @param dataKey      third captured variable
     * @param fieldKey     fourth captured variable
     */
    public FeeListCallback(Fragment fragment, Object keys, Object defaultValue, Object dataKey, Object fieldKey) {
        this.fragment = fragment;
        this.keys = keys;
        this.defaultValue = defaultValue;
        this.dataKey = dataKey;
        this.fieldKey = fieldKey;
    }

    @Override
    public void onErrorResponse(VolleyError p1) {
        // Valid only when fragment is a PaymentFragment and keys, defaultValue, dataKey and
        // fieldKey are Strings; any other mix throws ClassCastException.
        PaymentFragment payment = (PaymentFragment)this.fragment;
        p1.toString();
        String tag = MyApplication.appTag;
        // A NetworkError still leads to the fee selection: every class name gets defaultValue and
        // an empty description, so "A,B" yields two entries both set to defaultValue. Any other
        // error shows the R.string.lesson_report dialog instead.
        if (p1 instanceof NetworkError) {
            payment.progressBar.setVisibility(View.GONE);
            HashMap<String, String> feeNames = new HashMap<>();
            HashMap<String, String> feeDescriptions = new HashMap<>();

            for (String keys : ((String) keys).split(",")) {
                feeNames.put(keys, (String)defaultValue);
                feeDescriptions.put(keys, "");
            }

            payment.showFeeSelection((String) dataKey, (String) fieldKey, (String)defaultValue, feeNames, feeDescriptions);
        } else {
            payment.showDialog(payment.app.getString(R.string.lesson_report));
        }
    }

    @Override
    public void onResult(boolean result) {
        // Here keys must be a RefreshRunnable and fragment an AlbumGridFragment, unlike the fee
        // use, so one instance cannot serve both paths.
        RefreshRunnable refresher = (RefreshRunnable) keys;
        AlbumGridFragment albumFragment = (AlbumGridFragment) fragment;
        // A false result shows a confirm dialog built from three string resources, with connected
        // set to false, and then runs the refresher right after showing it.
        if (!result) {
            GroupMessageSocketClient confirmDialog = ConfirmDialog.create(albumFragment.getChildFragmentManager());
            confirmDialog.headers = albumFragment.getString(R.string.there_is_no_local_version_of_this_book);
            confirmDialog.socket = albumFragment.getString(R.string.download_now2);
            confirmDialog.account = albumFragment.getString(R.string.open_in_browser);
            confirmDialog.connected = false;
            confirmDialog.showConfirmDialog();
            refresher.run();
            return;
        }
        Attendee book = (Attendee) defaultValue;
        // A true result reports a hit for the book's id and then opens the reader with the same
        // route, student and refresher. The hit report's outcome goes to a BooleanCallback and
        // does not gate the opening.
        BookDownloader.reportBookHit(albumFragment, book.id, (BusRoute) dataKey, (StudentInfo) fieldKey, new BooleanCallback(20));
        BookDownloader.openEbookReader(albumFragment, book, (BusRoute) dataKey, (StudentInfo) fieldKey, refresher);
    }

    @Override
    public void onResponse(Object response) {
        String keys = (String) this.keys;
        PaymentFragment payment = (PaymentFragment)this.fragment;
        // The reply is decrypted with the fragment's requestEncoder before any field is read.
        JSONObject decrypted = payment.requestEncoder.decryptResponse((JSONObject) response);
        decrypted.toString();
        String tag = MyApplication.appTag;

        try {
            payment.progressBar.setVisibility(View.GONE);
            HashMap<String, String> feeNames = new HashMap<>();
            HashMap<String, String> feeDescriptions = new HashMap<>();
            String[] classNames = keys.split(",");
            // A missing ReturnResult, a non-object Result, or a ShowFee entry without the chosen
            // language key throws JSONException, and the dialog is shown instead.
            String returnResult = decrypted.getString("ReturnResult");

            for (String className : classNames) {
                String description = "";
                // With "Y", only class names present in Result get entries, so a name absent from
                // the reply is left out of both maps. Any other ReturnResult gives every name
                // defaultValue and an empty description.
                if (returnResult.equals("Y")) {
                    JSONObject result = decrypted.getJSONObject("Result");
                    if ((result.has(className))) {
                        String feeAmount = result.getString(className);
                        if (result.has("ShowFee") && (result.get("ShowFee") instanceof JSONObject)) {
                            JSONObject showFee = result.getJSONObject("ShowFee");
                            if (showFee.has(className)) {
                                JSONObject showFeeItem = showFee.getJSONObject(className);
                                // The description uses the "en" text when c_2.V() returns "en" and
                                // the "b5" text for any other value. ShowFee is read only when it
                                // is a JSON object; otherwise the description stays empty.
                                description = c_2.V().equals("en") ? showFeeItem.getString("en") : showFeeItem.getString("b5");
                            }
                        }

                        feeNames.put(className, feeAmount);
                        feeDescriptions.put(className, description);
                    }
                } else {
                    feeNames.put(className, (String) defaultValue);
                    feeDescriptions.put(className, "");
                }
            }

            payment.showFeeSelection((String) dataKey, (String) fieldKey, (String) defaultValue, feeNames, feeDescriptions);
        } catch (JSONException err) {
            payment.showDialog(payment.app.getString(R.string.lesson_report));
            err.printStackTrace();
        }
    }
}
