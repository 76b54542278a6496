package app.groupmessage;

import app.ebook.EbookAsyncTask;

import com.android.volley.Response;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * Takes the sticker list reply of the chat room's manager and hands it to the task that parses the
 * stickers, groups them by pack and shows them in the chat room.
 */
public final class StickerListResponseListener implements Response.Listener<JSONObject> {
    public final GroupMessageManager manager;

    public StickerListResponseListener(GroupMessageManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onResponse(JSONObject response) {
        new EbookAsyncTask(this.manager, response, new LinkedHashMap(), new ArrayList()).execute(new Object[0]);
    }
}
