package app.attendance;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/** The 13 month pages of AttendanceFragment: page 12 is the current month, each page before it one month earlier. */
public final class MonthPagerAdapter extends FragmentStatePagerAdapter {
    public final AttendanceFragment fragment;

    public MonthPagerAdapter(AttendanceFragment fragment, FragmentManager manager) {
        super(manager);
        this.fragment = fragment;
    }

    @Override
    public Fragment getItem(int position) {
        MonthFragment page = new MonthFragment();
        page.app = fragment.app;
        page.appAccountId = fragment.accountId;
        page.appStudentId = fragment.studentId;
        page.month = position;
        return page;
    }

    @Override
    public int getCount() {
        return 13;
    }
}
