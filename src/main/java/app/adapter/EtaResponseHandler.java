/*
 * Handles a Volley response of arrival times for one bus slot and reports it to the owning
 * worker's secondary object, cast to BusEtaListener. Both kind branches do the same work: read the
 * "data" array, take the first non-empty "eta" from its first two entries, and fill up to two
 * later entries. They then call showEta with the stored route, direction, stop id and slot index.
 * An empty array or any JSON error calls showError for the slot instead.
 */
package app.adapter;

import app.accountdb.GenericWorker;
import com.android.volley.Response;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// ETA response handler
public final class EtaResponseHandler implements Response.Listener {
    public final int kind;
    public final GenericWorker owner;
    public final String route;
    public final String direction;
    public final String stopId;
    public final int busIndex;

    public EtaResponseHandler(GenericWorker eta, String route, String dir, String stop, int busIndex, int kind) {
        this.kind = kind;
        this.owner = eta;
        this.route = route;
        this.direction = dir;
        this.stopId = stop;
        this.busIndex = busIndex;
    }

    @Override
    public final void onResponse(Object obj) {
        // kind 0 and every other value are handled in the same way.
        switch (kind) {
            case 0:
                JSONObject response = (JSONObject) obj;
                int index = this.busIndex;
                GenericWorker worker = this.owner;

                try {
                    JSONArray data = response.getJSONArray("data");
                    if (data.length() > 0) {
                        // getString throws when the first entry has no "eta" key, which ends in
                        // showError.
                        String firstEta = data.getJSONObject(0).getString("eta");

                        // An empty first ETA falls back to the second entry
                        String eta = firstEta;
                        String[] etas;
                        int skip = 0;
                        // Entries "", "A", "B", "C" give {"A","B","C"}. Entries "", "A" give
                        // {"A","--:--","--:--"}, because the loop bound min(3, 2-1) is 1. A single
                        // empty entry makes getJSONObject(1) throw, so the slot shows an error.
                        if (firstEta.length() == 0) {
                            data = response.getJSONArray("data");
                            eta = data.getJSONObject(1).getString("eta");
                            etas = new String[]{eta, "--:--", "--:--"};
                            skip = 1;
                        } else {
                            etas = new String[]{firstEta, "--:--", "--:--"};
                        }

                        // Slots 1 and 2 are filled from the entries after the one in slot 0, so
                        // slot 0 keeps the value chosen above. For example, two entries
                        // leave slot 2 at "--:--". An entry with no "eta" key gives "".
                        for(int i = 1; i < Math.min(3, data.length() - skip); ++i) {
                            etas[i] = data.getJSONObject(i + skip).optString("eta", "");
                        }

                        if (eta != null) {
                            ((BusEtaListener) worker.secondary).showEta(etas, route, direction, stopId, busIndex);
                        }
                    } else {
                        ((BusEtaListener) worker.secondary).showError(index);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ((BusEtaListener) worker.secondary).showError(index);
                }
                break;
            default:
                JSONObject response2 = (JSONObject) obj;
                int index2 = this.busIndex;
                GenericWorker worker2 = this.owner;

                try {
                    JSONArray data2 = response2.getJSONArray("data");
                    if (data2.length() > 0) {
                        String firstEta2 = data2.getJSONObject(0).getString("eta");

                        String eta2 = firstEta2;
                        String[] etas2;
                        int skip2 = 0;
                        if (firstEta2.length() == 0) {
                            data2 = response2.getJSONArray("data");
                            eta2 = data2.getJSONObject(1).getString("eta");
                            etas2 = new String[]{eta2, "--:--", "--:--"};
                            skip2 = 1;
                        } else {
                            etas2 = new String[]{firstEta2, "--:--", "--:--"};
                        }

                        // Same bound as the first branch: with four entries and no skip, i runs
                        // from 1 to 2.
                        for(int i = 1; i < Math.min(3, data2.length() - skip2); ++i) {
                            etas2[i] = data2.getJSONObject(i + skip2).optString("eta", "");
                        }

                        if (eta2 != null) {
                            ((BusEtaListener) worker2.secondary).showEta(etas2, route, direction, stopId, busIndex);
                        }
                    } else {
                        ((BusEtaListener) worker2.secondary).showError(index2);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ((BusEtaListener) worker2.secondary).showError(index2);
                }
        }
    }
}
