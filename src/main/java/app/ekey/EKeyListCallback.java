/*
 * Handles the outcome of a location check and the server's encrypted e-key list for an
 * EKeyFragment. The response is decrypted first. When ReturnResult is "Y", the PriorityEKey and
 * NormalKey arrays become EKeyInfo objects, which replace the keys stored in keyDb. Whether any
 * key is permanent is saved to shared preferences. The fragment then shows the empty state, a list
 * waiting on Bluetooth, or the full list with a possible scan. A JSONException leads to the empty
 * state.
 */
package app.ekey;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import app.location.LocationCallback;
import app.model.EKeyInfo;
import com.android.volley.Response;
import com.ralravik.eclassstudent.includes.MyApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EKeyListCallback implements Response.Listener, LocationCallback {
    public final EKeyFragment fragment;

    public EKeyListCallback(EKeyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLocationEnabled() {
        String TAG = MyApplication.appTag;
        fragment.permissionRequesting = false;
    }

    /**
     * When location is unavailable, a long toast is shown and the activity's fragment back stack
     * is popped.
     */
    @Override
    public void onLocationUnavailable() {
        fragment.permissionRequesting = false;
        Toast.makeText(fragment.app, "location service not available", Toast.LENGTH_LONG).show();
        String TAG = MyApplication.appTag;
        fragment.getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onResponse(Object response) {
        JSONObject json = (JSONObject)response;
        // The body is decrypted with the fragment's requestEncrypter before any field is read.
        JSONObject result = fragment.requestEncrypter.decrypt(json);
        result.toString();
        String TAG = MyApplication.appTag;
        ArrayList<EKeyInfo> keyList = new ArrayList<>();
        try {
            // A ReturnResult other than "Y" skips all parsing and UI changes. A missing field
            // anywhere below throws JSONException, which ends in the empty state.
            if (result.getString("ReturnResult").equals("Y")) {
                boolean hasForever = false;
                JSONObject jsonResult = result.getJSONObject("Result");
                JSONArray priorityKeys = jsonResult.getJSONArray("PriorityEKey");
                // keyCount starts as the number of priority keys and grows as normal keys are
                // promoted below.
                int keyCount = priorityKeys.length();
                for (int i = 0; i < priorityKeys.length(); i++) {
                    JSONObject item = priorityKeys.getJSONObject(i);
                    String devSn = item.getString("DevSn");
                    String devMac = item.getString("DevMac");
                    int priority = item.getInt("Priority");
                    String devTypeStr = item.getString("DevType");
                    // An empty DevType becomes 0. A non-numeric DevType throws
                    // NumberFormatException, which the JSONException handler does not catch.
                    int devType = 0;
                    if (!devTypeStr.equals("")) {
                        devType = Integer.parseInt(devTypeStr);
                    }
                    int status = item.getInt("KeyStatus");
                    String eKey = item.getString("EKey");
                    String title = item.getString("Title");
                    String validTime = item.getString("Time");
                    // eKeyModel is optional and defaults to 0.
                    int eKeyModel = item.has("eKeyModel") ? item.getInt("eKeyModel") : 0;
                    // A Time containing "all" marks a permanent key. One such key in either array
                    // sets hasForever.
                    if (validTime.contains("all")) {
                        hasForever = true;
                    }
                    // When the fragment's keyType is 1, a status of 1 is stored as 2.
                    if (fragment.keyType == 1 && status == 1) {
                        status = 2;
                    }
                    keyList.add(new EKeyInfo(devSn, devMac, devType, eKey, title, validTime, status, eKeyModel, "", priority));
                }
                JSONArray normalKeys = jsonResult.getJSONArray("NormalKey");
                for (int i = 0; i < normalKeys.length(); i++) {
                    JSONObject item = normalKeys.getJSONObject(i);
                    String devSn = item.getString("DevSn");
                    String devMac = item.getString("DevMac");
                    String devTypeStr = item.getString("DevType");
                    int devType = 0;
                    if (!devTypeStr.equals("")) {
                        devType = Integer.parseInt(devTypeStr);
                    }
                    String eKey = item.getString("EKey");
                    int status = item.getInt("KeyStatus");
                    String title = item.getString("Title");
                    String validTime = item.getString("Time");
                    if (validTime.contains("all")) {
                        hasForever = true;
                    }
                    int eKeyModel = item.has("eKeyModel") ? item.getInt("eKeyModel") : 0;
                    if (fragment.keyType == 1 && status == 1) {
                        status = 2;
                    }
                    // Normal keys are promoted only while 1 to 3 priority keys exist, filling
                    // priorities up to 4. For example, with 2 priority keys the first normal key
                    // gets 3, the next gets 4, and the rest get 0. With 0 priority keys, or 4 or
                    // more, every normal key gets 0.
                    if (keyCount < 1 || keyCount >= 4) {
                        keyList.add(new EKeyInfo(devSn, devMac, devType, eKey, title, validTime, status, eKeyModel, "", 0));
                    } else {
                        int priority = keyCount + 1;
                        keyList.add(new EKeyInfo(devSn, devMac, devType, eKey, title, validTime, status, eKeyModel, "", priority));
                        keyCount = priority;
                    }
                }
                // The parsed list replaces the stored keys in keyDb as a whole.
                fragment.keyDb.replaceEkeys(keyList);
                String TAG1 = MyApplication.appTag;
                SharedPreferences.Editor editor = fragment.app.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit();
                editor.putBoolean("isContainForeverValidEKey", hasForever);
                editor.apply();
                boolean btEnabled = fragment.isBluetoothEnabled();
                // keyCount now includes promoted normal keys. The header therefore shows whenever
                // any key has a priority and Bluetooth is on.
                if (keyCount > 0 && btEnabled) {
                    fragment.showKeyHeader();
                }
                // If there are keys but Bluetooth is off, the fragment is marked for a later
                // Bluetooth check and all keys load without a scan. An empty list shows the empty
                // state. Otherwise priority and other keys are loaded, the list is shown, and a
                // scan may start.
                if (keyList.size() > 0 && !btEnabled) {
                    fragment.pendingBluetoothCheck = true;
                    EKeyFragment.loadAllKeys(fragment);
                    fragment.spinnerBar.setVisibility(View.GONE);
                    fragment.emptyLayout.setVisibility(View.INVISIBLE);
                } else if (keyList.size() == 0) {
                    fragment.showEmptyState();
                } else {
                    fragment.loadPriorityKeys();
                    fragment.loadOtherKeys();
                    fragment.spinnerBar.setVisibility(View.GONE);
                    fragment.refreshWrapper.setVisibility(View.VISIBLE);
                    fragment.emptyLayout.setVisibility(View.GONE);
                    fragment.maybeStartScan();
                }
                for (EKeyInfo key : (ArrayList<EKeyInfo>) fragment.keyDb.getPriorityEkeys()) {
                String devMac = key.devMac;
                String TAG2 = MyApplication.appTag;
            }
                // The adapter is refreshed after every parse with a "Y" result, whichever branch
                // ran.
                fragment.adapter.notifyDataSetChanged();
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            fragment.showEmptyState();
            return;
        }
        return;
    }
}
