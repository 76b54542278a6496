/*
 * Callbacks for bus lookups: loaded route, stop and service lists, plus three arrival strings or
 * an error for slot busIndex.
 */
package app.adapter;

import java.util.ArrayList;

public interface BusEtaListener {
    void onRoutesLoaded(ArrayList routes);

    void onStopsLoaded(ArrayList stops);

    void onServicesLoaded(ArrayList services);

  void showEta(String[] etas, String route, String direction, String stopId, int busIndex);
  void showError(int busIndex);
}
