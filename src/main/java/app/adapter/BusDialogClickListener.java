/*
 * Handles clicks on the bus search dialog's views, using the action code set when the fragment
 * wires each view: 0 is the cancel button, 1 confirm, 2 the route field, 3 the stop field and 4
 * the cancel layout, and any other code (the search button uses 5) runs the route search. Every
 * branch reads and writes the public fields of the BusSearchDialogFragment it holds. A search
 * fills routeList and then clicks the route field, which opens the route list activity with
 * request code 1. The fragment's onActivityResult then records the chosen route and loads its
 * stops.
 */
package app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.model.RouteInfo;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.busRoute.BusRouteListActivity;
import com.ralravik.eclassstudent.busRoute.BusStopListActivity;

/**
 * Click handler for the views of the bus search dialog.
 */
public final class BusDialogClickListener implements View.OnClickListener {

    public final BusSearchDialogFragment dialog;
    public final int action;

    public BusDialogClickListener(BusSearchDialogFragment dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        final BusSearchDialogFragment dialog = this.dialog;
        switch (action) {
            case 1: {
                // Confirm does nothing until a stop choice has set routeName, so an empty
                // selection neither saves nor closes the dialog.
                if (dialog.routeName == null || dialog.routeName.length() == 0)
                    return;

                // No arrival times are known at this point, so the three ETA slots are stored as
                // "--:--" placeholders.
                final String[] lastStops = new String[3];
                lastStops[0] = "--:--";
                lastStops[1] = "--:--";
                lastStops[2] = "--:--";

                dialog.progressBar.setVisibility(View.VISIBLE);
                dialog.progressBar.setVisibility(View.GONE);

                // Arguments match saveBusSelection's parameters by position: routeName fills the
                // stopId parameter and is saved under the busStopId key, while routeId is saved
                // under the busRoute key.
                BusSearchDialogFragment.saveBusSelection(dialog, lastStops, dialog.busCompany, dialog.routeName, dialog.routeId, dialog.selectedStopName, dialog.selectedDirection, dialog.selectedBusDirection);
                // The preferences are written first, so the callback runs after the new selection
                // is stored.
                dialog.callback.onSelectionConfirmed();

                dialog.dismiss();
                break;
            }
            case 2: {
                final Intent intent = new Intent(dialog.getContext(), BusRouteListActivity.class);
                // With no routes loaded yet, a click on the route field triggers the search button
                // instead; that search fills routeList from the entered text and clicks this field
                // again.
                if (dialog.routeList.size() > 0) {

                    final Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("busRouteInfolist", dialog.routeList);
                    intent.putExtras(bundle);

                    // Request code 1 tells onActivityResult to read the reply as an index into
                    // routeList.
                    dialog.startActivityForResult(intent, 1);
                    dialog.getActivity().overridePendingTransition(0, 0);
                } else {
                    dialog.searchButton.performClick();
                }
                break;
            }
            case 3: {
                final Intent intent = new Intent(dialog.getContext(), BusStopListActivity.class);
                dialog.progressBar.setVisibility(View.VISIBLE);
                // Null and empty stop lists both just set routeSelected and open nothing.
                if (dialog.stopList != null) {
                    if (dialog.stopList.size() > 0) {
                        dialog.routeSelected = false;

                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("busStopInfolist", dialog.stopList);
                        bundle.putString("selectBusDirectionString", dialog.selectedDirection);
                        bundle.putString("selectBusDirection", dialog.selectedBusDirection);
                        intent.putExtras(bundle);

                        // Request code 2 tells onActivityResult to read the reply as an index into
                        // stopList.
                        dialog.startActivityForResult(intent, 2);
                        dialog.getActivity().overridePendingTransition(0, 0);
                        dialog.progressBar.setVisibility(View.GONE);
                    } else {
                        dialog.routeSelected = true;
                    }
                } else {
                    dialog.routeSelected = true;
                }
                break;
            }
            case 4: {
                // Uses the activity's framework FragmentManager rather than the dialog's own
                // dismiss.
                dialog.getActivity().getFragmentManager().popBackStack();
                break;
            }
            case 0: {
                // Cancel notifies the callback the same way confirm does, but saves nothing first.
                dialog.callback.onSelectionConfirmed();
                dialog.dismiss();
                break;
            }
            default: {
                // The entered text is uppercased, so "n1" and "N1" look up the same route id.
                dialog.routeId = dialog.searchInput.getText().toString().toUpperCase();
                InputMethodManager imm = (InputMethodManager)dialog.searchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive())
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                // Before the new lookup, the previous route and stop text and lists are cleared
                // and both fields are disabled.
                dialog.confirmButton.setEnabled(true);
                dialog.routeView.setText("");
                dialog.stopView.setText("");
                dialog.stopView.setEnabled(false);
                dialog.routeView.setEnabled(false);
                dialog.routeList.clear();
                dialog.stopNames.clear();

                // The route table is queried twice, once for the count and once for the rows.
                // stopNames then gets each route's routeNumber, in routeList order.
                if (dialog.companyDatabase.getBusRoutes(dialog.routeId).size() > 0) {
                    dialog.routeList.addAll(dialog.companyDatabase.getBusRoutes(dialog.routeId));
                    for (int i = 0; i < dialog.routeList.size(); ++i) {
                        dialog.stopNames.add(((RouteInfo) dialog.routeList.get(i)).routeNumber);
                    }
                    dialog.routeAdapter.notifyDataSetChanged();
                    dialog.routeView.setEnabled(true);
                    // This click runs case 2, which now finds routes and opens the route list.
                    dialog.routeView.performClick();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(dialog.getContext());
                    builder.setTitle(dialog.getString(R.string.Second_Text_Array_83));
                    builder.setMessage(dialog.getString(R.string.Second_Text_Array_87));
                    // The OK button uses action 0 of DialogClickListener, which hides the keyboard
                    // through this listener's dialog.
                    builder.setPositiveButton(dialog.getString(R.string.Second_Text_Array_82), new DialogClickListener(0, this));
                    builder.create().show();
                }
                break;
            }
        }
    }
}
