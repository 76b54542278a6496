/*
 * Handles the server reply carrying a declaration's photos. On success it decrypts the response
 * with the form's JSON helper and decodes each Base64 image in Result.ImageData. Each image is
 * added under the entry at the same position in Result.RecordID, and the submit button is then
 * refreshed. On a network error it re-enables submit, closes the loading dialog and shows a result
 * dialog without arguments, which displays the failure text.
 */
package app.temperature;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.ralravik.eclassstudent.includes.MyApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.VolleyError;
import com.android.volley.Response;

public final class ImageDataResponseListener implements Response.Listener, Response.ErrorListener {
	public final ApplyTemperatureFragment fragment;

	public ImageDataResponseListener(ApplyTemperatureFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		error.toString();
		String tag = MyApplication.appTag;
		ApplyTemperatureFragment fragment = this.fragment;
		fragment.submitButton.setEnabled(true);
		fragment.loadingDialog.dismiss();
		(new DeclarationResultDialog()).show(fragment.getActivity()
				.getSupportFragmentManager(), (String) null);
	}

	@Override
	public void onResponse(Object response) {
		ApplyTemperatureFragment fragment = this.fragment;
		JSONObject decrypted = fragment.jsonHelper.decryptResponse((JSONObject) response);
		decrypted.toString();
		String tag = MyApplication.appTag;

		try {
			JSONObject result = decrypted.getJSONObject("Result");
			JSONArray imageData = result.getJSONArray("ImageData");
			JSONArray recordIds = result.getJSONArray("RecordID");

			// The two arrays are paired by position. If RecordID is shorter than ImageData, getInt
			// throws and the loop stops there.
			for (int index = 0; index < imageData.length(); ++index) {
				String encoded = (String) imageData.get(index);
				int recordId = recordIds.getInt(index);
				// Flag 0 is Base64.DEFAULT.
				byte[] bytes = Base64.decode(encoded, 0);
				Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0,
						bytes.length);
				fragment.addPhoto(bitmap, encoded, recordId);
			}
		} catch (JSONException e) {
			// A parse failure is only logged. Photos added before it stay in the form, and the
			// submit button is still updated below.
			e.printStackTrace();
		}

		fragment.updateSubmitButton();
	}
}
