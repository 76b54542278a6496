// Stand-in for the school service's push-message requests (GetLatestPushNotificationDataByTs,
// PushMessageCategory, getUserRelatedNotedPushMessage / StarredPushMessage / PinnedPushMessage /
// DeletePushMessage, UpdatePushMessageNotedTime, UpdatePushMessageReadStatus, setMessageStarred,
// setMessagePinned). Holds the messages and categories of stubs/server/push-data.json per school,
// keeps each user's stars, pins, noted times, read and deleted messages, and answers from them.
// Served on the school stand-in's address: PushServer.attach(server, "stubs/server/push-data.json").
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;
import org.json.JSONArray;
import org.json.JSONObject;

public class PushServer {
    public final JSONObject data;
    /** "school/UserID" → {Starred, Pinned, Read, Deleted: {referenceId: 1}, Noted: {referenceId: time}}. */
    public final Map<String, JSONObject> users = new HashMap<>();

    public static PushServer attach(SchoolServer school, String dataFile) throws Exception {
        PushServer push = new PushServer(new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)));
        BiFunction<String, JSONObject, JSONObject> others = school.chat;
        school.chat = (code, request) -> {
            JSONObject own = others.apply(code, request);
            try {
                return own != null || code == null ? own : push.handle(code, request);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        };
        return push;
    }

    public PushServer(JSONObject data) {
        this.data = data;
    }

    JSONObject user(String code, JSONObject request) throws Exception {
        JSONObject user = users.get(code + "/" + request.getInt("UserID"));
        if (user == null) {
            user = new JSONObject();
            for (String key : new String[]{"Starred", "Pinned", "Read", "Deleted", "Noted"}) user.put(key, new JSONObject());
            users.put(code + "/" + request.getInt("UserID"), user);
        }
        return user;
    }

    /** Reference ids of the school's messages that the user marked under key. */
    static JSONArray ids(JSONObject user, String key) throws Exception {
        JSONArray ids = new JSONArray();
        for (java.util.Iterator<String> it = user.getJSONObject(key).keys(); it.hasNext(); ) ids.put(it.next());
        return ids;
    }

    /** Answers a push request of the school's user (UserID); null when not one of them. */
    JSONObject handle(String code, JSONObject request) throws Exception {
        JSONObject school = data.optJSONObject(code);
        if (school == null) return null;
        switch (request.optString("RequestMethod")) {
            case "GetLatestPushNotificationDataByTs": {
                // The messages sent after LastRetrieveTime ("yyyy-MM-dd HH:mm:ss"), with this user's flags.
                JSONObject user = user(code, request);
                String since = request.optString("LastRetrieveTime", "");
                JSONArray list = new JSONArray();
                JSONArray messages = school.getJSONArray("messages");
                for (int i = 0; i < messages.length(); i++) {
                    JSONObject message = new JSONObject(messages.getJSONObject(i).toString());
                    String id = String.valueOf(message.getInt("referenceId"));
                    if (message.getString("notifyDateTime").compareTo(since) <= 0) continue;
                    message.put("Starred", user.getJSONObject("Starred").has(id) ? "1" : "0").put("Pinned", user.getJSONObject("Pinned").has(id) ? "1" : "0");
                    // responseNoted (the message asks to be noted) comes from the file; the time is the user's.
                    message.put("responseNotedTime", user.getJSONObject("Noted").optString(id, ""));
                    list.put(message);
                }
                return SchoolServer.ok(new JSONObject().put("pushNotificationAry", list).put("LatestRetrieveTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
            }
            case "PushMessageCategory":
                return SchoolServer.ok(new JSONObject().put("PushMessageCategory", school.getJSONArray("categories")));
            case "getUserRelatedNotedPushMessage":
                return SchoolServer.ok(new JSONObject().put("NotedPushMessage", user(code, request).getJSONObject("Noted")));
            case "getUserRelatedStarredPushMessage":
                return SchoolServer.ok(new JSONObject().put("StarredPushMessage", ids(user(code, request), "Starred")));
            case "getUserRelatedPinnedPushMessage":
                return SchoolServer.ok(new JSONObject().put("PinnedPushMessage", ids(user(code, request), "Pinned")));
            case "getUserRelatedDeletePushMessage":
                return SchoolServer.ok(new JSONObject().put("DeletePushMessage", ids(user(code, request), "Deleted")));
            case "UpdatePushMessageNotedTime": {
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                user(code, request).getJSONObject("Noted").put(String.valueOf(request.getInt("NotifyMessageID")), time);
                return SchoolServer.ok(new JSONObject().put("ResponseNotedTime", time));
            }
            case "UpdatePushMessageReadStatus": {
                JSONObject read = user(code, request).getJSONObject("Read");
                for (String id : request.getString("IntranetReferenceIdList").split(",")) if (!id.isEmpty()) read.put(id.trim(), 1);
                return SchoolServer.ok(new JSONObject());
            }
            case "setMessageStarred":
            case "setMessagePinned": {
                // IsStarred / IsPinned is the new state: 1 marks the message, 0 takes the mark away.
                boolean star = request.getString("RequestMethod").equals("setMessageStarred");
                JSONObject marks = user(code, request).getJSONObject(star ? "Starred" : "Pinned");
                String id = String.valueOf(request.getInt("NotifyMessageID"));
                if (request.optInt(star ? "IsStarred" : "IsPinned") == 1) marks.put(id, 1); else marks.remove(id);
                return SchoolServer.ok(new JSONObject());
            }
            default:
                return null;
        }
    }
}
