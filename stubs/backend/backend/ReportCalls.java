/*
 * Part of the back-end stand-in (stubs/backend): stands in for the app's server, which can't be had here.
 * The reports calls. FOR_REPORT (any document id nobody else registered) computes a ReportPostResponse for
 * the report named by the posted DotFormPost's ADAPTER_ID (menus, filter forms and drill-downs all name the
 * report there; else DOC_ID), as "reportSources" in reports.json describes it: the rows of a data table or
 * the documents of a form that were submitted (FOR_SUBMIT's "submitted" records), kept to the
 * signed-in user's, narrowed by fixed "where" values and by the filters posted in POST_DATA, laid out in the
 * report's columns; header, sub-header and footer values are templates over those rows ("{count}",
 * "{count:F=V}", "{sum:F}", "{post:K}", "{user:F}", "{data:NAME}"). orderCancellation cancels ticked order
 * lines, which then leave the order-lines report.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReportCalls implements BackendServer.Calls {
    private static final Pattern FIELD = Pattern.compile("\\{([^}]*)\\}");
    private BackendServer server;

    @Override
    public void register(BackendServer server) {
        this.server = server;
        server.document("FOR_REPORT", "*", this::report);
        server.opcode("orderCancellation", this::orderCancellation);
    }

    private JsonElement report(BackendServer.Call call) throws BackendServer.Refusal {
        if (call.user == null) {
            throw new BackendServer.Refusal(3, 3, "Your session has expired. Please sign in again.");
        }
        JsonObject post = call.data.getAsJsonObject();
        String reportId = LoginCalls.str(post, "ADAPTER_ID");
        JsonObject sources = server.data.object("reportSources");
        if (!sources.has(reportId)) {
            reportId = LoginCalls.str(post, "DOC_ID");
        }
        if (!sources.has(reportId)) {
            throw new BackendServer.Refusal(1, 1, "No report " + reportId);
        }
        JsonObject source = sources.getAsJsonObject(reportId);
        JsonObject postData = post.has("POST_DATA") && post.get("POST_DATA").isJsonObject()
                ? post.getAsJsonObject("POST_DATA") : new JsonObject();
        List<JsonObject> rows = rows(source, call.user, postData);

        JsonObject out = Wire.struct(5);
        out.addProperty("VIEW_REPORT_ID", reportId);
        out.addProperty("SUBMIT_MESSAGE", rows.isEmpty() ? "No records found" : "");
        JsonArray table = new JsonArray();
        for (JsonObject row : rows) {
            JsonArray cells = new JsonArray();
            for (JsonElement column : source.getAsJsonArray("columns")) {
                cells.add(LoginCalls.str(row, column.getAsString()));
            }
            table.add(cells);
        }
        out.add("HEADER_DATA", fill(source.getAsJsonObject("header"), rows, call.user, postData));
        out.add("TABLE_DATA", table);
        JsonArray subHeader = new JsonArray();
        if (source.has("subHeader")) {
            for (JsonElement line : source.getAsJsonArray("subHeader")) {
                JsonArray cells = new JsonArray();
                for (JsonElement cell : line.getAsJsonArray()) {
                    cells.add(expand(cell.getAsString(), rows, call.user, postData));
                }
                subHeader.add(cells);
            }
        }
        out.add("SUB_HEADER_DATA", subHeader);
        out.add("FOOTER_DATA", fill(source.getAsJsonObject("footer"), rows, call.user, postData));
        return out;
    }

    /** The source's rows for the user, narrowed by its fixed values and by the non-empty posted filters. */
    private List<JsonObject> rows(JsonObject source, String user, JsonObject postData) {
        List<JsonObject> all = source.has("form") ? submitted(source.get("form").getAsString(), user)
                : new ArrayList<>();
        if (source.has("table")) {
            for (JsonElement row : server.data.array(source.get("table").getAsString())) {
                JsonObject r = row.getAsJsonObject();
                if (!source.has("owner") || LoginCalls.str(r, source.get("owner").getAsString()).equals(user)) {
                    all.add(r);
                }
            }
        }
        Map<String, String> wanted = new LinkedHashMap<>();
        if (source.has("where")) {
            for (Map.Entry<String, JsonElement> e : source.getAsJsonObject("where").entrySet()) {
                wanted.put(e.getKey(), e.getValue().getAsString());
            }
        }
        if (source.has("filters")) {
            for (Map.Entry<String, JsonElement> e : source.getAsJsonObject("filters").entrySet()) {
                String value = LoginCalls.str(postData, e.getKey()).trim();
                if (!value.isEmpty()) {
                    wanted.put(e.getValue().getAsString(), value);
                }
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : all) {
            boolean keep = true;
            for (Map.Entry<String, String> w : wanted.entrySet()) {
                keep &= LoginCalls.str(row, w.getKey()).equalsIgnoreCase(w.getValue());
            }
            if (keep) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** The user's submitted documents of a form (FOR_SUBMIT's records), one row each: its POST_DATA and DOC_NO. */
    private List<JsonObject> submitted(String formId, String user) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : server.data.records("submitted")) {
            JsonObject record = e.getAsJsonObject();
            JsonObject post = record.getAsJsonObject("post");
            if (formId.equals(LoginCalls.str(post, "DOC_ID")) && user.equals(LoginCalls.str(record, "user"))) {
                JsonObject row = post.getAsJsonObject("POST_DATA").deepCopy();
                row.addProperty("DOC_NO", LoginCalls.str(record, "trackerNo"));
                rows.add(row);
            }
        }
        return rows;
    }

    private JsonObject fill(JsonObject templates, List<JsonObject> rows, String user, JsonObject postData) {
        JsonObject out = new JsonObject();
        if (templates != null) {
            for (Map.Entry<String, JsonElement> e : templates.entrySet()) {
                out.addProperty(e.getKey(), expand(e.getValue().getAsString(), rows, user, postData));
            }
        }
        return out;
    }

    private String expand(String template, List<JsonObject> rows, String user, JsonObject postData) {
        Matcher m = FIELD.matcher(template);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(out, Matcher.quoteReplacement(value(m.group(1), rows, user, postData)));
        }
        m.appendTail(out);
        return out.toString();
    }

    private String value(String expr, List<JsonObject> rows, String user, JsonObject postData) {
        int colon = expr.indexOf(':');
        String kind = colon < 0 ? expr : expr.substring(0, colon);
        String arg = colon < 0 ? "" : expr.substring(colon + 1);
        switch (kind) {
            case "count": {
                int n = 0;
                for (JsonObject row : rows) {
                    int eq = arg.indexOf('=');
                    if (eq < 0 || LoginCalls.str(row, arg.substring(0, eq)).equals(arg.substring(eq + 1))) {
                        n++;
                    }
                }
                return String.valueOf(n);
            }
            case "sum": {
                double sum = 0;
                for (JsonObject row : rows) {
                    sum += Double.parseDouble(LoginCalls.str(row, arg).replace(",", ""));
                }
                return String.format(Locale.US, "%.2f", sum);
            }
            case "post":
                return LoginCalls.str(postData, arg);
            case "user":
                return LoginCalls.str(server.login.user(user), arg);
            case "data":
                return LoginCalls.str(server.data.object(arg), user);
            default:
                return expr;
        }
    }

    /** Cancels the ticked open lines of one of the user's orders; each line's outcome goes back in IT_TAB. */
    private JsonObject orderCancellation(BackendServer.OpCall call) {
        JsonObject out = new JsonObject();
        if (call.user == null) {
            out.addProperty("status", "FAILURE");
            out.addProperty("message", "Your session has expired. Please sign in again.");
            return out;
        }
        JsonArray results = new JsonArray();
        int cancelled = 0;
        String order = "";
        JsonArray items = call.data.has("lineItems") ? call.data.getAsJsonArray("lineItems") : new JsonArray();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            order = LoginCalls.str(item, "VBELN");
            String status = "Not found";
            for (JsonElement l : server.data.array("reportData.salesOrderLines")) {
                JsonObject line = l.getAsJsonObject();
                if (LoginCalls.str(line, "VBELN").equals(order) && LoginCalls.str(line, "POSNR").equals(LoginCalls.str(item, "POSNR"))
                        && LoginCalls.str(line, "KUNNR").equals(call.user)) {
                    if (LoginCalls.str(line, "STATUS").equals("Open")) {
                        line.addProperty("STATUS", "Cancelled");
                        status = "Cancelled";
                        cancelled++;
                    } else {
                        status = "Already " + LoginCalls.str(line, "STATUS").toLowerCase(Locale.US);
                    }
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("POSNR", LoginCalls.str(item, "POSNR"));
            result.addProperty("STATUS", status);
            results.add(result);
        }
        if (items.size() == 0 || cancelled == 0) {
            out.addProperty("status", "FAILURE");
            out.addProperty("message", "No line of the order could be cancelled");
            return out;
        }
        JsonObject data = new JsonObject();
        data.add("IT_TAB", results);
        out.addProperty("status", "SUCCESS");
        out.addProperty("message", cancelled + " line(s) of order " + order + " cancelled");
        out.add("responseData", data);
        return out;
    }
}
