package com.BellaVo.server;

// The replacement server's recharge part: the form operation "recharge" that OrderPage pays with (mobile, DTH, data
// card, landline; debits the main wallet and records the transaction), and the plans API that
// PrepaidRechargePlanActivity reads (GET https://plans-api.example/api/GetPlanDetails.aspx?tel=&operator=), answered from
// the plans seeded per operator and circle in seed-recharge.json; the circle comes from the number's series.

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class RechargeArea implements FakeBackend.Area {

    @Override
    public String seed() {
        return "seed-recharge.json";
    }

    @Override
    public String form(String op, Map<String, String> p) {
        if (!op.equals("recharge")) return null;
        Map<String, String> m = FakeBackend.byCode(p.get("mcode"));
        Map<String, String> opr = FakeBackend.find("operators", "OperatorCode", p.get("operator"));
        String number = p.getOrDefault("number", "");
        String why = m == null || !"true".equals(m.get("Active")) ? "Invalid member"
                : opr == null || !opr.get("ServiceTypeID").equals(p.get("servicetype")) ? "Invalid operator"
                : !number.replace("-", "").matches("\\d{7,12}") ? "Invalid number" : null;
        double amount = amount(p.get("amount"));
        if (why == null) why = FakeBackend.debit(m, amount, "Recharge " + opr.get("OperatorName") + " " + number);
        if (why != null) return FakeBackend.status("recharge", "0", why);
        String txn = "RC" + FakeBackend.digits(10);
        String amt = String.format(Locale.ROOT, "%.2f", amount);
        FakeBackend.table("recharges").add(FakeBackend.row("TransactionID", txn, "Memberid", m.get("Memberid"),
                "Number", number, "OperatorCode", opr.get("OperatorCode"), "Circle", p.getOrDefault("circle", ""),
                "ServiceType", p.get("servicetype"), "Account", p.getOrDefault("account", ""), "Amount", amt,
                "Status", "Success", "Date", FakeBackend.today()));
        return FakeBackend.json("recharge", List.of(FakeBackend.row("ResponseCode", "1",
                "ResponseStatus", "Recharge of Rs " + amt + " to " + number + " successful. Txn ID " + txn,
                "TransactionID", txn, "Balance", m.get("Balance"))));
    }

    @Override
    public String other(String path, String query, String body) {
        if (!path.equals("/api/getplandetails.aspx")) return null;
        Map<String, String> q = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) q.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        String tel = q.getOrDefault("tel", "");
        String circle = null;
        for (Map<String, String> s : FakeBackend.table("numberseries")) {
            if (tel.startsWith(s.get("prefix"))) circle = s.get("Circlecode");
        }
        List<Map<String, String>> records = new ArrayList<>();
        for (Map<String, String> plan : FakeBackend.table("plans")) {
            if (plan.get("operator").equalsIgnoreCase(q.get("operator")) && plan.get("Circlecode").equals(circle)) {
                records.add(FakeBackend.row("rs", plan.get("rs"), "desc", plan.get("desc")));
            }
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("status", records.isEmpty() ? 0 : 1);
        out.put("records", records.isEmpty()
                ? (Object) List.of(Map.of("status", 0, "msg", circle == null ? "Unknown number series" : "No plans found"))
                : records);
        return FakeBackend.toJson(out);
    }

    private static double amount(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return 0; // refused by debit as an invalid amount
        }
    }
}
