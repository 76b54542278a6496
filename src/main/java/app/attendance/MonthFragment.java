package app.attendance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.accountdb.MessageDao;
import app.adapter.RecordListAdapter;
import app.main.AppActionHandler;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

import java.util.ArrayList;

/**
 * One month's page of the attendance pager (AttendanceFragment): the days of that month stored in
 * eattendance, one row each, pulled down to ask the school again. The pull (AppActionHandler 17)
 * hands appAccountId, appStudentId, month and period to AttendanceLoadTask where AttendanceFragment
 * hands the student, the year, the month and the session, so they hold these. The row display flags
 * its list adapter reads (sessionFlag "1" hides the late counts, fieldFlag "1" allows the leave
 * labels) come in no reply the app reads, so every label shows.
 */
public class MonthFragment extends Fragment {
    public MyApplication app;
    public int appAccountId;
    public int appStudentId;
    public int month;
    public String period;
    public boolean showMarkers;
    public String sessionFlag = "0";
    public String fieldFlag = "0";
    public final ArrayList records = new ArrayList();
    public RecordListAdapter adapter;
    public PullToRefreshListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_attendance_month, container, false);
        listView = rootView.findViewById(R.id.attendance_month_list);
        adapter = new RecordListAdapter(this, records);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new AppActionHandler(17, this));
        // What an earlier ask stored shows at once.
        records.addAll(new MessageDao(app).listEAttendance(appAccountId, appStudentId, month));
        return rootView;
    }
}
