/*
 * Part of the back-end stand-in (stubs/backend): stands in for the app's server, which can't be had here.
 * The server's data: every stubs/backend/data/*.json file, whose top-level names are merged into one object.
 * Calls read it and add to it (a posted order, claim, form...), in memory, for as long as the server runs.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

public class Data {
    private final JsonObject root = new JsonObject();

    /** Loads the folder named by the system property "backend.data" (default stubs/backend/data). */
    public static Data load() throws IOException {
        Data data = new Data();
        try (DirectoryStream<Path> files = Files.newDirectoryStream(
                Paths.get(System.getProperty("backend.data", "stubs/backend/data")), "*.json")) {
            for (Path file : files) {
                try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                    for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(in).getAsJsonObject().entrySet()) {
                        if (data.root.has(e.getKey())) {
                            throw new IOException(file + ": " + e.getKey() + " is defined twice");
                        }
                        data.root.add(e.getKey(), e.getValue());
                    }
                }
            }
        }
        return data;
    }

    public JsonObject object(String name) {
        return root.getAsJsonObject(name);
    }

    public JsonArray array(String name) {
        return root.getAsJsonArray(name);
    }

    /**
     * A list the server keeps what it is sent in (e.g. submitted documents), made on first use; locked, as a
     * test's thread may ask for it while the server's thread makes it.
     */
    public synchronized JsonArray records(String name) {
        if (!root.has(name)) {
            root.add(name, new JsonArray());
        }
        return root.getAsJsonArray(name);
    }

    public java.util.Set<String> names() {
        return root.keySet();
    }

    public JsonElement get(String name) {
        return root.get(name);
    }
}
