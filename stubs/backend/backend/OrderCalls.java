/*
 * Part of the back-end stand-in (stubs/backend): stands in for the app's server, which can't be had here.
 * The orders calls: divisions, ship-to addresses, templates, prices, stock, schemes, validating and placing
 * sales orders, listing and updating them, the account manager, open invoices and payments, with a plain stand-in for the payment
 * gateway's pages (it moves no money). Master data comes from data/orders.json ("orders.*"; the divisions are also
 * added to every user's master data as the list "DIVISIONS"); the orders,
 * template changes and payments the app sends are kept for the server's life.
 */
package backend;

import static backend.LoginCalls.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class OrderCalls implements BackendServer.Calls {
    static final String OPEN = "Not yet processed";
    static final String CANCELLED = "Cancelled";
    static final String SUCCESS_PAGE = "/payu/india/trans/success";
    static final String FAIL_PAGE = "/payu/india/trans/fail";
    static final String CANCEL_PAGE = "/payu/india/trans/cancel";
    static final DateTimeFormatter APP_DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    static final DateTimeFormatter SAP_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    private BackendServer server;

    @Override
    public void register(BackendServer server) {
        this.server = server;
        JsonObject divisions = new JsonObject();
        for (JsonElement d : server.data.array("orders.divisions")) {
            divisions.addProperty(str(d.getAsJsonObject(), "division"), str(d.getAsJsonObject(), "divisionName"));
        }
        for (Map.Entry<String, JsonElement> user : server.data.object("users").entrySet()) {
            JsonObject u = user.getValue().getAsJsonObject();
            if (!u.has("masterData")) {
                u.add("masterData", new JsonObject());
            }
            u.getAsJsonObject("masterData").add("DIVISIONS", divisions.deepCopy());
        }
        server.opcode("customerDivisions", call -> signedIn(call, () -> ok("responseData", server.data.array("orders.divisions").deepCopy())));
        server.opcode("allCustomerShipTo", call -> signedIn(call, () -> ok("responseData", shipTos(call.user).deepCopy())));
        server.opcode("customerTemplateItems", call -> signedIn(call, () -> ok("responseData", templates(call.user).deepCopy())));
        server.opcode("addTemplateItem", call -> signedIn(call, () -> addTemplateItem(call)));
        server.opcode("removeTemplateItem", call -> signedIn(call, () -> removeTemplateItem(call)));
        server.opcode("salesOrderViewAction", call -> signedIn(call, () -> price(filters(call))));
        server.opcode("materialViewAction", call -> signedIn(call, () -> "PENDING_QTY".equals(str(call.body, "action"))
                ? pending(call.user, filters(call)) : stock(filters(call))));
        server.opcode("schemeAction", call -> signedIn(call, () -> ok("response", schemes(filters(call)))));
        server.opcode("salesOrderAction", call -> signedIn(call, () -> placeOrder(call)));
        server.opcode("customerSalesOrders", call -> signedIn(call, () -> ok("response", salesOrders(call))));
        server.opcode("salesOrderUpdate", call -> signedIn(call, () -> updateOrder(call)));
        server.opcode("openItemsForPayment", call -> signedIn(call, () -> ok("response", openItems(call.user, str(filters(call), "keyDate")))));
        server.opcode("paymentAction", call -> signedIn(call, () -> createPayment(call)));
        server.document("FOR_SEARCH", "MATERIAL_DIVISION", call -> searchResponse(searchMaterials(post(call))));
        server.document("FOR_SEARCH", "MATERIAL_STATUS", call -> searchResponse(materialStatus(post(call))));
        server.document("FOR_REPORT", "DOT_REPORT_33", this::orderList);
        server.document("FOR_REPORT", "DOT_REPORT_33_1", this::orderForEdit);
        server.document("FOR_REPORT", "DOT_FORM_29", this::schemeReport);
        server.document("FOR_REPORT", "DOT_REPORT_30", this::accountManager);
        server.page("/schemecircular", (query, type, body) -> circular(query));
        server.page("/paygate", (query, type, body) -> gatewayPage(query.get("orderId")));
        server.page(SUCCESS_PAGE, (query, type, body) -> paymentResult(query.get("orderId"), "SUCCESS"));
        server.page(FAIL_PAGE, (query, type, body) -> paymentResult(query.get("orderId"), "FAILED"));
        server.page(CANCEL_PAGE, (query, type, body) -> paymentResult(query.get("orderId"), "CANCELLED"));
    }

    // ---- replies ------------------------------------------------------------------------------------------

    interface Answer {
        JsonObject get();
    }

    /** Opcode calls need the authToken of a signed-in user. */
    private static JsonObject signedIn(BackendServer.OpCall call, Answer answer) {
        return call.user == null ? fail("Your session has expired. Please sign in again.") : answer.get();
    }

    private static JsonObject ok(String key, JsonElement value) {
        JsonObject out = new JsonObject();
        out.addProperty("status", "SUCCESS");
        out.addProperty("message", "");
        out.add(key, value);
        return out;
    }

    private static JsonObject fail(String message) {
        JsonObject out = new JsonObject();
        out.addProperty("status", "FAILURE");
        out.addProperty("message", message);
        return out;
    }

    // ---- master data ----------------------------------------------------------------------------------------

    private JsonArray shipTos(String user) {
        JsonObject all = server.data.object("orders.shipTo");
        return all.has(user) ? all.getAsJsonArray(user) : new JsonArray();
    }

    private JsonObject shipTo(String user, String code) {
        for (JsonElement s : shipTos(user)) {
            if (str(s.getAsJsonObject(), "SHIP_TO_CODE").equals(code)) {
                return s.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject material(String code) {
        for (JsonElement m : server.data.array("orders.materials")) {
            if (str(m.getAsJsonObject(), "code").equals(code)) {
                return m.getAsJsonObject();
            }
        }
        return null;
    }

    // ---- templates --------------------------------------------------------------------------------------------

    private JsonArray templates(String user) {
        JsonObject all = server.data.object("orders.templates");
        if (!all.has(user)) {
            all.add(user, new JsonArray());
        }
        return all.getAsJsonArray(user);
    }

    private JsonObject addTemplateItem(BackendServer.OpCall call) {
        JsonObject d = call.data;
        JsonObject m = material(str(d, "matnr"));
        if (m == null || !str(m, "division").equals(str(d, "division_code"))) {
            return fail("Material " + str(d, "matnr") + " is not sold in division " + str(d, "division_code"));
        }
        JsonArray items = templates(call.user);
        int refId = 0;
        for (JsonElement t : items) {
            if (str(t.getAsJsonObject(), "MATNR").equals(str(d, "matnr"))) {
                return fail(str(d, "matnr") + " is already in your template");
            }
            refId = Math.max(refId, Integer.parseInt(str(t.getAsJsonObject(), "REFID")));
        }
        JsonObject t = new JsonObject();
        t.addProperty("MATNR", str(m, "code"));
        t.addProperty("MAKTX", str(m, "name"));
        t.addProperty("MEINS", str(m, "unit"));
        t.addProperty("DIVISION", str(m, "division"));
        t.addProperty("DC", str(d, "distribution_channel"));
        t.addProperty("REFID", String.valueOf(refId + 1));
        t.addProperty("TEMPLATE_NAME", str(d, "template_name"));
        items.add(t);
        JsonObject out = ok("responseData", t.deepCopy());
        out.addProperty("message", str(m, "code") + " added to your template");
        return out;
    }

    private JsonObject removeTemplateItem(BackendServer.OpCall call) {
        JsonArray items = templates(call.user);
        for (int i = 0; i < items.size(); i++) {
            JsonObject t = items.get(i).getAsJsonObject();
            if (str(t, "MATNR").equals(str(call.data, "matnr")) && str(t, "DIVISION").equals(str(call.data, "division_code"))) {
                items.remove(i);
                JsonObject out = ok("responseData", t);
                out.addProperty("message", str(t, "MATNR") + " removed from your template");
                return out;
            }
        }
        return fail(str(call.data, "matnr") + " is not in your template");
    }

    // ---- price, stock, schemes ------------------------------------------------------------------------------------

    private static JsonObject filters(BackendServer.OpCall call) {
        return call.data.has("filters") ? call.data.getAsJsonObject("filters") : new JsonObject();
    }

    private JsonObject price(JsonObject f) {
        JsonObject m = material(str(f, "materialCode"));
        if (m == null || !str(m, "division").equals(str(f, "divisionCode"))) {
            return fail("No price for " + str(f, "materialCode") + " in division " + str(f, "divisionCode"));
        }
        JsonObject r = new JsonObject();
        r.addProperty("materialCode", str(m, "code"));
        r.addProperty("netValue", m.get("price").getAsDouble());
        r.addProperty("quantity", 1);
        r.addProperty("taxAmount", round(m.get("price").getAsDouble() * 0.18));
        r.addProperty("unit", str(m, "unit"));
        return ok("response", r);
    }

    /** The stock of each material less what the open orders the server holds have taken. */
    private JsonObject stock(JsonObject f) {
        JsonArray stocks = new JsonArray();
        for (JsonElement code : f.has("materials") ? f.getAsJsonArray("materials") : new JsonArray()) {
            JsonObject m = material(code.getAsString());
            if (m == null) {
                return fail("Unknown material " + code.getAsString());
            }
            JsonObject s = new JsonObject();
            s.addProperty("materialCode", str(m, "code"));
            s.addProperty("stocks", m.get("stock").getAsDouble() - ordered(null, str(m, "code"))[0]);
            s.addProperty("storeLocation", str(m, "store"));
            stocks.add(s);
        }
        JsonObject r = new JsonObject();
        r.add("stocks", stocks);
        return ok("response", r);
    }

    /** The user's ordered but not yet billed quantity and amount of a material (filter distrChannelCode is the division). */
    private JsonObject pending(String user, JsonObject f) {
        JsonObject m = material(str(f, "materialCode"));
        if (m == null) {
            return fail("Unknown material " + str(f, "materialCode"));
        }
        double[] open = ordered(user, str(m, "code"));
        JsonObject r = new JsonObject();
        r.addProperty("materialCode", str(m, "code"));
        r.addProperty("pendingQuantity", number(open[0]));
        r.addProperty("pendingAmount", number(open[1]));
        return ok("response", r);
    }

    /** Quantity and value of the material on open order lines (of one user, or of all when user is null). */
    private double[] ordered(String user, String code) {
        double[] sum = new double[2];
        for (JsonElement o : server.data.records("orders.placed")) {
            if (user != null && !user.equals(str(o.getAsJsonObject(), "user"))) {
                continue;
            }
            for (JsonElement l : o.getAsJsonObject().getAsJsonArray("orderLines")) {
                JsonObject line = l.getAsJsonObject();
                if (str(line, "MATERIAL").equals(code) && str(line, "STATUS").equals(OPEN)) {
                    sum[0] += Double.parseDouble(str(line, "ORDER_QUAN"));
                    sum[1] += Double.parseDouble(str(line, "NETWR"));
                }
            }
        }
        return sum;
    }

    private JsonObject schemes(JsonObject f) {
        JsonObject m = material(str(f, "materialCode"));
        JsonObject r = new JsonObject();
        for (JsonElement e : server.data.array("orders.schemes")) {
            JsonObject s = e.getAsJsonObject();
            String list;
            if (str(s, "scope").equals("MATERIAL") && s.getAsJsonArray("materials").contains(f.get("materialCode"))) {
                list = "schemeByMaterialItem";
            } else if (str(s, "scope").equals("GROUP") && m != null && str(s, "group").equals(str(m, "group"))) {
                list = "schemeByMaterialGroup";
            } else if (str(s, "scope").equals("DIVISION") && str(s, "division").equals(str(f, "divisionCode"))) {
                list = "schemeByDivision";
            } else {
                continue;
            }
            if (!r.has(list)) {
                r.add(list, new JsonArray());
            }
            r.getAsJsonArray(list).add(s.deepCopy());
        }
        return r;
    }

    // ---- search (FOR_SEARCH) ------------------------------------------------------------------------------------------

    private static JsonObject post(BackendServer.Call call) {
        JsonObject d = call.data.getAsJsonObject();
        return d.has("POST_DATA") ? d.getAsJsonObject("POST_DATA") : new JsonObject();
    }

    private JsonArray searchMaterials(JsonObject post) {
        String text = str(post, "SEARCH_TEXT").toLowerCase(Locale.ROOT);
        JsonArray rows = new JsonArray();
        for (JsonElement e : server.data.array("orders.materials")) {
            JsonObject m = e.getAsJsonObject();
            String field = str(post, "SEARCH_BY").equals("SBC") ? str(m, "code") : str(m, "name");
            if (str(m, "division").equals(str(post, "SPART")) && field.toLowerCase(Locale.ROOT).contains(text)) {
                rows.add(row(str(m, "code"), str(m, "name"), str(m, "unit")));
            }
        }
        return rows;
    }

    /** [code, "X"] when the material may be ordered, [code, ""] when it is blocked, nothing when unknown. */
    private JsonArray materialStatus(JsonObject post) {
        JsonArray rows = new JsonArray();
        JsonObject m = material(str(post, "SEARCH_TEXT"));
        if (m != null) {
            rows.add(row(str(m, "code"), m.get("orderable").getAsBoolean() ? "X" : ""));
        }
        return rows;
    }

    private static JsonObject searchResponse(JsonArray rows) {
        JsonObject out = Wire.struct(9);
        out.add("SEARCH_RECORD", rows);
        out.addProperty("SEARCH_MESSAGE", rows.size() == 0 ? "No records found" : "");
        return out;
    }

    // ---- sales orders -------------------------------------------------------------------------------------------------

    /** VALIDATE checks the cart and prices it; CREATE does the same and, when every order passes, keeps the orders. */
    private JsonObject placeOrder(BackendServer.OpCall call) {
        JsonObject d = call.data;
        boolean create = "CREATE".equals(str(call.body, "action"));
        JsonObject shipTo = shipTo(call.user, str(d, "shipTo"));
        JsonArray items = d.has("items") ? d.getAsJsonArray("items") : new JsonArray();
        if (shipTo == null) {
            return noOrders("Ship-to " + str(d, "shipTo") + " does not belong to you");
        }
        if (str(d, "description").isEmpty()) {
            return noOrders("The PO number is missing");
        }
        if (items.size() == 0) {
            return noOrders("The order has no items");
        }
        List<String> sparts = List.of(str(shipTo, "SPART").split(","));
        Map<String, JsonObject> byChannel = new LinkedHashMap<>();
        double total = 0;
        int failed = 0;
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            JsonObject order = byChannel.computeIfAbsent(str(item, "distrChannelCode"), dc -> {
                JsonObject o = new JsonObject();
                o.addProperty("orderNo", "");
                o.addProperty("status", "SUCCESS");
                o.addProperty("message", "");
                o.addProperty("orderAmount", "0.00");
                o.addProperty("distributionChannelCode", dc);
                o.add("items", new JsonArray());
                return o;
            });
            JsonObject m = material(str(item, "itemCode"));
            double qty = item.get("quantity").getAsDouble();
            String problem = itemProblem(item, m, qty, sparts);
            JsonObject out = item.deepCopy();
            out.addProperty("stock", m == null ? "0" : number(m.get("stock").getAsDouble() - ordered(null, str(m, "code"))[0]));
            order.getAsJsonArray("items").add(out);
            if (problem != null) {
                if (order.get("status").getAsString().equals("SUCCESS")) {
                    failed++;
                }
                order.addProperty("status", "FAILURE");
                order.addProperty("message", (str(order, "message") + " " + problem).trim());
            } else {
                double value = round(qty * m.get("price").getAsDouble());
                order.addProperty("orderAmount", money(Double.parseDouble(str(order, "orderAmount")) + value));
                total += value;
            }
        }
        String status = failed == 0 ? "SUCCESS" : failed == byChannel.size() ? "FAILURE" : "PARTIAL";
        String message;
        if (!status.equals("SUCCESS")) {
            message = "Some items cannot be ordered. Please correct them and try again.";
        } else if (create) {
            List<String> numbers = new ArrayList<>();
            for (JsonObject order : byChannel.values()) {
                String number = keepOrder(call.user, d, shipTo, order);
                order.addProperty("orderNo", number);
                order.addProperty("message", "Order " + number + " created");
                numbers.add(number);
            }
            message = (numbers.size() == 1 ? "Order " : "Orders ") + String.join(", ", numbers)
                    + " placed for Rs. " + money(total) + " (PO " + str(d, "description") + ")";
        } else {
            message = "Order value Rs. " + money(total) + ". Please confirm to place the order.";
        }
        JsonArray orders = new JsonArray();
        byChannel.values().forEach(orders::add);
        JsonObject response = new JsonObject();
        response.add("orders", orders);
        response.addProperty("totalAmount", round(total));
        JsonObject out = ok("response", response);
        out.addProperty("status", status);
        out.addProperty("message", message);
        return out;
    }

    /** A refusal of the whole cart: the app shows the message over an empty order list. */
    private static JsonObject noOrders(String message) {
        JsonObject response = new JsonObject();
        response.add("orders", new JsonArray());
        response.addProperty("totalAmount", 0);
        JsonObject out = fail(message);
        out.add("response", response);
        return out;
    }

    private String itemProblem(JsonObject item, JsonObject m, double qty, List<String> sparts) {
        if (m == null) {
            return "Unknown material " + str(item, "itemCode") + ".";
        }
        if (!m.get("orderable").getAsBoolean()) {
            return str(m, "code") + " is blocked for ordering.";
        }
        if (!str(m, "division").equals(str(item, "divisionCode"))) {
            return str(m, "code") + " does not belong to division " + str(item, "divisionCode") + ".";
        }
        if (!sparts.contains(str(item, "divisionCode"))) {
            return "The ship-to is not extended for division " + str(item, "divisionCode") + ".";
        }
        if (qty <= 0) {
            return "The quantity of " + str(m, "code") + " must be greater than zero.";
        }
        double scheduled = 0;
        JsonArray schedules = item.has("schedules") ? item.getAsJsonArray("schedules") : new JsonArray();
        for (JsonElement s : schedules) {
            scheduled += s.getAsJsonObject().get("quantity").getAsDouble();
        }
        if (schedules.size() > 0 && Math.abs(scheduled - qty) > 0.0005) {
            return "The schedules of " + str(m, "code") + " do not add up to its quantity.";
        }
        return null;
    }

    /** Stores one placed order (in the shape of customerSalesOrders' reply) and returns its number. */
    private String keepOrder(String user, JsonObject d, JsonObject shipTo, JsonObject order) {
        JsonArray placed = server.data.records("orders.placed");
        long next = server.data.get("orders.firstOrderNo").getAsLong();
        for (JsonElement o : placed) {
            next = Math.max(next, Long.parseLong(str(o.getAsJsonObject(), "orderNumber")) + 1);
        }
        String number = String.valueOf(next);
        String today = LocalDate.now().format(SAP_DATE);
        JsonArray lines = new JsonArray();
        for (JsonElement e : order.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            JsonObject m = material(str(item, "itemCode"));
            double qty = item.get("quantity").getAsDouble();
            JsonObject line = new JsonObject();
            line.addProperty("SALES_ORDER", number);
            line.addProperty("ITEM", String.format("%06d", (lines.size() + 1) * 10));
            line.addProperty("MATERIAL", str(m, "code"));
            line.addProperty("MATERIAL_DESC", str(m, "name"));
            line.addProperty("ORDER_QUAN", quantity(qty));
            line.addProperty("KWMENG", quantity(qty));
            line.addProperty("PENDING_QUAN", quantity(qty));
            line.addProperty("VRKME", str(m, "unit"));
            line.addProperty("SPART", str(m, "division"));
            line.addProperty("STATUS", OPEN);
            line.addProperty("NETPR", money(m.get("price").getAsDouble()));
            line.addProperty("NETWR", money(qty * m.get("price").getAsDouble()));
            line.addProperty("WAERK", "INR");
            line.addProperty("ERDAT", today);
            line.addProperty("BSTNK", str(d, "description"));
            line.addProperty("KUNNR", user);
            line.addProperty("STRAS", str(shipTo, "SHIP_TO_ADDRESS"));
            JsonArray schedules = item.getAsJsonArray("schedules");
            JsonArray lt = new JsonArray();
            if (schedules == null || schedules.size() == 0) {
                lt.add(scheduleLine(line, 1, str(d, "deliveryDate"), qty));
            }
            for (int i = 0; schedules != null && i < schedules.size(); i++) {
                JsonObject s = schedules.get(i).getAsJsonObject();
                lt.add(scheduleLine(line, i + 1, str(s, "scheduleDate"), s.get("quantity").getAsDouble()));
            }
            line.add("LT_SCHEDULE", lt);
            lines.add(line);
        }
        JsonObject kept = new JsonObject();
        kept.addProperty("user", user);
        kept.addProperty("created", today);
        kept.addProperty("shipTo", str(shipTo, "SHIP_TO_CODE"));
        kept.addProperty("poNumber", str(d, "description"));
        kept.addProperty("orderNumber", number);
        kept.addProperty("orderStatus", "Open");
        kept.add("orderLines", lines);
        kept.addProperty("orderAmount", amount(kept));
        placed.add(kept);
        return number;
    }

    private static JsonObject scheduleLine(JsonObject line, int number, String appDate, double qty) {
        JsonObject s = new JsonObject();
        s.addProperty("VBELN", str(line, "SALES_ORDER"));
        s.addProperty("POSNR", str(line, "ITEM"));
        s.addProperty("ETENR", String.format("%04d", number));
        s.addProperty("EDATU", LocalDate.parse(appDate, APP_DATE).format(SAP_DATE));
        s.addProperty("CMENG", quantity(qty));
        s.addProperty("VRKME", str(line, "VRKME"));
        s.addProperty("MEINS", str(line, "VRKME"));
        return s;
    }

    private static String amount(JsonObject order) {
        double sum = 0;
        for (JsonElement l : order.getAsJsonArray("orderLines")) {
            if (!str(l.getAsJsonObject(), "STATUS").equals(CANCELLED)) {
                sum += Double.parseDouble(str(l.getAsJsonObject(), "NETWR"));
            }
        }
        return money(sum);
    }

    private List<JsonObject> ordersOf(String user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement o : server.data.records("orders.placed")) {
            if (user.equals(str(o.getAsJsonObject(), "user"))) {
                out.add(0, o.getAsJsonObject());
            }
        }
        return out;
    }

    private JsonObject order(String user, String number) {
        for (JsonObject o : ordersOf(user)) {
            if (str(o, "orderNumber").equals(number)) {
                return o;
            }
        }
        return null;
    }

    /** customerSalesOrders: the user's orders created between FROM_DATE and TO_DATE (dd/MM/yyyy; empty = open). */
    private JsonArray salesOrders(BackendServer.OpCall call) {
        LocalDate from = appDate(str(call.data, "FROM_DATE"), LocalDate.MIN);
        LocalDate to = appDate(str(call.data, "TO_DATE"), LocalDate.MAX);
        JsonArray out = new JsonArray();
        for (JsonObject o : ordersOf(call.user)) {
            LocalDate created = LocalDate.parse(str(o, "created"), SAP_DATE);
            if (!created.isBefore(from) && !created.isAfter(to)) {
                out.add(o.deepCopy());
            }
        }
        return out;
    }

    private static LocalDate appDate(String text, LocalDate otherwise) {
        try {
            return text.isEmpty() ? otherwise : LocalDate.parse(text, APP_DATE);
        } catch (DateTimeParseException e) {
            return otherwise;
        }
    }

    /** salesOrderUpdate: "D" cancels a line, "U" lowers its quantity; schedule lines are deleted (D), changed (U) or added (I). */
    private JsonObject updateOrder(BackendServer.OpCall call) {
        JsonObject order = order(call.user, str(call.data, "orderNumber"));
        if (order == null) {
            return updateReply(fail("Order " + str(call.data, "orderNumber") + " not found"));
        }
        JsonObject changed = order.deepCopy();
        for (JsonElement e : call.data.has("items") ? call.data.getAsJsonArray("items") : new JsonArray()) {
            JsonObject item = e.getAsJsonObject();
            JsonObject line = null;
            for (JsonElement l : changed.getAsJsonArray("orderLines")) {
                if (str(l.getAsJsonObject(), "ITEM").equals(str(item, "numberInt"))) {
                    line = l.getAsJsonObject();
                }
            }
            JsonArray schedules = item.has("schedules") ? item.getAsJsonArray("schedules") : new JsonArray();
            String flag = str(item, "updateFlag");
            if (line == null) {
                return updateReply(fail("Order " + str(order, "orderNumber") + " has no item " + str(item, "numberInt")));
            }
            if ((!flag.isEmpty() || schedules.size() > 0) && !str(line, "STATUS").equals(OPEN)) {
                return updateReply(fail("Item " + str(item, "numberInt") + " is already " + str(line, "STATUS") + " and cannot be changed"));
            }
            if (flag.equals("D")) {
                line.addProperty("STATUS", CANCELLED);
                continue;
            }
            double qty = Double.parseDouble(str(line, "ORDER_QUAN"));
            if (flag.equals("U")) {
                qty = item.get("quantity").getAsDouble();
                line.addProperty("ORDER_QUAN", quantity(qty));
                line.addProperty("KWMENG", quantity(qty));
                line.addProperty("PENDING_QUAN", quantity(qty));
                line.addProperty("NETWR", money(qty * Double.parseDouble(str(line, "NETPR"))));
            }
            String problem = applySchedules(line, schedules, qty);
            if (problem != null) {
                return updateReply(fail(problem));
            }
        }
        changed.addProperty("orderAmount", amount(changed));
        for (String key : changed.keySet()) {
            order.add(key, changed.get(key));
        }
        JsonObject out = updateReply(ok("response", null));
        out.addProperty("message", "Order " + str(order, "orderNumber") + " updated");
        return out;
    }

    private static JsonObject updateReply(JsonObject reply) {
        reply.addProperty("response", "");
        return reply;
    }

    private static String applySchedules(JsonObject line, JsonArray changes, double qty) {
        JsonArray lt = line.getAsJsonArray("LT_SCHEDULE");
        int next = 0;
        for (JsonElement s : lt) {
            next = Math.max(next, Integer.parseInt(str(s.getAsJsonObject(), "ETENR")));
        }
        for (JsonElement e : changes) {
            JsonObject c = e.getAsJsonObject();
            JsonObject target = null;
            for (JsonElement s : lt) {
                if (Integer.parseInt(str(s.getAsJsonObject(), "ETENR")) == c.get("scheduleLine").getAsInt()) {
                    target = s.getAsJsonObject();
                }
            }
            if (str(c, "updateFlag").equals("I")) {
                lt.add(scheduleLine(line, ++next, str(c, "scheduleDate"), c.get("quantity").getAsDouble()));
            } else if (target == null) {
                return "Item " + str(line, "ITEM") + " has no schedule line " + str(c, "scheduleLine");
            } else if (str(c, "updateFlag").equals("D")) {
                lt.remove(target);
            } else {
                target.addProperty("CMENG", quantity(c.get("quantity").getAsDouble()));
                target.addProperty("EDATU", LocalDate.parse(str(c, "scheduleDate"), APP_DATE).format(SAP_DATE));
            }
        }
        double scheduled = 0;
        for (JsonElement s : lt) {
            scheduled += Double.parseDouble(str(s.getAsJsonObject(), "CMENG"));
        }
        if (lt.size() == 1) {
            lt.get(0).getAsJsonObject().addProperty("CMENG", quantity(qty));
        } else if (Math.abs(scheduled - qty) > 0.0005) {
            return "The schedule lines of item " + str(line, "ITEM") + " add up to " + number(scheduled)
                    + ", not to its quantity " + number(qty);
        }
        return null;
    }

    /** FOR_REPORT DOT_REPORT_33: one row per order of the user, newest first. */
    private JsonElement orderList(BackendServer.Call call) throws BackendServer.Refusal {
        JsonArray rows = new JsonArray();
        for (JsonObject o : ordersOf(user(call))) {
            rows.add(row(str(o, "orderNumber"), LocalDate.parse(str(o, "created"), SAP_DATE).format(APP_DATE),
                    str(o, "poNumber"), str(o, "orderAmount"), str(o, "orderStatus")));
        }
        return report("DOT_REPORT_33", new JsonObject(), rows, new JsonObject());
    }

    /** FOR_REPORT DOT_REPORT_33_1: the order picked in the list (ORDER_NO), whole, as the report's header. */
    private JsonElement orderForEdit(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject o = order(user(call), str(post(call), "ORDER_NO"));
        if (o == null) {
            throw new BackendServer.Refusal(1, 1, "Order " + str(post(call), "ORDER_NO") + " not found");
        }
        JsonObject header = new JsonObject();
        for (String key : new String[] {"orderNumber", "orderStatus", "orderAmount", "orderLines"}) {
            header.add(key, o.get(key).deepCopy());
        }
        return report("DOT_REPORT_33_1", header, new JsonArray(), new JsonObject());
    }

    /** FOR_REPORT DOT_REPORT_30: the user's key account manager (NAME, MOBILE, EMAIL) as the report's header. */
    private JsonElement accountManager(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject all = server.data.object("orders.accountManagers");
        if (!all.has(user(call))) {
            throw new BackendServer.Refusal(1, 1, "No account manager is assigned to you");
        }
        return report("DOT_REPORT_30", all.getAsJsonObject(call.user).deepCopy(), new JsonArray(), new JsonObject());
    }

    // ---- scheme report ---------------------------------------------------------------------------------------------

    /** FOR_REPORT from DOT_FORM_29: the schemes of the chosen TIME_PERIOD (YE, QTR, MON) and division (SPART, if any); column 9 holds the slabs. */
    private JsonElement schemeReport(BackendServer.Call call) throws BackendServer.Refusal {
        user(call);
        String period = str(post(call), "TIME_PERIOD");
        String division = str(post(call), "SPART");
        JsonArray rows = new JsonArray();
        for (JsonElement e : server.data.array("orders.schemes")) {
            JsonObject s = e.getAsJsonObject();
            if (!str(s, "period").equals(period) || !division.isEmpty() && !str(s, "division").equals(division)) {
                continue;
            }
            JsonArray slabs = new JsonArray();
            for (JsonElement sl : s.getAsJsonArray("slabs")) {
                JsonObject slab = sl.getAsJsonObject();
                JsonObject r = new JsonObject();
                r.addProperty("KLFN1", str(slab, "slabNo"));
                r.addProperty("KSTBW", str(slab, "target"));
                r.addProperty("KONWS", str(slab, "unitOfTarget"));
                r.addProperty("KBETR1", str(slab, "benefitRate"));
                r.addProperty("KREHT", str(slab, "benefitUnit"));
                r.addProperty("KNUMA_AG", str(s, "aggregmentId"));
                r.addProperty("IRM_FGNUM", str(s, "aggregmentId") + "-" + str(slab, "slabNo"));
                r.addProperty("KSCHL", str(s, "schemeType"));
                r.addProperty("KRECH", str(slab, "benefitUnit").equals("%") ? "A" : "C");
                r.addProperty("KNUMH", str(s, "aggregmentId") + str(slab, "slabNo"));
                r.addProperty("KBETR", str(slab, "benefitRate"));
                r.addProperty("KONWA", str(slab, "benefitUnit"));
                r.addProperty("KOPOS", str(slab, "slabNo"));
                r.addProperty("KOPOS1", str(slab, "slabNo"));
                slabs.add(r);
            }
            JsonArray row = row(str(s, "aggregmentId"), str(s, "aggregmentName"), str(s, "aggregmentDesc"), str(s, "fromDate"),
                    str(s, "toDate"), str(s, "actualSalesUnit"), str(s, "actualSalesValue"), str(s, "accrualAmount"));
            JsonObject slabRows = new JsonObject();
            slabRows.add(Wire.RAW, slabs);
            row.add(slabRows);
            rows.add(row);
        }
        return report("DOT_REPORT_29", new JsonObject(), rows, new JsonObject());
    }

    /** The circular of a scheme (IM_AGRMENT) for the customer (IM_KUNNR) the AUTH_TOKEN belongs to. */
    private BackendServer.Reply circular(Map<String, String> query) {
        String user = server.tokenUser(query.getOrDefault("AUTH_TOKEN", ""));
        JsonObject scheme = null;
        for (JsonElement e : server.data.array("orders.schemes")) {
            if (str(e.getAsJsonObject(), "aggregmentId").equals(query.get("IM_AGRMENT"))) {
                scheme = e.getAsJsonObject();
            }
        }
        if (user == null || !user.equalsIgnoreCase(query.get("IM_KUNNR")) || scheme == null) {
            return html("Scheme circular", "<p>No circular for this request.</p>");
        }
        StringBuilder slabs = new StringBuilder();
        for (JsonElement sl : scheme.getAsJsonArray("slabs")) {
            JsonObject slab = sl.getAsJsonObject();
            slabs.append("<li>Slab ").append(str(slab, "slabNo")).append(": ").append(str(slab, "target")).append(' ')
                    .append(str(slab, "unitOfTarget")).append(" earns ").append(str(slab, "benefitRate")).append(' ')
                    .append(str(slab, "benefitUnit")).append("</li>");
        }
        return html("Scheme " + str(scheme, "aggregmentId"), "<h1>" + str(scheme, "aggregmentName") + "</h1><p>"
                + str(scheme, "aggregmentDesc") + ", " + str(scheme, "fromDate") + " to " + str(scheme, "toDate")
                + "</p><ul>" + slabs + "</ul>");
    }

    private static String user(BackendServer.Call call) throws BackendServer.Refusal {
        if (call.user == null) {
            throw new BackendServer.Refusal(3, 3, "Your session has expired. Please sign in again.");
        }
        return call.user;
    }

    private static JsonObject report(String id, JsonObject header, JsonArray table, JsonObject footer) {
        JsonObject out = Wire.struct(5);
        out.addProperty("VIEW_REPORT_ID", id);
        out.addProperty("SUBMIT_MESSAGE", "");
        out.add("HEADER_DATA", header);
        out.add("TABLE_DATA", table);
        out.add("SUB_HEADER_DATA", new JsonArray());
        out.add("FOOTER_DATA", footer);
        return out;
    }

    // ---- payments ---------------------------------------------------------------------------------------------------

    private JsonObject payment(String orderId) {
        for (JsonElement p : server.data.records("orders.payments")) {
            if (str(p.getAsJsonObject(), "orderId").equals(orderId)) {
                return p.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user's invoices posted by keyDate (dd/MM/yyyy) and not yet paid. */
    private JsonArray openItems(String user, String keyDate) {
        LocalDate key = appDate(keyDate, LocalDate.MAX);
        JsonObject all = server.data.object("orders.invoices");
        JsonArray out = new JsonArray();
        for (JsonElement e : all.has(user) ? all.getAsJsonArray(user) : new JsonArray()) {
            JsonObject inv = e.getAsJsonObject();
            if (!LocalDate.parse(str(inv, "postingDate"), APP_DATE).isAfter(key) && !paid(str(inv, "billingNumber"))) {
                out.add(inv.deepCopy());
            }
        }
        return out;
    }

    private boolean paid(String billingNumber) {
        for (JsonElement p : server.data.records("orders.payments")) {
            JsonObject payment = p.getAsJsonObject();
            if (str(payment, "status").equals("SUCCESS") && payment.getAsJsonArray("invoices").contains(new com.google.gson.JsonPrimitive(billingNumber))) {
                return true;
            }
        }
        return false;
    }

    /** paymentAction CREATE: an advance (no items) or the open invoices chosen; answers the gateway page to open. */
    private JsonObject createPayment(BackendServer.OpCall call) {
        JsonObject d = call.data;
        if (!str(d, "customerNo").equalsIgnoreCase(call.user)) {
            return fail("Customer " + str(d, "customerNo") + " does not match the signed-in user");
        }
        double amount;
        try {
            amount = Double.parseDouble(str(d, "orderAmount"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            return fail("The amount must be greater than zero");
        }
        JsonArray open = openItems(call.user, "");
        JsonArray invoices = new JsonArray();
        double due = 0;
        for (JsonElement e : d.has("items") ? d.getAsJsonArray("items") : new JsonArray()) {
            JsonObject item = e.getAsJsonObject();
            JsonObject inv = null;
            for (JsonElement o : open) {
                if (str(o.getAsJsonObject(), "billingNumber").equals(str(item, "billingNumber"))) {
                    inv = o.getAsJsonObject();
                }
            }
            if (inv == null) {
                return fail("Invoice " + str(item, "billingNumber") + " is not open for payment");
            }
            due += Double.parseDouble(str(inv, "documentAmount"));
            invoices.add(str(inv, "billingNumber"));
        }
        if (invoices.size() > 0 && Math.abs(due - amount) > 0.005) {
            return fail("The amount " + str(d, "orderAmount") + " does not match the invoices' total " + money(due));
        }
        JsonArray payments = server.data.records("orders.payments");
        String orderId = "PAY" + (100001 + payments.size());
        JsonObject p = new JsonObject();
        p.addProperty("orderId", orderId);
        p.addProperty("extOrderId", call.user + "-" + orderId);
        p.addProperty("user", call.user);
        p.addProperty("amount", money(amount));
        p.addProperty("advance", invoices.size() == 0);
        p.add("invoices", invoices);
        p.addProperty("status", "PENDING");
        payments.add(p);
        JsonObject r = new JsonObject();
        r.addProperty("redirectUri", server.baseUrl() + "/paygate?orderId=" + orderId);
        r.addProperty("orderId", orderId);
        r.addProperty("extOrderId", str(p, "extOrderId"));
        r.addProperty("sUrl", server.baseUrl() + SUCCESS_PAGE);
        r.addProperty("fUrl", server.baseUrl() + FAIL_PAGE);
        return ok("response", r);
    }

    private BackendServer.Reply gatewayPage(String orderId) {
        JsonObject p = payment(orderId);
        if (p == null || !str(p, "status").equals("PENDING")) {
            return html("Payment", "<p>There is no payment " + orderId + " waiting.</p>");
        }
        String link = "?orderId=" + orderId;
        return html("Payment " + orderId, "<p>Amount: Rs. " + str(p, "amount") + "</p><p>For: "
                + (p.get("advance").getAsBoolean() ? "advance" : p.getAsJsonArray("invoices").toString()) + "</p>"
                + "<p><a id=\"pay\" href=\"" + server.baseUrl() + SUCCESS_PAGE + link + "\">Pay</a> "
                + "<a id=\"decline\" href=\"" + server.baseUrl() + FAIL_PAGE + link + "\">Decline</a> "
                + "<a id=\"cancel\" href=\"" + server.baseUrl() + CANCEL_PAGE + link + "\">Cancel</a></p>");
    }

    /** The gateway's answer page: records the outcome and offers the continue button the app binds to. */
    private BackendServer.Reply paymentResult(String orderId, String status) {
        JsonObject p = payment(orderId);
        if (p == null) {
            return html("Payment", "<p>Unknown payment " + orderId + ".</p>");
        }
        if (str(p, "status").equals("PENDING")) {
            p.addProperty("status", status);
        }
        return html("Payment " + orderId, "<p>Payment " + orderId + ": " + str(p, "status") + "</p>"
                + "<button id=\"continueButton\">Continue</button>");
    }

    private static BackendServer.Reply html(String title, String body) {
        return new BackendServer.Reply("text/html; charset=utf-8",
                "<html><head><title>" + title + "</title></head><body>" + body + "</body></html>");
    }

    // ---- small helpers --------------------------------------------------------------------------------------------

    private static JsonArray row(String... cells) {
        JsonArray row = new JsonArray();
        for (String c : cells) {
            row.add(c);
        }
        return row;
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private static String quantity(double v) {
        return String.format(Locale.ROOT, "%.3f", v);
    }

    /** A number as plain text: 20 for 20.0, 12.5 for 12.5. */
    private static String number(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(round(v));
    }
}
