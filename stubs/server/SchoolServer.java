// Stand-in for the school directory (…/webserviceapi/) and each school's web service
// (…/<school>/eclassappapi/index.php). Plain JDK HTTP server; holds the schools, accounts with
// their passwords and module rights of stubs/server/school-data.json in memory and answers from
// them. Start: java -cp <org.json jar, e.g. android-all> stubs/server/SchoolServer.java [port] [data]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiFunction;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolServer {
    public final JSONObject data;
    public final String base;
    public final HttpServer http;
    /** SessionID → account, per login. */
    public final Map<String, JSONObject> sessions = new HashMap<>();
    /** What the app submitted that the server keeps (device infos, password-reset mails …). */
    public final List<JSONObject> stored = new ArrayList<>();
    /** Requests of other stand-ins served here (the chat server's ChatServer::handle): (school code or null, request) → whole reply, null when not theirs. */
    public BiFunction<String, JSONObject, JSONObject> chat = (school, request) -> null;

    public static void main(String[] args) throws Exception {
        SchoolServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765, args.length > 1 ? args[1] : "stubs/server/school-data.json");
        System.out.println("school service on " + server.base);
    }

    public static SchoolServer start(int port, String dataFile) throws Exception {
        return new SchoolServer(port, new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)));
    }

    public SchoolServer(int port, JSONObject data) throws Exception {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    void handle(HttpExchange exchange) {
        String reply;
        int status = 200;
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            JSONObject request = new JSONObject(body.toString("UTF-8"));
            String[] path = exchange.getRequestURI().getPath().split("/");
            if (path.length > 1 && path[1].equals("webserviceapi")) {
                JSONObject own = chat.apply(null, request);
                reply = (own != null ? own : schoolList(request)).toString();
            } else {
                JSONObject school = school(path.length > 1 ? path[1] : "");
                reply = school == null ? null : serve(school, request);
                if (reply == null) status = 404;
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = null;
            status = 400;
        }
        try (OutputStream out = exchange.getResponseBody()) {
            byte[] bytes = (reply == null ? "" : reply).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            out.write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    JSONObject school(String code) throws JSONException {
        JSONArray schools = data.getJSONArray("schools");
        for (int i = 0; i < schools.length(); i++) {
            if (schools.getJSONObject(i).getString("SchoolCode").equals(code)) return schools.getJSONObject(i);
        }
        return null;
    }

    /** getSchoolListVersion(WithNewSchoolData): the list only when the app's version is older. */
    JSONObject schoolList(JSONObject request) throws JSONException {
        int latest = data.getInt("SchoolListVersion");
        JSONObject reply = new JSONObject().put("SchoolListVersion", latest);
        if (request.optString("RequestMethod").equals("getSchoolListVersionWithNewSchoolData")) {
            JSONArray list = new JSONArray();
            if (request.optInt("AppSchoolListVersion", 0) < latest) {
                JSONArray schools = data.getJSONArray("schools");
                for (int i = 0; i < schools.length(); i++) {
                    JSONObject s = schools.getJSONObject(i);
                    JSONObject row = new JSONObject();
                    for (String key : new String[]{"SchoolCode", "SchoolChineseName", "SchoolEnglishName", "SchoolType", "Region"}) {
                        row.put(key, s.getString(key));
                    }
                    list.put(row.put("IntranetURL", base + "/" + s.getString("SchoolCode") + "/"));
                }
            }
            reply.put("NewSchoolData", list);
        }
        return reply;
    }

    /** Opens the envelope (plain eClassRequest or sealed eClassRequestEncrypted2), answers, seals the reply like the request. */
    String serve(JSONObject school, JSONObject body) throws Exception {
        byte[] key = school.getString("AESKey").getBytes(StandardCharsets.UTF_8);
        boolean sealed = !body.has("eClassRequest");
        JSONObject envelope = sealed ? new JSONObject(unseal(key, body.getString(body.has("eClassRequestEncrypted2") ? "eClassRequestEncrypted2" : "eClassRequestEncrypted"))).getJSONObject("eClassRequest") : body.getJSONObject("eClassRequest");
        JSONObject reply = dispatch(school, envelope.getString("RequestMethod"), envelope.optJSONObject("Request") == null ? new JSONObject() : envelope.getJSONObject("Request"), envelope);
        if (reply == null) return null;
        return sealed ? new JSONObject().put("eClassResponseEncrypted2", seal(key, reply.toString())).toString() : reply.toString();
    }

    /** One case per RequestMethod; each part adds its own. */
    JSONObject dispatch(JSONObject school, String method, JSONObject request, JSONObject envelope) throws Exception {
        switch (method) {
            case "CheckStudentAppEnable": {
                JSONObject reply = ok(new JSONObject().put("eClassStudentAppEnabled", school.getInt("eClassStudentAppEnabled")));
                // A login first hands over a fresh RSA public key; the school's AES key comes back sealed with it.
                if (request.has("PublicKey")) reply.put("EncryptedAESKey", rsa(request.getString("PublicKey"), school.getString("AESKey")));
                return reply;
            }
            case "LoginAndGetChildrenListForApp":
                return login(school, request);
            case "ForgetPasswordVersion":
                return ok(new JSONObject().put("ForgetPasswordVersion", school.getInt("ForgetPasswordVersion")));
            case "ForgetPasswordV2":
            case "ForgetPasswordForDHL": {
                // SendEmailSuccess: 1 sent (to EmailDomain), 0 no such login ID, 2 the e-mail given doesn't match.
                JSONObject account = account(school, request.optString("LoginID"));
                if (account == null) return ok(new JSONObject().put("SendEmailSuccess", 0));
                String email = account.getString("UserEmail");
                if (method.equals("ForgetPasswordV2") && !email.equalsIgnoreCase(request.optString("UserEmail"))) return ok(new JSONObject().put("SendEmailSuccess", 2));
                stored.add(new JSONObject().put("PasswordResetMail", email).put("UserLogin", account.getString("UserLogin")));
                return ok(new JSONObject().put("SendEmailSuccess", 1).put("EmailDomain", email.substring(email.indexOf('@') + 1)));
            }
            case "GetSSOConfig":
                // The school's sign-in options (Google, LDAP …), kept by the app as school flags.
                return ok(school.optJSONObject("SSOConfig") == null ? new JSONObject() : school.getJSONObject("SSOConfig"));
            case "SaveUserDeviceInfo": {
                JSONObject account = sessions.get(envelope.optString("SessionID"));
                if (account == null) return error(401, "Session expired");
                stored.add(new JSONObject(request.toString()).put("UserID", account.getInt("UserID")));
                return ok(new JSONObject());
            }
            default: {
                JSONObject account = sessions.get(envelope.optString("SessionID"));
                // The push history's own request carries no session: its user is the UserLogin.
                if (account == null && method.equals("GetLatestPushNotificationDataByTs")) account = account(school, request.optString("UserLogin"));
                JSONObject own = account == null ? null : chat.apply(school.getString("SchoolCode"), new JSONObject(request.toString()).put("RequestMethod", method).put("UserID", account.getInt("UserID")));
                return own != null ? own : error(404, "Unknown RequestMethod " + method);
            }
        }
    }

    JSONObject login(JSONObject school, JSONObject request) throws JSONException {
        JSONObject account = account(school, request.optString("UserName"));
        if (request.has("ssoIdToken")) {
            // The sign-in stand-in's ID token carries the signed-in e-mail.
            account = null;
            JSONArray accounts = school.getJSONArray("accounts");
            for (int i = 0; i < accounts.length(); i++) {
                if (accounts.getJSONObject(i).optString("UserEmail").equals(request.getString("ssoIdToken"))) account = accounts.getJSONObject(i);
            }
        } else if (account != null && !account.getString("Password").equals(request.optString("Password"))) {
            account = null;
        }
        if (account == null) return error(401, "Incorrect login ID or password");
        if (!account.optBoolean("Active", true)) return error(402, "Account is not active");
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, account);
        JSONObject result = new JSONObject().put("eClassStudentAppEnabled", String.valueOf(school.getInt("eClassStudentAppEnabled")));
        JSONObject loginResult = new JSONObject().put("SessionID", session);
        for (String key : new String[]{"UserType", "UserLogin", "ChineseName", "EnglishName", "UserID", "ClassNumber", "ClassLevel", "ClassName", "ClassNameCh", "ClassNameEn", "UserEmail", "eBookCentralSiteSecretKey"}) {
            if (account.has(key)) loginResult.put(key, account.get(key));
        }
        result.put("LoginResult", loginResult);
        JSONObject student = new JSONObject().put("UserID", account.getInt("UserID"));
        if (account.has("WebSAMSRegNo")) student.put("WebSAMSRegNo", account.getString("WebSAMSRegNo"));
        result.put("GetStudentInfo", new JSONObject().put("Student", new JSONArray().put(student)));
        JSONObject rights = new JSONObject();
        JSONObject modules = account.optJSONObject("modules") == null ? new JSONObject() : account.getJSONObject("modules");
        for (Iterator<String> it = modules.keys(); it.hasNext(); ) {
            String module = it.next();
            rights.put(module, new JSONObject().put("RecordStatus", modules.getInt(module)));
        }
        result.put("ModuleAccessRight", rights);
        result.put("userCustFlagAry", flags(account.optJSONObject("userCustFlags")));
        result.put("schoolCustFlagAry", flags(school.optJSONObject("schoolCustFlags")));
        return ok(result);
    }

    JSONObject account(JSONObject school, String login) throws JSONException {
        JSONArray accounts = school.getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            if (accounts.getJSONObject(i).getString("UserLogin").equals(login)) return accounts.getJSONObject(i);
        }
        return null;
    }

    /** The flags as key/value rows; a value starting with "/" is a page of this server (its address put in front). */
    JSONArray flags(JSONObject flags) throws JSONException {
        JSONArray list = new JSONArray();
        for (Iterator<String> it = flags == null ? new JSONObject().keys() : flags.keys(); it.hasNext(); ) {
            String key = it.next();
            String value = flags.getString(key);
            list.put(new JSONObject().put("key", key).put("value", value.startsWith("/") ? base + value : value));
        }
        return list;
    }

    static JSONObject ok(JSONObject result) throws JSONException {
        return new JSONObject().put("ReturnResult", "Y").put("Result", result);
    }

    static JSONObject error(int code, String message) throws JSONException {
        return new JSONObject().put("ReturnResult", "N").put("Result", new JSONObject().put("Error", new JSONObject().put("ErrorCode", code).put("ErrorMessage", message)));
    }

    static String seal(byte[] key, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    static String unseal(byte[] key, String payload) throws Exception {
        int padding = payload.indexOf("{RANDOMSTRING}");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(padding < 0 ? payload : payload.substring(0, padding))), StandardCharsets.UTF_8);
    }

    static String rsa(String publicKey, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getMimeDecoder().decode(publicKey))));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }
}
