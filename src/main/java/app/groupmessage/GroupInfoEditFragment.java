/*
 * Edits a message group's name and description. onCreate loads the user, group and school rows
 * from the local database and builds a GroupMessageManager. onCreateView prefills the two boxes
 * and attaches an InputTextWatcher and an InputFocusListener to each. Those listeners call
 * updateClearButton, which keeps a filled flag per field so the save item is enabled only while
 * both boxes hold text. Save shows the progress bar and asks the manager to update the group; the
 * manager answers through ItemChangeListener, where onItemSelected broadcasts "UpdateGroupInfo"
 * and leaves the screen, while onItemInserted only hides the progress bar.
 */
package app.groupmessage;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

import app.ToolbarActivity;
import app.accountdb.AccountDao;
import app.accountdb.MessageDao;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.model.MessageGroup;
import app.model.SchoolInfo;
import app.model.UserInfo;
import app.util.StringUtils;

public class GroupInfoEditFragment extends Fragment implements ItemChangeListener, View.OnClickListener {

    // DB Controllers
    public MessageDao dbHelper;
    public GroupMessageManager updater;

    public UserInfo currentUser;
    public SchoolInfo schoolSettings;
    public MessageGroup group;

    /**
     * The ids come from the fragment arguments "AppUserInfoID", "AppMessageGroupID" and
     * "AppAccountID", and they stay 0 when no arguments are set.
     */
    public int appUserInfoId, messageGroupId, accountId;
    public EditText nameEdit, descEdit;
    public Button clearNameButton, clearDescButton;
    public ProgressBar progressBar;
    public MyApplication app;
    /**
     * Holds one flag per field, index 0 for the name and 1 for the description; updateClearButton
     * re-enables save only while both are true.
     */
    public Boolean[] fieldFilled;
    public MenuItem saveItem;

    public GroupInfoEditFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            appUserInfoId = getArguments().getInt("AppUserInfoID");
            messageGroupId = getArguments().getInt("AppMessageGroupID");
            accountId = getArguments().getInt("AppAccountID");
        }

        app = (MyApplication)getActivity().getApplicationContext();
        dbHelper = new MessageDao(app,2);

        // The user, group and school rows are loaded here, before onCreateView reads group and the
        // save handler uses currentUser and schoolSettings.
        currentUser = dbHelper.getGroupUserInfoByUser(appUserInfoId);
        dbHelper.findGroupMember(messageGroupId, appUserInfoId);
        group = dbHelper.getMessageGroup(messageGroupId);
        updater = new GroupMessageManager(currentUser, app);
        // School settings are looked up by the user's school code, so currentUser must have been
        // found above.
        schoolSettings = new AccountDao(app).getSchoolByCode(currentUser.schoolCode);

        // Both flags start true because the boxes open prefilled and the save item starts enabled.
        fieldFilled = new Boolean[2];
        fieldFilled[0] = true;
        fieldFilled[1] = true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.group_message_info_edit_save, menu);
        saveItem = menu.findItem(R.id.action_save);

        // Save is enabled from the start
        saveItem.setEnabled(true);
        // Alpha 255 shows the full icon; updateClearButton and onClick drop it to 128 whenever
        // save is disabled.
        saveItem.getIcon().setAlpha(255);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_groupmessage_info_edit, container, false);

        nameEdit = view.findViewById(R.id.nameEdit);
        descEdit = view.findViewById(R.id.descEdit);
        clearNameButton = view.findViewById(R.id.buttonNameClean);
        clearDescButton = view.findViewById(R.id.buttonDescClean);
        progressBar = view.findViewById(R.id.progressBar);

        setHasOptionsMenu(true);

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.edit_group_info));
        StringUtils.setupToolbar(
                (ToolbarActivity)getActivity(),
                toolbar,
                R.drawable.ic_arrow_back,
                true);

        // Group info
        nameEdit.setText(group.chineseName);
        // Both boxes are filled before the watchers below are attached, so the prefill does not
        // run updateClearButton or touch fieldFilled; the name box holds chineseName and the
        // description box holds englishName.
        descEdit.setText(group.englishName);

        // Name Clean Button Clicked
        clearNameButton.setOnClickListener(this);

        // Desc Clean Button Clicked
        clearDescButton.setOnClickListener(this);

        // Receive the update results
        updater.itemListener = this;

        // Toggle the clear buttons and the save item as the text or focus changes
        nameEdit.addTextChangedListener(new InputTextWatcher(this, 0));
        // The index given to each watcher and focus listener selects the field: 0 is the name with
        // clearNameButton and fieldFilled[0], and 1 is the description with clearDescButton and
        // fieldFilled[1].
        descEdit.addTextChangedListener(new InputTextWatcher(this, 1));

        nameEdit.setOnFocusChangeListener(new InputFocusListener(this, 0));
        descEdit.setOnFocusChangeListener(new InputFocusListener(this, 1));

        return view;
    }

    /**
     * input must be 0 or 1 to index fieldFilled. A non-null s means a text change: empty text
     * marks the field unfilled, disables save and hides its clear button. Text re-enables save only when both
     * fields are filled. A null s means a focus change: the button shows only with text and focus.
     */
    public static void updateClearButton(GroupInfoEditFragment f, Editable s, int input, Button clearButton, EditText text, boolean hasFocus) {
        // Example: clearing the name sets fieldFilled[0] false and greys save; typing "A" back
        // sets it true, but save returns only if fieldFilled[1] is also true, while the clear
        // button shows either way.
        if(s != null) { // Keyboard input
            if (s.length() == 0) { // Zero Input
                f.fieldFilled[input] = false;
                f.saveItem.setEnabled(false);
                f.saveItem.getIcon().setAlpha(128);
                clearButton.setVisibility(View.GONE);
            } else { // Have Input
                f.fieldFilled[input] = true;
                if (f.fieldFilled[0] && f.fieldFilled[1]){
                    f.saveItem.setEnabled(true);
                    f.saveItem.getIcon().setAlpha(255);
                }
                clearButton.setVisibility(View.VISIBLE);
            }
        } else { // Focus
            if ((text.length() > 0) && hasFocus) {
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onItemSelected(int which) {
        // This is reached through updater.itemListener; receivers registered for "UpdateGroupInfo"
        // get the extra 3, and then the progress bar is hidden and this fragment is popped.
        Intent intentBroadcast = new Intent("UpdateGroupInfo");
        intentBroadcast.putExtra("UpdateGroupInfo", 3);
        LocalBroadcastManager.getInstance(app).sendBroadcast(intentBroadcast);

        progressBar.setVisibility(View.GONE);
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onItemInserted(int which) {
        // This callback only hides the progress bar and keeps the screen open.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            getActivity().getSupportFragmentManager().popBackStack();
            return true;
        }

        if (id == R.id.action_save) {
            String groupName = nameEdit.getText().toString();
            String groupDesc = descEdit.getText().toString();
            int groupId = group.groupId;

            progressBar.setVisibility(View.VISIBLE);
            // The group's isArchive and allowReplyTime are passed back unchanged, along with the
            // session id for accountId; the progress bar stays visible until one of the
            // ItemChangeListener callbacks hides it.
            updater.updateGroupInfo(currentUser.intranetUserId, groupId, groupName, groupDesc, group.isArchive, group.allowReplyTime, schoolSettings, MyApplication.getSessionId(accountId,app),3);

            return  true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.buttonNameClean) {
            // setText("") also reaches the field's watcher, which marks the field unfilled and
            // hides its clear button; save is greyed here as well.
            nameEdit.setText("");
            saveItem.setEnabled(false);
            saveItem.getIcon().setAlpha(128);
        } else if (id == R.id.buttonDescClean) {
            descEdit.setText("");
            saveItem.setEnabled(false);
            saveItem.getIcon().setAlpha(128);
        }
    }
}
