/*
 * Lets a student replace an official or personal profile photo by taking a picture or choosing one
 * from the gallery, cropping it to a 10:13 ratio, and uploading it to the school server. onCreate
 * loads the account, student and school records, reads two school flags, and for each flag set to
 * "1" queues a request for that kind of photo's current path. The field photoType (0 official, 1
 * personal) is shared state. The buttons set it before the camera or gallery opens, and
 * createImageFile, onActivityResult, startCrop and handleCropResult read it later, so it must stay
 * unchanged until the upload is sent. Results flow through request code 1000 for the camera, 1001
 * for the gallery and UCrop.REQUEST_CROP for the crop, which ends in a SaveUserPhoto request.
 */
package com.ralravik.eclassstudent.account;

import app.classroom.DialogDismissListener;
import app.classroom.PermissionRequestListener;

import androidx.core.content.ContextCompat;

import app.api.ApiClient;

import app.model.ImageItem;
import app.model.BusRoute;
import app.model.SchoolInfo;
import app.model.StudentInfo;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.includes.view.FadeInNetworkImageView;
import com.google.android.material.appbar.AppBarLayout;
import com.yalantis.ucrop.UCrop;

import app.core3.ApiRequests;

import app.media.MediaTask;
import playback2.TaggedCallback;

import app.util.BitmapHelper;

import app.accountdb.AccountDao;
import app.accountdb.StudentInfoDao;
import app.accountdb.StudentDatabase;

import androidx.appcompat.app.ActionBar;
import app.ToolbarActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.StringUtils;

import app.request.JsonRequest;

import com.android.volley.toolbox.ImageLoader;

import app.holder.ObjectHolder;

import app.ebook.EbookAsyncTask;

import account.ProfilePictureErrorCallback;
import account.ProfilePictureResponseCallback;
import account.PersonalPhotoResponseCallback;

import listener.OfficialPhotoSaveListener;

import com.android.volley.DefaultRetryPolicy;

import app.helper.ActivityHelper;
import app.util.AppUtils;

/**
 * Screen for changing the student's photos. It implements View.OnClickListener itself, so all four
 * photo buttons share onClick.
 */
public class AccountChangeProfilePictureActivity extends ToolbarActivity implements View.OnClickListener {

    public static final int DEFAULT_VALUE;

    // extras
    public int accountId;
    /**
     * Both IDs come from the intent extras appAccountID and appStudentID in onCreate and stay 0
     * when the intent carries no extras.
     */
    public int studentId;

    // members
    public StudentInfoDao studentRepository;
    /**
     * Created and registered in onCreate; openGallery uses it instead of ACTION_PICK on Android 13
     * and later.
     */
    public MediaTask loader;
    public MyApplication app;
    /**
     * Taken from ObjectHolder's extra field and cast to ImageLoader in onCreate.
     */
    public ImageLoader dataHolder;
    /**
     * Made visible while an upload is pending, together with FLAG_NOT_TOUCHABLE on the window;
     * hideProgress reverses both.
     */
    public ProgressBar progressBar;
    public Button officialCameraButton;
    public Button officialGalleryButton;
    public Button personalCameraButton;
    public Button personalGalleryButton;
    public RelativeLayout cropHintLayout;
    public Switch photoSwitch;
    public LinearLayout officialPhotoSection;
    public FadeInNetworkImageView officialPhotoView;
    public LinearLayout personalPhotoSection;
    public FadeInNetworkImageView personalPhotoView;
    /**
     * Passed to StringUtils.createRequestJson to build the outer JSON envelope of every request
     * this screen sends.
     */
    public ApiRequests requestBuilder;
    /**
     * Built from the application's AES key; each request envelope is replaced by the result of its
     * encrypt method before queuing.
     */
    public ApiClient requestSigner;
    public ImageView officialPhotoPlaceholder;

    // data object
    public AccountDao accountRepository;
    /**
     * Its destination value is the school code used to look up serverConfig and the school edit
     * flags.
     */
    public BusRoute accountRecord;
    /**
     * serverUrl is the base to which "eclassappapi/index.php" is appended for every request.
     */
    public SchoolInfo serverConfig;
    /**
     * Its intranetUserId is sent as IntranetUserID in every request.
     */
    public StudentInfo userInfo;
    // 1: Personal Photo
    // 0: Official Photo
    public int photoType = 0;
    /**
     * Each flag becomes true only when the stored school flag string equals "1"; null or any other
     * value leaves it false.
     */
    public boolean canEditOfficialPhoto = false;
    public boolean canEditPersonalPhoto = false;
    public BitmapHelper imageHelper;
    /**
     * Passed to BitmapHelper.deleteFile when the user leaves by Back or the Up button on Android
     * 10 and later.
     */
    public String pendingPhotoPath = "";
    public String officialPhotoPath;
    public String personalPhotoPath;

    static {
        DEFAULT_VALUE = 0;
    }

    /**
     * Applies shared crop settings: JPEG output at quality 100, visible bottom controls, and
     * free-style cropping turned off so the aspect ratio chosen by the caller (10:13 in startCrop)
     * cannot be changed. Returns the crop object so the caller can chain start.
     */
    public final UCrop configureCrop(UCrop crop) {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(100);
        options.setHideBottomControls(false);
        options.setFreeStyleCropEnabled(false);
        options.setToolbarColor(getColor(R.color.colorPrimary));
        return crop.withOptions(options);
    }

    /**
     * Records which photo is being replaced before anything else, because the picked image returns
     * later through onActivityResult or the picker callback. On Android 13 and later it uses
     * loader.launchPicker without checking storage permission. Below that, a missing
     * READ_EXTERNAL_STORAGE grant opens the permission dialog instead of the gallery.
     */
    public final void openGallery(int i) {
        photoType = i;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            loader.launchPicker(1);
            return;
        }
        // Codes 1 (Android 8 and later) and 2 (older) show the same message and, once granted,
        // lead to the same ACTION_PICK launch in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                showPermissionDialog(1);
                return;
            } else {
                showPermissionDialog(2);
                return;
            }
        }
        // Request code 1001 sends the chosen image to the gallery branch of onActivityResult.
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1001);
    }

    /**
     * Creates an empty .jpg in the app's external files directory. The name prefix is "JPG_", a
     * yyyyMMdd_HHmmss timestamp, "_croppedphoto_" and "personal" or "official" by photoType, and
     * createTempFile adds random digits to keep names unique. Throws IOException when the file
     * cannot be created.
     */
    public final File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPG_" + timeStamp + "_croppedphoto_";
        if (photoType == 1) {
            imageFileName += "personal";
        } else {
            imageFileName += "official";
        }
        File storageDir = app.getExternalFilesDir(null);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Remember the path so the camera result can be read back
        String mCurrentPhotoPath = image.getAbsolutePath();
        // The camera writes to EXTRA_OUTPUT and returns no path, so the path is saved under a
        // per-type key for the camera branch of onActivityResult. SharedPreferences outlive the
        // activity, so the path survives if the activity is recreated during capture.
        SharedPreferences prefs = app.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        if (photoType == 1) {
            prefs.edit().putString("ProfilePicture_PersonalPhotoPath", mCurrentPhotoPath).apply();
        } else {
            prefs.edit().putString("ProfilePicture_OfficialPhotoPath", mCurrentPhotoPath).apply();
        }
        return image;
    }

    /**
     * Does nothing when no installed app handles ACTION_IMAGE_CAPTURE or when the output file
     * cannot be created, because the IOException is swallowed and photoFile stays null. Otherwise
     * it launches the camera with request code 1000.
     */
    public final void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(app.getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File

            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // A FileProvider content URI lets the camera app write into this app's file. The
                // authority is the package name plus ".fileprovider" and must match the provider
                // the app declares, or getUriForFile throws.
                Uri uri = FileProvider.getUriForFile(app, app.getPackageName() + ".fileprovider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(takePictureIntent, 1000);
            }
        }
    }

    /**
     * Uploads the cropped image. It returns quietly when UCrop gives no output URI or the URI has
     * no path. The file is decoded to a sampled bitmap and Base64-encoded. Both branches send the
     * same nested JSON: the createRequestJson envelope holds eClassRequest, which holds Request
     * (IntranetUserID, PhotoType, ImageData), RequestMethod SaveUserPhoto and SessionID. The
     * branches differ only in PhotoType (P for personal, O for official) and in the response and
     * error listeners.
     */
    public final void handleCropResult(Intent intent) {
        Uri actualResultUri = UCrop.getOutput(intent);
        if (actualResultUri != null) {
            if (actualResultUri.getPath() != null) {
                File tmpFile = new File(actualResultUri.getPath());
                String imagePath = tmpFile.getAbsolutePath();
                Bitmap bitmap = BitmapHelper.decodeSampledBitmap(100, 130, imagePath);
                // Stays empty, and is sent as empty ImageData, when decodeSampledBitmap returns
                // null.
                String bitmapString = "";
                if (photoType == 1) {
                    progressBar.setVisibility(View.VISIBLE);
                    // FLAG_NOT_TOUCHABLE blocks all touches on the window so no second pick or
                    // upload can start while this request is pending; the block lasts until
                    // hideProgress clears it.
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                    if (bitmap != null) {
                        bitmapString = BitmapHelper.encodeToBase64(bitmap);
                    }
                    String sessionId = MyApplication.getSessionId(accountId, app);

                    JSONObject envelope = StringUtils.createRequestJson(requestBuilder);
                    JSONObject request = new JSONObject();
                    JSONObject innerEnvelope = new JSONObject();
                    // A JSONException can only come from put. It is printed and the request is
                    // still sent with whatever fields were added before the failure.
                    try {
                        request.put("IntranetUserID", userInfo.intranetUserId);
                        request.put("PhotoType", "P");
                        request.put("ImageData", bitmapString);
                        innerEnvelope.put("Request", request);
                        innerEnvelope.put("RequestMethod", "SaveUserPhoto");
                        innerEnvelope.put("SessionID", sessionId);
                        envelope.put("eClassRequest", innerEnvelope);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    envelope.toString();
                    if (requestSigner != null) {
                        // The plain envelope is serialised and swapped for the object encrypt
                        // returns, so the server receives only the encrypted form.
                        envelope = requestSigner.encrypt((envelope.toString()));
                    }
                    envelope.toString();
                    JsonRequest jsonRequest = new JsonRequest(StringUtils.concat(new StringBuilder(), serverConfig.serverUrl, "eclassappapi/index.php"), envelope, new ProfilePictureResponseCallback(this, 1), new PersonalPhotoResponseCallback(this), 0);
                    // for retry policy
                    jsonRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, (float) 1.0));
                    // Only queues the request; the outcome arrives later on the listeners, which
                    // are given this activity.
                    StringUtils.addToRequestQueue(app, jsonRequest);

                } else {
                    // Official-photo upload: same steps as the personal branch, with PhotoType O
                    // and the official save listener.
                    progressBar.setVisibility(View.VISIBLE);
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                    if (bitmap != null) {
                        bitmapString = BitmapHelper.encodeToBase64(bitmap);
                    }

                    String sessionId = MyApplication.getSessionId(accountId, app);
                    JSONObject envelope = StringUtils.createRequestJson(requestBuilder);
                    JSONObject request = new JSONObject();
                    JSONObject innerEnvelope = new JSONObject();
                    try {
                        request.put("IntranetUserID", userInfo.intranetUserId);
                        request.put("PhotoType", "O");
                        request.put("ImageData", bitmapString);
                        innerEnvelope.put("Request", request);
                        innerEnvelope.put("RequestMethod", "SaveUserPhoto");
                        innerEnvelope.put("SessionID", sessionId);
                        envelope.put("eClassRequest", innerEnvelope);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    envelope.toString();
                    if (requestSigner != null) {
                        envelope = requestSigner.encrypt((envelope.toString()));
                    }
                    envelope.toString();
                    JsonRequest jsonRequest = new JsonRequest(StringUtils.concat(new StringBuilder(), serverConfig.serverUrl, "eclassappapi/index.php"), envelope, new OfficialPhotoSaveListener(16, this), new ProfilePictureErrorCallback(this), 0);
                    // for retry policy
                    jsonRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, (float) 1.0));
                    StringUtils.addToRequestQueue(app, jsonRequest);
                }
            }
        }
    }

    /**
     * Routes finished child activities by request code and ignores anything not RESULT_OK. Camera
     * results (1000) read the saved file path back from SharedPreferences. Gallery results (1001)
     * use the URI in the returned intent. Both go on to startCrop, and a crop result
     * (UCrop.REQUEST_CROP) goes to handleCropResult.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1000) {
                SharedPreferences prefs = app.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
                String imagePath = "";
                // photoType must still hold the value set when the camera was launched; onCreate
                // restores it after a recreation so the right stored path is read.
                if (photoType == 1) {
                    imagePath = prefs.getString("ProfilePicture_PersonalPhotoPath", "");
                } else {
                    imagePath = prefs.getString("ProfilePicture_OfficialPhotoPath", "");
                }
                // The saved file path is turned back into the same FileProvider URI the camera
                // wrote to, which then serves as the crop source.
                Uri uri = FileProvider.getUriForFile(app, app.getPackageName() + ".fileprovider", new File(imagePath));

                if (uri != null) {
                    startCrop(uri);
                }

            } else if (requestCode == 1001) {
                Uri uri = data.getData();
                if (uri != null) {
                    startCrop(uri);
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {
                handleCropResult(data);
            }
        }

        if (resultCode == UCrop.RESULT_ERROR) {
            final Throwable cropError = UCrop.getError(data);
            if (cropError != null) {
                cropError.toString();
            }
        }
    }

    /**
     * After the normal back handling, removes pendingPhotoPath on Android 10 and later, matching
     * the Up-button path in onOptionsItemSelected.
     */
    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // Android 10
            BitmapHelper.deleteFile(pendingPhotoPath);
        }
    }

    /**
     * The camera buttons set photoType themselves, then either ask for CAMERA permission with
     * dialog code 4 or open the camera directly. The gallery buttons pass the type to openGallery.
     * Clicks on any other view are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.personal_camera_button) {
            photoType = 1;
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                showPermissionDialog(4);
            } else {
                openCamera();
            }
        } else if (v.getId() == R.id.personal_gallery_button) {
            openGallery(1);
        } else if (v.getId() == R.id.official_camera_button) {
            photoType = 0;
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                showPermissionDialog(4);
            } else {
                openCamera();
            }
        } else if (v.getId() == R.id.official_gallery_button) {
            openGallery(0);
        }
    }

    /**
     * Setup order matters. photoType is restored first, the picker is registered during creation,
     * and the IDs from extras must be read before the DAO lookups. accountRecord is used without a
     * null check, so accountId must name a stored account. The two photo-path requests go out
     * last, only for the kinds the school allows.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (bundle != null) {
            // Restoring the type means a camera or crop result delivered to a recreated activity
            // is still treated as the photo the user chose.
            photoType = bundle.getInt("photoType", photoType);
        }
        ActivityHelper.applyTheme(this);
        setContentView(R.layout.app_account_change_profile_picture);
        loader = new MediaTask(9, this, new TaggedCallback(7, this));
        loader.registerPicker();

        app = (MyApplication) getApplicationContext();
        requestBuilder = new ApiRequests(15);
        requestSigner = new ApiClient(app.getAesKey());
        imageHelper = new BitmapHelper(14);
        // ObjectHolder is obtained per application and its extra field is expected to hold an
        // ImageLoader; any other type fails this cast.
        dataHolder = (ImageLoader) ObjectHolder.getInstance(app).extra;

        // get intent extras
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            accountId = extras.getInt("appAccountID");
            studentId = extras.getInt("appStudentID");
        }

        // initialize processes
        accountRepository = new AccountDao(app);
        studentRepository = new StudentInfoDao(app);

        // Extras from previous page
        accountRecord = accountRepository.getAccount(accountId);
        userInfo = studentRepository.getStudentByStudentId(studentId);

        // initialize object
        this.serverConfig = accountRepository.getSchoolByCode(accountRecord.destination);

        // Toolbar Initial Setting
        Toolbar mToolbar = findViewById(R.id.change_profile_picture_toolbar);
        mToolbar.setTitle(getString(R.string.app_account_module_change_profile_picture_title));
        AppUtils.applyToolbarStyle(mToolbar);
        setSupportActionBar(mToolbar);

        // Not null here, because setSupportActionBar was just called with a toolbar.
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setHomeAsUpIndicator(R.drawable.back_arrow_white);
        mActionBar.setDisplayHomeAsUpEnabled(true);

        // xml binding
        officialPhotoView = findViewById(R.id.official_photo);
        officialCameraButton = findViewById(R.id.official_camera_button);
        officialGalleryButton = findViewById(R.id.official_gallery_button);
        officialPhotoSection = findViewById(R.id.official_photo_section);
        officialPhotoPlaceholder = findViewById(R.id.no_official_photo);
        personalPhotoSection = findViewById(R.id.personal_photo_section);
        personalPhotoView = findViewById(R.id.personal_photo);
        cropHintLayout = findViewById(R.id.photo_tip_layout);
        photoSwitch = findViewById(R.id.photo_switch);
        personalCameraButton = findViewById(R.id.personal_camera_button);
        personalGalleryButton = findViewById(R.id.personal_gallery_button);
        progressBar = findViewById(R.id.photo_progress_bar);

        // Set Bars' Color
        ActivityHelper.setupAppBar(this, (AppBarLayout) findViewById(R.id.appbar));
        ActivityHelper.setStatusBarColor(this);

        // onClick
        officialCameraButton.setOnClickListener(this);
        officialGalleryButton.setOnClickListener(this);
        personalCameraButton.setOnClickListener(this);
        personalGalleryButton.setOnClickListener(this);

        // Read the edit permissions from the stored school settings
        StudentDatabase dbhelper = new StudentDatabase(app, 3);
        String mAllowEditOfficialPhoto = dbhelper.getSchoolFlagValue(accountRecord.destination, "AccountMgmt_AllowEditOfficialPhoto");
        String mAllowEditPersonalPhoto = dbhelper.getSchoolFlagValue(accountRecord.destination, "AccountMgmt_AllowEditPersonalPhoto");

        if (mAllowEditOfficialPhoto != null && mAllowEditOfficialPhoto.equals("1")) {
            canEditOfficialPhoto = true;
        }
        if (mAllowEditPersonalPhoto != null && mAllowEditPersonalPhoto.equals("1")) {
            canEditPersonalPhoto = true;
        }
        // Both photo sections, the no-photo placeholder and the crop hint start hidden before any
        // photo-path request is sent.
        officialPhotoSection.setVisibility(View.GONE);
        personalPhotoSection.setVisibility(View.GONE);
        officialPhotoPlaceholder.setVisibility(View.GONE);
        cropHintLayout.setVisibility(View.GONE);

        // Requests the current official photo path with GetUserOfficialPhotoPath. The envelope has
        // the same shape as the upload but without PhotoType and ImageData. Success goes to
        // ProfilePictureResponseCallback with 0, where a personal upload passes 1.
        if (canEditOfficialPhoto) {
            // = AccountMgmt_AllowEditOfficialPhoto
            String sessionId = MyApplication.getSessionId(accountId, app);
            JSONObject envelope = StringUtils.createRequestJson(requestBuilder);
            JSONObject request = new JSONObject();
            JSONObject innerEnvelope = new JSONObject();
            try {
                request.put("IntranetUserID", userInfo.intranetUserId);
                innerEnvelope.put("Request", request);
                innerEnvelope.put("RequestMethod", "GetUserOfficialPhotoPath");
                innerEnvelope.put("SessionID", sessionId);
                envelope.put("eClassRequest", innerEnvelope);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            envelope.toString();
            if (requestSigner != null) {
                envelope = requestSigner.encrypt((envelope.toString()));
            }
            envelope.toString();
            JsonRequest jsonRequest = new JsonRequest(
                    StringUtils.concat(new StringBuilder(), serverConfig.serverUrl, "eclassappapi/index.php"),
                    envelope,
                    new ProfilePictureResponseCallback(this, 0),
                    new ApiRequests(24),
                    0
            );
            // for retry policy
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, (float) 1.0));
            StringUtils.addToRequestQueue(app, jsonRequest);
        }

        // Requests the personal photo path with GetUserPersonalPhotoPath. When both flags are set,
        // both requests are queued together and their responses can arrive in either order.
        if (canEditPersonalPhoto) {
            // = AccountMgmt_AllowEditPersonalPhoto
            String sessionId = MyApplication.getSessionId(accountId, app);
            JSONObject envelope = StringUtils.createRequestJson(requestBuilder);
            JSONObject request = new JSONObject();
            JSONObject innerEnvelope = new JSONObject();
            try {
                request.put("IntranetUserID", userInfo.intranetUserId);
                innerEnvelope.put("Request", request);
                innerEnvelope.put("RequestMethod", "GetUserPersonalPhotoPath");
                innerEnvelope.put("SessionID", sessionId);
                envelope.put("eClassRequest", innerEnvelope);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            envelope.toString();
            if (requestSigner != null) {
                envelope = requestSigner.encrypt((envelope.toString()));
            }
            JsonRequest jsonRequest = new JsonRequest(
                    StringUtils.concat(new StringBuilder(), serverConfig.serverUrl, "eclassappapi/index.php"),
                    envelope,
                    new PersonalPhotoResponseCallback(this),
                    new ApiRequests(24),
                    0
            );
            // for retry policy
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, (float) 1.0));
            StringUtils.addToRequestQueue(app, jsonRequest);
        }
    }

    /**
     * Saves photoType so onCreate can restore it if the activity is recreated while the camera,
     * gallery or cropper is open.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("photoType", photoType);
    }

    /**
     * The Up arrow removes pendingPhotoPath on Android 10 and later, then closes the screen; every
     * other item goes to the superclass.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // Android 10
                BitmapHelper.deleteFile(pendingPhotoPath);
            }
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Answers the requests from showPermissionDialog. Codes 1 and 2 open the gallery with 1001,
     * and code 4 opens the camera. A denial, or an empty result array from a cancelled request,
     * does nothing. photoType was already set before the dialog appeared, so the later result is
     * still tagged correctly.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1001);
                }
                break;
            case 4:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                }
        }
    }

    /**
     * Picks the storage message for codes 1 and 2 and the camera message for 4; any other code
     * leaves the message empty. The positive button's PermissionRequestListener is given the same
     * request code, which later returns in onRequestPermissionsResult.
     */
    public final void showPermissionDialog(final int requestCode) {

        String message = "";

        switch (requestCode) {

            case 1:
            case 2:
                message = getString(R.string.app_account_module_change_profile_picture_grant_permission);
                break;
            case 4:
                message = this.getString(R.string.app_account_module_change_profile_picture_grant_permission_camera);
                break;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setPositiveButton(R.string.setting,
                new PermissionRequestListener(requestCode, 17, this));

        StringUtils.showDialog(builder, message, false);
    }

    /**
     * Crops into a fixed file name per photo type, so each crop reuses the same name. On Android
     * 10 and later the URI and name go to an EbookAsyncTask as an ImageItem, with this activity as
     * extra and ProfilePictureErrorCallback as payload. Older versions start UCrop directly into
     * the cache directory at a 10:13 ratio, and its result returns as UCrop.REQUEST_CROP.
     */
    public final void startCrop(Uri uri) {
        String fileName = "";
        if (photoType == 0) {
            fileName = "croppedphoto_official";
        } else {
            fileName = "croppedphoto_personal";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // Android 10
            EbookAsyncTask task = new EbookAsyncTask(2);
            ImageItem item = new ImageItem();
            item.caption = fileName;
            item.uri = uri;

            // target activity interface
            task.extra = this;
            task.payload = new ProfilePictureErrorCallback(this);
            task.execute(new ImageItem[]{item});
        } else {
            final UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), fileName)))
                    .withAspectRatio(10, 13);

            configureCrop(uCrop).start(this);
        }
    }


    /**
     * Static so response callbacks holding the activity can report server errors. It skips the
     * dialog when the activity is finishing, because a dialog cannot attach to a window that is
     * going away.
     */
    public static void showErrorDialog(AccountChangeProfilePictureActivity activity, String error_message) {
        if (!activity.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(error_message);
            builder.setPositiveButton(R.string.OK, new DialogDismissListener(12));
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Reverses both effects handleCropResult applies before an upload: it hides the progress bar
     * and lets touches reach the window again. It changes views, so it must run on the main
     * thread.
     */
    public static void hideProgress(AccountChangeProfilePictureActivity activity) {
        activity.progressBar.setVisibility(View.INVISIBLE);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

}
