/*
 * Shows arrival times for two saved bus slots in a dialog. Each slot's company, route, stop,
 * direction and last arrival strings are read from the "MyPrefsFile" preferences. onCreate sets
 * both loading flags and firstLoad to true, and onCreateView binds the views and renders the saved
 * values. onResume then calls refreshEta, which on first load posts a repeating EtaRefreshTask to
 * the handler and afterwards asks busEtaRequester directly. The two edit buttons and the close
 * button are handled by ButtonClickListener, which opens a BusSearchDialogFragment only while
 * state is 0.
 */
package app.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.accountdb.GenericWorker;
import app.core2.TaskDispatcher;
import app.main.AppActionHandler;
import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BusEtaFragment extends DialogFragment {
    public View rootView;
    public TextView routeOne;
    public TextView etaOneFirst;
    public TextView etaOneSecond;
    public TextView etaOneThird;
    public ProgressBar etaProgressOne1;
    public ProgressBar etaProgressOne2;
    public ProgressBar etaProgressOne3;
    public TextView stopNameOne;
    public TextView noServiceOne;
    public TextView directionOne;
    public TextView routeTwo;
    public TextView etaTwoFirst;
    public TextView etaTwoSecond;
    public TextView etaTwoThird;
    public ProgressBar etaProgressTwo1;
    public ProgressBar etaProgressTwo2;
    public ProgressBar etaProgressTwo3;
    public TextView stopNameTwo;
    public TextView noServiceTwo;
    public TextView directionTwo;
    public Button addBusButton;
    public BusSearchDialogFragment busRouteDialog;
    /**
     * 0 while no route search dialog is open; ButtonClickListener opens one only at 0 and then
     * sets it to 1, so repeat taps are ignored while it stays 1.
     */
    public int state;
    /**
     * Boxed flags read by showSavedBusEta, where true shows the slot's spinners instead of its
     * times. onCreate sets both to true, so the first render shows spinners for any slot with a
     * saved company.
     */
    public Boolean loadingOne;
    public Boolean loadingTwo;
    public MyApplication app;
    public int studentId;
    public int accountId;
    public TaskDispatcher host;
    public Handler handler;
    /**
     * True until the first EtaRefreshTask run clears it; refreshEta uses it to choose between
     * starting the repeating task and making a single request.
     */
    public boolean firstLoad;
    /**
     * Created at the end of onCreateView; refreshEta and EtaRefreshTask skip their requests while
     * it is null.
     */
    public GenericWorker busEtaRequester;

    /**
     * Turns an ISO 8601 time with an offset into a local "HH:mm" label, or "--:--" when the text
     * cannot be parsed. Output uses the device's default time zone: 14:05:30 at offset +08:00
     * shows as 14:05 on a device at +08:00 and as 15:05 on one at +09:00. Empty text and the
     * string "null" both fail to parse and give "--:--". New formatters are built on each call, so
     * none is shared between calls.
     */
    public static String formatEtaTime(String raw) {
        SimpleDateFormat etaInputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");
        SimpleDateFormat etaOutputFormat = new SimpleDateFormat("HH:mm");
        String etaTime = "--:--";

        try {
            Date etaDate = etaInputFormat.parse(raw);
            if (etaDate != null) {
                etaTime = etaOutputFormat.format(etaDate);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return etaTime;
    }

    /**
     * Only the exact lower-case "kmb" gives the KMB label; anything else, including "" for an
     * unset slot, gives the CTB label. When the fragment is detached, getContext() is null and the
     * literal names are returned instead of the string resources.
     */
    public final String getCompanyName(String rawCompany) {
        return !rawCompany.equals("kmb") ? (this.getContext() != null ? this.requireContext().getString(R.string.bus_company_ctb) : "CTB") :
                (this.getContext() != null ? this.requireContext().getString(R.string.bus_company_kmb) : "KMB");
    }

    /**
     * Renders both slots from the saved preferences without any network request. Visibilities are
     * always set for both slots, but the texts are written only when the checks at the end pass.
     * Every view field is dereferenced, so this must run after onCreateView has bound them all.
     */
    public final void showSavedBusEta() {
        SharedPreferences savedPrefs = this.app.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        String companyOne = savedPrefs.getString("busCompanyOne", "");
        String etaOne = savedPrefs.getString("lastStopEtaOne", "");
        String etaOneSecondVal = savedPrefs.getString("lastStopEtaOne_2", "");
        String etaOneThirdVal = savedPrefs.getString("lastStopEtaOne_3", "");

        if (companyOne.length() > 0) {
            if (loadingOne) {
                etaProgressOne1.setVisibility(View.VISIBLE);
                etaProgressOne2.setVisibility(View.VISIBLE);
                etaProgressOne3.setVisibility(View.VISIBLE);
                etaOneFirst.setVisibility(View.GONE);
                etaOneSecond.setVisibility(View.GONE);
                etaOneThird.setVisibility(View.GONE);
            }
            else {
                etaProgressOne1.setVisibility(View.GONE);
                etaProgressOne2.setVisibility(View.GONE);
                etaProgressOne3.setVisibility(View.GONE);
                // Example: with a company saved, loadingOne false and lastStopEtaOne empty, the
                // spinners hide, the no-service label shows and the first time reads "--:--".
                if (etaOne.length() == 0 || etaOne.equals("null")) {
                    noServiceOne.setVisibility(View.VISIBLE);
                    etaOneFirst.setVisibility(View.VISIBLE);
                    etaOneSecond.setVisibility(View.VISIBLE);
                    etaOneThird.setVisibility(View.VISIBLE);
                    // On this path, a non-empty second or third value is still formatted as a time.
                    if (etaOneSecondVal.length() == 0 || etaOneSecondVal.equals("null")) {
                        etaOneSecondVal = "--:--";
                    } else {
                        etaOneSecondVal = formatEtaTime(etaOneSecondVal);
                    }

                    if (etaOneThirdVal.length() == 0 || etaOneThirdVal.equals("null")) {
                        etaOneThirdVal = "--:--";
                    } else {
                        etaOneThirdVal = formatEtaTime(etaOneThirdVal);
                    }

                    etaOne = "--:--";
                }
                else {
                    noServiceOne.setVisibility(View.GONE);
                    // With a first time present, the second and third are formatted as well; an
                    // empty or "null" value there still ends as "--:--" because it fails to parse.
                    etaOne = formatEtaTime(etaOne);
                    etaOneSecondVal = formatEtaTime(etaOneSecondVal);
                    etaOneThirdVal = formatEtaTime(etaOneThirdVal);
                    etaOneFirst.setVisibility(View.VISIBLE);
                    etaOneSecond.setVisibility(View.VISIBLE);
                    etaOneThird.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // No company saved: all three times become dashes, with no spinners and no no-service
            // label.
            noServiceOne.setVisibility(View.GONE);
            etaProgressOne1.setVisibility(View.GONE);
            etaProgressOne2.setVisibility(View.GONE);
            etaProgressOne3.setVisibility(View.GONE);
            etaOneFirst.setVisibility(View.VISIBLE);
            etaOneSecond.setVisibility(View.VISIBLE);
            etaOneThird.setVisibility(View.VISIBLE);
            etaOneThirdVal = "--:--";
            etaOneSecondVal = "--:--";
            etaOne = "--:--";
        }

        String routeNumberOne = savedPrefs.getString("busRouteOne", "");
        String directionOne = savedPrefs.getString("selectDirectionBusOne", "");
        String stopNameOne = savedPrefs.getString("busStopNameOne", "");
        // Built even when companyOne is empty, which yields the CTB label; it is only shown when a
        // route number is saved.
        String fullRouteOne = getCompanyName(companyOne) + " " + routeNumberOne;

        String companyTwo = savedPrefs.getString("busCompanyTwo", "");
        String etaTwo = savedPrefs.getString("lastStopEtaTwo", "");
        String etaTwoSecondVal = savedPrefs.getString("lastStopEtaTwo_2", "");
        String etaTwoThirdVal = savedPrefs.getString("lastStopEtaTwo_3", "");

        // Slot two follows the same rules as slot one, using its own keys and views.
        if (companyTwo.length() > 0) {
            if (loadingTwo) {
                etaProgressTwo1.setVisibility(View.VISIBLE);
                etaProgressTwo2.setVisibility(View.VISIBLE);
                etaProgressTwo3.setVisibility(View.VISIBLE);
                etaTwoFirst.setVisibility(View.GONE);
                etaTwoSecond.setVisibility(View.GONE);
                etaTwoThird.setVisibility(View.GONE);
            }
            else {
                etaProgressTwo1.setVisibility(View.GONE);
                etaProgressTwo2.setVisibility(View.GONE);
                etaProgressTwo3.setVisibility(View.GONE);
                if (etaTwo.length() == 0 || etaTwo.equals("null")) {
                    noServiceTwo.setVisibility(View.VISIBLE);
                    etaTwoFirst.setVisibility(View.VISIBLE);
                    etaTwoSecond.setVisibility(View.VISIBLE);
                    etaTwoThird.setVisibility(View.VISIBLE);
                    etaTwo = "--:--";
                    if (etaTwoSecondVal.length() == 0 || etaTwoSecondVal.equals("null")) {
                        etaTwoSecondVal = "--:--";
                    } else {
                        etaTwoSecondVal = formatEtaTime(etaTwoSecondVal);
                    }

                    if (etaTwoThirdVal.length() == 0 || etaTwoThirdVal.equals("null")) {
                        etaTwoThirdVal = "--:--";
                    } else {
                        etaTwoThirdVal = formatEtaTime(etaTwoThirdVal);
                    }
                } else {
                    noServiceTwo.setVisibility(View.GONE);
                    etaTwo = formatEtaTime(etaTwo);
                    etaTwoSecondVal = formatEtaTime(etaTwoSecondVal);
                    etaTwoThirdVal = formatEtaTime(etaTwoThirdVal);
                    etaTwoFirst.setVisibility(View.VISIBLE);
                    etaTwoSecond.setVisibility(View.VISIBLE);
                    etaTwoThird.setVisibility(View.VISIBLE);
                }
            }
        } else {
            noServiceTwo.setVisibility(View.GONE);
            etaProgressTwo1.setVisibility(View.GONE);
            etaProgressTwo2.setVisibility(View.GONE);
            etaProgressTwo3.setVisibility(View.GONE);
            etaTwoFirst.setVisibility(View.VISIBLE);
            etaTwoSecond.setVisibility(View.VISIBLE);
            etaTwoThird.setVisibility(View.VISIBLE);
            etaTwoThirdVal = "--:--";
            etaTwoSecondVal = "--:--";
            etaTwo = "--:--";
        }

        String routeTwoStr = savedPrefs.getString("busRouteTwo", "");
        String directionTwo = savedPrefs.getString("selectDirectionBusTwo", "");
        String stopNameTwo = savedPrefs.getString("busStopNameTwo", "");
        String fullRouteTwo = getCompanyName(companyTwo) + " " + routeTwoStr;

        // Slot one's texts are written only when a route number is saved; otherwise they keep
        // their earlier values while the visibilities set above still apply.
        if (routeNumberOne != null && !routeNumberOne.isEmpty()) {
            etaOneFirst.setText(etaOne);
            etaOneSecond.setText(etaOneSecondVal);
            etaOneThird.setText(etaOneThirdVal);
            routeOne.setText(fullRouteOne);
            this.stopNameOne.setText(stopNameOne);
            this.directionOne.setText(directionOne);
            this.directionOne.setVisibility(View.VISIBLE);
        }

        // Slot two is gated on its saved stop name rather than its route number.
        if (stopNameTwo != null && !stopNameTwo.isEmpty()) {
            etaTwoFirst.setText(etaTwo);
            etaTwoSecond.setText(etaTwoSecondVal);
            etaTwoThird.setText(etaTwoThirdVal);
            routeTwo.setText(fullRouteTwo);
            this.stopNameTwo.setText(stopNameTwo);
            this.directionTwo.setText(directionTwo);
            this.directionTwo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads both slots' route, company, stop id and service type afresh on each call. On first
     * load they go into an EtaRefreshTask posted to the handler, which runs later on the handler's
     * thread and then repeats. After that, each call makes one request per slot with a non-empty
     * route, with 1 or 2 naming the slot.
     */
    public final void refreshEta() {
        SharedPreferences savedPrefs = this.app.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        String route1 = savedPrefs.getString("busRouteOne", "");
        String company1 = savedPrefs.getString("busCompanyOne", "");
        String stopId1 = savedPrefs.getString("busStopIdOne", "");
        String type1 = savedPrefs.getString("selectedBusServiceTypeOne", "");
        String route2 = savedPrefs.getString("busRouteTwo", "");
        String company2 = savedPrefs.getString("busCompanyTwo", "");
        String stopId2 = savedPrefs.getString("busStopIdTwo", "");
        String type2 = savedPrefs.getString("selectedBusServiceTypeTwo", "");

        // The first call starts the periodic refresh task
        if (this.firstLoad) {
            // The task keeps these captured values for all its repeats, so later preference
            // changes reach the requester only through the direct requests below.
            EtaRefreshTask refreshTask = new EtaRefreshTask(this, route1, company1, stopId1, type1, route2, company2, stopId2, type2);
            this.handler.post(refreshTask);
        }
        else {
            if (this.busEtaRequester != null && !route1.isEmpty()) {
                this.busEtaRequester.fetchEta(1, company1, route1, stopId1, type1);
            }

            if (this.busEtaRequester != null && !route2.isEmpty()) {
                this.busEtaRequester.fetchEta(2, company2, route2, stopId2, type2);
            }

        }
    }

    @Override
    public final void onCreate(Bundle state) {
        super.onCreate(state);
        this.app = (MyApplication) this.getActivity().getApplicationContext();
        this.state = 0;
        Bundle args = this.getArguments();
        if (args != null) {
            this.studentId = args.getInt("AppStudentID");
            this.accountId = args.getInt("AppAccountID");
        }

        this.loadingOne = true;
        this.loadingTwo = true;
        this.app = (MyApplication) this.getActivity().getApplicationContext();
        this.firstLoad = true;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(1);
        return dialog;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.bus_eta_dialog, container, false);
        this.addBusButton = this.rootView.findViewById(R.id.bus_one_edit_button);
        this.etaOneFirst = this.rootView.findViewById(R.id.bus_one_eta_first);
        this.etaOneSecond = this.rootView.findViewById(R.id.bus_one_eta_second);
        this.etaOneThird = this.rootView.findViewById(R.id.bus_one_eta_third);
        this.stopNameOne = this.rootView.findViewById(R.id.bus_one_stop_name);
        this.directionOne = this.rootView.findViewById(R.id.bus_one_direction);
        this.routeOne = this.rootView.findViewById(R.id.bus_one_route);
        this.noServiceOne = this.rootView.findViewById(R.id.bus_one_no_service);
        this.noServiceTwo = this.rootView.findViewById(R.id.bus_two_no_service);
        this.directionOne.setVisibility(View.GONE);
        this.etaProgressOne1 = this.rootView.findViewById(R.id.bus_one_progress_first);
        this.etaProgressOne2 = this.rootView.findViewById(R.id.bus_one_progress_second);
        this.etaProgressOne3 = this.rootView.findViewById(R.id.bus_one_progress_third);
        this.etaProgressTwo1 = this.rootView.findViewById(R.id.bus_two_progress_first);
        this.etaProgressTwo2 = this.rootView.findViewById(R.id.bus_two_progress_second);
        this.etaProgressTwo3 = this.rootView.findViewById(R.id.bus_two_progress_third);
        this.etaTwoFirst = this.rootView.findViewById(R.id.bus_two_eta_first);
        this.etaTwoSecond = this.rootView.findViewById(R.id.bus_two_eta_second);
        this.etaTwoThird = this.rootView.findViewById(R.id.bus_two_eta_third);
        this.stopNameTwo = this.rootView.findViewById(R.id.bus_two_stop_name);
        this.directionTwo = this.rootView.findViewById(R.id.bus_two_direction);
        this.routeTwo = this.rootView.findViewById(R.id.bus_two_route);
        this.directionTwo.setVisibility(View.GONE);
        this.handler = new Handler();
        this.showSavedBusEta();
        // Action codes: 0 edits slot one, 1 edits slot two and 2 closes the dialog.
        this.addBusButton.setOnClickListener(new ButtonClickListener(this, 0));
        ((Button) this.rootView.findViewById(R.id.bus_two_edit_button)).setOnClickListener(new ButtonClickListener(this, 1));
        ((Button) this.rootView.findViewById(R.id.bus_close_button)).setOnClickListener(new ButtonClickListener(this, 2));
        this.busEtaRequester = new GenericWorker(1, this.getContext(), new AppActionHandler(3, this));
        return this.rootView;
    }

    @Override
    public final void onResume() {
        // Every resume refreshes the times; only the first starts the repeating task, because the
        // task clears firstLoad when it runs.
        super.onResume();
        this.refreshEta();
    }
}
