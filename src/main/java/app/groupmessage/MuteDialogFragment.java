/*
 * Lets the user mute group message push notifications for a number of hours, or clear an existing
 * mute. onCreate resolves the user from the AppUserInfoID argument, then the student and school,
 * and dismisses with a toast when the school is unknown. onViewCreated reads the stored mute time
 * from shared preferences. With a stored time it shows when the mute ends along with every option,
 * including clear; without one it hides clear and the options layout. A radio check or the mute
 * button calls mutePushMessage, which maps the choice to hours and queues a JSON request.
 */
package app.groupmessage;

import android.app.Dialog;
import android.content.Context;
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
import com.ralravik.eclassstudent.R;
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
            // Without arguments userInfoId stays 0, and that value is used for the lookup below.
            this.userInfoId = arguments.getInt("AppUserInfoID");
        }

        this.app = (MyApplication) getActivity().getApplicationContext();
        this.repository = new MessageDao(getActivity(), 2);
        this.settingsDao = new AccountDao(app);
        this.userDao = new StudentInfoDao(app);
        // The chain goes from user to student (by studentId) to school code, and the code is then
        // checked against the locally stored schools.
        this.user = this.repository.getGroupUserInfoByUser(this.userInfoId);
        this.deviceInfo = this.userDao.getStudentByStudentId(this.user.studentId);
        this.settingsDao.getAccount(deviceInfo.accountId);
        String uid = this.deviceInfo.schoolCode;
        new ApiClient(app.getAesKey());
        // An unknown school code dismisses the dialog and shows a toast, but the rest of onCreate
        // still runs.
        if( settingsDao.getSchoolByCode(uid) == null)
        {
            dismiss();
            String text2 = getString(R.string.school_not_found);
            Toast.makeText(getActivity().getApplicationContext(), text2, Toast.LENGTH_LONG).show();
        }
        // session supplies the base request JSON that mutePushMessage extends.
        this.session = new ApiRequests(15);
        getActivity().getSupportFragmentManager();
    }


    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // disable title
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestWindowFeature has to run before the dialog receives content, and onCreateDialog
        // comes before onCreateView supplies the layout.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //remove background frame
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        return dialog;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_mute_dialog, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RelativeLayout title = view.findViewById(R.id.title2);
        RelativeLayout bodyRl = view.findViewById(R.id.bodyRl);
        mutedLayout = view.findViewById(R.id.mutedLayout);
        optionsLayout = view.findViewById(R.id.optionsLayout);
        cancelButton = view.findViewById(R.id.cancelButton3);
        dismissButton = view.findViewById(R.id.dismissButton);
        muteButton = view.findViewById(R.id.muteConfirmButton);
        TextView muteTV = view.findViewById(R.id.muteTV);
        RadioGroup radioGroup = view.findViewById(R.id.radioGroup);
        RadioButton clearRB = view.findViewById(R.id.clearRB);
        RadioButton oneRB = view.findViewById(R.id.oneRB);
        RadioButton twoRB = view.findViewById(R.id.twoRB);
        RadioButton fourRB = view.findViewById(R.id.fourRB);
        RadioButton eightRB = view.findViewById(R.id.eightRB);
        RadioButton twelveRB = view.findViewById(R.id.twelveRB);
        RadioButton twentyfourRB = view.findViewById(R.id.twentyfourRB);


        // Plural wording is used only for English; every other language reuses the single-hour
        // string for each count, e.g. "2 " followed by mute_hours.
        String lang = c_2.V();
        oneRB.setText(1 + " " + getString(R.string.mute_hours));
        if(lang.equals("en")){
            twoRB.setText(2 + " " + getString(R.string.mute_hours_plural));
            fourRB.setText(4 + " " + getString(R.string.mute_hours_plural));
            eightRB.setText(8 + " " + getString(R.string.mute_hours_plural));
            twelveRB.setText(12 + " " + getString(R.string.mute_hours_plural));
            twentyfourRB.setText(24 + " " + getString(R.string.mute_hours_plural));
        }else{
            twoRB.setText(2 + " " + getString(R.string.mute_hours));
            fourRB.setText(4 + " " + getString(R.string.mute_hours));
            eightRB.setText(8 + " " + getString(R.string.mute_hours));
            twelveRB.setText(12 + " " + getString(R.string.mute_hours));
            twentyfourRB.setText(24 + " " + getString(R.string.mute_hours));
        }
        //Handle Muted Time

        String TAG = MyApplication.appTag;
        //Check sharedPreference for record
        SharedPreferences pref = app.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        // The stored mute end is a "yyyy-MM-dd HH:mm:ss" string, and whether it is present decides
        // both the layout shown and how mutePushMessage indexes the options.
        String strTime = pref.getString("groupMessageMutedTime", null );

        if(strTime != null){
            //Record exist: show already muted layout
            try {
                java.util.Date muteDate;
                java.util.Date muteDateTime;
                SimpleDateFormat muteTimeFormat= new SimpleDateFormat("HH:mm");
                SimpleDateFormat muteDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat muteDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                // The same string is parsed twice: the date-only format reads just the leading day
                // part and ignores the rest, and the full format supplies the time shown as HH:mm.
                muteDate = muteDateFormat.parse(strTime);
                muteDateTime = muteDateTimeFormat.parse(strTime);
                // On the same calendar day the text reads e.g. "muted until 18:00"; on any other
                // day the tomorrow string goes before the time.
                if(DateUtils.isSameDay(muteDate,new Date())){
                    muteTV.setText(getString(R.string.muted_until) + " " + muteTimeFormat.format(muteDateTime));

                }else{
                    muteTV.setText(getString(R.string.muted_until) + " " +  getString(R.string.mute_tomorrow) + " "+ muteTimeFormat.format(muteDateTime));
                }
            } catch (ParseException e) {
                // A stored value that fails to parse leaves muteTV unchanged.
                e.printStackTrace();
            }
        }else{
            //No record exist: show mute layout
            int heightInPX = (int) (305 * getContext().getResources().getDisplayMetrics().density + 0.5F);
            // The muted-status layout is resized to 305 dp (at density 2.0, 305 × 2 + 0.5 = 610.5,
            // so 610 px) and placed below the divider, and the clear option and options block are
            // hidden.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,heightInPX);
            params.addRule(RelativeLayout.BELOW,R.id.muteDivider);
            mutedLayout.setLayoutParams(params);
            clearRB.setVisibility(View.GONE);
            optionsLayout.setVisibility(View.GONE);
        }
        // Cancel and dismiss only close the dialog; the mute button calls mutePushMessage with
        // index 0, and a radio check passes its own position.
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
        // The device id falls back to an empty string when none is stored; the user ID and school
        // code come from the user loaded in onCreate.
        SharedPreferences pref = app.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        String deviceID = pref.getString("DeviceID", "");
        String userID = String.valueOf(user.intranetUserId);
        String schoolCode = user.schoolCode;
        //handle optionIndex
        String muteHour;
        // With a stored mute the list starts with "0", so index 0 sends 0 hours and index 3 sends
        // "4". Without one the index is shifted down by one, so index 1 sends "1" and index 6
        // sends "24".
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
        // The base JSON from session gets the method name and the mute fields; if a put throws,
        // the exception is printed and the request still goes out with the keys set so far.
        JSONObject params = StringUtils.createRequestJson(request);
        try {
            params.put("RequestMethod", "mutePushMessageByDeviceID");
            params.put("MuteHours", muteHour);
            params.put("DeviceID", deviceID);
            params.put("IntranetUserID", userID);
            params.put("SchoolCode", schoolCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = params.toString();
        TAG = MyApplication.appTag;
        // The success and error handlers are both built with this fragment.
        CachedImageView listener = new CachedImageView(0, this);
        TaskDispatcher onerror = new TaskDispatcher(6,this);
        String url = "https://push.example/webserviceapi/index.php?reqtype=json";
        JsonRequest jsonRequest = new JsonRequest(url, params, listener, onerror,0);
        // With Volley's DefaultRetryPolicy the first attempt waits 20 s, one retry is allowed, and
        // the retry's timeout grows by 20000 × 1.0 to 40 s.
        jsonRequest.retryPolicy = new DefaultRetryPolicy(20000, 1, 1.0f);
        // The request is only queued here; its outcome arrives through the two handlers.
        StringUtils.addToRequestQueue(this.app, jsonRequest);
    }
}
