/*
 * Runs the e-wallet top-up screen, where the user picks an amount from a grid or, for an
 * eEnrolment item, gets the item's amount from the school. The fee reply decides which payment
 * methods appear, each labelled with its fee. Tapping a method sends an order request to the
 * payment gateway, and each method has its own reply handler. The gateway reply is then passed to
 * the wallet SDK, to a background PayTask call, or to a payment web page. A pending order code is
 * kept in fields between these steps. On resume, it is either refreshed or synced to the school
 * and then queried.
 */
package app.payment2;

import android.app.AlertDialog;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import app.ToolbarActivity;
import app.accountdb.AccountDao;
import app.accountdb.StudentDatabase;
import app.accountdb.StudentInfoDao;
import app.adapter.DialogClickListener;
import app.api.ApiClient;
import app.background.ActionReceiver;
import app.background.CompatUtil;
import app.background.ItemClickListener;
import app.core.TaskHolder;
import app.core3.ApiRequests;
import app.model.SchoolInfo;
import app.model.StudentInfo;
import app.payment5.PaymentWebFragment;
import app.request.JsonRequest;
import app.util.AppUtils;
import app.util.StringUtils;
import com.android.volley.DefaultRetryPolicy;
import com.alipay.sdk.app.PayTask;
import com.android.volley.Response;
import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * E-wallet top-up ("EPaymentV2Fragment"): the amounts, then the methods the school allows
 * (ePayment_TopUpWithEWallet_* flags) with their fees; a method asks the payment gateway for its
 * order (requestQrCode) and hands it to the wallet app or page. Back on screen, a pending order is
 * synced to the school (syncPaymentDataToSchool) and its status shown (queryPaymentStatus).
 */
public class PaymentOptionsFragment extends Fragment implements View.OnClickListener {
    public MyApplication app;
    public ApiClient apiClient;
    public StudentInfo accountSettings;
    public SchoolInfo school;
    public SharedPreferences prefs;
    public String sessionId;
    public String gatewayUrl;
    public int accountId, studentId, moduleTag;
    public String fromModuleTag;
    /**
     * A mutable copy of the topup_amounts resource array, whose strings are the amounts;
     * selectAmount reads it by grid position.
     */
    public ArrayList amounts;
    /**
     * -1 means no amount has been picked yet; selectAmount sets it to the grid position.
     */
    public int selectedIndex = -1;
    public String selectedAmount;
    public String enrolTitle, enrolAmount, enrolPaymentId;
    /**
     * onPaymentStatusChecked moves pendingUniqueCode into uniqueCode and clears it, so a later
     * onResume does not sync the same order twice.
     */
    public String uniqueCode, pendingUniqueCode, pendingTransactionCode;
    public View rootView;
    public TextView headerText;
    public GridView amountGrid;
    public ProgressBar progressBar;
    public View tngLayout, alipayLayout, ppsAppLayout, alipayCnLayout, tapAndGoLayout, fpsLayout,
            visaMasterLayout, visaCybersourceLayout, masterCybersourceLayout, unionPayLayout, weChatLayout;
    /**
     * Must stay in the same order as METHOD_FLAGS: setupPaymentOptions and the fallback branch of
     * onClick both pair a layout with the flag at the same index.
     */
    public View[] methodLayouts;
    /**
     * Each name is the suffix of the school flag ePayment_TopUpWithEWallet_<name> and a key in the
     * fee data. Upper-cased, it is also the provider sent by the fallback branch of onClick.
     */
    public static final String[] METHOD_FLAGS = {"TNG", "Alipay", "PPSApp", "AlipayCN", "TapAndGo", "Fps",
            "VisaMaster", "VisaCybersource", "MasterCybersource", "UnionPay", "WeChat"};
    public ActionReceiver wechatReceiver;
    public IWXAPI wxApi;
    public AlertDialog alertDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must not be null, because every read below uses it without a check.
        Bundle args = getArguments();
        accountId = args.getInt("AppAccountID");
        studentId = args.getInt("AppStudentID");
        // Defaults to 27 when the caller gives no moduleTag; FromModuleTag likewise defaults to
        // "EPaymentFragment".
        moduleTag = args.getInt("moduleTag", 27);
        fromModuleTag = args.getString("FromModuleTag", "EPaymentFragment");
        enrolPaymentId = args.getString("PaymentID");
        app = (MyApplication) getActivity().getApplicationContext();
        apiClient = new ApiClient(app.getAesKey());
        prefs = app.getSharedPreferences("MyPrefsFile", 0);
        accountSettings = new StudentInfoDao(app).getStudentByAccountId(accountId);
        school = new AccountDao(app).getSchoolByCode(accountSettings.schoolCode);
        sessionId = MyApplication.getSessionId(accountId, app);
        String gatewayPath = new StudentDatabase(app, 3).getSchoolFlagValue(school.schoolCode, "PaymentGatewayPath");
        // A missing or empty PaymentGatewayPath flag falls back to the built-in gateway address;
        // otherwise the school's own path is used as given.
        gatewayUrl = gatewayPath != null && !gatewayPath.equals("") ? gatewayPath : "https://payment-gateway.example/webserviceapi/";
        amounts = new ArrayList(Arrays.asList(getResources().getStringArray(R.array.topup_amounts)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_epayment_options, container, false);
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.ewallet_top_up_Title);
        StringUtils.setupToolbar((ToolbarActivity) getActivity(), toolbar, R.drawable.general_back, true);
        headerText = rootView.findViewById(R.id.paymentAmountText);
        progressBar = rootView.findViewById(R.id.progressbar);
        amountGrid = rootView.findViewById(R.id.amount_grid);
        tngLayout = rootView.findViewById(R.id.tng_layout);
        alipayLayout = rootView.findViewById(R.id.alipay_layout);
        ppsAppLayout = rootView.findViewById(R.id.pps_app_layout);
        alipayCnLayout = rootView.findViewById(R.id.alipay_cn_layout);
        tapAndGoLayout = rootView.findViewById(R.id.tap_and_go_layout);
        fpsLayout = rootView.findViewById(R.id.fps_layout);
        visaMasterLayout = rootView.findViewById(R.id.visa_master_layout);
        visaCybersourceLayout = rootView.findViewById(R.id.visa_cybersource_layout);
        masterCybersourceLayout = rootView.findViewById(R.id.master_cybersource_layout);
        unionPayLayout = rootView.findViewById(R.id.union_pay_layout);
        weChatLayout = rootView.findViewById(R.id.wechat_layout);
        methodLayouts = new View[]{tngLayout, alipayLayout, ppsAppLayout, alipayCnLayout, tapAndGoLayout, fpsLayout,
                visaMasterLayout, visaCybersourceLayout, masterCybersourceLayout, unionPayLayout, weChatLayout};
        // Every method starts hidden and only setupPaymentOptions makes one visible; each layout
        // reports taps to onClick.
        for (View layout : methodLayouts) {
            layout.setVisibility(View.GONE);
            layout.setOnClickListener(this);
        }
        // A PaymentID argument means eEnrolment: the amount grid is hidden and the fee request
        // carries the payment id with an empty amount.
        if (enrolPaymentId != null) {
            // eEnrolment: the item's title, amount and fees come from the school
            amountGrid.setVisibility(View.GONE);
            sendRequest(schoolUrl(), ApiRequests.buildPaymentItemFeeRequest(enrolPaymentId, "", sessionId), new PaymentApiCallback(this, 1), new PaymentApiCallback(this, 1));
        } else {
            amountGrid.setAdapter(new OptionListAdapter(this, getActivity(), amounts, amounts));
            amountGrid.setOnItemClickListener(new ItemClickListener(1, this));
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The key joins userId and schoolCode directly, e.g. userId 42 and school code ABC give
        // "need_refresh42_ABC".
        String key = "need_refresh" + accountSettings.userId + "_" + accountSettings.schoolCode;
        // A refresh is sent only when both a transaction code is pending and the stored flag is
        // true. Otherwise, a pending unique code is synced; with neither, resuming does nothing.
        if (pendingTransactionCode != null && prefs.getBoolean(key, false)) {
            // The gateway asks for the school's records to be refreshed after this order
            sendRequest(gatewayUrl, ApiRequests.buildRefreshPaymentDataRequest(accountSettings.userId, accountSettings.schoolCode, sessionId),
                    new PaymentUrlHandler(this, 3), new PaymentStatusHandler(this, 3));
        } else if (pendingUniqueCode != null) {
            onPaymentStatusChecked();
        }
    }

    public final String schoolUrl() {
        return StringUtils.concat(new StringBuilder(), school.apiUrl, "eclassappapi/index.php");
    }

    public final void sendRequest(String url, JSONObject request, Response.Listener listener, Response.ErrorListener errorListener) {
        // The progress bar is shown before every request; setupPaymentOptions, showDialog and the
        // gateway-page and WeChat paths hide it again.
        progressBar.setVisibility(View.VISIBLE);
        JsonRequest jsonRequest = new JsonRequest(url, apiClient.encrypt(request.toString()), listener, errorListener, 0);
        // Volley's DefaultRetryPolicy gives a 20000 ms timeout and one retry. The retry uses a
        // backoff of 1.0, so its timeout grows to 20000 + 20000 × 1.0 = 40000 ms.
        jsonRequest.retryPolicy = new DefaultRetryPolicy(20000, 1, 1.0F);
        StringUtils.addToRequestQueue(app, jsonRequest);
    }

    public final void selectAmount(int position) {
        selectedIndex = position;
        // The position must be a valid index into amounts; the string stored here is the amount
        // sent to the school and later to the gateway.
        selectedAmount = (String) amounts.get(position);
        // An amount of "100" shows as "$100".
        headerText.setText("$" + selectedAmount);
        sendRequest(schoolUrl(), ApiRequests.buildPaymentItemFeeRequest("", selectedAmount, sessionId), new PaymentApiCallback(this, 0), new PaymentApiCallback(this, 0));
    }

    /** Shows each method the school allows, with its fee for this amount when the school gives one. */
    public final void setupPaymentOptions(String amount, JSONObject feeData) throws JSONException {
        progressBar.setVisibility(View.GONE);
        StudentDatabase flags = new StudentDatabase(app, 3);
        // The fees may sit under a fee_data key or be the reply object itself; a null feeData
        // leaves fees null, so no fee is shown.
        JSONObject fees = feeData != null && feeData.has("fee_data") ? feeData.getJSONObject("fee_data") : feeData;
        for (int i = 0; i < methodLayouts.length; i++) {
            String enabled = flags.getSchoolFlagValue(school.schoolCode, "ePayment_TopUpWithEWallet_" + METHOD_FLAGS[i]);
            // In a plain top-up, only methods whose flag is exactly "1" are shown. In eEnrolment,
            // all eleven methods are shown whatever their flags say.
            if (enrolPaymentId == null && !"1".equals(enabled)) {
                continue;
            }
            methodLayouts[i].setVisibility(View.VISIBLE);
            // The cast requires the first child of each method layout to be a TextView.
            TextView label = (TextView) ((ViewGroup) methodLayouts[i]).getChildAt(0);
            String fee = fees != null && fees.has(METHOD_FLAGS[i]) ? fees.getString(METHOD_FLAGS[i]) : null;
            // For Fps with fee "3.5" and amount "100", the label reads "Fps  (+$3.5)  $100";
            // without a fee, it reads "Fps  $100".
            label.setText(METHOD_FLAGS[i] + (fee != null ? "  (+$" + fee + ")" : "") + "  $" + amount);
        }
    }

    @Override
    public void onClick(View view) {
        // Taps are ignored until an amount is picked or an eEnrolment amount is known.
        if (selectedAmount == null && enrolAmount == null) {
            return;
        }
        // All methods are disabled before the request is sent, so a second tap cannot place a
        // second order while this one is pending.
        for (View layout : methodLayouts) {
            layout.setEnabled(false);
        }
        // An eEnrolment amount, id and title take precedence; a plain top-up sends the picked
        // amount, an empty payment id and the screen title.
        String amount = enrolAmount != null ? enrolAmount : selectedAmount;
        String paymentId = enrolPaymentId != null ? enrolPaymentId : "";
        String title = enrolTitle != null ? enrolTitle : getString(R.string.ewallet_top_up_Title);
        // Only the exact tag "EEnrolmentFragment" sends the module "eEnrolment"; any other origin
        // sends null.
        String module = fromModuleTag.equals("EEnrolmentFragment") ? "eEnrolment" : null;
        String code = accountSettings.schoolCode;
        String url = school.apiUrl;
        int user = accountSettings.userId;
        if (view == tngLayout) {
            sendRequest(gatewayUrl, ApiRequests.buildQrCodeRequest("TNG", paymentId, amount, title, code, url, sessionId, user, module), new QrPaymentHandler(this, 0), new QrPaymentHandler(this, 0));
        } else if (view == ppsAppLayout) {
            sendRequest(gatewayUrl, ApiRequests.buildPpsQrCodeRequest(paymentId, amount, title, code, url, sessionId, user, module), new PaymentResultHandler(this, 2), new PaymentResultHandler(this, 2));
        } else if (view == weChatLayout) {
            sendRequest(gatewayUrl, ApiRequests.buildWeChatQrCodeRequest(paymentId, amount, title, code, url, sessionId, user, module), new PaymentResultHandler(this, 3), new PaymentResultHandler(this, 3));
        } else if (view == unionPayLayout) {
            sendRequest(gatewayUrl, ApiRequests.buildUnionPayQrCodeRequest(paymentId, amount, title, code, url, sessionId, user, module), new PaymentUrlHandler(this, 2), new PaymentUrlHandler(this, 2));
        } else if (view == alipayLayout || view == alipayCnLayout) {
            String provider = view == alipayLayout ? "ALIPAY" : "ALIPAYCN";
            // The success listener carries the amount, title and provider alongside the reply; the
            // error listener gets none of them.
            sendRequest(gatewayUrl, ApiRequests.buildQrCodeRequest(provider, paymentId, amount, title, code, url, sessionId, user, module), new TaskHolder(this, amount, title, provider, 6), new PaymentStatusHandler(this, 0));
        } else if (view == fpsLayout) {
            sendRequest(gatewayUrl, ApiRequests.buildFpsQrCodeRequest(paymentId, amount, title, null, code, url, sessionId, user, module), new PaymentStatusHandler(this, 2), new PaymentStatusHandler(this, 2));
        } else {
            // Tap & Go and the three card methods reach this branch. For example,
            // visaCybersourceLayout at index 7 is sent as provider "VISACYBERSOURCE".
            String provider = METHOD_FLAGS[Arrays.asList(methodLayouts).indexOf(view)].toUpperCase();
            sendRequest(gatewayUrl, ApiRequests.buildProvidedQrCodeRequest(provider, paymentId, amount, title, code, url, sessionId, user, module), new PaymentStatusHandler(this, 0), new PaymentStatusHandler(this, 0));
        }
    }

    /** An Alipay order: the order string signed with the key the gateway sent goes to PayTask. */
    public final void onMethodResult(JSONObject methodResult, String amount, String title, String provider) throws JSONException {
        // Every listed key must be present in the reply, or getString throws JSONException to the
        // caller before any payment starts.
        String order = AppUtils.buildOrderInfo(methodResult.getString("merchantUID"), methodResult.getString("merchantAccount"),
                methodResult.getString("uniqueCode"), title, amount, methodResult.getString("callback"), "5m", provider,
                methodResult.getString("private_key"));
        // The activity is read once on the main thread, so the background thread and its callback
        // use that same reference.
        FragmentActivity activity = getActivity();
        new Thread(() -> {
            // PayTask.pay blocks until the wallet returns, which is why it runs on its own thread
            // and posts its result back to the UI thread.
            String result = new PayTask(activity).pay(order, true);
            activity.runOnUiThread(() -> {
                // Only a result starting with this exact prefix counts as paid; any other result
                // string shows the failure message.
                if (result.startsWith("resultStatus={9000}")) {
                    onPaymentStatusChecked();
                } else {
                    showDialog(app.getString(R.string.payment_credit_card_fail_msg));
                }
            });
        }).start();
    }

    /** A gateway order that is paid on a web page (paymentUrl) or a QR code page (qrCodeUrl). */
    public final void headerText(JSONObject methodResult) throws JSONException {
        progressBar.setVisibility(View.GONE);
        // paymentUrl is preferred. Without it, qrCodeUrl must be present, or the JSONException
        // goes to the caller while the page is never opened.
        openUnionPayWebView(methodResult.has("paymentUrl") ? methodResult.getString("paymentUrl") : methodResult.getString("qrCodeUrl"));
    }

    public final void openUnionPayWebView(String paymentUrl) {
        Bundle bundle = new Bundle();
        bundle.putString("paymentUrl", paymentUrl);
        bundle.putInt("AppAccountID", accountId);
        bundle.putInt("AppStudentID", studentId);
        bundle.putBoolean("IsFromTopUp", true);
        bundle.putInt("moduleTag", moduleTag);
        PaymentWebFragment webFragment = new PaymentWebFragment();
        webFragment.setArguments(bundle);
        // commitAllowingStateLoss lets this run from a network reply even after the activity has
        // saved its state, where a plain commit would throw. The back stack entry returns the user
        // here.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.epayment_fragment, webFragment, "ENoticeWebViewFragment");
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    public static void openWechatWebView(PaymentOptionsFragment fragment, String qrCodeUrl) {
        // A WeChat QR code page opens in the same payment web page as card and UnionPay orders.
        fragment.openUnionPayWebView(qrCodeUrl);
    }

    public static void startWechatPay(PaymentOptionsFragment fragment, String appId, String partnerId, String packageValue,
            String prepayId, String nonceStr, String timeStamp, String sign) {
        fragment.progressBar.setVisibility(View.GONE);
        fragment.wxApi = WXAPIFactory.createWXAPI(fragment.app, appId, false);
        fragment.wxApi.registerApp(appId);
        // When WeChat is not installed or its supported API level is below this threshold, an
        // error dialog is shown and no payment request is sent.
        if (!fragment.wxApi.isWXAppInstalled() || fragment.wxApi.getWXAppSupportAPI() < 570425345) {
            fragment.showDialog(fragment.app.getString(R.string.payment_credit_card_other_error_msg));
            return;
        }
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.packageValue = packageValue;
        req.prepayId = prepayId;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.sign = sign;
        fragment.wxApi.sendReq(req);
        // After the request is handed to WeChat, the result is awaited as a broadcast with the
        // wechatpay action; the receiver is kept in wechatReceiver.
        fragment.wechatReceiver = new ActionReceiver(1, fragment);
        CompatUtil.registerAppActionReceiver(fragment.app, fragment.wechatReceiver, new IntentFilter("com.ralravik.eclassstudent.wechatpay"));
    }

    /** The pending order is synced to the school; a Result of "1" goes on to its status. */
    public final void onPaymentStatusChecked() {
        // With nothing pending, for example after an Alipay result when no order code was stored,
        // only the progress bar is hidden.
        if (pendingUniqueCode == null) {
            progressBar.setVisibility(View.GONE);
            return;
        }
        // The code is cleared before the request is sent, so a resume while this sync is in flight
        // does not start a second one.
        uniqueCode = pendingUniqueCode;
        pendingUniqueCode = null;
        sendRequest(gatewayUrl, ApiRequests.buildSyncPaymentDataRequest(uniqueCode, accountSettings.schoolCode, sessionId), new PaymentResultHandler(this, 1), new PaymentResultHandler(this, 1));
    }

    public final void submitPendingPayment(String code) {
        // Queries the order's status by code, school code and school API address, using the same
        // session.
        sendRequest(gatewayUrl, ApiRequests.buildPaymentStatusQueryRequest(code, accountSettings.schoolCode, school.apiUrl, sessionId), new PaymentResultHandler(this, 4), new PaymentResultHandler(this, 4));
    }

    public static void showPaymentResult(PaymentOptionsFragment fragment, String errorCode, boolean paid) {
        // An error code "E01" on an unpaid order gives the failure message followed by " (E01)".
        fragment.showDialog(fragment.app.getString(paid ? R.string.payment_credit_card_success_msg : R.string.payment_credit_card_fail_msg) + " (" + errorCode + ")");
    }

    /** A paid order shows its receipt; any other status says the payment was not made. */
    public static void showPaymentComplete(PaymentOptionsFragment fragment, JSONObject methodResult) {
        fragment.progressBar.setVisibility(View.GONE);
        JSONObject record = methodResult.optJSONObject("PaymentRecord");
        // A receipt needs both a status of exactly "PAID" and a PaymentRecord object; if either is
        // missing, the failure message is shown.
        if (!"PAID".equals(methodResult.optString("status")) || record == null) {
            fragment.showDialog(fragment.app.getString(R.string.payment_credit_card_fail_msg));
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("AppAccountID", fragment.accountId);
        bundle.putInt("AppStudentID", fragment.studentId);
        bundle.putString("PaymentRecordJson", record.toString());
        bundle.putString("FromModuleTag", fragment.fromModuleTag);
        bundle.putInt("moduleTag", fragment.moduleTag);
        bundle.putBoolean("pay_success", true);
        PaymentReceiptFragment receipt = new PaymentReceiptFragment();
        receipt.setArguments(bundle);
        FragmentTransaction transaction = fragment.getActivity().getSupportFragmentManager().beginTransaction();
        // The receipt replaces the frameContainer view, a different container from the one the
        // payment web page uses.
        transaction.replace(R.id.frameContainer, receipt, "PaymentReceiptFragment");
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    public final boolean isPackageInstalled(String packageName) {
        try {
            // Flags 0 asks only whether the package exists; NameNotFoundException is the
            // not-installed case and returns false.
            app.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public final void showDialog(String message) {
        progressBar.setVisibility(View.GONE);
        // Only one dialog is shown at a time: a message arriving while another is still open is
        // dropped.
        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }
        // The dialog is not cancelable, so only its OK button, handled by DialogClickListener kind
        // 2, closes it.
        alertDialog = new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.general_ok, new DialogClickListener(2, this))
                .create();
        alertDialog.show();
    }
}
