// Stand-in for the school service's news, eNotice, eSurvey and medical-caring requests
// (GetAnnouncementListForApp, GetUserCommentForApp, GetNoticeListForApp, GetNoticeUrlForApp,
// setNoticeStarred, GetSurveyListForApp, GetMedicalCaringForApp). Holds the school news, comments,
// notices, surveys and medical-caring records of stubs/server/news-data.json per school (lists per
// student's UserID), keeps each user's starred notices, answers from them, and serves each item's
// page as plain HTML under /news/. Served on the school stand-in's address:
// NewsServer.attach(server, "stubs/server/news-data.json").
import com.sun.net.httpserver.HttpExchange;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;
import org.json.JSONArray;
import org.json.JSONObject;

public class NewsServer {
    public final JSONObject data;
    public final String base;
    /** "school/UserID" → {IntranetNoticeID: 1} of the notices the user starred. */
    public final Map<String, JSONObject> stars = new HashMap<>();

    public static NewsServer attach(SchoolServer school, String dataFile) throws Exception {
        NewsServer news = new NewsServer(new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)), school.base);
        school.http.createContext("/news/", news::page);
        BiFunction<String, JSONObject, JSONObject> others = school.chat;
        school.chat = (code, request) -> {
            JSONObject own = others.apply(code, request);
            try {
                return own != null || code == null ? own : news.handle(code, request);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        };
        return news;
    }

    public NewsServer(JSONObject data, String base) {
        this.data = data;
        this.base = base;
    }

    /** The school's list under key for the target student (TargetUserID, else IntranetUserID), each item with its page URL under urlKey. */
    JSONArray list(JSONObject school, String key, JSONObject request, String urlKey) throws Exception {
        String user = String.valueOf(request.optInt("TargetUserID", request.optInt("IntranetUserID")));
        JSONArray all = school.optJSONObject(key) == null ? new JSONArray() : school.getJSONObject(key).optJSONArray(user);
        JSONArray list = new JSONArray();
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject item = new JSONObject(all.getJSONObject(i).toString());
            item.remove("Body");
            if (urlKey != null) item.put(urlKey, base + "/news/" + key + "/" + user + "/" + i + "?x=1");
            list.put(item);
        }
        return list;
    }

    /** Answers a request of the school's user (UserID); null when not one of them. */
    JSONObject handle(String code, JSONObject request) throws Exception {
        JSONObject school = data.optJSONObject(code);
        if (school == null) return null;
        JSONObject starred = stars.computeIfAbsent(code + "/" + request.getInt("UserID"), k -> new JSONObject());
        switch (request.getString("RequestMethod")) {
            case "GetAnnouncementListForApp": {
                JSONArray list = new JSONArray(), all = list(school, "announcements", request, "ContentURL");
                for (int i = 0; i < all.length(); i++) if (all.getJSONObject(i).optString("TargetGroup").equals(request.optString("TargetGroup", "S"))) list.put(all.get(i));
                return SchoolServer.ok(new JSONObject().put("Announcement", list));
            }
            case "GetUserCommentForApp":
                return SchoolServer.ok(new JSONObject().put("CommentMessages", list(school, "comments", request, null)));
            case "GetNoticeListForApp": {
                JSONArray list = list(school, "notices", request, "SignURL");
                for (int i = 0; i < list.length(); i++) list.getJSONObject(i).put("IsStarred", starred.has(String.valueOf(list.getJSONObject(i).getInt("NoticeID"))) ? 1 : 0);
                return SchoolServer.ok(new JSONObject().put("Notice", list));
            }
            case "GetNoticeUrlForApp": {
                // The page of one notice (ModuleName "eNotice") or survey ("eSurvey") by its id.
                boolean survey = request.optString("ModuleName").equals("eSurvey");
                JSONArray list = list(school, survey ? "surveys" : "notices", request, "SignURL");
                for (int i = 0; i < list.length(); i++)
                    if (list.getJSONObject(i).getInt(survey ? "SurveyID" : "NoticeID") == request.getInt("IntranetNoticeID"))
                        return SchoolServer.ok(new JSONObject().put("signUrl", list.getJSONObject(i).getString("SignURL")));
                return SchoolServer.error(404, "No such notice");
            }
            case "setNoticeStarred": {
                String id = String.valueOf(request.getInt("IntranetNoticeID"));
                if (request.optInt("IsStarred") == 1) starred.put(id, 1); else starred.remove(id);
                return SchoolServer.ok(new JSONObject());
            }
            case "GetSurveyListForApp": {
                JSONArray list = list(school, "surveys", request, "SurveyURL");
                return SchoolServer.ok(new JSONObject().put("eSurvey", list));
            }
            case "GetMedicalCaringForApp":
                return SchoolServer.ok(new JSONObject().put("MedicalCaring", list(school, "medical", request, "url")));
            default:
                return null;
        }
    }

    /** /news/<school list>/<UserID>/<index>: the item's title and body as a plain page. */
    void page(HttpExchange exchange) {
        try {
            String[] p = exchange.getRequestURI().getPath().split("/");
            String html = "Not found";
            int status = 404;
            for (java.util.Iterator<String> it = data.keys(); it.hasNext(); ) {
                JSONObject lists = data.getJSONObject(it.next()).optJSONObject(p[2]);
                JSONArray items = lists == null ? null : lists.optJSONArray(p[3]);
                if (items != null && Integer.parseInt(p[4]) < items.length()) {
                    JSONObject item = items.getJSONObject(Integer.parseInt(p[4]));
                    html = "<html><body><h1>" + item.optString("Title") + "</h1><p>" + item.optString("Body") + "</p></body></html>";
                    status = 200;
                }
            }
            byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            exchange.close();
        }
    }
}
