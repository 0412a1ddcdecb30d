package com.BellaVo.server;

// The AEPS part of the backends: the AEPS form API (ApiConstants.BaseUrlAEPS, PortalApp/AepsApp.aspx), the ICICI AEPS,
// e-KYC, mobile-OTP and cash-deposit JSON methods, the AEPS merchant-KYC form operations and the agent sign-on.
// Customers' bank accounts are kept by Aadhaar number and IIN (seed-aeps.json); a withdrawal or Aadhaar Pay debits the
// customer's account and credits the member's AEPS wallet (aepsbal), a cash deposit debits the member's main wallet.

import static com.BellaVo.server.FakeBackend.byCode;
import static com.BellaVo.server.FakeBackend.d;
import static com.BellaVo.server.FakeBackend.debit;
import static com.BellaVo.server.FakeBackend.digits;
import static com.BellaVo.server.FakeBackend.find;
import static com.BellaVo.server.FakeBackend.row;
import static com.BellaVo.server.FakeBackend.table;
import static com.BellaVo.server.FakeBackend.toJson;
import static com.BellaVo.server.FakeBackend.today;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class AepsArea implements FakeBackend.Area {
    private static final String PAN = "[A-Za-z]{5}[0-9]{4}[A-Za-z]";
    private static final String[] DEVICES = {"MANTRA", "MORPHO", "STARTEK", "TATVIK", "DIGITAL PERSONA"};

    @Override
    public String seed() {
        return "seed-aeps.json";
    }

    // ---- Service.aspx: the merchant KYC form and its status ----

    @Override
    public String form(String op, Map<String, String> p) {
        switch (op) {
            case "aepskyc": return aepsKyc(p);
            case "aepskyccheckstatus": return kycCheckStatus(p);
            default: return null;
        }
    }

    @Override
    public String other(String path, String query, String body) {
        switch (path) {
            case "/portalapp/aepsapp.aspx": return aepsApp(FakeBackend.parseForm(body));
            case "/serviceapp/iciciaeps.aspx/getbanketails": return bankDetails(body(body));
            case "/serviceapp/iciciaeps.aspx/txnicici": return iciciTxn(body(body));
            case "/mobileapp/iciciaeps.aspx/getkycstatus": return kycStatus(body(body));
            case "/app/uidai.aspx/genratemobileotp": return mobileOtp(body(body));
            case "/app/uidai.aspx/verifymobileotp": return verifyMobileOtp(body(body));
            case "/app/iciciekyc.aspx/sendotp": return ekycOtp(body(body));
            case "/app/iciciekyc.aspx/txnicici": return ekycTxn(body(body));
            case "/cashapp/icicicashdeposit.aspx/genrateotp": return cashDepositOtp(body(body));
            case "/cashapp/icicicashdeposit.aspx/verifyotp": return cashDeposit(body(body));
            case "/aepsappctx/sso-agent/login": return agentSignOn(body(body));
            default: return null;
        }
    }

    // ---- the AEPS form API: {"<op>":{RESP_CODE, RESPONSE, RESP_MSG, DATA}}; refusals carry "status" ----

    private static String aepsApp(Map<String, String> p) {
        String op = p.getOrDefault("operationname", "").toLowerCase(Locale.ROOT);
        Map<String, String> m = byCode(p.get("mcode"));
        if ("checkkyc".equals(op)) return checkKyc(m, p);
        if (m == null || !m.get("Memberid").equals(p.get("agentd_id"))) {
            // a list answer: the screens take it as an expired session
            return toJson(Map.of(replyKey(op), List.of(Map.of("status", "Session expired, please login again"))));
        }
        switch (op) {
            case "search": return search(p);
            case "custmerreg": return customerReg(p);
            case "getrd": return getRd(p);
            case "balwd": case "aadharpay": case "balinfo": return aepsTxn(op, m, p);
            default: return refusal(op, "Unknown operation");
        }
    }

    // aadharpay answers under "balwd", as the withdrawal does: the screen reads both replies under that key
    private static String replyKey(String op) {
        return "aadharpay".equals(op) ? "balwd" : op;
    }

    private static String refusal(String op, String msg) {
        return toJson(Map.of(replyKey(op), Map.of("status", msg)));
    }

    private static String success(String op, String msg, Object data) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("RESP_CODE", "0");
        r.put("RESPONSE", "SUCCESS");
        r.put("RESP_MSG", msg);
        r.put("DATA", data);
        return toJson(Map.of(replyKey(op), r));
    }

    private static String search(Map<String, String> p) {
        String mobile = p.getOrDefault("customer_mobile", "");
        if (!mobile.matches("\\d{10}")) return refusal("search", "Invalid customer mobile number");
        Map<String, String> c = find("aepscustomers", "Mobile", mobile);
        if (c == null) return success("search", "Customer not registered, please enter the name", row("SEDNER_FNAME", ""));
        return success("search", "Customer found", row("SEDNER_FNAME", c.get("Name"), "CUSTOMER_MOBILE", mobile));
    }

    private static String customerReg(Map<String, String> p) {
        String mobile = p.getOrDefault("customer_mobile", "");
        String name = p.getOrDefault("custmername", "").trim();
        if (!mobile.matches("\\d{10}")) return refusal("custmerreg", "Invalid customer mobile number");
        if (name.isEmpty()) return refusal("custmerreg", "Please enter the customer name");
        if (find("aepscustomers", "Mobile", mobile) != null) return refusal("custmerreg", "Customer already registered");
        table("aepscustomers").add(row("Mobile", mobile, "Name", name, "Agentd_id", p.get("agentd_id")));
        return success("custmerreg", "Customer registered successfully", row("SEDNER_FNAME", name));
    }

    private static String checkKyc(Map<String, String> m, Map<String, String> p) {
        String why;
        if (m == null || !m.get("Msrno").equals(p.get("msrno"))) {
            why = "Session expired, please login again";
        } else {
            Map<String, String> kyc = find("aepskyc", "Msrno", m.get("Msrno"));
            String s = kyc == null ? "" : kyc.get("Statu");
            if ("Approved".equals(s)) return toJson(Map.of("checkkyc", List.of(row("RESP_CODE", "0", "RESP_MSG", "KYC approved"))));
            why = s.isEmpty() ? "Please complete your AEPS KYC first" : "Your AEPS KYC is " + s.toLowerCase(Locale.ROOT);
        }
        return toJson(Map.of("checkkyc", List.of(row("RESP_CODE", "404", "status", why))));
    }

    private static String getRd(Map<String, String> p) {
        String device = p.getOrDefault("device", "");
        String name = device.endsWith("_PROTOBUF") ? device.substring(0, device.length() - 9) : "";
        if (!List.of(DEVICES).contains(name)) return refusal("getrd", "Device not supported");
        // protobuf PID block, one finger, production environment
        String pidOpt = "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"0\" iCount=\"0\" iType=\"0\" pCount=\"0\" pType=\"0\""
                + " format=\"1\" pidVer=\"2.0\" timeout=\"10000\" env=\"P\" otp=\"\" wadh=\"\" posh=\"UNKNOWN\"/></PidOptions>";
        return success("getrd", "Place the finger on the " + name + " device", row("pidOpt", pidOpt, "Device", name));
    }

    private static String aepsTxn(String op, Map<String, String> m, Map<String, String> p) {
        if (!captured(unescape(p.get("biometricdata")))) return refusal(op, "Fingerprint not captured, please try again");
        Map<String, String> acc = account(p.get("aadharnumber"), p.get("iin"));
        if (acc == null) return refusal(op, "No account linked with this Aadhaar number at the selected bank");
        double amount = 0;
        if (!"balinfo".equals(op)) {
            amount = money(p.get("amount"));
            if (amount < 100) return refusal(op, "Minimum amount is 100");
            if (amount > money(acc.get("Balance"))) return refusal(op, "Insufficient balance in customer account");
            move(acc, m, -amount, "aadharpay".equals(op) ? "Aadhaar Pay to " + m.get("Memberid") : "AEPS cash withdrawal");
        }
        String txnId = "AE" + digits(10);
        Map<String, String> data = row("Aadhar", "XXXXXXXX" + last4(acc.get("Aadhaar")), "IIN", acc.get("IIN"),
                "TxnAmount", fmt(amount), "BalanceAmountActual", acc.get("Balance"), "RRN", digits(12), "STAN", digits(6),
                "RetailerTxnId", txnId, "txnDate", now());
        String msg = "balinfo".equals(op) ? "Balance enquiry successful" : "Transaction successful";
        return success(op, msg, data);
    }

    // ---- ICICI AEPS (NewAeps): JSON methods answering {"d":"{status,message,data}"} ----

    private static String bankDetails(Map<String, String> b) {
        List<Map<String, String>> banks = new ArrayList<>();
        if (find("members", "Memberid", b.get("memberid")) != null) {
            banks = FakeBackend.pick(table("aepsbanks"), "BankName", "BankIIN");
        }
        return d(banks);
    }

    private static String iciciTxn(Map<String, String> b) {
        Map<String, String> m = member(b);
        if (m == null) return answer("false", "Invalid member", null);
        if (find("ekyc", "Msrno", m.get("Msrno")) == null) return answer("false", "Please complete your e-KYC first", null);
        if (!pidOk(b)) return answer("false", "Fingerprint not captured, please try again", null);
        Map<String, String> acc = account(b.get("aadharnumber"), b.get("iin"));
        if (acc == null) return answer("false", "No account linked with this Aadhaar number at the selected bank", null);
        String type = b.getOrDefault("servicetype", "");
        if ("ministatement".equals(type)) {
            List<Map<String, String>> lines = new ArrayList<>();
            List<Map<String, String>> txns = table("aepstxns");
            for (int i = txns.size() - 1; i >= 0 && lines.size() < 5; i--) {
                Map<String, String> t = txns.get(i);
                if (t.get("Aadhaar").equals(acc.get("Aadhaar")) && t.get("IIN").equals(acc.get("IIN"))) {
                    lines.add(row("date", t.get("Date"), "txnType", t.get("Factor"), "amount", t.get("Amount"), "narration", t.get("Narration")));
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("balanceAmount", acc.get("Balance"));
            data.put("miniStatementStructureModel", lines);
            return answer("true", "Mini statement fetched", data);
        }
        double amount = 0;
        String code;
        if ("balwithdraw".equals(type) || "aadharpay".equals(type)) {
            amount = money(b.get("amount"));
            if (amount < 100) return answer("false", "Minimum amount is 100", null);
            if (amount > money(acc.get("Balance"))) return answer("false", "Insufficient balance in customer account", null);
            code = "balwithdraw".equals(type) ? "CW" : "M";
            move(acc, m, -amount, "CW".equals(code) ? "AEPS cash withdrawal" : "Aadhaar Pay to " + m.get("Memberid"));
        } else if ("balinfo".equals(type)) {
            code = "BE";
        } else {
            return answer("false", "Unknown service type", null);
        }
        Map<String, String> data = row("requestTransactionTime", now(), "transactionStatus", "successful",
                "transactionAmount", fmt(amount), "balanceAmount", acc.get("Balance"), "mobileNumber", b.get("mobilenumber"),
                "transactionType", code, "fpTransactionId", "FP" + digits(12), "merchantTxnId", "MT" + digits(10));
        return answer("true", "BE".equals(code) ? "Balance enquiry successful" : "Transaction successful", data);
    }

    // the gate of the ICICI services: a member whose e-KYC is done
    private static String kycStatus(Map<String, String> b) {
        boolean done = find("ekyc", "Msrno", b.get("msrno")) != null;
        return answer(String.valueOf(done), done ? "e-KYC completed" : "Please complete your e-KYC first", null);
    }

    // ---- merchant KYC (AepsKyc): mobile OTP, the form, its status ----

    private static String mobileOtp(Map<String, String> b) {
        Map<String, String> m = find("members", "Msrno", b.get("msrno"));
        String mobile = b.getOrDefault("mobile", "");
        Map<String, String> v = find("kycmobile", "Msrno", b.get("msrno"));
        if (m == null) return kycAnswer("Failed", "Invalid member");
        if (v != null && "true".equals(v.get("Verified"))) return kycAnswer("Failed", "Mobile Already Verified for this member");
        if (!mobile.matches("\\d{10}")) return kycAnswer("Failed", "Invalid mobile number");
        String otp = digits(6);
        table("kycmobile").remove(v);
        table("kycmobile").add(row("Msrno", m.get("Msrno"), "Mobile", mobile, "OTP", otp, "Verified", "false"));
        table("sms").add(row("Mobile", mobile, "Text", "Your BellaVo KYC verification OTP is " + otp));
        // the app checks the typed OTP against this message itself, then asks Verifymobileotp
        return kycAnswer("SUCCESS", otp);
    }

    private static String verifyMobileOtp(Map<String, String> b) {
        Map<String, String> v = find("kycmobile", "Msrno", b.get("msrno"));
        if (v == null) return kycAnswer("Failed", "Please generate the OTP first");
        if ("true".equals(v.get("Verified"))) return kycAnswer("Failed", "Mobile Already Verified for this member");
        v.put("Verified", "true");
        return kycAnswer("SUCCESS", "Mobile number verified successfully");
    }

    private static String kycAnswer(String status, String message) {
        return d(Map.of("response_status", row("status", status, "message", message)));
    }

    private static String aepsKyc(Map<String, String> p) {
        Map<String, String> m = byCode(p.get("mcode"));
        if (m == null || !m.get("Msrno").equals(p.get("msrno"))) return msg("Invalid member");
        Map<String, String> kyc = find("aepskyc", "Msrno", m.get("Msrno"));
        if (kyc != null && !"Rejected".equals(kyc.get("Statu"))) {
            return msg("Your AEPS KYC is already " + kyc.get("Statu").toLowerCase(Locale.ROOT));
        }
        Map<String, String> v = find("kycmobile", "Msrno", m.get("Msrno"));
        String mobile = p.getOrDefault("contact_number", "");
        if (v == null || !"true".equals(v.get("Verified")) || !v.get("Mobile").equals(mobile)) {
            return msg("Please verify your mobile number first");
        }
        if (!p.getOrDefault("pan_number", "").matches(PAN)) return msg("Invalid PAN number");
        if (p.getOrDefault("idenfilename", "").isEmpty() || p.getOrDefault("addprooffilename", "").isEmpty()) {
            return msg("Please upload both identity proofs");
        }
        // the Aadhaar number is the number of whichever proof is the Aadhaar card
        String aadhaar = p.getOrDefault("idprooftype", "").startsWith("Aadhaar") ? p.get("idproofnumber") : p.get("addproofnumber");
        table("aepskyc").remove(kyc);
        table("aepskyc").add(row("Msrno", m.get("Msrno"), "Statu", "Pending", "rejection", "", "Name", p.get("firstname"),
                "Shop", p.get("shopname"), "Pan_Number", p.get("pan_number").toUpperCase(Locale.ROOT), "Contact_Number", mobile,
                "Email", p.get("email"), "Address", p.get("primaryaddress") + ", " + p.get("city") + ", " + p.get("state")
                + " " + p.get("primarypin"), "Addr_Proof_Num", aadhaar == null ? "" : aadhaar));
        return msg("KYC submitted successfully, it is pending approval");
    }

    private static String msg(String text) {
        return toJson(Map.of("MSG", text));
    }

    private static String kycCheckStatus(Map<String, String> p) {
        Map<String, String> m = byCode(p.get("mcode"));
        Map<String, String> kyc = m == null ? null : find("aepskyc", "Msrno", m.get("Msrno"));
        Map<String, String> r = row("Statu", "", "rejection", "", "Pan_Number", "", "Contact_Number", "", "Addr_Proof_Num", "");
        if (kyc != null) for (String k : r.keySet()) r.put(k, kyc.get(k));
        return toJson(Map.of("aepskyccheckstatus", List.of(r)));
    }

    // ---- e-KYC (EKYCActivity): OTP to the Aadhaar holder's mobile, then OTP + fingerprint ----

    private static String ekycOtp(Map<String, String> b) {
        Map<String, String> m = member(b);
        String mobile = b.getOrDefault("mobilenumber", "");
        String why = m == null ? "Invalid member"
                : find("ekyc", "Msrno", m.get("Msrno")) != null ? "e-KYC already completed"
                : !b.getOrDefault("aadharnumber", "").matches("\\d{12}") ? "Invalid Aadhaar number"
                : !mobile.matches("\\d{10}") ? "Invalid mobile number"
                : !b.getOrDefault("pan", "").matches(PAN) ? "Invalid PAN number" : null;
        if (why != null) return answer("false", why, null);
        Map<String, String> req = row("Msrno", m.get("Msrno"), "primaryKeyId", digits(6), "encodeFPTxnId", "EKYC" + digits(12),
                "OTP", digits(6), "Aadhaar", b.get("aadharnumber"), "Mobile", mobile, "PAN", b.get("pan").toUpperCase(Locale.ROOT));
        table("ekycotp").add(req);
        table("sms").add(row("Mobile", mobile, "Text", "Your e-KYC OTP is " + req.get("OTP")));
        return answer("true", "OTP sent to " + mobile, row("primaryKeyId", req.get("primaryKeyId"), "encodeFPTxnId", req.get("encodeFPTxnId")));
    }

    private static String ekycTxn(Map<String, String> b) {
        Map<String, String> m = member(b);
        Map<String, String> req = find("ekycotp", "primaryKeyId", b.get("primarykeyid"));
        if (m == null || req == null || !req.get("Msrno").equals(m.get("Msrno"))
                || !req.get("encodeFPTxnId").equals(b.get("encodefptxnid"))) {
            return answer("false", "Invalid e-KYC request", null);
        }
        if (!req.get("OTP").equals(b.get("otp"))) return answer("false", "Invalid OTP", null);
        if (!req.get("Aadhaar").equals(b.get("aadharnumber"))) return answer("false", "Aadhaar number does not match the OTP request", null);
        if (!pidOk(b)) return answer("false", "Fingerprint not captured, please try again", null);
        table("ekycotp").remove(req);
        table("ekyc").add(row("Msrno", m.get("Msrno"), "Aadhaar", req.get("Aadhaar"), "PAN", req.get("PAN"),
                "Mobile", req.get("Mobile"), "Date", today()));
        return answer("true", "e-KYC completed successfully", null);
    }

    // ---- cash deposit (CashDepositActivity): OTP to the customer, then the deposit from the member's main wallet ----

    private static String cashDepositOtp(Map<String, String> b) {
        Map<String, String> m = member(b);
        Map<String, String> acc = byAccount(b.get("accountnumber"), b.get("iin"));
        double amount = money(b.get("amount"));
        String why = m == null ? "Invalid member"
                : acc == null ? "Account not found at the selected bank"
                : !b.getOrDefault("mobilenumber", "").matches("\\d{10}") ? "Invalid mobile number"
                : amount <= 0 ? "Invalid amount"
                : amount > money(m.get("Balance")) ? "Insufficient balance" : null;
        if (why != null) return answer("false", why, null);
        Map<String, String> cd = row("cdPkId", digits(6), "fingpayTransactionId", "FP" + digits(10), "merchantTranId", "CD" + digits(10),
                "OTP", digits(6), "Memberid", m.get("Memberid"), "Account", acc.get("Account"), "IIN", acc.get("IIN"),
                "Mobile", b.get("mobilenumber"), "Amount", fmt(amount), "State", "OTP");
        table("cashdeposits").add(cd);
        table("sms").add(row("Mobile", cd.get("Mobile"), "Text", "OTP " + cd.get("OTP") + " for cash deposit of Rs "
                + cd.get("Amount") + " to A/c XXXX" + last4(acc.get("Account"))));
        return answer("true", "OTP sent to the customer's mobile number", row("fingpayTransactionId", cd.get("fingpayTransactionId"),
                "cdPkId", cd.get("cdPkId"), "merchantTranId", cd.get("merchantTranId")));
    }

    private static String cashDeposit(Map<String, String> b) {
        Map<String, String> m = member(b);
        Map<String, String> cd = find("cashdeposits", "cdPkId", b.get("ckpid"));
        if (m == null || cd == null || !"OTP".equals(cd.get("State")) || !cd.get("Memberid").equals(m.get("Memberid"))
                || !cd.get("fingpayTransactionId").equals(b.get("fpid")) || !cd.get("merchantTranId").equals(b.get("merchanttid"))) {
            return answer("false", "Invalid transaction", null);
        }
        if (!cd.get("OTP").equals(b.get("otp"))) return answer("false", "Invalid OTP", null);
        Map<String, String> acc = byAccount(cd.get("Account"), cd.get("IIN"));
        double amount = money(cd.get("Amount"));
        String refusal = debit(m, amount, "Cash deposit to A/c XXXX" + last4(acc.get("Account")));
        if (refusal != null) return answer("false", refusal, null);
        acc.put("Balance", fmt(money(acc.get("Balance")) + amount));
        statement(acc, "Cr", amount, "Cash deposit by " + m.get("Memberid"));
        cd.put("State", "Done");
        cd.put("bankRrn", digits(12));
        return answer("true", "Cash deposited successfully", row("mobileNumber", cd.get("Mobile"), "accountNumber", acc.get("Account"),
                "bankRrn", cd.get("bankRrn"), "merchantTranId", cd.get("merchantTranId"), "transactionTimestamp", now()));
    }

    // ---- agent sign-on (WebServices/WebService): JSON {email, password} ----

    private static String agentSignOn(Map<String, String> b) {
        Map<String, String> m = null;
        for (Map<String, String> r : table("members")) {
            if (r.get("Email").equalsIgnoreCase(b.getOrDefault("email", ""))) m = r;
        }
        if (m == null || !m.get("Password").equals(b.get("password"))) {
            return toJson(row("status", "FAILED", "message", "Invalid agent credentials"));
        }
        if (!"true".equals(m.get("Active"))) return toJson(row("status", "FAILED", "message", "Agent not active"));
        Map<String, String> s = row("agentId", m.get("Memberid"), "token", digits(16), "Date", today());
        table("agentsessions").add(s);
        return toJson(row("status", "SUCCESS", "message", "Agent signed on", "agentId", s.get("agentId"), "token", s.get("token")));
    }

    // ---- helpers ----

    private static Map<String, String> body(String body) {
        Map<String, String> b = new HashMap<>();
        try {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                b.put(e.getKey().toLowerCase(Locale.ROOT), e.getValue().isJsonNull() ? "" : e.getValue().getAsString());
            }
        } catch (RuntimeException e) {
            // not a JSON object: no parameters
        }
        return b;
    }

    private static String answer(String status, String message, Object data) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("status", status);
        r.put("message", message);
        if (data != null) r.put("data", data);
        return d(r);
    }

    // the member named by msrno and memberid together
    private static Map<String, String> member(Map<String, String> b) {
        Map<String, String> m = find("members", "Msrno", b.get("msrno"));
        return m != null && m.get("Memberid").equals(b.get("memberid")) ? m : null;
    }

    private static Map<String, String> account(String aadhaar, String iin) {
        for (Map<String, String> a : table("aepsaccounts")) {
            if (a.get("Aadhaar").equals(aadhaar) && a.get("IIN").equals(iin)) return a;
        }
        return null;
    }

    private static Map<String, String> byAccount(String account, String iin) {
        for (Map<String, String> a : table("aepsaccounts")) {
            if (a.get("Account").equals(account) && a.get("IIN").equals(iin)) return a;
        }
        return null;
    }

    // moves money between a customer's account and the member's AEPS wallet (negative: out of the account)
    private static void move(Map<String, String> acc, Map<String, String> m, double amount, String narration) {
        acc.put("Balance", fmt(money(acc.get("Balance")) + amount));
        m.put("aepsbal", fmt(money(m.get("aepsbal")) - amount));
        statement(acc, amount < 0 ? "Dr" : "Cr", Math.abs(amount), narration);
    }

    private static void statement(Map<String, String> acc, String factor, double amount, String narration) {
        table("aepstxns").add(row("Aadhaar", acc.get("Aadhaar"), "IIN", acc.get("IIN"), "Date", today(), "Factor", factor,
                "Amount", fmt(amount), "Narration", narration));
    }

    // a PID block the RD service captured: errCode 0 with its session key, HMAC and data
    private static boolean captured(String pid) {
        return pid != null && pid.contains("errCode=\"0\"") && !element(pid, "Skey").isEmpty()
                && !element(pid, "Hmac").isEmpty() && !element(pid, "Data").isEmpty();
    }

    private static boolean pidOk(Map<String, String> b) {
        return "0".equals(b.get("errcode")) && !b.getOrDefault("piddata", "").isEmpty() && !b.getOrDefault("sessionkey", "").isEmpty()
                && !b.getOrDefault("hmac", "").isEmpty() && !b.getOrDefault("ci", "").isEmpty();
    }

    private static String element(String xml, String tag) {
        Matcher x = Pattern.compile("<" + tag + "(\\s[^>]*)?>([^<]*)</" + tag + ">").matcher(xml);
        return x.find() ? x.group(2).trim() : "";
    }

    // undoes the JSON-string escaping the app puts on the PID block (Withdrawal.cleanForJSON)
    private static String unescape(String s) {
        if (s == null) return null;
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                char n = s.charAt(++i);
                b.append(n == 'n' ? '\n' : n == 't' ? '\t' : n == 'r' ? '\r' : n);
            } else {
                b.append(c);
            }
        }
        return b.toString();
    }

    private static double money(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String fmt(double d) {
        return String.format(Locale.ROOT, "%.2f", d);
    }

    private static String last4(String s) {
        return s.substring(Math.max(0, s.length() - 4));
    }

    private static String now() {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH).format(new Date());
    }
}
