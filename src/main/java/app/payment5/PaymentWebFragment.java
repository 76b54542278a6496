/*
 * Shows a payment page in a WebView and returns the user to the screen that started the payment.
 * onCreate reads the URL, account and student ids, method flags and origin flags from the
 * arguments, and checks the network once. That isOnline value decides whether onCreateView builds
 * a no-network view or the WebView screen, and whether onViewCreated loads the URL. The static
 * openPaymentFragment reads the stored origin flags to pick the next screen, so onCreate must have
 * run first.
 */
package app.payment5;

import app.model.StudentInfo;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.accountdb.AccountDao;
import app.accountdb.StudentInfoDao;
import app.ToolbarActivity;
import app.search.NoticeFragment;
import app.payment4.EPaymentFragment;
import app.payment.WebViewClientImpl;
import app.webview2.WebChromeDelegate;
import app.util.AppUtils;
import app.util.StringUtils;
import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

public class PaymentWebFragment extends Fragment {
    public View rootView;
    public WebView webView;
    public ProgressBar progressBar;
    /**
     * onCreate replaces this with the argument, which is null if the key is absent; onViewCreated
     * checks for that.
     */
    public String paymentUrl = "";
    public MyApplication app;
    public AccountDao paymentHelper;
    public boolean isOnline;
    /**
     * Origin flags: top-up and Tng choose the route in openPaymentFragment, eNotice chooses the
     * toolbar title, and enrollment skips the language load in onCreate.
     */
    public Boolean isFromENotice = false;
    public Boolean isFromTopUp = false;
    public Boolean isFromTng = false;
    public Boolean isFromEnrollment = false;

    /**
     * These method flags are carried forward only to PaymentTabsFragment when returning from the
     * Tng flow.
     */
    public boolean isAlipay;
    public boolean isTapAndGo;
    public boolean isFps;
    public boolean isVisaMaster;
    public boolean isWeChatPay;
    public boolean isMultiplePayment;
    public String serviceProvider;

    public Bundle arguments;
    public String paymentTitleForEnroll;
    public String paymentAmountForEnroll;

    public int studentId;
    public int accountId;
    public int moduleTag;
    public AlertDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onOptionsItemSelected receives the toolbar's home button.
        this.setHasOptionsMenu(true);

        arguments = this.getArguments();
        paymentUrl = arguments.getString("paymentUrl");
        // Both ids default to 0 when missing and are passed on to whichever fragment
        // openPaymentFragment opens.
        studentId = arguments.getInt("AppStudentID");
        accountId = arguments.getInt("AppAccountID");
        isAlipay = arguments.getBoolean("isAlipay", false);
        isTapAndGo= arguments.getBoolean("isTapAndGo", false);
        isFps= arguments.getBoolean("isFps", false);
        isVisaMaster = arguments.getBoolean("isVisaMaster", false );
        isWeChatPay = arguments.getBoolean("isWeChatPay",false);
        isMultiplePayment = arguments.getBoolean("isMultiplePayment",false);
        serviceProvider = arguments.getString("serviceProvider");
        isFromENotice = arguments.getBoolean("IsFromENotice", false);
        isFromTopUp = arguments.getBoolean("IsFromTopUp", false);
        isFromTng = arguments.getBoolean("IsFromTngFragment", false);
        isFromEnrollment = arguments.getBoolean("IsFromEEnrollmentFragment", false);
        arguments.getBoolean("isFromEPOSFragment", false);
        // Defaults to 27 when absent and is passed unchanged to EPaymentFragment or
        // PaymentTabsFragment.
        moduleTag = arguments.getInt("moduleTag", 27);
        paymentTitleForEnroll = arguments.getString("paymentTitleForEnroll");
        paymentAmountForEnroll = arguments.getString("paymentAmountForEnroll");

        app = (MyApplication) getActivity().getApplicationContext();
        paymentHelper = new AccountDao(getActivity());
        StudentInfoDao studentInfoHelper = new StudentInfoDao(getActivity());
        // A stored student for accountId is expected, since its schoolCode is read directly.
        StudentInfo student = studentInfoHelper.getStudentByAccountId(accountId);
        paymentHelper.getSchoolByCode(student.schoolCode);
        MyApplication.getSessionId(accountId, getActivity().getApplicationContext());
        // Checked only here, so a later reconnect changes nothing until the fragment is created
        // again.
        isOnline = AppUtils.isNetworkAvailable();

        if (!isFromEnrollment && isOnline) {
            com.bumptech.glide.c_2.loadLanguage(app);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(!isOnline) {
            // The offline title follows the same rule as the online toolbar: eNotice when
            // IsFromENotice is set, otherwise eEnrollment, including for top-up and Tng payments.
            String title = isFromENotice ? getString(R.string.menu__eNotice) : getString(R.string.menu__eEnrollment);
            return AppUtils.createNoNetworkView(inflater, container,
                    (ToolbarActivity) getActivity(), title, R.drawable.ic_left_arrow_24dp);
        }

        rootView = inflater.inflate(R.layout.fragment_payment_new, container, false);
        progressBar = rootView.findViewById(R.id.progress_bar);
        webView = rootView.findViewById(R.id.webview);
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        String title = isFromENotice ? getString(R.string.menu__eNotice) : getString(R.string.menu__eEnrollment);
        toolbar.setTitle(title);
        StringUtils.setupToolbar((ToolbarActivity) getActivity(), toolbar, R.drawable.ic_left_arrow_24dp,true);

        // Both the client and the chrome helper receive this fragment.
        webView.setWebViewClient(new WebViewClientImpl(21, PaymentWebFragment.this));
        webView.requestFocus();
        webView.setWebChromeClient(new WebChromeDelegate(4, PaymentWebFragment.this));
        // JavaScript, pop-up windows and DOM storage are on for the payment page; LOAD_NO_CACHE
        // makes every load fetch from the network instead of the cache.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Built-in zoom keeps pinch zoom working while the on-screen zoom buttons stay hidden.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId())
        {
            // The toolbar's home arrow pops one back stack entry and reports the event as handled.
            case android.R.id.home:
                getFragmentManager().popBackStack();
                break;

            default:
                return super.onOptionsItemSelected(menuItem);
        }
        return true;
    }

    // Returns to the screen the payment was started from
    public static void openPaymentFragment(PaymentWebFragment paymentFragment) {
        // Top-up payments clear the back stack, then open the notice named by IntranetNoticeID or,
        // when that is absent, the e-payment screen marked BackFromReload.
        if(paymentFragment.isFromTopUp) {
            FragmentManager fm = paymentFragment.getActivity().getSupportFragmentManager();
            if (fm.getBackStackEntryCount() > 0) {
                // Popping to the first entry's id with POP_BACK_STACK_INCLUSIVE removes that entry
                // and every entry above it. Pending operations run in order, so the stack is empty
                // before the replace below takes effect.
                fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }

            Bundle bundle = paymentFragment.getArguments();
            // -1 means no notice; it stays -1 when the arguments are null or lack the key.
            int intranetNoticeID = -1;
            if(bundle != null)
                intranetNoticeID = bundle.getInt("IntranetNoticeID", -1);
            if(intranetNoticeID != -1) {
                Fragment fragment = new NoticeFragment();
                bundle = new Bundle();
                bundle.putInt("IntranetNoticeID", intranetNoticeID);
                bundle.putInt("AppAccountID", paymentFragment.accountId);
                bundle.putInt("AppStudentID", paymentFragment.studentId);
                fragment.setArguments(bundle);

                FragmentTransaction transaction = fm.beginTransaction();
                transaction.replace(R.id.frameContainer, fragment, "ENoticeWebViewFragment");
                transaction.addToBackStack(null);
                // commitAllowingStateLoss lets the commit go through after the activity has saved
                // its state, where commit() would throw; the change may then be missing after a
                // restore.
                transaction.commitAllowingStateLoss();
            } else {
                Fragment fragment = new EPaymentFragment();
                bundle = new Bundle();
                bundle.putInt("AppAccountID", paymentFragment.accountId);
                bundle.putInt("AppStudentID", paymentFragment.studentId);
                bundle.putBoolean("BackFromReload", true);
                bundle.putInt("moduleTag", paymentFragment.moduleTag);
                fragment.setArguments(bundle);

                FragmentTransaction transaction = fm.beginTransaction();
                transaction.replace(R.id.frameContainer, fragment, "EPaymentFragment");
                transaction.addToBackStack(null);
                transaction.commitAllowingStateLoss();
            }
        } else if(paymentFragment.isFromTng) {
            FragmentManager fm = paymentFragment.getActivity().getSupportFragmentManager();
            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }

            // Tng payments rebuild the payment tabs screen and forward the stored method flags,
            // ids and moduleTag to it.
            PaymentTabsFragment fragment = new PaymentTabsFragment();
            Bundle newBundle = new Bundle();
            newBundle.putInt("AppAccountID", paymentFragment.accountId);
            newBundle.putInt("AppStudentID", paymentFragment.studentId);
            newBundle.putBoolean("isAlipay", paymentFragment.isAlipay);
            newBundle.putBoolean("isTapAndGo",paymentFragment.isTapAndGo);
            newBundle.putBoolean("isFps",paymentFragment.isFps);
            newBundle.putBoolean("isVisaMaster", paymentFragment.isVisaMaster);
            newBundle.putBoolean("isWeChatPay", paymentFragment.isWeChatPay);
            newBundle.putBoolean("isMultiplePayment", paymentFragment.isMultiplePayment);
            newBundle.putBoolean("BackFromReload", true);
            newBundle.putInt("moduleTag", paymentFragment.moduleTag);
            fragment.setArguments(newBundle);

            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.frameContainer, fragment, "EPaymentTngFragment");
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
        } else {
            // Any other origin pops one entry and returns to the previous screen.
            paymentFragment.getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // webView is assigned only in the online branch of onCreateView, so nothing is loaded
        // offline.
        if(!isOnline) return;

        if(paymentUrl != null) {
            webView.loadUrl(paymentUrl);
        }
    }
}
