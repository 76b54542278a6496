package app.groupmessage;

import com.ralravik.eclassstudent.includes.MyApplication;

import app.ebook.EbookAsyncTask;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONObject;

import app.network.ApiError;
import app.network.ErrorListener;
import app.network.ErrorListener2;

/**
 * Hands a sync response to a background task with a new empty map and list. Errors are only
 * printed.
 */
public final class GroupSyncCallback implements ErrorListener, ErrorListener2 {
    public final GroupMessageManager host;

    public GroupSyncCallback(GroupMessageManager owner) {
        this.host = owner;
    }


    @Override
    public void onError(ApiError error) {
        error.printStackTrace();
    }

    @Override
    public void onSuccess(final Object obj) {
        // Expects a JSONObject. Any other type throws ClassCastException here.
        final JSONObject obj2 = (JSONObject) obj;
        final String tag = MyApplication.appTag;
        final GroupMessageManager manager = this.host;
        final ArrayList list = new ArrayList();
        final LinkedHashMap map = new LinkedHashMap();
        new EbookAsyncTask(manager, obj2, map, list).execute(new Void[0]);
    }
}
