/*
 * Volley success and error listener bound to one group-message manager. Each successful reply
 * starts a new EbookAsyncTask for that manager.
 */
package app.groupmessage;

import com.ralravik.eclassstudent.includes.MyApplication;

import app.ebook.EbookAsyncTask;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONObject;

import com.android.volley.VolleyError;
import com.android.volley.Response;

/**
 * Hands the sticker list reply to a background task with a new empty map and list. Errors are
 * only printed.
 */
public final class GroupSyncCallback implements Response.Listener, Response.ErrorListener {
    public final GroupMessageManager host;

    public GroupSyncCallback(GroupMessageManager owner) {
        this.host = owner;
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
    }

    @Override
    public void onResponse(final Object response) {
        // Assumes the request delivers a JSONObject; any other response type throws
        // ClassCastException.
        final JSONObject json = (JSONObject) response;
        final String tag = MyApplication.appTag;
        final GroupMessageManager manager = this.host;
        // A new list and map for each reply, so tasks started by separate replies share no
        // collections.
        final ArrayList list = new ArrayList();
        final LinkedHashMap map = new LinkedHashMap();
        new EbookAsyncTask(manager, json, map, list).execute(new Void[0]);
    }
}
