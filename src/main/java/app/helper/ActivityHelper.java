package app.helper;

import android.app.Activity;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.bumptech.glide.c_2;

/**
 * What the screens do around setContentView: before it, the app's chosen language is put on the
 * activity so the layout inflates in it; after it, the views that meet the system bars are padded
 * by them when the window draws behind the bars, so no content sits under a bar. The callers name
 * each step in several ways.
 */
public final class ActivityHelper {

    /** Puts the chosen language on the activity; called before setContentView. */
    public static void applyLocale(Activity activity) {
        c_2.applyLanguage(activity);
    }

    public static void applyTheme(Activity activity) { applyLocale(activity); }
    public static void applyLanguage(Activity activity) { applyLocale(activity); }
    public static void setupActivity(Activity activity) { applyLocale(activity); }
    public static void prepareWindow(Activity activity) { applyLocale(activity); }
    public static void prepare(Activity activity) { applyLocale(activity); }

    /** Pads view by the system bars' insets on the given sides, on top of its own padding. */
    static void padBySystemBars(View view, boolean top, boolean bottom) {
        final int left = view.getPaddingLeft(), start = view.getPaddingTop(), right = view.getPaddingRight(), end = view.getPaddingBottom();
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(left, start + (top ? bars.top : 0), right, end + (bottom ? bars.bottom : 0));
            return insets;
        });
        ViewCompat.requestApplyInsets(view);
    }

    /** The activity's content below the status bar and above the navigation bar. */
    public static void applyContentStyle(Activity activity) {
        padBySystemBars(activity.findViewById(android.R.id.content), true, true);
    }

    public static void applyWindowStyle(Activity activity) { applyContentStyle(activity); }
    public static void applyActionBarStyle(Activity activity) { applyContentStyle(activity); }
    public static void refreshSystemUi(Activity activity) { applyContentStyle(activity); }

    /** An app bar below the status bar. */
    public static void setupAppBar(Activity activity, View appBar) {
        padBySystemBars(appBar, true, false);
    }

    public static void applyAppBarInsets(Activity activity, View appBar) { setupAppBar(activity, appBar); }
    public static void applyAppBarInset(Activity activity, View appBar) { setupAppBar(activity, appBar); }
    public static void applyTopInset(Activity activity, View view) { setupAppBar(activity, view); }
    public static void configure(Activity activity, View appBar) { setupAppBar(activity, appBar); }

    /** A list or layout that ends above the navigation bar. */
    public static void applyContentInsets(Activity activity, View view) {
        padBySystemBars(view, false, true);
    }

    public static void adjustLayout(Activity activity, View view) { applyContentInsets(activity, view); }
    /** After setupAppBar, which takes the status bar's side: the content ends above the navigation bar. */
    public static void setStatusBarColor(Activity activity) { applyContentInsets(activity, activity.findViewById(android.R.id.content)); }
    public static void setupRecyclerView(Activity activity, View view) { applyContentInsets(activity, view); }

    /** Tells the user the payment SDK's error code (e.g. SS200, SA998). */
    public static void showErrorCode(android.content.Context context, String code) {
        android.widget.Toast.makeText(context, context.getString(com.ralravik.eclassstudent.R.string.error_code_message) + code, android.widget.Toast.LENGTH_LONG).show();
    }
}
