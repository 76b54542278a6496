/*
 * Hosts a student's e-payment screen: a balance header, an e-wallet entry and two tabs whose child
 * fragments take turns in the epayment_list_fragment container. onCreate reads the account and
 * student IDs from the arguments and loads the school record. onCreateView needs that record to
 * read the school flags that decide which parts show and which tab opens first. onClick switches
 * tabs by replacing the list container, or replaces the whole epayment_fragment container with the
 * e-wallet options screen on the back stack. The static text views are shared with classes such as
 * LoadTask, and PrefsChangeListener is registered only between onResume and onPause to keep
 * ppsBarcode and the barcode menu item current.
 */
package app.payment4;

import app.adapter.MenuItemClickListener;

import app.model.SchoolInfo;
import app.model.StudentInfo;

import app.payment2.PaymentOptionsFragment;

import app.bridge.TaggedDispatcher;

import app.accountdb.AccountDao;
import app.accountdb.AppDatabaseHelper;
import app.accountdb.GenericWorker;
import app.accountdb.StudentDatabase;
import app.accountdb.StudentInfoDao;
import app.accountdb.UserCustFlagDao;

import app.ToolbarActivity;


import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Display;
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

import androidx.appcompat.widget.Toolbar;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;

import app.util.StringUtils;

public class EPaymentFragment extends Fragment implements View.OnClickListener {
    /**
     * Static and reassigned by every onCreate. onResume and onPause use it to register and
     * unregister prefsListener.
     */
    public static SharedPreferences prefs;
    /**
     * Static so other classes can update the header directly; for example, LoadTask writes the
     * balance into balanceText. Each onCreateView points these fields at the newest views.
     */
    public static TextView pendingCountText;
    public static TextView recordsText;
    public static TextView balanceText;
    public int accountId;
    public ImageView infoIcon;
    public LinearLayout optionsLayout;
    public RelativeLayout topUpTab;
    public TextView topUpLabel;
    public Button recordsTab;
    public Fragment currentFragment;
    /**
     * Boxed value read from the "BackFromReload" argument, default false. When it is true,
     * onCreateView opens the records tab first.
     */
    public Boolean fromReload;
    public MyApplication app;
    public RelativeLayout balanceLayout;
    public RelativeLayout ewalletLayout;
    public int studentId;
    public TextView balanceLabel;
    public SchoolInfo config;
    public FragmentManager fragmentManager;
    /**
     * onClick creates these child fragments only when they are null, so switching back to a tab
     * reuses the same instance and the arguments it was first given.
     */
    public PaymentListFragment recordsFragment;
    public PaymentRecordFragment topUpFragment;
    public View rootView;
    public AccountDao accountRepo;
    public StudentInfoDao studentRepo;
    public UserCustFlagDao settingsRepo;
    /**
     * Read from the arguments with default 27 and passed on unchanged to PaymentOptionsFragment.
     */
    public int moduleTag;
    /**
     * Barcode text from shared preferences. Null, empty and the literal "null" all count as absent
     * and hide the barcode menu item.
     */
    public String ppsBarcode;
    public TaggedDispatcher recordStore;
    public PrefsChangeListener prefsListener;

    /**
     * Handles the four views registered in onCreateView, telling them apart by ID. The info icon
     * opens a balance info dialog. Any other click first resets both tab backgrounds and marks the
     * clicked view green. It then picks the child fragment or opens the e-wallet screen, and
     * finally replaces the list container with currentFragment.
     */
    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.ewallet_info) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            // Looking up the tag first means repeated taps never stack a second dialog while one
            // is already attached.
            if (fm.findFragmentByTag("EPaymentBalanceInfoDialog") == null) {
                new BalanceInfoDialog().show(fm, "EPaymentBalanceInfoDialog");
            }
            return;
        }
        // A click on records_text would skip both the restyling here and the fragment swap at the
        // end.
        if (v.getId() != R.id.records_text) {
            // When whitelistedNames contains "S", the alternate tab drawables and colours are
            // used; the same test recurs throughout this class.
            if (MyApplication.whitelistedNames.contains("S")) {
                recordsTab.setBackgroundResource(R.drawable.tab_layout_chinese_ss);
                topUpTab.setBackgroundResource(R.drawable.tab_layout_chinese_ss);
            } else {
                recordsTab.setBackgroundResource(R.drawable.tab_layout);
                topUpTab.setBackgroundResource(R.drawable.tab_layout);
            }
            // The highlight is applied after the reset, so the reset never undoes it. After an
            // e-wallet click, neither tab is green.
            v.setBackgroundResource(R.drawable.tab_green_background);
        }
        if (v.getId() != R.id.tab_records_button) {
            if (v.getId() != R.id.topup_layout) {
                if (v.getId() == R.id.ewallet_layout) {
                    PaymentOptionsFragment ewalletFragment = new PaymentOptionsFragment();
                    // The stored balance may contain thousands separators, so commas are removed
                    // before parsing: "1,234.50" becomes 1234.5. A missing key parses as "0". A
                    // non-numeric value makes Float.valueOf throw NumberFormatException.
                    float smartcardBalance = Float.valueOf(app.getSharedPreferences("MyPrefsFile", 0).getString("EPaymentBalance" + studentId, "0").replace(",", ""));
                    Bundle bundle = new Bundle();
                    bundle.putInt("AppAccountID", accountId);
                    bundle.putInt("AppStudentID", studentId);
                    bundle.putFloat("AccountBalance", smartcardBalance);
                    bundle.putInt("moduleTag", moduleTag);
                    Bundle args = getArguments();
                    if (args != null) {
                        // -1 means no IntranetNoticeID was given, so the key is forwarded only
                        // when the caller supplied one. The top-up tab and onCreateView use the
                        // same pattern.
                        int intranetNoticeId = args.getInt("IntranetNoticeID", -1);
                        if (intranetNoticeId != -1)
                            bundle.putInt("IntranetNoticeID", intranetNoticeId);
                    }
                    ewalletFragment.setArguments(bundle);
                    // Targets the outer epayment_fragment container, not the tab container, and
                    // adds the change to the back stack so that Back returns to this screen.
                    FragmentTransaction transaction = this.fragmentManager.beginTransaction();
                    transaction.replace(R.id.epayment_fragment, ewalletFragment, "EPaymentV2Fragment");
                    transaction.addToBackStack("EPaymentFragment");
                    transaction.commit();
                }
            } else {
                // Built only on the first top-up click and reused afterwards, so later argument
                // changes do not reach it.
                if (this.topUpFragment == null) {
                    this.topUpFragment = new PaymentRecordFragment();
                    Bundle args2 = new Bundle();
                    args2.putInt("AppAccountID", this.accountId);
                    args2.putInt("AppStudentID", this.studentId);

                    Bundle args3 = getArguments();
                    if (args3 != null) {
                        int intranetNoticeId2 = args3.getInt("IntranetNoticeID", -1);
                        if (intranetNoticeId2 != -1)
                            args2.putInt("IntranetNoticeID", intranetNoticeId2);
                    }
                    this.topUpFragment.setArguments(args2);
                }
                // currentFragment is what the closing replace puts into the list container.
                this.currentFragment = this.topUpFragment;
                if (MyApplication.whitelistedNames.contains("S")) {
                    recordsTab.setTextColor(app.getResources().getColor(R.color.newTabSelectText, null));
                } else {
                    recordsTab.setTextColor(app.getResources().getColor(R.color.mainColor, null));
                }
                topUpLabel.setTextColor(getResources().getColor(R.color.mainTextColor));
                topUpLabel.setBackgroundResource(R.drawable.tab_green_background);
            }
        } else {
            // Built only on the first records click. Its arguments carry just the two IDs, never
            // IntranetNoticeID.
            if (this.recordsFragment == null) {
                this.recordsFragment = new PaymentListFragment();
                Bundle args4 = new Bundle();
                args4.putInt("AppAccountID", this.accountId);
                args4.putInt("AppStudentID", this.studentId);
                this.recordsFragment.setArguments(args4);
            }
            this.currentFragment = this.recordsFragment;
            if (MyApplication.whitelistedNames.contains("S")) {
                topUpLabel.setBackgroundResource(R.drawable.tab_layout_chinese_ss);
                topUpLabel.setTextColor(getResources().getColor(R.color.newTabSelectText));
            } else {
                topUpLabel.setBackgroundResource(R.drawable.tab_layout);
                topUpLabel.setTextColor(getResources().getColor(R.color.mainColor));
            }
            recordsTab.setTextColor(getResources().getColor(R.color.mainTextColor));
        }
        // replace, unlike the add in onCreateView, removes whichever child the list container
        // held, so only one tab fragment is shown at a time.
        if (v.getId() != R.id.records_text) {
            FragmentTransaction transaction = this.fragmentManager.beginTransaction();
            transaction.replace(R.id.epayment_list_fragment, this.currentFragment, null);
            transaction.setTransition(4097);
            transaction.commit();
        }
    }

    /**
     * Must run before onCreateView, which uses config, fragmentManager and prefs set here. Missing
     * arguments leave accountId and studentId at 0.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu and onPrepareOptionsMenu are not called for this
        // fragment.
        setHasOptionsMenu(true);
        Bundle args = getArguments();
        if (args != null) {
            this.accountId = args.getInt("AppAccountID");
            this.studentId = args.getInt("AppStudentID");
            this.fromReload = args.getBoolean("BackFromReload", false);
            this.moduleTag = args.getInt("moduleTag", 27);
        }
        // The DAOs and preferences below are built on the application context, so they do not hold
        // on to the activity.
        this.app = (MyApplication) getActivity().getApplicationContext();
        prefs = this.app.getSharedPreferences("MyPrefsFile", 0);
        this.accountRepo = new AccountDao(this.app);
        this.recordStore = new TaggedDispatcher(this.app);
        this.studentRepo = new StudentInfoDao(this.app);
        this.settingsRepo = new UserCustFlagDao(this.app);
        GenericWorker.initialize(new AppDatabaseHelper(this.app));
        StudentInfo studentInfo = this.studentRepo.getStudentByAccountId(this.accountId);
        // The school record is found through the student's schoolCode. Every school flag read in
        // onCreateView uses config.schoolCode.
        this.config = this.accountRepo.getSchoolByCode(studentInfo.schoolCode);
        MyApplication.getSessionId(this.accountId, getActivity().getApplicationContext());
        // This is the activity's fragment manager, so the tab fragments and the e-wallet screen
        // are managed at activity level while living in containers inside this fragment's view.
        this.fragmentManager = getActivity().getSupportFragmentManager();
        // Created here but only registered in onResume.
        this.prefsListener = new PrefsChangeListener(this);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.epayment_menu, menu);
        // onPrepareOptionsMenu runs after this and decides whether the barcode item is visible.
        menu.findItem(R.id.home_pps_barcode).setOnMenuItemClickListener(new MenuItemClickListener(2, this));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_epayment_main, container, false);
        Toolbar toolbar = this.rootView.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.e_wallet_section_Title);
        StringUtils.setupToolbar((ToolbarActivity) getActivity(), toolbar, R.drawable.general_back, true);
        this.infoIcon = this.rootView.findViewById(R.id.ewallet_info);
        this.optionsLayout = this.rootView.findViewById(R.id.tabs);
        this.topUpTab = this.rootView.findViewById(R.id.topup_layout);
        this.topUpLabel = this.rootView.findViewById(R.id.topup_text);
        pendingCountText = this.rootView.findViewById(R.id.history_count);
        this.recordsTab = this.rootView.findViewById(R.id.tab_records_button);
        this.balanceLayout = this.rootView.findViewById(R.id.balance_layout);
        this.balanceLabel = this.rootView.findViewById(R.id.balance);
        balanceText = this.rootView.findViewById(R.id.amount);
        recordsText = this.rootView.findViewById(R.id.records_text);
        this.ewalletLayout = this.rootView.findViewById(R.id.ewallet_layout);
        StudentDatabase queries = new StudentDatabase(this.app, 3);
        String ppsEnable = queries.getSchoolFlagValue(this.config.schoolCode, "ePayment_TopUpWithEWallet_PPSApp");
        String tngEnable = queries.getSchoolFlagValue(this.config.schoolCode, "ePayment_TopUpWithEWallet_TNG");
        String alipayEnable = queries.getSchoolFlagValue(this.config.schoolCode, "ePayment_TopUpWithEWallet_Alipay");
        String alipayCNEnable = queries.getSchoolFlagValue(this.config.schoolCode, "ePayment_TopUpWithEWallet_AlipayCN");
        String tapNGoEnable = queries.getSchoolFlagValue(this.config.schoolCode, "ePayment_TopUpWithEWallet_TapAndGo");
        String fpsHKEnable = queries.getSchoolFlagValue(this.config.schoolCode, "ePayment_TopUpWithEWallet_Fps");
        String vasPayDebitVisaEnable = queries.getSchoolFlagValue(this.config.schoolCode, "ePayment_TopUpWithEWallet_VisaMaster");
        String creditCardVisaEnable = queries.getSchoolFlagValue(this.config.schoolCode, "ePayment_TopUpWithEWallet_VisaCybersource");
        String creditCardMasterEnable = queries.getSchoolFlagValue(this.config.schoolCode, "ePayment_TopUpWithEWallet_MasterCybersource");
        String unionPayEnable = queries.getSchoolFlagValue(this.config.schoolCode, "ePayment_TopUpWithEWallet_UnionPay");
        String weChatPayEnable = queries.getSchoolFlagValue(this.config.schoolCode, "ePayment_TopUpWithEWallet_WeChat");
        // A school flag counts as on only when its stored value is exactly "1". Null or any other
        // value means off.
        boolean allowPPS = ppsEnable != null && ppsEnable.equals("1");
        boolean allowTNG = tngEnable != null && tngEnable.equals("1");
        boolean allowAliPay = alipayEnable != null && alipayEnable.equals("1");
        boolean allowAliPayCN = alipayCNEnable != null && alipayCNEnable.equals("1");
        boolean allowTapAndGo = tapNGoEnable != null && tapNGoEnable.equals("1");
        boolean allowFps = fpsHKEnable != null && fpsHKEnable.equals("1");
        boolean allowVasPayDebitVisa = vasPayDebitVisaEnable != null && vasPayDebitVisaEnable.equals("1");
        boolean allowCreditCardVisa = creditCardVisaEnable != null && creditCardVisaEnable.equals("1");
        boolean allowCreditCardMaster = creditCardMasterEnable != null && creditCardMasterEnable.equals("1");
        boolean allowUnionPay = unionPayEnable != null && unionPayEnable.equals("1");
        boolean allowWeChatPay = weChatPayEnable != null && weChatPayEnable.equals("1");
        // The e-wallet entry shows when at least one top-up method is on. INVISIBLE, unlike GONE,
        // keeps its space in the layout.
        if (allowPPS || allowTNG || allowAliPay || allowAliPayCN || allowTapAndGo || allowFps || allowVasPayDebitVisa || allowCreditCardVisa || allowCreditCardMaster || allowUnionPay || allowWeChatPay
        ) {
            this.ewalletLayout.setVisibility(View.VISIBLE);
        } else {
            this.ewalletLayout.setVisibility(View.INVISIBLE);
        }
        // The top-up tab starts selected. The reload branch further down restyles the tabs when
        // the records tab must open first.
        this.topUpTab.setBackgroundResource(R.drawable.tab_green_background);
        this.topUpLabel.setBackgroundResource(R.drawable.tab_green_background);
        this.topUpLabel.setText(R.string.ewallet_top_up_Title);
        this.topUpLabel.setTextColor(getResources().getColor(R.color.mainTextColor));
        if (MyApplication.whitelistedNames.contains("S")) {
            this.balanceLayout.setBackgroundResource(R.drawable.tab_layout_chinese_ss);
            this.recordsTab.setBackgroundResource(R.drawable.tab_layout_chinese_ss);
            this.recordsTab.setTextColor(this.app.getResources().getColor(R.color.newTabSelectText, null));
        } else {
            this.recordsTab.setBackgroundResource(R.drawable.tab_layout);
            this.recordsTab.setTextColor(getResources().getColor(R.color.mainColor));
        }
        this.recordsTab.setText(R.string.ewallet_records_Title);
        SharedPreferences accountPrefs = this.app.getSharedPreferences("MyPrefsFile", 0);
        // When this per-student flag is "1", the whole tab row is hidden and only the list area
        // remains.
        String isHideTopUp = this.settingsRepo.getCustFlagUrl(this.studentId, "ePayment_KIS_OnlyShowPaymentRecords");

        if (isHideTopUp.equals("1")) {
            this.optionsLayout.setVisibility(View.GONE);
        }
        // The badge shows the outstanding payment count. A count of 0 hides it, 1 to 99 shows the
        // number, and anything above 99, say 120, shows the ewallet_top_up_records_more string
        // instead, sized by screen width.
        int pendingCount = this.recordStore.getOutstandingPayments(this.studentId).size();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int baseWidth = display.getWidth();
        if (pendingCount != 0) {
            if (pendingCount <= 99) {
                pendingCountText.setText(String.valueOf(pendingCount));
            } else {
                pendingCountText.setText(getResources().getString(R.string.ewallet_top_up_records_more));
                // 550 is compared with the display width in pixels, so a 1080-pixel-wide screen
                // gets the big text size.
                if (baseWidth > 550) {
                    pendingCountText.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ewallet_records_count_text_size_big));
                } else {
                    pendingCountText.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ewallet_records_count_text_size_small));
                }
            }
        } else {
            pendingCountText.setVisibility(View.GONE);
        }
        this.infoIcon.setOnClickListener(this);
        this.topUpTab.setOnClickListener(this);
        this.recordsTab.setOnClickListener(this);
        this.ewalletLayout.setOnClickListener(this);
        // ShowSmartcardBalance must be exactly "1" to show the header. Null or any other value
        // hides the label, the amount and their layout.
        String schoolFlagValue = queries.getSchoolFlagValue(this.config.schoolCode, "ShowSmartcardBalance");
        if (schoolFlagValue != null) {
            if (schoolFlagValue.equals("1")) {
                String balanceStr = app.getString(R.string.ewallet_balance_title);
                this.balanceLabel.setText(("   " + balanceStr));
                // The stored balance string is shown as it is after "$". A missing entry shows
                // "$0.00".
                String balance = accountPrefs.getString("EPaymentBalance" + this.studentId, null);
                if (balance == null) {
                    balanceText.setText("$0.00");
                } else {
                    balanceText.setText("$" + balance);
                }
                // The key is per student and matches the key PrefsChangeListener watches.
                this.ppsBarcode = accountPrefs.getString("EPaymentPPSBarcode" + this.studentId, null);

                barcode:
                {
                    // Both paths invalidate the menu, so onPrepareOptionsMenu re-checks ppsBarcode
                    // and shows or hides the barcode item.
                    if (ppsBarcode != null && !ppsBarcode.equals("") && !ppsBarcode.equals("null")) {
                        getActivity().invalidateOptionsMenu();
                        break barcode;
                    }
                    getActivity().invalidateOptionsMenu();
                }
            } else {
                this.balanceLabel.setVisibility(View.GONE);
                balanceText.setVisibility(View.GONE);
                this.balanceLayout.setVisibility(View.GONE);
            }
        } else {
            this.balanceLabel.setVisibility(View.GONE);
            balanceText.setVisibility(View.GONE);
            this.balanceLayout.setVisibility(View.GONE);
        }

        Bundle args = getArguments();
        boolean isFromTransactionRecords = false;
        if(args != null)
            isFromTransactionRecords = args.getBoolean("isFromTransactionRecords", false);

        // Coming back from a reload or from transaction records opens the records tab with a new
        // PaymentListFragment. Otherwise the top-up tab opens with a new PaymentRecordFragment.
        if (this.fromReload || isFromTransactionRecords) {
            this.recordsFragment = new PaymentListFragment();
            Bundle bundle2 = new Bundle();
            bundle2.putInt("AppAccountID", this.accountId);
            bundle2.putInt("AppStudentID", this.studentId);
            this.recordsFragment.setArguments(bundle2);
            if (MyApplication.whitelistedNames.contains("S")) {
                this.topUpTab.setBackgroundResource(R.drawable.tab_layout_chinese_ss);
                this.topUpLabel.setBackgroundResource(R.drawable.tab_layout_chinese_ss);
            } else {
                this.topUpTab.setBackgroundResource(R.drawable.tab_layout);
                this.topUpLabel.setBackgroundResource(R.drawable.tab_layout);
            }
            this.recordsTab.setBackgroundResource(R.drawable.tab_green_background);
            if (MyApplication.whitelistedNames.contains("S")) {
                this.topUpLabel.setTextColor(this.app.getResources().getColor(R.color.newTabSelectText));
                this.recordsTab.setTextColor(this.app.getResources().getColor(R.color.mainTextColor));
            } else {
                this.topUpLabel.setTextColor(getResources().getColor(R.color.mainColor));
                this.recordsTab.setTextColor(getResources().getColor(R.color.mainTextColor));
            }
            currentFragment = recordsFragment;
            FragmentTransaction transaction = this.fragmentManager.beginTransaction();
            // add places the first child. From then on, onClick uses replace, so the container
            // keeps a single child.
            transaction.add(R.id.epayment_list_fragment, this.currentFragment, null);
            transaction.commit();
        } else {

            // Unlike onClick, this always builds a new fragment, replacing any instance
            // topUpFragment held before.
            topUpFragment = new PaymentRecordFragment();

            Bundle bundle2 = new Bundle();
            bundle2.putInt("AppAccountID", this.accountId);
            bundle2.putInt("AppStudentID", this.studentId);

            Bundle args2 = getArguments();
            if (args2 != null) {
                int intranetNoticeId2 = args2.getInt("IntranetNoticeID", -1);
                if (intranetNoticeId2 != -1)
                    bundle2.putInt("IntranetNoticeID", intranetNoticeId2);
            }

            this.topUpFragment.setArguments(bundle2);
            currentFragment = topUpFragment;
            FragmentTransaction transaction2 = this.fragmentManager.beginTransaction();
            transaction2.add(R.id.epayment_list_fragment, this.currentFragment, null);
            transaction2.commit();

        }
        return this.rootView;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The home button closes the host's drawer. The host must be a MainActivity, or the cast
        // throws ClassCastException.
        if (item.getItemId() == android.R.id.home) {
            ((MainActivity) getActivity()).closeDrawer();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Pairs with the register call in onResume, so prefsListener only updates this fragment
        // while it is resumed.
        prefs.unregisterOnSharedPreferenceChangeListener(this.prefsListener);
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem barcode = menu.findItem(R.id.home_pps_barcode);
        // The literal "null" string counts as a missing barcode, matching the checks in
        // onCreateView and PrefsChangeListener.
        if (this.ppsBarcode == null || this.ppsBarcode.isEmpty() || "null".equals(this.ppsBarcode)) {
            barcode.setVisible(false);
        } else {
            barcode.setVisible(true);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).checkMenuItem(27);
        prefs.registerOnSharedPreferenceChangeListener(this.prefsListener);
    }
}
