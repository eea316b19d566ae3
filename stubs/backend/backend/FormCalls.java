/*
 * Part of the back-end stand-in (stubs/backend): stands in for the app's server, which can't be had here.
 * The forms calls, answered from forms.json and from what was posted:
 * - FOR_SUBMIT (any document id nobody else registered): checks the posted DotFormPost against its form
 *   definition (mandatory values, at least one row for a form with a table, known serial numbers) and keeps
 *   it in the "submitted" records as {user, date, trackerNo, post}; a post carrying DOC_NO of a kept document
 *   amends that document. Answers a SubmitResultResponse.
 * - FOR_SEARCH (any document id): the "searches.forms" search named by DOC_ID (or DOC_DESC) over its data,
 *   matching SEARCH_TEXT in the SEARCH_BY field; answers a SearchResponse.
 * - FOR_REPORT DOT_REPORT_16: the kept service request named by DOC_NO, as the header of a ReportPostResponse
 *   (the drill-down that opens the edit form).
 * - GET_CATEGORY_FROM_CATALOG / GET_PRODUCTS (/productsearch): the category tree and products of
 *   "catalog.forms" / "products.forms".
 * - /xmwfileupload: a multipart upload, kept in the "uploads" records; answers its reference.
 * The lists of "masterData.forms" go into every user's master data at sign-in (drop-downs, radio groups, search-by).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class FormCalls implements BackendServer.Calls {
    /** Element types the app posts no value for (buttons, labels; contact fields send ""). */
    private static final Set<String> NO_VALUE = new HashSet<>(Arrays.asList(
            "BUTTON", "LABEL", "SUB_HEADER", "CONTACT"));
    private BackendServer server;

    @Override
    public void register(BackendServer server) {
        this.server = server;
        server.document("FOR_SUBMIT", "*", this::submit);
        server.document("FOR_SEARCH", "*", this::search);
        server.document("FOR_REPORT", "DOT_REPORT_16", this::serviceRequest);
        server.feed("GET_CATEGORY_FROM_CATALOG", this::categories);
        server.feed("GET_PRODUCTS", this::products);
        server.page("/xmwfileupload", this::upload);
    }

    private JsonElement submit(BackendServer.Call call) throws BackendServer.Refusal {
        if (call.user == null) {
            throw new BackendServer.Refusal(3, 3, "Your session has expired. Please sign in again.");
        }
        JsonObject post = call.data.getAsJsonObject();
        String docId = LoginCalls.str(post, "DOC_ID");
        JsonObject form = form(docId);
        if (form == null) {
            throw new BackendServer.Refusal(1, 1, "Unknown form " + docId);
        }
        JsonObject values = post.has("POST_DATA") ? post.getAsJsonObject("POST_DATA") : new JsonObject();
        String table = extended(form, "TABLE_NAME");
        Set<String> rowFields = new HashSet<>(Arrays.asList(extended(form, "ADD_ROW_FIELD").split("\\$")));
        boolean allRows = LoginCalls.str(form, "formSubType").equals("ADD_ROW");
        int rows = 0;
        for (Map.Entry<String, JsonElement> e : form.getAsJsonObject("ELEMENTS").entrySet()) {
            JsonObject element = e.getValue().getAsJsonObject();
            String type = LoginCalls.str(element, "elementType");
            if (NO_VALUE.contains(type) || LoginCalls.str(element, "optional").equals("1")
                    || allRows || rowFields.contains(e.getKey())) {
                continue;
            }
            if (LoginCalls.str(values, e.getKey()).trim().isEmpty()) {
                throw new BackendServer.Refusal(1, 2, LoginCalls.str(element, "displayText") + " is required");
            }
        }
        if (!table.isEmpty()) {
            for (Map.Entry<String, JsonElement> e : values.entrySet()) {
                if (e.getKey().startsWith(table + ":") && rowFilled(form, values, e.getKey().substring(table.length()))) {
                    rows++;
                }
            }
            if (rows == 0) {
                throw new BackendServer.Refusal(1, 2, "Add at least one item");
            }
        }
        String serial = LoginCalls.str(values, "SERIAL_NO").trim();
        if (!serial.isEmpty() && !server.data.object("serials.forms").has(serial)) {
            throw new BackendServer.Refusal(1, 2, "Serial number " + serial + " is not in our records");
        }
        JsonArray submitted = server.data.records("submitted");
        String docNo = LoginCalls.str(values, "DOC_NO");
        for (JsonElement e : submitted) {
            JsonObject kept = e.getAsJsonObject();
            if (!docNo.isEmpty() && docNo.equals(LoginCalls.str(kept, "trackerNo"))
                    && call.user.equals(LoginCalls.str(kept, "user"))) {
                for (Map.Entry<String, JsonElement> v : values.entrySet()) {
                    kept.getAsJsonObject("post").getAsJsonObject("POST_DATA").add(v.getKey(), v.getValue());
                }
                kept.addProperty("amended", LocalDate.now().toString());
                return result(docNo, LoginCalls.str(post, "DOC_DESC") + ": request " + docNo + " updated", rows);
            }
        }
        String trackerNo = String.format("REQ%06d", submitted.size() + 1);
        JsonObject record = new JsonObject();
        record.addProperty("user", call.user);
        record.addProperty("date", LocalDate.now().toString());
        record.addProperty("trackerNo", trackerNo);
        record.add("post", post.deepCopy());
        submitted.add(record);
        return result(trackerNo, LoginCalls.str(post, "DOC_DESC") + " submitted. Reference no. " + trackerNo, rows);
    }

    /** A row counts when any of the form's fields holds a value for it (suffix ":n"). */
    private static boolean rowFilled(JsonObject form, JsonObject values, String suffix) {
        for (String field : form.getAsJsonObject("ELEMENTS").keySet()) {
            if (!LoginCalls.str(values, field + suffix).trim().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject result(String trackerNo, String message, int rows) {
        JsonObject out = LoginCalls.submitResult("1", message);
        out.addProperty("TRACKER_NO", trackerNo);
        out.getAsJsonObject("SUBMIT_RESPONSE_DATA").addProperty("TRACKER_NO", trackerNo);
        out.getAsJsonObject("SUBMIT_RESPONSE_DATA").addProperty("ITEMS", rows);
        return out;
    }

    /** A form definition of any "forms.*" entry, or null. */
    private JsonObject form(String formId) {
        for (String name : server.data.names()) {
            if (name.startsWith("forms.") && server.data.object(name).has(formId)) {
                return server.data.object(name).getAsJsonObject(formId);
            }
        }
        return null;
    }

    /** A value of the form's extendedProperty ("KEY:[value]$..."), or "". */
    private static String extended(JsonObject form, String key) {
        String ext = LoginCalls.str(form, "extendedProperty");
        int at = ext.indexOf(key + ":[");
        return at < 0 ? "" : ext.substring(at + key.length() + 2, ext.indexOf(']', at));
    }

    private JsonElement search(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject post = call.data.getAsJsonObject();
        String name = LoginCalls.str(post, "DOC_ID");
        if (name.isEmpty()) {
            name = LoginCalls.str(post, "DOC_DESC");
        }
        JsonObject search = server.data.object("searches.forms").getAsJsonObject(name);
        if (search == null) {
            throw new BackendServer.Refusal(1, 1, "Unknown search " + name);
        }
        JsonObject values = post.getAsJsonObject("POST_DATA");
        String text = LoginCalls.str(values, "SEARCH_TEXT").trim().toLowerCase(Locale.ROOT);
        String by = LoginCalls.str(search.getAsJsonObject("searchBy"), LoginCalls.str(values, "SEARCH_BY"));
        JsonArray header = search.getAsJsonArray("header");
        JsonArray records = new JsonArray();
        for (JsonElement item : server.data.array(search.get("source").getAsString())) {
            JsonObject o = item.getAsJsonObject();
            boolean match = false;
            JsonArray record = new JsonArray();
            for (JsonElement h : header) {
                String key = h.getAsString().split(":")[0];
                String value = LoginCalls.str(o, LoginCalls.str(search.getAsJsonObject("fields"), key));
                record.add(value);
                match |= (by.isEmpty() || by.equals(key)) && value.toLowerCase(Locale.ROOT).contains(text);
            }
            if (match) {
                records.add(record);
            }
        }
        JsonObject out = Wire.struct(9);
        out.add("SEARCH_RECORD", records);
        out.add("SEARCH_HEADER_DETAIL", search.get("header"));
        out.add("SEARCH_DATA_FOR_DISPLAY", search.get("display"));
        out.add("SEARCH_DATA_FOR_SUBMIT", search.get("submit"));
        out.addProperty("SEARCH_MESSAGE", records.size() + " record(s) found");
        return out;
    }

    /** The drill-down of a kept service request: its values (and DOC_NO) as the report header. */
    private JsonElement serviceRequest(BackendServer.Call call) throws BackendServer.Refusal {
        String docNo = LoginCalls.str(call.data.getAsJsonObject().getAsJsonObject("POST_DATA"), "DOC_NO");
        for (JsonElement e : server.data.records("submitted")) {
            JsonObject kept = e.getAsJsonObject();
            if (docNo.equals(LoginCalls.str(kept, "trackerNo")) && LoginCalls.str(kept, "user").equals(call.user)) {
                JsonObject header = kept.getAsJsonObject("post").getAsJsonObject("POST_DATA").deepCopy();
                header.addProperty("DOC_NO", docNo);
                JsonObject out = Wire.struct(5);
                out.addProperty("VIEW_REPORT_ID", "DOT_REPORT_16");
                out.add("HEADER_DATA", header);
                out.add("TABLE_DATA", new JsonArray());
                return out;
            }
        }
        throw new BackendServer.Refusal(1, 2, "No request " + docNo);
    }

    /** The catalog's category tree (every catalog when CATALOGID is empty). */
    private JsonElement categories(BackendServer.Call call) {
        String catalog = LoginCalls.str(call.data.getAsJsonObject(), "CATALOGID");
        JsonArray list = new JsonArray();
        for (JsonElement root : server.data.array("catalog.forms")) {
            if (catalog.isEmpty() || catalog.equals(LoginCalls.str(root.getAsJsonObject(), "PARENT_CATALOG"))) {
                list.add(raw(root));
            }
        }
        JsonObject out = Wire.struct(302);
        out.addProperty("MODULE_ID", "");
        out.add("CATEGORY_LIST", list);
        return out;
    }

    /** The products of a category (of a whole catalog when CAT_GUI is the catalog itself). */
    private JsonElement products(BackendServer.Call call) {
        JsonObject in = call.data.getAsJsonObject();
        String catalog = LoginCalls.str(in, "PARENT_CATALOG");
        String category = LoginCalls.str(in, "CAT_GUI");
        JsonArray list = new JsonArray();
        for (JsonElement p : server.data.array("products.forms")) {
            JsonObject o = p.getAsJsonObject();
            if (catalog.equals(LoginCalls.str(o, "PARENT_CATALOG"))
                    && (category.equals(catalog) || category.equals(LoginCalls.str(o, "CAT_GUI")))) {
                JsonObject product = new JsonObject();
                for (String key : new String[] {"PRODUCT_ID", "SHORT_TEXT", "MEINS"}) {
                    if (o.has(key)) {
                        product.add(key, o.get(key));
                    }
                }
                list.add(raw(product));
            }
        }
        JsonObject out = Wire.struct(303);
        out.addProperty("MODULE_ID", "");
        out.add("PRODUCT_LIST", list);
        return out;
    }

    /** A node the app reads as a plain org.json object (category and product nodes), not as a map. */
    private static JsonObject raw(JsonElement node) {
        JsonObject o = node.getAsJsonObject().deepCopy();
        o.addProperty(Wire.RAW, true);
        return o;
    }

    /** multipart/form-data: image_file, formId, authToken; answers {status, xmwuploadfilemaster[{ufmrefid}]}. */
    private BackendServer.Reply upload(Map<String, String> query, String contentType, byte[] body) {
        JsonObject out = new JsonObject();
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            out.addProperty("status", "failed");
            out.addProperty("message", "Not a file upload");
            return BackendServer.json(out);
        }
        String boundary = "--" + contentType.substring(b + 9).split(";")[0].replace("\"", "").trim();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        JsonObject upload = new JsonObject();
        int size = 0;
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4, Math.max(headEnd + 4, part.length() - 2));
            String name = attribute(head, "name");
            if (name.equals("image_file")) {
                size = content.length();
                upload.addProperty("fileName", attribute(head, "filename"));
            } else {
                upload.addProperty(name, content);
            }
        }
        String user = server.tokenUser(LoginCalls.str(upload, "authToken"));
        if (user == null) {
            out.addProperty("status", "failed");
            out.addProperty("message", "Your session has expired. Please sign in again.");
        } else if (size == 0) {
            out.addProperty("status", "failed");
            out.addProperty("message", "No file received");
        } else {
            JsonArray uploads = server.data.records("uploads");
            String ref = String.format("UF%05d", uploads.size() + 1);
            upload.remove("authToken");
            upload.addProperty("ufmrefid", ref);
            upload.addProperty("user", user);
            upload.addProperty("size", size);
            uploads.add(upload);
            JsonObject file = new JsonObject();
            file.addProperty("ufmrefid", ref);
            file.addProperty("filename", LoginCalls.str(upload, "fileName"));
            JsonArray files = new JsonArray();
            files.add(file);
            out.addProperty("status", "SUCCESS");
            out.add("xmwuploadfilemaster", files);
        }
        return BackendServer.json(out);
    }

    private static String attribute(String head, String name) {
        int at = head.indexOf(" " + name + "=\"");
        return at < 0 ? "" : head.substring(at + name.length() + 3, head.indexOf('"', at + name.length() + 3));
    }
}
