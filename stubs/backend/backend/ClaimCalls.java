/*
 * Part of the back-end stand-in (stubs/backend): stands in for the app's server, which can't be had here.
 * The claims calls: claim types, sub-types and reasons, the customer's invoice lines, claim submission and the
 * claims list (opcode JSON, no authToken), claim tickets (FOR_SUBMIT of DOT_FORM_66), push-device registration
 * (FOR_NOTIFY_DEVICE_REGISTER), pushes to the registered devices and the files notifications link to.
 * Claims and devices are kept in "claims.raised" and "claims.pushDevices", tickets in the reports' user tickets
 * ("reportData.tickets"); the ticket master lists ("masterData.claims") go into every user's master data at sign-in.
 */
package backend;

import static backend.LoginCalls.str;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ClaimCalls implements BackendServer.Calls {
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    private BackendServer server;

    @Override
    public void register(BackendServer server) {
        this.server = server;
        server.opcode("claimTypes", this::claimTypes);
        server.opcode("claimSubTypes", this::claimSubTypes);
        server.opcode("claimReasons", this::claimReasons);
        server.opcode("customerInvoices", this::customerInvoices);
        server.opcode("customerClaimSubmit", this::customerClaimSubmit);
        server.opcode("customerClaims", this::customerClaims);
        server.document("FOR_SUBMIT", "DOT_FORM_66", this::claimTicket);
        server.feed("FOR_NOTIFY_DEVICE_REGISTER", this::registerDevice);
        for (Map.Entry<String, JsonElement> file : server.data.object("claims.files").entrySet()) {
            JsonObject doc = file.getValue().getAsJsonObject();
            server.page("/files/" + file.getKey(),
                    (query, type, body) -> new BackendServer.Reply(str(doc, "contentType"), str(doc, "text")));
        }
    }

    private JsonObject claimTypes(BackendServer.OpCall call) {
        JsonArray types = new JsonArray();
        for (JsonElement type : server.data.array("claims.types")) {
            types.add(pick(type.getAsJsonObject(), "TYPE_CODE", "CLAIM_TYPE"));
        }
        return success(types);
    }

    private JsonObject claimSubTypes(BackendServer.OpCall call) {
        JsonObject type = find(server.data.array("claims.types"), "TYPE_CODE", str(call.data, "TYPE_CODE"));
        if (type == null) {
            return failure("Unknown claim type " + str(call.data, "TYPE_CODE"));
        }
        JsonArray subTypes = new JsonArray();
        for (JsonElement subType : type.getAsJsonArray("subTypes")) {
            subTypes.add(pick(subType.getAsJsonObject(), "SUBTYPE_CODE", "CLAIM_SUBTYPE"));
        }
        return success(subTypes);
    }

    private JsonObject claimReasons(BackendServer.OpCall call) {
        JsonObject subType = subType(str(call.data, "TYPE_CODE"), str(call.data, "SUBTYPE_CODE"));
        if (subType == null) {
            return failure("Unknown claim sub type " + str(call.data, "SUBTYPE_CODE"));
        }
        JsonArray reasons = new JsonArray();
        for (JsonElement reason : subType.getAsJsonArray("reasons")) {
            reasons.add(pick(reason.getAsJsonObject(), "REASON_CODE", "REASON"));
        }
        return success(reasons);
    }

    /** The invoice lines of the customer's invoices; this call answers with "STATUS"/"MESSAGE". */
    private JsonObject customerInvoices(BackendServer.OpCall call) {
        String customer = str(call.data, "CUSTOMER");
        JsonArray lines = new JsonArray();
        JsonObject out = new JsonObject();
        for (JsonElement number : call.data.has("INVOICES") ? call.data.getAsJsonArray("INVOICES") : new JsonArray()) {
            JsonObject invoice = invoice(number.getAsString(), customer);
            if (invoice == null) {
                out.addProperty("STATUS", "failed");
                out.addProperty("MESSAGE", "Invoice " + number.getAsString() + " is not billed to " + customer);
                return out;
            }
            for (JsonElement item : invoice.getAsJsonArray("items")) {
                lines.add(line(number.getAsString(), invoice, item.getAsJsonObject()));
            }
        }
        out.addProperty("STATUS", lines.size() > 0 ? "success" : "failed");
        out.addProperty("MESSAGE", lines.size() > 0 ? "" : "Enter an invoice number");
        out.add("responseData", lines);
        return out;
    }

    /**
     * A claim on invoice lines of the customer: the per-unit customer value must be below the line's rate per
     * unit; the claim amount is worked out here from the invoice. The claim gets a number and stays open.
     */
    private JsonObject customerClaimSubmit(BackendServer.OpCall call) {
        JsonObject header = call.data.has("header") ? call.data.getAsJsonObject("header") : new JsonObject();
        JsonArray rows = call.data.has("itemrows") ? call.data.getAsJsonArray("itemrows") : new JsonArray();
        String customer = str(header, "CUSTOMER");
        JsonObject subType = subType(str(header, "CLAIM_TYPE"), str(header, "CLAIM_SUB_TYPE"));
        JsonObject reason = subType == null ? null
                : find(subType.getAsJsonArray("reasons"), "REASON_CODE", str(header, "CLAIM_REASON"));
        if (server.login.user(customer) == null) {
            return failure("Unknown customer " + customer);
        }
        if (reason == null) {
            return failure("Choose a claim type, sub type and reason");
        }
        if (rows.size() == 0) {
            return failure("Enter a per unit customer value on at least one invoice line");
        }
        String stamp = LocalDateTime.now().format(STAMP);
        JsonArray items = new JsonArray();
        for (JsonElement r : rows) {
            JsonObject row = r.getAsJsonObject();
            JsonObject invoice = invoice(str(row, "VBELN"), customer);
            JsonObject item = invoice == null ? null
                    : find(invoice.getAsJsonArray("items"), "POSNR", str(row, "POSNR"));
            if (item == null) {
                return failure("Invoice " + str(row, "VBELN") + " line " + str(row, "POSNR") + " is not billed to " + customer);
            }
            double quantity = Double.parseDouble(str(item, "FKIMG"));
            double net = Double.parseDouble(str(item, "NETWR_ITM"));
            double rate = net / quantity;
            double value;
            try {
                value = Double.parseDouble(str(row, "CUSTOMER_NETWR_ITM"));
            } catch (NumberFormatException e) {
                return failure("Per unit customer value of line " + str(row, "POSNR") + " is not a number");
            }
            if (value < 0 || value >= rate) {
                return failure("Per unit customer value should be smaller than rate per unit " + money(rate));
            }
            JsonObject claimItem = new JsonObject();
            claimItem.addProperty("INV_CRD_NO", str(row, "VBELN"));
            claimItem.addProperty("CTIMESTAMP", stamp);
            claimItem.addProperty("ITEM_NO", str(item, "POSNR"));
            claimItem.addProperty("MATERIAL", str(item, "MATNR"));
            claimItem.addProperty("ITEM_TXT", str(item, "ARKTX"));
            claimItem.addProperty("ITEM_VALUE", (int) quantity);
            claimItem.addProperty("ACTUAL_RATE", money(rate));
            claimItem.addProperty("RATE_DIFF", money(rate - value));
            claimItem.addProperty("CLAIM_AMOUNT", money(net - quantity * value));
            claimItem.addProperty("REASON", str(row, "ITEM_REMARK"));
            items.add(claimItem);
        }
        JsonArray claims = server.data.records("claims.raised");
        int last = 1000000;
        for (JsonElement claim : claims) {
            last = Math.max(last, Integer.parseInt(str(claim.getAsJsonObject(), "CLAIM_NO").substring(2)));
        }
        JsonObject claim = new JsonObject();
        claim.addProperty("CLAIM_NO", "EV" + (last + 1));
        claim.addProperty("TYPE_CODE", str(header, "CLAIM_TYPE"));
        claim.addProperty("SUBTYPE_CODE", str(header, "CLAIM_SUB_TYPE"));
        claim.addProperty("REASON_CODE", str(header, "CLAIM_REASON"));
        claim.addProperty("REASON", str(header, "REMARK").isEmpty() ? str(reason, "REASON") : str(header, "REMARK"));
        claim.addProperty("CUSTOMER_ID", customer);
        claim.addProperty("CTIMESTAMP", stamp);
        claim.addProperty("STATUS", "R");
        claim.addProperty("ZSTATUS1", "");
        claim.addProperty("ZSTATUS2", "");
        claim.addProperty("ZSTATUS3", "");
        claim.add("itemrows", items);
        claims.add(claim);
        JsonObject data = new JsonObject();
        data.addProperty("EV_NUMBER", str(claim, "CLAIM_NO"));
        JsonObject out = success(data);
        out.addProperty("message", "Claim " + str(claim, "CLAIM_NO") + " created");
        return out;
    }

    /** The customer's claims raised between FROM_DATE and TO_DATE (yyyy-MM-dd, both included), newest first. */
    private JsonObject customerClaims(BackendServer.OpCall call) {
        String from = str(call.data, "FROM_DATE").replace("-", "");
        String to = str(call.data, "TO_DATE").replace("-", "");
        if (from.length() != 8 || to.length() != 8) {
            return failure("Choose a period");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement c : server.data.records("claims.raised")) {
            JsonObject claim = c.getAsJsonObject();
            String day = str(claim, "CTIMESTAMP").substring(0, 8);
            if (str(claim, "CUSTOMER_ID").equals(str(call.data, "CUSTOMER")) && day.compareTo(from) >= 0 && day.compareTo(to) <= 0) {
                found.add(claim);
            }
        }
        found.sort((a, b) -> str(b, "CTIMESTAMP").compareTo(str(a, "CTIMESTAMP")));
        JsonArray claims = new JsonArray();
        found.forEach(claims::add);
        return success(claims);
    }

    /**
     * DOT_FORM_66: a ticket about a claim; a rate difference needs the user's invoices and a division. Tickets join
     * the user tickets the reports list ("reportData.tickets").
     */
    private JsonElement claimTicket(BackendServer.Call call) throws BackendServer.Refusal {
        if (call.user == null) {
            throw new BackendServer.Refusal(3, 3, "Your session has expired. Please sign in again.");
        }
        JsonObject post = call.data.getAsJsonObject().getAsJsonObject("POST_DATA");
        JsonObject master = server.data.object("masterData.claims");
        String category = str(post, "USER_TICKET_CATEGORY");
        if (!master.getAsJsonObject("TICKET_CATEGORY").has(category)) {
            throw new BackendServer.Refusal(1, 2, "Choose a claim type");
        }
        if (str(post, "TICKET_MESSAGE").trim().isEmpty()) {
            throw new BackendServer.Refusal(1, 2, "Write what the ticket is about");
        }
        String invoices = str(post, "ORDER_INVOICES").trim();
        if (category.equals("RD") && (invoices.isEmpty() || !master.getAsJsonObject("TICKET_DIVISION").has(str(post, "SPART")))) {
            throw new BackendServer.Refusal(1, 2, "A rate difference ticket needs the invoices and the division");
        }
        for (String number : invoices.isEmpty() ? new String[0] : invoices.split("[\\s,;/]+")) {
            if (invoice(number, call.user) == null) {
                throw new BackendServer.Refusal(1, 2, "Invoice " + number + " is not billed to you");
            }
        }
        String amount = str(post, "USER_CLAIM_AMOUNT").trim();
        if (!amount.isEmpty() && !amount.matches("\\d+(\\.\\d{1,2})?")) {
            throw new BackendServer.Refusal(1, 2, "The claim amount is not an amount");
        }
        JsonArray tickets = server.data.records("reportData.tickets");
        int last = 3000;
        for (JsonElement t : tickets) {
            last = Math.max(last, Integer.parseInt(str(t.getAsJsonObject(), "TICKET_NO").replaceAll("\\D", "")));
        }
        String number = "TKT-" + (last + 1);
        String categoryName = master.getAsJsonObject("TICKET_CATEGORY").get(category).getAsString();
        JsonObject ticket = pick(post, "USER_TICKET_CATEGORY", "SPART", "ORDER_INVOICES", "USER_CLAIM_AMOUNT",
                "TICKET_MESSAGE", "TICKET_ATTACHMENTS");
        ticket.addProperty("TICKET_NO", number);
        ticket.addProperty("KUNNR", call.user);
        ticket.addProperty("SUBJECT", categoryName + ": " + str(post, "TICKET_MESSAGE").trim());
        ticket.addProperty("STATUS", "Open");
        ticket.addProperty("CREATED", LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy")));
        tickets.add(ticket);
        JsonObject out = LoginCalls.submitResult("1", "Ticket " + number + " raised for " + categoryName
                + (amount.isEmpty() ? "" : ", amount " + amount) + ". We will reply within 2 working days.");
        out.addProperty("TRACKER_NO", number);
        return out;
    }

    /** Keeps the signed-in user's push token, replacing an earlier registration of the same token. */
    private JsonElement registerDevice(BackendServer.Call call) throws BackendServer.Refusal {
        if (call.user == null) {
            throw new BackendServer.Refusal(3, 3, "Your session has expired. Please sign in again.");
        }
        JsonObject request = call.data.getAsJsonObject();
        if (str(request, "DEVICE_REGISTER_ID").isEmpty()) {
            throw new BackendServer.Refusal(1, 2, "No registration id");
        }
        JsonObject device = pick(request, "APP_ID", "DEVICE_PORT", "DEVICE_REGISTER_ID", "IMEI", "MODULE_ID", "OS",
                "SESSION_DETAIL");
        device.addProperty("USER_ID", call.user);
        JsonArray devices = server.data.records("claims.pushDevices");
        for (int i = devices.size() - 1; i >= 0; i--) {
            if (str(devices.get(i).getAsJsonObject(), "DEVICE_REGISTER_ID").equals(str(device, "DEVICE_REGISTER_ID"))) {
                devices.remove(i);
            }
        }
        devices.add(device);
        JsonObject out = device.deepCopy();
        out.addProperty(Wire.STRUCT, 300);
        return out;
    }

    /**
     * Pushes one of the server's messages ("pushMessages") to every device the user registered, through the push
     * service into the app on the device (the Context it runs in). A dispatch message lists the user's dispatched
     * invoices. Returns the number of devices that took it.
     */
    public static int push(BackendServer server, Context device, String userId, String message) {
        JsonObject notify = server.data.object("claims.pushMessages").getAsJsonObject(message).deepCopy();
        JsonArray sent = server.data.records("claims.pushed");
        notify.addProperty("NOTIFY_ID", sent.size() + 1);
        JsonObject extra = notify.has("NOTIFY_EXTRA_INFO") ? notify.getAsJsonObject("NOTIFY_EXTRA_INFO") : new JsonObject();
        for (JsonObject part : new JsonObject[] {notify, extra}) {
            for (Map.Entry<String, JsonElement> e : part.entrySet()) {
                if (e.getValue().isJsonPrimitive() && e.getValue().getAsJsonPrimitive().isString()) {
                    e.setValue(new JsonPrimitive(e.getValue().getAsString().replace("{base}", server.baseUrl())));
                }
            }
        }
        if (str(notify, "OPERATION").equals("VIEW_INVOICES")) {
            JsonObject dispatches = server.data.object("claims.dispatches");
            notify.add("NOTIFY_CONTENT_MSG", dispatches.has(userId) ? dispatches.get(userId).deepCopy() : new JsonArray());
        }
        int delivered = 0;
        for (JsonElement d : server.data.records("claims.pushDevices")) {
            JsonObject registration = d.getAsJsonObject();
            if (str(registration, "USER_ID").equals(userId) && FirebaseMessaging.deliver(device,
                    str(registration, "DEVICE_REGISTER_ID"), Collections.singletonMap("DATA", notify.toString()))) {
                delivered++;
            }
        }
        JsonObject record = new JsonObject();
        record.addProperty("USER_ID", userId);
        record.addProperty("DEVICES", delivered);
        record.add("DATA", notify);
        sent.add(record);
        return delivered;
    }

    private JsonObject subType(String typeCode, String subTypeCode) {
        JsonObject type = find(server.data.array("claims.types"), "TYPE_CODE", typeCode);
        return type == null ? null : find(type.getAsJsonArray("subTypes"), "SUBTYPE_CODE", subTypeCode);
    }

    /** The invoice with that number billed to the customer, or null. */
    private JsonObject invoice(String number, String customer) {
        JsonObject invoices = server.data.object("claims.invoices");
        JsonObject invoice = invoices.has(number) ? invoices.getAsJsonObject(number) : null;
        return invoice != null && str(invoice, "KUNAG").equals(customer) ? invoice : null;
    }

    /** One invoice line as the app reads it: the invoice's header fields, its net value and the item's. */
    private static JsonObject line(String number, JsonObject invoice, JsonObject item) {
        JsonObject line = new JsonObject();
        line.addProperty("VBELN", number);
        double net = 0;
        for (JsonElement i : invoice.getAsJsonArray("items")) {
            net += Double.parseDouble(str(i.getAsJsonObject(), "NETWR_ITM"));
        }
        for (Map.Entry<String, JsonElement> e : invoice.entrySet()) {
            if (!e.getKey().equals("items")) {
                line.add(e.getKey(), e.getValue());
            }
        }
        line.addProperty("NETWR", money(net));
        for (Map.Entry<String, JsonElement> e : item.entrySet()) {
            line.add(e.getKey(), e.getValue());
        }
        return line;
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject out = new JsonObject();
        for (String key : keys) {
            out.addProperty(key, str(from, key));
        }
        return out;
    }

    private static JsonObject success(JsonElement data) {
        JsonObject out = new JsonObject();
        out.addProperty("status", "SUCCESS");
        out.add("responseData", data);
        return out;
    }

    private static JsonObject failure(String message) {
        JsonObject out = new JsonObject();
        out.addProperty("status", "FAILURE");
        out.addProperty("message", message);
        out.add("responseData", new JsonArray());
        return out;
    }

    private static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }
}
