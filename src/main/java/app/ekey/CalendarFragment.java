/*
 * Shows one month of e-key records as a vertical list. onCreate reads the Year and Month arguments
 * and builds the data helpers from the application's AES key. onCreateView then queries the
 * database for that year and month and hands the result to a SectionAdapter in mode 3. onCreate
 * must therefore run first, so that repository, year and month are set before the query.
 */
package app.ekey;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.accountdb.StudentDatabase;
import app.api.ApiClient;
import app.core3.ApiRequests;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

import java.util.ArrayList;

public class CalendarFragment extends Fragment {

    public View rootView;

    public StudentDatabase repository;
    public RecyclerView recyclerView;
    public SectionAdapter adapter;
    public ArrayList items;

    public ApiClient dataSource;
    public ApiRequests cache;

    /**
     * Year and month come from the fragment arguments; they stay 0 when there are no arguments or
     * a key is missing, since fields and Bundle.getInt both default to 0.
     */
    public int year;
    public int month;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.year =  getArguments().getInt("Year");
            this.month =  getArguments().getInt("Month");
            String appTag = MyApplication.appTag;
        }

        // The cast requires the application context to be a MyApplication; its AES key is passed
        // into the ApiClient built below.
        MyApplication appInstance = (MyApplication) getActivity().getApplicationContext();
        String aesKey = appInstance.getAesKey();
        this.dataSource = new ApiClient(aesKey);
        this.repository = new StudentDatabase(getActivity(), 1);
        this.cache = new ApiRequests(15);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_calendar, container, false);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        // Records are loaded synchronously while the view is created, and each new view re-queries
        // for the stored year and month.
        items = repository.getEkeyRecords(year, month);
        SectionAdapter sectionAdapter = new SectionAdapter(3);
        // items is assigned before setAdapter, so the adapter's unguarded getItemCount never reads
        // a null list.
        sectionAdapter.items = items;
        adapter = sectionAdapter;
        recyclerView.setHasFixedSize(true);
        getContext();
        // Orientation 1 is vertical, and false keeps the normal top-to-bottom order.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), 1, false));
        recyclerView.setAdapter(adapter);
        return rootView;
    }

}
