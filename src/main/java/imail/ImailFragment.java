package imail;

import android.content.Context;

import androidx.fragment.app.Fragment;

import app.accountdb.AccountDao;
import app.accountdb.GenericWorker;
import app.accountdb.StudentInfoDao;
import app.core3.ApiRequests;
import app.request.JsonRequest;
import app.util.StringUtils;

import com.google.android.material.navigation.NavigationView;
import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;

/**
 * The iMail entry of MainActivity's drawer. Each time it shows, it asks the school for the
 * student's unread mail count (GetiMailUnreadCount); the reply (GenericWorker kind 11) keeps the
 * count in MyPrefsFile (unreadIMailCount) and refresh shows it on the drawer item's badge.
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

    @Override
    public void onResume() {
        super.onResume();
        MyApplication app = (MyApplication) getActivity().getApplicationContext();
        int accountId = getArguments().getInt("AppAccountID");
        AccountDao accounts = new AccountDao(app);
        String url = accounts.getSchoolByCode(accounts.getAccount(accountId).destination).baseUrl + "eclassappapi/index.php";
        GenericWorker reply = new GenericWorker(11, this, getActivity().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit(), false);
        StringUtils.addRequest(app, new JsonRequest(url, ApiRequests.buildUnreadMailCountRequest(new StudentInfoDao(app).getStudentByStudentId(getArguments().getInt("AppStudentID")), MyApplication.getSessionId(accountId, app)), reply, reply));
    }
}
