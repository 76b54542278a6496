/*
 * Shows a student's payment items and runs checkout through several payment channels from one
 * Android fragment. onCreate resolves the account, school, session token and per-school flags from
 * local stores, then queues either a refresh request or a history load. onCreateView binds the
 * pull-to-refresh list to paymentItems. Each submit method builds a request with ApiRequests,
 * encrypts it with requestEncoder and posts it to paymentGatewayUrl, handing the reply to callback
 * objects whose int selector picks the branch. Launch methods open a web fragment, an external app
 * or an SDK and set awaitingPaymentResult, so onResume and onActivityResult later re-query the
 * pending payment through pendingRefId or pendingUniqueCode.
 */
package app.payment5;

import app.model.BusRoute;
import app.model.Event;
import app.model.SchoolInfo;
import app.model.StudentInfo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.accountdb.AccountDao;
import app.accountdb.StudentDatabase;
import app.accountdb.StudentInfoDao;
import app.background.ActionReceiver;
import app.bridge.TaggedDispatcher;
import app.data.PaymentDataParser;
import app.classroom.DialogDismissListener;
import app.background.CompatUtil;
import app.core3.ApiRequests;
import app.database.PaymentResult;
import app.dialog.DialogLoader;
import app.errors.PaymentException;
import app.helper.ActivityHelper;
import app.homework.RecordListAdapter;
import app.holder.ObjectHolder;
import app.request.JsonRequest;
import com.android.volley.DefaultRetryPolicy;
import app.util.AppUtils;
import app.api.ApiClient;
import L2.BackgroundTask;
import app.tapngo.PaymentStateListener;
import app.tapngo.TapNGoPayment;
import app.tasks.MultiTaskRunnable;
import app.text.TextBuilder;
import app.util.StringUtils;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PaymentStateListener so it can pass itself to TapNGoPayment.doPayment and receive
 * onPaymentStateChanged. Its state is kept in public fields, and it passes itself into each
 * callback, listener and runnable object it constructs.
 */
public class PaymentFragment extends Fragment implements PaymentStateListener {
    /**
     * Doubles as a busy flag. submitOnlineOrder, submitQrOrder, submitBankOrder, submitCardOrder,
     * submitAlipayOrder and submitFpsOrder send only while it is GONE and set it VISIBLE.
     * showDialog sets it back to GONE.
     */
    public ProgressBar progressBar;
    public TextView statusText;
    /**
     * Channel flags are read from the fragment arguments in onCreate and default to false.
     * openWebPayment, openUnionPay and openPaymentByProvider forward them unchanged to
     * PaymentWebFragment.
     */
    public boolean isVisaMaster;
    public boolean isWeChatPay;
    public boolean isTapAndGo;
    public boolean isAlipay;
    public boolean isFps;
    public boolean isMultiplePayment;
    public StudentInfo accountInfo;
    public MyApplication app;
    public AlertDialog alertDialog;
    public int accountId, studentId;
    /**
     * Created in onCreate, before onCreateView, so RecordListAdapter wraps this same list.
     * totalAmount, updateFooter and updateBadge read it, and totalAmount casts each entry to
     * Event.
     */
    public ArrayList paymentItems;
    public ArrayList cartItems;
    public PullToRefreshListView listView;
    public RecordListAdapter adapter;
    public BusRoute userSession;
    public ArrayList historyItems;
    public String gatewayPathSetting;
    public String paymentLabel;
    /**
     * Built from the application's AES key; every request body in this class passes through its
     * encrypt method before being queued.
     */
    public ApiClient requestEncoder;
    public AccountDao dbHelper;
    public StudentInfoDao accountStore;
    public TaggedDispatcher settingsStore;
    public ApiRequests apiClient;
    public PaymentDataParser cacheHelper;
    public String balance;
    public long lastRequestTime = 0;
    public String authToken;
    public SharedPreferences prefs;
    public IWXAPI wxApi;
    public ActionReceiver wxPayReceiver;
    public SchoolInfo schoolSettings;
    /**
     * paymentGatewayUrl is the school's PaymentGatewayPath flag or a built-in default.
     * alipayTimeout holds a minute count with an m suffix and defaults to "5m"; showStatusMessage
     * strips the suffix.
     */
    public String paymentGatewayUrl, alipayTimeout;
    /**
     * Only the value "1" switches FPS to the QR-code branches in submitQrOrder and
     * handlePaymentResponse. Any other value, including null, takes the other branch.
     */
    public String fpsUseQrCode;
    /**
     * Read from the arguments with a default of 35 and passed through unchanged to the web
     * fragment.
     */
    public int moduleTag;
    /**
     * Inflated in onCreate so it exists before the list; updateFooter attaches or detaches it.
     */
    public View footerView;
    public View rootView;
    /**
     * When non-empty, refreshPendingPayment syncs this reference instead of loading the full
     * history. It is cleared after every call.
     */
    public String pendingRefId = null;
    /**
     * Set whenever the user is handed off to pay: a web fragment, WeChat, Tap & Go or the hkicl
     * chooser. onResume consumes it by calling refreshPendingPayment(true) and then resets it, so
     * each hand-off triggers exactly one refresh.
     */
    public boolean awaitingPaymentResult = false;
    /**
     * Holds the gateway uniqueCode of a Tap & Go order in flight. queryPendingPayment sends one
     * status query for it and then clears it.
     */
    public String pendingUniqueCode = null;

    /**
     * Maps a result code string to a message and shows it through showDialog. "0" means success,
     * "1" failure, "2" over limit and "3" network error, and the last two are filled with a minute
     * count. Any other code keeps the generic error text.
     */
    public static void showStatusMessage(PaymentFragment fragment, String str, boolean alipayTimeout) {
        String string = fragment.app.getString(R.string.payment_credit_card_other_error_msg);
        // Minutes default to "10". With the alipayTimeout flag they come from the field instead,
        // so "5m" becomes "5". replace removes every m in the string, not only a trailing one.
        String timeoutMinutes = "10";
        if (alipayTimeout) {
            timeoutMinutes = fragment.alipayTimeout.replace("m", "");
        }
        switch (str) {
            case "0":
                string = fragment.app.getString(R.string.payment_credit_card_success_msg);
                break;
            case "1":
                string = fragment.app.getString(R.string.payment_credit_card_fail_msg);
                break;
            case "2":
                string = fragment.app.getString(R.string.payment_credit_card_over_limit_msg, timeoutMinutes);
                break;
            case "3":
                string = fragment.app.getString(R.string.payment_credit_card_net_error_msg, timeoutMinutes);
                break;
        }
        fragment.showDialog(string);
    }

    /**
     * Opens PaymentWebFragment for the URL with all channel flags, moduleTag and serviceProvider
     * "wechat". It replaces frameContainer and adds the change to the back stack, so Back returns
     * to this fragment. awaitingPaymentResult is set first so the next onResume refreshes the
     * pending payment.
     */
    public static void openWebPayment(PaymentFragment fragment, String fullUrl) {
        fragment.awaitingPaymentResult = true;
        FragmentActivity currentActivity = fragment.getActivity();
        var bundle = new Bundle();
        bundle.putString("paymentUrl", fullUrl);
        bundle.putInt("AppAccountID", fragment.accountId);
        bundle.putInt("AppStudentID", fragment.studentId);
        bundle.putBoolean("isAlipay", fragment.isAlipay);
        bundle.putBoolean("isTapAndGo", fragment.isTapAndGo);
        bundle.putBoolean("isFps", fragment.isFps);
        bundle.putBoolean("isVisaMaster", fragment.isVisaMaster);
        bundle.putBoolean("isWeChatPay", fragment.isWeChatPay);
        bundle.putBoolean("isMultiplePayment", fragment.isMultiplePayment);
        bundle.putString("serviceProvider", "wechat");
        bundle.putBoolean("IsFromTngFragment", true);
        bundle.putInt("moduleTag", fragment.moduleTag);
        PaymentWebFragment webFragmentInstance = new PaymentWebFragment();
        webFragmentInstance.setArguments(bundle);
        FragmentManager fragmentManager = currentActivity.getSupportFragmentManager();
        String tag = "ENoticeWebViewFragment";
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        com.bumptech.glide.c_2.setOpenTransition(transaction);
        transaction.replace(R.id.frameContainer, webFragmentInstance, tag);
        transaction.addToBackStack(null);
        // commitAllowingStateLoss runs the transaction even after the activity has saved its
        // state, where commit would throw. The change can then be lost if the activity is later
        // restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Pays through the WeChat SDK with the order fields signed by the server. If WeChat is not
     * installed, it opens the store listing and attempts no payment. If the installed app reports
     * a support level below the threshold, it shows the generic error. Otherwise it sends a PayReq
     * and registers a receiver for the payment broadcast. Any exception, including one from the
     * SDK, ends in the generic error dialog.
     */
    public static void startWeChatPay(PaymentFragment fragment, String appId, String partnerId, String packageValue,
            String prepayId, String nonceStr, String timeStamp, String sign) {
        try {
            // The app id is stored in the static MyApplication.appTag and read back from there for
            // registerApp and req.appId.
            MyApplication.appTag = appId;
            fragment.wxApi = WXAPIFactory.createWXAPI(fragment.app, appId, false);
            fragment.wxApi.registerApp(MyApplication.appTag);
            boolean isWxInstalled = fragment.wxApi.isWXAppInstalled();
            boolean isPaySupported = fragment.wxApi.getWXAppSupportAPI() >= 570425345;
            if (!isWxInstalled) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=com.tencent.mm"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                fragment.startActivity(intent);
            } else if (isPaySupported) {
                // Set before sendReq so that returning to this fragment triggers a refresh in
                // onResume whether or not a broadcast arrives.
                fragment.awaitingPaymentResult = true;
                PayReq req = new PayReq();
                req.appId = MyApplication.appTag;
                req.partnerId = partnerId;
                req.packageValue = packageValue;
                req.prepayId = prepayId;
                req.nonceStr = nonceStr;
                req.timeStamp = timeStamp;
                req.sign = sign;
                fragment.wxApi.sendReq(req);
                // A new ActionReceiver with selector 17 wraps this fragment. It is stored in
                // wxPayReceiver and registered for the wechatpay action string.
                fragment.wxPayReceiver = new ActionReceiver(17, fragment);
                IntentFilter filter = new IntentFilter("com.ralravik.eclassstudent.wechatpay");
                // From API 34 the platform requires receivers registered at runtime to declare
                // whether they are exported, so that case goes through CompatUtil. Older versions
                // call registerReceiver directly.
                if (Build.VERSION.SDK_INT >= 34) {
                    CompatUtil.registerAppActionReceiver(fragment.app, fragment.wxPayReceiver, filter);
                } else {
                    fragment.app.registerReceiver(fragment.wxPayReceiver, filter);
                }
            } else {
                fragment.showDialog(fragment.app.getString(R.string.payment_credit_card_other_error_msg));
            }
        } catch (Exception e) {
            e.printStackTrace();
            fragment.showDialog(fragment.app.getString(R.string.payment_credit_card_other_error_msg));
        }
    }

    /**
     * Shows footerView only while paymentItems is empty, keyed on the current footer count. An
     * empty list with one footer adds it, and a non-empty list with two footers removes it.
     * Repeated calls therefore do not add it twice or remove it when it is absent.
     */
    public static void updateFooter(PaymentFragment fragment) {
        if (fragment.paymentItems.isEmpty() && ((ListView) fragment.listView.getRefreshableView()).getFooterViewsCount() == 1) {
            ((ListView) fragment.listView.getRefreshableView()).addFooterView(fragment.footerView, null, false);
        } else if (!fragment.paymentItems.isEmpty() && ((ListView) fragment.listView.getRefreshableView()).getFooterViewsCount() == 2) {
            ((ListView) fragment.listView.getRefreshableView()).removeFooterView(fragment.footerView);
        }
    }

    /**
     * Sums the location field of every Event in paymentItems, parsed as a double, and formats the
     * total with two decimals. An empty list returns "0.00". The sum starts at 0.01, which is
     * subtracted before formatting: items "12.50" and "7.25" give 0.01+12.50+7.25=19.76, minus
     * 0.01 is 19.75, printed "19.75". A non-numeric location throws NumberFormatException.
     */
    public static String totalAmount(PaymentFragment fragment) {
        String result = "0.00";
        if (fragment.paymentItems.size() > 0) {
            final NumberFormat df = new DecimalFormat("#0.00");
            double sum = 0.01;
            for (int i = 0; i < fragment.paymentItems.size(); i++) {
                sum += Double.parseDouble(((Event) fragment.paymentItems.get(i)).location);
            }
            result = String.valueOf(df.format(sum - 0.01));
        }
        return result;
    }

    /**
     * Writes the item count to the static PaymentTabsFragment.badgeText. A count of 0 hides the
     * badge, 1 to 99 shows the number, and above 99 shows the badge_max_reached string. Only that
     * last case changes the text size: the large dimension when the screen is wider than 550 px,
     * otherwise the normal one.
     */
    public static void updateBadge(PaymentFragment fragment) {
        final int badgeValue = fragment.paymentItems.size();
        PaymentTabsFragment.badgeText.setVisibility(View.VISIBLE);
        int screenWidth = 0;
        String appPackage = "";
        // Screen width is read only while the fragment is attached to an activity. Otherwise it
        // stays 0, and an over-99 badge gets the normal text size.
        if (fragment.isAdded()) {
            screenWidth = fragment.getActivity().getWindowManager().getDefaultDisplay().getWidth();
            appPackage = MyApplication.appTag;
        }
        if (badgeValue == 0) {
            PaymentTabsFragment.badgeText.setVisibility(View.INVISIBLE);
        } else if (badgeValue <= 99) {
            PaymentTabsFragment.badgeText.setText(String.valueOf(badgeValue));
        } else {
            PaymentTabsFragment.badgeText.setText(fragment.app.getResources().getString(R.string.badge_max_reached));
            if (screenWidth > 550) {
                PaymentTabsFragment.badgeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fragment.app.getResources().getDimension(R.dimen.badge_text_size_large));
                return;
            }
            PaymentTabsFragment.badgeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fragment.app.getResources().getDimension(R.dimen.badge_text_size_normal));
        }
    }

    /**
     * Reports whether a package is installed by asking PackageManager for its info.
     * NameNotFoundException is caught and logged, which leaves packageInfo null and the result
     * false.
     */
    public final boolean isPackageInstalled(String packagename) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = app.getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    /**
     * Hides the progress bar first, which also reopens the submit guard, then shows a
     * non-cancelable OK dialog. If a dialog is already on screen, the new message is dropped, but
     * the progress bar is still hidden.
     */
    public final void showDialog(String message) {
        progressBar.setVisibility(View.GONE);
        if (!(alertDialog != null && alertDialog.isShowing())) {
            final FragmentActivity parentActivity = getActivity();
            final AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
            builder.setPositiveButton(R.string.general_ok, new DialogDismissListener(13));
            builder.setMessage(message);
            builder.setCancelable(false);
            alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * Asks the gateway for the status of pendingUniqueCode. The request is encrypted and queued
     * with PaymentResultCallback selector 1 and PaymentDataParser(25). It runs on every onResume
     * and after request code 100 returns success. The code is cleared whether or not a query was
     * sent, so each assignment is queried at most once.
     */
    public final void queryPendingPayment() {
        if (pendingUniqueCode != null && !pendingUniqueCode.equals("")) {
            JSONObject queryPayload = ApiRequests.buildPaymentStatusQueryRequest(pendingUniqueCode, accountInfo.schoolCode, schoolSettings.apiUrl, authToken);
            queryPayload.toString();
            String version = MyApplication.appTag;
            JSONObject encryptedPayload = requestEncoder.encrypt(queryPayload.toString());
            JsonRequest jsonRequest = new JsonRequest(paymentGatewayUrl, encryptedPayload,
                    new PaymentResultCallback(this, 1),
                    new PaymentDataParser(25), 0);
            // Volley retry policy: a 20 s timeout, one retry and a backoff multiplier of 1.0, so
            // the retry also waits 20 s. Every request in this class uses the same policy.
            jsonRequest.retryPolicy = new DefaultRetryPolicy(20000, 1, 1.0F);
            StringUtils.addToRequestQueue(app, jsonRequest);
        }
        pendingUniqueCode = null;
    }

    /**
     * Like openWebPayment, but it passes only the URL and the account and student ids. It sends no
     * channel flags, serviceProvider, IsFromTngFragment or moduleTag.
     */
    public final void openPaymentWebView(String fullUrl) {
        awaitingPaymentResult = true;
        FragmentActivity currentActivity = getActivity();
        var bundle = new Bundle();
        bundle.putString("paymentUrl", fullUrl);
        bundle.putInt("AppAccountID", accountId);
        bundle.putInt("AppStudentID", studentId);
        PaymentWebFragment webFragmentInstance = new PaymentWebFragment();
        webFragmentInstance.setArguments(bundle);
        FragmentManager fragmentManager = currentActivity.getSupportFragmentManager();
        String tag = "ENoticeWebViewFragment";
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        com.bumptech.glide.c_2.setOpenTransition(transaction);
        transaction.replace(R.id.frameContainer, webFragmentInstance, tag);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Loads the student's payment data from the school's own API (apiUrl plus
     * eclassappapi/index.php), not from the gateway. It uses BalanceLoadCallback selector 0 and
     * PaymentResultCallback selector 4. isRefresh is only forwarded to the callback. The request
     * goes on app.appComponent rather than through StringUtils.addToRequestQueue.
     */
    public final void loadPaymentHistory(boolean isRefresh) {
        int studentNo = accountInfo.userId;
        String requestUrl = StringUtils.concat(new StringBuilder(), schoolSettings.apiUrl, "eclassappapi/index.php");
        JSONObject requestData = null;
        try {
            requestData = ApiRequests.buildPaymentDataRequest(studentNo, authToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject encryptedPayload = requestEncoder.encrypt(requestData.toString());
        JsonRequest jsonRequest = new JsonRequest(requestUrl, encryptedPayload,
                new BalanceLoadCallback(this, isRefresh, 0),
                new PaymentResultCallback(this, 4));
        jsonRequest.retryPolicy = new DefaultRetryPolicy(20000, 1, 1.0F);
        app.appComponent.add(jsonRequest);
    }

    /**
     * Creates an order for the fee names and total through buildQrCodeRequest and posts it to the
     * gateway. PaymentOrderListener selector 0 receives this fragment along with callBack,
     * bManagerId and feeNameList. PaymentResponseCallback selector 0 is the other handler.
     */
    public final void submitOnlineOrder(String totalAmount, String callBack, String bManagerId, String feeNameList) {
        // Does nothing while the progress bar is visible, so a second tap during a pending request
        // sends no duplicate order.
        if (progressBar.getVisibility() == View.GONE) {
            JSONObject queryPayload = ApiRequests.buildQrCodeRequest(feeNameList, totalAmount, callBack, bManagerId, accountInfo.schoolCode, schoolSettings.apiUrl, authToken, accountInfo.userId, null);
            progressBar.setVisibility(View.VISIBLE);
            queryPayload.toString();
            String version = MyApplication.appTag;
            JSONObject encryptedPayload = requestEncoder.encrypt(queryPayload.toString());
            JsonRequest jsonRequest = new JsonRequest(paymentGatewayUrl, encryptedPayload,
                    new PaymentOrderListener(0, this, callBack, bManagerId, feeNameList),
                    new PaymentResponseCallback(this, 0), 0);
            jsonRequest.retryPolicy = new DefaultRetryPolicy(20000, 1, 1.0F);
            StringUtils.addToRequestQueue(app, jsonRequest);
        }
    }

    /**
     * Turns the gateway's order reply into a payment string and hands it to MultiTaskRunnable
     * selector 24 on a new plain Thread, keeping that work off the UI thread.
     */
    public final void launchGatewayPayment(JSONObject responseJson, String totalAmount, String callBack, String bManagerId) {
        try {
            // Each flag defaults to false when its key is absent. If any of the three is true, the
            // server's ready-made pay_info is used. Otherwise AppUtils.buildOrderInfo assembles
            // the string locally from merchantUID, merchantAccount, uniqueCode, callBack, the
            // amount (NewAmount when present, else totalAmount), callback, alipayTimeout,
            // bManagerId and private_key.
            boolean isBocBill = responseJson.has("is_bocbill") ? responseJson.getBoolean("is_bocbill") : false;
            boolean isIcbc = responseJson.has("is_icbc") ? responseJson.getBoolean("is_icbc") : false;
            boolean isCod = responseJson.has("is_cod") ? responseJson.getBoolean("is_cod") : false;
            String gatewayReference = responseJson.getString("uniqueCode");
            String paymentData = isBocBill || isIcbc || isCod ? responseJson.getString("pay_info") : AppUtils.buildOrderInfo(responseJson.getString("merchantUID"),
                    responseJson.getString("merchantAccount"),
                    gatewayReference, callBack,
                    responseJson.has("NewAmount") ? responseJson.getString("NewAmount") : totalAmount,
                    responseJson.getString("callback"),
                    alipayTimeout, bManagerId,
                    responseJson.getString("private_key"));
            String appPackage = MyApplication.appTag;
            Thread gatewayThread = new Thread(new MultiTaskRunnable(24, this, paymentData, false));
            gatewayThread.start();
        } catch (JSONException e) {
            // A missing required key, such as uniqueCode, or merchantUID on the local-build path,
            // throws JSONException and ends here in the generic error dialog.
            showDialog(app.getString(R.string.payment_credit_card_other_error_msg));
            e.printStackTrace();
        }
    }

    /**
     * Requests an FPS order through buildFpsQrCodeRequest and is guarded by the progress bar. When
     * fpsUseQrCode is "1", it adds a class label. The label is "-" if the class name is empty and
     * the class number is "0"; otherwise it joins name and number with " - ", so 3A and 12 give
     * "3A - 12". In every other case the label is null.
     */
    public final void submitQrOrder(String totalAmount, String callBack, String bManagerId) {
        if (progressBar.getVisibility() == View.GONE) {
            String fpsClassMasterDisplay = null;
            if (fpsUseQrCode != null && fpsUseQrCode.equals("1")) {
                fpsClassMasterDisplay = accountInfo.getClassName().equals("") && accountInfo.classNumber.equals("0") ? "-" : accountInfo.getClassName() + " - " + accountInfo.classNumber;
            }
            JSONObject queryPayload = ApiRequests.buildFpsQrCodeRequest(totalAmount, callBack, bManagerId, fpsClassMasterDisplay, accountInfo.schoolCode, schoolSettings.apiUrl, authToken, accountInfo.userId, null);
            progressBar.setVisibility(View.VISIBLE);
            queryPayload.toString();
            String version = MyApplication.appTag;
            JSONObject encryptedPayload = requestEncoder.encrypt(queryPayload.toString());
            JsonRequest jsonRequest = new JsonRequest(paymentGatewayUrl, encryptedPayload,
                    new PaymentResponseCallback(this, 1),
                    new PaymentResultCallback(this, 2), 0);
            jsonRequest.retryPolicy = new DefaultRetryPolicy(20000, 1, 1.0F);
            StringUtils.addToRequestQueue(app, jsonRequest);
        }
    }

    /**
     * Requests an order through buildTapAndGoQrCodeRequest, with paymentMethodCode in the position
     * the other builders use for callBack. PaymentOrderListener selector 1 receives the method
     * code, and PaymentGatewayCallback selector 1 is the other handler. It is guarded by the
     * progress bar.
     */
    public final void submitBankOrder(String totalAmount, String paymentMethodCode, String bManagerId) {
        if (progressBar.getVisibility() == View.GONE) {
            JSONObject queryPayload = ApiRequests.buildTapAndGoQrCodeRequest(totalAmount, paymentMethodCode, bManagerId, accountInfo.schoolCode, schoolSettings.apiUrl, authToken, accountInfo.userId, null);
            progressBar.setVisibility(View.VISIBLE);
            queryPayload.toString();
            String appPackage = MyApplication.appTag;
            JSONObject requestPayload = requestEncoder.encrypt(queryPayload.toString());
            PaymentOrderListener errorListener = new PaymentOrderListener(1, this, paymentMethodCode, null, null);
            String requestUrl = paymentGatewayUrl;
            PaymentGatewayCallback okListener = new PaymentGatewayCallback(this, 1);
            JsonRequest orderRequest = new JsonRequest(requestUrl, requestPayload, errorListener, okListener, 0);
            orderRequest.retryPolicy = new DefaultRetryPolicy(20000, 1, 1.0F);
            StringUtils.addToRequestQueue(app, orderRequest);
        }
    }

    /**
     * Starts a Tap & Go payment from the gateway's order reply, or opens the store listing when
     * that wallet package is not installed. getString throws when a key is missing, so
     * merchantAccount and errorCode must be present even though their values are discarded. Any
     * missing key ends in the generic error dialog. NewAmount, when present, overrides
     * totalAmount.
     */
    public final void submitTapAndGoOrder(String totalAmount, JSONObject responseJson) {
        try {
            if (isPackageInstalled("com.hktpayment.tapngo")) {
                String version = MyApplication.appTag;
                String appId = responseJson.getString("appId");
                String gatewayReference = responseJson.getString("uniqueCode");
                responseJson.getString("merchantAccount");
                String apiKey = responseJson.getString("apiKey");
                String publicKey = responseJson.getString("publicKey");
                responseJson.getString("errorCode");
                String callback = responseJson.getString("callback");
                // The amount is parsed as a double, so "120.50" gives 120.5. A non-numeric value
                // throws NumberFormatException, which propagates out of this method because only
                // JSONException is caught.
                double amount = Double.parseDouble(responseJson.has("NewAmount") ? responseJson.getString("NewAmount") : totalAmount);
                TapNGoPayment tapNGoPayment = new TapNGoPayment(appId, apiKey, publicKey);
                tapNGoPayment.payment(amount, gatewayReference, callback);
                try {
                    // Keeps the checked exception reachable for the catch below
                    if (false) {
                        throw (PaymentException) null;
                    }
                    // Both fields are set before doPayment so that, once the user returns,
                    // onResume both refreshes and queries this uniqueCode.
                    awaitingPaymentResult = true;
                    pendingUniqueCode = gatewayReference;
                    tapNGoPayment.doPayment(getActivity(), this);
                } catch (PaymentException exception) {
                    exception.getMessage();
                    // SS999 is kept for any message not matched below. Matching compares the exact
                    // message text.
                    String errorStatus = "SS999";
                    if (exception.getMessage().equals("You should payment for TapNGoPayment Object before call doPayment")) {
                        errorStatus = "SS500";
                    } else if (exception.getMessage().equals("Cannot find Wallet on this device, or the installed Wallet do not support this SDK version")) {
                        errorStatus = "SS200";
                    } else if (exception.getMessage().equals("PayStatement info not valid")) {
                        // For invalid pay-statement errors, errorCode 1 to 10 maps to an SS1xx
                        // code, not in numeric order: 5 gives SS107 and 7 gives SS106. Any other
                        // code keeps SS999.
                        switch (exception.errorCode) {
                            case 1:
                                errorStatus = "SS100";
                                break;
                            case 2:
                                errorStatus = "SS101";
                                break;
                            case 3:
                                errorStatus = "SS102";
                                break;
                            case 4:
                                errorStatus = "SS103";
                                break;
                            case 5:
                                errorStatus = "SS107";
                                break;
                            case 6:
                                errorStatus = "SS108";
                                break;
                            case 7:
                                errorStatus = "SS106";
                                break;
                            case 8:
                                errorStatus = "SS104";
                                break;
                            case 9:
                                errorStatus = "SS105";
                                break;
                            case 10:
                                errorStatus = "SS109";
                                break;
                        }
                    }
                    // The chosen code is passed to ActivityHelper.showErrorCode, then
                    // ErrorToastRunnable selector 0 is posted to the UI thread.
                    ActivityHelper.showErrorCode(app, errorStatus);
                    String version2 = MyApplication.appTag;
                    getActivity().runOnUiThread(new ErrorToastRunnable(this, 0));
                }
            } else {
                String version3 = MyApplication.appTag;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=com.hktpayment.tapngo"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } catch (JSONException e) {
            // Any missing key in the order reply lands here and shows the generic error dialog; no
            // payment is started.
            showDialog(app.getString(R.string.payment_credit_card_other_error_msg));
            e.printStackTrace();
        }
    }

    /**
     * Requests a card order through buildBasicQrCodeRequest, with PaymentGatewayCallback selector
     * 0 and PaymentUrlCallback selector 0 as handlers. It is guarded by the progress bar and sends
     * no fee names.
     */
    public final void submitCardOrder(String totalAmount, String callBack, String bManagerId) {
        if (progressBar.getVisibility() == View.GONE) {
            JSONObject queryPayload = ApiRequests.buildBasicQrCodeRequest(totalAmount, callBack, bManagerId, accountInfo.schoolCode, schoolSettings.apiUrl, authToken, accountInfo.userId, null);
            progressBar.setVisibility(View.VISIBLE);
            queryPayload.toString();
            String version = MyApplication.appTag;
            JSONObject encryptedPayload = requestEncoder.encrypt(queryPayload.toString());
            JsonRequest jsonRequest = new JsonRequest(paymentGatewayUrl, encryptedPayload,
                    new PaymentGatewayCallback(this, 0),
                    new PaymentUrlCallback(this, 0), 0);
            jsonRequest.retryPolicy = new DefaultRetryPolicy(20000, 1, 1.0F);
            StringUtils.addToRequestQueue(app, jsonRequest);
        }
    }

    /**
     * Requests an order through buildProvidedQrCodeRequest, including feeNameList.
     * PaymentOrderListener selector 2 receives feeNameList, and PaymentGatewayCallback selector 2
     * is the other handler. It is guarded by the progress bar.
     */
    public final void submitAlipayOrder(String totalAmount, String callBack, String bManagerId, String feeNameList) {
        if (progressBar.getVisibility() == View.GONE) {
            JSONObject queryPayload = ApiRequests.buildProvidedQrCodeRequest(feeNameList, totalAmount, callBack, bManagerId, accountInfo.schoolCode, schoolSettings.apiUrl, authToken, accountInfo.userId, null);
            progressBar.setVisibility(View.VISIBLE);
            queryPayload.toString();
            String loadingText = MyApplication.appTag;
            JSONObject encryptedPayload = requestEncoder.encrypt(queryPayload.toString());
            JsonRequest jsonRequest = new JsonRequest(paymentGatewayUrl, encryptedPayload,
                    new PaymentOrderListener(2, this, feeNameList, null, null),
                    new PaymentGatewayCallback(this, 2), 0);
            jsonRequest.retryPolicy = new DefaultRetryPolicy(20000, 1, 1.0F);
            StringUtils.addToRequestQueue(app, jsonRequest);
        }
    }

    /**
     * Builds the request with buildWeChatQrCodeRequest and uses PaymentResultCallback selector 3
     * and PaymentGatewayCallback selector 3 as handlers. It is guarded by the progress bar.
     */
    public final void submitFpsOrder(String totalAmount, String callBack, String bManagerId) {
        if (progressBar.getVisibility() == View.GONE) {
            JSONObject queryPayload = ApiRequests.buildWeChatQrCodeRequest(totalAmount, callBack, bManagerId, accountInfo.schoolCode, schoolSettings.apiUrl, authToken, accountInfo.userId, null);
            progressBar.setVisibility(View.VISIBLE);
            queryPayload.toString();
            String version = MyApplication.appTag;
            JSONObject encryptedPayload = requestEncoder.encrypt(queryPayload.toString());
            JsonRequest jsonRequest = new JsonRequest(paymentGatewayUrl, encryptedPayload,
                    new PaymentResultCallback(this, 3),
                    new PaymentGatewayCallback(this, 3), 0);
            jsonRequest.retryPolicy = new DefaultRetryPolicy(20000, 1, 1.0F);
            StringUtils.addToRequestQueue(app, jsonRequest);
        }
    }

    /**
     * Opens whatever the gateway returned for an FPS order. In QR mode it opens qrCodeUrl in the
     * web fragment. Otherwise it reads paymentRequestObjectUrl, sends BOCBILL orders to the web
     * fragment and sends all other orders to an external app chooser. A missing key shows the
     * generic error dialog.
     */
    public final void handlePaymentResponse(JSONObject responseJson) {
        try {
            String qrCodeUrl;
            if ((fpsUseQrCode != null && fpsUseQrCode.equals("1"))) {
                awaitingPaymentResult = true;
                qrCodeUrl = responseJson.getString("qrCodeUrl");
                openPaymentWebView(qrCodeUrl);
            } else {
                qrCodeUrl = responseJson.getString("paymentRequestObjectUrl");
                // replaceAll takes a regex, but this pattern has no special characters, so it
                // removes every literal BOCBILL_: BOCBILL_xyz becomes xyz.
                qrCodeUrl = qrCodeUrl.replaceAll("BOCBILL_", "");
                String version = MyApplication.appTag;
                boolean isBocBill = responseJson.has("is_bocbill") ? responseJson.getBoolean("is_bocbill") : false;
                if (isBocBill) {
                    openPaymentWebView(qrCodeUrl);
                } else {
                    // The chooser lists apps handling the hk.com.hkicl action. The result returns
                    // to onActivityResult with request code 4000, which refreshes the pending
                    // payment on RESULT_OK.
                    Intent paymentIntent = new Intent("hk.com.hkicl");
                    paymentIntent.putExtra("url", qrCodeUrl);
                    startActivityForResult(Intent.createChooser(paymentIntent, "please select payment"), 4000);
                }
            }
        } catch (JSONException e) {
            showDialog(app.getString(R.string.payment_credit_card_other_error_msg));
            e.printStackTrace();
        }
    }

    /**
     * Opens PaymentMethodDialog when senderColor is non-empty, passing it as paymentItemFeeHashMap
     * and showFeeMap as paymentItemShowFeeHashMap. The dialog's DialogLoader holds this fragment
     * together with level, senderName and senderFlag. An empty senderColor shows the no-item
     * message instead.
     */
    public final void showFeeSelection(String level, String senderFlag, String senderName, HashMap senderColor, HashMap showFeeMap) {
        if (!senderColor.isEmpty()) {
            PaymentMethodDialog paymentDialog = new PaymentMethodDialog();
            Bundle bundle = new Bundle();
            bundle.putSerializable("paymentItemFeeHashMap", senderColor);
            bundle.putSerializable("paymentItemShowFeeHashMap", showFeeMap);
            paymentDialog.setArguments(bundle);
            paymentDialog.dialogLoader = new DialogLoader(this, level, senderName, senderFlag);
            paymentDialog.show(getActivity().getSupportFragmentManager(), null);
        } else {
            showDialog(app.getString(R.string.payment_credit_card_no_item_msg));
        }
    }

    /**
     * Performs the same transaction as openWebPayment, with serviceProvider "unionpay".
     */
    public final void openUnionPay(String fullUrl) {
        awaitingPaymentResult = true;
        FragmentActivity currentActivity = getActivity();
        Bundle bundle = new Bundle();
        bundle.putString("paymentUrl", fullUrl);
        bundle.putInt("AppAccountID", accountId);
        bundle.putInt("AppStudentID", studentId);
        bundle.putBoolean("isAlipay", isAlipay);
        bundle.putBoolean("isTapAndGo", isTapAndGo);
        bundle.putBoolean("isFps", isFps);
        bundle.putBoolean("isVisaMaster", isVisaMaster);
        bundle.putBoolean("isWeChatPay", isWeChatPay);
        bundle.putBoolean("isMultiplePayment", isMultiplePayment);
        bundle.putString("serviceProvider", "unionpay");
        bundle.putBoolean("IsFromTngFragment", true);
        bundle.putInt("moduleTag", moduleTag);
        PaymentWebFragment webFragmentInstance = new PaymentWebFragment();
        webFragmentInstance.setArguments(bundle);
        FragmentManager fragmentManager = currentActivity.getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        com.bumptech.glide.c_2.setOpenTransition(transaction);
        transaction.replace(R.id.frameContainer, webFragmentInstance, "ENoticeWebViewFragment");
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Same as openUnionPay, but serviceProvider is the given name lower-cased, so "UnionPay"
     * becomes "unionpay". A null name throws NullPointerException after awaitingPaymentResult is
     * already set.
     */
    public final void openPaymentByProvider(String fullUrl, String paymentProviderName) {
        awaitingPaymentResult = true;
        FragmentActivity currentActivity = getActivity();
        Bundle bundle = new Bundle();
        bundle.putString("paymentUrl", fullUrl);
        bundle.putInt("AppAccountID", accountId);
        bundle.putInt("AppStudentID", studentId);
        bundle.putBoolean("isAlipay", isAlipay);
        bundle.putBoolean("isTapAndGo", isTapAndGo);
        bundle.putBoolean("isFps", isFps);
        bundle.putBoolean("isVisaMaster", isVisaMaster);
        bundle.putBoolean("isWeChatPay", isWeChatPay);
        bundle.putBoolean("isMultiplePayment", isMultiplePayment);
        bundle.putString("serviceProvider", paymentProviderName.toLowerCase());
        bundle.putBoolean("IsFromTngFragment", true);
        bundle.putInt("moduleTag", moduleTag);
        PaymentWebFragment webFragmentInstance = new PaymentWebFragment();
        webFragmentInstance.setArguments(bundle);
        FragmentManager fragmentManager = currentActivity.getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        com.bumptech.glide.c_2.setOpenTransition(transaction);
        transaction.replace(R.id.frameContainer, webFragmentInstance, "ENoticeWebViewFragment");
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Re-checks a pending payment after a hand-off. With a non-empty pendingRefId, it posts a sync
     * request for that reference using BalanceLoadCallback selectors 1 and 2, both carrying
     * isRefresh. Without one, it falls back to loadPaymentHistory.
     */
    public final void refreshPendingPayment(boolean isRefresh) {
        if (pendingRefId != null && !pendingRefId.equals("")) {
            JSONObject reqData = ApiRequests.buildSyncPaymentDataRequest(pendingRefId, accountInfo.schoolCode, authToken);
            reqData.toString();
            String tag = MyApplication.appTag;
            JSONObject encodedResponse = requestEncoder.encrypt(reqData.toString());
            JsonRequest jsonRequest = new JsonRequest(paymentGatewayUrl, encodedResponse,
                    new BalanceLoadCallback(this, isRefresh, 1),
                    new BalanceLoadCallback(this, isRefresh, 2), 0);
            jsonRequest.retryPolicy = new DefaultRetryPolicy(20000, 1, 1.0F);
            StringUtils.addToRequestQueue(app, jsonRequest);
        } else {
            loadPaymentHistory(isRefresh);
        }
        // Cleared in both branches, so a reference is synced once and later calls load the full
        // history.
        pendingRefId = null;
    }

    /**
     * Handles two request codes; any other code is ignored. For 100: RESULT_OK (-1) with a
     * PaymentResult value of "0" triggers queryPendingPayment, and any other value posts
     * ErrorToastRunnable selector 0. A non-OK result for 100 also reports SA998. For 4000, the
     * hkicl chooser, RESULT_OK refreshes the pending payment, and anything else posts
     * ErrorToastRunnable selector 1.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String platform = MyApplication.appTag;
        if (requestCode == 100) {
            if (resultCode == -1) {
                PaymentResult result = new PaymentResult(app, data);
                if (result.value != null && result.value.equals("0")) {
                    queryPendingPayment();
                } else {
                    getActivity().runOnUiThread(new ErrorToastRunnable(this, 0));
                }
            } else {
                ActivityHelper.showErrorCode(app, "SA998");
                getActivity().runOnUiThread(new ErrorToastRunnable(this, 0));
            }
        } else if (requestCode == 4000) {
            if (resultCode == -1) {
                refreshPendingPayment(true);
            } else {
                getActivity().runOnUiThread(new ErrorToastRunnable(this, 1));
            }
        }
    }

    /**
     * Reads the channel flags and ids from the arguments, builds the encoder and data-access
     * helpers, and loads account and school state. It then starts the first data request, before
     * any view exists.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            accountId = args.getInt("AppAccountID");
            studentId = args.getInt("AppStudentID");
            isAlipay = args.getBoolean("isAlipay", false);
            isTapAndGo = args.getBoolean("isTapAndGo", false);
            isFps = args.getBoolean("isFps", false);
            isVisaMaster = args.getBoolean("isVisaMaster", false);
            isWeChatPay = args.getBoolean("isWeChatPay", false);
            isMultiplePayment = args.getBoolean("isMultiplePayment", false);
            moduleTag = args.getInt("moduleTag", 35);
        }

        app = (MyApplication) getActivity().getApplicationContext();
        requestEncoder = new ApiClient(app.getAesKey());
        dbHelper = new AccountDao(app);
        settingsStore = new TaggedDispatcher(app);
        accountStore = new StudentInfoDao(app);
        apiClient = new ApiRequests(15);
        cacheHelper = new PaymentDataParser(15);
        prefs = app.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        // These lookups depend on each other. schoolSettings is found by accountInfo.schoolCode,
        // and the three school flags by schoolSettings.schoolId, so accountId must resolve to a
        // student, and these lines must keep their order.
        accountInfo = accountStore.getStudentByAccountId(accountId);
        schoolSettings = dbHelper.getSchoolByCode(accountInfo.schoolCode);
        userSession = dbHelper.getAccount(accountId);
        authToken = MyApplication.getSessionId(accountId, getActivity().getApplicationContext());
        StudentDatabase db = new StudentDatabase(app, 3);
        gatewayPathSetting = db.getSchoolFlagValue(schoolSettings.schoolId, "PaymentGatewayPath");
        alipayTimeout = db.getSchoolFlagValue(schoolSettings.schoolId, "ePayment_AlipayPaymentTimeout");
        fpsUseQrCode = db.getSchoolFlagValue(schoolSettings.schoolId, "ePayment_FPSUseQRCode");

        // An empty or missing PaymentGatewayPath flag falls back to the built-in gateway address.
        if (gatewayPathSetting != null && !gatewayPathSetting.equals("")) {
            paymentGatewayUrl = gatewayPathSetting;
        } else {
            paymentGatewayUrl = "http://paygateway.example/webserviceapi/";
        }
        // Without a school value the timeout is "5m", which showStatusMessage turns into "5".
        if (alipayTimeout == null || alipayTimeout.equals("")) {
            alipayTimeout = "5m";
        }

        footerView = getActivity().getLayoutInflater().inflate(R.layout.payment_footer_layout, null);
        // Background colours switch when MyApplication.whitelistedNames contains "S". onCreateView
        // repeats the same check for its layout and header.
        if (MyApplication.whitelistedNames.contains("S")) {
            RelativeLayout versionLayout = footerView.findViewById(R.id.version_layout);
            versionLayout.setBackgroundColor(app.getResources().getColor(R.color.sis_classroom_blue, null));
        }
        // Created here, empty, so the adapter built in onCreateView and every later refresh share
        // one list.
        paymentItems = new ArrayList();

        try {
            // The flag key combines the session's route number and destination; route "12" with
            // destination "A" gives need_refresh_12_A. When the flag is true, a refresh request
            // goes on the ObjectHolder queue with PaymentUrlCallback selector 3 and
            // PaymentResponseCallback selector 3. The flag is read here but not cleared.
            String key = "need_refresh_" + userSession.routeNumber + "_" + userSession.destination;
            if (prefs.getBoolean(key, false)) {
                JSONObject requestData = ApiRequests.buildRefreshPaymentDataRequest(accountInfo.userId, accountInfo.schoolCode, authToken);
                JSONObject encryptedPayload = requestEncoder.encrypt(requestData.toString());
                JsonRequest jsonRequest = new JsonRequest(paymentGatewayUrl, encryptedPayload,
                        new PaymentUrlCallback(this, 3),
                        new PaymentResponseCallback(this, 3), 0);
                jsonRequest.retryPolicy = new DefaultRetryPolicy(20000, 1, 1.0F);
                ObjectHolder.getInstance(app).getDatabase().add(jsonRequest);
            } else {
                loadPaymentHistory(false);
            }
        } catch (Exception e) {
            // Any failure while choosing or queuing the first request is only logged, leaving the
            // list empty until a pull-to-refresh or resume.
            e.printStackTrace();
        }
    }

    /**
     * Inflates one of two layouts, wires the progress bar and status text, and sets up the
     * pull-to-refresh list. The header view goes in before the adapter.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (MyApplication.whitelistedNames.contains("S")) {
            rootView = inflater.inflate(R.layout.fragment_payment_sis, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_payment, container, false);
        }
        progressBar = rootView.findViewById(R.id.progressbar);
        statusText = rootView.findViewById(R.id.text_status);
        adapter = new RecordListAdapter(this, paymentItems);
        listView = rootView.findViewById(R.id.pull_refresh_listview);
        View headerView = getActivity().getLayoutInflater().inflate(R.layout.payment_header_layout, null);
        if (MyApplication.whitelistedNames.contains("S")) {
            headerView.findViewById(R.id.header_layout).setBackgroundColor(app.getResources().getColor(R.color.sis_classroom_blue, null));
        }
        ((ListView) listView.getRefreshableView()).addHeaderView(headerView, null, false);
        // Set after the header is added, because ListView before API 19 throws if addHeaderView
        // follows setAdapter.
        listView.setAdapter(adapter);
        listView.setPullLabel(getString(R.string.pull_to_refresh_pull_label));
        listView.setRefreshingLabel(getString(R.string.pull_to_refresh_refreshing_label));
        listView.setReleaseLabel(getString(R.string.pull_to_refresh_release_label));
        // Pulling the list down calls PaymentUrlCallback selector 1, with this fragment.
        listView.setOnRefreshListener(new PaymentUrlCallback(this, 1));
        return rootView;
    }

    /**
     * After any payment hand-off, the awaitingPaymentResult flag makes resume run exactly one
     * refreshPendingPayment(true) before the flag is reset.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (awaitingPaymentResult) {
            refreshPendingPayment(true);
            awaitingPaymentResult = false;
        }
        // A new BackgroundTask with this fragment runs on every resume, whether or not a payment
        // was pending.
        new BackgroundTask(this).execute();
        // Runs on every resume but sends a query only while pendingUniqueCode is set, as it is
        // after submitTapAndGoOrder.
        queryPendingPayment();
    }

    /**
     * Called back through PaymentStateListener after this fragment is passed to
     * TapNGoPayment.doPayment. It posts ErrorToastRunnable selector 0 to the UI thread, since the
     * callback thread is not guaranteed to be the main one.
     */
    @Override
    public final void onPaymentStateChanged() {
        String appPackage = MyApplication.appTag;
        getActivity().runOnUiThread(new ErrorToastRunnable(this, 0));
    }
}
