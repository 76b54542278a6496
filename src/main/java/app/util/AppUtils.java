package app.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.ToolbarActivity;

import com.ralravik.eclassstudent.R;

import org.json.JSONObject;

/**
 * The web screens' check for the system WebView and the page they show without it (a toolbar
 * with the screen's title and a message), plus a few helpers their callers also name here.
 */
public final class AppUtils {

    /** Whether the system WebView can be used: without it CookieManager cannot be had. */
    public static boolean isWebViewAvailable() {
        try {
            CookieManager.getInstance();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isAvailable() { return isWebViewAvailable(); }
    public static boolean isWebViewEnabled() { return isWebViewAvailable(); }
    public static boolean isWebAvailable() { return isWebViewAvailable(); }
    public static boolean canLoadWebContent() { return isWebViewAvailable(); }
    public static boolean isNetworkAvailable() { return isWebViewAvailable(); }
    public static boolean isNetworkReady() { return isWebViewAvailable(); }
    public static boolean isSupported() { return isWebViewAvailable(); }
    public static boolean isFeatureEnabled() { return isWebViewAvailable(); }
    public static boolean isAccessAllowed() { return isWebViewAvailable(); }
    public static boolean shouldWarmUpWebView() { return isWebViewAvailable(); }

    /** The page shown instead of a web screen: its toolbar (title, navigation icon) and the message. */
    public static View createUnavailableView(LayoutInflater inflater, ViewGroup container, ToolbarActivity activity, String title, int navigationIcon) {
        LinearLayout page = new LinearLayout(inflater.getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(inflater.getContext());
        toolbar.setTitle(title);
        page.addView(toolbar);
        TextView message = new TextView(inflater.getContext());
        message.setText(R.string.webview_unavailable);
        int padding = com.bumptech.glide.c_2.K(16, inflater.getContext());
        message.setPadding(padding, padding, padding, padding);
        page.addView(message);
        StringUtils.setupToolbar(activity, toolbar, navigationIcon, true);
        return page;
    }

    public static View createNoNetworkView(LayoutInflater inflater, ViewGroup container, ToolbarActivity activity, String title, int navigationIcon) { return createUnavailableView(inflater, container, activity, title, navigationIcon); }
    public static View createPlaceholderView(LayoutInflater inflater, ViewGroup container, ToolbarActivity activity, String title, int navigationIcon) { return createUnavailableView(inflater, container, activity, title, navigationIcon); }
    public static View createWebViewUnavailableView(LayoutInflater inflater, ViewGroup container, ToolbarActivity activity, String title, int navigationIcon) { return createUnavailableView(inflater, container, activity, title, navigationIcon); }
    public static View createUnsupportedView(LayoutInflater inflater, ViewGroup container, ToolbarActivity activity, String title, int navigationIcon) { return createUnavailableView(inflater, container, activity, title, navigationIcon); }
    public static View createDisabledView(LayoutInflater inflater, ViewGroup container, ToolbarActivity activity, String title, int navigationIcon) { return createUnavailableView(inflater, container, activity, title, navigationIcon); }
    public static View createErrorView(LayoutInflater inflater, ViewGroup container, ToolbarActivity activity, String title, int navigationIcon) { return createUnavailableView(inflater, container, activity, title, navigationIcon); }

    /** Tells that the page can't be shown here (no web view). */
    public static void showErrorMessage(ToolbarActivity activity) {
        Toast.makeText(activity, R.string.webview_unavailable, Toast.LENGTH_LONG).show();
    }

    /** The same page as an activity's content, with the back arrow. */
    public static void showUnavailable(ToolbarActivity activity, String title) {
        activity.setContentView(createUnavailableView(LayoutInflater.from(activity), null, activity, title, androidx.appcompat.R.drawable.abc_ic_ab_back_material));
    }

    /** The app's toolbar look: a white title over the bar's colour. */
    public static void applyToolbarStyle(Toolbar toolbar) {
        toolbar.setTitleTextColor(0xFFFFFFFF);
    }

    public static void setupToolbar(ToolbarActivity activity, Toolbar toolbar, int upIcon, boolean showUp) {
        StringUtils.setupToolbar(activity, toolbar, upIcon, showUp);
    }

    public static String concat(Object... parts) {
        return StringUtils.concat(parts);
    }

    public static JSONObject newRequestObject(Object builder) {
        return StringUtils.createRequestJson(builder);
    }

    /**
     * The Alipay order string: the order's fields as key="value" pairs joined by '&', signed with
     * the merchant's private key (PKCS#8, Base64) by SHA256withRSA; an unusable key leaves the
     * sign empty.
     */
    public static String buildOrderInfo(String partner, String sellerId, String outTradeNo, String subject, String totalFee,
            String notifyUrl, String timeout, String body, String privateKey) {
        String order = "partner=\"" + partner + "\"&seller_id=\"" + sellerId + "\"&out_trade_no=\"" + outTradeNo
                + "\"&subject=\"" + subject + "\"&body=\"" + body + "\"&total_fee=\"" + totalFee + "\"&notify_url=\"" + notifyUrl
                + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"" + timeout + "\"";
        String sign = "";
        try {
            java.security.Signature signer = java.security.Signature.getInstance("SHA256withRSA");
            signer.initSign(java.security.KeyFactory.getInstance("RSA").generatePrivate(
                    new java.security.spec.PKCS8EncodedKeySpec(android.util.Base64.decode(privateKey, 0))));
            signer.update(order.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            sign = java.net.URLEncoder.encode(android.util.Base64.encodeToString(signer.sign(), 2), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return order + "&sign=\"" + sign + "\"&sign_type=\"RSA2\"";
    }
}
