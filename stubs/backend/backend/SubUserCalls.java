/*
 * Part of the back-end stand-in (stubs/backend): stands in for the app's server, which can't be had here.
 * The sub-users calls (opcode API), the proof-of-delivery lookup and update, and the gold card acknowledgement,
 * answered from data/subusers.json and from what the app sends:
 *  - a dealer's sub-users are users (data "users") with a "parent"; the ones of "subusers.accounts" join them when
 *    the server starts. A new sub-user gets the login id generatesubuserreg issued, signs in with its password and
 *    sees the menu groups of the roles given to it;
 *  - "subusers.deliveries": delivery reference -> customer and invoices; an updated POD is kept (records
 *    "subusers.pods") with the MDCC code it was given, and the delivery then lists no rows but that code;
 *  - "subusers.goldCards": cards dispatched to dealers; an acknowledged card (records "subusers.goldCardAcks")
 *    leaves the dealer's list;
 *  - "masterData.subusers": the master lists the POD form draws, in every user's master data at sign-in.
 */
package backend;

import static backend.LoginCalls.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class SubUserCalls implements BackendServer.Calls {
    private BackendServer server;
    private final Random random = new Random();
    /** Login ids issued by generatesubuserreg and not used yet: id -> dealer. */
    private final Map<String, String> issuedIds = new HashMap<>();
    private int nextRef = 2001;

    @Override
    public void register(BackendServer server) {
        this.server = server;
        JsonObject users = server.data.object("users");
        for (Map.Entry<String, JsonElement> sub : server.data.object("subusers.accounts").entrySet()) {
            JsonObject account = sub.getValue().getAsJsonObject().deepCopy();
            users.add(sub.getKey(), account);
            completeAccount(account);
        }
        server.opcode("dealerverification", this::dealerVerification);
        server.opcode("subuserlist", this::subUserList);
        server.opcode("generatesubuserreg", this::generateId);
        server.opcode("subuser", this::createSubUser);
        server.opcode("selectrole", this::roles);
        server.opcode("selectedrolelist", this::setRoles);
        server.opcode("updatesubuserrolelist", this::setRoles);
        server.opcode("getsubuserselectedrolelist", this::selectedRoles);
        server.opcode("updatesubuser", this::updateSubUser);
        server.opcode("removesubuser", this::removeSubUser);
        server.document("FOR_REPORT", "DOT_FORM_12", this::deliveryLookup);
        server.document("FOR_REPORT", "DOT_REPORT_241_POD", this::invoiceItems);
        server.document("FOR_SUBMIT", "DOT_FORM_12_1", this::podUpdate);
        server.document("FOR_REPORT", "DOT_REPORT_8", this::goldCards);
        server.document("FOR_SUBMIT", "DOT_FORM_8_1", this::goldCardAck);
    }

    /** The fields a user record needs to sign in, from the sub-user's own and its dealer's. */
    private void completeAccount(JsonObject account) {
        JsonObject dealer = server.login.user(str(account, "parent"));
        account.addProperty("name", str(account, "firstname") + " " + str(account, "lastname"));
        account.addProperty("passState", "0");
        account.addProperty("maxDocNo", 0);
        if (!account.has("roles")) {
            account.add("roles", new JsonArray());
        }
        account.add("masterData", dealer.getAsJsonObject("masterData").deepCopy());
    }

    // ---- sub-users -----------------------------------------------------------------------------------------

    private static JsonObject status(boolean ok, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("status", ok ? "SUCCESS" : "FAILURE");
        out.addProperty("message", message);
        return out;
    }

    /** The signed-in dealer's sub-user with this reference id, or null. */
    private Map.Entry<String, JsonElement> subUser(BackendServer.OpCall call, String refId) {
        for (Map.Entry<String, JsonElement> u : server.data.object("users").entrySet()) {
            JsonObject user = u.getValue().getAsJsonObject();
            if (call.user != null && call.user.equals(str(user, "parent")) && str(user, "refId").equals(refId)) {
                return u;
            }
        }
        return null;
    }

    private JsonObject dealerVerification(BackendServer.OpCall call) {
        JsonObject user = server.login.user(call.user);
        if (user == null || !call.user.equals(str(call.data, "username"))) {
            return status(false, "Your session has expired. Please sign in again.");
        }
        return str(user, "password").equals(str(call.data, "password"))
                ? status(true, "Verified") : status(false, "The password is not correct");
    }

    private JsonObject subUserList(BackendServer.OpCall call) {
        if (call.user == null || !call.user.equals(str(call.data, "username"))) {
            return status(false, "Your session has expired. Please sign in again.");
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonElement> u : server.data.object("users").entrySet()) {
            JsonObject user = u.getValue().getAsJsonObject();
            if (call.user.equals(str(user, "parent"))) {
                JsonObject row = new JsonObject();
                row.addProperty("userid", u.getKey());
                row.addProperty("userrefid", str(user, "refId"));
                row.addProperty("firstname", str(user, "firstname"));
                row.addProperty("lastname", str(user, "lastname"));
                row.addProperty("emailId", str(user, "email"));
                row.addProperty("mobileNumber", str(user, "mobile"));
                list.add(row);
            }
        }
        JsonObject out = status(true, list.size() + " sub-users");
        out.add("data", list);
        return out;
    }

    /** The dealer's next free login id: the dealer code, "S" and a two-digit number. */
    private JsonObject generateId(BackendServer.OpCall call) {
        if (call.user == null || !call.user.equals(str(call.data, "username"))) {
            return status(false, "Your session has expired. Please sign in again.");
        }
        JsonObject users = server.data.object("users");
        String id;
        int n = 1;
        do {
            id = String.format("%sS%02d", call.user, n++);
        } while (users.has(id) || issuedIds.containsKey(id));
        issuedIds.put(id, call.user);
        JsonObject out = status(true, "Login id generated");
        out.addProperty("Data", id);
        return out;
    }

    /** Creates the sub-user under an id issued to the dealer; replies its reference id under "Data ". */
    private JsonObject createSubUser(BackendServer.OpCall call) {
        String id = str(call.data, "subuserid");
        if (call.user == null || !call.user.equals(str(call.data, "username"))) {
            return status(false, "Your session has expired. Please sign in again.");
        }
        if (!call.user.equals(issuedIds.get(id))) {
            return status(false, "The login id " + id + " was not issued to you");
        }
        if (str(call.data, "password").length() < 6) {
            return status(false, "The password must have at least 6 characters");
        }
        issuedIds.remove(id);
        JsonObject account = new JsonObject();
        account.addProperty("parent", call.user);
        account.addProperty("refId", "SUR" + nextRef++);
        account.addProperty("firstname", str(call.data, "firstname"));
        account.addProperty("lastname", str(call.data, "lastname"));
        account.addProperty("email", str(call.data, "emailid"));
        account.addProperty("mobile", str(call.data, "mobilenumber"));
        account.addProperty("password", str(call.data, "password"));
        completeAccount(account);
        server.data.object("users").add(id, account);
        JsonObject out = status(true, "Sub-user " + id + " created");
        out.addProperty("Data ", str(account, "refId"));
        return out;
    }

    private JsonObject roles(BackendServer.OpCall call) {
        if (call.user == null) {
            return status(false, "Your session has expired. Please sign in again.");
        }
        JsonObject out = status(true, "Roles");
        out.add("responseData", server.data.array("roles").deepCopy());
        return out;
    }

    /** selectedrolelist / updatesubuserrolelist: the role ids (strings, at the root) replace the sub-user's roles. */
    private JsonObject setRoles(BackendServer.OpCall call) {
        Map.Entry<String, JsonElement> sub = subUser(call, str(call.body, "subrefid"));
        if (sub == null) {
            return status(false, "No such sub-user");
        }
        JsonArray roles = new JsonArray();
        for (JsonElement id : call.body.getAsJsonArray("refid")) {
            if (roleName(id.getAsString()) == null) {
                return status(false, "Unknown role " + id.getAsString());
            }
            if (!roles.contains(new JsonPrimitive(id.getAsString()))) {
                roles.add(id.getAsString());
            }
        }
        sub.getValue().getAsJsonObject().add("roles", roles);
        return status(true, "Roles of " + sub.getKey() + " saved");
    }

    private String roleName(String id) {
        for (JsonElement role : server.data.array("roles")) {
            if (role.getAsJsonObject().get("roleId").getAsString().equals(id)) {
                return str(role.getAsJsonObject(), "roleName");
            }
        }
        return null;
    }

    private JsonObject selectedRoles(BackendServer.OpCall call) {
        Map.Entry<String, JsonElement> sub = subUser(call, str(call.data, "subuserrefid"));
        if (sub == null) {
            return status(false, "No such sub-user");
        }
        JsonArray selected = new JsonArray();
        for (JsonElement id : sub.getValue().getAsJsonObject().getAsJsonArray("roles")) {
            JsonObject role = new JsonObject();
            role.addProperty("roleId", Integer.parseInt(id.getAsString()));
            role.addProperty("roleName", roleName(id.getAsString()));
            selected.add(role);
        }
        JsonObject out = status(true, "Roles of " + sub.getKey());
        out.add("Selected_Role", selected);
        return out;
    }

    /** An empty password keeps the old one. */
    private JsonObject updateSubUser(BackendServer.OpCall call) {
        Map.Entry<String, JsonElement> sub = subUser(call, str(call.data, "subuserrefid"));
        if (sub == null) {
            return status(false, "No such sub-user");
        }
        String password = str(call.data, "password");
        if (!password.isEmpty() && password.length() < 6) {
            return status(false, "The password must have at least 6 characters");
        }
        JsonObject account = sub.getValue().getAsJsonObject();
        account.addProperty("firstname", str(call.data, "subuser_firstname"));
        account.addProperty("lastname", str(call.data, "subuser_lastname"));
        account.addProperty("email", str(call.data, "subuser_emailid"));
        account.addProperty("mobile", str(call.data, "subuser_mobilenumber"));
        account.addProperty("name", str(account, "firstname") + " " + str(account, "lastname"));
        if (!password.isEmpty()) {
            account.addProperty("password", password);
        }
        return status(true, "Sub-user " + sub.getKey() + " updated");
    }

    private JsonObject removeSubUser(BackendServer.OpCall call) {
        Map.Entry<String, JsonElement> sub = subUser(call, str(call.data, "subuserrefid"));
        if (sub == null) {
            return status(false, "No such sub-user");
        }
        server.data.object("users").remove(sub.getKey());
        return status(true, "Sub-user " + sub.getKey() + " removed");
    }

    // ---- proof of delivery ---------------------------------------------------------------------------------

    private static JsonObject post(BackendServer.Call call) {
        JsonObject post = call.data.getAsJsonObject().getAsJsonObject("POST_DATA");
        return post == null ? new JsonObject() : post;
    }

    private static JsonObject report(String viewReportId, JsonObject header, JsonArray rows) {
        JsonObject out = Wire.struct(5);
        out.addProperty("VIEW_REPORT_ID", viewReportId);
        out.addProperty("SUBMIT_MESSAGE", "");
        out.add("HEADER_DATA", header);
        out.add("TABLE_DATA", rows);
        out.add("SUB_HEADER_DATA", new JsonArray());
        out.add("FOOTER_DATA", new JsonObject());
        return out;
    }

    /** The POD of a delivery, or null. */
    private JsonObject pod(String reference) {
        for (JsonElement pod : server.data.records("subusers.pods")) {
            if (str(pod.getAsJsonObject(), "DELIVERY_REFERENCE").equals(reference)) {
                return pod.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject delivery(BackendServer.Call call, String reference) throws BackendServer.Refusal {
        JsonObject deliveries = server.data.object("subusers.deliveries");
        if (!deliveries.has(reference) || !str(deliveries.getAsJsonObject(reference), "customer").equals(call.user)) {
            throw new BackendServer.Refusal(2, 1, "No delivery with reference " + reference + " was found for you.");
        }
        return deliveries.getAsJsonObject(reference);
    }

    /** DOT_FORM_12: the invoices of the scanned delivery (DOT_REPORT_12); none, but the MDCC code, once its POD is in. */
    private JsonElement deliveryLookup(BackendServer.Call call) throws BackendServer.Refusal {
        String reference = str(post(call), "DELIVERY_REFERENCE").trim();
        JsonObject delivery = delivery(call, reference);
        JsonObject header = new JsonObject();
        header.addProperty("DELIVERY_REFERENCE", reference);
        JsonArray rows = new JsonArray();
        JsonObject pod = pod(reference);
        if (pod != null) {
            header.addProperty("MDCC_CODE", str(pod, "MDCC_CODE"));
        } else {
            for (JsonElement e : delivery.getAsJsonArray("invoices")) {
                JsonObject inv = e.getAsJsonObject();
                JsonArray row = new JsonArray();
                row.add(reference);
                row.add(str(delivery, "customer"));
                for (String key : new String[] {"VBELN", "FKDAT", "NETWR", "ZUKRI", "GR_DATE", "BOXES", "UNITS", "INCO2", "SPART"}) {
                    row.add(str(inv, key));
                }
                rows.add(row);
            }
        }
        return report("DOT_REPORT_12", header, rows);
    }

    /** DOT_REPORT_241_POD: the items of one invoice of the user's deliveries. */
    private JsonElement invoiceItems(BackendServer.Call call) throws BackendServer.Refusal {
        String invoice = str(post(call), "VBELN");
        for (Map.Entry<String, JsonElement> d : server.data.object("subusers.deliveries").entrySet()) {
            JsonObject delivery = d.getValue().getAsJsonObject();
            for (JsonElement e : delivery.getAsJsonArray("invoices")) {
                if (str(e.getAsJsonObject(), "VBELN").equals(invoice) && str(delivery, "customer").equals(call.user)) {
                    JsonObject header = new JsonObject();
                    header.addProperty("VBELN", invoice);
                    return report("DOT_REPORT_241_POD", header, e.getAsJsonObject().getAsJsonArray("items").deepCopy());
                }
            }
        }
        throw new BackendServer.Refusal(1, 1, "No invoice " + invoice + " was found for you.");
    }

    /** DOT_FORM_12_1: keeps the POD and answers the MDCC code (TRACKER_NO) the transporter confirms it with. */
    private JsonElement podUpdate(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject post = post(call);
        String reference = str(post, "DELIVERY_REFERENCE");
        delivery(call, reference);
        if (pod(reference) != null) {
            return LoginCalls.submitResult("0", "POD of delivery " + reference + " is already submitted.");
        }
        String satisfied = str(post, "CUSTOMER_SATISFIED");
        JsonArray complaints = str(post, "CUSTOMER_COMPLAINT").isEmpty() ? new JsonArray()
                : JsonParser.parseString(str(post, "CUSTOMER_COMPLAINT")).getAsJsonArray();
        if (!satisfied.equals("Y") && !satisfied.equals("N")) {
            return LoginCalls.submitResult("0", "Please say whether the material was received in good condition.");
        }
        if (satisfied.equals("N") && (complaints.size() == 0 || str(post, "REMARK_SUBMIT").trim().isEmpty())) {
            return LoginCalls.submitResult("0", "Please give the complaints and a remark.");
        }
        JsonObject pod = new JsonObject();
        pod.addProperty("DELIVERY_REFERENCE", reference);
        pod.addProperty("CUSTOMER_SATISFIED", satisfied);
        pod.add("CUSTOMER_COMPLAINT", complaints);
        pod.addProperty("REMARK", str(post, "REMARK_SUBMIT"));
        pod.addProperty("MDCC_CODE", String.format("%06d", random.nextInt(1000000)));
        pod.addProperty("user", call.user);
        server.data.records("subusers.pods").add(pod);
        JsonObject out = LoginCalls.submitResult("1", "POD of delivery " + reference + " is updated. MDCC (OTP): "
                + str(pod, "MDCC_CODE"));
        out.addProperty("TRACKER_NO", str(pod, "MDCC_CODE"));
        return out;
    }

    // ---- gold card -----------------------------------------------------------------------------------------

    private boolean acknowledged(String refNo) {
        for (JsonElement ack : server.data.records("subusers.goldCardAcks")) {
            if (str(ack.getAsJsonObject(), "REF_NO").equals(refNo)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject card(String user, String refNo) {
        for (JsonElement e : server.data.array("subusers.goldCards")) {
            JsonObject card = e.getAsJsonObject();
            if (str(card, "KUNNR").equals(user) && str(card, "REF_NO").equals(refNo)) {
                return card;
            }
        }
        return null;
    }

    /** DOT_REPORT_8: the user's cards not yet acknowledged (customer, ref no, last four digits, dispatch date, card no, names). */
    private JsonElement goldCards(BackendServer.Call call) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : server.data.array("subusers.goldCards")) {
            JsonObject card = e.getAsJsonObject();
            if (str(card, "KUNNR").equals(call.user) && !acknowledged(str(card, "REF_NO"))) {
                JsonArray row = new JsonArray();
                for (String key : new String[] {"KUNNR", "REF_NO", "LAST4", "DESPDT"}) {
                    row.add(str(card, key));
                }
                row.add("");
                row.add("");
                row.add("");
                rows.add(row);
            }
        }
        return report("DOT_REPORT_8", new JsonObject(), rows);
    }

    /** DOT_FORM_8_1: rows KUNNR:i, REF_NO:i, CARD_NO:i, FNAME:i, LNAME:i; every card must be the user's and match. */
    private JsonElement goldCardAck(BackendServer.Call call) {
        JsonObject post = post(call);
        JsonArray acks = new JsonArray();
        for (String key : post.keySet()) {
            if (!key.startsWith("REF_NO:")) {
                continue;
            }
            String i = key.substring("REF_NO:".length());
            String refNo = str(post, key);
            JsonObject card = card(call.user, refNo);
            String cardNo = str(post, "CARD_NO:" + i);
            if (card == null || acknowledged(refNo)) {
                return LoginCalls.submitResult("0", "Card " + refNo + " is not pending with you.");
            }
            if (cardNo.length() != 16 || !cardNo.endsWith(str(card, "LAST4"))) {
                return LoginCalls.submitResult("0", "Card number of " + refNo + " does not match.");
            }
            JsonObject ack = new JsonObject();
            ack.addProperty("REF_NO", refNo);
            ack.addProperty("CARD_NO", cardNo);
            ack.addProperty("FNAME", str(post, "FNAME:" + i));
            ack.addProperty("LNAME", str(post, "LNAME:" + i));
            ack.addProperty("user", call.user);
            acks.add(ack);
        }
        if (acks.size() == 0) {
            return LoginCalls.submitResult("0", "No card to acknowledge.");
        }
        server.data.records("subusers.goldCardAcks").addAll(acks);
        return LoginCalls.submitResult("1", acks.size() + " gold card(s) acknowledged.");
    }
}
