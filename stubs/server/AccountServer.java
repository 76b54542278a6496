// Stand-in for the school service's account requests (UserChangePassword, UpdateEmailForDHL,
// SaveUserPhoto, GetUserOfficialPhotoPath, GetUserPersonalPhotoPath, UseOfficialPhotoAsPersonalPhoto,
// CancelOfficialPhotoAsPersonalPhoto). Changes the password and e-mail of the school stand-in's
// accounts (the next login checks the new password), keeps each user's uploaded photos and serves
// them under /photos/<school>/<UserID>/<O|P>. Served on the school stand-in's address:
// AccountServer.attach(server).
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;
import org.json.JSONArray;
import org.json.JSONObject;

public class AccountServer {
    public final SchoolServer school;
    /** "school/UserID/O|P" → photo bytes; "school/UserID/linked" when the official photo is the personal one. */
    public final Map<String, byte[]> photos = new HashMap<>();

    public static AccountServer attach(SchoolServer school) {
        AccountServer own = new AccountServer(school);
        BiFunction<String, JSONObject, JSONObject> others = school.chat;
        school.chat = (code, request) -> {
            JSONObject reply = others.apply(code, request);
            try {
                return reply != null || code == null ? reply : own.handle(code, request);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        };
        school.http.createContext("/photos/", exchange -> {
            byte[] photo = own.photos.get(exchange.getRequestURI().getPath().substring("/photos/".length()));
            exchange.sendResponseHeaders(photo == null ? 404 : 200, photo == null ? -1 : photo.length);
            if (photo != null) exchange.getResponseBody().write(photo);
            exchange.close();
        });
        return own;
    }

    public AccountServer(SchoolServer school) {
        this.school = school;
    }

    String path(String key) {
        return photos.containsKey(key) ? school.base + "/photos/" + key : "";
    }

    /** Answers an account request of the school's user (UserID); null when not one of them. */
    JSONObject handle(String code, JSONObject request) throws Exception {
        JSONObject account = null;
        JSONArray accounts = school.school(code).getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            if (accounts.getJSONObject(i).getInt("UserID") == request.getInt("UserID")) account = accounts.getJSONObject(i);
        }
        String user = code + "/" + request.getInt("UserID") + "/";
        switch (request.getString("RequestMethod")) {
            case "UserChangePassword": {
                String old = account.getString("Password");
                String status = !old.equals(request.optString("OldPassword")) ? "InvalidPassword" : old.equals(request.optString("NewPassword")) ? "NewPasswordSameAsOld" : "UpdateSuccess";
                if (status.equals("UpdateSuccess")) account.put("Password", request.getString("NewPassword"));
                return SchoolServer.ok(new JSONObject().put("UpdateSuccess", status));
            }
            case "UpdateEmailForDHL":
                account.put("UserEmail", request.getString("Email"));
                school.stored.add(new JSONObject().put("UserID", account.getInt("UserID")).put("Email", request.getString("Email")));
                return SchoolServer.ok(new JSONObject());
            case "SaveUserPhoto": {
                String type = request.getString("PhotoType");
                photos.put(user + type, Base64.getMimeDecoder().decode(request.getString("ImageData").getBytes(StandardCharsets.UTF_8)));
                if (type.equals("P")) photos.remove(user + "linked");
                return SchoolServer.ok(new JSONObject().put("UpdateSuccess", "1").put("PersonalPhotoPath", path(user + "P")).put("photoPath", path(user + type)));
            }
            case "GetUserOfficialPhotoPath":
                return SchoolServer.ok(new JSONObject().put("photoPath", path(user + "O")));
            case "GetUserPersonalPhotoPath": {
                boolean linked = photos.containsKey(user + "linked");
                return SchoolServer.ok(new JSONObject().put("photoPath", path(user + (linked ? "O" : "P"))).put("isLinkedWithOfficialPhoto", linked ? "1" : "0"));
            }
            case "UseOfficialPhotoAsPersonalPhoto":
                photos.put(user + "linked", new byte[0]);
                return SchoolServer.ok(new JSONObject().put("UpdateSuccess", "1").put("PersonalPhotoPath", path(user + "O")));
            case "CancelOfficialPhotoAsPersonalPhoto":
                photos.remove(user + "linked");
                return SchoolServer.ok(new JSONObject().put("UpdateSuccess", "1").put("PersonalPhotoPath", path(user + "P")));
            default:
                return null;
        }
    }
}
