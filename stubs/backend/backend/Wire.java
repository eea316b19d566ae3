/*
 * Part of the back-end stand-in (stubs/backend): stands in for the app's server, which can't be had here.
 * The feed protocol's value wrappers, written from the app's app.rpc.JsonSerializer:
 * {"OBJECT_ID": 1 string | 2 int | 3 map | 4 list | 5 float | 6 boolean | 7 struct, "OBJECT_DATA": ..., "JSON_STRUCTURE_ID": id}.
 * Here a struct is a JSON object holding its id under "@struct"; a plain object is a map.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

public final class Wire {
    public static final String STRUCT = "@struct";
    /**
     * An object holding this key (true) is written as plain JSON, unwrapped (read by the app as an org.json
     * object); {"@raw": [...]} is written as that plain array.
     */
    public static final String RAW = "@raw";

    private Wire() {
    }

    /** A value as the app decodes it: maps and lists keep their scalars raw and wrap their containers. */
    public static JsonElement encode(JsonElement v) {
        if (v == null || v.isJsonNull()) {
            return JsonNull.INSTANCE;
        }
        JsonObject w = new JsonObject();
        if (v.isJsonObject() && v.getAsJsonObject().has(STRUCT)) {
            JsonObject fields = new JsonObject();
            for (Map.Entry<String, JsonElement> e : v.getAsJsonObject().entrySet()) {
                if (!e.getKey().equals(STRUCT)) {
                    fields.add(e.getKey(), member(e.getValue()));
                }
            }
            w.addProperty("OBJECT_ID", 7);
            w.addProperty("JSON_STRUCTURE_ID", v.getAsJsonObject().get(STRUCT).getAsInt());
            w.add("OBJECT_DATA", fields);
        } else if (v.isJsonObject()) {
            JsonObject fields = new JsonObject();
            for (Map.Entry<String, JsonElement> e : v.getAsJsonObject().entrySet()) {
                fields.add(e.getKey(), member(e.getValue()));
            }
            w.addProperty("OBJECT_ID", 3);
            w.add("OBJECT_DATA", fields);
        } else if (v.isJsonArray()) {
            JsonArray items = new JsonArray();
            for (JsonElement e : v.getAsJsonArray()) {
                items.add(member(e));
            }
            w.addProperty("OBJECT_ID", 4);
            w.add("OBJECT_DATA", items);
        } else {
            JsonPrimitive p = v.getAsJsonPrimitive();
            w.addProperty("OBJECT_ID", p.isBoolean() ? 6 : p.isNumber() ? (isWhole(p) ? 2 : 5) : 1);
            w.add("OBJECT_DATA", p);
        }
        return w;
    }

    private static JsonElement member(JsonElement v) {
        if (v != null && v.isJsonObject() && v.getAsJsonObject().get(RAW) instanceof JsonArray) {
            return v.getAsJsonObject().get(RAW).deepCopy();
        }
        if (v != null && v.isJsonObject() && v.getAsJsonObject().has(RAW)) {
            JsonObject plain = v.getAsJsonObject().deepCopy();
            plain.remove(RAW);
            return plain;
        }
        return v != null && (v.isJsonObject() || v.isJsonArray()) ? encode(v) : v;
    }

    private static boolean isWhole(JsonPrimitive p) {
        double d = p.getAsDouble();
        return d == Math.rint(d) && !p.getAsString().contains(".");
    }

    /** The inverse of encode: a struct comes back as an object with its "@struct" id. */
    public static JsonElement decode(JsonElement v) {
        if (v == null || !v.isJsonObject() || !v.getAsJsonObject().has("OBJECT_ID")) {
            return v;
        }
        JsonObject w = v.getAsJsonObject();
        JsonElement data = w.get("OBJECT_DATA");
        switch (w.get("OBJECT_ID").getAsInt()) {
            case 3:
            case 7: {
                JsonObject out = new JsonObject();
                if (w.has("JSON_STRUCTURE_ID")) {
                    out.addProperty(STRUCT, w.get("JSON_STRUCTURE_ID").getAsInt());
                }
                if (data != null && data.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : data.getAsJsonObject().entrySet()) {
                        out.add(e.getKey(), decode(e.getValue()));
                    }
                }
                return out;
            }
            case 4: {
                JsonArray out = new JsonArray();
                if (data != null && data.isJsonArray()) {
                    for (JsonElement e : data.getAsJsonArray()) {
                        out.add(decode(e));
                    }
                }
                return out;
            }
            default:
                return data;
        }
    }

    /** A struct to be filled by the caller. */
    public static JsonObject struct(int id) {
        JsonObject o = new JsonObject();
        o.addProperty(STRUCT, id);
        return o;
    }
}
