/*
 * Part of the back-end stand-in (stubs/backend): stands in for the app's server, which can't be had here.
 * The dashboard calls: the sign-in reply's dashboard entries and the reports the tiles and the credit,
 * sales and incentive screens post, computed from data/dashboard.json ("dashboard.sales": each division's
 * sales by month, index 0 = this month, 1 = last month...; "dashboard.schemes", "dashboard.incentivePayments",
 * "dashboard.credit") for the dates posted. A period holds the months whose first day falls in it.
 * Also the credit-note PDF behind the GET link /cfdownload.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DashboardCalls implements BackendServer.Calls {
    private static final DateTimeFormatter POSTED = DateTimeFormatter.ofPattern("d/M/yyyy");
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private BackendServer server;

    @Override
    public void register(BackendServer server) {
        this.server = server;
        server.dashboard("mydetail", this::myDetail);
        server.dashboard("salesSummaryMTD", user -> salesSummary(user, "DOT_REPORT_26", "",
                LocalDate.now().withDayOfMonth(1), LocalDate.now()));
        server.dashboard("salesSummaryYTD", user -> salesSummary(user, "DOT_REPORT_26", "",
                yearStart(LocalDate.now()), LocalDate.now()));
        server.dashboard("salesSummaryDivisionWiseLastMTD", user -> salesSummary(user, "DOT_REPORT_26", "",
                LocalDate.now().withDayOfMonth(1).minusYears(1), LocalDate.now().minusYears(1)));
        server.dashboard("salesIncentiveSummary", user -> incentiveSummary(user, "DOT_REPORT_6_3",
                yearStart(LocalDate.now()), yearStart(LocalDate.now()).plusYears(1).minusDays(1)));
        server.document("FOR_REPORT", "DOT_FORM_26", call -> salesSummary(user(call), adapter(call),
                post(call, "SPART"), date(call, "FROM_DATE"), date(call, "TO_DATE")));
        server.document("FOR_REPORT", "DOT_FORM_6_3", call -> incentiveSummary(user(call), adapter(call),
                date(call, "BUDAT_FRM"), date(call, "BUDAT_TO")));
        server.document("FOR_REPORT", "DOT_FORM_6_4", call -> schemes(user(call), adapter(call),
                date(call, "BUDAT_FRM"), date(call, "BUDAT_TO")));
        server.document("FOR_REPORT", "DOT_REPORT_21", call -> creditSummary(user(call), adapter(call)));
        server.document("FOR_REPORT", "DOT_REPORT_22_V2", call -> outstanding(user(call), adapter(call)));
        server.document("FOR_REPORT", "DOT_FORM_34", call -> deliveriesNotInvoiced(user(call), adapter(call),
                date(call, "FROM_DATE"), date(call, "TO_DATE")));
        server.page("/cfdownload", (query, type, body) -> creditNotes(query));
    }

    private JsonElement myDetail(String user) {
        JsonObject header = new JsonObject();
        header.addProperty("E_CUSTOMER_NAME", LoginCalls.str(server.login.user(user), "name"));
        return report("mydetail", header, new JsonArray());
    }

    /** DOT_FORM_26: each division's sales in the period, in lakhs; SPART, when given, picks one division. */
    public JsonObject salesSummary(String user, String reportId, String division, LocalDate from, LocalDate to) {
        JsonArray rows = new JsonArray();
        long total = 0;
        for (Map.Entry<String, JsonElement> sales : entries("dashboard.sales", user)) {
            if (!division.isEmpty() && !sales.getKey().endsWith("-" + division)) {
                continue;
            }
            long amount = 0;
            for (int month : months(from, to)) {
                amount += sales(sales.getValue().getAsJsonArray(), month);
            }
            total += amount;
            rows.add(row(sales.getKey(), lakhs(amount)));
        }
        JsonObject header = new JsonObject();
        header.addProperty("TOTAL_AMT", lakhs(total) + "(In Lacs)");
        return report(reportId, header, rows);
    }

    /**
     * DOT_FORM_6_4: one row per scheme. The target is the monthly target times the months of the period;
     * a month whose sale reaches the monthly target earns the rate on that sale.
     */
    public JsonObject schemes(String user, String reportId, LocalDate from, LocalDate to) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : array("dashboard.schemes", user)) {
            long[] figures = scheme(user, e.getAsJsonObject(), months(from, to));
            JsonObject s = e.getAsJsonObject();
            JsonObject slab = new JsonObject();
            slab.addProperty("sales", figures[1]);
            slab.addProperty("rate", s.get("rate").getAsString());
            slab.addProperty("target", figures[0]);
            JsonArray slabs = new JsonArray();
            slabs.add(slab);
            JsonObject product = new JsonObject();
            String division = LoginCalls.str(s, "division");
            product.addProperty("productName", division.substring(0, division.lastIndexOf('-')));
            product.addProperty("cumAmountPay", String.valueOf(figures[2]));
            product.add("targetRateSalesList", slabs);
            JsonObject products = new JsonObject();
            products.add(division.substring(division.lastIndexOf('-') + 1), product);
            rows.add(row(String.valueOf(figures[0]), String.valueOf(figures[1]), String.valueOf(figures[2]),
                    LoginCalls.str(s, "rebateNo"), LoginCalls.str(s, "title"), figures[0] > 0 ? "1" : "0",
                    LoginCalls.str(s, "rateUnit"), String.valueOf(figures[3]), "",
                    products.toString().replace("\"", "\\\"")));
        }
        return report(reportId, new JsonObject(), rows);
    }

    /** DOT_FORM_6_3: the incentive possible on the targets, the incentive earned and what was paid out. */
    public JsonObject incentiveSummary(String user, String reportId, LocalDate from, LocalDate to) {
        List<Integer> months = months(from, to);
        long possible = 0;
        long earned = 0;
        for (JsonElement s : array("dashboard.schemes", user)) {
            long[] figures = scheme(user, s.getAsJsonObject(), months);
            earned += figures[2];
            possible += figures[3];
        }
        long paid = 0;
        for (JsonElement p : array("dashboard.incentivePayments", user)) {
            if (months.contains(p.getAsJsonObject().get("monthsAgo").getAsInt())) {
                paid += p.getAsJsonObject().get("amount").getAsLong();
            }
        }
        JsonObject header = new JsonObject();
        header.addProperty("TARGET", String.valueOf(possible));
        header.addProperty("ACHIEVED", String.valueOf(earned));
        header.addProperty("PAID", String.valueOf(paid));
        return report(reportId, header, new JsonArray());
    }

    /** DOT_REPORT_21: the credit limit and what is receivable on open invoices. */
    public JsonObject creditSummary(String user, String reportId) {
        JsonObject header = new JsonObject();
        header.addProperty("E_CRD_LIMIT_AMT", String.format(Locale.ROOT, "%,d", credit(user).get("creditLimit").getAsLong()));
        header.addProperty("E_RECEIVABLE", String.format(Locale.ROOT, "%,d", sum(credit(user), "invoices", "amount")));
        return report(reportId, header, new JsonArray());
    }

    /** DOT_REPORT_22_V2: open invoices; the net due is what they come to less the credit notes. */
    public JsonObject outstanding(String user, String reportId) {
        JsonObject credit = credit(user);
        JsonArray rows = new JsonArray();
        for (JsonElement e : credit.getAsJsonArray("invoices")) {
            JsonObject invoice = e.getAsJsonObject();
            int age = invoice.get("daysAgo").getAsInt();
            int creditDays = invoice.get("creditDays").getAsInt();
            rows.add(row(LoginCalls.str(invoice, "invoice"), LocalDate.now().minusDays(age).format(SHOWN),
                    LocalDate.now().minusDays(age - creditDays).format(SHOWN), LoginCalls.str(invoice, "amount"),
                    String.valueOf(Math.max(0, age - creditDays))));
        }
        long receivable = sum(credit, "invoices", "amount");
        long notes = sum(credit, "creditNotes", "amount");
        JsonObject header = new JsonObject();
        header.addProperty("TOTAL_OUTSTANDING", String.format(Locale.ROOT, "%,d", receivable));
        header.addProperty("BANK_OUTSTANDING", String.format(Locale.ROOT, "%,d", notes));
        header.addProperty("NET_DUE", String.format(Locale.ROOT, "%,d", receivable - notes));
        return report(reportId, header, rows);
    }

    /** DOT_FORM_34: deliveries in the period not yet invoiced (OBNI). */
    public JsonObject deliveriesNotInvoiced(String user, String reportId, LocalDate from, LocalDate to) {
        JsonArray rows = new JsonArray();
        long total = 0;
        for (JsonElement e : credit(user).getAsJsonArray("deliveries")) {
            JsonObject delivery = e.getAsJsonObject();
            LocalDate day = LocalDate.now().minusDays(delivery.get("daysAgo").getAsInt());
            if (!day.isBefore(from) && !day.isAfter(to)) {
                total += delivery.get("value").getAsLong();
                rows.add(row(LoginCalls.str(delivery, "delivery"), day.format(SHOWN), LoginCalls.str(delivery, "value")));
            }
        }
        JsonObject header = new JsonObject();
        header.addProperty("TOTAL_DELIVERY_VALUE_INR", String.format(Locale.ROOT, "%,d", total));
        return report(reportId, header, rows);
    }

    /** GET /cfdownload?IM_KUNNR=user&AUTH_TOKEN=token: the customer's credit notes as a PDF. */
    private BackendServer.Reply creditNotes(Map<String, String> query) {
        String user = query.get("IM_KUNNR");
        if (user == null || !user.equals(server.tokenUser(query.get("AUTH_TOKEN")))) {
            return new BackendServer.Reply("text/plain; charset=utf-8", "Your session has expired. Please sign in again.");
        }
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        Document doc = new Document();
        try {
            PdfWriter.getInstance(doc, pdf);
            doc.open();
            doc.add(new Paragraph("Credit notes of " + user));
            for (JsonElement e : credit(user).getAsJsonArray("creditNotes")) {
                JsonObject note = e.getAsJsonObject();
                doc.add(new Paragraph(LoginCalls.str(note, "note") + "  "
                        + LocalDate.now().minusDays(note.get("daysAgo").getAsInt()).format(SHOWN) + "  "
                        + LoginCalls.str(note, "amount")));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        } finally {
            doc.close();
        }
        return new BackendServer.Reply("application/pdf", pdf.toByteArray());
    }

    /** {target, sale, incentive earned, incentive possible} of a scheme over the months. */
    private long[] scheme(String user, JsonObject scheme, List<Integer> months) {
        JsonElement sales = object("dashboard.sales", user).get(LoginCalls.str(scheme, "division"));
        long monthlyTarget = scheme.get("monthlyTarget").getAsLong();
        double rate = scheme.get("rate").getAsDouble();
        long sale = 0;
        double earned = 0;
        for (int month : months) {
            long amount = sales == null ? 0 : sales(sales.getAsJsonArray(), month);
            sale += amount;
            if (amount >= monthlyTarget) {
                earned += amount * rate / 100;
            }
        }
        long target = monthlyTarget * months.size();
        return new long[] {target, sale, Math.round(earned), Math.round(target * rate / 100)};
    }

    /** The months (as months before this one) whose first day lies from..to. */
    static List<Integer> months(LocalDate from, LocalDate to) {
        List<Integer> months = new ArrayList<>();
        LocalDate now = LocalDate.now();
        LocalDate first = from.getDayOfMonth() == 1 ? from : from.withDayOfMonth(1).plusMonths(1);
        for (LocalDate m = first; !m.isAfter(to); m = m.plusMonths(1)) {
            months.add((now.getYear() - m.getYear()) * 12 + now.getMonthValue() - m.getMonthValue());
        }
        return months;
    }

    private static long sales(JsonArray byMonth, int monthsAgo) {
        return monthsAgo >= 0 && monthsAgo < byMonth.size() ? byMonth.get(monthsAgo).getAsLong() : 0;
    }

    /** 1 April that starts the financial year of the day. */
    private static LocalDate yearStart(LocalDate day) {
        return LocalDate.of(day.getMonthValue() < 4 ? day.getYear() - 1 : day.getYear(), 4, 1);
    }

    private static String lakhs(long rupees) {
        return String.format(Locale.ROOT, "%.2f", rupees / 100000.0);
    }

    private static long sum(JsonObject credit, String list, String key) {
        long total = 0;
        for (JsonElement e : credit.getAsJsonArray(list)) {
            total += e.getAsJsonObject().get(key).getAsLong();
        }
        return total;
    }

    private JsonObject object(String name, String user) {
        JsonObject byUser = server.data.object(name);
        return byUser.has(user) ? byUser.getAsJsonObject(user) : new JsonObject();
    }

    private Iterable<Map.Entry<String, JsonElement>> entries(String name, String user) {
        return object(name, user).entrySet();
    }

    private JsonArray array(String name, String user) {
        JsonObject byUser = server.data.object(name);
        return byUser.has(user) ? byUser.getAsJsonArray(user) : new JsonArray();
    }

    /** A user without credit data has a zero limit and nothing open. */
    private JsonObject credit(String user) {
        JsonObject credit = object("dashboard.credit", user);
        if (!credit.has("creditLimit")) {
            credit.addProperty("creditLimit", 0);
            for (String list : new String[] {"invoices", "creditNotes", "deliveries"}) {
                credit.add(list, new JsonArray());
            }
        }
        return credit;
    }

    private static JsonArray row(String... cells) {
        JsonArray row = new JsonArray();
        for (String cell : cells) {
            row.add(cell);
        }
        return row;
    }

    private static JsonObject report(String reportId, JsonObject header, JsonArray rows) {
        JsonObject out = Wire.struct(5);
        out.addProperty("VIEW_REPORT_ID", reportId);
        out.addProperty("SUBMIT_MESSAGE", "");
        out.add("HEADER_DATA", header);
        out.add("TABLE_DATA", rows);
        return out;
    }

    private static String user(BackendServer.Call call) throws BackendServer.Refusal {
        if (call.user == null) {
            throw new BackendServer.Refusal(3, 3, "Your session has expired. Please sign in again.");
        }
        return call.user;
    }

    private static String adapter(BackendServer.Call call) {
        return LoginCalls.str(call.data.getAsJsonObject(), "ADAPTER_ID");
    }

    private static String post(BackendServer.Call call, String key) {
        return LoginCalls.str(call.data.getAsJsonObject().getAsJsonObject("POST_DATA"), key);
    }

    /** A posted date, d/M/yyyy with or without zeros; another form is refused. */
    private static LocalDate date(BackendServer.Call call, String key) throws BackendServer.Refusal {
        try {
            return LocalDate.parse(post(call, key), POSTED);
        } catch (DateTimeParseException e) {
            throw new BackendServer.Refusal(1, 1, "Invalid date " + key + " \"" + post(call, key) + "\"");
        }
    }
}
