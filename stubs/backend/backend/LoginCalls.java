/*
 * Part of the back-end stand-in (stubs/backend): stands in for the app's server, which can't be had here.
 * Version check, sign-in, forgot/changed password and the OTP reset. Users, menus, master data, form and
 * report definitions come from the data files ("users", every "menu.*", "masterData.*", "forms.*",
 * "reports.*" entry).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class LoginCalls implements BackendServer.Calls {
    /** Text messages the server "sent" (OTPs, SMS): {to, text}, newest last. */
    public final List<String[]> outbox = new ArrayList<>();
    private final Map<String, String> otps = new HashMap<>();
    private final Random random = new Random();
    private BackendServer server;

    @Override
    public void register(BackendServer server) {
        this.server = server;
        server.login = this;
        server.feed("FOR_UPDATE_APP_VERSION", this::version);
        server.feed("FOR_LOGIN", this::login);
        server.feed("FOR_FORGOT_PASSWORD", this::forgotPassword);
        server.feed("FOR_CHANGE_PASSWORD", this::changePassword);
        server.opcode("generateOtp", this::generateOtp);
        server.opcode("validateOtp", this::validateOtp);
    }

    /** The user record, or null. */
    public JsonObject user(String userId) {
        JsonObject users = server.data.object("users");
        return userId == null || !users.has(userId) ? null : users.getAsJsonObject(userId);
    }

    private JsonElement version(BackendServer.Call call) {
        JsonObject req = call.data.getAsJsonObject();
        JsonObject v = server.data.object("appVersions")
                .getAsJsonObject(str(req, "APP_ID") + "/" + str(req, "DEVICE_TYPE"));
        JsonObject out = Wire.struct(200);
        for (Map.Entry<String, JsonElement> e : v.entrySet()) {
            out.add(e.getKey(), e.getValue());
        }
        return out;
    }

    private JsonElement login(BackendServer.Call call) {
        JsonObject out = Wire.struct(2);
        String userId = call.basic == null ? null : call.basic[0];
        JsonObject user = user(userId);
        if (user == null || !str(user, "password").equals(call.basic[1])) {
            out.addProperty("USER_LOGIN_STATUS", "0");
            out.addProperty("USER_LOGIN_MSG", user == null ? "Unknown user " + userId : "Invalid password");
            return out;
        }
        server.signIn(call, userId);
        out.addProperty("USER_LOGIN_STATUS", "1");
        out.addProperty("USER_LOGIN_MSG", "Welcome " + str(user, "name"));
        out.addProperty("PASS_STATE", str(user, "passState"));
        out.addProperty("PASS_STATE_MSG", str(user, "passState").equals("1") ? "Please change your password" : "");
        out.add("CLIENT_MASTER_DETAIL", masterDetail(userId, user));
        out.add("MENU_DETAIL", menu(user));
        out.addProperty("MAX_DOC_NO", user.has("maxDocNo") ? user.get("maxDocNo").getAsInt() : 0);
        LocalDateTime now = LocalDateTime.now();
        JsonArray date = new JsonArray();
        for (int part : new int[] {now.getYear(), now.getMonthValue(), now.getDayOfMonth(), now.getHour(),
                now.getMinute(), now.getSecond()}) {
            date.add(part);
        }
        out.add("SERVER_DATE_TIME", date);
        out.addProperty("JWT_OAUTH_TOKEN", server.issueToken(userId));
        JsonObject dashboard = new JsonObject();
        for (Map.Entry<String, BackendServer.Dashboard> part : server.dashboardParts.entrySet()) {
            dashboard.add(part.getKey(), part.getValue().answer(userId));
        }
        out.add("USER_DASHBOARD_DATA", dashboard);
        return out;
    }

    private JsonObject masterDetail(String userId, JsonObject user) {
        JsonObject catalog = Wire.struct(8);
        catalog.add("DOT_FORMS", definitions("forms.", 102, "ELEMENTS", 103));
        catalog.add("DOT_REPORTS", definitions("reports.", 105, "reportElement", 106));
        JsonObject master = user.has("masterData") ? user.getAsJsonObject("masterData").deepCopy() : new JsonObject();
        for (String name : server.data.names()) {
            if (name.startsWith("masterData.")) {
                for (Map.Entry<String, JsonElement> list : server.data.object(name).entrySet()) {
                    master.add(list.getKey(), list.getValue().deepCopy());
                }
            }
        }
        master.addProperty("USER_ID", userId);
        master.addProperty("USER_NAME", str(user, "name"));
        JsonObject detail = Wire.struct(3);
        detail.add("DOT_CLIENT_XML_DATA", catalog);
        detail.add("MASTER_DATA", master);
        detail.add("MASTER_DATA_REFRESH", new JsonObject());
        detail.add("MODULE_UPDATE_DETAIL", new JsonObject());
        return detail;
    }

    /** Every "forms.*" (or "reports.*") data entry, as structs keyed by id. */
    private JsonObject definitions(String prefix, int id, String elementsKey, int elementId) {
        JsonObject all = new JsonObject();
        for (String name : server.data.names()) {
            if (!name.startsWith(prefix)) {
                continue;
            }
            for (Map.Entry<String, JsonElement> def : server.data.object(name).entrySet()) {
                JsonObject d = def.getValue().getAsJsonObject().deepCopy();
                d.addProperty(Wire.STRUCT, id);
                JsonObject elements = d.has(elementsKey) ? d.getAsJsonObject(elementsKey) : new JsonObject();
                for (Map.Entry<String, JsonElement> e : elements.entrySet()) {
                    e.getValue().getAsJsonObject().addProperty(Wire.STRUCT, elementId);
                }
                d.add(elementsKey, elements);
                all.add(def.getKey(), d);
            }
        }
        return all;
    }

    /** Every "menu.*" group whose ROLE is one of the user's roles. */
    private JsonObject menu(JsonObject user) {
        JsonArray roles = user.getAsJsonArray("roles");
        JsonObject menu = new JsonObject();
        for (String name : server.data.names()) {
            if (!name.startsWith("menu.")) {
                continue;
            }
            for (Map.Entry<String, JsonElement> group : server.data.object(name).entrySet()) {
                JsonObject g = group.getValue().getAsJsonObject();
                if (!g.has("ROLE") || roles.contains(g.get("ROLE"))) {
                    menu.add(group.getKey(), g);
                }
            }
        }
        return menu;
    }

    private JsonElement forgotPassword(BackendServer.Call call) throws BackendServer.Refusal {
        String userId = str(call.data.getAsJsonObject(), "USER_ID");
        JsonObject user = user(userId);
        if (user == null) {
            throw new BackendServer.Refusal(1, 2, "Unknown user " + userId);
        }
        outbox.add(new String[] {str(user, "email"), "Your password is " + str(user, "password")});
        return submitResult("1", "Your password has been sent to " + str(user, "email"));
    }

    /** DOT_FORM_1: by the holder of a token from validateOtp (EnterPassword), else by the signed-in user. */
    private JsonElement changePassword(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject post = call.data.getAsJsonObject().getAsJsonObject("POST_DATA");
        String userId = post.has("authToken") ? server.tokenUser(str(post, "authToken")) : call.user;
        JsonObject user = user(userId);
        if (user == null) {
            throw new BackendServer.Refusal(3, 3, "Your session has expired. Please sign in again.");
        }
        String password = str(post, "NEW_PASSWORD");
        if (password.isEmpty() || !password.equals(str(post, "CONFIRM_PASSWORD"))) {
            return submitResult("0", "The passwords do not match");
        }
        user.addProperty("password", password);
        user.addProperty("passState", "0");
        return submitResult("1", "Your password has been changed");
    }

    public static JsonObject submitResult(String status, String message) {
        JsonObject out = Wire.struct(6);
        out.addProperty("SUBMIT_STATUS", status);
        out.addProperty("SUBMIT_MESSAGE", message);
        out.add("SUBMIT_RESPONSE_DATA", new JsonObject());
        out.addProperty("TRACKER_NO", "");
        return out;
    }

    private JsonObject generateOtp(BackendServer.OpCall call) {
        String userId = str(call.data, "CUSTOMER");
        JsonObject user = user(userId);
        JsonObject data = new JsonObject();
        JsonObject out = new JsonObject();
        if (user == null) {
            out.addProperty("status", "FAILURE");
            data.addProperty("IsSuccessful", false);
            data.addProperty("Message", "Unknown user " + userId);
        } else {
            String otp = String.format("%06d", random.nextInt(1000000));
            otps.put(userId, otp);
            outbox.add(new String[] {str(user, "mobile"), "Your OTP is " + otp});
            out.addProperty("status", "SUCCESS");
            data.addProperty("IsSuccessful", true);
            data.addProperty("Message", "An OTP has been sent to your registered mobile number");
        }
        out.add("responseData", data);
        return out;
    }

    private JsonObject validateOtp(BackendServer.OpCall call) {
        String userId = str(call.data, "CUSTOMER");
        String otp = otps.get(userId);
        boolean ok = otp != null && otp.equals(str(call.data, "OTP"));
        JsonObject details = new JsonObject();
        details.addProperty("isAuthenticated", ok);
        details.addProperty("friendlyMessage", ok ? "OTP verified" : "The OTP is not valid");
        JsonObject data = new JsonObject();
        data.add("UserDetails", details);
        JsonObject out = new JsonObject();
        out.addProperty("status", ok ? "SUCCESS" : "FAILURE");
        if (ok) {
            otps.remove(userId);
            data.addProperty("authToken", server.issueToken(userId));
        }
        out.add("responseData", data);
        return out;
    }

    static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
