package imail;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.main.MainActivity;

/**
 * The iMail entry of MainActivity's drawer. The unread-count reply keeps the count in MyPrefsFile
 * (unreadIMailCount); refresh shows it on the drawer item's badge.
 */
public class ImailFragment extends Fragment {

    public static void updateUnreadCount(ImailFragment fragment) {
        fragment.refresh();
    }

    public void refresh() {
        MainActivity activity = (MainActivity) getActivity();
        int unread = activity.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).getInt("unreadIMailCount", 0);
        activity.setMenuBadge((NavigationView) activity.findViewById(R.id.navigationView), R.id.imail, String.valueOf(unread), false);
    }
}
