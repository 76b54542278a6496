package app.attendance;

import androidx.fragment.app.Fragment;

import com.ralravik.eclassstudent.includes.MyApplication;

/**
 * One month's page of the attendance pager (AttendanceFragment): the student and the month it
 * shows, and the row display flags its list adapter reads (sessionFlag "1" hides the late counts, fieldFlag "1" allows the leave labels).
 */
public class MonthFragment extends Fragment {
    public MyApplication app;
    public int appAccountId;
    public int appStudentId;
    public int month;
    public String period;
    public boolean showMarkers;
    public String sessionFlag;
    public String fieldFlag;
}
