/*
 * Shows the user's message groups in a list, with MessageLoadTask loading them off the main thread
 * on each resume and on each tab choice. onCreate reads ids and flags from the arguments and loads
 * the user's record. onCreateView builds the tab row and a RecyclerView whose adapter shares the
 * messages list. onResume starts a load and asks the server for the device's mute time. The
 * options menu offers search, mute settings and group creation. openGroupChat replaces this screen
 * with a GroupMessageFragment2 for one group and keeps this list on the back stack.
 */
package app.groupmessage;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.accountdb.AccountDao;
import app.accountdb.MessageDao;
import app.album.DividerDecoration;
import app.album.DownloadListAdapter;
import app.album.FocusChangeHandler;
import app.bridge.TaggedDispatcher;
import app.classroom.PermissionRequestListener;
import app.core2.TaskDispatcher;
import app.decor.SpacingDecoration;
import app.dispatch2.TaggedHandler;
import app.model.MessageGroup;
import app.model.SchoolInfo;
import app.model.UserInfo;
import app.notice.SearchCollapseListener;
import app.request.JsonRequest;
import com.android.volley.DefaultRetryPolicy;
import app.shared.ErrorListener;
import app.util.StringUtils;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.groupmessage.CreateNewGroupActivity;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.bumptech.glide.c_2;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("StaticFieldLeak")
public class MessageListFragment
  extends Fragment
  implements View.OnClickListener {
  /**
   * Created in onCreate. MessageLoadTask reads groups and members through it on a background
   * thread.
   */
  public MessageDao db;
  
  /**
   * Set to true in the constructor.
   */
  public boolean ready;
  
  /**
   * Set once MessageLoadTask has opened a matched group chat, so the automatic opening happens at
   * most once per instance. onCreate resets it to false.
   */
  public boolean autoOpened;
  
  /**
   * Comes from the "Page" argument. Page 0 hides the tab row, and it is the only page on which a
   * matched group is opened automatically.
   */
  public int pageIndex;
  
  public UserInfo userInfo;
  
  public RecyclerView messageList;
  
  public DownloadListAdapter adapter;
  
  /**
   * This list object is also the adapter's entries, so loads clear and refill it in place instead
   * of assigning a new list.
   */
  public ArrayList messages;
  
  public int userId;
  
  public int accountId;
  
  /**
   * Only the value 1 shows the create-group menu item.
   */
  public int allowCreateGroup;
  
  /**
   * Only the value 1 counts as on. It affects the extras sent to group creation.
   */
  public int showOneToOne;
  
  public MyApplication app;
  
  /**
   * Array order matches the indexes that onClick passes to selectTab: all, teacher, parent,
   * student.
   */
  public TextView[] tabs;
  
  public Menu menu;
  
  public MenuItem searchItem;
  
  public SearchView searchView;
  
  public ArrayList filteredMessages;
  
  public int selectedTab;
  
  public MessageListFragment() {
    this.ready = true;
  }
  
  /**
   * Sends a JSON request with the method name, the DeviceID from the MyPrefsFile preferences, and
   * the user's intranet id and school code. The reply goes to a TaggedDispatcher bound to this
   * fragment, and errors go to an ErrorListener.
   */
  public final void requestMuteTime() {
    MyApplication myApplication = this.app;
    String str2 = MyApplication.appTag;
    String str3 = myApplication.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).getString("DeviceID", "");
    UserInfo userInfo = this.userInfo;
    JSONObject jSONObject = new JSONObject();
    try {
      jSONObject.put("RequestMethod", "getMuteTimeByDeviceID");
      jSONObject.put("DeviceID", str3);
      jSONObject.put("IntranetUserID", userInfo.intranetUserId);
      jSONObject.put("SchoolCode", userInfo.schoolCode);
    } catch (JSONException jSONException) {
      jSONException.printStackTrace();
    } 
    jSONObject.toString();
    String str1 = MyApplication.appTag;
    JsonRequest jsonRequest = new JsonRequest("https://messaging.example/webserviceapi/index.php?reqtype=json", jSONObject, new TaggedDispatcher(7, this), new ErrorListener(16), 0);
    // Volley retry policy with a 20000 ms initial timeout, one retry and a backoff multiplier of
    // 1.0.
    jsonRequest.retryPolicy = new DefaultRetryPolicy(20000, 1, 1.0F);
    StringUtils.addToRequestQueue(this.app, jsonRequest);
  }
  
  /**
   * Starts the fetch of the non-office-hour reminder for a key made of the intranet user id and
   * school id. For example, user 42 at school 7 gives "42_7". Then it opens the group chat with
   * the user, group and account ids as arguments.
   */
  public final void openGroupChat(MessageGroup paramMessageGroup) {
    String str = MyApplication.getSessionId(this.accountId, getActivity().getApplicationContext());
    AccountDao accountDao = new AccountDao(getActivity());
    GroupMessageManager groupMessageManager = new GroupMessageManager(this.userInfo, this.app);
    // The school must exist for the user's school code; a null result would throw when schoolId is
    // read.
    SchoolInfo schoolInfo = accountDao.getSchoolByCode(this.userInfo.schoolCode);
    groupMessageManager.fetchNonOfficeHourReminder(this.userInfo.intranetUserId + "_" + schoolInfo.schoolId, false, schoolInfo, str);
    GroupMessageFragment2 groupMessageFragment2 = new GroupMessageFragment2();
    Bundle bundle = new Bundle();
    bundle.putInt("AppUserInfoID", this.userInfo.appUserInfoId);
    bundle.putInt("AppMessageGroupID", paramMessageGroup.appMessageGroupId);
    bundle.putInt("AppAccountID", this.accountId);
    groupMessageFragment2.setArguments(bundle);
    groupMessageFragment2.forwardHelper = new TaggedHandler(28, this);
    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
    FragmentTransaction backStackRecord = fragmentManager.beginTransaction();
    backStackRecord.setTransition(4097);
    backStackRecord.replace(R.id.frameContainer, groupMessageFragment2, "MessagingFragment");
    // Adding to the back stack lets Back return to this list.
    backStackRecord.addToBackStack(null);
    backStackRecord.commit();
  }
  
  /**
   * Shows a dialog with the storage rationale for request codes 1 and 2; other codes get no
   * rationale text. The OK button's PermissionRequestListener receives the request code.
   */
  public final void showPermissionRationale(int paramInt) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
    builder.setPositiveButton(R.string.ok, new PermissionRequestListener(paramInt, 10, this));
    String str2 = "";
    switch (paramInt) {
      case 2:
        str2 = getString(R.string.permission_storage_rationale);
        break;
      case 1:
        str2 = getString(R.string.permission_storage_rationale);
        break;
    } 
    StringUtils.showDialog(builder, str2, false);
  }
  
  /**
   * Marks the tab at the given index as selected (opaque) and every other tab as unselected (half
   * transparent), stores the index and starts a group load. An index outside 0 to 3 leaves every
   * tab unselected, keeps selectedTab and starts no load.
   */
  public final void selectTab(int paramInt) {
    String str = MyApplication.appTag;
    for (byte b = 0; b < this.tabs.length; b++) {
      TextView textView = this.tabs[b];
      if (b == paramInt) {
        this.selectedTab = paramInt;
        textView.setBackgroundResource(R.drawable.tab_selected);
        textView.setAlpha(1.0F);
        textView.setTextColor(getResources().getColor(R.color.tab_text_selected));
        str = MyApplication.appTag;
        (new MessageLoadTask(0, 0, this))
          .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Object[])new Void[0]);
      } else {
        textView.setBackgroundResource(R.drawable.tab_unselected);
        textView.setAlpha(0.5F);
        textView.setTextColor(getResources().getColor(R.color.tab_text_unselected));
        str = MyApplication.appTag;
      } 
    } 
  }
  
  @Override
  public final void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {
    super.onActivityResult(paramInt1, paramInt2, paramIntent);
    getParentFragment().onActivityResult(paramInt1, paramInt2, paramIntent);
  }
  
  @Override
  public final void onClick(View paramView) {
    int i = paramView.getId();
    if (i == R.id.tab_all) {
      selectTab(0);
    } else if (i == R.id.tab_teacher) {
      selectTab(1);
    } else if (i == R.id.tab_parent) {
      selectTab(2);
    } else if (i == R.id.tab_student) {
      selectTab(3);
    } 
  }
  
  @Override
  public final void onCreate(Bundle paramBundle) {
    super.onCreate(paramBundle);
    setHasOptionsMenu(true);
    Bundle bundle = getArguments();
    if (bundle != null) {
      this.userId = bundle.getInt("AppUserInfoID");
      this.accountId = bundle.getInt("AppAccountID");
      this.pageIndex = bundle.getInt("Page");
      this.showOneToOne = bundle.getInt("ShowOneToOne", 0);
      this.allowCreateGroup = bundle.getInt("AllowCreateGroup", 0);
    } 
    this.messages = new ArrayList();
    this.db = new MessageDao(getActivity(), 2);
    this.app = (MyApplication)getActivity().getApplicationContext();
    // Looks the user up by userId, so this must come after the arguments are read. The adapter and
    // the loads depend on the result.
    this.userInfo = this.db.getGroupUserInfoByUser(this.userId);
    this.autoOpened = false;
    this.selectedTab = 0;
    this.filteredMessages = new ArrayList();
  }
  
  @Override
  public final void onCreateOptionsMenu(Menu paramMenu, MenuInflater paramMenuInflater) {
    paramMenuInflater.inflate(R.menu.menu_message_group_list, paramMenu);
    this.menu = paramMenu;
    // The create-group item is hidden unless allowCreateGroup is 1.
    paramMenu.findItem(R.id.action_create_group).setVisible((this.allowCreateGroup == 1));
    this.searchItem = paramMenu.findItem(R.id.action_search_group);
    this.searchItem.setOnActionExpandListener(new MenuExpandListener());
    this.searchItem.setActionView(R.layout.message_group_search_view);
    // The action layout's root must be a RelativeLayout that contains the SearchView.
    this.searchView = ((RelativeLayout)this.searchItem.getActionView()).findViewById(R.id.searchView);
    this.searchView.setImeOptions(6);
    SearchView.SearchAutoComplete searchAutoComplete = this.searchView.findViewById(R.id.search_src_text);
    searchAutoComplete.setHint(this.app.getResources().getString(R.string.search_group));
    // When whitelistedNames contains "S", the search field uses white text and the _s background.
    // Otherwise it uses the selected-tab text colour.
    if (MyApplication.whitelistedNames.contains("S")) {
      ((ImageView)this.searchView.findViewById(R.id.search_close_btn)).setColorFilter(this.app.getColor(R.color.search_icon_tint), PorterDuff.Mode.SRC_IN);
      searchAutoComplete.setHintTextColor(this.app.getResources().getColor(R.color.white));
      searchAutoComplete.setTextColor(this.app.getResources().getColor(R.color.white));
      this.searchView.setBackgroundResource(R.drawable.search_background_s);
    } else {
      searchAutoComplete.setHintTextColor(this.app.getResources().getColor(R.color.tab_text_selected));
      searchAutoComplete.setTextColor(this.app.getResources().getColor(R.color.tab_text_selected));
      this.searchView.setBackgroundResource(R.drawable.search_background);
    } 
    searchAutoComplete.setCursorVisible(true);
    // Sets the cursor drawable through TextView's hidden field; failures are ignored
    try {
      Field declaredField = TextView.class.getDeclaredField("mCursorDrawableRes");
      declaredField.setAccessible(true);
      declaredField.set(searchAutoComplete, Integer.valueOf(R.drawable.search_text_cursor));
    } catch (Exception exception) {}
    // Query text changes go to a TaskDispatcher bound to this fragment, and focus changes go to a
    // FocusChangeHandler.
    this.searchView.setOnQueryTextListener(new TaskDispatcher(3, this));
    this.searchView.setOnQueryTextFocusChangeListener(new FocusChangeHandler(5, this));
    this.searchItem.setOnActionExpandListener(new SearchCollapseListener(4, this));
  }
  
  @Override
  public final View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
    View view = paramLayoutInflater.inflate(R.layout.fragment_message_group_list, paramViewGroup, false);
    this.messageList = view.findViewById(R.id.messageList2);
    RelativeLayout relativeLayout = view.findViewById(R.id.relativeLayout);
    LinearLayout linearLayout = view.findViewById(R.id.linearLayout);
    TextView textView1 = view.findViewById(R.id.tab_all);
    TextView textView2 = view.findViewById(R.id.tab_teacher);
    TextView textView3 = view.findViewById(R.id.tab_parent);
    TextView textView4 = view.findViewById(R.id.tab_student);
    this.tabs = new TextView[] { textView1, textView2, textView3, textView4 };
    textView1.setOnClickListener(this);
    textView2.setOnClickListener(this);
    textView3.setOnClickListener(this);
    textView4.setOnClickListener(this);
    // On page 0 no tab is selected here. On other pages the stored tab is selected, which also
    // starts a load.
    if (this.pageIndex == 0) {
      linearLayout.setVisibility(View.GONE);
    } else {
      selectTab(this.selectedTab);
    } 
    // After the branch above, the tab row is hidden on every page.
    linearLayout.setVisibility(View.GONE);
    if (MyApplication.whitelistedNames.contains("S"))
      relativeLayout.setBackgroundColor(this.app.getResources().getColor(R.color.group_message_list_bg, null)); 
    // The adapter holds the application, the shared messages list, the user record, its own
    // MessageDao and this fragment.
    this.messageList.setLayoutManager(new LinearLayoutManager(getContext(), 1, false));
    DownloadListAdapter downloadListAdapter = new DownloadListAdapter(1);
    downloadListAdapter.names = this.app;
    downloadListAdapter.entries = this.messages;
    downloadListAdapter.items = this.userInfo;
    downloadListAdapter.queuedIds = new MessageDao(this.app, 2);
    this.adapter = downloadListAdapter;
    downloadListAdapter.activity = this;
    this.messageList.setAdapter(downloadListAdapter);
    Drawable drawable = getResources().getDrawable(R.drawable.list_divider_line, null);
    DividerDecoration dividerDecoration = new DividerDecoration();
    dividerDecoration.divider = drawable;
    this.messageList.addItemDecoration(dividerDecoration);
    // The value c_2.K returns for 80 becomes the spacing decoration's space.
    int i = c_2.K(80, getContext());
    SpacingDecoration spacingDecoration = new SpacingDecoration();
    spacingDecoration.space = i;
    this.messageList.addItemDecoration(spacingDecoration);
    return view;
  }
  
  @Override
  public final boolean onOptionsItemSelected(MenuItem paramMenuItem) {
    if (paramMenuItem.getItemId() == R.id.action_search_group)
      return true; 
    if (paramMenuItem.getItemId() == R.id.muteButton) {
      Bundle bundle = new Bundle();
      bundle.putInt("AppUserInfoID", this.userId);
      MuteDialogFragment muteDialogFragment = new MuteDialogFragment();
      // The mute dialog gets this fragment as pendingRequest and the user id as its argument.
      muteDialogFragment.pendingRequest = this;
      muteDialogFragment.setArguments(bundle);
      muteDialogFragment.show(getActivity().getSupportFragmentManager(), null);
      return true;
    } 
    if (paramMenuItem.getItemId() == R.id.action_create_group) {
      Intent intent = new Intent(getActivity(), CreateNewGroupActivity.class);
      Bundle bundle = new Bundle();
      bundle.putInt("appUserInfoID", this.userInfo.appUserInfoId);
      bundle.putInt("appAccountID", this.accountId);
      // Group creation runs with createMode 3, and its result returns with request code 110.
      bundle.putInt("createMode", 3);
      // The old contact method is requested only when one-to-one chats are shown and group
      // creation is off.
      if (this.showOneToOne == 1 && this.allowCreateGroup == 0)
        bundle.putBoolean("oldContacteeMethod", true); 
      intent.putExtras(bundle);
      startActivityForResult(intent, 110);
      return true;
    } 
    return super.onOptionsItemSelected(paramMenuItem);
  }
  
  @Override
  public final void onRequestPermissionsResult(int paramInt, String[] paramArrayOfString, int[] paramArrayOfint) {
    super.onRequestPermissionsResult(paramInt, paramArrayOfString, paramArrayOfint);
    if (paramInt != 1) {
      if (paramInt == 2 && paramArrayOfint.length > 0) {
        paramInt = paramArrayOfint[0];
        return;
      } 
    } else if (paramArrayOfint.length > 0) {
      paramInt = paramArrayOfint[0];
      return;
    } 
  }
  
  @Override
  public final void onResume() {
    super.onResume();
    String str = MyApplication.appTag;
    (new MessageLoadTask(0, 0, this))
      .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Object[])new Void[0]);
    requestMuteTime();
  }
}
