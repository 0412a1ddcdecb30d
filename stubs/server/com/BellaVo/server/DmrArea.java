package com.BellaVo.server;

// The replacement server's money-transfer and AEPS-wallet part: DMR remitters, beneficiaries and transfers to them, express
// DMR, express payout and payout (OTP, then the transfer from the main wallet), their reports, bank-detail and account checks,
// and the AEPS wallet (balance, bank details, settlement to the main wallet or the bank, its ledger and withdraw requests).
// Tables: remitters, beneficiaries, transfers, otps, aepsledger, withdrawrequests; seeded from seed-dmr.json: bankaccounts
// (the accounts the bank network knows), bankdetails (each member's settlement bank), a remitter with one beneficiary.

import static com.BellaVo.server.FakeBackend.byCode;
import static com.BellaVo.server.FakeBackend.credit;
import static com.BellaVo.server.FakeBackend.d;
import static com.BellaVo.server.FakeBackend.debit;
import static com.BellaVo.server.FakeBackend.digits;
import static com.BellaVo.server.FakeBackend.find;
import static com.BellaVo.server.FakeBackend.json;
import static com.BellaVo.server.FakeBackend.pick;
import static com.BellaVo.server.FakeBackend.row;
import static com.BellaVo.server.FakeBackend.status;
import static com.BellaVo.server.FakeBackend.table;
import static com.BellaVo.server.FakeBackend.toJson;
import static com.BellaVo.server.FakeBackend.today;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class DmrArea implements FakeBackend.Area {
    private static final double MONTHLY_LIMIT = 25000;
    private static final String IFSC = "[A-Za-z]{4}0[A-Za-z0-9]{6}";
    private static final String ACCOUNT = "\\d{9,18}";

    @Override
    public String seed() {
        return "seed-dmr.json";
    }

    @Override
    public String form(String op, Map<String, String> p) {
        switch (op) {
            case "remitreg": return remitreg(p);
            case "remitregval": return remitregval(p);
            case "remitdtl": return remitdtl(p);
            case "addbeneficiary": return addbeneficiary(p);
            case "tradmr": return tradmr(p);
            case "otpsendxpressdmr":
            case "otpsendxpresspayout":
            case "otpsendpayoutdmr": return otpsend(op, p);
            case "traxpressdmr":
            case "traxpresspayout":
            case "trapayoutdmr": return transfer(op, p);
            case "memreport": return memreport(p);
            case "xpressdmrreport": return xpressdmrreport(p);
            case "aepsbal": return aepsbal(p);
            case "getbankdtl": return getbankdtl(p);
            case "ubankdtl": return ubankdtl(p);
            case "tramwallet":
            case "trabank": return settle(op, p);
            case "aepswallet": return aepswallet(p);
            case "listtrabank": return listtrabank(p);
            default: return null;
        }
    }

    @Override
    public String other(String path, String query, String body) {
        if (path.endsWith("/uidai.aspx/checkbankdtl")) return checkBankDtl(body);
        if (path.endsWith("/api/accountvalidate.aspx")) return accountValidate(body);
        return null;
    }

    // ---- DMR remitters and beneficiaries: {"<op>":{"statuscode","status","data":{...}}} ----

    private static String remitreg(Map<String, String> p) {
        if (byCode(p.get("mcode")) == null) return remit("remitreg", "ERR", "Invalid member", null);
        String mobile = p.getOrDefault("mobile", "");
        if (!mobile.matches("\\d{10}")) return remit("remitreg", "ERR", "Invalid mobile number", null);
        Map<String, String> r = find("remitters", "mobile", mobile);
        if (r == null) {
            r = row("id", "R" + (1001 + table("remitters").size()), "mobile", mobile, "name", p.getOrDefault("name", ""),
                    "surname", p.getOrDefault("surname", ""), "pin", p.getOrDefault("pin", ""),
                    "Memberid", byCode(p.get("mcode")).get("Memberid"), "verified", "0", "consumed", "0", "otp", "");
            table("remitters").add(r);
        }
        if ("0".equals(r.get("verified"))) {
            r.put("otp", digits(6));
            table("sms").add(row("Mobile", mobile, "Text", "Your BellaVo remitter registration OTP is " + r.get("otp")));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("remitter", row("id", r.get("id"), "is_verified", r.get("verified")));
        return remit("remitreg", "TXN", "1".equals(r.get("verified")) ? "Remitter already registered"
                : "OTP sent to the remitter's mobile", data);
    }

    private static String remitregval(Map<String, String> p) {
        Map<String, String> r = find("remitters", "id", p.get("remitterid"));
        if (r == null || !r.get("mobile").equals(p.get("mobile"))) return remit("remitregval", "RNF", "Remitter not found", null);
        if (r.get("otp").isEmpty() || !r.get("otp").equals(p.get("otp"))) return remit("remitregval", "OTP", "Invalid OTP", null);
        r.put("verified", "1");
        r.put("otp", "");
        return remit("remitregval", "TXN", "Remitter registered successfully", null);
    }

    private static String remitdtl(Map<String, String> p) {
        if (byCode(p.get("mcode")) == null) return remit("remitdtl", "0", "Invalid member", null);
        Map<String, String> r = find("remitters", "mobile", p.get("mobile"));
        if (r == null) return remit("remitdtl", "RNF", "Remitter not found, please register", null);
        if (!"1".equals(r.get("verified"))) return remit("remitdtl", "0", "Remitter not verified", null);
        double consumed = Double.parseDouble(r.get("consumed"));
        Map<String, Object> remitter = new LinkedHashMap<>();
        remitter.put("id", r.get("id"));
        remitter.put("name", r.get("name") + " " + r.get("surname"));
        remitter.put("mobile", r.get("mobile"));
        remitter.put("consumedlimit", (int) consumed);
        remitter.put("remaininglimit", String.format(Locale.ROOT, "%.2f", MONTHLY_LIMIT - consumed));
        List<Map<String, String>> benes = new ArrayList<>();
        for (Map<String, String> b : table("beneficiaries")) {
            if (r.get("id").equals(b.get("remitterid"))) benes.add(b);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("remitter", remitter);
        data.put("beneficiary", pick(benes, "id", "name", "mobile", "account", "bank", "ifsc", "imps"));
        return remit("remitdtl", "TXN", "Transaction Successful", data);
    }

    private static String addbeneficiary(Map<String, String> p) {
        Map<String, String> r = find("remitters", "id", p.get("remitterid"));
        String account = p.getOrDefault("account", "");
        String ifsc = p.getOrDefault("ifsc", "").toUpperCase(Locale.ROOT);
        String why = byCode(p.get("mcode")) == null ? "Invalid member"
                : r == null || !r.get("mobile").equals(p.get("mobile")) || !"1".equals(r.get("verified")) ? "Remitter not found"
                : p.getOrDefault("name", "").trim().isEmpty() ? "Invalid beneficiary name"
                : !account.matches(ACCOUNT) || !ifsc.matches(IFSC) ? "Invalid account number or IFSC code" : null;
        if (why == null) {
            for (Map<String, String> b : table("beneficiaries")) {
                if (r.get("id").equals(b.get("remitterid")) && account.equals(b.get("account"))) why = "Beneficiary already added";
            }
        }
        if (why != null) return remit("addbeneficiary", "ERR", why, null);
        table("beneficiaries").add(row("id", "B" + (1001 + table("beneficiaries").size()), "remitterid", r.get("id"),
                "name", p.get("name").trim(), "mobile", p.getOrDefault("benemobile", ""), "account", account,
                "bank", p.getOrDefault("bank", ""), "ifsc", ifsc, "imps", knownAccount(account, ifsc) != null ? "1" : "0"));
        return remit("addbeneficiary", "TXN", "Beneficiary added successfully", null);
    }

    // a verified remitter's transfer to its own beneficiary, within the monthly limit and the member's main wallet
    private static String tradmr(Map<String, String> p) {
        Map<String, String> m = byCode(p.get("mcode"));
        Map<String, String> r = find("remitters", "id", p.get("remitid"));
        Map<String, String> b = find("beneficiaries", "id", p.get("beniid"));
        double amount = amount(p.get("amount"));
        String txn = "TX" + digits(10);
        String why = m == null ? "Invalid member"
                : r == null || !r.get("mobile").equals(p.get("remit_nmbr")) || !"1".equals(r.get("verified")) ? "Remitter not found"
                : b == null || !r.get("id").equals(b.get("remitterid")) ? "Unknown beneficiary"
                : amount > MONTHLY_LIMIT - Double.parseDouble(r.get("consumed")) ? "Amount exceeds the remitter's remaining monthly limit"
                : debit(m, amount, "DMR transfer to A/c " + b.get("account") + " (" + txn + ")");
        if (why != null) return remit("tradmr", "ERR", why, null);
        r.put("consumed", money(Double.parseDouble(r.get("consumed")) + amount));
        table("transfers").add(row("Memberid", m.get("Memberid"), "kind", "dmr", "TxnID", txn, "RefNO", digits(12),
                "SenderMobile", r.get("mobile"), "Name", b.get("name"), "BeneAC", b.get("account"), "Ifsc", b.get("ifsc"),
                "Amount", money(amount), "Status", "SUCCESS", "Createdate", today()));
        return remit("tradmr", "TXN", "Rs " + money(amount) + " sent to " + b.get("name") + ", Txn ID " + txn, null);
    }

    private static String remit(String op, String code, String status, Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("statuscode", code);
        body.put("status", status);
        if (data != null) body.put("data", data);
        return toJson(Map.of(op, body));
    }

    // ---- express DMR, express payout and payout: an OTP for the amount, then the transfer it allows, once ----

    private static String otpsend(String op, Map<String, String> p) {
        Map<String, String> m = find("members", "Memberid", p.get("memberid"));
        if (m == null || !m.get("Mobile").equals(p.get("mobile"))) return status("Unknown", "0", "Invalid member");
        double amount = amount(p.get("amount"));
        if (amount <= 0) return status("Unknown", "0", "Invalid amount");
        if (amount > Double.parseDouble(m.get("Balance"))) {
            return status("Unknown", "0", "Wallet balance is insufficent for this transcation !");
        }
        String kind = op.substring("otpsend".length());
        String otp = digits(6);
        table("otps").removeIf(o -> o.get("Memberid").equals(m.get("Memberid")) && o.get("kind").equals(kind));
        table("otps").add(row("Memberid", m.get("Memberid"), "kind", kind, "amount", money(amount), "otp", otp));
        table("sms").add(row("Mobile", m.get("Mobile"), "Text", "Your BellaVo OTP for the transfer of Rs " + money(amount)
                + " is " + otp));
        return toJson(Map.of(op, otp));
    }

    private static String transfer(String op, Map<String, String> p) {
        String kind = op.substring("tra".length());
        Map<String, String> m = byCode(p.get("mcode"));
        double amount = amount(p.get("amount"));
        String account = p.getOrDefault("account", "");
        String ifsc = p.getOrDefault("ifsc", "").toUpperCase(Locale.ROOT);
        Map<String, String> otp = null;
        if (m != null) {
            for (Map<String, String> o : table("otps")) {
                if (o.get("Memberid").equals(m.get("Memberid")) && o.get("kind").equals(kind)
                        && o.get("amount").equals(money(amount))) otp = o;
            }
        }
        String why = m == null ? "Invalid member"
                : otp == null ? "OTP not verified for this amount"
                : !account.matches(ACCOUNT) || !ifsc.matches(IFSC) ? "Invalid account number or IFSC code" : null;
        String txn = "TX" + digits(10);
        if (why == null) why = debit(m, amount, "Bank transfer to A/c " + account + " (" + txn + ")");
        if (why != null) return transferReply(op, "FAILURE", why);
        table("otps").remove(otp);
        Map<String, String> known = knownAccount(account, ifsc);
        String name = p.getOrDefault("benename", known == null ? "" : known.get("BeneName"));
        table("transfers").add(row("Memberid", m.get("Memberid"), "kind", kind, "TxnID", txn, "AgentOrderId", "AO" + digits(8),
                "RefNO", digits(12), "SenderMobile", m.get("Mobile"), "Name", name, "BeneAC", account, "Ifsc", ifsc,
                "Amount", money(amount), "Status", "SUCCESS", "Createdate", today()));
        return transferReply(op, "ACCEPTED", "Rs " + money(amount) + " sent to A/c " + account + ", Txn ID " + txn);
    }

    private static String transferReply(String op, String status, String message) {
        return toJson(Map.of(op, row("status", status, "statusMessage", message, "ResponseStatus", message)));
    }

    private static String memreport(Map<String, String> p) {
        List<Map<String, String>> rows = transfers(p.get("mcode"), "dmr", "xpressdmr", "xpresspayout", "payoutdmr");
        if (rows.isEmpty()) return status("Unknown", "0", "No Transcation found");
        for (Map<String, String> t : rows) t.put("MemberID", t.get("Memberid"));
        return json("memreport", pick(rows, "MemberID", "SenderMobile", "Name", "BeneAC", "Amount", "Status", "RefNO", "TxnID",
                "Createdate"));
    }

    private static String xpressdmrreport(Map<String, String> p) {
        List<Map<String, String>> rows = transfers(p.get("mcode"), "xpressdmr", "xpresspayout");
        if (rows.isEmpty()) return status("Unknown", "0", "No Transcation found");
        for (Map<String, String> t : rows) t.put("MemberID", t.get("Memberid"));
        return json("xpressdmrreport", pick(rows, "AgentOrderId", "Amount", "BeneAC", "Ifsc", "MemberID", "Createdate", "Status"));
    }

    // copies of the member's transfers of the given kinds, newest first
    private static List<Map<String, String>> transfers(String mcode, String... kinds) {
        Map<String, String> m = byCode(mcode);
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> t : table("transfers")) {
            if (m != null && m.get("Memberid").equals(t.get("Memberid")) && List.of(kinds).contains(t.get("kind"))) {
                rows.add(0, new LinkedHashMap<>(t));
            }
        }
        return rows;
    }

    // ---- bank details and account checks (the .aspx JSON endpoints) ----

    private static String checkBankDtl(String body) {
        Map<String, String> m = find("members", "Msrno", field(body, "msrno"));
        String[] r = m == null ? new String[] {"Failed", "Invalid member"}
                : bankDetails(m) == null ? new String[] {"Failed", "Please update your bank details"}
                : new String[] {"SUCCESS", "Bank details verified"};
        return d(Map.of("response_status", row("status", r[0], "message", r[1])));
    }

    private static String accountValidate(String body) {
        if (find("members", "Memberid", field(body, "MemberId")) == null) {
            return toJson(row("status", "FAILURE", "message", "Invalid member"));
        }
        Map<String, String> a = knownAccount(field(body, "AccountNumber"), field(body, "IFSCCode"));
        return a == null ? toJson(row("status", "FAILURE", "message", "Account number and IFSC code do not match"))
                : toJson(row("status", "SUCCESS", "BeneName", a.get("BeneName")));
    }

    private static Map<String, String> knownAccount(String account, String ifsc) {
        for (Map<String, String> a : table("bankaccounts")) {
            if (a.get("AccountNumber").equals(account) && a.get("IFSC").equalsIgnoreCase(ifsc)) return a;
        }
        return null;
    }

    private static String field(String body, String name) {
        try {
            JsonObject o = JsonParser.parseString(body).getAsJsonObject();
            return o.has(name) ? o.get(name).getAsString() : "";
        } catch (RuntimeException e) {
            return "";
        }
    }

    // ---- the AEPS wallet: the member row's "aepsbal" ----

    private static String aepsbal(Map<String, String> p) {
        Map<String, String> m = find("members", "Memberid", p.get("memberid"));
        if (m == null) return status("aepsbal", "0", "Invalid member");
        double frozen = 0;
        for (Map<String, String> w : table("withdrawrequests")) {
            if (m.get("Memberid").equals(w.get("Memberid")) && "Pending".equals(w.get("Stattus"))) {
                frozen += Double.parseDouble(w.get("amount"));
            }
        }
        return json("aepsbal", List.of(row("walletbal", m.get("aepsbal"), "usebal", m.get("aepsbal"), "fzbal", money(frozen))));
    }

    private static Map<String, String> bankDetails(Map<String, String> m) {
        return find("bankdetails", "Memberid", m.get("Memberid"));
    }

    private static String getbankdtl(Map<String, String> p) {
        Map<String, String> m = find("members", "Memberid", p.get("memberid"));
        Map<String, String> b = m == null ? null : bankDetails(m);
        if (b == null) return status("getbankdtl", "0", "Bank details not found");
        return json("getbankdtl", pick(List.of(b), "bankname", "bankifsc", "bankac", "branchname", "custmername"));
    }

    private static String ubankdtl(Map<String, String> p) {
        Map<String, String> m = find("members", "Memberid", p.get("memberid"));
        String why = m == null ? "Invalid member"
                : p.getOrDefault("bankname", "").isEmpty() ? "Invalid bank name"
                : !p.getOrDefault("bankac", "").matches(ACCOUNT) || !p.getOrDefault("bankifsc", "").toUpperCase(Locale.ROOT).matches(IFSC)
                ? "Invalid account number or IFSC code"
                : p.getOrDefault("bankpassbook", "").isEmpty() || "null".equals(p.get("bankpassbook")) ? "Passbook image missing" : null;
        if (why != null) return json("ubankdtl", List.of(row("RESPONSE", "FAILED", "RESP_MSG", why)));
        table("bankdetails").remove(bankDetails(m));
        table("bankdetails").add(row("Memberid", m.get("Memberid"), "bankname", p.get("bankname"),
                "bankifsc", p.get("bankifsc").toUpperCase(Locale.ROOT), "bankac", p.get("bankac"),
                "branchname", p.getOrDefault("branchname", ""), "custmername", p.getOrDefault("custmername", ""),
                "bankpassbook", p.get("bankpassbook")));
        return json("ubankdtl", List.of(row("RESPONSE", "SUCCESS", "RESP_MSG", "Bank details updated successfully")));
    }

    // tramwallet: AEPS wallet -> main wallet; trabank: AEPS wallet -> the bank, as a pending withdraw request
    private static String settle(String op, Map<String, String> p) {
        Map<String, String> m = find("members", "Memberid", p.get("memberid"));
        double amount = amount(p.get("amount"));
        boolean bank = op.equals("trabank");
        String why = m == null ? "Invalid member"
                : amount <= 0 ? "Invalid amount"
                : amount > Double.parseDouble(m.get("aepsbal")) ? "Insufficient AEPS wallet balance"
                : bank && (!p.getOrDefault("bankac", "").matches(ACCOUNT)
                        || !p.getOrDefault("bankifsc", "").toUpperCase(Locale.ROOT).matches(IFSC)) ? "Please update your bank details" : null;
        if (why != null) return status("Unknown", "0", why);
        String txn = "AW" + digits(10);
        m.put("aepsbal", money(Double.parseDouble(m.get("aepsbal")) - amount));
        String narration;
        if (bank) {
            narration = "Settlement to bank A/c " + p.get("bankac") + " (" + txn + ")";
            table("withdrawrequests").add(row("Memberid", m.get("Memberid"), "txnid", txn, "amount", money(amount),
                    "bank", p.getOrDefault("bankname", ""), "ac", p.get("bankac"), "adate", today(), "Stattus", "Pending"));
        } else {
            narration = "Settlement to main wallet (" + txn + ")";
            credit(m, amount, "AEPS wallet settlement (" + txn + ")");
        }
        table("aepsledger").add(row("Memberid", m.get("Memberid"), "Date", today(), "Factor", "Dr", "amount", money(amount),
                "Balance", m.get("aepsbal"), "narration", narration));
        return json(op, List.of(row("RESPONSE", "SUCCESS", "RESP_MSG", "Rs " + money(amount) + " settled, Txn ID " + txn)));
    }

    private static String aepswallet(Map<String, String> p) {
        return json("aepswallet", pick(own("aepsledger", p.get("memberid")), "amount", "Balance", "Date", "Factor", "narration"));
    }

    private static String listtrabank(Map<String, String> p) {
        return json("listtrabank", pick(own("withdrawrequests", p.get("memberid")), "txnid", "amount", "bank", "ac", "adate", "Stattus"));
    }

    // the member's rows of a table, newest first
    private static List<Map<String, String>> own(String table, String memberid) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> r : table(table)) {
            if (r.get("Memberid").equals(memberid)) rows.add(0, r);
        }
        return rows;
    }

    private static double amount(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }
}
