package app.attendance;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.Calendar;

/** The 13 month pages of AttendanceFragment: page 12 is the current month, each page before it one month earlier. */
public final class MonthPagerAdapter extends FragmentStatePagerAdapter {
    public final AttendanceFragment fragment;

    public MonthPagerAdapter(AttendanceFragment fragment, FragmentManager manager) {
        super(manager);
        this.fragment = fragment;
    }

    @Override
    public Fragment getItem(int position) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(fragment.year, fragment.month, 1);
        calendar.add(Calendar.MONTH, position - 12);
        MonthFragment page = new MonthFragment();
        page.app = fragment.app;
        page.appAccountId = fragment.studentId;
        page.appStudentId = calendar.get(Calendar.YEAR);
        page.month = calendar.get(Calendar.MONTH);
        page.period = fragment.accountKey;
        return page;
    }

    /** Drops the saved pager state: the month pages it names are gone when MainActivity puts this fragment back, so they are made anew. */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public int getCount() {
        return 13;
    }
}
