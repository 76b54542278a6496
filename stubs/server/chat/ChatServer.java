// Stand-in for the group-message chat server: its websocket (enter/leave a room, save and relay
// messages with attachments, delete, group list, group-info refresh) and its plain-JSON HTTP API
// (attachments, stickers, mute, device error log), plus the chat requests of the school service
// (CreateGroupMessageChatroom, SubmitUpdateGroupMessageInfo, GetTargetGroupInfoForMessaging,
// GetNonOfficeHourGroupMessageRemindMessage), which SchoolServer hands to it. Holds the users and
// groups of stubs/server/chat/chat-data.json and every message sent, in memory.
// Start: java -cp <org.json, Java-WebSocket, slf4j-api jars> stubs/server/chat/ChatServer.java [port] [data]
package chat;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatServer extends WebSocketServer {
    public final JSONObject data;
    /** Every message saved, per GroupID, with its attachment (FileData, FileExt, FileName) if any. */
    public final Map<Integer, List<JSONObject>> messages = new HashMap<>();
    /** Device errors the app logged, and mute end times per DeviceID. */
    public final List<JSONObject> errors = new ArrayList<>();
    public final Map<String, String> mutedUntil = new HashMap<>();
    /** Who each open connection is (SchoolCode, IntranetUserID) and the room it entered. */
    final Map<WebSocket, JSONObject> clients = new HashMap<>();
    int nextMessageId = 1;
    final CountDownLatch started = new CountDownLatch(1);

    public static void main(String[] args) throws Exception {
        ChatServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8766, args.length > 1 ? args[1] : "stubs/server/chat/chat-data.json");
        System.out.println("chat server on ws://127.0.0.1:" + server.getPort() + "/");
    }

    public static ChatServer start(int port, String dataFile) throws Exception {
        ChatServer server = new ChatServer(port, new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)));
        server.setReuseAddr(true);
        server.start();
        // Bound once onStart runs, so getPort() then gives the port even when 0 asked for any.
        server.started.await();
        return server;
    }

    public ChatServer(int port, JSONObject data) {
        super(new InetSocketAddress("127.0.0.1", port));
        this.data = data;
    }

    /** Stops without waiting on clients that never answer the close handshake (at most a second). */
    @Override
    public void stop() throws InterruptedException {
        stop(1000);
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        synchronized (this) {
            clients.put(conn, new JSONObject());
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        synchronized (this) {
            clients.remove(conn);
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public synchronized void onMessage(WebSocket conn, String text) {
        try {
            JSONObject request = new JSONObject(text);
            JSONObject client = clients.get(conn);
            if (client == null) return;
            if (request.has("IntranetUserID")) {
                client.put("IntranetUserID", request.getInt("IntranetUserID")).put("SchoolCode", request.optString("SchoolCode", client.optString("SchoolCode")));
            }
            switch (request.getString("RequestMethod")) {
                case "getAppGroupListViewData":
                    conn.send(groupList(client.getString("SchoolCode"), client.getInt("IntranetUserID"), request.optJSONObject("GroupLastMsgIDAry")).toString());
                    break;
                case "enterChatroom":
                    client.put("Room", request.getInt("GroupID"));
                    break;
                case "leaveChatroom":
                    client.remove("Room");
                    break;
                case "saveGroupMessageWithAttachmentByWebSocket":
                    save(client, request);
                    break;
                case "deleteGroupMessageByWebSocket":
                    delete(client, request);
                    break;
                case "updateGroupInfoForGroupMembers": {
                    JSONObject group = group(request.getInt("GroupID"));
                    if (group != null) relay(group, result("updateGroupInfoForGroupMembers").put("GroupID", group.getInt("GroupID")));
                    break;
                }
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    static JSONObject result(String method) throws JSONException {
        return new JSONObject().put("RequestMethod", method);
    }

    JSONObject group(int groupId) throws JSONException {
        JSONArray groups = data.getJSONArray("groups");
        for (int i = 0; i < groups.length(); i++) {
            if (groups.getJSONObject(i).getInt("GroupID") == groupId) return groups.getJSONObject(i);
        }
        return null;
    }

    /** The member entry of userId in group, or null when the user is not a member. */
    static JSONObject member(JSONObject group, int userId) throws JSONException {
        JSONArray members = group.getJSONArray("MemberInfoAry");
        for (int i = 0; i < members.length(); i++) {
            if (members.getJSONObject(i).getInt("IntranetUserID") == userId) return members.getJSONObject(i);
        }
        return null;
    }

    JSONObject user(String school, int userId) throws JSONException {
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject u = users.getJSONObject(i);
            if (u.getInt("IntranetUserID") == userId && u.getString("SchoolCode").equals(school)) return u;
        }
        return null;
    }

    List<JSONObject> messagesOf(int groupId) {
        return messages.computeIfAbsent(groupId, k -> new ArrayList<>());
    }

    /** A message as the app stores it: the wire fields without the attachment. */
    static JSONObject wire(JSONObject message) throws JSONException {
        JSONObject m = new JSONObject();
        for (String key : new String[]{"MessageID", "Content", "RecordType", "IntranetUserID", "DateInput", "DeleteStatus", "ForwardStatus", "ReplyMessageID"}) {
            m.put(key, message.get(key));
        }
        return m;
    }

    /** The groups of the user with their members, the messages after the last id the app holds and the deletions. */
    JSONObject groupList(String school, int userId, JSONObject lastIds) throws JSONException {
        JSONArray groups = data.getJSONArray("groups");
        JSONArray groupAry = new JSONArray();
        JSONArray userAry = new JSONArray();
        List<Integer> listed = new ArrayList<>();
        for (int i = 0; i < groups.length(); i++) {
            JSONObject group = groups.getJSONObject(i);
            if (!group.getString("SchoolCode").equals(school) || member(group, userId) == null) continue;
            int last = lastIds == null ? 0 : lastIds.optInt(String.valueOf(group.getInt("GroupID")), 0);
            JSONArray fresh = new JSONArray();
            JSONArray deleted = new JSONArray();
            for (JSONObject message : messagesOf(group.getInt("GroupID"))) {
                if (message.getInt("MessageID") > last) fresh.put(wire(message));
                else if (message.getInt("DeleteStatus") != 0) deleted.put(new JSONObject().put("MessageID", message.getInt("MessageID")).put("DeleteStatus", message.getInt("DeleteStatus")));
            }
            JSONObject entry = new JSONObject(group.toString());
            entry.remove("SchoolCode");
            entry.put("NameEn", base64(group.getString("NameEn"))).put("NameCh", base64(group.getString("NameCh")));
            groupAry.put(entry.put("NewMessageAry", fresh).put("DeletedMessageAry", deleted));
            JSONArray members = group.getJSONArray("MemberInfoAry");
            for (int m = 0; m < members.length(); m++) {
                int id = members.getJSONObject(m).getInt("IntranetUserID");
                JSONObject u = user(school, id);
                if (u != null && !listed.contains(id)) {
                    listed.add(id);
                    userAry.put(new JSONObject().put("IntranetUserID", id).put("NameEn", u.getString("NameEn")).put("NameCh", u.getString("NameCh")).put("RecordType", u.getString("RecordType")));
                }
            }
        }
        return new JSONObject().put("MethodResult", result("getAppGroupListViewData").put("userAry", userAry).put("groupAry", groupAry));
    }

    static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Saves a message from a member of a group that lets it reply, then sends it to every connected member. */
    void save(JSONObject client, JSONObject request) throws JSONException {
        JSONObject group = group(request.getInt("GroupID"));
        int userId = client.getInt("IntranetUserID");
        JSONObject member = group == null ? null : member(group, userId);
        if (member == null || group.optInt("CanReply", 1) == 0 && !member.getString("MemberType").equals("A")) return;
        String content = request.getString("Content");
        if (request.optInt("Base64Encoded", 0) == 0) content = base64(content);
        JSONObject message = new JSONObject().put("MessageID", nextMessageId++).put("Content", content)
                .put("RecordType", request.getString("RecordType")).put("IntranetUserID", userId).put("DateInput", now())
                .put("DeleteStatus", 0).put("ForwardStatus", request.optInt("ForwardStatus", 0)).put("ReplyMessageID", request.optInt("ReplyMessageID", 0));
        String attachment = request.optString("AttachmentData", "");
        if (request.has("ForwardAttachmentMessageID")) {
            // A forward carries the original message's attachment when the app sends none itself.
            for (JSONObject original : messagesOf(request.getInt("ForwardAttachmentGroupID"))) {
                if (original.getInt("MessageID") == request.getInt("ForwardAttachmentMessageID") && original.has("FileData") && attachment.isEmpty()) {
                    message.put("FileData", original.get("FileData")).put("FileExt", original.get("FileExt"));
                }
            }
        }
        if (!attachment.isEmpty()) message.put("FileData", attachment).put("FileExt", request.getString("AttachmentDataExt"));
        if (message.has("FileData")) message.put("FileName", "gm_" + message.getInt("MessageID"));
        messagesOf(group.getInt("GroupID")).add(message);
        relay(group, result("sendMessageToDevice").put("MessageGroupId", group.getInt("GroupID")).put("newMessageAry", new JSONArray().put(wire(message))));
    }

    /** Marks a message deleted (1 by its sender, 2 by an admin); anyone else is refused. */
    void delete(JSONObject client, JSONObject request) throws JSONException {
        JSONObject group = group(request.getInt("GroupID"));
        int userId = client.getInt("IntranetUserID");
        JSONObject member = group == null ? null : member(group, userId);
        if (member == null) return;
        for (JSONObject message : messagesOf(group.getInt("GroupID"))) {
            if (message.getInt("MessageID") != request.getInt("MessageID")) continue;
            boolean admin = member.getString("MemberType").equals("A");
            if (message.getInt("IntranetUserID") != userId && !admin) return;
            message.put("DeleteStatus", admin && message.getInt("IntranetUserID") != userId ? 2 : request.optInt("DeleteStatus", 1));
            message.remove("FileData");
            relay(group, result("deleteMessageToDevice").put("MessageGroupId", group.getInt("GroupID"))
                    .put("messageId", message.getInt("MessageID")).put("deleteStatus", message.getInt("DeleteStatus")));
        }
    }

    void relay(JSONObject group, JSONObject methodResult) throws JSONException {
        String text = new JSONObject().put("MethodResult", methodResult).toString();
        for (Map.Entry<WebSocket, JSONObject> c : clients.entrySet()) {
            JSONObject client = c.getValue();
            if (client.has("IntranetUserID") && client.optString("SchoolCode").equals(group.getString("SchoolCode"))
                    && member(group, client.getInt("IntranetUserID")) != null && c.getKey().isOpen()) {
                c.getKey().send(text);
            }
        }
    }

    /** For SchoolServer.chat: the school service's chat requests (with the session's UserID) for a school code, else the HTTP API. */
    public JSONObject handle(String school, JSONObject request) {
        try {
            return school == null ? api(request) : school(school, request.getInt("UserID"), request.getString("RequestMethod"), request);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The plain-JSON group-message API (…/webserviceapi/); null for a request that is not its own. */
    public synchronized JSONObject api(JSONObject request) throws JSONException {
        switch (request.optString("RequestMethod")) {
            case "getGroupMessageAttachments": {
                JSONObject attachments = new JSONObject();
                JSONArray ids = request.getJSONArray("MessageIDAry");
                for (JSONObject message : messagesOf(request.getInt("GroupID"))) {
                    for (int i = 0; i < ids.length(); i++) {
                        if (ids.getInt(i) == message.getInt("MessageID") && message.has("FileData")) {
                            attachments.put(String.valueOf(ids.getInt(i)), new JSONObject().put("FileData", message.get("FileData"))
                                    .put("FileExt", message.get("FileExt")).put("FileName", message.get("FileName")));
                        }
                    }
                }
                return new JSONObject().put("MethodResult", new JSONObject().put("AttachmentAry", attachments));
            }
            case "getGroupMessageStickerList":
                return new JSONObject().put("MethodResult", data.getJSONArray("stickers"));
            case "logGroupMessageErrorFromDevice":
                errors.add(request);
                return new JSONObject().put("MethodResult", "Y");
            case "mutePushMessageByDeviceID": {
                String until = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + Long.parseLong(request.getString("MuteHours")) * 3600000L));
                mutedUntil.put(request.getString("DeviceID"), until);
                return new JSONObject().put("MethodResult", until);
            }
            case "getMuteTimeByDeviceID":
                return new JSONObject().put("MethodResult", mutedUntil.getOrDefault(request.getString("DeviceID"), "2000-01-01 00:00:00"));
            default:
                return null;
        }
    }

    /** Other users of the school; with group ids, only members of those of the groups the user is in. */
    List<JSONObject> targets(String school, int userId, JSONArray groupIds) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject u = users.getJSONObject(i);
            int id = u.getInt("IntranetUserID");
            boolean shared = groupIds == null;
            for (int g = 0; !shared && g < groupIds.length(); g++) {
                JSONObject group = group(groupIds.getInt(g));
                shared = group != null && member(group, userId) != null && member(group, id) != null;
            }
            if (id != userId && u.getString("SchoolCode").equals(school) && shared) found.add(u);
        }
        return found;
    }

    static JSONArray list(JSONObject user, String key) {
        return user.optJSONArray(key) == null ? new JSONArray() : user.optJSONArray(key);
    }

    static JSONObject ok(Object result) throws JSONException {
        return new JSONObject().put("ReturnResult", "Y").put("Result", result);
    }

    /**
     * The school service's chat requests for the signed-in user (UserID of the session's account);
     * the whole reply (ReturnResult "Y", Result), or null for a request that is not its own.
     */
    public synchronized JSONObject school(String school, int userId, String method, JSONObject request) throws JSONException {
        switch (method) {
            case "CreateGroupMessageChatroom": {
                JSONArray targets = request.getJSONArray("TargetUserIDAry");
                JSONArray members = new JSONArray().put(new JSONObject().put("IntranetUserID", userId).put("MemberType", "A"));
                StringBuilder nameEn = new StringBuilder(), nameCh = new StringBuilder();
                for (int i = 0; i < targets.length(); i++) {
                    JSONObject u = user(school, targets.getInt(i));
                    if (u == null) return ok(new JSONObject().put("successAry", new JSONObject().put("createGroupSuccess", false)));
                    members.put(new JSONObject().put("IntranetUserID", targets.getInt(i)).put("MemberType", "M"));
                    nameEn.append(i > 0 ? ", " : "").append(u.getString("NameEn"));
                    nameCh.append(i > 0 ? "、" : "").append(u.getString("NameCh"));
                }
                JSONArray groups = data.getJSONArray("groups");
                int id = 1;
                for (int i = 0; i < groups.length(); i++) id = Math.max(id, groups.getJSONObject(i).getInt("GroupID") + 1);
                groups.put(new JSONObject().put("GroupID", id).put("SchoolCode", school).put("NameEn", nameEn).put("NameCh", nameCh)
                        .put("CommunicationMode", 0).put("GroupType", targets.length() == 1 ? 1 : 0).put("GroupApiVersion", 2).put("MemberInfoAry", members));
                return ok(new JSONObject().put("successAry", new JSONObject().put("createGroupSuccess", true)).put("GroupID", id));
            }
            case "SubmitUpdateGroupMessageInfo": {
                JSONObject group = group(request.getInt("GroupID"));
                JSONObject member = group == null ? null : member(group, userId);
                if (member == null || !member.getString("MemberType").equals("A")) return ok(new JSONObject().put("UpdateSuccess", false));
                group.put("NameCh", request.getString("GroupTitleCh")).put("NameEn", request.getString("GroupTitleEn"))
                        .put("CanReply", request.getInt("AllowReply")).put("IsArchive", request.getInt("ArchiveChat"));
                return ok(new JSONObject().put("UpdateSuccess", true));
            }
            case "GetTargetGroupInfoForMessaging":
            case "GetTargetUsersForCreateGroup": {
                // The people the user can message: the other members of the listed groups the user
                // is in, or for a new group every other user of the school.
                JSONArray result = new JSONArray();
                for (JSONObject u : targets(school, userId, request.optJSONArray("GroupIDList"))) {
                    result.put(new JSONObject().put("UserID", u.getInt("IntranetUserID")).put("UsernameEn", u.getString("NameEn")).put("UsernameCh", u.getString("NameCh"))
                            .put("UserType", u.getString("RecordType")).put("ClassNameAndNumberEn", list(u, "ClassNameAndNumberEn")).put("ClassNameAndNumberCh", list(u, "ClassNameAndNumberCh"))
                            .put("RelationEn", list(u, "RelationEn")).put("RelationCh", list(u, "RelationCh")));
                }
                return ok(result);
            }
            case "GetTargetUsersForUserList": {
                JSONObject result = new JSONObject();
                for (JSONObject u : targets(school, userId, null)) {
                    JSONArray en = list(u, "RelationEn"), ch = list(u, "RelationCh");
                    result.put(String.valueOf(u.getInt("IntranetUserID")), new JSONObject().put("UserID", u.getInt("IntranetUserID")).put("UsernameEn", u.getString("NameEn"))
                            .put("UsernameCh", u.getString("NameCh")).put("RelationEn", en.length() > 0 ? en.getString(0) : "").put("RelationCh", ch.length() > 0 ? ch.getString(0) : "")
                            .put("RelationType", u.getString("RecordType")));
                }
                return ok(result);
            }
            case "GetNonOfficeHourGroupMessageRemindMessage":
                return ok(data.getJSONObject("nonOfficeHour"));
            default:
                return null;
        }
    }
}
