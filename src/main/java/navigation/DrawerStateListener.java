package navigation;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.main.MainActivity;

/**
 * Kind 1: once the main drawer has closed, the screen picked while it was open is put in the
 * container (onNavigationItemSelected only closes an open drawer and keeps the pick).
 */
public final class DrawerStateListener extends DrawerLayout.SimpleDrawerListener {
    public final MainActivity activity;
    public final int kind;

    public DrawerStateListener(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onDrawerClosed(View drawerView) {
        NavigationView navigationView = activity.findViewById(R.id.navigationView);
        if (activity.pendingFragmentSwitch && activity.currentFragment != null && navigationView.getCheckedItem() != null) {
            activity.onNavigationItemSelected(navigationView.getCheckedItem());
        }
    }
}
