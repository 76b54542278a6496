/*
 * Volley success and error listener that turns server replies into calls on
 * PaymentOptionsFragment. requestType picks the handling: onResponse reads ReturnResult and Result
 * for type 0 and reads enrolment details from Result for any other type, while onErrorResponse
 * recovers only for type 1. Replies pass through the fragment's apiClient.parseResponse first. A
 * JSON error ends in the general error dialog.
 */
package app.payment2;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.VolleyError;
import com.android.volley.NetworkError;
import com.android.volley.Response;

public final class PaymentApiCallback implements Response.Listener, Response.ErrorListener
{
	/**
	 * Fixed at construction; it selects the branch in both callbacks.
	 */
	public final int requestType;

	public final PaymentOptionsFragment fragment;

	public PaymentApiCallback(PaymentOptionsFragment fragment, int requestType)
	{
		this.requestType = requestType;
		this.fragment = fragment;
		return;
	}

	@Override
	public void onResponse(Object response)
	{
		JSONObject decoded=null;
		switch(this.requestType) {
			case 0:
		        // The response must be a JSONObject, or this cast throws ClassCastException.
		        decoded = this.fragment.apiClient.parseResponse(((JSONObject)response));
				decoded.toString();

				String s = MyApplication.appTag;
				try {
					String request = decoded.getString("ReturnResult");
					if(request.equals("Y")) {    // if success
						// A Result array, a result other than "Y", and a Result object all lead to
						// setupPaymentOptions with the selected amount; only the object case
						// passes data, the others pass null.
						if((decoded.get("Result") instanceof JSONArray)) {
							this.fragment.setupPaymentOptions(fragment.selectedAmount, null);
						}
						else {
							JSONObject result = decoded.getJSONObject("Result");
							fragment.setupPaymentOptions(fragment.selectedAmount, result);
						}
					}
					else {    // if not success
						this.fragment.setupPaymentOptions(fragment.selectedAmount, null);
					}

				} catch(JSONException e) {
                    fragment.showDialog(fragment.app.getString(R.string.general_error));
					e.printStackTrace();;
				}

				break;

            default:
		        decoded = this.fragment.apiClient.parseResponse(((JSONObject)response));
				decoded.toString();

				String tag = MyApplication.appTag;
				try {
					// A missing Title, Amount, PaymentID or fee_data throws JSONException, so the
					// options are not set up and the error dialog appears instead. The fee data is
					// shown against enrolAmount, not selectedAmount.
					JSONObject result = decoded.getJSONObject("Result");
					this.fragment.enrolTitle = result.getString("Title");
					this.fragment.enrolAmount = result.getString("Amount");
					this.fragment.enrolPaymentId = result.getString("PaymentID");
					JSONObject feeJson = result.getJSONObject("fee_data");
					this.fragment.setupPaymentOptions(fragment.enrolAmount, feeJson);
					this.fragment.headerText.setText("$" + this.fragment.enrolAmount);
				} catch(JSONException e) {
					fragment.showDialog(fragment.app.getString(R.string.general_error));
					e.printStackTrace();;
				}
				break;

		}

		return;
	}

	@Override
	public void onErrorResponse(VolleyError error)
	{
        PaymentOptionsFragment fragment = this.fragment;
        switch(this.requestType) {
            case 1:
			    error.toString();

		    	String s = MyApplication.appTag;
		    	// Connectivity failures and error replies whose body parses as JSON both fall back
		    	// to setting up options with no data; a body that fails to parse, or no response
		    	// at all, shows the error dialog.
		    	if((error instanceof NetworkError)) {
				    try {
					    fragment.setupPaymentOptions(fragment.selectedAmount, null);
    				}
	    			catch(JSONException e) {
		    			fragment.showDialog(fragment.app.getString(R.string.general_error));
			    		e.printStackTrace();
    				}
    			}
		    	else {
			    	// networkResponse is null when no HTTP reply arrived, so the body read is
			    	// guarded.
			    	byte[] err = (error.networkResponse != null) ? (byte[]) error.networkResponse.data : null;
				    if (err != null) {
    					try {
	    					String body = new String(err, StandardCharsets.UTF_8);
			    			JSONObject json = new JSONObject(body);
				    		fragment.apiClient.parseResponse(json).toString();
					    	fragment.setupPaymentOptions(fragment.selectedAmount, null);
						}
    					catch(JSONException e) {
	    					fragment.showDialog(fragment.app.getString(R.string.general_error));
		    				e.printStackTrace();
		    			}
    				}
				    else
    				{
                        fragment.showDialog(fragment.app.getString(R.string.general_error));
                    }
				}
            break;

		default:
            fragment.showDialog(fragment.app.getString(R.string.general_error));
            error.toString();
            String tag = MyApplication.appTag;
            break;
        }
	}
}
