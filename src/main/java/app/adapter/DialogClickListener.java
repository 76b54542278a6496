/*
 * Serves button clicks from many unrelated dialogs through one listener: the constructor stores an
 * action code and a target object, and onClick casts the target to the type that code expects
 * before running that branch. A code paired with a target of another type fails with a
 * ClassCastException at the cast. The branches re-enable payment options, request the camera
 * permission, restart the app from settings, discard a diary entry, record temperature declaration
 * answers, send a password reset request, close the loading screen, go back from announcements and
 * hide the bus search keyboard.
 */
package app.adapter;

import app.accountdb.WeeklyDiaryDao;
import app.background.BackgroundTask;
import app.bridge.TaggedDispatcher;
import app.download2.WebContentFragment;
import app.homework.ReturnResultDialogFragment;
import app.login.SchoolCodeDialog;
import app.MultiTypeCallback;
import app.payment2.PaymentOptionsFragment;
import app.request.JsonRequest;
import app.temperature.ApplyTemperatureFragment;
import app.temperature.DeclarationResultDialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.inputmethod.InputMethodManager;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.login.LoadingActivity;
import com.ralravik.eclassstudent.settings.SettingActionBarActivity;
import com.ralravik.eclassstudent.settings.SettingActivity;

import glue.CallbackDispatcher;
import announcement.AnnouncementFragment;
import com.android.volley.DefaultRetryPolicy;
import location.LocationCallbackWrapper;
import app.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final Object target;
    public final int action;

    public DialogClickListener(int action, Object target) {

        this.action = action;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        final Object target = this.target;
        switch (action) {
            case 2: {
                final PaymentOptionsFragment frag = (PaymentOptionsFragment)target;
                // Every payment option layout is enabled again, so a method can be chosen after
                // the dialog closes.
                frag.tngLayout.setEnabled(true);
                frag.alipayLayout.setEnabled(true);
                frag.ppsAppLayout.setEnabled(true);
                frag.alipayCnLayout.setEnabled(true);
                frag.tapAndGoLayout.setEnabled(true);
                frag.fpsLayout.setEnabled(true);
                frag.visaMasterLayout.setEnabled(true);
                frag.visaCybersourceLayout.setEnabled(true);
                frag.masterCybersourceLayout.setEnabled(true);
                frag.unionPayLayout.setEnabled(true);
                frag.weChatLayout.setEnabled(true);
                break;
            }
            case 3: {
                String[] array = new String[1];
                array[0] = "android.permission.CAMERA";

                // The permission result comes back to the fragment with request code 4.
                int n = 4;
                ((WebContentFragment)target).requestPermissions(array, n);
                break;
            }
            case 4: {

                // Actions 4 and 5 send the same close broadcast and then open LoadingActivity;
                // they differ only in the settings activity they start from.
                Intent intent = new Intent( "com.ralravik.eclassstudent.CloseApplication");
                Activity act = (SettingActionBarActivity)target;
                act.sendBroadcast(intent);
                act.startActivity(new Intent(act, LoadingActivity.class));

                break;
            }
            case 5: {

                Intent intent2 = new Intent("com.ralravik.eclassstudent.CloseApplication");
                Activity act2 = (SettingActivity)target;
                act2.sendBroadcast(intent2);
                act2.startActivity(new Intent(act2, LoadingActivity.class));

                break;
            }
            case 6: {
                final ReturnResultDialogFragment df3 = (ReturnResultDialogFragment)target;
                // Stored rows are deleted only when articleId is positive. The article and its
                // attachments for this homework and student are removed; for example, homeworkId
                // 12 and appStudentId 5 give "DELETE FROM weekly_diary_article WHERE HomeworkID =
                // 12 and AppStudentID = 5".
                if (df3.articleId > 0)
                {
                    WeeklyDiaryDao dd = df3.diaryDao;
                    int homeworkId = df3.homeworkId;
                    int appStudentId = df3.appStudentId;
                    // The database is opened before both statements and closed after them.
                    dd.openDatabase();

                    StringBuilder builder1 = new StringBuilder();
                    builder1.append("DELETE FROM weekly_diary_article WHERE HomeworkID = ")
                            .append(homeworkId)
                            .append(" and AppStudentID = ")
                            .append(appStudentId);
                    final String articleSql = builder1.toString();

                    String attachmentSql = StringUtils.buildDeleteSql(homeworkId, appStudentId, "DELETE FROM weekly_diary_article_attachment WHERE HomeworkID = ", " and AppStudentID = ");

                    dd.db.execSQL(articleSql);
                    dd.db.execSQL(attachmentSql);
                    WeeklyDiaryDao.closeDatabaseAfterRead();
                }
                // A new entry (newEdit 1) finishes the activity with result 1. Otherwise result 1
                // is set, a BackgroundTask with code 3 runs for this fragment, and the activity
                // goes back. Both paths skip the activity calls when the fragment has no activity.
                if (df3.newEdit == 1) {
                    df3.dismiss();
                    if (df3.getActivity() != null){
                        df3.getActivity().setResult(1);
                        df3.getActivity().finish();
                    }
                } else {
                    df3.dismiss();
                    if (df3.getActivity() != null) {
                        df3.getActivity().setResult(1);
                        new BackgroundTask(3, df3).execute(new Void[0]);
                        df3.getActivity().onBackPressed();
                    }
                }
                break;
            }
            case 7: {
                DeclarationResultDialog d = (DeclarationResultDialog) target;
                // With no callback the dialog stays open. Otherwise it is dismissed, and the
                // temperature fragment, reached through two payload links, goes back.
                if (d.callback != null) {
                    d.callback.getClass();
                    dialog.dismiss();
                    ((ApplyTemperatureFragment) ((TaggedDispatcher) d.callback.payload).payload).getActivity().onBackPressed();
                }
                break;
            }
            case 8: {
                // Declaration rat status dialog
                ApplyTemperatureFragment frag = (ApplyTemperatureFragment) target;
                frag.ratStatusView.setTextColor(Color.BLACK);
                // Index 0 records a negative result in green with tempStatus 2, index 1 a positive
                // result in red with status 1, and any other index "not applicable" in orange with
                // status 3.
                if (i == 0) {
                    StringUtils.setTextByRes(frag.app, R.string.temperature_client_negative, frag.ratStatusView);
                    frag.ratStatusView.setTextColor(frag.getResources().getColor(R.color.green800));
                    frag.tempStatus = 2;
                } else if (i == 1) {
                    StringUtils.setTextByRes(frag.app, R.string.temperature_client_positive, frag.ratStatusView);
                    frag.ratStatusView.setTextColor(Color.RED);
                    frag.tempStatus = 1;
                } else {
                    StringUtils.setTextByRes(frag.app, R.string.temperature_client_not_applicable, frag.ratStatusView);
                    frag.ratStatusView.setTextColor(frag.getResources().getColor(R.color.orange));
                    frag.tempStatus = 3;
                }
                dialog.dismiss();
                break;
            }
            case 10: {
                SchoolCodeDialog dialog2 = (SchoolCodeDialog)this.target;
                // The text typed into codeInput is sent as the LoginID of the reset request.
                String inputSchoolCode = dialog2.codeInput.getText().toString();
                // build the JSON request body
                JSONObject fetch = StringUtils.createJsonBase(dialog2.loader);
                try {
                    JSONObject eClassRequest = new JSONObject();
                    eClassRequest.put("LoginID", inputSchoolCode);

                    JSONObject request = new JSONObject();
                    request.put("Request", eClassRequest);
                    request.put("RequestMethod", "ForgetPasswordForDHL");
                    fetch.put("eClassRequest", request);
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }

                dialog2.apiClient.send(fetch.toString());
                StringBuilder urlBuilder = new StringBuilder();
                // The path is appended directly to the school's baseUrl, with no separator added.
                urlBuilder.append(dialog2.schoolInfo.baseUrl).append("eclassappapi/index.php");
                String url = urlBuilder.toString();
                // Successful replies go to a LocationCallbackWrapper with code 1 and errors go to
                // a MultiTypeCallback with code 10; both hold the dialog.
                LocationCallbackWrapper resp = new LocationCallbackWrapper(1, dialog2);
                MultiTypeCallback err = new MultiTypeCallback(10, dialog2);
                JsonRequest rq = new JsonRequest(url, fetch, resp, err, 0);
                // DefaultRetryPolicy receives 20000, 1.0f and 1.
                rq.retryPolicy = new DefaultRetryPolicy(20000, 1, 1.0f);
                StringUtils.executeRequest(dialog2.application, rq);
                break;
            }
            case 11: {
                ((LoadingActivity) target).finish();
                break;
            }
            // Any code without its own case, such as 1 or 9, pops the announcement fragment's back
            // stack. The target must be a CallbackDispatcher wrapping that fragment.
            default:
                ((AnnouncementFragment) ((CallbackDispatcher) this.target).target).getFragmentManager().popBackStack();
                break;
            // Case 0 sits after default but still matches only code 0, and the breaks stop
            // fall-through. It hides the keyboard of the bus search dialog whose listener is the
            // target.
            case 0: {
                InputMethodManager inputManager =
                        (InputMethodManager)
                                ((BusDialogClickListener)target).dialog.searchInput.getContext().getSystemService(
                                        Context.INPUT_METHOD_SERVICE);
                if (inputManager.isActive())
                    inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            }
        }
    }
}
