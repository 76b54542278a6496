package app.core4;

import android.media.MediaPlayer;

import app.groupmessage.GroupMessageManager;
import app.model.MessageGroup;
import app.temperature.BackgroundJobTask;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * One class in several roles, picked by kind; each part adds the roles its screens use. Kind 29
 * is the handle the login screens give each LoginRequest. Kind 15: the attachments reply of a
 * GroupMessageManager (primary) for a group (secondary), stored by a background job. The shared
 * voice player (getPlayer): primary is its MediaPlayer, secondary the url loaded into it.
 */
public final class TaggedWorker implements Response.Listener<Object> {
    public static TaggedWorker player;
    public final int kind;
    public Object primary;
    public Object secondary;

    public TaggedWorker(int kind) {
        this.kind = kind;
    }

    public TaggedWorker(Object primary, int kind) {
        this.kind = kind;
        this.primary = primary;
    }

    public TaggedWorker(int kind, Object primary, Object secondary) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    public static synchronized TaggedWorker getPlayer() {
        if (player == null) {
            player = new TaggedWorker(0, new MediaPlayer(), null);
        }
        return player;
    }

    @Override
    public final void onResponse(Object response) {
        switch (kind) {
            case 15:
                new BackgroundJobTask((GroupMessageManager) primary, (JSONObject) response, (MessageGroup) secondary).execute();
                break;
        }
    }
}
