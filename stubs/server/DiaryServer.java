// Stand-in for the school service's diary, homework, calendar and classroom requests
// (GetWeeklyDiaryForStudentApp, SubmitWeeklyDiaryRecord, GetHomeworkListForApp,
// GetHomeworkImageForApp, GetSchoolEventForApp, GetUserLessonAttendance, GetAttendanceDetailsForApp,
// AppFileUpload). Holds each
// user's rows of stubs/server/diary-data.json (a "today+N" text becomes the date N days from today,
// an image's or homework page's path without "://" a file of the school's address), keeps each
// submitted article with its attachments (an image is stored and served under <school>/diary/) and
// answers the next list from them; keeps the uploaded files; serves each eHomework page under
// <school>/homework/. Served on the school stand-in's address:
// DiaryServer.attach(server, "stubs/server/diary-data.json").
import com.sun.net.httpserver.HttpExchange;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.function.BiFunction;
import org.json.JSONArray;
import org.json.JSONObject;

public class DiaryServer {
    public final SchoolServer school;
    public final JSONObject data;
    /** "diary/<n>.jpg" → an image the app sent; also the files handed in ("upload/<CourseID>/<FileName>"). */
    public final Map<String, byte[]> files = new HashMap<>();

    public static DiaryServer attach(SchoolServer school, String dataFile) throws Exception {
        DiaryServer own = new DiaryServer(school, new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)));
        for (String code : own.data.keySet()) {
            school.http.createContext("/" + code + "/diary/", own::file);
            school.http.createContext("/" + code + "/homework/", own::homework);
        }
        BiFunction<String, JSONObject, JSONObject> others = school.chat;
        school.chat = (code, request) -> {
            JSONObject reply = others.apply(code, request);
            try {
                return reply != null || code == null ? reply : own.handle(code, request);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        };
        return own;
    }

    public DiaryServer(SchoolServer school, JSONObject data) {
        this.school = school;
        this.data = data;
    }

    JSONObject handle(String code, JSONObject request) throws Exception {
        JSONObject user = data.has(code) ? data.getJSONObject(code).optJSONObject(String.valueOf(request.getInt("UserID"))) : null;
        if (user == null) return null;
        String base = school.base + "/" + code + "/";
        switch (request.getString("RequestMethod")) {
            case "GetWeeklyDiaryForStudentApp":
                return SchoolServer.ok(new JSONObject().put("HomeworkList", rows(user.getJSONArray("HomeworkList"), base)).put("Article", rows(user.getJSONArray("Article"), base)));
            case "SubmitWeeklyDiaryRecord": {
                JSONArray articles = user.getJSONArray("Article");
                JSONObject article = null;
                for (int i = 0; i < articles.length(); i++) {
                    if (articles.getJSONObject(i).getInt("ArticleID") == request.getInt("ArticleID")) article = articles.getJSONObject(i);
                }
                if (article == null) {
                    article = new JSONObject().put("ArticleID", 100 + articles.length()).put("HomeworkID", request.getInt("HomeworkID"))
                            .put("TeacherHasRead", 0).put("TeacherComment", "").put("ExcellentArticle", 0).put("Type", "1").put("Attachment", new JSONArray());
                    articles.put(article);
                }
                String content = request.getString("Content");
                article.put("Title", request.getString("Title")).put("Content", content).put("WordCount", content.trim().isEmpty() ? 0 : content.trim().split("\\s+").length)
                        .put("SubmitTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
                // The attachments kept are those the app names unchanged, then the new ones.
                JSONArray kept = new JSONArray(), old = article.getJSONArray("Attachment"), unchanged = request.getJSONArray("UnchangedAttachmentAry");
                for (int i = 0; i < old.length(); i++) {
                    JSONObject item = old.getJSONObject(i);
                    for (int j = 0; j < unchanged.length(); j++) {
                        if (unchanged.getInt(j) == item.getInt("AttachmentID")) kept.put(item.put("ShowInList", item.getInt("AttachmentID") == request.optInt("ShowInListID") ? 1 : 0));
                    }
                }
                JSONArray added = request.getJSONArray("NewAttachmentAry");
                for (int i = 0; i < added.length(); i++) {
                    JSONObject item = added.getJSONObject(i), row = new JSONObject().put("AttachmentID", 1000 + files.size() + i).put("Type", item.getInt("Type")).put("ShowInList", item.optInt("Default"));
                    if (item.getInt("Type") == 1) {
                        String name = "diary/" + (files.size() + 1) + ".jpg";
                        files.put(name, Base64.getMimeDecoder().decode(item.getString("Data")));
                        row.put("Image", name).put("ImageSmall", name).put("Ext", "jpg");
                    } else {
                        row.put("Url", item.getString("Data"));
                    }
                    kept.put(row);
                }
                article.put("Attachment", kept);
                return SchoolServer.ok(new JSONObject().put("ArticleID", article.getInt("ArticleID")).put("AttachmentUpdateSuccess", 1));
            }
            case "GetHomeworkListForApp":
                return SchoolServer.ok(new JSONObject().put("Homework", rows(user.getJSONArray("Homework"), base)));
            case "GetHomeworkImageForApp":
                return SchoolServer.ok(new JSONObject().put("ClassHwImagePath", rows(user.getJSONArray("ClassHwImagePath"), base)));
            case "GetSchoolEventForApp": {
                // The events between StartDate and EndDate (none given: all).
                JSONArray events = rows(user.getJSONArray("Event"), base), found = new JSONArray();
                for (int i = 0; i < events.length(); i++) {
                    String day = events.getJSONObject(i).getString("Date").substring(0, 10);
                    if (day.compareTo(request.optString("StartDate", "0")) >= 0 && day.compareTo(request.optString("EndDate", "9")) <= 0) found.put(events.get(i));
                }
                return SchoolServer.ok(new JSONObject().put("Event", found).put("CycleDay", rows(user.getJSONArray("CycleDay"), base)));
            }
            case "GetUserLessonAttendance":
                return new JSONObject().put("ReturnResult", "Y").put("Result", rows(user.getJSONArray("LessonAttendance"), base));
            case "GetAttendanceDetailsForApp": {
                // The days of NumberOfMonthRequired months up to Year and Month (counted from 1), each with its year, month and day.
                JSONArray days = rows(user.getJSONArray("Attendance"), base), found = new JSONArray();
                LocalDate end = LocalDate.of(request.getInt("Year"), request.getInt("Month"), 1).plusMonths(1), start = end.minusMonths(request.getInt("NumberOfMonthRequired"));
                for (int i = 0; i < days.length(); i++) {
                    LocalDate day = LocalDate.parse(days.getJSONObject(i).getString("Date"));
                    if (!day.isBefore(start) && day.isBefore(end)) found.put(days.getJSONObject(i).put("Year", day.getYear()).put("Month", day.getMonthValue()).put("Day", day.getDayOfMonth()));
                }
                return SchoolServer.ok(new JSONObject().put("Attendance", found));
            }
            case "AppFileUpload":
                files.put("upload/" + request.optString("CourseID") + "/" + request.getString("FileName"), Base64.getMimeDecoder().decode(request.getString("FileByteStream")));
                return SchoolServer.ok(new JSONObject().put("isSuccess", "1"));
            default:
                return null;
        }
    }

    /** A copy of the rows with "today±N" texts as dates and the image and page paths as addresses. */
    static JSONArray rows(JSONArray rows, String base) throws Exception {
        JSONArray copy = new JSONArray(rows.toString());
        for (int i = 0; i < copy.length(); i++) {
            JSONObject row = copy.getJSONObject(i);
            for (Iterator<String> it = row.keys(); it.hasNext(); ) {
                String key = it.next();
                Object value = row.get(key);
                if (value instanceof JSONArray) row.put(key, rows((JSONArray) value, base));
                else if (value instanceof String && ((String) value).startsWith("today")) {
                    String text = (String) value;
                    int end = text.indexOf(' ') < 0 ? text.length() : text.indexOf(' ');
                    row.put(key, LocalDate.now().plusDays(end > 5 ? Integer.parseInt(text.substring(5, end).replace("+", "")) : 0) + text.substring(end));
                } else if ((key.equals("url") || key.equals("ViewURL")) && !((String) value).contains("://")) row.put(key, base + value);
            }
        }
        return copy;
    }

    /** GET <school>/diary/<n>.jpg: an image the app sent. */
    void file(HttpExchange exchange) {
        try (OutputStream out = exchange.getResponseBody()) {
            String path = exchange.getRequestURI().getPath();
            byte[] bytes = files.getOrDefault(path.substring(path.indexOf("/diary/") + 1), new byte[0]);
            exchange.sendResponseHeaders(bytes.length > 0 ? 200 : 404, bytes.length == 0 ? -1 : bytes.length);
            out.write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** GET <school>/homework/view.php?hw=<id>: the eHomework's page (its title and description). */
    void homework(HttpExchange exchange) {
        try (OutputStream out = exchange.getResponseBody()) {
            String code = exchange.getRequestURI().getPath().split("/")[1], id = exchange.getRequestURI().getQuery().replaceAll(".*hw=([^&]*).*", "$1");
            StringBuilder page = new StringBuilder();
            for (String user : data.getJSONObject(code).keySet()) {
                JSONArray rows = data.getJSONObject(code).getJSONObject(user).optJSONArray("Homework");
                for (int i = 0; rows != null && i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    if (String.valueOf(row.get("HomeworkID")).equals(id) && page.length() == 0) page.append("<html><body><h3>").append(row.getString("Title")).append("</h3><p>").append(row.getString("Description")).append("</p></body></html>");
                }
            }
            byte[] bytes = page.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(bytes.length > 0 ? 200 : 404, bytes.length == 0 ? -1 : bytes.length);
            out.write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
