/*
 * Hosts the bus stop picker dialog for one of two saved slots. onCreateView builds the lists and
 * views, wires each view to a BusDialogClickListener action, and restores the slot's last route,
 * stop and direction from the "MyPrefsFile" preferences, then refetches that route's stops.
 * Choosing a route and then a stop goes through separate list activities, whose results come back
 * in onActivityResult under request codes 1 and 2. saveBusSelection writes the chosen values back
 * under keys ending in "One" for slot 1 and "Two" for any other slot. onCreate must run before the
 * view is built, because it loads the student and school passed to every stop fetch.
 */
package app.adapter;

import app.accountdb.AccountDao;
import app.accountdb.GenericWorker;
import app.accountdb.StudentDatabase;
import app.accountdb.StudentInfoDao;
import app.model.BilingualName;
import app.model.RouteInfo;
import app.model.SchoolInfo;
import app.model.StudentInfo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

import java.util.ArrayList;

public class BusSearchDialogFragment extends DialogFragment {
    
    // Interface for selection callback
    public SelectionCallback callback;
    
    public AccountDao database;
    public MyApplication app;
    public int accountId;
    public StudentInfo studentInfo;
    public SchoolInfo accountInfo;
    public GenericWorker etaLoader;
    /**
     * Chooses the preference keys and the logo: 1 means the first slot, and any other value,
     * including the default 0, means the second. onCreateView reads it, so it has to be set before
     * the view is created.
     */
    public int slot;
    public RouteInfo selectedRoute;
    public View rootView;
    /**
     * Filled by each search with the routeNumber of every routeList entry, at the same index.
     */
    public ArrayList stopNames;
    /**
     * Routes that match the last search. Indexes returned by the route list activity point into
     * this list.
     */
    public ArrayList routeList;
    /**
     * Stops of the chosen route, read by index when the stop list activity returns; onCreateView
     * does not create this list.
     */
    public ArrayList stopList;
    public BusListAdapter routeAdapter;
    public MultiTypeAdapter stopAdapter;
    public StudentDatabase companyDatabase;
    public ArrayList companyNames;
    public ArrayList adapterItems;
    public ImageView companyLogo;
    public TextView routeView;
    public TextView stopView;
    public EditText searchInput;
    public Button searchButton;
    public Button confirmButton;
    public Button cancelButton;
    public ProgressBar progressBar;

    /**
     * Set true after a route is chosen or when the stop field finds no stops, and false while the
     * stop list is open.
     */
    public boolean routeSelected;
    /**
     * Direction taken from the chosen route's bound. It is passed to stop fetches and saved under
     * the busDirection key.
     */
    public String selectedBusDirection;
    public String busCompany;
    public String routeName;
    public String serviceType;
    public String selectedStopName;
    public String selectedDirection;
    /**
     * Holds the uppercased search text, and later the route id of the chosen stop; it is saved
     * under the busRoute key.
     */
    public String routeId;

    /**
     * Writes one slot's selection with apply(), which updates the in-memory preferences at once
     * and writes to disk in the background. etaValues needs at least three entries. A null stopId
     * leaves the earlier busStopId untouched, while other null strings are stored as null, which
     * removes that key.
     */
    public static void saveBusSelection(BusSearchDialogFragment fragment, String[] etaValues, String company, String stopId, 
                                       String routeId, String stopName, String selectDirection, String busDirection) {
        Context context = fragment.getContext();
        String occupation = MyApplication.appTag;
        SharedPreferences prefs = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // Slot 1 writes the "One" keys and returns; any other slot falls through to the "Two"
        // keys.
        if (fragment.slot == 1) {
            editor.putString("lastStopEtaOne", etaValues[0]);
            editor.putString("lastStopEtaOne_2", etaValues[1]);
            editor.putString("lastStopEtaOne_3", etaValues[2]);
            editor.putString("busCompanyOne", company);
            if (stopId != null) {
                editor.putString("busStopIdOne", stopId);
            }
            editor.putString("busStopNameOne", stopName);
            editor.putString("busDirectionOne", busDirection);
            editor.putString("selectDirectionBusOne", selectDirection);
            editor.putString("busRouteOne", routeId);
            editor.putString("selectedBusServiceTypeOne", fragment.serviceType);
            editor.apply();
            return;
        }

        editor.putString("lastStopEtaTwo", etaValues[0]);
        editor.putString("lastStopEtaTwo_2", etaValues[1]);
        editor.putString("lastStopEtaTwo_3", etaValues[2]);
        editor.putString("busCompanyTwo", company);
        if (stopId != null) {
            editor.putString("busStopIdTwo", stopId);
        }
        editor.putString("busStopNameTwo", stopName);
        editor.putString("busDirectionTwo", busDirection);
        editor.putString("selectDirectionBusTwo", selectDirection);
        editor.putString("busRouteTwo", routeId);
        editor.putString("selectedBusServiceTypeTwo", fragment.serviceType);
        editor.apply();
    }


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 2 comes from the stop list and code 1 from the route list; other codes and a null
        // data intent change nothing.
        if (requestCode != 1) {
            if (requestCode == 2 && data != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    // The stop list returns a position, and Bundle.getInt gives 0 if the key is
                    // absent. That entry of stopList supplies the name, route, service type, route
                    // id and company.
                    int selectedIndex = extras.getInt("SelectBusInfo");
                    boolean isChinese = com.bumptech.glide.c_2.V().equals("zh");
                    // The Chinese stop name is used when the returned value equals "zh", and the
                    // English name otherwise.
                    if (isChinese) {
                        selectedStopName = ((BilingualName) stopList.get(selectedIndex)).nameZh;
                    } else {
                        selectedStopName = ((BilingualName) stopList.get(selectedIndex)).nameEn;
                    }
                    routeName = ((BilingualName) stopList.get(selectedIndex)).routeName;
                    serviceType = ((BilingualName) stopList.get(selectedIndex)).serviceType;
                    routeId = ((BilingualName) stopList.get(selectedIndex)).routeId;
                    busCompany = ((BilingualName) stopList.get(selectedIndex)).busCompany;
                    stopView.setText(selectedStopName);
                }
            }
            return;
        }
        if (data != null) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                routeSelected = true;
                // The index refers to routeList as it was sent to the route list activity in the
                // intent.
                int selectedIndex = extras.getInt("SelectBusInfo");
                String displayString = extras.getString("selectBusString");
                selectedDirection = extras.getString("selectDirectionBus");
                selectedRoute = new RouteInfo();
                selectedRoute = (RouteInfo) routeList.get(selectedIndex);
                // normalizeBound is called here and again for the fetch, so the saved direction
                // and the fetched direction come from the same route.
                selectedBusDirection = selectedRoute.normalizeBound();
                routeView.setText(displayString);
                progressBar.setVisibility(View.VISIBLE);
                GenericWorker etaLoader = this.etaLoader;
                // Uses the worker created in onCreateView. The service type is passed as text, the
                // same form the restore path reads from preferences.
                etaLoader.fetchBusRouteStops(selectedRoute.company,
                        selectedRoute.routeNumber,
                        selectedRoute.normalizeBound(),
                        String.valueOf(selectedRoute.serviceType),
                        this.studentInfo,
                        this.accountInfo);
            }
        }
    }

    /**
     * Without arguments, accountId keeps its default of 0 and that id is still looked up. The
     * school lookup dereferences studentInfo, so the account must match a stored student.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            args.getInt("AppStudentID");
            // Account ID of the target student, used to look up the student's details
            accountId = args.getInt("AppAccountID");
        }
        // The application context is cast to MyApplication; onCreateView later reads the
        // preferences through it.
        app = (MyApplication)getActivity().getApplicationContext();
        // Database helper used to look up the student's school
        database = new AccountDao(getActivity());
        // Look up the selected student's information by account ID
        studentInfo = new StudentInfoDao(app).getStudentByAccountId(accountId);
        accountInfo = database.getSchoolByCode(studentInfo.schoolCode);
    }

    /**
     * Removes the window title, so only the inflated layout shows.
     */
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.bus_select_dialog, container, false);
        // Each new view starts with no route chosen and with fresh route, name and adapter lists,
        // so results from an earlier view are dropped.
        routeSelected = false;
        companyNames = new ArrayList();

        adapterItems = new ArrayList();
        stopNames = new ArrayList();
        routeList = new ArrayList();

        Context context = getContext();
        companyDatabase = new StudentDatabase(context, 0);
        // Three fixed company names fill companyNames, and this method does not read them again.
        companyNames.add("新巴");
        companyNames.add("城巴");
        companyNames.add("九巴");

        RelativeLayout rl  = rootView.findViewById(R.id.bus_select_dialog_rl);

        // routeAdapter wraps routeList itself, so the search's clear, addAll and
        // notifyDataSetChanged update it without a new adapter.
        routeAdapter = new BusListAdapter(getContext(), routeList);

        // Built over whatever stopList refers to when the view is created.
        stopAdapter = new MultiTypeAdapter(stopList);

        companyLogo = rootView.findViewById(R.id.bus_company_logo);
        routeView = rootView.findViewById(R.id.route_view);
        stopView = rootView.findViewById(R.id.stop_select_view);

        routeView.setEnabled(false);
        stopView.setEnabled(false);

        progressBar = rootView.findViewById(R.id.progressBar);

        Context context2 = getContext();
        RecordListAdapter adapter = new RecordListAdapter();
        adapter.dataSet = adapterItems;
        adapter.host = LayoutInflater.from(context2);

        cancelButton = rootView.findViewById(R.id.cancel_button);
        confirmButton = rootView.findViewById(R.id.confirm_button);
        // Slot 1 shows one company logo and any other slot shows the other.
        if (slot == 1) {
            companyLogo.setImageDrawable(getResources().getDrawable(R.drawable.new_bus_wt));
        } else {
            companyLogo.setImageDrawable(getResources().getDrawable(R.drawable.citybus_wt));
        }
        // Codes 0 to 4 select the listener's cancel, confirm, route, stop and cancel layout
        // branches, and 5 selects its search branch.
        cancelButton.setOnClickListener(new BusDialogClickListener(this, 0));
        confirmButton.setOnClickListener(new BusDialogClickListener(this, 1));

        // Initialize workers
        Context workerContext = getContext();
        app.shared.AppCallbackDispatcher dispatcher = new app.shared.AppCallbackDispatcher(3, this);
        // The worker exists before the restore below, which calls it for a saved route;
        // onActivityResult also relies on it.
        GenericWorker worker = new GenericWorker(1, workerContext, dispatcher);
        etaLoader = worker;

        routeView.setOnClickListener(new BusDialogClickListener(this, 2));
        stopView.setOnClickListener(new BusDialogClickListener(this, 3));

        // Set click listener for cancel layout
        LinearLayout cancelLayout = rootView.findViewById(R.id.cancel_layout);
        cancelLayout.setOnClickListener(new BusDialogClickListener(this, 4));

        searchButton = rootView.findViewById(R.id.search_bus_route_button);
        searchInput = rootView.findViewById(R.id.search_bus_route_editText);

        searchButton.setOnClickListener(new BusDialogClickListener(this, 5));
        Context appContext = app;
        String tag = MyApplication.appTag;
        SharedPreferences prefs = appContext.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);

        // Confirm starts disabled and is enabled only by a saved route id here or by a later
        // search.
        confirmButton.setEnabled(false);
        if (slot == 1) {
            // getString defaults to an empty string, so a slot that was never saved yields empty
            // values and skips the restore.
            routeId = prefs.getString("busRouteOne", "");
            selectedStopName = prefs.getString("busStopNameOne", "");
            busCompany = prefs.getString("busCompanyOne", "");
            serviceType = prefs.getString("selectedBusServiceTypeOne", "");
            selectedDirection = prefs.getString("selectDirectionBusOne", "");
            selectedBusDirection = prefs.getString("busDirectionOne", "");
            if (routeId != null && routeId.length() > 0) {
                confirmButton.setEnabled(true);
            }
            if (routeId != null && routeId.length() > 0) {
                // A saved route refills the search box and both fields, enables them, and
                // refetches that route's stops with the saved company, direction and service type.
                searchInput.setText(routeId);
                stopView.setText(selectedStopName);
                routeView.setText(selectedDirection);
                stopView.setEnabled(true);
                routeView.setEnabled(true);
                GenericWorker worker2 = etaLoader;
                if (worker2 != null) {
                    worker2.fetchBusRouteStops(busCompany,
                            routeId,
                            selectedBusDirection,
                            serviceType,
                            this.studentInfo,
                            this.accountInfo);
                }
            }
        }

        else{
            // Same restore as slot 1, reading the keys that end in "Two".
            routeId = prefs.getString("busRouteTwo", "");
            selectedStopName = prefs.getString("busStopNameTwo", "");
            busCompany = prefs.getString("busCompanyTwo", "");
            serviceType = prefs.getString("selectedBusServiceTypeTwo", "");
            selectedDirection = prefs.getString("selectDirectionBusTwo", "");
            selectedBusDirection = prefs.getString("busDirectionTwo", "");
            if (routeId != null && routeId.length() > 0) {
                confirmButton.setEnabled(true);
            }
            if (routeId != null && routeId.length() > 0) {
                searchInput.setText(routeId);
                stopView.setText(selectedStopName);
                routeView.setText(selectedDirection);
                stopView.setEnabled(true);
                routeView.setEnabled(true);
                GenericWorker worker2 = etaLoader;
                if (worker2 != null) {
                    worker2.fetchBusRouteStops(busCompany,
                            routeId,
                            selectedBusDirection,
                            serviceType,
                            this.studentInfo,
                            this.accountInfo);
                }
            }
        }
        return rootView;
    }
}
