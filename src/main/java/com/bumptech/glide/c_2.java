package com.bumptech.glide;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.TypedValue;

import androidx.fragment.app.FragmentTransaction;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's small helpers (not part of Glide despite the package): the chosen language, locale,
 * text kept in SQL, dates and times, sizes, file names and a blocking POST for background tasks.
 */
public final class c_2 {
    /** "en" or "zh", from the language setting once loadLanguage(context) has read it. */
    public static String language = "zh";

    /** The language setting: "en", "zh", "zh_TW" or "zh_CN". */
    public static String languageSetting(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("pref_key_language_settings", "zh");
    }

    public static void loadLanguage(Context context) {
        language = languageSetting(context).equals("en") ? "en" : "zh";
    }

    public static String V() {
        return language;
    }

    /** Puts the chosen language on the context's resources. */
    public static void applyLanguage(Context context) {
        loadLanguage(context);
        String setting = languageSetting(context);
        Locale locale = setting.equals("en") ? Locale.ENGLISH : setting.equals("zh_CN") ? Locale.SIMPLIFIED_CHINESE : Locale.TRADITIONAL_CHINESE;
        Locale.setDefault(locale);
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }

    /** Text for SQL written with string literals: null becomes empty, quotes are doubled. */
    public static String Y(String text) {
        return text == null ? "" : text.replace("'", "''");
    }

    /** Text read back after Y: null becomes empty, doubled quotes single again. */
    public static String M(String text) {
        return text == null ? "" : text.replace("''", "'");
    }

    public static String N(String text) {
        return M(text);
    }

    /** Content stored as HTML, as plain text. */
    public static String htmlToText(String text) {
        return text == null ? "" : Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY).toString();
    }

    /** A file name without the characters that file systems refuse. */
    public static String T(String name) {
        return name.replaceAll("[\\\\/:*?\"<>|]", "_");
    }

    public static int K(int dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** Date (and time, and seconds) of a timestamp; null gives empty text. */
    public static String formatTimestamp(Timestamp timestamp, Context context, Boolean seconds, Boolean time) {
        if (timestamp == null) {
            return "";
        }
        String pattern = "yyyy-MM-dd" + (time ? " HH:mm" + (seconds ? ":ss" : "") : "");
        return new SimpleDateFormat(pattern, Locale.US).format(timestamp);
    }

    /** "yyyy-MM-dd HH:mm:ss" as a Timestamp; other text gives null. */
    public static Timestamp parseTimestamp(String text) {
        try {
            return new Timestamp(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(text).getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** A date from Calendar fields (month from 0) as "yyyy-MM-dd". */
    public static String formatDate(int year, int month, int day) {
        return String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day);
    }

    public static String formatTime(int hour, int minute) {
        return String.format(Locale.US, "%02d:%02d", hour, minute);
    }

    /** A colour index that stays the same for the same label. */
    public static int colorIndexOf(String label) {
        int sum = 0;
        for (char c : (label == null ? "" : label).toCharArray()) {
            sum += c;
        }
        return sum;
    }

    public static int colorResOf(int colorIndex) {
        int[] colors = {android.R.color.holo_blue_light, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_purple, android.R.color.holo_red_light};
        return colors[colorIndex % colors.length];
    }

    public static ActivityManager.TaskDescription a0() {
        return new ActivityManager.TaskDescription();
    }

    public static void setOpenTransition(FragmentTransaction transaction) {
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
    }

    /** Debug trace points of the release build; they log nothing. */
    public static void i0() {
    }

    public static void Q() {
    }

    /** Posts json as UTF-8 and returns the reply as JSON, blocking; for background tasks. */
    public static JSONObject postJson(String url, JSONObject json) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setConnectTimeout(20000);
        connection.setReadTimeout(20000);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                reply.write(buffer, 0, n);
            }
        }
        return new JSONObject(reply.toString("UTF-8"));
    }
}
