/*
 * Hosts the payment screen with two tabs, placing either a PaymentFragment or a
 * PaymentRecordsFragment in the paymentsFragmentHolder container through the child fragment
 * manager. onCreate reads the account, student, module tag and payment-option flags from the
 * arguments. onCreateView binds the views, fills the outstanding-payment badge, adds a
 * PaymentFragment first and switches to records when the arguments ask for it. Tab clicks and
 * showRecords replace the child and restyle the tabs, reusing a child once it exists. The badge,
 * payment button, amount text and preferences are static, so other classes can update them.
 */
package app.payment5;

import app.ToolbarActivity;
import app.MultiTypeCallback;
import app.album.FocusChangeHandler;
import app.accountdb.AccountDao;
import app.accountdb.StudentInfoDao;
import app.accountdb.UserCustFlagDao;
import app.bridge.TaggedDispatcher;
import app.model.PermissionHelper;
import app.model.StudentInfo;
import app.notice.SearchCollapseListener;
import app.util.StringUtils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;

import java.util.List;

public class PaymentTabsFragment extends Fragment implements View.OnClickListener {

    /**
     * These payment-option flags are read from the arguments and passed on to each PaymentFragment
     * created here.
     */
    public boolean isAlipay;
    public boolean isTapAndGo;
    public boolean isMultiplePayment;
    public boolean isFps;
    public boolean isVisaMaster;
    public boolean isWeChatPay;
    public Boolean backFromReload;
    public SearchView searchView;
    public MenuItem searchMenuItem;
    public AccountDao accountStore;
    public int accountId;
    public int studentId;
    public StudentInfoDao studentStore;
    /**
     * prefs is static and assigned in onCreate. The static views below are assigned in
     * onCreateView, so they refer to the most recently created tab view.
     */
    public static SharedPreferences prefs;
    public MyApplication app;
    public static TextView badgeText;
    public static Button paymentButton;
    public RelativeLayout recordsTab;
    public TextView recordsTabText;
    /**
     * LoadRecordsTask writes the total amount into this view.
     */
    public static TextView amountText;
    public LinearLayout recordsRow;
    public RelativeLayout methodTab;
    public TextView hiddenLabel;

    public View rootView;
    public PaymentFragment methodFragment;
    public PaymentRecordsFragment recordsFragment;
    /**
     * Holds the child that the next transaction places in paymentsFragmentHolder.
     */
    public Fragment currentFragment;
    public TaggedDispatcher database;
    public UserCustFlagDao settingsStore;
    public FragmentManager fragmentManager;
    public ImageView filterIcon;
    /**
     * Defaults to 35 when the argument is absent. It is passed to a PaymentFragment created on a
     * tab click and to the activity's checkMenuItem in onResume.
     */
    public int moduleTag;

    @Override
    public final void onClick(View view)
    {
        // Both tabs are first reset to the variant's unselected colour, then only the clicked view
        // is marked light blue.
        if (MyApplication.whitelistedNames.contains("S"))
        {
            paymentButton.setBackgroundResource(R.color.button_highlight_sg);
            recordsTab.setBackgroundResource(R.color.button_highlight_sg);
        }
        else
        {
            paymentButton.setBackgroundResource(R.color.button_highlight);
            recordsTab.setBackgroundResource(R.color.button_highlight);
        }

        view.setBackgroundResource(R.color.button_lightblue);

        switch (view.getId()) 
        {
            // The btnTitle view (paymentButton) switches to the records fragment, which is created
            // on first use with the account and student ids.
            case R.id.btnTitle:
                if (recordsFragment == null)
                {
                    recordsFragment = new PaymentRecordsFragment();
                    Bundle arguments = new Bundle();
                    arguments.putInt("AppAccountID", accountId);
                    arguments.putInt("AppStudentID", studentId);
                    recordsFragment.setArguments(arguments);
                }
                currentFragment = recordsFragment;

                // The records tab text gets the variant's highlight background and text colour,
                // while paymentButton's text turns MainColor.
                if (MyApplication.whitelistedNames.contains("S"))
                {
                    recordsTabText.setBackgroundResource(R.color.button_highlight_sg);
                    recordsTabText.setTextColor(getResources().getColor(R.color.sgSchool_headerText));
                }
                else
                {
                    recordsTabText.setBackgroundResource(R.color.button_highlight);
                    recordsTabText.setTextColor(getResources().getColor(R.color.white));
                }

                paymentButton.setTextColor(getResources().getColor(R.color.MainColor));

                // searchView and searchMenuItem are assigned in onCreateOptionsMenu, so this
                // relies on the menu having been created. Every tab switch collapses the search.
                searchView.onActionViewCollapsed();
                searchView.clearFocus();
                searchMenuItem.collapseActionView();
                break;

            // The recordsTabBtn view switches to PaymentFragment, which is created on first use
            // with the module tag and every payment-option flag.
            case R.id.recordsTabBtn:
                if (methodFragment == null)
                {
                    methodFragment = new PaymentFragment();
                    Bundle arguments = new Bundle();
                    arguments.putInt("AppAccountID", accountId);
                    arguments.putInt("AppStudentID", studentId);
                    arguments.putInt("moduleTag", moduleTag);
                    arguments.putBoolean("isAlipay", isAlipay);
                    arguments.putBoolean("isTapAndGo", isTapAndGo);
                    arguments.putBoolean("isFps", isFps);
                    arguments.putBoolean("isVisaMaster", isVisaMaster);
                    arguments.putBoolean("isWeChatPay", isWeChatPay);
                    arguments.putBoolean("isMultiplePayment", isMultiplePayment);
                    methodFragment.setArguments(arguments);
                }
                currentFragment = methodFragment;

                if (MyApplication.whitelistedNames.contains("S"))
                    paymentButton.setTextColor(getResources().getColor(R.color.sgSchool_headerText));
                else
                    paymentButton.setTextColor(getResources().getColor(R.color.white));

                // The records tab text returns to its light-blue unselected look.
                recordsTabText.setBackgroundResource(R.color.button_lightblue);
                recordsTabText.setTextColor(getResources().getColor(R.color.MainColor));

                searchView.onActionViewCollapsed();
                searchView.clearFocus();
                searchMenuItem.collapseActionView();
                break;
        }
        // Begin the transaction withFragment fragment
        FragmentManager fm = fragmentManager;
        // A click on filterIcon matches neither case, so currentFragment stays the same and the
        // same child is put back into the holder.
        Fragment currentTab = currentFragment;

        FragmentTransaction ft = fm.beginTransaction();
        // replace removes the child currently in the holder before adding currentTab. commit
        // schedules the change rather than running it at once.
        ft.replace(R.id.paymentsFragmentHolder, currentTab, null);
        // 4097 is FragmentTransaction.TRANSIT_FRAGMENT_OPEN, the standard open animation.
        ft.setTransition(4097);
        ft.commit();
    }
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // This call is needed for onCreateOptionsMenu to run, and that method sets up the search
        // view that tab clicks collapse.
        setHasOptionsMenu(true);
        
        // Check if any data is passed from the previous activity
        Bundle args = getArguments();
        // Without arguments, every id, flag and moduleTag keeps its field default, so moduleTag is
        // then 0 rather than 35.
        if (args != null) { 
            accountId = args.getInt("AppAccountID");
            studentId = args.getInt("AppStudentID");
            isAlipay = args.getBoolean("isAlipay", false);
            isTapAndGo = args.getBoolean("isTapAndGo", false);
            isFps = args.getBoolean("isFps", false);
            isVisaMaster = args.getBoolean("isVisaMaster", false);
            isWeChatPay = args.getBoolean("isWeChatPay", false);
            isMultiplePayment = args.getBoolean("isMultiplePayment", false);
            backFromReload = args.getBoolean("BackFromReload", false);
            moduleTag = args.getInt("moduleTag", 35);
        }
        
        app = (MyApplication)getActivity().getApplicationContext();        
        String tag = MyApplication.appTag;
        prefs = app.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);

        accountStore = new AccountDao(app);
        database = new TaggedDispatcher(app);
        studentStore = new StudentInfoDao(app);
        settingsStore = new UserCustFlagDao(app);

        // The student row is looked up by account id, so accountId must already be set from the
        // arguments.
        StudentInfo studentInfo = studentStore.getStudentByAccountId(accountId);
        accountStore.getSchoolByCode(studentInfo.schoolCode);
        
        MyApplication.getSessionId(accountId, getActivity().getApplicationContext());
        
        // The child manager nests the tab fragments in this fragment's lifecycle and container.
        fragmentManager = getChildFragmentManager();
        
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.announcement_menu, menu);
        
        searchMenuItem = menu.findItem(R.id.searchItem);
        // The action view comes from the search_actionbar layout; the SearchView, its text field
        // and its magnifier icon are looked up inside it.
        searchMenuItem.setActionView(R.layout.search_actionbar);

        RelativeLayout searchBarView = (RelativeLayout) searchMenuItem.getActionView();
        searchView = (SearchView) searchBarView.findViewById(R.id.search_view);
        TextView searchTextView = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        ImageView magImage = (ImageView) searchView.findViewById(R.id.search_mag_icon);

        // The "S" variant tints the magnifier and text with its own colours and uses its own
        // search background.
        if (MyApplication.whitelistedNames.contains("S"))
        {
            magImage.setColorFilter(app.getColor(R.color.sgSchool_searchIcon), PorterDuff.Mode.SRC_IN);
            searchTextView.setHintTextColor(app.getResources().getColor(R.color.button_highlight_sg, null));
            searchTextView.setTextColor(app.getResources().getColor(R.color.button_highlight_sg, null));
            searchView.setBackgroundResource(R.drawable.search_background_sg);
        }
        else
        {
            searchTextView.setHintTextColor(getResources().getColor(R.color.sgSchool_headerText, null));
            searchTextView.setTextColor(getResources().getColor(R.color.sgSchool_headerText, null));
            searchView.setBackgroundResource(R.drawable.search_background);
        }
        // 6 is EditorInfo.IME_ACTION_DONE, so the keyboard shows a done action.
        searchView.setImeOptions(0x00000006);
        searchTextView.setHint(getString(R.string.search));

        // Query text, focus changes and expanding or collapsing the search item are each routed to
        // a handler bound to this fragment.
        searchView.setOnQueryTextListener(new MultiTypeCallback(23, this));
        searchView.setOnQueryTextFocusChangeListener(new FocusChangeHandler(13, this));
        searchMenuItem.setOnActionExpandListener(new SearchCollapseListener(10, this));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        rootView = inflater.inflate(R.layout.payment_fragment, container, false);
        
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.my_awesome_toolbar);
        toolbar.setTitle(R.string.moduleTitle);
        StringUtils.setupToolbar((ToolbarActivity) getActivity(), toolbar, R.drawable.ic_menu_white_24dp, true);

        recordsRow = (LinearLayout) rootView.findViewById(R.id.recordsRow);
        filterIcon = (ImageView) rootView.findViewById(R.id.filterIcon);
        recordsTab = (RelativeLayout) rootView.findViewById(R.id.recordsTabBtn);
        recordsTabText = (TextView) rootView.findViewById(R.id.recordsTabText);
        badgeText = (TextView) rootView.findViewById(R.id.badgeText);
        paymentButton = (Button) rootView.findViewById(R.id.btnTitle);
        methodTab = (RelativeLayout) rootView.findViewById(R.id.paymentMethodTab);
        hiddenLabel = (TextView) rootView.findViewById(R.id.paymentLastPickedLabel);
        amountText = (TextView) rootView.findViewById(R.id.paymentAmountText);

        // The records tab starts in the light-blue unselected look, and paymentButton starts in
        // the variant's highlighted look.
        recordsTab.setBackgroundResource(R.color.button_lightblue);
        recordsTabText.setBackgroundResource(R.color.button_lightblue);
        recordsTabText.setText(R.string.tabTitleRecords);
        recordsTabText.setTextColor(getResources().getColor(R.color.MainColor));

        if (MyApplication.whitelistedNames.contains("S"))
        {
            paymentButton.setBackgroundResource(R.color.button_highlight_sg);
            paymentButton.setTextColor(getResources().getColor(R.color.sgSchool_headerText, null));
        }
        else
        {
            paymentButton.setBackgroundResource(R.color.button_highlight);
            paymentButton.setTextColor(getResources().getColor(R.color.white, null));
        }
        paymentButton.setText(R.string.tabTitlePayment);

        // When the student's ePayment_KIS_OnlyShowPaymentRecords flag is "1", the records row is
        // hidden.
        if (settingsStore.getCustFlagUrl(studentId, "ePayment_KIS_OnlyShowPaymentRecords").equals("1"))
        {
            recordsRow.setVisibility(View.GONE);
        }

        // Count number of outstanding payments and display them on the badge
        int outstandingPaymentCount = database.getOutstandingPayments(studentId).size();
        // Same rule as PaymentRecordsFragment.updateBadge: 120 outstanding payments on an 800 px
        // wide screen show restOfNumText at the big size. Here, though, a zero count hides the
        // badge with GONE instead of INVISIBLE.
        int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();

        if (outstandingPaymentCount != 0)
        {
            if (outstandingPaymentCount <= 99)
            {
                badgeText.setText(String.valueOf(outstandingPaymentCount));
            }
            else
            {
                badgeText.setText(getResources().getString(R.string.restOfNumText));
                if (width > 550)
                    badgeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.badge_text_size_big));
                else 
                    badgeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.badge_text_size_small));
            }
        }
        else
        {
            badgeText.setVisibility(View.GONE);
        }

        // Listener for buttons click events
        filterIcon.setOnClickListener(this);
        // All three views share this fragment's onClick, which switches on the view id.
        recordsTab.setOnClickListener(this);
        paymentButton.setOnClickListener(this);

        // The method tab, amount text and last-picked label start hidden.
        hiddenLabel.setVisibility(View.GONE);
        amountText.setVisibility(View.GONE);
        methodTab.setVisibility(View.GONE);
        
        // Load payment method fragment to the top
        methodFragment = new PaymentFragment();
        // A new PaymentFragment is built on each view creation and becomes the first visible
        // child.
        Bundle arguments = new Bundle();
        arguments.putInt("AppAccountID", accountId);
        arguments.putInt("AppStudentID", studentId);
        arguments.putBoolean("isAlipay", isAlipay);
        arguments.putBoolean("isTapAndGo", isTapAndGo);
        arguments.putBoolean("isFps", isFps);
        arguments.putBoolean("isVisaMaster", isVisaMaster);
        arguments.putBoolean("isWeChatPay", isWeChatPay);
        arguments.putBoolean("isMultiplePayment", isMultiplePayment);
        methodFragment.setArguments(arguments);

        currentFragment = methodFragment;
        FragmentManager fm = fragmentManager;
        FragmentTransaction ft = fm.beginTransaction();
        // This uses add rather than replace because it is the first child placed in the holder for
        // this view.
        ft.add(R.id.paymentsFragmentHolder, currentFragment, null);
        ft.commit();
        
        boolean isFromTransactionRecords = false;

        Bundle args = getArguments();
        // isFromTransactionRecords is true only when that argument is present and true.
        if(args != null && args.getBoolean("isFromTransactionRecords") != false){
        	isFromTransactionRecords = args.getBoolean("isFromTransactionRecords");
        }
        
        // The replace in showRecords is committed after the add above, so the records tab ends up
        // shown.
        if(backFromReload || isFromTransactionRecords)
        	showRecords();
        
        return rootView;
    }

    /**
     * Method show records fragment
     * This method will show transaction records fragment
     */
    public final void showRecords(){
    	if (MyApplication.whitelistedNames.contains("S"))
        {
            paymentButton.setBackgroundResource(R.color.button_highlight_sg);
            recordsTab.setBackgroundResource(R.color.button_highlight_sg);
            recordsTabText.setBackgroundResource(R.color.button_highlight_sg);
        }
        else
        {
            paymentButton.setBackgroundResource(R.color.button_highlight);
            recordsTab.setBackgroundResource(R.color.button_highlight);
            recordsTabText.setBackgroundResource(R.color.button_highlight);
        }
    	
    	// After all three are reset to the unselected colour, only paymentButton is marked as the
    	// selected tab.
    	paymentButton.setBackgroundResource(R.color.button_lightblue);
        
    	// A new records fragment gets BackFromReload true, and an existing one gets reloadFlag
    	// set. Either way, its next onResume runs refreshIfNeeded once.
    	if (recordsFragment == null)
        {
            recordsFragment = new PaymentRecordsFragment();
            Bundle arguments = new Bundle();
            arguments.putInt("AppAccountID", accountId);
            arguments.putInt("AppStudentID", studentId);
            arguments.putBoolean("BackFromReload", true);
            recordsFragment.setArguments(arguments);
        }
    	else{
    		recordsFragment.reloadFlag = Boolean.TRUE;
    	}
    	
        currentFragment = recordsFragment;
        // Unlike in onClick, these text colours don't depend on the "S" variant.
        recordsTabText.setTextColor(getResources().getColor(R.color.white));
        paymentButton.setTextColor(getResources().getColor(R.color.MainColor));
        
        // Begin the transaction withFragment fragment
        FragmentManager fm = fragmentManager;
        Fragment currentTab = currentFragment;

        FragmentTransaction ft = fm.beginTransaction();
        // This is the same replace-and-commit transaction that onClick runs.
        ft.replace(R.id.paymentsFragmentHolder, currentTab, null);
        ft.setTransition(4097);
        ft.commit();
    }
    
    /*
     * Forwards results of request 100 to the payment fragments
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);

        if(requestCode == 100)
        {
            try
            {
                List<Fragment> fragments = (List<Fragment>) getChildFragmentManager().getFragments();
                // Each PaymentFragment among the child fragments receives the result, and other
                // children such as the records fragment are skipped. Any exception is only
                // printed.
                for (Fragment fragment : fragments)
                {
                    if (fragment instanceof PaymentFragment)
                    {
                        fragment.onActivityResult(requestCode, resultCode, intent);
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    
    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // Opening the drawer from the home button requires the host activity to be a
            // MainActivity.
            case android.R.id.home:
                MainActivity activity = (MainActivity) getActivity();
                activity.closeDrawer();
                // Returning true consumes the home press, so super isn't asked to handle it.
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onResume()
    {
        super.onResume();

        MainActivity activity = (MainActivity) getActivity();
        // Highlights this module's entry in the activity's menu using moduleTag.
        activity.checkMenuItem(moduleTag);

        // The static flag triggers one switch to the records tab and is then reset, so later
        // resumes don't repeat it.
        if (PermissionHelper.rationaleShown) {
            showRecords();
            PermissionHelper.rationaleShown = false;
        }
    }
}
