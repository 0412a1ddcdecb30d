package com.BellaVo.server;

// The micro-ATM part of the backends: the ICICI user check (which member may use micro-ATM, and as which Fingpay
// merchant: table "matmmerchants", seeded from seed-matm.json) and the report of each micro-ATM transaction, kept in
// table "matmtxns".

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

final class MatmArea implements FakeBackend.Area {

    @Override
    public String seed() {
        return "seed-matm.json";
    }

    @Override
    public String other(String path, String query, String body) {
        if (path.equals("/app/matm.aspx/usercheck")) return userCheck(JsonParser.parseString(body).getAsJsonObject());
        if (path.equals("/app/matm.aspx/matm")) return report(JsonParser.parseString(body).getAsJsonObject());
        return null;
    }

    private static String userCheck(JsonObject b) {
        String type = str(b, "ServiceType");
        Map<String, String> merchant = FakeBackend.find("matmmerchants", "Memberid", str(b, "MemberId"));
        double amount = amount(b);
        String why = refusal(b);
        if (why == null && merchant == null) why = "Micro ATM is not activated for your ID";
        if (why == null && !type.matches("balinfo|balwithdraw|ministatement")) why = "Invalid service type";
        if (why == null && type.equals("balwithdraw") && (amount < 101 || amount > 10000)) {
            why = "Withdrawal amount must be between 101 and 10000";
        }
        if (why != null) return FakeBackend.d(Map.of("status", "false", "message", why));
        return FakeBackend.d(Map.of("status", "true", "message", "User verified", "data", merchant.get("MerchantId")));
    }

    private static String report(JsonObject b) {
        String why = refusal(b);
        if (why != null) return FakeBackend.d(Map.of("status", "false", "message", why));
        Map<String, String> row = FakeBackend.row("Date", FakeBackend.today());
        for (String k : b.keySet()) row.put(k, str(b, k));
        FakeBackend.table("matmtxns").add(row);
        boolean ok = str(b, "transactionStatus").equals("successful");
        return FakeBackend.d(Map.of("status", "true", "message", ok ? "Transaction recorded" : "Failed transaction recorded"));
    }

    // why the calling member may not transact, or null
    private static String refusal(JsonObject b) {
        Map<String, String> m = FakeBackend.find("members", "Memberid", str(b, "MemberId"));
        if (m == null || !m.get("Msrno").equals(str(b, "MsrNo"))) return "Invalid member";
        if (!"true".equals(m.get("Active"))) return "Your account not active";
        return null;
    }

    private static double amount(JsonObject b) {
        try {
            return Double.parseDouble(str(b, "txnamount"));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String str(JsonObject b, String key) {
        return b.has(key) && !b.get(key).isJsonNull() ? b.get(key).getAsString() : "";
    }
}
