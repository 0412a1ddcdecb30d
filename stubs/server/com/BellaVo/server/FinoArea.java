package com.BellaVo.server;

import com.ralvario.finosdk.encryption.AES_BC;
import com.ralvario.finosdk.encryption.Encryptor;
import com.ralvario.finosdk.helpers.AppConstants;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

// The Fino bank's BC API (partner.api.example, partner.bcgateway.example) for the com.ralvario.finosdk library:
// client validation (plain or sealed with the session key), terminal log-on, balance enquiry, cash withdrawal and
// transaction status, from the merchants, devices and card accounts it keeps. Sealing is the SDK's own AES_BC.
final class FinoArea implements FakeBackend.Area {
    private static final String KEY = AppConstants.DEFAULT_KEY;

    @Override
    public String seed() {
        return "seed-fino.json";
    }

    @Override
    public String other(String path, String query, String body) {
        try {
            if (path.endsWith("/uiservice.svc/clientvalidationrequest")) return validate(new JSONObject(body));
            if (!path.contains("/uiservice.svc/processrequest/")) return null;
            JSONObject req = new JSONObject(body);
            Map<String, String> session = FakeBackend.find("finosessions", "SessionId", req.optString("SessionId"));
            if (session == null) return reply("91", "Session expired, please validate again", null);
            Object data = req.opt("RequestData");
            JSONObject params = data instanceof JSONObject ? (JSONObject) data
                    : new JSONObject(AES_BC.getInstance().decryptDecode(String.valueOf(data), AppConstants.REQUEST_KEY));
            switch (path.substring(path.lastIndexOf('/') + 1)) {
                case "cardtransactionlogon": return logOn(params);
                case "cardbalanceenquiry": return balance(params);
                case "creditdebittransaction": return withdraw(session, params);
                case "cardtransactionstatus": return status(params);
                default: return null;
            }
        } catch (Exception e) {
            return reply("99", "Invalid request: " + e.getMessage(), null);
        }
    }

    private static String validate(JSONObject req) throws Exception {
        String sessionKey = null;
        if (req.has("payloadData")) { // sealed: the payload and hash with the default key, which also seals the session key
            sessionKey = AES_BC.getInstance().decryptDecode(req.getString("sessionId"), KEY);
            String hash = AES_BC.getInstance().decryptDecode(req.getString("hashValue"), KEY);
            if (!hash.equals(Encryptor.hash(KEY + "LOGIN"))) return sealed(null, "", "1", "Invalid hash", null);
            req = new JSONObject(AES_BC.getInstance().decryptDecode(req.getString("payloadData"), KEY));
        }
        String data = req.getString("RequestData");
        JSONObject clientReq = new JSONObject(data.trim().startsWith("{") ? data : AES_BC.getInstance().decryptDecode(data, KEY));
        if (FakeBackend.find("finomerchants", "MerchantId", clientReq.optString("MerchantId")) == null) {
            return sealed(sessionKey, "", "1", "Invalid merchant", null);
        }
        String sessionId = "S" + FakeBackend.digits(12);
        FakeBackend.table("finosessions").add(FakeBackend.row("SessionId", sessionId, "MerchantId", clientReq.getString("MerchantId"),
                "ClientRefID", clientReq.optString("ClientRefID"), "Amount", clientReq.optString("Amount")));
        clientReq.put("ClientInitiatorId", "BV" + clientReq.getString("MerchantId"));
        JSONObject banks = new JSONObject().put("versionID", FakeBackend.table("finobanks").size());
        for (Map<String, String> b : FakeBackend.table("finobanks")) {
            banks.append("CacheMaster", new JSONObject().put("IFSC", b.get("IFSC")).put("BankName", b.get("BankName"))
                    .put("NBIN", Integer.parseInt(b.get("NBIN"))).put("IsActive", true).put("AEPSStatus", true));
        }
        JSONObject responseData = new JSONObject().put("ClientReq", clientReq).put("BankMaster", banks);
        return sealed(sessionKey, sessionId, "0", "Success", responseData);
    }

    // plain: ResponseData sealed with the default key; sealed request: the whole reply sealed with the session key
    private static String sealed(String sessionKey, String sessionId, String code, String message, JSONObject responseData) throws Exception {
        JSONObject inner = new JSONObject(reply(code, message, null)).put("SessionId", sessionId);
        if (sessionKey == null) {
            if (responseData != null) inner.put("ResponseData", AES_BC.getInstance().encryptEncode(responseData.toString(), KEY));
            return inner.toString();
        }
        if (responseData != null) inner.put("ResponseData", responseData.toString());
        // Here dk is freshly drawn random digits and seq is always "1". Neither is kept, and no
        // later request in this area checks them.
        return new JSONObject().put("payloadResponse", AES_BC.getInstance().encryptEncode(inner.toString(), sessionKey))
                .put("dk", AES_BC.getInstance().encryptEncode(FakeBackend.digits(16), KEY))
                .put("seq", AES_BC.getInstance().encryptEncode("1", KEY)).put("rc", "0").toString();
    }

    private static String logOn(JSONObject p) throws Exception {
        if (FakeBackend.find("finodevices", "HwSrNo", p.optString("HwSrNo")) == null) {
            return reply("1", "Device not registered", null);
        }
        // TLK and TPK are random digits made afresh on every log-on. They are stored nowhere and
        // nothing later checks them.
        return reply("0", "Log on successful", new JSONObject().put("RRN", p.optString("RRN")).put("Response", "00")
                .put("TLK", FakeBackend.digits(32)).put("TPK", FakeBackend.digits(32)));
    }

    private static Map<String, String> card(JSONObject p) {
        Map<String, String> card = FakeBackend.find("finocards", "CardNumber", p.optString("card_Num"));
        if (card == null || !card.get("Track2").equals(p.optString("Track_2_data"))) return null;
        return card;
    }

    private static String balance(JSONObject p) throws Exception {
        Map<String, String> card = card(p);
        if (card == null) return reply("1", "Invalid card", null);
        if (!card.get("PinBlock").equals(p.optString("PIN_Data"))) return reply("55", "Incorrect PIN", null);
        JSONObject uires = new JSONObject().put("BalanceEnquiryStatus", "Success").put("RRN", rrn())
                .put("CardNumber", mask(card.get("CardNumber"))).put("AvailableBalance", card.get("Balance"))
                .put("TransactionDatetime", FakeBackend.today()).put("AccountNo", card.get("AccountNo"));
        return reply("0", "Balance enquiry successful", new JSONObject().put("Uires", uires).put("ClientRes", uires.toString()));
    }

    private static String withdraw(Map<String, String> session, JSONObject p) throws Exception {
        Map<String, String> card = card(p);
        if (card == null) return reply("1", "Invalid card", null);
        if (!card.get("PinBlock").equals(p.optString("PIN_Data"))) return reply("55", "Incorrect PIN", null);
        double amount = Double.parseDouble(p.optString("Amount", "0"));
        double balance = Double.parseDouble(card.get("Balance"));
        if (amount <= 0) return reply("13", "Invalid amount", null);
        if (amount > balance) return reply("51", "Insufficient funds", null);
        card.put("Balance", String.format(Locale.ROOT, "%.2f", balance - amount));
        String rrn = rrn();
        FakeBackend.table("finotxns").add(FakeBackend.row("ClientRefID", session.get("ClientRefID"), "RRN", rrn,
                "Amount", String.format(Locale.ROOT, "%.2f", amount), "status", "Success", "TransactionType", "CW", "Localdate", FakeBackend.today()));
        JSONObject uires = new JSONObject().put("TxnStatus", "Success").put("TxnAmt", String.format(Locale.ROOT, "%.2f", amount))
                .put("RRN", rrn).put("CardNumber", mask(card.get("CardNumber"))).put("AvailableBalance", card.get("Balance"))
                .put("TransactionDatetime", FakeBackend.today());
        return reply("0", "Withdrawal successful", new JSONObject().put("Uires", uires).put("ClientRes", uires.toString()));
    }

    private static String status(JSONObject p) throws Exception {
        Map<String, String> txn = FakeBackend.find("finotxns", "ClientRefID", p.optString("X_CORRELATION_ID"));
        if (txn == null) return reply("2", "Transaction not found", null);
        JSONObject uires = new JSONObject();
        for (String k : new String[] {"status", "Amount", "Localdate", "RRN", "TransactionType"}) uires.put(k, txn.get(k));
        return reply("0", "Transaction found", new JSONObject().put("Uires", uires).put("ClientRes", uires.toString()));
    }

    private static String reply(String code, String message, JSONObject responseData) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("RequestId", FakeBackend.digits(10));
        out.put("ResponseCode", code);
        out.put("ResponseMessage", message);
        out.put("DisplayMessage", message);
        out.put("ResponseData", responseData == null ? "" : responseData.toString());
        return FakeBackend.toJson(out);
    }

    private static String rrn() {
        return FakeBackend.digits(12);
    }

    private static String mask(String cardNumber) {
        return "XXXXXXXXXXXX" + cardNumber.substring(cardNumber.length() - 4);
    }
}
