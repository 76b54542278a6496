/*
 * Shows a modal message saying whether a returned result was a success, with one OK button that
 * hands off to a DialogClickListener. onCreate reads the arguments, builds the data helpers, and
 * loads the student for the account and the school for that student's code. onCreateDialog uses
 * only returnResult.
 */
package app.homework;

import app.model.SchoolInfo;
import app.model.StudentInfo;

import app.api.ApiClient;

import app.accountdb.AccountDao;
import app.accountdb.StudentInfoDao;
import app.accountdb.WeeklyDiaryDao;
import app.adapter.DialogClickListener;
import app.core3.ApiRequests;


import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

public class ReturnResultDialogFragment extends DialogFragment {

    public WeeklyDiaryDao diaryDao;

    // Data Manager
    public ApiClient apiClient;
    public MyApplication app;
    public AccountDao accountHelper;
    public ApiRequests cache;
    public ApiRequests requestQueue;

    // Data
    public StudentInfo homeworkRecord;

    // Database Variables
    public SchoolInfo attachmentList;

    // Arguments
    public String returnResult = "N";
    public int articleId = 0;
    public int appAccountId, appStudentId;
    public int newEdit = 1;
    public int homeworkId;

    /**
     * Order matters here: app must be set before StudentInfoDao is built from it, and
     * homeworkRecord must be non-null before its schoolCode drives the school lookup.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        if (data != null) {
            returnResult = data.getString("ReturnResult");
            articleId = data.getInt("ArticleID", 0);
            appAccountId = data.getInt("AppAccountID");
            appStudentId = data.getInt("AppStudentID");
            data.getInt("AttachmentUpdateSuccess", 0);
            newEdit = data.getInt("NewEdit");
            homeworkId = data.getInt("HomeworkID");
        }
        String appTag = MyApplication.appTag;

        diaryDao = new WeeklyDiaryDao(this.getActivity(),2);

        app = (MyApplication) getActivity().getApplicationContext();
        apiClient = new ApiClient(app.getAesKey());
        accountHelper = new AccountDao(this.getActivity());
        homeworkRecord = new StudentInfoDao(this.app).getStudentByAccountId(this.appAccountId);
        attachmentList = this.accountHelper.getSchoolByCode(this.homeworkRecord.schoolCode);
        cache = new ApiRequests(15);
        requestQueue = new ApiRequests(15);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {

        // Pick message from the returned result
        String message = "";
        // Only the exact string Y selects the success text; N or any other string selects the
        // failure text.
        if (returnResult.equals("Y")) {
            message = this.getString(R.string.MsgReturnResultSuccess);
        } else {
            message = this.getString(R.string.MsgReturnResultFailed);
        }

        // Set Message for Dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Back presses and outside taps are disabled below, so OK is the only way out; its press
        // goes to DialogClickListener with code 6 and this fragment.
        builder.setMessage(message);

        // Setup Dialog Properties
        setCancelable(false);

        // Positive Button for Dialog
        builder.setPositiveButton(R.string.OK, new DialogClickListener(6, this));

        // Return Dialog
        return builder.create();
    }
}
