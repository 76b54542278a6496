// Stand-in for the open-data services the home screen calls (the observatory's current readings
// and warning summary, weather.php?dataType=rhrread|warnsum; KMB's /v1/transport/kmb/ and
// Citybus's /v2/transport/citybus/ route, route-stop, stop and ETA lists), the banner list
// (img.json), and the school-service requests of the home screen (GetMultipleRequestResult,
// GetStudentAttendanceInfo, GetBusRouteStop, GetSchoolBannerAndBadge). Answers from stubs/server/home-data.json; ETAs are
// that file's minutes from now. Served on the school stand-in's address (setting eclass.server):
// HomeServer.attach(server, "stubs/server/home-data.json").
import com.sun.net.httpserver.HttpExchange;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Iterator;
import java.util.function.BiFunction;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeServer {
    public final SchoolServer school;
    public final JSONObject data;

    public static HomeServer attach(SchoolServer school, String dataFile) throws Exception {
        return new HomeServer(school, new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)));
    }

    public HomeServer(SchoolServer school, JSONObject data) {
        this.school = school;
        this.data = data;
        school.http.createContext("/weatherAPI/", this::openData);
        school.http.createContext("/v1/transport/kmb/", this::openData);
        school.http.createContext("/v2/transport/citybus/", this::openData);
        school.http.createContext("/img.json", this::openData);
        BiFunction<String, JSONObject, JSONObject> others = school.chat;
        school.chat = (code, request) -> {
            JSONObject own = others.apply(code, request);
            try {
                return own != null ? own : handle(code, request);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        };
    }

    /** The school-service requests of the home screen; null when not one of them. */
    JSONObject handle(String code, JSONObject request) throws Exception {
        switch (request.optString("RequestMethod")) {
            case "GetMultipleRequestResult": {
                // Each entry is a whole request of its own, answered by the method its key names
                // ("Method###X" keys share a method): its result goes under the same key; one the
                // server can't answer is left out.
                JSONObject requests = request.getJSONObject("JsonRequestString");
                JSONObject results = new JSONObject();
                for (Iterator<String> it = requests.keys(); it.hasNext(); ) {
                    String key = it.next();
                    JSONObject envelope = requests.getJSONObject(key).getJSONObject("eClassRequest");
                    if (envelope.optString("SessionID").equals("SessionID")) envelope.put("SessionID", request.optString("SessionID"));
                    JSONObject reply = school.dispatch(school.school(code), key.split("###")[0], envelope.optJSONObject("Request") == null ? new JSONObject() : envelope.getJSONObject("Request"), envelope);
                    if (reply != null && reply.getString("ReturnResult").equals("Y")) results.put(key, reply.get("Result"));
                }
                return SchoolServer.ok(results);
            }
            case "GetSchoolBannerAndBadge":
                return SchoolServer.ok(data.getJSONObject("header"));
            case "GetStudentAttendanceInfo": {
                JSONObject today = data.getJSONObject("attendance").optJSONObject(String.valueOf(request.optInt("IntranetUserID", request.getInt("UserID"))));
                if (today == null) return null;
                return SchoolServer.ok(new JSONObject(today.toString()).put("RecordDate", java.time.LocalDate.now().toString()));
            }
            case "GetBusRouteStop": {
                // The stops of one route in order: {Result: [{stop, seq, name_en, name_tc, name_sc, lat, long}]}.
                String company = request.getString("Company").toLowerCase();
                JSONObject bus = data.getJSONObject(company.equals("kmb") ? "kmb" : "ctb");
                JSONArray stops = new JSONArray();
                for (JSONObject row : routeStops(bus, request.getString("Route"), request.getString("Direction"), request.optString("ServiceType", "1"))) {
                    JSONObject stop = stop(bus, row.getString("stop"));
                    stops.put(new JSONObject(stop.toString()).put("seq", row.get("seq")));
                }
                return new JSONObject().put("ReturnResult", "Y").put("Result", stops);
            }
            default:
                return null;
        }
    }

    void openData(HttpExchange exchange) {
        Object reply;
        int status = 200;
        try {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getQuery() == null ? "" : exchange.getRequestURI().getQuery();
            if (path.equals("/img.json")) {
                // Each banner's image is a file of this server (its path in the data file)
                JSONArray banners = new JSONArray(data.getJSONArray("banners").toString());
                for (int i = 0; i < banners.length(); i++) banners.getJSONObject(i).put("src", school.base + "/" + banners.getJSONObject(i).getString("src"));
                reply = banners;
            } else if (path.startsWith("/weatherAPI/")) {
                // Only dataType is read and the observatory API's lang parameter is ignored, so
                // every language gets the same readings from the data file. The real API answers
                // in the language asked for.
                reply = data.getJSONObject("weather").optJSONObject(query.replaceAll(".*dataType=([a-z]+).*", "$1"));
            } else {
                String[] p = path.split("/");
                // /v1/transport/kmb/<list>/… or /v2/transport/citybus/<list>/ctb/…
                boolean kmb = p[3].equals("kmb");
                JSONObject bus = data.getJSONObject(kmb ? "kmb" : "ctb");
                int at = kmb ? 5 : 6;
                reply = list(bus, kmb ? "KMB" : "CTB", p[4], java.util.Arrays.copyOfRange(p, Math.min(at, p.length), p.length));
            }
            if (reply == null) status = 404;
        } catch (Exception e) {
            e.printStackTrace();
            reply = null;
            status = 400;
        }
        try (OutputStream out = exchange.getResponseBody()) {
            byte[] bytes = (reply == null ? "" : reply.toString()).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            out.write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** route | route-stop/<route>/<inbound|outbound>[/<service type>] | stop/<id> | eta/<stop>/<route>[/<service type>] */
    JSONObject list(JSONObject bus, String company, String list, String[] args) throws JSONException {
        Object rows;
        switch (list) {
            case "route":
                rows = bus.getJSONArray("routes");
                break;
            case "route-stop":
                rows = new JSONArray(routeStops(bus, args[0], args[1], args.length > 2 ? args[2] : "1"));
                break;
            case "stop":
                rows = stop(bus, args[0]);
                break;
            case "eta": {
                JSONArray etas = new JSONArray();
                String serviceType = args.length > 2 ? args[2] : "1";
                JSONArray timetable = bus.getJSONArray("etas");
                // Arrival times are the data file's fixed minute offsets added to the current Hong
                // Kong time. They are not live predictions as the KMB and Citybus ETA services
                // give.
                OffsetDateTime now = OffsetDateTime.now(ZoneOffset.ofHours(8)).truncatedTo(ChronoUnit.SECONDS);
                for (int i = 0; i < timetable.length(); i++) {
                    JSONObject row = timetable.getJSONObject(i);
                    if (!row.getString("stop").equals(args[0]) || !row.getString("route").equals(args[1]) || !row.optString("service_type", "1").equals(serviceType)) continue;
                    JSONArray minutes = row.getJSONArray("minutes");
                    for (int n = 0; n < minutes.length(); n++) {
                        etas.put(new JSONObject().put("co", company).put("route", args[1]).put("stop", args[0]).put("eta_seq", n + 1)
                                .put("eta", now.plusMinutes(minutes.getInt(n)).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)));
                    }
                }
                // No departure listed: one entry without a time, as the services answer for a stop with no bus scheduled
                if (etas.length() == 0) etas.put(new JSONObject().put("co", company).put("route", args[1]).put("stop", args[0]).put("eta_seq", 1).put("eta", JSONObject.NULL));
                rows = etas;
                break;
            }
            default:
                return null;
        }
        return new JSONObject().put("type", list).put("generated_timestamp", OffsetDateTime.now(ZoneOffset.ofHours(8)).toString()).put("data", rows);
    }

    static java.util.List<JSONObject> routeStops(JSONObject bus, String route, String direction, String serviceType) throws JSONException {
        String bound = direction.toUpperCase().startsWith("I") ? "I" : "O";
        // A row without a service type (Citybus's) is on every one
        java.util.List<JSONObject> rows = new java.util.ArrayList<>();
        JSONArray all = bus.getJSONArray("routeStops");
        for (int i = 0; i < all.length(); i++) {
            JSONObject row = all.getJSONObject(i);
            if (row.getString("route").equals(route) && row.getString("bound").equals(bound) && row.optString("service_type", serviceType).equals(serviceType)) rows.add(row);
        }
        return rows;
    }

    static JSONObject stop(JSONObject bus, String id) throws JSONException {
        JSONArray stops = bus.getJSONArray("stops");
        for (int i = 0; i < stops.length(); i++) {
            if (stops.getJSONObject(i).getString("stop").equals(id)) return stops.getJSONObject(i);
        }
        return new JSONObject().put("stop", id);
    }
}
