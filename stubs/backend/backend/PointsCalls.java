/*
 * Part of the back-end stand-in (stubs/backend): stands in for the app's server, which can't be had here.
 * The points module's loyalty REST calls (com.lorvivio.dealerapp through ApiClient), answered from data/points.json
 * ("points.dealers": dealer code -> mobile users, "points.mobileUsers": users with their scheme balances,
 * "points.history": accumulation/redemption rows, "points.pins": valid pins, "points.schemes": scheme names) and
 * from the accruals the app sends: an accrued pin is used up, the balances grow and the accrual joins the history.
 * Every reply is {ResponseCode ("00" = OK), ResponseMessage, ResponseData}; ResponseData, and a user's Balance list,
 * travel as JSON held in a string (the app re-parses them and casts the decimals it finds there to Double).
 * A history row of the data file is dated "monthsAgo" months back on "day" of that month (so that month-to-date
 * figures exist whenever it runs); rows the server adds carry their own "date".
 */
package backend;

import static backend.LoginCalls.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.util.Map;

public class PointsCalls implements BackendServer.Calls {
    private BackendServer server;

    @Override
    public void register(BackendServer server) {
        this.server = server;
        server.rest("/api/EmployeeUser/GetUserDetailByDealerCode", this::userDetail);
        server.rest("/api/Dashboard/GetDashboardDataForApi", this::dashboardData);
        server.rest("/api/Transction/BlockUserStatus", this::blockStatus);
        server.rest("/api/Common/GetUserCodeByMobileNo", this::userCode);
        server.rest("/api/Authorize/GetBalanceByUserCode", this::balance);
        server.rest("/api/Transction/Accumulation", this::accumulation);
        server.rest("/api/Common/SendSMSACL", this::sendSms);
    }

    private JsonObject users() {
        return server.data.object("points.mobileUsers");
    }

    private JsonObject user(String mobile) {
        return mobile != null && users().has(mobile) ? users().getAsJsonObject(mobile) : null;
    }

    /** The mobile number of the user with this user code, or null. */
    private String mobileOf(String userCode) {
        for (Map.Entry<String, JsonElement> u : users().entrySet()) {
            if (str(u.getValue().getAsJsonObject(), "UserCode").equals(userCode)) {
                return u.getKey();
            }
        }
        return null;
    }

    /** The dealer's active mobile users with their balances; none active -> []; unknown dealer -> "01". */
    private JsonObject userDetail(JsonObject body) {
        String dealer = str(body, "RetailerSapCode");
        JsonObject dealers = server.data.object("points.dealers");
        if (!dealers.has(dealer)) {
            return reply("01", "No mobile number is attached to dealer code " + dealer, JsonNull.INSTANCE);
        }
        JsonArray out = new JsonArray();
        for (JsonElement mobile : dealers.getAsJsonArray(dealer)) {
            JsonObject user = user(mobile.getAsString());
            if (user == null || !str(user, "CurrentStatus").equals("ACTIVE")) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("MobileNo", mobile.getAsString());
            row.addProperty("CurrentStatus", str(user, "CurrentStatus"));
            row.addProperty("UserCode", str(user, "UserCode"));
            JsonArray balances = balances(user);
            row.add("Balance", balances.size() == 0 ? JsonNull.INSTANCE : new JsonPrimitive(balances.toString()));
            out.add(row);
        }
        return reply("00", out.size() == 0 ? "No active user" : "Success", out);
    }

    private JsonArray balances(JsonObject user) {
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonElement> b : user.getAsJsonObject("Balance").entrySet()) {
            JsonObject row = new JsonObject();
            row.addProperty("s_SchemePromName", schemeName(b.getKey()));
            row.addProperty("s_SchemePromCode", b.getKey());
            row.addProperty("d_Balance", b.getValue().getAsDouble());
            out.add(row);
        }
        return out;
    }

    private JsonObject balance(JsonObject body) {
        String mobile = mobileOf(str(body, "UserCode"));
        if (mobile == null) {
            return reply("01", "User not found", new JsonArray());
        }
        return reply("00", "Success", balances(user(mobile)));
    }

    /** The mobile's history rows dated on or after fromdate ("yyyy/MM/dd", or "" for all); unknown mobile -> "1". */
    private JsonObject dashboardData(JsonObject body) {
        String mobile = str(body, "MobileNo");
        if (user(mobile) == null) {
            return reply("1", "Data not found", JsonNull.INSTANCE);
        }
        String from = str(body, "fromdate").replace('/', '-');
        JsonArray rows = new JsonArray();
        for (JsonElement e : server.data.array("points.history")) {
            JsonObject row = e.getAsJsonObject();
            String date = date(row);
            if (!str(row, "s_MobileNo").equals(mobile) || date.compareTo(from) < 0) {
                continue;
            }
            JsonObject out = row.deepCopy();
            out.remove("monthsAgo");
            out.remove("day");
            out.remove("date");
            out.addProperty("d_AccRedDate", date + "T00:00:00");
            rows.add(out);
        }
        JsonObject data = new JsonObject();
        data.add("listaccredtempdata", rows);
        return reply("00", "Success", data);
    }

    private static String date(JsonObject row) {
        if (row.has("date")) {
            return str(row, "date");
        }
        LocalDate month = LocalDate.now().withDayOfMonth(1).minusMonths(row.get("monthsAgo").getAsInt());
        return month.withDayOfMonth(Math.min(row.get("day").getAsInt(), month.lengthOfMonth())).toString();
    }

    /** ResponseData 1 lets the user accrue; a blocked user gets 0 and the reason. */
    private JsonObject blockStatus(JsonObject body) {
        JsonObject user = user(str(body, "MobileNumber"));
        if (user == null) {
            return reply("01", "Mobile number is not registered", new JsonPrimitive(0));
        }
        if (user.get("Blocked").getAsBoolean()) {
            return reply("00", "YOUR ACCOUNT IS BLOCKED, PLEASE CONTACT BRANCH", new JsonPrimitive(0));
        }
        return reply("00", "Success", new JsonPrimitive(1));
    }

    private JsonObject userCode(JsonObject body) {
        JsonObject user = user(str(body, "MobileNo"));
        if (user == null) {
            return reply("01", "Mobile number is not registered", JsonNull.INSTANCE);
        }
        JsonObject data = new JsonObject();
        data.addProperty("s_UserCode", str(user, "UserCode"));
        data.addProperty("s_UserTypeCode", str(user, "UserTypeCode"));
        data.addProperty("b_IsActive", String.valueOf(str(user, "CurrentStatus").equals("ACTIVE")));
        return reply("00", "Success", data);
    }

    /**
     * Each pin is SUCCESS (credited to MobileNo's balance of the scheme, plus handling charges to the retailer
     * SupportMobileNo in the Eplus scheme), CONSUMED (accrued before), OTHER SCHEME PIN or NOT IN SYSTEM.
     */
    private JsonObject accumulation(JsonObject body) {
        String mobile = str(body, "MobileNo");
        String scheme = str(body, "SchemePromCode");
        JsonObject user = user(mobile);
        if (user == null || !body.has("PinList")) {
            return reply("01", "Mobile number is not registered", new JsonArray());
        }
        boolean eplus = scheme.equals("SCPM0022");
        JsonObject retailer = eplus ? user(str(body, "SupportMobileNo")) : null;
        JsonArray used = server.data.records("points.accruedPins");
        JsonArray history = server.data.array("points.history");
        JsonArray transactions = server.data.records("points.transactions");
        String transNo = "TRN" + (100001 + transactions.size());
        JsonArray out = new JsonArray();
        for (JsonElement e : body.getAsJsonArray("PinList")) {
            String pin = str(e.getAsJsonObject(), "Pin");
            JsonObject known = server.data.object("points.pins").getAsJsonObject(pin);
            String status;
            double points = 0, extra = 0;
            if (known == null) {
                status = "NOT IN SYSTEM";
            } else if (used.contains(new JsonPrimitive(pin))) {
                status = "CONSUMED";
            } else if (!str(known, "scheme").equals(scheme)) {
                status = "OTHER SCHEME PIN";
            } else {
                status = "SUCCESS";
                points = known.get("points").getAsDouble();
                extra = known.has(eplus ? "handlingCharges" : "bonus")
                        ? known.get(eplus ? "handlingCharges" : "bonus").getAsDouble() : 0;
                used.add(pin);
                credit(user, scheme, eplus ? points : points + extra);
                if (retailer != null) {
                    credit(retailer, scheme, extra);
                }
                JsonObject row = new JsonObject();
                row.addProperty("s_Type", "ACC");
                row.addProperty("Pk_AccRedID", 700001 + used.size());
                row.addProperty("s_MobileNo", mobile);
                row.addProperty("s_SchemePromName", schemeName(scheme));
                row.addProperty("s_skuCategoryName", str(known, "category"));
                row.addProperty("s_skuSubCategoryName", str(known, "subCategory"));
                row.addProperty("n_Count", 1);
                row.addProperty("d_Points", points + (eplus ? 0 : extra));
                row.addProperty("d_SalesValue", known.get("salesValue").getAsDouble());
                row.addProperty("date", LocalDate.now().toString());
                history.add(row);
            }
            JsonObject result = new JsonObject();
            result.addProperty("Pins", pin);
            result.addProperty("MobileNo", mobile);
            result.addProperty("ActualPoints", points);
            result.addProperty("Statuss", status);
            result.addProperty(eplus ? "RetailerHandlingCharges" : "BonusPoints", extra);
            result.addProperty("TransNo", transNo);
            out.add(result);
        }
        JsonObject transaction = new JsonObject();
        transaction.addProperty("TransNo", transNo);
        transaction.add("body", body);
        transactions.add(transaction);
        return reply("00", "Success", out);
    }

    private static void credit(JsonObject user, String scheme, double points) {
        JsonObject balance = user.getAsJsonObject("Balance");
        balance.addProperty(scheme, (balance.has(scheme) ? balance.get(scheme).getAsDouble() : 0) + points);
    }

    private JsonObject sendSms(JsonObject body) {
        String mobile = str(body, "mobileNumber");
        if (user(mobile) == null || str(body, "message").isEmpty()) {
            return reply("01", "Message not sent", JsonNull.INSTANCE);
        }
        server.login.outbox.add(new String[] {mobile, str(body, "message")});
        return reply("00", "Message sent", JsonNull.INSTANCE);
    }

    private String schemeName(String code) {
        JsonObject schemes = server.data.object("points.schemes");
        return schemes.has(code) ? schemes.get(code).getAsString() : code;
    }

    private static JsonObject reply(String code, String message, JsonElement data) {
        JsonObject out = new JsonObject();
        out.addProperty("ResponseCode", code);
        out.addProperty("ResponseMessage", message);
        out.add("ResponseData", data.isJsonArray() || data.isJsonObject() ? new JsonPrimitive(data.toString()) : data);
        return out;
    }
}
