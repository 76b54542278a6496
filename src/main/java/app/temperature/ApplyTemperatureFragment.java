/*
 * A form screen for one student's daily health record. It covers body temperature, a health-code
 * photo and a rapid antigen test (RAT) result, and either creates a new record or edits a stored
 * one. onCreate must run first: it reads the arguments and loads the student, the school settings,
 * the three module switches and the RAT flags, which onCreateView then uses without checks to lay
 * out and fill the form. Pickers, dialogs and photo results write into the shared fields date,
 * time, temperature, tempStatus and photoPaths. On submit, onClick checks those fields and then
 * either calls submitRecord at once or opens the photo source dialog first. Each server call is an
 * encrypted JSON POST to the school's server URL plus "eclassappapi/index.php".
 */
package app.temperature;

import app.widget.ChoiceAdapter;
import app.widget.DatePickerDialog2;
import app.widget.DatePickerListener;
import app.adapter.DialogClickListener;
import app.adapter.ViewInflater;
import app.album.ClickHandler;
import app.classroom.DialogDismissListener;
import app.classroom.PermissionRequestListener;
import app.accountdb.AccountDao;
import app.accountdb.GenericWorker;
import app.accountdb.MessageDao;
import app.accountdb.StudentDataDao;
import app.accountdb.StudentDatabase;
import app.accountdb.StudentInfoDao;
import app.accountdb.UserCustFlagDao;
import app.bridge.TaggedDispatcher;
import app.core3.ApiRequests;
import app.core4.TaggedWorker;
import app.api.ApiClient;
import app.download.ActionDispatcher;
import app.ebook2.EbookDownloadStore;
import app.homework.ChoiceDialogFragment;
import app.util.BitmapHelper;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.media.MediaTask;
import app.model.SchoolInfo;
import app.model.ServiceStatus;
import app.model.StudentInfo;
import app.model.TemperatureRecord;
import app.request.JsonRequest;
import com.android.volley.DefaultRetryPolicy;
import app.timepicker.TimePickerFragment;
import app.util.StringUtils;
import androidx.appcompat.app.ActionBar;
import app.ToolbarActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;

import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DatePickerListener so the date picker built in onCreate reports back through
 * onDateSet. Implements View.OnClickListener so onCreateView can register this single object on
 * the date, time, RAT section, RAT button, back and submit views, with onClick telling them apart
 * by view id.
 */
public class ApplyTemperatureFragment extends Fragment implements DatePickerListener, View.OnClickListener{

    //Widget
    public TextView dateView, timeView, ratStatusView;
    public Button ratButton, backButton, submitButton;
    public EditText temperatureInput;
    public LinearLayout photoContainer;
    public View photoSection;
    public RelativeLayout healthCodeLayout, bodyTempLayout, ratLayout;

    //selected imformation
    public String sessionId, date, time, temperature, isRatPhotoUpload, isRatPhotoCompulsory,ratNotApplicable;
    /**
     * True exactly when recordId is still -1 after the arguments are read. It picks between the
     * default-filled form and the stored-record form in onCreateView, and it gates the toolbar up
     * button.
     */
    public boolean isNewRecord;
    /**
     * tempStatus is the RAT result code. onCreateView shows 2 as negative, 1 as positive and any
     * other value as not applicable. Waived users start at 3, and 0 means nothing chosen, which
     * blocks submit while RAT is on. recordId keeps -1 unless the arguments carry
     * CURRENT_APPRECORDID.
     */
    public int tempStatus = 0, accountId, studentId,recordId = -1;
    /**
     * Decremented before each camera photo is added, so camera keys run -1, -2 and so on.
     */
    public int photoIndex = 0;
    /**
     * Read once in onCreate. It supplies the default date and time, the year range of the date
     * picker and the upper limit in setTimeFromPicker, so a form left open keeps that moment as
     * "now".
     */
    public Calendar calendar;
    public StudentInfo student;
    public TemperatureRecord temperatureRecord;
    public SchoolInfo serverSettings;
    /**
     * Boxed flags that stay null until onCreate sets all four. Conditions unbox them directly, so
     * reading them before onCreate would throw.
     */
    public Boolean hasHealthCode,hasBodyTemp,hasRat,isRatWaived;
    public LoadingDialogFragment loadingDialog;
    /**
     * Maps a photo key to the string that addPhoto stored, the Base64 text for camera shots.
     * addPhoto clears it first, so it holds at most one entry, and the submit checks only test
     * whether it is empty.
     */
    public HashMap<Integer, String> photoPaths;

    //database
    public StudentDatabase studentDatabase;
    public StudentInfoDao studentInfoDao;
    public MessageDao messageDao;
    public UserCustFlagDao userCustFlagDao;

    // network helper
    public ApiClient jsonHelper;
    /**
     * Builds the submit request JSON. jsonHelper, made in onCreate with the application's AES key,
     * encrypts every request body before it is posted.
     */
    public ApiRequests apiRequests;

    //options
    public MediaTask mediaTask;
    public DatePickerDialog2 datePicker;
    public TimePickerFragment timePicker;
    public BitmapHelper bitmapHelper;
    public AccountDao accountDao;
    public MyApplication app;

    /**
     * Builds an OK-only alert for ids 1 and 2 (selection size limit) and 4 (album picture size
     * limit); any other id gets empty text. These are the same codes onRequestPermissionsResult
     * handles. The OK button hands the id, the code 9 and the fragment to
     * PermissionRequestListener.
     */
    public static void showErrorDialog(ApplyTemperatureFragment fragment, int id) {
        String content;

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(fragment.getContext());
        alertDialog.setPositiveButton(R.string.ok, new PermissionRequestListener(id, 9, fragment));

        switch (id) {
            case 1:
            case 2:
                content = fragment.getString(R.string.appAlertSelectSizeLimit);
                break;
            case 4:
                content = fragment.getString(R.string.appAlbumPictureSizeLimitMsg);
                break;
            default:
                content = "";
                break;
        }
        StringUtils.showDialog(alertDialog, content, false);
    }

    /**
     * Parses and re-prints with the same HH:mm pattern, which pads single digits, so "9:5" becomes
     * "09:05". Text that does not parse is logged, and an empty string is returned.
     */
    public static String formatTime(String timeString) {
        DateFormat fmt = new SimpleDateFormat("HH:mm");
        DateFormat fmtOut = new SimpleDateFormat("HH:mm");
        String formattedTime = "";
        Date date;
        try {
            date = fmt.parse(timeString);
            formattedTime = fmtOut.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formattedTime;

    }

    /**
     * Replaces any earlier photo rather than adding to it: the map and the container are both
     * cleared before the new entry and view go in.
     */
    public final void addPhoto(Bitmap bitmap, String data, final int id) {
        photoPaths.clear();
        photoContainer.removeAllViews();
        photoPaths.put(id, data);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.photo_view, null);
        ImageView mPhoto = view.findViewById(R.id.result_pic);
        ImageView mDelBtn = view.findViewById(R.id.delete_btn);

        int paddingSize = com.bumptech.glide.c_2.K(10, app);
        // The photo spans the full screen width, and the height keeps the bitmap's aspect ratio.
        // For example, a 1000x750 bitmap on a 1080-pixel-wide screen gets a height of ceil(750 *
        // 1080 / 1000) = 810.
        double scale = this.getResources().getDisplayMetrics().widthPixels;
        double height = Math.ceil(bitmap.getHeight() * scale / bitmap.getWidth());

        mPhoto.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
        mPhoto.setLayoutParams(new RelativeLayout.LayoutParams((int) scale, (int) height));
        // Because the view size already matches the bitmap's ratio, FIT_XY fills it without
        // changing the proportions, apart from the padding.
        mPhoto.setScaleType(ImageView.ScaleType.FIT_XY);
        mPhoto.setImageBitmap(bitmap);

        // The delete button is hidden, although it still gets a ClickHandler carrying the photo
        // key and action 1.
        mDelBtn.setVisibility(View.GONE);
        mDelBtn.bringToFront();
        mDelBtn.setOnClickListener(new ClickHandler(id, 1, this));

        photoSection.setVisibility(View.VISIBLE);
        photoContainer.addView(view);
        // Re-enables the RAT button and resets its label once a photo is shown.
        updateSubmitButton();
    }

    /**
     * Creates a uniquely named JPEG in the app's external files folder. createTempFile adds its
     * own random digits after the timestamped prefix. The absolute path is also saved in
     * preferences, so onActivityResult can find the file even if this fragment was rebuilt while
     * the camera app was open.
     */
    public final File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date());
        String imageFileName = ViewInflater.buildFileName("JPEG_", timeStamp, "_");

        File storageDir = getActivity().getExternalFilesDir(null);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);

        String photoPath = image.getAbsolutePath();
        SharedPreferences.Editor prefEdit = app.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit();
        prefEdit.putString("NewApplyTemperatureFragment_PhotoPath", photoPath).apply();

        return image;
    }

    /**
     * Launches the camera only if some app can handle the capture intent. If the image file cannot
     * be created, the error is logged and nothing starts. Request code 0 is the one
     * onActivityResult treats as a camera result.
     */
    public final void dispatchTakePicture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (photoFile != null) {
                // The authority is the package name plus ".fileprovider", so a FileProvider with
                // that authority must be declared for getUriForFile to succeed.
                Uri photoURI22 = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", photoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT,photoURI22);
                startActivityForResult(intent, 0);
            }
        }
    }

    public final void formatTemperatureInput(){
        // Text that is not a number, such as "" or "--", makes Float.valueOf throw
        // NumberFormatException. When body temperature is on, the submit path first replaces those
        // values with 36.5.
        Float tempVal = Float.valueOf(temperatureInput.getText().toString());
        // This rounds to one decimal with a dot, whatever the locale: "36" becomes "36.0" and
        // "36.57" becomes "36.6".
        temperature = String.format(Locale.US, "%.1f",tempVal);
        temperatureInput.setText(temperature);
    }

    /**
     * Parses a yyyy-MM-dd string, formats it through c_2.formatTimestamp and appends the weekday
     * in parentheses, for example "(Mon)". The weekday uses the default locale when c_2.V()
     * returns "en" and Traditional Chinese otherwise. If parsing fails, the empty string is
     * returned.
     */
    public final String formatDate(String dateString) {
        DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        DateFormat Day;
        String formattedDate="";

        if ("en".equals(com.bumptech.glide.c_2.V())) {
            Day = new SimpleDateFormat("(E)");
        } else {
            Day = new SimpleDateFormat("(E)", Locale.TRADITIONAL_CHINESE);
        }

        try {
            Date date = fmt.parse(dateString);
            formattedDate = com.bumptech.glide.c_2.formatTimestamp(
                    new Timestamp(date.getTime()), app, false, false);
            formattedDate += Day.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return formattedDate;
    }

    /**
     * "Now" means the calendar read in onCreate, not the current clock. The hour and minute are
     * compared unless the selected date is before that day.
     */
    public final void setTimeFromPicker(int hourOfDay, int minute){
        try {
            // Both times are parsed with the same HH:mm pattern, so compareTo compares only the
            // time of day.
            time = com.bumptech.glide.c_2.formatTime(hourOfDay, minute);
            String currentTime = com.bumptech.glide.c_2.formatTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
            Date currentTimeFormat = dateFormat.parse(currentTime);

            Date selectedTime = dateFormat.parse(time);
            int isTimeAfterNow = selectedTime.compareTo(currentTimeFormat);
            // Unless the date is an earlier day, a time later than that moment is replaced by it,
            // with a toast.
            if (isTimeAfterNow > 0 && com.bumptech.glide.c_2.formatDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE)).compareTo(date) <= 0) {
                Toast.makeText(getActivity().getApplicationContext(), R.string.temperature_toast_future_time, Toast.LENGTH_LONG).show();
                timeView.setText(formatTime(currentTime));
                time = currentTime;
            } else {
                timeView.setText(formatTime(time));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the photo source choice flagged as a temperature record. Its result comes back through
     * BitmapSaveCallback bound to this fragment. Several submit branches go through this dialog
     * instead of calling submitRecord directly.
     */
    public final void showPhotoSourceDialog() {
        PhotoSourceDialog photoChoiceDialog = new PhotoSourceDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isTemperatureRecord", true);
        photoChoiceDialog.setArguments(bundle);
        photoChoiceDialog.listener = new BitmapSaveCallback(this);
        photoChoiceDialog.show(getActivity().getSupportFragmentManager(), null);
    }

    /**
     * Snapshots the current studentId, tempStatus, date, time and temperature into a new record.
     * It bundles that record with the student, the photo map and the session id into the
     * health-code submit request, then encrypts and queues it. The success listener receives the
     * trigger flag and the record, and ImageDataResponseListener handles errors.
     */
    public final void submitRecord(boolean trigger) {
        TemperatureRecord newRecord = new TemperatureRecord(
                studentId,
                tempStatus,
                date,
                time,
                temperature);

        JSONObject jsonObject = apiRequests.buildHealthCodeSubmitRequest(
                newRecord,
                student,
                photoPaths,
                sessionId);

        JSONObject jsonObject2 = jsonHelper.encrypt(jsonObject.toString());
        String url2 = StringUtils.concat(new StringBuilder(), this.serverSettings.serverUrl, "eclassappapi/index.php");

        JsonRequest jsonRequest = new JsonRequest(url2, jsonObject2, new EbookDownloadStore(this, trigger, newRecord), new ImageDataResponseListener(this), 0);
        // A 60-second timeout with zero retries, so a slow server gets one attempt and the same
        // record is not posted a second time by the retry logic.
        jsonRequest.retryPolicy = new DefaultRetryPolicy(60 * 1000, 0, 1.0F);
        app.appComponent.add(jsonRequest);

        // Disabling submit right after queueing keeps a second tap from sending another request
        // while the loading dialog is up. The dialog is kept in loadingDialog so other code can
        // reach it.
        submitButton.setEnabled(false);
        loadingDialog = new LoadingDialogFragment();
        Bundle args = new Bundle();
        // Both loading messages depend only on whether health code or RAT is on, not on which
        // branch submitted.
        if (hasHealthCode || hasRat){
            args.putString("LoadingMessage", app.getResources().getString(R.string.temperature_submitted_health_code));
        } else {
            args.putString("LoadingMessage", app.getResources().getString(R.string.loading_message_submitting_temperature_record));
        }
        loadingDialog.setArguments(args);
        loadingDialog.show(getActivity().getSupportFragmentManager(), null);
    }

    /**
     * Posts an already built request JSON in the same way as submitRecord. The difference is the
     * listeners: success goes to TaggedWorker with code 14 and this call's isNewRecord argument,
     * which shadows the field, and errors go to ImageSourceListener.
     */
    public final void sendRecordRequest(JSONObject jsonObject, Boolean isNewRecord) {
        Objects.toString(jsonObject);

        JSONObject jsonObject2 = jsonHelper.encrypt(jsonObject.toString());
        String url2 = StringUtils.concat(new StringBuilder(), this.serverSettings.serverUrl, "eclassappapi/index.php");

        JsonRequest jsonRequest = new JsonRequest(url2, jsonObject2, new TaggedWorker(14,this,isNewRecord) , new ImageSourceListener(this), 0);
        jsonRequest.retryPolicy = new DefaultRetryPolicy(60 * 1000, 0, 1.0F);
        // No tag is set, so the cancelAll in onPause leaves this request running.
        app.appComponent.add(jsonRequest);

        submitButton.setEnabled(false);
        loadingDialog = new LoadingDialogFragment();
        Bundle args = new Bundle();
        if (hasHealthCode || hasRat){
            args.putString("LoadingMessage", app.getResources().getString(R.string.temperature_submitted_health_code));
        } else {
            args.putString("LoadingMessage", app.getResources().getString(R.string.loading_message_submitting_temperature_record));
        }
        loadingDialog.setArguments(args);
        loadingDialog.show(getActivity().getSupportFragmentManager(),null);
    }

    /**
     * Touches only ratButton. It is enabled and labelled "enter information" when RAT is on,
     * otherwise "update photos".
     */
    public final void updateSubmitButton() {
        ratButton.setEnabled(true);
        if (hasRat){
            ratButton.setText(R.string.temperature_rat_enter_information);
        } else {
            ratButton.setText(R.string.temperature_rat_update_photos);
        }
    }

    @Override
    public final void onDateSet(DatePickerDialog2 dialog, int year, int month, int day) {
        // Only the picker created in onCreate updates the date. Callbacks from any other dialog
        // are ignored.
        if (dialog == datePicker) {
            date = com.bumptech.glide.c_2.formatDate(year, month, day);
            dateView.setText(formatDate(date));
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 0 || requestCode == 1) {
            com.bumptech.glide.c_2.applyLanguage(app);

            Bitmap bitmap = null;

            // Photo is captured by camera
            if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
                String photoPath = app.getSharedPreferences(
                        "MyPrefsFile", Context.MODE_PRIVATE).getString(
                        "NewApplyTemperatureFragment_PhotoPath", "");

                // The photo is decoded at a sampled size near 1000x1000 and then rotated according
                // to the file. If rotation fails, the error is logged and the unrotated bitmap is
                // kept.
                bitmap = bitmapHelper.decodeSampledBitmap(1000, 1000, photoPath);
                try {
                    bitmap = bitmapHelper.rotateBitmap(photoPath, bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Photo is picked from gallery
            if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
                Uri idk = data.getData();

                // Gallery images load through MediaTask into a BitmapSaveCallback, so bitmap stays
                // null here and the gallery photo is not added by this method.
                MediaTask.loadImageFromUri(getContext(), idk, bitmapHelper,new BitmapSaveCallback(this));

            }

            // If photo is ready, add this photo
            if (bitmap != null) {
                String photoPath = bitmapHelper.encodeToBase64(bitmap);
                // The camera photo is stored as Base64 text under the next negative key, starting
                // at -1.
                addPhoto(bitmap, photoPath, --photoIndex);
            }
        }
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.date_field:
                datePicker.vibrate = true;
                // Only this year and next year can be picked.
                datePicker.setYearRange(calendar.get(Calendar.YEAR), calendar.get(Calendar.YEAR) + 1);
                datePicker.show(getActivity().getSupportFragmentManager(), "date_picker");
                break;

            case R.id.time_field:
                timePicker.vibrate = true;
                // The radial layout can be null before the picker has shown its view, so vibration
                // is set on it only when it exists.
                RadialPickerLayout rPickerLayout = timePicker.pickerLayout;
                if (rPickerLayout != null) {
                    rPickerLayout.setVibrate(true);
                }
                timePicker.show(getActivity().getSupportFragmentManager(), "time_picker");
                break;

            // List order is fixed: negative, positive, then optionally not applicable, and the
            // position chosen goes to DialogClickListener with code 8. Not applicable appears for
            // waived users, when the school flag is "1", or when the flag is missing. For example,
            // a flag of "0" for a user who is not waived gives only two items.
            case R.id.rat_section:
                AlertDialog.Builder ratItemDialog = new AlertDialog.Builder(getContext());
                ArrayList<String> ratItems = new ArrayList<>();
                ratItems.add(app.getResources().getString(R.string.temperature_client_negative));
                ratItems.add(app.getResources().getString(R.string.temperature_client_positive));
                if (isRatWaived == true){
                    ratItems.add(app.getResources().getString(R.string.temperature_client_not_applicable));
                } else if (ratNotApplicable != null) {
                        if (ratNotApplicable.equals("1")){
                            ratItems.add(app.getResources().getString(R.string.temperature_client_not_applicable));
                    }
                } else {
                    ratItems.add(app.getResources().getString(R.string.temperature_client_not_applicable));
                }

                ChoiceAdapter ratAdaptor = new ChoiceAdapter(this, getContext(), ratItems);

                ratItemDialog.setAdapter(ratAdaptor, new DialogClickListener(8, this));
                ratItemDialog.show();
                break;

            // Opens the choice dialog in its alternate item mode, and the choice is handled by
            // ImageSourceListener.
            case R.id.rat_photo:
                ChoiceDialogFragment uploadDialog = new ChoiceDialogFragment();
                uploadDialog.listener = new ImageSourceListener(this);
                uploadDialog.alternateItems = true;
                uploadDialog.show(getActivity().getSupportFragmentManager(), null);
                break;

            case R.id.back_btn:
                getActivity().onBackPressed();
                break;

            case R.id.submit_btn:
                // An empty or zero temperature is reset to the default value instead of being submitted
                if ((hasBodyTemp && hasHealthCode) || (hasBodyTemp && !hasHealthCode) || (hasBodyTemp && !hasRat) || (hasBodyTemp && !hasRat)) {
                    // Only these exact strings count as empty.
                    if (temperatureInput.getText().toString().equals("0.0") || temperatureInput.getText().toString().equals("--") || temperatureInput.getText().toString().equals("0") || temperatureInput.getText().toString().equals("")) {
                        Toast.makeText(getActivity(), R.string.temperature_toast_empty, Toast.LENGTH_SHORT).show();
                        temperature = "36.5";
                        temperatureInput.setText(temperature);
                        // The break ends onClick without submitting, so the user sees the reset
                        // value and has to tap submit again.
                        break;
                    }
                }

                // The RAT checks run in order. A RAT result still at 0 stops with dialog code 6.
                // Otherwise, if both photo flags are "1", the user is not waived and no photo is
                // held, submit stops with dialog code 7. A missing flag skips the photo check.
                if (hasRat != null){
                    if (tempStatus == 0 && hasRat){
                        AlertDialog.Builder ratAlertBuilder = new AlertDialog.Builder(getActivity());
                        ratAlertBuilder.setMessage(app.getString(R.string.message_does_not_tick_client_select_rat_test_status)).setCancelable(false).setPositiveButton(R.string.alert_ok,new DialogDismissListener(6));
                        AlertDialog ratAlert = ratAlertBuilder.create();
                        ratAlert.show();
                        break;
                    } else if (isRatPhotoUpload != null && isRatPhotoCompulsory != null) {
                        if (hasRat && isRatPhotoUpload.equals("1") && isRatPhotoCompulsory.equals("1") && !isRatWaived && photoPaths.size() < 1){
                            AlertDialog.Builder ratAlertBuilder = new AlertDialog.Builder(getActivity());
                            ratAlertBuilder.setMessage(app.getString(R.string.temperature_submit_record_no_rat_photo_message)).setCancelable(false).setPositiveButton(R.string.alert_ok,new DialogDismissListener(7));
                            AlertDialog ratAlert = ratAlertBuilder.create();
                            ratAlert.show();
                            break;
                        }
                    }
                }

                // The branches are tested in order, so the health-code cases win over the RAT
                // cases when both are on. Body temperature with health code submits directly.
                // Health code alone needs a photo already held before the photo dialog opens.
                if (hasBodyTemp && hasHealthCode) {
                    formatTemperatureInput();
                    submitRecord(false);
                } else if (!hasBodyTemp && hasHealthCode) {
                    if (photoPaths.size() < 1) {
                        Toast.makeText(getActivity(), R.string.temperature_submit_record_no_rat_photo_message, Toast.LENGTH_SHORT).show();
                        break;
                    } else {
                            showPhotoSourceDialog();
                    }
                } else if (hasBodyTemp && hasRat) {
                    // Closes the soft keyboard left open by the temperature field before the
                    // loading dialog appears.
                    View view = getActivity().getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    formatTemperatureInput();
                    submitRecord(false);
                } else if (!hasBodyTemp && hasRat) {
                        // With neither body temperature nor health code, RAT goes straight to the
                        // photo dialog without reformatting the temperature.
                        showPhotoSourceDialog();
                } else {
                    // Reached when neither health code nor RAT is on. The temperature is
                    // normalised and the flow continues through the photo dialog.
                    formatTemperatureInput();
                    if (temperature.isEmpty()) {
                        Toast.makeText(getActivity(), R.string.temperature_toast_empty, Toast.LENGTH_SHORT).show();
                        break;
                    } else {
                        showPhotoSourceDialog();
                    }
                }
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Without arguments, recordId keeps its initial -1, so the screen treats itself as a new
        // record.
        Bundle args = getArguments();
        if (args != null) {
            accountId = args.getInt("AppAccountID");
            studentId = args.getInt("AppStudentID");
            recordId = args.getInt("CURRENT_APPRECORDID", -1);
        }

        if (recordId == -1) {
            isNewRecord = true;
        } else {
            isNewRecord = false;
        }

        app = (MyApplication) getActivity().getApplicationContext();

        jsonHelper = new ApiClient(app.getAesKey());
        accountDao = new AccountDao(app);
        studentDatabase = new StudentDatabase(app, 3);
        studentInfoDao = new StudentInfoDao(app);
        messageDao = new MessageDao(app, 0);
        userCustFlagDao = new UserCustFlagDao(app);

        apiRequests = new ApiRequests(15);
        bitmapHelper = new BitmapHelper(14);
        // onCreateView reads student and serverSettings without null checks, so the lookups by
        // student id and school code must find rows.
        student = studentInfoDao.getStudentByStudentId(studentId);
        serverSettings = accountDao.getSchoolByCode(student.schoolCode);
        sessionId = MyApplication.getSessionId(accountId, app);

        photoPaths = new HashMap<>();
        calendar = Calendar.getInstance();

        // Each module switch starts false and becomes true only for a module listed with status 1.
        // Names must match exactly, and duplicate entries just set the same flag again.
        StudentDataDao studentDataDao = new StudentDataDao(app, 1);
        ArrayList<ServiceStatus> arr = studentDataDao.getModuleAccessRights(studentId);
        hasHealthCode = false;
        hasBodyTemp = false;
        hasRat = false;
        for (ServiceStatus serviceStatus:arr){
            String modulename = serviceStatus.name;
            if (serviceStatus.status == 1){
                if (modulename.equals("MacauHealthCode")){
                    hasHealthCode = true;
                }
                if (modulename.equals("bodyTemperature")){
                    hasBodyTemp = true;
                }
                if (modulename.equals("RapidAntigenTests")){
                    hasRat = true;
                }
            }
        }

        // Both photo flags are read for the student's account and may be null. The submit check
        // and onCreateView test for null before comparing them with "1" or "0".
        isRatPhotoUpload = userCustFlagDao.getCustFlagUrl(student.accountId, "isRATPhotoUpload");
        isRatPhotoCompulsory = userCustFlagDao.getCustFlagUrl(student.accountId, "isRATPhotoCompulsory");
        ratNotApplicable = studentDatabase.getSchoolFlagValue(student.schoolCode, "StudentRAT_UseNotApplicableRecord");

        isRatWaived = false;
        // The waiver comes from the shared "MyPrefsFile" preferences and defaults to not waived.
        if (app.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).getBoolean("isRATWaiveUser", false)){
            isRatWaived = true;
        }

        // The date picker opens on the date read above. onDateSet only acts for this exact
        // instance.
        datePicker = DatePickerDialog2.newInstance(this,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        // Time picker starts at the current time in 24-hour mode
        TimePickerFragment picker = new TimePickerFragment();
        // The picker starts at the captured hour and minute in 24-hour mode, light theme, with
        // vibration on.
        picker.listener = this;
        picker.initialHour = calendar.get(Calendar.HOUR_OF_DAY);
        picker.initialMinute = calendar.get(Calendar.MINUTE);
        picker.is24HourMode = true;
        picker.darkTheme = false;
        picker.vibrate = true;
        timePicker = picker;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so the container's layout params do not apply
        // to its root.
        View layout = inflater.inflate(R.layout.fragment_apply_temperature, null);
        TemperatureRecord temperatureRecord = null;

        // MediaTask gets code 9, this fragment and an ActionDispatcher with code 11, and
        // registerPicker is called once for each view created.
        mediaTask = new MediaTask(9, this, new ActionDispatcher(11, this));
        mediaTask.registerPicker();

        Toolbar toolbar = layout.findViewById(R.id.toolbar);
        // The plain temperature title is used only when both health code and RAT are off.
        if (!hasHealthCode && !hasRat) {
            toolbar.setTitle(R.string.title_temperature_temperature_record);
        } else {
            toolbar.setTitle(R.string.title_temperature_health_code);
        }

        ToolbarActivity activity = (ToolbarActivity) getActivity();
        activity.setSupportActionBar(toolbar);

        // Show back button in top left corner
        ActionBar actBar = activity.getSupportActionBar();
        // The up arrow appears only for stored records, matching onOptionsItemSelected, which acts
        // on home only in that case.
        if (!isNewRecord) {
            actBar.setHomeAsUpIndicator(R.drawable.myi_settings_back_button);
            actBar.setDisplayHomeAsUpEnabled(true);
        }

        ImageView headshot = layout.findViewById(R.id.student_headshot);
        TextView studentName = layout.findViewById(R.id.student_name);
        TextView classInfo = layout.findViewById(R.id.class_info);
        dateView = layout.findViewById(R.id.date_field);
        timeView = layout.findViewById(R.id.time_field);
        temperatureInput = layout.findViewById(R.id.edit_temperature);
        TextView temperatureLabel = layout.findViewById(R.id.temperature_label);
        healthCodeLayout = layout.findViewById(R.id.health_code_section);
        // The section starts hidden and is shown when health code or RAT is on. Stored records and
        // the RAT photo flag can hide it again further down.
        healthCodeLayout.setVisibility(View.GONE);
        if (hasHealthCode || hasRat) {
            healthCodeLayout.setVisibility(View.VISIBLE);
        }

        bodyTempLayout = layout.findViewById(R.id.body_temperature_section);
        bodyTempLayout.setVisibility(View.GONE);
        if (hasBodyTemp) {
            bodyTempLayout.setVisibility(View.VISIBLE);
        }

        ratStatusView = layout.findViewById(R.id.rat_status);
        ratLayout = layout.findViewById(R.id.rat_section);
        ratLayout.setVisibility(View.GONE);
        ratButton = layout.findViewById(R.id.rat_photo);

        // The RAT section is shown only when RAT is on, while the button label follows the same
        // rule as updateSubmitButton.
        if (hasRat) {
            ratLayout.setVisibility(View.VISIBLE);
            ratButton.setText(app
                    .getString(R.string.temperature_rat_enter_information));
        } else {
            ratButton.setText(app
                    .getString(R.string.temperature_rat_update_photos));
        }

        photoSection = layout.findViewById(R.id.photo_section);
        photoContainer = layout.findViewById(R.id.photo_container);
        LinearLayout submitSection = layout.findViewById(R.id.bottom_section);
        backButton = layout.findViewById(R.id.back_btn);
        submitButton = layout.findViewById(R.id.submit_btn);

        dateView.setOnClickListener(this);
        timeView.setOnClickListener(this);
        ratButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // DecimalInputFilter limits what can be typed. For stored records from a day other than
        // the captured date, this filter is later replaced by an empty filter array. Done actions
        // on the field go to EditorActionListener with code 0.
        temperatureInput.setFilters(new InputFilter[]{new DecimalInputFilter()});
        temperatureInput.setOnEditorActionListener(new EditorActionListener(0, this));

        // Fill in student information
        studentName.setText(student.getName());
        classInfo.setText(student.getClassName());

        // Load student headshot
        String photoURL = serverSettings.serverUrl + student.photoUrl;
        if (!photoURL.isEmpty()) {
            // The headshot loads from the server URL plus the student's photo path into the
            // headshot view, showing a placeholder until it arrives and caching on disk
            // automatically.
            com.bumptech.glide.Glide.with((MyApplication) getActivity().getApplicationContext()).load(photoURL)
                    .placeholder(R.drawable.placeholder_profile)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .dontAnimate().into(headshot);
        }

        // If this is for a new record
        if (isNewRecord) {
            // Disable date altering
            dateView.setEnabled(false);
            // New records default to the captured date and time and a temperature of 36.5. The
            // time and temperature stay editable, while the date field is disabled.
            timeView.setEnabled(true);
            temperatureInput.setEnabled(true);
            date = com.bumptech.glide.c_2.formatDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
            dateView.setText(formatDate(date));

            // Set current time
            time = com.bumptech.glide.c_2.formatTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
            timeView.setText(formatTime(time));
            temperature = "36.5";
            temperatureInput.setText(temperature);

            // 0 means no RAT result yet, which the submit check rejects while RAT is on.
            tempStatus = 0;

            // For new records the RAT section is always clickable. For stored records the edit
            // flags decide below.
            ratLayout.setOnClickListener(this);

            // Waived users start with status 3, shown as not applicable in blue, so the RAT status
            // check at submit does not stop them.
            if (isRatWaived) {
                tempStatus = 3;
                StringUtils.setStatusText(app, R.string.temperature_client_not_applicable, ratStatusView);
                ratStatusView.setTextColor(getResources().getColor(R.color.blue800));
            }
        } else {
            // Retrieve exist record from database
            MessageDao messageDao = this.messageDao;
            int temperatureRecordId = recordId;
            int studentId = this.studentId;
            // The shared database handle is opened through GenericWorker and released after the
            // cursor closes. Only the first matching row, found by record id and student id, is
            // read.
            messageDao.database = GenericWorker.getInstance().openDatabase();
            String sql = StringUtils.buildRecordQuery(temperatureRecordId, studentId, "SELECT * FROM temperature_record WHERE RecordID = ", " AND AppStudentID = ");
            Cursor cursor = messageDao.database.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                int appRecordId = cursor.getInt(cursor.getColumnIndex("AppTemperatureRecordID"));
                int healthCodeRecordId = cursor.getInt(cursor.getColumnIndex("HealthCodeRecordID"));
                String showDateo = StringUtils.getStringColumn(cursor, "Date");
                String time = StringUtils.getStringColumn(cursor, "Time");
                String value = StringUtils.getStringColumn(cursor, "TemperatureValue");
                int edit = 0;
                int edit2 = 0;
                int rapidStatus = 0;
                // The three edit and status columns are read inside a try. A failing read is
                // logged, and that value and any later ones stay 0.
                try {
                    edit = cursor.getInt(cursor.getColumnIndex("CanEdit"));
                    edit2 = cursor.getInt(cursor.getColumnIndex("HealthCodeCanEdit"));
                    rapidStatus = cursor.getInt(cursor.getColumnIndex("RapidStatus"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                temperatureRecord = new TemperatureRecord(appRecordId, studentId, temperatureRecordId, showDateo, time, value, edit, healthCodeRecordId, edit2, rapidStatus);
            }
            cursor.close();
            GenericWorker.getInstance().release();

            this.temperatureRecord = temperatureRecord;
            // The form fields take the stored date, time, temperature text and RAT status, so
            // submitting an unchanged form sends back the same values.
            date = temperatureRecord.date;
            time = temperatureRecord.time;
            temperature = temperatureRecord.temperatureValue;
            tempStatus = temperatureRecord.rapidStatus;
            // The string built from the captured date is compared to the stored date, and only a
            // record from another day loses the decimal filter.
            if (!com.bumptech.glide.c_2.formatDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE)).equals(date)) {
                temperatureInput.setFilters(new InputFilter[]{});
            }

            dateView.setEnabled(false);
            // For body temperature without health code, submit follows canEdit alone. Otherwise
            // either edit flag being 1 keeps the submit bar.
            if (!hasHealthCode && hasBodyTemp) {
                if (this.temperatureRecord.canEdit == 0) {
                    submitButton.setEnabled(false);
                    submitSection.setVisibility(View.GONE);
                } else {
                    submitButton.setEnabled(true);
                    submitSection.setVisibility(View.VISIBLE);
                }
            } else {
                if (this.temperatureRecord.canEdit == 0 && this.temperatureRecord.healthCodeCanEdit == 0) {
                    submitButton.setEnabled(false);
                    submitSection.setVisibility(View.GONE);
                } else {
                    submitButton.setEnabled(true);
                    submitSection.setVisibility(View.VISIBLE);
                }
            }

            // When RAT is on or body temperature is off, the status text comes from tempStatus: 2
            // is negative in green, 1 is positive in red, and anything else is not applicable in
            // blue. Submit stays available if either edit flag is 1.
            if (!hasRat && hasBodyTemp) {
                if (this.temperatureRecord.canEdit == 0) {
                    submitButton.setEnabled(false);
                    submitSection.setVisibility(View.GONE);
                } else {
                    submitButton.setEnabled(true);
                    submitSection.setVisibility(View.VISIBLE);
                }
            } else {
                ratStatusView.setTextColor(Color.BLACK);
                if (tempStatus == 2) {
                    StringUtils.setStatusText(app, R.string.temperature_client_negative, ratStatusView);
                    ratStatusView.setTextColor(getResources().getColor(R.color.green800));
                } else if (tempStatus == 1) {
                    StringUtils.setStatusText(app, R.string.temperature_client_positive, ratStatusView);
                    ratStatusView.setTextColor(Color.RED);
                } else {
                    StringUtils.setStatusText(app, R.string.temperature_client_not_applicable, ratStatusView);
                    ratStatusView.setTextColor(getResources().getColor(R.color.blue800));
                }

                if (this.temperatureRecord.canEdit == 0 && this.temperatureRecord.healthCodeCanEdit == 0) {
                    submitButton.setEnabled(false);
                    submitSection.setVisibility(View.GONE);
                } else {
                    submitButton.setEnabled(true);
                    submitSection.setVisibility(View.VISIBLE);
                }
            }

            // Without body temperature, the RAT section follows healthCodeCanEdit; with body
            // temperature it follows canEdit. A value of 0 leaves the section unclickable.
            if ((hasHealthCode || hasRat) && !hasBodyTemp) {
                if (this.temperatureRecord.healthCodeCanEdit == 1) {
                    ratLayout.setOnClickListener(this);
                }
            } else {
                if (this.temperatureRecord.canEdit == 1) {
                    ratLayout.setOnClickListener(this);
                }
            }

            if (hasHealthCode) {
                if (this.temperatureRecord.healthCodeCanEdit == 1) {
                    healthCodeLayout.setVisibility(View.VISIBLE);
                } else {
                    healthCodeLayout.setVisibility(View.GONE);
                }
            }

            // Whenever health code or RAT is on, the health section is shown only if
            // healthCodeCanEdit is 1.
            if (hasHealthCode || hasRat) {
                if (this.temperatureRecord.healthCodeCanEdit == 1) {
                    healthCodeLayout.setVisibility(View.VISIBLE);
                } else {
                    healthCodeLayout.setVisibility(View.GONE);
                }
            }

            // The time, and with body temperature also the temperature field, follow the same flag
            // choice as the RAT section.
            if ((hasHealthCode || hasRat) && !hasBodyTemp) {
                if (this.temperatureRecord.healthCodeCanEdit == 1) {
                    timeView.setEnabled(true);
                } else {
                    timeView.setEnabled(false);
                }
            } else {
                if (this.temperatureRecord.canEdit == 1) {
                    temperatureInput.setEnabled(true);
                    timeView.setEnabled(true);
                } else {
                    temperatureInput.setEnabled(false);
                    timeView.setEnabled(false);
                }
            }

            dateView.setText(formatDate(date));
            timeView.setText(formatTime(time));
            temperatureInput.setText(temperature);

            // A stored empty or zero temperature is shown as "--", which the submit check then
            // resets to 36.5 before anything is sent.
            if (temperature.equals("") || temperature.equals("0") || temperature.equals("0.0")) {
                temperatureInput.setText("--");
            }

            // Request for record photos
            if (hasHealthCode || hasRat) {
                // Requests the stored photos with method GetHealthCodeRecordImages, passing the
                // record's healthCodeRecordId under Request.RecordID. The response goes to
                // ImageDataResponseListener and errors to TaggedDispatcher with code 4.
                String sessionId = MyApplication.getSessionId(accountId, app);
                JSONObject requestJSON = StringUtils.newRequestJson(apiRequests);
                JSONObject eClassRequest = new JSONObject();
                JSONObject request = new JSONObject();
                try {
                    request.put("RecordID", this.temperatureRecord.healthCodeRecordId);
                    eClassRequest.put("SessionID", sessionId);
                    eClassRequest.put("RequestMethod", "GetHealthCodeRecordImages");
                    eClassRequest.put("Request", request);
                    requestJSON.put("eClassRequest", eClassRequest);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                JSONObject encryptedJSON = jsonHelper.encrypt(requestJSON.toString());
                String url2 = StringUtils.concat(new StringBuilder(), serverSettings.serverUrl, "eclassappapi/index.php");

                JsonRequest jsonRequest = new JsonRequest(url2, encryptedJSON, new ImageDataResponseListener(this),
                        new TaggedDispatcher(4,this), 0);
                // The tag string is the same literal passed to cancelAll in onPause.
                jsonRequest.setTag("image request");
                app.appComponent.add(jsonRequest);
            }
        }

        // Runs last for both new and stored records, so a RAT photo flag of "0" hides the health
        // section and the photo container whatever was decided above. A missing flag changes
        // nothing.
        if (hasRat){
            if (isRatPhotoUpload != null){
                if (isRatPhotoUpload.equals("0")){
                    healthCodeLayout.setVisibility(View.GONE);
                    photoContainer.setVisibility(View.GONE);
                }
            }
        }
        return layout;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // For a new record, home is consumed and does nothing. Other items go to the superclass.
        boolean show = true;
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                if (!isNewRecord) {
                    ((MainActivity) getActivity()).onBackPressed();
                }
                break;
            default:
                show = super.onOptionsItemSelected(item);
                break;
        }
        return show;
    }

    @Override
    public final void onPause() {
        super.onPause();

        // Only requests tagged in onCreateView are cancelled when the screen pauses (the tag is
        // compared by reference); submissions keep running.
        app.appComponent.cancelAll("image request");
    }

    /**
     * Codes 1 and 2 open the system gallery picker with request code 1, and code 4 starts the
     * camera. A denied or empty result does nothing.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                 @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 1:
            case 2: {
                // pick photo from gallery
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent picturePickerIntent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(picturePickerIntent, 1);
                }
                break;
            }
            case 4: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    dispatchTakePicture();

                }
                break;
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Highlights one menu item in MainActivity: health code comes first, then RAT, then the
        // plain temperature entry.
        if (hasHealthCode) {
            ((MainActivity) getActivity()).checkMenuItem(19);
        } else if (hasRat) {
            ((MainActivity) getActivity()).checkMenuItem(20);
        } else {
            ((MainActivity) getActivity()).checkMenuItem(18);
        }
    }

}
