package app.util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.SchoolInfo;

/** Turns the lists of the server's replies into models. */
public final class JsonParser {
    public final int kind;

    public JsonParser(int kind) {
        this.kind = kind;
    }

    /** The school list's NewSchoolData rows carry the columns of school_info. */
    public static ArrayList parseSchoolList(JSONArray rows) throws JSONException {
        ArrayList schools = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            schools.add(new SchoolInfo(row.getString("SchoolCode"), row.getString("SchoolEnglishName"), row.getString("SchoolChineseName"),
                    row.getString("SchoolType"), row.getString("Region"), row.getString("IntranetURL")));
        }
        return schools;
    }
}
