package com.BellaVo.server;

// The replacement server's BBPS part, from seed-bbps.json: billers (category, the electricity fragment's service key,
// down or up, fetch or plain pay, online or offline settlement) and their customers' bills, paid by the member's main
// wallet. The form operations at ApiConstants.BbpsUrl (elebiller, chkbiller, fetchbill, paybill) serve the BBPS
// fragment; bbpsreport (BaseUrl) lists the member's payments, between fromdate and todate when given. The JSON methods
// /app/paytmbbps.aspx/{GetCategory,GetBiller,GetBillerInfo,GetMahasubdivison} and /api/paytmbbps.aspx/{BillFetch,BillPay}
// serve the category -> biller -> bill screens. A payment debits the member, marks the bill paid and records a
// transaction; an offline biller's payment stays Pending.

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class BbpsArea implements FakeBackend.Area {

    @Override
    public String seed() {
        return "seed-bbps.json";
    }

    @Override
    public String form(String op, Map<String, String> p) {
        switch (op) {
            case "elebiller": return elebiller();
            case "chkbiller": return chkbiller(p);
            case "fetchbill": return fetchbill(p);
            case "paybill": return paybill(p);
            case "bbpsreport": return report(p);
            default: return null;
        }
    }

    @Override
    public String other(String path, String query, String body) {
        if (!path.startsWith("/app/paytmbbps.aspx/") && !path.startsWith("/api/paytmbbps.aspx/")) return null;
        JsonObject in = body == null || body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        Map<String, String> m = FakeBackend.find("members", "Msrno", str(in, "msrno"));
        if (m == null || !"true".equals(m.get("Active"))) return fail("Invalid member");
        switch (path.substring(path.lastIndexOf('/') + 1)) {
            case "getcategory": return categories();
            case "getbiller": return billers(str(in, "category"));
            case "getbillerinfo": return billerInfo(str(in, "billerid"));
            case "getmahasubdivison":
                return ok(FakeBackend.pick(FakeBackend.table("bbpssubdivisions"), "SubgroupName"));
            case "billfetch": return billFetch(in);
            case "billpay": return billPay(m, in);
            default: return null;
        }
    }

    // ---- the BBPS fragment's form operations ----

    private static String elebiller() {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> b : FakeBackend.table("bbpsbillers")) {
            if (!b.get("spkey").isEmpty()) {
                list.add(FakeBackend.row("servicename", b.get("biller_name"), "servicekey", b.get("spkey"),
                        "txtplace", b.get("displayname")));
            }
        }
        return FakeBackend.json("elebiller", list);
    }

    private static String chkbiller(Map<String, String> p) {
        Map<String, String> b = bySpkey(p.get("spkey"));
        String down = b == null ? "1" : b.get("is_down");
        return FakeBackend.toJson(Map.of("chkbiller", Map.of("data", List.of(Map.of("is_down", down)))));
    }

    private static String fetchbill(Map<String, String> p) {
        Map<String, String> b = bySpkey(p.get("spkey"));
        Map<String, String> bill = b == null ? null : bill(b, p.get("account"));
        String why = FakeBackend.byCode(p.get("mcode")) == null ? "Invalid member"
                : b == null || "1".equals(b.get("is_down")) ? "Biller not available"
                : bill == null ? "No bill found for this account"
                : !"Unpaid".equals(bill.get("Status")) ? "No bill due for this account"
                : !bill.get("unit").isEmpty() && !bill.get("unit").equals(p.get("billingunit")) ? "Invalid billing unit"
                : !bill.get("subdivision").isEmpty() && !bill.get("subdivision").equals(p.get("jhasubcode"))
                ? "Invalid subdivision" : null;
        if (why != null) return reply("fetchbill", "ERR", why, Map.of());
        bill.put("reference_id", "RF" + FakeBackend.digits(10));
        Map<String, String> data = FakeBackend.row("dueamount", bill.get("amount"), "duedate", bill.get("duedate"),
                "customername", bill.get("Name"), "billnumber", bill.get("billnumber"), "billdate", bill.get("billdate"),
                "billperiod", bill.get("billperiod"), "reference_id", bill.get("reference_id"));
        return reply("fetchbill", "TXN", "Bill fetched successfully", data);
    }

    private static String paybill(Map<String, String> p) {
        Map<String, String> m = FakeBackend.byCode(p.get("mcode"));
        Map<String, String> b = bySpkey(p.get("spkey"));
        Map<String, String> bill = b == null ? null : bill(b, p.get("account"));
        String ref = p.getOrDefault("refrenceid", "");
        double amount = amount(p.get("amount"));
        String why = m == null || !"true".equals(m.get("Active")) ? "Invalid member"
                : b == null || "1".equals(b.get("is_down")) ? "Biller not available"
                : bill == null ? "Invalid account number"
                : !ref.isEmpty() && !ref.equals(bill.get("reference_id")) ? "Invalid reference id, fetch the bill again"
                : !"Unpaid".equals(bill.get("Status")) ? "Bill already paid"
                : !ref.isEmpty() && amount != amount(bill.get("amount")) ? "Amount does not match the bill" : null;
        String opening = m == null ? "" : m.get("Balance");
        if (why == null) why = pay(m, b, bill, amount);
        if (why != null) return reply("paybill", "ERR", why, Map.of());
        Map<String, String> t = last();
        Map<String, String> data = FakeBackend.row("ipay_id", t.get("ipay_id"), "agent_id", t.get("agent_id"),
                "opr_id", t.get("opr_id"), "account_no", t.get("account_no"), "sp_key", b.get("spkey"),
                "trans_amt", t.get("trans_amt"), "charged_amt", t.get("trans_amt"), "opening_bal", opening,
                "datetime", t.get("datetime"), "status", t.get("Status").toUpperCase(Locale.ROOT));
        return reply("paybill", "TXN", "Transaction Successful", data);
    }

    // the member's payments, newest first; only those paid from fromdate to todate (dd MMM yyyy) when given
    private static String report(Map<String, String> p) {
        Map<String, String> m = FakeBackend.byCode(p.get("mcode"));
        if (m == null) return FakeBackend.status("bbpsreport", "0", "Invalid member");
        Date from = date(p.get("fromdate"));
        Date to = date(p.get("todate"));
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> t : FakeBackend.table("bbpstxns")) {
            Date paid = date(t.get("paydate"));
            if (!t.get("Memberid").equals(m.get("Memberid"))
                    || from != null && paid.before(from) || to != null && paid.after(to)) continue;
            Map<String, String> r = FakeBackend.row("ResponseCode", "1", "ResponseStatus", "Success");
            for (String k : new String[] {"account_no", "agent_id", "commission", "opr_id", "paydate", "servicename",
                    "Status", "trans_amt"}) {
                r.put(k, t.get(k));
            }
            rows.add(0, r);
        }
        return rows.isEmpty() ? FakeBackend.status("bbpsreport", "0", "No transaction found") : FakeBackend.json("bbpsreport", rows);
    }

    // ---- the category -> biller -> bill JSON methods ----

    private static String categories() {
        List<Map<String, String>> list = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (Map<String, String> b : FakeBackend.table("bbpsbillers")) {
            if (seen.contains(b.get("category"))) continue;
            seen.add(b.get("category"));
            list.add(FakeBackend.row("biller_category", b.get("category")));
        }
        return ok(list);
    }

    private static String billers(String category) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> b : FakeBackend.table("bbpsbillers")) {
            if (b.get("category").equals(category)) {
                list.add(FakeBackend.row("biller_id", b.get("biller_id"), "biller_name", b.get("biller_name"),
                        "bill_type", b.get("category")));
            }
        }
        return list.isEmpty() ? fail("No biller found for this category") : ok(list);
    }

    private static String billerInfo(String billerid) {
        Map<String, String> b = FakeBackend.find("bbpsbillers", "biller_id", billerid);
        if (b == null) return fail("Invalid biller");
        return ok(List.of(FakeBackend.row("BillerName", b.get("biller_name"), "BillerId", b.get("biller_id"),
                "BillerCategory", b.get("category"), "displayname", b.get("displayname"),
                "validationexp", b.get("validationexp"), "displayvalue", b.get("displayname"),
                "isgrouping", b.get("isgrouping"), "isbillfetch", b.get("isbillfetch"))));
    }

    private static String billFetch(JsonObject in) {
        Map<String, String> b = FakeBackend.find("bbpsbillers", "biller_id", str(in, "billerid"));
        Map<String, String> bill = b == null ? null : bill(b, str(in, "accountno"));
        String why = b == null || "1".equals(b.get("is_down")) ? "Biller not available"
                : bill == null ? "No bill found for consumer number " + str(in, "accountno")
                : !"Unpaid".equals(bill.get("Status")) ? "No bill due for consumer number " + str(in, "accountno") : null;
        if (why != null) return FakeBackend.d(Map.of("status", "FAILURE", "message", why));
        bill.put("reference_id", "RF" + FakeBackend.digits(10));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("status", "SUCCESS");
        out.put("ref_id", bill.get("reference_id"));
        out.put("data", Map.of("bill_details", FakeBackend.row("minAmount", bill.get("minAmount"),
                "maxAmount", bill.get("maxAmount"), "amount", bill.get("amount"), "Name", bill.get("Name"),
                "Due Date", bill.get("duedate")), "biller_details", Map.of("biller_id", b.get("biller_id"))));
        return FakeBackend.d(out);
    }

    private static String billPay(Map<String, String> m, JsonObject in) {
        Map<String, String> b = FakeBackend.find("bbpsbillers", "biller_id", str(in, "billerid"));
        Map<String, String> bill = b == null ? null : bill(b, str(in, "accountno"));
        double amount = amount(str(in, "amount"));
        boolean fetched = b != null && "true".equals(b.get("isbillfetch"));
        String why = b == null || "1".equals(b.get("is_down")) ? "Biller not available"
                : bill == null ? "Invalid consumer number"
                : !"Unpaid".equals(bill.get("Status")) ? "Bill already paid"
                : fetched && amount != amount(bill.get("amount")) ? "Amount does not match the bill" : null;
        if (why == null) why = pay(m, b, bill, amount);
        if (why != null) return fail(why);
        Map<String, String> t = last();
        Map<String, Object> out = new LinkedHashMap<>();
        boolean pending = "Pending".equals(t.get("Status"));
        out.put("status", pending ? "PENDING" : "True");
        out.put("message", pending ? "Payment accepted, pending with the biller" : "Bill paid successfully");
        out.put("txnid", t.get("agent_id"));
        return FakeBackend.d(out);
    }

    // ---- payment ----

    // debits the member, marks the bill paid and records the transaction; the refusal reason, or null
    private static String pay(Map<String, String> m, Map<String, String> b, Map<String, String> bill, double amount) {
        String why = FakeBackend.debit(m, amount, "BBPS " + b.get("biller_name") + " " + bill.get("account"));
        if (why != null) return why;
        bill.put("Status", "Paid");
        String status = "offline".equals(b.get("mode")) ? "Pending" : "Success";
        FakeBackend.table("bbpstxns").add(FakeBackend.row("Memberid", m.get("Memberid"),
                "agent_id", "BB" + FakeBackend.digits(10), "ipay_id", "IP" + FakeBackend.digits(10),
                "opr_id", "OP" + FakeBackend.digits(10), "account_no", bill.get("account"), "sp_key", b.get("spkey"),
                "servicename", b.get("biller_name"), "trans_amt", String.format(Locale.ROOT, "%.2f", amount),
                "commission", "0.00", "Status", status, "paydate", FakeBackend.today(),
                "datetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date())));
        return null;
    }

    private static Map<String, String> last() {
        List<Map<String, String>> t = FakeBackend.table("bbpstxns");
        return t.get(t.size() - 1);
    }

    // ---- helpers ----

    private static Map<String, String> bySpkey(String spkey) {
        return spkey == null || spkey.isEmpty() ? null : FakeBackend.find("bbpsbillers", "spkey", spkey);
    }

    // the newest bill of the biller for the account
    private static Map<String, String> bill(Map<String, String> b, String account) {
        Map<String, String> found = null;
        for (Map<String, String> r : FakeBackend.table("bbpsbills")) {
            if (r.get("biller_id").equals(b.get("biller_id")) && r.get("account").equals(account)) found = r;
        }
        return found;
    }

    private static String reply(String op, String code, String status, Map<String, String> data) {
        Map<String, Object> inner = new LinkedHashMap<>();
        inner.put("statuscode", code);
        inner.put("status", status);
        inner.put("data", data);
        return FakeBackend.toJson(Map.of(op, inner));
    }

    private static String ok(List<Map<String, String>> data) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("status", "True");
        out.put("data", data);
        return FakeBackend.d(out);
    }

    private static String fail(String message) {
        return FakeBackend.d(Map.of("status", "false", "message", message));
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static Date date(String s) {
        try {
            return s == null || s.isEmpty() ? null : new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).parse(s);
        } catch (ParseException e) {
            return null;
        }
    }

    private static double amount(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return 0; // refused by debit as an invalid amount
        }
    }
}
