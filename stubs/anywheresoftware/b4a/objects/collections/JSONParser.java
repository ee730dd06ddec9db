// Stand-in for the B4A JSON library's JSONParser, over org.json: objects become B4A Maps and
// arrays B4A Lists (nested values converted the same way).
package anywheresoftware.b4a.objects.collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class JSONParser {
    private String text;

    public void Initialize(String text) {
        this.text = text;
    }

    /**
     * Each call parses text again from its start with a new JSONTokener, so NextObject and
     * NextArray give the same first value every time; B4A's JSONParser keeps one tokener from
     * Initialize and reads on from it.
     */
    public Map NextObject() throws JSONException {
        Map m = new Map();
        m.setObject(toMap((JSONObject) new JSONTokener(text).nextValue()));
        return m;
    }

    public List NextArray() throws JSONException {
        List l = new List();
        l.setObject(toList((JSONArray) new JSONTokener(text).nextValue()));
        return l;
    }

    private static java.util.Map<String, Object> toMap(JSONObject o) throws JSONException {
        LinkedHashMap<String, Object> m = new LinkedHashMap<>();
        for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
            String k = keys.next();
            m.put(k, convert(o.get(k)));
        }
        return m;
    }

    private static java.util.List<Object> toList(JSONArray a) throws JSONException {
        ArrayList<Object> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            l.add(convert(a.get(i)));
        }
        return l;
    }

    private static Object convert(Object v) throws JSONException {
        if (v instanceof JSONObject) {
            return toMap((JSONObject) v);
        }
        if (v instanceof JSONArray) {
            return toList((JSONArray) v);
        }
        return v == JSONObject.NULL ? null : v;
    }
}
