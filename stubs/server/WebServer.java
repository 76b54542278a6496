// Stand-in for the school's web modules: the pages that the per-student links (user cust flags:
// timetable, school info, eSports, ePOS, PIA …) open, served as plain HTML under /web/ with the
// files they link under /web/files/, the classroom's and iCalendar's SSO page
// (<school>/api/eClassApp/sso_intranet.php) and the classroom menu's Home, eContent and Assessment
// (<school>/home/classrooms.php, <school>//eclass40/src/econtent/econtent.php and …/assessment/
// assessment.php, the double slash as the app builds them) as such pages, and the school service's
// GetZenroDexSubjectList (the student's subjects with their pages) and GetiMailUnreadCount,
// answered from stubs/server/web-data.json. Served on the school stand-in's address:
// WebServer.attach(server, "stubs/server/web-data.json").
import com.sun.net.httpserver.HttpExchange;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BiFunction;
import org.json.JSONArray;
import org.json.JSONObject;

public class WebServer {
    public final JSONObject data;
    public final String base;

    public static WebServer attach(SchoolServer school, String dataFile) throws Exception {
        WebServer web = new WebServer(new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)), school.base);
        school.http.createContext("/web/", web::page);
        for (String code : web.data.keySet()) if (!code.equals("files"))
            for (String page : new String[]{"api/eClassApp/sso_intranet.php", "home/classrooms.php", "/eclass40/src/econtent/econtent.php", "/eclass40/src/assessment/assessment.php"})
                school.http.createContext("/" + code + "/" + page, web::page);
        BiFunction<String, JSONObject, JSONObject> others = school.chat;
        school.chat = (code, request) -> {
            JSONObject own = others.apply(code, request);
            try {
                return own != null || code == null ? own : web.handle(code, request);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        };
        return web;
    }

    public WebServer(JSONObject data, String base) {
        this.data = data;
        this.base = base;
    }

    /** Answers a request of the school's user (UserID, or the TargetUserID it asks for); null when not one of them. */
    JSONObject handle(String code, JSONObject request) throws Exception {
        JSONObject school = data.optJSONObject(code);
        if (school == null) return null;
        String user = String.valueOf(request.optInt("TargetUserID", request.getInt("UserID")));
        switch (request.getString("RequestMethod")) {
            case "GetZenroDexSubjectList": {
                JSONArray all = school.getJSONObject("zenrodex").optJSONArray(user), list = new JSONArray();
                for (int i = 0; all != null && i < all.length(); i++) {
                    JSONObject subject = all.getJSONObject(i);
                    list.put(new JSONObject().put("Subject", subject.getString("Subject")).put("Url", base + subject.getString("Url")));
                }
                return SchoolServer.ok(new JSONObject().put("SubjectList", list));
            }
            case "GetiMailUnreadCount":
                return SchoolServer.ok(new JSONObject().put("Result", school.getJSONObject("imailUnread").optInt(user)));
            default:
                return null;
        }
    }

    /** /web/<page>: the page's name and query as a plain page linking the files; /web/files/<name>: that file's text. */
    void page(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            boolean file = path.startsWith("/web/files/");
            String name = path.substring(path.lastIndexOf('/') + 1);
            String body;
            if (file) {
                body = data.getJSONObject("files").optString(name, null);
            } else {
                StringBuilder links = new StringBuilder();
                for (java.util.Iterator<String> it = data.getJSONObject("files").keys(); it.hasNext(); ) {
                    String f = it.next();
                    links.append("<a href=\"/web/files/").append(f).append("\">").append(f).append("</a>");
                }
                body = "<html><body><h1>" + name + "</h1><p>" + exchange.getRequestURI().getQuery() + "</p>" + links + "</body></html>";
            }
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", file ? "application/octet-stream" : "text/html; charset=utf-8");
            if (file) exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + name + "\"");
            exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            exchange.close();
        }
    }
}
