package app.resources;

import com.ralravik.eclassstudent.includes.MyApplication;

/** A string resource of the app, for the door-lock code's error messages (its caller's dispatcher carries no context). */
public final class ResourceStrings {
    public static String getString(Object caller, int resId) {
        return MyApplication.instance.getString(resId);
    }
}
