// Stand-in for the school service's eKey and temperature requests (GetUserRelatedEkey,
// CheckEKeyValid, SubmitUnlockStatus, GetEKeyRecord, GetEKeyPeriod, GetStudentBodyTemperatureRecords, SubmitBodyTemperatureRecord,
// SubmitHealthCodeRecord, GetHealthCodeRecordImages).
// Holds each user's door keys of stubs/server/ekey-data.json (the key sealed as the app's
// TaggedDispatcher.decrypt reads it), answers a key check from the key's ValidUntil (none: always
// valid), keeps the unlocks reported (listed back as the access records) and the declarations (temperature, health code or rapid test
// with its photos), and lists them back. Served on the school stand-in's address: EKeyServer.attach(server, "stubs/server/ekey-data.json").
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.json.JSONArray;
import org.json.JSONObject;

public class EKeyServer {
    public final JSONObject data;
    /** The unlocks reported (SubmitUnlockStatus requests). */
    public final List<JSONObject> unlocks = new ArrayList<>();
    /** "school/UserID" → the temperature records declared. */
    public final Map<String, JSONArray> records = new HashMap<>();

    public static EKeyServer attach(SchoolServer school, String dataFile) throws Exception {
        EKeyServer own = new EKeyServer(new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)));
        BiFunction<String, JSONObject, JSONObject> others = school.chat;
        school.chat = (code, request) -> {
            try {
                // Own first: the one attached last (a test's) answers its requests.
                JSONObject reply = code == null ? null : own.handle(code, request);
                return reply != null ? reply : others.apply(code, request);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        };
        return own;
    }

    public EKeyServer(JSONObject data) {
        this.data = data;
    }

    /** The user's keys: {PriorityEKey: [...], NormalKey: [...]}. */
    JSONObject keys(String code, JSONObject request) throws Exception {
        JSONObject school = data.optJSONObject(code);
        JSONObject keys = school == null ? null : school.optJSONObject(String.valueOf(request.getInt("UserID")));
        return keys == null ? new JSONObject().put("PriorityEKey", new JSONArray()).put("NormalKey", new JSONArray()) : keys;
    }

    JSONObject handle(String code, JSONObject request) throws Exception {
        String user = code + "/" + request.getInt("UserID");
        switch (request.getString("RequestMethod")) {
            case "GetUserRelatedEkey": {
                JSONObject keys = keys(code, request), result = new JSONObject();
                for (String tag : new String[]{"PriorityEKey", "NormalKey"}) {
                    JSONArray rows = new JSONArray();
                    for (int i = 0; i < keys.getJSONArray(tag).length(); i++) {
                        JSONObject row = new JSONObject(keys.getJSONArray(tag).getJSONObject(i).toString());
                        row.put("EKey", seal(row.getString("Key")));
                        row.remove("Key");
                        row.remove("ValidUntil");
                        rows.put(row);
                    }
                    result.put(tag, rows);
                }
                return SchoolServer.ok(result);
            }
            case "CheckEKeyValid": {
                JSONObject keys = keys(code, request);
                String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                int valid = 0;
                for (String tag : new String[]{"PriorityEKey", "NormalKey"}) {
                    for (int i = 0; i < keys.getJSONArray(tag).length(); i++) {
                        JSONObject key = keys.getJSONArray(tag).getJSONObject(i);
                        if (key.getString("DevSn").equals(request.optString("DevSn")) && now.compareTo(key.optString("ValidUntil", "9999")) < 0) valid = 1;
                    }
                }
                return SchoolServer.ok(new JSONObject().put("Result", valid));
            }
            case "GetEKeyPeriod":
                return SchoolServer.ok(new JSONObject().put("Rooms", keys(code, request).optJSONArray("Rooms")));
            case "GetEKeyRecord": {
                // The user's unlocks reported, as the access record's rows: the door's room, the day and time.
                JSONArray rows = new JSONArray();
                for (JSONObject unlock : unlocks) {
                    if (unlock.getInt("UserID") != request.getInt("UserID")) continue;
                    String room = unlock.getString("DevSn"), at = unlock.getString("UnlockTime");
                    for (String tag : new String[]{"PriorityEKey", "NormalKey"}) {
                        JSONArray keys = keys(code, request).getJSONArray(tag);
                        for (int i = 0; i < keys.length(); i++) if (keys.getJSONObject(i).getString("DevSn").equals(room)) room = keys.getJSONObject(i).getString("Title");
                    }
                    rows.put(new JSONObject().put("Year", Integer.parseInt(at.substring(0, 4))).put("Month", Integer.parseInt(at.substring(5, 7)))
                            .put("Date", Integer.parseInt(at.substring(8, 10))).put("Time", at.substring(11, 16)).put("Room", room).put("UnlockStatus", unlock.getInt("UnlockStatus")));
                }
                return SchoolServer.ok(new JSONObject().put("Records", rows));
            }
            case "SubmitUnlockStatus":
                unlocks.add(request);
                return SchoolServer.ok(new JSONObject());
            case "GetStudentBodyTemperatureRecords":
                return SchoolServer.ok(new JSONObject().put("Result", records.getOrDefault(user, new JSONArray())));
            case "SubmitHealthCodeRecord":
            case "SubmitBodyTemperatureRecord": {
                // One row a declaration (date and time): the health code or rapid test part comes first, the temperature joins it.
                JSONArray list = records.computeIfAbsent(user, k -> new JSONArray());
                JSONObject row = null;
                for (int i = 0; i < list.length(); i++) {
                    JSONObject r = list.getJSONObject(i);
                    if (r.getString("Date").equals(request.getString("TargetDate")) && r.getString("Time").equals(request.optString("RecordTime"))) row = r;
                }
                if (row == null) list.put(row = new JSONObject().put("RecordID", list.length() + 1).put("Date", request.getString("TargetDate")).put("Time", request.optString("RecordTime")).put("CanEdit", 1));
                if (request.has("TemperatureValue")) row.put("TemperatureValue", request.getString("TemperatureValue"));
                else if (request.has("ImageData")) row.put("HealthCodeRecordID", row.getInt("RecordID")).put("HealthCodeCanEdit", 1).put("RapidStatus", request.optInt("RapidStatus")).put("ImageData", request.getJSONArray("ImageData"));
                return SchoolServer.ok(new JSONObject().put("Result", true).put("RecordID", row.getInt("RecordID")));
            }
            case "GetHealthCodeRecordImages": {
                JSONArray list = records.getOrDefault(user, new JSONArray()), images = new JSONArray(), ids = new JSONArray();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject r = list.getJSONObject(i);
                    if (r.optInt("HealthCodeRecordID") == request.optInt("RecordID")) for (int j = 0; j < r.getJSONArray("ImageData").length(); j++) {
                        images.put(r.getJSONArray("ImageData").get(j));
                        ids.put(j + 1);
                    }
                }
                return SchoolServer.ok(new JSONObject().put("ImageData", images).put("RecordID", ids));
            }
            default:
                return null;
        }
    }

    /**
     * The key as the app's TaggedDispatcher.decrypt opens it: AES-256-CBC under the first 32 hex
     * characters of the passphrase's SHA-256, a first block the app drops, Base64.
     */
    static String seal(String key) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest("<KEY_PASSPHRASE>".getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : hash) hex.append(String.format("%02x", b));
        byte[] aes = hex.substring(0, 32).getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aes, "AES"), new IvParameterSpec(new byte[16]));
        return Base64.getEncoder().encodeToString(cipher.doFinal(("0000000000000000" + key).getBytes(StandardCharsets.UTF_8)));
    }
}
