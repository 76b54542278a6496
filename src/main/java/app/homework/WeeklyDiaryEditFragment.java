/*
 * Lets a student write a new weekly diary entry or view an existing one, chosen by the "NewEdit"
 * argument: 1 for a new or draft entry, 2 for an existing article. An existing entry can be edited
 * only while its due date has not passed. onCreate reads the arguments and, in mode 2, the due
 * date from the local diary database to set canSubmit, which onCreateOptionsMenu then uses to
 * choose between Save and Edit. onCreateView fills the title, the content and a horizontal
 * attachment list from local tables; camera, gallery and dialog results change that shared list in
 * place. Save turns the list into an encrypted SubmitWeeklyDiaryRecord request, and onDestroy
 * keeps an unsubmitted new entry and its attachments as temp rows.
 */
package app.homework;

import app.accountdb.AccountDao;
import app.accountdb.StudentInfoDao;
import app.accountdb.WeeklyDiaryDao;
import actions.ViewClickListener;
import app.adapter.MultiTypeAdapter;
import app.api.ApiClient;
import app.background.BackgroundTask;
import app.background.ItemClickListener;
import app.classroom.PermissionRequestListener;
import app.ToolbarActivity;
import app.core3.ApiRequests;
import app.dispatch2.TaggedHandler;
import app.util.BitmapHelper;
import app.main.AppActionHandler;
import app.media.MediaTask;
import app.model.ArticleAttachment;
import app.model.PermissionHelper;
import app.model.SchoolInfo;
import app.model.StudentInfo;
import com.android.volley.DefaultRetryPolicy;
import picker.PickerCallback;
import app.request.JsonRequest;
import app.image.ImageSelectCallback;
import app.shared.AppCallbackDispatcher;
import app.util.StringUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.bumptech.glide.c_2;

import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class  WeeklyDiaryEditFragment extends Fragment {

    public MyApplication app;
    public int accountId;
    public int studentId;
    public int homeworkId;
    public int articleId;
    /**
     * Only the values 1 (new or draft entry) and 2 (existing article) are tested anywhere in this
     * class; they select the queries, the menu items and whether the inputs start enabled.
     */
    public int editMode;
    /**
     * When 0, onCreateView hides the teacher comment bar.
     */
    public int teacherHasRead;
    /**
     * Set to 1 only in mode 2 when the stored due date is not yet past; in mode 1 it stays 0, but
     * the mode 1 menu does not read it.
     */
    public int canSubmit = 0 ;
    /**
     * Set to 1 when the Edit menu item turns a viewed entry back into an editable one.
     */
    public int editing = 0;
    /**
     * Starts at epoch 0 and is replaced only in mode 2 by the DueDate read in onCreate.
     */
    public Timestamp dueDate = new Timestamp( 0);
    public String teacherComment;
    /**
     * Set to true as soon as Save is pressed, so onDestroy neither writes the draft nor reloads
     * the list after a submit attempt.
     */
    public Boolean submitted = false;
    /**
     * Filled only on Android Q and later, with the image paths of draft attachments of type 1
     * loaded in mode 1.
     */
    public ArrayList<String> tempFilePaths;
    public MediaTask photoLoader;

    public StudentInfo userInfo;

    // AccountDB
    public AccountDao accountStore;
    /**
     * Its db handle is used only between openDatabase and WeeklyDiaryDao.closeDatabaseAfterWrite
     * in every query and write in this class.
     */
    public WeeklyDiaryDao diaryDb;
    public StudentInfoDao userStore;
    /**
     * Looked up from the student's school code; its serverUrl is the base of the submit request
     * URL.
     */
    public SchoolInfo serverConfig;


    public ApiRequests requestBuilder;

    /**
     * Built from the application's AES key and used to encrypt the whole Save request.
     */
    public ApiClient encryptor;

    public EditText  titleInput;
    public EditText  contentInput;

    public View rootView;
    public BitmapHelper imageHelper;

    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public Button addButton;
    // The add button's hint popup (ViewClickListener kind 5) shows hintText above anchorView.
    public String hintText;
    public View anchorView;
    public MultiTypeAdapter adapter;

    /**
     * onDestroy uses it only when non-null: its payload is cast to ItemClickListener, whose target
     * must be an ArticleListFragment that gets reloaded.
     */
    public TaggedHandler callbackHolder;
    /**
     * Shared, untyped list of ArticleAttachment objects backing the adapter. In mode 1, and in
     * mode 2 after Edit, its last element is the add-button placeholder, recognised elsewhere by
     * homeworkId == -2.
     */
    public ArrayList items;
    /**
     * Kept so the Edit action can later switch the Save and Edit items without rebuilding the
     * menu.
     */
    public Menu optionsMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application object supplies the AES key, the package name, shared preferences and
        // the request queue used later.
        app= (MyApplication) getActivity().getApplicationContext();

        new ApiClient(app.getAesKey());
        accountStore = new AccountDao(getActivity());
        diaryDb = new WeeklyDiaryDao(getActivity(), 2);
        userStore = new StudentInfoDao(app);
        requestBuilder = new ApiRequests(15);
        // The same key is used for the encryptor that wraps the Save request in
        // onOptionsItemSelected.
        encryptor = new ApiClient(app.getAesKey());

        Bundle bundle = this.getArguments();

        // Without arguments every id stays 0 and editMode is 0, so neither mode 1 nor mode 2 code
        // runs.
        if(bundle != null){
            accountId = bundle.getInt("AppAccountID");
            studentId = bundle.getInt("AppStudentID");
            homeworkId = bundle.getInt("HomeworkID");
            articleId = bundle.getInt("ArticleID");
            editMode = bundle.getInt("NewEdit");
            teacherHasRead = bundle.getInt("TeacherHasRead");
            teacherComment = bundle.getString("TeacherComment");
        }


        setHasOptionsMenu(true);

        // The student is found by the app account id, and the school code on that record selects
        // the server configuration; both lookups must succeed before the view is built.
        userInfo = userStore.getStudentByAccountId(accountId);
        serverConfig = accountStore.getSchoolByCode(userInfo.schoolCode);
        imageHelper = new BitmapHelper(14);
        tempFilePaths = new ArrayList<>();

        // load the duedate to determine whether the Edit action should be enabled.
        if (editMode == 2) {

            // get the article due DueDate
            Timestamp theDueDate = new Timestamp(0);

            // get the DueDate from db
            diaryDb.openDatabase();
            // The query is built by StringUtils.concat from the two ids and the SQL fragments.
            // Each matching row overwrites theDueDate, so with several rows the last one wins;
            // with none, the due date stays at epoch 0, which is before now and gives canSubmit 0.
            String query = StringUtils.concat(homeworkId, studentId, "select * from weekly_diary_homework WHERE  HomeworkID= ",
                    " and appStudentID = ", "");
            Cursor cursor = diaryDb.db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    theDueDate = Timestamp.valueOf(c_2.M(cursor.getString(cursor.getColumnIndex("DueDate"))));
                } while (cursor.moveToNext());
            }
            WeeklyDiaryDao.closeDatabaseAfterWrite();
            cursor.close();

            // The field is set even when no row was found, leaving epoch 0.
            this.dueDate = theDueDate;

            //get current date;
            Timestamp currentDate = new Timestamp(System.currentTimeMillis());

            // if dueDate < currentDate , then use cannot submit or edit for this homework.
            if ( dueDate.before( currentDate) ) {

                canSubmit = 0;

            } else {

                canSubmit = 1;
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu reference is saved for the Edit action, which toggles these same two items
        // later.
        optionsMenu = menu;
        inflater.inflate(R.menu.hw_detail_menu, menu);
        MenuItem saveItem = menu.findItem(R.id.menu_save);
        MenuItem editItem = menu.findItem(R.id.menu_edit);

        // Load the menu item from the menu
        if( editMode == 1){
            //new
            saveItem.setVisible(true);
            editItem.setVisible(false);

        } else {
            // view mode
            if( canSubmit == 1 )
            {
                // cansubmit record
                saveItem.setVisible(false);
                editItem.setVisible(true);

            } else {
                // cannot submit record
                saveItem.setVisible(false);
                editItem.setVisible(false);
            }
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // The inflated root is kept in rootView and returned at the end.
        rootView = inflater.inflate(R.layout.new_edit_diary_fragment, container, false);

        PickerCallback pickerCallback = new PickerCallback(8,this);

        // The picker callback and media task are both tied to this fragment and registered again
        // each time the view is created.
        photoLoader = new MediaTask(9,this, pickerCallback);
        photoLoader.registerPicker();

        titleInput= rootView.findViewById(R.id.title);
        contentInput= rootView.findViewById(R.id.content);
        recyclerView = rootView.findViewById(R.id.attachmentRecyclerView);
        View arrangeLayout = rootView.findViewById(R.id.teacherCommentBar);

        // The bar holding the teacher comment is shown only when the teacher has read the entry.
        if( this.teacherHasRead == 0){

            arrangeLayout.setVisibility(View.GONE);
        }

        addButton = rootView.findViewById(R.id.addFileBtn);
        anchorView = addButton;
        // The anchor and hint are set before the click listener is attached, so the add button's
        // popup has both.
        hintText = getString(R.string.weeklydiary_add_hint);

        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.weeklydiary_newentry);
        // The toolbar gets the back icon, and the home id it produces is handled in
        // onOptionsItemSelected.
        StringUtils.setupToolbar( (ToolbarActivity) getActivity(), toolbar, R.drawable.ic_back, true);

        addButton.setOnClickListener( new ViewClickListener( 5, this));

        // A draft is looked up by homework and student rather than by article id. When several
        // rows match, the last row's title and content win; when none match, both slots stay null
        // and setText(null) shows empty fields.
        if( editMode == 1){
            // new edit mode

            String[] articleContent = new String[2];

            // get the record from db
            diaryDb.openDatabase();
            String query = StringUtils.concat(homeworkId, studentId, "select * from weekly_diary_article WHERE  HomeworkID= ",
                    " and appStudentID = ", "");
            Cursor cursor = diaryDb.db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    articleContent[0] = StringUtils.getColumnString(cursor, "Title");
                    articleContent[1] = cursor.getString(cursor.getColumnIndex("Content"));
                } while (cursor.moveToNext());
            }
            WeeklyDiaryDao.closeDatabaseAfterWrite();
            cursor.close();


            titleInput.setText(articleContent[0]);
            contentInput.setText(articleContent[1]);

            contentInput.requestFocus();

        }

        // An existing article is looked up by its own id. Both inputs are disabled so the entry is
        // read-only until the Edit action enables them again.
        if( editMode == 2){
            // view mode

            String[] articleContent = new String[2];

            // get the record from db
            diaryDb.openDatabase();
            String query = StringUtils.concat(articleId, studentId, "select * from weekly_diary_article WHERE  ArticleID = ",
                    " and appStudentID = ", "");
            Cursor cursor = diaryDb.db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    articleContent[0] = StringUtils.getColumnString(cursor, "Title");
                    articleContent[1] = cursor.getString(cursor.getColumnIndex("Content"));
                } while (cursor.moveToNext());
            }
            WeeklyDiaryDao.closeDatabaseAfterWrite();
            cursor.close();
            Objects.toString( articleContent);
            titleInput.setText(articleContent[0]);
            contentInput.setText(articleContent[1]);

            titleInput.setEnabled(false);
            contentInput.setEnabled(false);
            contentInput.requestFocus();

        }

        // Attachments scroll horizontally in a single row.
        recyclerView.setHasFixedSize(true);
        // use a linear layout manager
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);


        //init arraylist
        if( editMode == 1){
            // create a add button as an item of the arraylist

            ArticleAttachment addBtn = new ArticleAttachment( studentId, -2, -2,
                    -2,0, "", "", "", "",
                    "", "", "", 0, 1); // default set 1


            // load the stored temp data from db
            diaryDb.openDatabase();
            ArrayList list = new ArrayList<>();
            // Only rows with IsTemp = 1 for this student and homework are read, which are the
            // draft rows onDestroy writes when a new entry is left without saving.
            String query = StringUtils.concat(studentId, homeworkId, "SELECT * FROM weekly_diary_article_attachment WHERE AppStudentID = ",
                    " AND HomeworkID=", " AND IsTemp = 1");
            Cursor cursor = diaryDb.db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    int rowStudentId = cursor.getInt(cursor.getColumnIndex("AppStudentID"));
                    int attachmentId = cursor.getInt(cursor.getColumnIndex("AttachmentID"));
                    int rowArticleId = cursor.getInt(cursor.getColumnIndex("ArticleID"));
                    int type = cursor.getInt(cursor.getColumnIndex("Type"));
                    String title = StringUtils.getColumnString(cursor, "Title");
                    String url = StringUtils.getColumnString(cursor, "Url");
                    String description = StringUtils.getColumnString(cursor, "Description");
                    String image = StringUtils.getColumnString(cursor, "Image");
                    String imageSmall = StringUtils.getColumnString(cursor, "ImageSmall");
                    String domainName = StringUtils.getColumnString(cursor, "DomainName");
                    String ext = StringUtils.getColumnString(cursor, "Ext");
                    int showInList = cursor.getInt(cursor.getColumnIndex("ShowInList"));
                    int isTemp = cursor.getInt(cursor.getColumnIndex("IsTemp"));
                    // homeworkId comes from the fragment rather than the row, because the rows
                    // were selected by it.
                    list.add(new ArticleAttachment(rowStudentId, attachmentId, rowArticleId, homeworkId, type, title, url,
                            description, image, imageSmall, domainName, ext, showInList, isTemp));
                } while (cursor.moveToNext());
            }
            cursor.close();
            WeeklyDiaryDao.closeDatabaseAfterWrite();
            items = list;
            Objects.toString(items);
            // On Android Q and later, the paths of image attachments (type 1) are also collected
            // into tempFilePaths.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                for (int i = 0; i < items.size(); i++) {
                    ArticleAttachment obj = (ArticleAttachment) items.get(i);
                    if( obj.type == 1 ){
                        tempFilePaths.add(obj.imagePath);
                    }
                }
            }

            // The placeholder is appended last, so onActivityResult inserts new attachments at
            // size - 1 and the onDestroy loop stops before it.
            items.add( addBtn );
        }



        // All attachments of the existing article are read, whatever their IsTemp flag, and no add
        // button is appended until Edit is chosen.
        if( editMode == 2 ){

            // get the list of the attachment items
            diaryDb.openDatabase();
            ArrayList list = new ArrayList<>();
            String query = StringUtils.concat(studentId, articleId, "SELECT * FROM weekly_diary_article_attachment WHERE AppStudentID = ",
                    " AND ArticleID=", "");
            Cursor cursor = diaryDb.db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    int rowStudentId = cursor.getInt(cursor.getColumnIndex("AppStudentID"));
                    int attachmentId = cursor.getInt(cursor.getColumnIndex("AttachmentID"));
                    int rowHomeworkId = cursor.getInt(cursor.getColumnIndex("HomeworkID"));
                    int type = cursor.getInt(cursor.getColumnIndex("Type"));
                    String title = StringUtils.getColumnString(cursor, "Title");
                    String url = StringUtils.getColumnString(cursor, "Url");
                    String description = StringUtils.getColumnString(cursor, "Description");
                    String image = StringUtils.getColumnString(cursor, "Image");
                    String imageSmall = StringUtils.getColumnString(cursor, "ImageSmall");
                    String domainName = StringUtils.getColumnString(cursor, "DomainName");
                    String ext = StringUtils.getColumnString(cursor, "Ext");
                    int showInList = cursor.getInt(cursor.getColumnIndex("ShowInList"));
                    int isTemp = cursor.getInt(cursor.getColumnIndex("IsTemp"));
                    list.add(new ArticleAttachment(rowStudentId, attachmentId, articleId, rowHomeworkId, type, title, url,
                            description, image, imageSmall, domainName, ext, showInList, isTemp));
                } while (cursor.moveToNext());
            }
            cursor.close();
            WeeklyDiaryDao.closeDatabaseAfterWrite();
            items = list;

        }

        // The adapter holds the same list object, so later in-place changes followed by
        // notifyDataSetChanged are enough to redraw.
        adapter = new MultiTypeAdapter( this, items);
        recyclerView.setAdapter( adapter);

        recyclerView.addOnScrollListener(new ScrollStateListener(0));


        return rootView;
    }


    /**
     * The camera is launched only when some activity can handle ACTION_IMAGE_CAPTURE and the
     * target file was created. If createImageFile throws, photoFile stays null and nothing is
     * started.
     */
    public void takePicture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Ensure that there's a camera activity to handle the intent
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ignored) {
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority is the package name plus ".fileprovider", which must match a
                // FileProvider declared for this app for getUriForFile to succeed.
                Uri photoURI = FileProvider.getUriForFile(getContext(),
                        app.getPackageName() + ".fileprovider",
                        photoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // Request code 0 is matched in onActivityResult, which finds the photo through the
                // saved preference path, not through the returned intent.
                startActivityForResult(intent, 0);
            }
        }
    }

    public File createImageFile() throws IOException {
        // Names look like JPEG_<date>_<time>_ followed by the random digits that createTempFile
        // adds before the .jpg suffix.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // getExternalFilesDir can return null when storage is unavailable; createTempFile then
        // falls back to the default temporary directory.
        File storageDir = getActivity().getExternalFilesDir(null);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        // Remember the photo path so that onActivityResult can pick it up
        String mCurrentPhotoPath = image.getAbsolutePath();
        // Each new capture overwrites this single key, so only the latest photo path can be picked
        // up by onActivityResult.
        app.getSharedPreferences( "MyPrefsFile", Context.MODE_PRIVATE).edit().putString("NewApplyLeaveFragment_PhotoPath", mCurrentPhotoPath).apply();
        return image;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Codes 1 and 2 open the gallery picker with request code 1, and code 4 starts the camera.
        // A denial, empty results or any other code do nothing.
        switch (requestCode) {
            case 1: case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 1);}
                break;
            case 4:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePicture();
                }
                break;
        }
    }

    /**
     * Passes the dialog type, the existing URL, the cover flag and the list index as arguments to
     * the input dialog. show() commits asynchronously, so the listener assigned right after it is
     * already in place when the dialog is created.
     */
    public static void showAttachmentDialog(WeeklyDiaryEditFragment target, int dialogType, String input, int isCover, int itemIdx ) {
        TextInputDialogFragment textInputDialogFragment= new TextInputDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("ActionType", dialogType);
        bundle.putString("ExistURL", input);
        bundle.putInt("ShowInList", isCover);
        bundle.putInt("Position",itemIdx );
        textInputDialogFragment.setArguments(bundle);
        textInputDialogFragment.show(target.getActivity().getSupportFragmentManager(),null);

        // communication between DialogFragment and Activity
        textInputDialogFragment.listener= new AppActionHandler(20, target);

    }

    /**
     * Action types 1 and 2 both show the clear-cover message and 4 shows the network-file message;
     * any other type leaves the message empty. The OK button passes the action type to a
     * PermissionRequestListener bound to this fragment.
     */
    public static void showAlertDialog(WeeklyDiaryEditFragment target, int actionType) {
        AlertDialog.Builder builder = new AlertDialog.Builder( target.getContext() );

        String message = "";
        switch( actionType) {
            case 1:
                message = target.getString(R.string.leave_file_clearCoverMsg);
                break;
            case 2:
                message = target.getString(R.string.leave_file_clearCoverMsg);
                break;
            case 4:
                message = target.getString(R.string.leave_file_onlyNetworkFileCover);
                break;
        }
        builder.setPositiveButton( R.string.general_ok, new PermissionRequestListener(actionType, 7, target));
        StringUtils.showDialog(builder, message, false);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Objects.toString(data);

        super.onActivityResult(requestCode, resultCode, data);
        c_2.applyLanguage(app);

        Objects.toString(data);

        // Camera result: the photo path comes from the shared preference written by
        // createImageFile, or "" when the key is missing.
        if(requestCode == 0 && resultCode == Activity.RESULT_OK){
            String filePath = app.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).getString("NewApplyLeaveFragment_PhotoPath", "");
            int itemsSize = items.size();

            ArticleAttachment imageTemp;

            // A size of 1 means only the add button is present, so the first real attachment
            // becomes the cover. For example, [add] becomes [photo(cover), add], while [a, add]
            // becomes [a, photo, add] with the photo unmarked.
            if( itemsSize == 1 ){

                // An attachment id and article id of -1 mark an item as new, which Save uploads in
                // NewAttachmentAry; type 1 is an image, with the file path in both image fields.
                imageTemp = new ArticleAttachment( studentId, -1, -1,
                        homeworkId,1, "", "", "",
                        filePath, filePath, "", "", 1, 1);

            } else {

                imageTemp = new ArticleAttachment( studentId, -1, -1,
                        homeworkId,1, "", "", "",
                        filePath, filePath, "", "", 0, 1);
            }

            // insert before the trailing add button item
            items.add( itemsSize - 1, imageTemp);

            adapter.notifyDataSetChanged();
        }

        if(requestCode == 1 && resultCode == Activity.RESULT_OK){
            if (data != null) {

                Uri uri = data.getData();
                // Gallery result: the image is loaded from the returned Uri through MediaTask, and
                // the selection is handled by the ImageSelectCallback bound to this fragment.
                MediaTask.loadImageFromUri( getContext(), uri, imageHelper, new ImageSelectCallback(24, this));

            }
        }

        // result of the attachment dialog
        if(requestCode == 3 && resultCode == Activity.RESULT_OK){
            if ( data != null ){

                // Missing extras read as 0, so without "Delete" nothing is removed and without
                // "Position" index 0 is used.
                int isCover =  data.getExtras().getInt("ShowInList");
                int removeItem =  data.getExtras().getInt("Delete");
                int position = data.getExtras().getInt("Position");

                ArticleAttachment itemObj = (ArticleAttachment) items.get(position);

                // The cover flag is read before removal, because after remove the index points to
                // a different item.
                if(removeItem == 1 ){

                    // remove actual file in sd
                    int itemIsCover =  ( (ArticleAttachment) items.get(position)).showInList;


                    // On Android Q and later, removing an image attachment also starts a
                    // BackgroundTask with that image's file path.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                        if( ( (ArticleAttachment) items.get(position)).type == 1 ){

                            String filePath = ( (ArticleAttachment) items.get(position)).imagePath;

                            BackgroundTask deleteTask = new BackgroundTask(5, filePath);
                            deleteTask.execute(new Void[0]);
                        }

                    }

                    items.remove(position);

                    // If the removed item was the cover, the new first item takes over unless it
                    // is the add-button placeholder. For example, [A(cover), B, add] with A
                    // removed becomes [B(cover), add], while [A(cover), add] becomes [add] with
                    // nothing marked.
                    if( itemIsCover == 1 ){

                        int nextItemId =  ( (ArticleAttachment) items.get(0)).homeworkId ;

                        if( nextItemId != -2 ){

                            ( (ArticleAttachment) items.get(0)).showInList = 1;
                        }
                    }

                } else if ( isCover == 1){

                    ArticleAttachment obj ;

                    for( int i = 0 ; i < items.size() ; i++ ){
                        obj =  (ArticleAttachment) items.get(i);
                        obj.showInList = 0;
                    }

                    itemObj.showInList = isCover;
                    items.set(position, itemObj);
                } else if ( isCover == 0 ){

                    itemObj.showInList = isCover;
                    items.set(position, itemObj);

                    int checkMark = 0 ;
                    // if all deselect, then force to mark the first item as cover.
                    for( int i = 0 ; i < items.size(); i++){

                        if( ( (ArticleAttachment) items.get(i)).showInList == 1){

                            checkMark = checkMark + 1;
                        }
                    }

                    if( checkMark == 0){

                        ( (ArticleAttachment) items.get(0)).showInList = 1;
                    }
                }

                // Every branch changes items in place, so one refresh covers removal and
                // re-marking alike.
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            // The keyboard is hidden before navigating back. On Android Q and later, in mode 2, a
            // BackgroundTask is also started with this fragment.
            case android.R.id.home:

                PermissionHelper.hideKeyboard(this.app, this.getView());

                getActivity().onBackPressed();

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                    if( this.editMode == 2 ){

                        BackgroundTask deleteFile = new BackgroundTask( 4, this);
                        deleteFile.execute(new Void[0]);
                    }
                }
                break;

            // Edit enables both inputs, appends the add-button placeholder so new attachments
            // insert before it, and swaps Edit for Save, so the placeholder is appended once per
            // visible Edit item.
            case R.id.menu_edit:

                // change the mode of the edit content
                editing = 1;

                titleInput.setEnabled(true);
                contentInput.setEnabled(true);

                MenuItem saveItem = optionsMenu.findItem(R.id.menu_save);
                MenuItem editItem = optionsMenu.findItem(R.id.menu_edit);

                // Add the "add button item" to the list
                ArticleAttachment addBtn = new ArticleAttachment( studentId, -2, -2,
                        -2,0, "", "", "", "",
                        "", "", "", 0, 1); // default set 1

                items.add(addBtn);

                saveItem.setVisible(true);
                editItem.setVisible(false);


                break;

            case R.id.menu_save:
                PermissionHelper.hideKeyboard(this.app, this.getView());

                // The flag is set before the request is sent, so onDestroy skips storing a draft
                // whatever the server replies.
                this.submitted = true;

                String myTag = MyApplication.appTag;
                String sessionId = MyApplication.getSessionId(accountId, app);
                int currentArticleId = 0;

                // Only a positive article id is sent as is; 0 or a negative id (such as -1) is
                // sent as 0.
                if( articleId > 0 ){

                    currentArticleId = articleId;

                } else {

                    currentArticleId = 0;
                }

                String title = titleInput.getText().toString();
                String content = contentInput.getText().toString();

                // new array for fetching the upload attachment.
                JSONArray newItemAry = new JSONArray();


                // old item array
                ArrayList<Integer> oldItemAry = new ArrayList<>();

                // Holds the attachment id of the cover among existing items. It stays 0 when the
                // cover is a new item or there is none, and new items carry their own cover flag
                // in "Default".
                int newItemIdx = 0 ;
                for( int i = 0 ; i < items.size(); i++ ){

                    ArticleAttachment obj = (ArticleAttachment) items.get(i);
                    JSONObject inputObj = new JSONObject();

                    try {

                        // The placeholder (homeworkId -2) is skipped. Attachment id -1 means a new
                        // upload, and a positive id means an existing attachment that is kept; ids
                        // of 0 or other negative values are sent in neither array.
                        if( obj.homeworkId != -2 ){
                            // skip the add button item
                            if( obj.attachmentId == -1 ){// new file

                                String encodedString = "";

                                inputObj.put("Type", obj.type );
                                inputObj.put("Default", obj.showInList);

                                if( obj.type == 1 ){

                                    // Images are decoded from the stored path through BitmapHelper
                                    // with bounds of 1000 and 1000 and sent inline as an encoded
                                    // string. Every other type sends its url as Data.
                                    Bitmap bitmap = BitmapHelper.decodeSampledBitmap( 1000, 1000, obj.imagePath);
                                    encodedString = BitmapHelper.encodeToBase64( bitmap);
                                    inputObj.put("Data", encodedString);

                                } else {

                                    inputObj.put("Data", obj.url);
                                }

                                newItemAry.put(inputObj);

                            } else if( obj.attachmentId > 0 ){ // old item

                                oldItemAry.add(obj.attachmentId);

                                if( obj.showInList == 1 ){

                                    newItemIdx = obj.attachmentId; // cover attachment id

                                }

                            }

                        }

                    } catch (JSONException e) {
                        // inputObj is added to newItemAry only after all its puts, so an exception
                        // drops just that one item.
                        e.printStackTrace();
                    }

                }

                int userId = userInfo.userId;
                // The payload nests RequestMethod and SessionID in eClassRequest, with the diary
                // fields under its "Request" key, inside the base request object from StringUtils.
                JSONObject requestObj = StringUtils.createBaseRequest(requestBuilder);
                JSONObject eClassRequest = new JSONObject();
                JSONObject requestBody = new JSONObject();
                JSONArray unchangedItemAry = new JSONArray(oldItemAry);
                try {
                    eClassRequest.put("RequestMethod", "SubmitWeeklyDiaryRecord");
                    eClassRequest.put("SessionID", sessionId);
                    requestBody.put("HomeworkID", homeworkId);
                    requestBody.put("UserID", userId);
                    requestBody.put("Title", title);
                    requestBody.put("Content", content);
                    requestBody.put("ArticleID", currentArticleId);
                    requestBody.put("NewAttachmentAry", newItemAry);
                    requestBody.put("UnchangedAttachmentAry", unchangedItemAry);
                    requestBody.put("ShowInListID", newItemIdx);
                    eClassRequest.put("Request", requestBody);
                    requestObj.put("eClassRequest", eClassRequest);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The whole JSON text is encrypted with the application's AES key and posted to
                // the school server's eclassappapi/index.php; the two handlers bound to this
                // fragment receive the outcome.
                JSONObject encryptedRequest = encryptor.encrypt(requestObj.toString());
                JsonRequest submitNewRequest = new JsonRequest(
                        StringUtils.appendStrings(new StringBuilder(), serverConfig.serverUrl, "eclassappapi/index.php"),
                        encryptedRequest, new AppCallbackDispatcher(25, this), new TaggedHandler(20, this), 0);

                // Volley's DefaultRetryPolicy here allows a 20 s first attempt and one retry. With
                // a backoff multiplier of 1.0, the retry's timeout grows to 20000 + 20000 × 1.0 =
                // 40000 ms.
                submitNewRequest.retryPolicy = new DefaultRetryPolicy(
                        20000,
                        1,
                        1.0f);
                StringUtils.addToRequestQueue(this.app, submitNewRequest);
                break;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        String tag = MyApplication.appTag;

        // Nothing is stored or reloaded after Save was pressed.
        if( !submitted ){

            // Only a new entry is kept as a draft. A zero temp flag means no temp article row
            // exists, so one is inserted with ArticleID -1 and IsTemp 1; otherwise the existing
            // temp row is updated.
            if( editMode == 1 ){

                // store the data into local temp db.
                // it is insert mode
                int checkExist =  diaryDb.getArticleTempFlag( homeworkId, studentId );

                if( checkExist == 0 ){

                    String title = titleInput.getText().toString();
                    String content = contentInput.getText().toString();
                    diaryDb.openDatabase();
                    String insertSql = StringUtils.appendIntString(new StringBuilder("INSERT INTO weekly_diary_article (ArticleID,HomeworkID, Title, Content ,IsTemp ,AppStudentID) VALUES (-1,")
                            .append(homeworkId).append(", '").append(c_2.Y(title)).append("', '")
                            .append(c_2.Y(content)).append("', 1, "), studentId, ")");
                    diaryDb.db.execSQL(insertSql);
                    WeeklyDiaryDao.closeDatabaseAfterWrite();

                } else {

                    String title = titleInput.getText().toString();
                    String content = contentInput.getText().toString();
                    diaryDb.openDatabase();
                    String updateSql = "UPDATE weekly_diary_article SET Title = '" + c_2.Y(title)
                            + "' , Content = '" + c_2.Y(content) + "' WHERE HomeworkID = " + homeworkId
                            + "  and appStudentID = " + studentId + " and IsTemp = 1";
                    diaryDb.db.execSQL(updateSql);
                    WeeklyDiaryDao.closeDatabaseAfterWrite();
                }

                // Clear the existing attachment db for this homework & student
                diaryDb.openDatabase();
                // All draft attachment rows for this homework and student are deleted before the list is
                // written again, so repeated closes do not duplicate rows.
                String deleteSql = "DELETE FROM weekly_diary_article_attachment WHERE HomeworkID = " + homeworkId
                        + " and AppStudentID = " + studentId + " and IsTemp = 1";
                diaryDb.db.execSQL(deleteSql);
                WeeklyDiaryDao.closeDatabaseAfterWrite();


                // store uploading one item by another
                for( int i = 0 ; i < items.size() - 1 ; i++ ){
                    // -1 as the last item is always "addButton", but it is the special purpose

                    int type =  ( (ArticleAttachment) items.get(i)).type;
                    // Image rows store the path in Image and link rows store the url in Url; other
                    // types are not stored. Each row gets ArticleID and AttachmentID -1, so
                    // reloading in mode 1 treats them as new uploads again. For example, [img,
                    // link, add] writes two rows.
                    if( type == 1 ){

                        String imagePath = ( (ArticleAttachment) items.get(i)).imagePath;
                        int showInList = ( (ArticleAttachment) items.get(i)).showInList;
                        diaryDb.openDatabase();
                        String insertSql = StringUtils.appendIntString(new StringBuilder("INSERT INTO weekly_diary_article_attachment (ArticleID,AttachmentID,HomeworkID, Type, Image ,ShowInList ,IsTemp ,AppStudentID) VALUES (-1,-1,")
                                .append(homeworkId).append(",1, '").append(c_2.Y(imagePath)).append("', ").append(showInList)
                                .append(", 1, "), studentId, ")");
                        diaryDb.db.execSQL(insertSql);
                        WeeklyDiaryDao.closeDatabaseAfterWrite();

                    }

                    if( type == 2 ){

                        String url = ( (ArticleAttachment) items.get(i)).url;
                        int showInList = ( (ArticleAttachment) items.get(i)).showInList;
                        diaryDb.openDatabase();
                        String insertSql = StringUtils.appendIntString(new StringBuilder("INSERT INTO weekly_diary_article_attachment (ArticleID,AttachmentID,HomeworkID, Type, Url ,ShowInList ,IsTemp ,AppStudentID) VALUES (-1,-1,")
                                .append(homeworkId).append(",2, '").append(c_2.Y(url)).append("', ").append(showInList)
                                .append(", 1, "), studentId, ")");
                        diaryDb.db.execSQL(insertSql);
                        WeeklyDiaryDao.closeDatabaseAfterWrite();
                    }

                }
            }

            // Runs whenever nothing was submitted, in either mode, and asks the list fragment to
            // reload its diary entries.
            if( callbackHolder != null ){

                String now = MyApplication.appTag;
                ArticleListFragment target = (ArticleListFragment) ( (ItemClickListener) callbackHolder.payload).target;

                // reload the diary list
                new ArticleLoadTask(target, 1).execute(new Void[0]);
            }
        }

    }

}
