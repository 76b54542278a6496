package app.groupmessage;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import app.accountdb.AccountDao;
import app.accountdb.MessageDao;
import app.accountdb.StudentInfoDao;
import app.api.ApiClient;
import app.core2.TaskDispatcher;
import app.core3.ApiRequests;
import org.apache.commons.lang3.time.DateUtils;
import app.model.StudentInfo;
import app.model.UserInfo;
import app.request.JsonRequest;
import com.android.volley.DefaultRetryPolicy;
import app.util.StringUtils;

import com.ralravik.eclassstudent.includes.MyApplication;
import com.bumptech.glide.c_2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog for muting group-message push notifications for the user given by "AppUserInfoID". When a
 * mute time is stored, it shows that time; otherwise it shows only the choices.
 */
public class MuteDialogFragment extends DialogFragment {
    public MyApplication app;
    public RelativeLayout mutedLayout;
    public RelativeLayout optionsLayout;
    public ApiRequests session;
    public MessageDao repository;
    public Button cancelButton;
    public Button dismissButton;
    public Button muteButton;
    public UserInfo user;
    public int userInfoId;
    public StudentInfo deviceInfo;
    public MessageListFragment pendingRequest;

    public StudentInfoDao userDao;
    public AccountDao settingsDao;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            // Without arguments userInfoId stays 0 and is still used for the lookup.
            this.userInfoId = arguments.getInt("AppUserInfoID");
        }

        this.app = (MyApplication) getActivity().getApplicationContext();
        this.repository = new MessageDao(getActivity(), 2);
        this.settingsDao = new AccountDao(app);
        this.userDao = new StudentInfoDao(app);
        this.user = this.repository.getGroupUserInfoByUser(this.userInfoId);
        // The chain is group user, then student, then that student's school code.
        this.deviceInfo = this.userDao.getStudentByStudentId(this.user.studentId);
        this.settingsDao.getAccount(deviceInfo.accountId);
        String uid = this.deviceInfo.schoolCode;
        new ApiClient(app.getAesKey());
        // An unknown school dismisses the dialog with a toast. onCreate still continues, so
        // session is created either way.
        if( settingsDao.getSchoolByCode(uid) == null)
        {
            dismiss();
            String text2 = getString(2131886902);
            Toast.makeText(getActivity().getApplicationContext(), text2, Toast.LENGTH_LONG).show();
        }
        this.session = new ApiRequests(15);
        getActivity().getSupportFragmentManager();
    }


    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // disable title
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature must be requested before content is added, so this happens on the fresh
        // dialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //remove background frame
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The transparent window background lets the layout's own shape show without the default
        // frame.
        return dialog;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(2131558669, container, false);
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RelativeLayout title = view.findViewById(2131363327);
        RelativeLayout bodyRl = view.findViewById(2131363329);
        mutedLayout = view.findViewById(2131363332);
        optionsLayout = view.findViewById(2131363330);
        cancelButton = view.findViewById(2131362090);
        dismissButton = view.findViewById(2131362088);
        muteButton = view.findViewById(2131362089);
        TextView muteTV = view.findViewById(2131364030);
        RadioGroup radioGroup = view.findViewById(2131363200);
        RadioButton clearRB = view.findViewById(2131363038);
        RadioButton oneRB = view.findViewById(2131362957);
        RadioButton twoRB = view.findViewById(2131362959);
        RadioButton fourRB = view.findViewById(2131362960);
        RadioButton eightRB = view.findViewById(2131362961);
        RadioButton twelveRB = view.findViewById(2131362956);
        RadioButton twentyfourRB = view.findViewById(2131362958);


        String lang = c_2.V();
        // In English, counts above one use a separate string. Other languages reuse the string
        // used for 1.
        oneRB.setText(1 + " " + getString(2131886782));
        if(lang.equals("en")){
            twoRB.setText(2 + " " + getString(2131886783));
            fourRB.setText(4 + " " + getString(2131886783));
            eightRB.setText(8 + " " + getString(2131886783));
            twelveRB.setText(12 + " " + getString(2131886783));
            twentyfourRB.setText(24 + " " + getString(2131886783));
        }else{
            twoRB.setText(2 + " " + getString(2131886782));
            fourRB.setText(4 + " " + getString(2131886782));
            eightRB.setText(8 + " " + getString(2131886782));
            twelveRB.setText(12 + " " + getString(2131886782));
            twentyfourRB.setText(24 + " " + getString(2131886782));
        }
        //Handle Muted Time

        String TAG = MyApplication.appTag;
        //Check sharedPreference for record
        SharedPreferences pref = app.getSharedPreferences("MyPrefsFile", 0);
        // Only the presence of the key selects the layout; a stored time that has already passed
        // still counts as muted.
        String strTime = pref.getString("groupMessageMutedTime", null );

        if(strTime != null){
            //Record exist: show already muted layout
            try {
                java.util.Date muteDate;
                java.util.Date muteDateTime;
                SimpleDateFormat muteTimeFormat= new SimpleDateFormat("HH:mm");
                SimpleDateFormat muteDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat muteDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                // The same string is parsed twice. The date-only format stops after yyyy-MM-dd and
                // ignores the rest, while the full format needs the seconds.
                muteDate = muteDateFormat.parse(strTime);
                muteDateTime = muteDateTimeFormat.parse(strTime);
                if(DateUtils.isSameDay(muteDate,new Date())){
                    muteTV.setText(getString(2131886787) + " " + muteTimeFormat.format(muteDateTime));

                }else{
                    muteTV.setText(getString(2131886787) + " " +  getString(2131886786) + " "+ muteTimeFormat.format(muteDateTime));
                }
            } catch (ParseException e) {
                // On a parse failure the text stays as inflated.
                e.printStackTrace();
            }
        }else{
            //No record exist: show mute layout
            int heightInPX = (int) (305 * getContext().getResources().getDisplayMetrics().density + 0.5F);
            // 305 dp in pixels: density 2.0 gives 610.5, which truncates to 610 px.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,heightInPX);
            params.addRule(RelativeLayout.BELOW,2131364061);
            mutedLayout.setLayoutParams(params);
            // The clear option is hidden when nothing is stored. Because hidden children keep
            // their position, the hour options keep indices 1 to 6.
            clearRB.setVisibility(View.GONE);
            optionsLayout.setVisibility(View.GONE);
        }
        cancelButton.setOnClickListener(new DialogClickListener(this, 0));
        dismissButton.setOnClickListener(new DialogClickListener(this, 1));
        radioGroup.setOnCheckedChangeListener(new MuteOptionListener(this,radioGroup));
        muteButton.setOnClickListener(new DialogClickListener(this,2));


    }

    //API
    public final void mutePushMessage(int optionIndex)//Mute notification
    {
        //get deviceid
        String TAG = MyApplication.appTag;
        // Maps the chosen child position to hours and posts the mute request. With a stored time,
        // index 0 means "0". Without one, index minus one is used. Either way, index 3 sends "4".
        SharedPreferences pref = app.getSharedPreferences("MyPrefsFile", 0);
        // An empty DeviceID is sent when none was ever stored.
        String deviceID = pref.getString("DeviceID", "");
        String userID = String.valueOf(user.intranetUserId);
        String schoolCode = user.schoolCode;
        //handle optionIndex
        String muteHour;
        if(pref.getString("groupMessageMutedTime", null) != null){
            //cancel
            String[] muteOption = {"0","1","2","4","8","12","24",};
            muteHour = muteOption[optionIndex];
        }else{
            String[] muteOption = {"1","2","4","8","12","24",};
            muteHour = muteOption[optionIndex - 1];
        }
        //route
        ApiRequests request = session;
        // The base JSON comes from session; the mute fields are added on top.
        JSONObject params = StringUtils.createRequestJson(request);
        try {
            params.put("RequestMethod", "mutePushMessageByDeviceID");
            params.put("MuteHours", muteHour);
            params.put("DeviceID", deviceID);
            params.put("IntranetUserID", userID);
            params.put("SchoolCode", schoolCode);
        } catch (JSONException e) {
            // A failed put is only printed; the request is still sent with whatever fields were
            // set.
            e.printStackTrace();
        }
        String jsonString = params.toString();
        TAG = MyApplication.appTag;
        CachedImageView listener = new CachedImageView(0, this);
        TaskDispatcher onerror = new TaskDispatcher(6,this);
        String url = "https://push.example/webserviceapi/index.php?reqtype=json";
        JsonRequest jsonRequest = new JsonRequest(url, params, listener, onerror,0);
        // The request is queued on the application and answered asynchronously, after this method
        // returns.
        jsonRequest.retryPolicy = new DefaultRetryPolicy(20000, 1, 1.0f);
        StringUtils.addToRequestQueue(this.app, jsonRequest);
    }
}
