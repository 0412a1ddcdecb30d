package com.BellaVo.server;

// The mPOS payment server of the pnsol SDK (https://secure.example/mpaysdk/V1.2/...) and its remote key host
// (https://securelocaltest.example/DigiEnvelopeRKI/...): merchant sessions, registered card readers, the cards it
// authorises (seed-mpos.json) and the sales it holds. A sale is approved or declined from the card and the amount it
// receives (unknown card, blocked, expired, wrong PIN, over the card's available amount), with an RRN and an auth
// code it makes. The stand-in reader sends card data and PIN blocks in the clear (ISO 9564 format 0), so the PIN is
// checked here against the card's.

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.spec.RSAPublicKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;

final class MposArea implements FakeBackend.Area {

    private static final String PAYMENT = "/mpaysdk/v1.2/payment/";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** a refused request: FakeBackend answers it with status 500 and {"error":"<message>"} */
    static final class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }

        @Override
        public String toString() {
            return getMessage();
        }
    }

    @Override
    public String seed() {
        return "seed-mpos.json";
    }

    @Override
    public String other(String path, String query, String body) {
        if (path.equals("/digienveloperki/digienveloperki")) return rki(obj(body));
        if (path.equals("/mpaysdk/v1.2/merchant/activate")) return activate(obj(body));
        if (path.equals("/api/mpos.aspx")) return upload(obj(body));
        if (!path.startsWith(PAYMENT)) return null;
        switch (path.substring(PAYMENT.length())) {
            case "servertime": return serverTime(obj(body));
            case "ispinpromptneeded": return pinPrompt(obj(body));
            case "onlinesale":
            case "preauth":
            case "emisale":
            case "emisalewithpaymentoption": return sale(path.substring(PAYMENT.length()), obj(body));
            case "chipresponse": return chipResponse(obj(body));
            case "transactiondetails": return details(obj(body));
            case "void": return voidSale(obj(body));
            case "salecompletion": return completion(obj(body));
            case "transactionstatus": return status(obj(body));
            case "emibanks": return emiBanks(obj(body));
            case "emitenures": return emiTenures(obj(body));
            default: return null;
        }
    }

    private static JsonObject obj(String body) {
        return JsonParser.parseString(body).getAsJsonObject();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    // the merchant whose session this is, or a refusal
    private static Map<String, String> merchant(String userId, String token) {
        Map<String, String> m = FakeBackend.find("mposmerchants", "userId", userId);
        if (m == null || token == null || !token.equals(m.get("token"))) {
            throw new Refused("Session expired. Please login again.");
        }
        return m;
    }

    private static boolean terminalOf(Map<String, String> merchant, String sn) {
        Map<String, String> t = FakeBackend.find("mposterminals", "sn", sn);
        return t != null && merchant.get("userId").equals(t.get("userId"));
    }

    private static String serverTime(JsonObject o) {
        Map<String, String> m = merchant(str(o, "userId"), str(o, "token"));
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("userId", m.get("userId"));
        r.put("serverTime", System.currentTimeMillis());
        return FakeBackend.toJson(r);
    }

    // the reader asks the PIN when the card's service code says so (third digit 0, 3, 5, 6 or 7)
    private static String pinPrompt(JsonObject o) {
        Map<String, String> m = merchant(str(o, "userId"), str(o, "token"));
        if (!terminalOf(m, str(o, "terminalId"))) throw new Refused("Card reader is not registered to this merchant.");
        String sc = str(o, "serviceCode");
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("maskedPan", str(o, "maskedPan"));
        r.put("serviceCode", sc);
        r.put("terminalId", str(o, "terminalId"));
        r.put("pinFlag", sc != null && sc.length() == 3 && "03567".indexOf(sc.charAt(2)) >= 0);
        return FakeBackend.toJson(r);
    }

    // BER-TLV list of hex text -> tag (hex) -> value (hex)
    private static Map<String, String> tlv(String hex) {
        Map<String, String> out = new LinkedHashMap<>();
        byte[] b = new BigInteger("10" + hex, 16).toByteArray();
        int i = 1;
        while (i < b.length) {
            int start = i;
            if ((b[i++] & 0x1f) == 0x1f) i++;
            String tag = hex(b, start, i - start);
            int len = b[i++] & 0xff;
            if (len == 0x81) {
                len = b[i++] & 0xff;
            } else if (len == 0x82) {
                len = ((b[i] & 0xff) << 8) | (b[i + 1] & 0xff);
                i += 2;
            }
            out.put(tag, hex(b, i, len));
            i += len;
        }
        return out;
    }

    private static String hex(byte[] b, int off, int len) {
        StringBuilder s = new StringBuilder();
        for (int i = off; i < off + len; i++) s.append(String.format("%02X", b[i] & 0xff));
        return s.toString();
    }

    private static String ascii(String hex) {
        return new String(new BigInteger("10" + hex, 16).toByteArray(), 1, hex.length() / 2, StandardCharsets.US_ASCII);
    }

    private static String tlvOf(String tag, String valueHex) {
        return tag + String.format("%02X", valueHex.length() / 2) + valueHex;
    }

    // the PIN in a clear ISO 9564 format-0 block, or null when the block is not one for this PAN
    private static String pinOf(String block, String pan) {
        long p = Long.parseUnsignedLong(block, 16) ^ Long.parseUnsignedLong("0000" + pan.substring(pan.length() - 13,
                pan.length() - 1), 16);
        String f = String.format("%016X", p);
        int n = f.charAt(1) - '0';
        return f.charAt(0) != '0' || n < 4 || n > 12 ? null : f.substring(2, 2 + n);
    }

    private static long paise(String n12) {
        return n12 == null || n12.isEmpty() ? 0 : Long.parseLong(n12);
    }

    private static String rupees(long paise) {
        return String.format(Locale.ROOT, "%d.%02d", paise / 100, paise % 100);
    }

    private static String sale(String op, JsonObject o) {
        Map<String, String> m = merchant(str(o, "userId"), str(o, "token"));
        JsonObject hr = o.getAsJsonObject("hostRequest");
        String terminal = str(hr, "terminalId");
        if (!terminalOf(m, terminal)) throw new Refused("Card reader is not registered to this merchant.");
        boolean emv = hr.has("emvTransaction") && hr.get("emvTransaction").getAsBoolean();
        String pan;
        String expiry;
        String pinBlock;
        long amount;
        if (emv) {
            Map<String, String> icc = tlv(str(hr, "iccData"));
            Map<String, String> f55 = tlv(icc.get("C2"));
            pan = f55.get("5A").replace("F", "");
            expiry = icc.get("5F24").substring(0, 4);
            amount = paise(icc.get("9F02"));
            pinBlock = icc.get("C7");
        } else {
            String track2 = ascii(str(hr, "track2"));
            int eq = track2.indexOf('=');
            pan = track2.substring(0, eq);
            expiry = track2.substring(eq + 1, eq + 5);
            amount = paise(str(hr, "amount"));
            pinBlock = str(hr, "pinData");
        }
        String type = str(o, "transactionType");
        long cashback = "Sale with cash back".equalsIgnoreCase(type) ? paise(str(hr, "cashbackAmount")) : 0;
        Map<String, String> card = FakeBackend.find("mposcards", "pan", pan);
        String pin = card == null || pinBlock == null ? null : pinOf(pinBlock, pan);
        long available = card == null ? 0 : Math.round(Double.parseDouble(card.get("available")) * 100);
        String code = card == null ? "14"
                : !"active".equals(card.get("status")) ? "62"
                : expiry.compareTo(new SimpleDateFormat("yyMM").format(new Date())) < 0 ? "54"
                : pinBlock != null && !card.get("pin").equals(pin) ? "55"
                : amount <= 0 ? "13"
                : amount + cashback > available ? "51" : "00";
        Map<String, String> txn = FakeBackend.row("transactionId", String.valueOf(100000 + FakeBackend.table("mpostxns").size() + 1),
                "userId", m.get("userId"), "terminalId", terminal, "operation", op, "transactionType", type,
                "pan", pan, "maskedPan", pan.substring(0, 6) + "******" + pan.substring(pan.length() - 4),
                "cardHolderName", card == null ? "" : card.get("holder"), "amount", rupees(amount),
                "cashback", rupees(cashback), "responseCode", code, "responseMessage", MESSAGES.get(code),
                "pinVerified", String.valueOf(pin != null && "00".equals(code)), "emv", String.valueOf(emv),
                "rrn", FakeBackend.digits(12), "authCode", "00".equals(code) ? FakeBackend.digits(6) : "",
                "status", "00".equals(code) ? "APPROVED" : "DECLINED", "time", String.valueOf(System.currentTimeMillis()));
        if (o.has("emiDetails")) {
            JsonObject emi = o.getAsJsonObject("emiDetails");
            txn.put("acquirerId", str(emi, "acquirerId"));
            txn.put("tenure", str(emi, "tenure"));
        }
        if ("00".equals(code)) {
            card.put("available", rupees(available - amount - cashback));
        }
        if (emv) {
            String arpc = hex(new BigInteger(64, RANDOM).toByteArray(), 0, 8);
            txn.put("iccData", tlvOf("8A", hex(code.getBytes(StandardCharsets.US_ASCII), 0, 2))
                    + ("00".equals(code) ? tlvOf("89", hex(txn.get("authCode").getBytes(StandardCharsets.US_ASCII), 0, 6)) : "")
                    + tlvOf("91", arpc + "3030"));
        }
        FakeBackend.table("mpostxns").add(txn);
        return response(txn);
    }

    private static final Map<String, String> MESSAGES = Map.of("00", "Approved", "13", "Invalid amount",
            "14", "Invalid card number", "51", "Insufficient funds", "54", "Expired card", "55", "Incorrect PIN",
            "62", "Restricted card");

    private static String response(Map<String, String> txn) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (String k : new String[] {"responseCode", "responseMessage", "authCode", "transactionId", "cardHolderName",
                "amount", "rrn", "iccData", "status"}) {
            if (txn.get(k) != null) r.put(k, txn.get(k));
        }
        r.put("pinVerifiedFlag", Boolean.parseBoolean(txn.get("pinVerified")));
        return FakeBackend.toJson(r);
    }

    // the card's final word on a chip sale: completes it, or reverses what the issuer approved and the card declined
    private static String chipResponse(JsonObject o) {
        Map<String, String> m = merchant(str(o, "userId"), str(o, "token"));
        Map<String, String> txn = FakeBackend.find("mpostxns", "transactionId", str(o, "transactionId"));
        if (txn == null || !m.get("userId").equals(txn.get("userId"))) throw new Refused("Unknown transaction.");
        boolean cardApproved = o.get("transactionApproved").getAsBoolean();
        if ("APPROVED".equals(txn.get("status"))) {
            if (cardApproved) {
                txn.put("status", "COMPLETED");
            } else {
                Map<String, String> card = FakeBackend.find("mposcards", "pan", txn.get("pan"));
                double back = Double.parseDouble(txn.get("amount")) + Double.parseDouble(txn.get("cashback"));
                card.put("available", String.format(Locale.ROOT, "%.2f", Double.parseDouble(card.get("available")) + back));
                txn.put("status", "REVERSED");
            }
        }
        txn.put("tlvData", str(o, "tlvData"));
        return response(txn);
    }

    // a fresh DUKPT initial key and KSN for the reader, sealed with the reader's RSA public key (exponent 65537)
    private static String rki(JsonObject o) {
        Map<String, Object> r = new LinkedHashMap<>();
        String terminal = str(o, "terminalID");
        r.put("terminalID", terminal);
        Map<String, String> m = FakeBackend.find("mposmerchants", "userId", str(o, "userID"));
        if (m == null || !m.get("token").equals(str(o, "token"))) {
            r.put("responseCode", "101");
        } else if (!terminalOf(m, terminal)) {
            r.put("responseCode", "102");
        } else {
            try {
                byte[] key = new byte[26];
                RANDOM.nextBytes(key);
                byte[] ksn = new BigInteger("FFFF" + String.format("%08X", terminal.hashCode()) + "E00000", 16).toByteArray();
                System.arraycopy(ksn, ksn.length - 10, key, 16, 10);
                Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                c.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(
                        new BigInteger(str(o, "rsaPublicKey"), 16), BigInteger.valueOf(65537))));
                byte[] envelope = c.doFinal(key);
                FakeBackend.table("mposkeys").add(FakeBackend.row("terminalID", terminal, "ksn", hex(key, 16, 10),
                        "status", "SENT"));
                r.put("responseCode", "000");
                r.put("digitalEnvelope", hex(envelope, 0, envelope.length));
            } catch (Exception e) {
                r.put("responseCode", "103");
            }
        }
        return FakeBackend.toJson(r);
    }

    // ---- the SDK's app-facing calls (pnsol PaymentInitialization, AccountValidator) ----

    // the merchant's activation code gives the app the merchant's session token
    private static String activate(JsonObject o) {
        Map<String, String> m = FakeBackend.find("mposmerchants", "login", str(o, "login"));
        if (m == null || !m.get("activationCode").equals(str(o, "activationCode"))) {
            throw new Refused("Invalid activation code.");
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("userId", m.get("userId"));
        r.put("token", m.get("token"));
        return FakeBackend.toJson(r);
    }

    // one of this merchant's sales, by a key
    private static Map<String, String> txnOf(Map<String, String> m, String key, String value) {
        Map<String, String> txn = FakeBackend.find("mpostxns", key, value);
        if (txn == null || !m.get("userId").equals(txn.get("userId"))) throw new Refused("Transaction not found.");
        return txn;
    }

    // the receipt: the sale's reference, and the cardholder's signature when the PIN was not verified
    private static String details(JsonObject o) {
        Map<String, String> m = merchant(str(o, "userId"), str(o, "token"));
        Map<String, String> txn = txnOf(m, "transactionId", str(o, "transactionId"));
        txn.put("merchantRefInvoiceNo", str(o, "merchantRefInvoiceNo"));
        txn.put("signed", String.valueOf(str(o, "signature") != null));
        return response(txn);
    }

    private static void refund(Map<String, String> txn, double amount) {
        Map<String, String> card = FakeBackend.find("mposcards", "pan", txn.get("pan"));
        card.put("available", String.format(Locale.ROOT, "%.2f", Double.parseDouble(card.get("available")) + amount));
    }

    // a void gives the card back an approved sale
    private static String voidSale(JsonObject o) {
        Map<String, String> m = merchant(str(o, "userId"), str(o, "token"));
        Map<String, String> txn = txnOf(m, "rrn", str(o, "rrn"));
        if (!"APPROVED".equals(txn.get("status")) && !"COMPLETED".equals(txn.get("status"))) {
            throw new Refused("Transaction cannot be voided: " + txn.get("status"));
        }
        refund(txn, Double.parseDouble(txn.get("amount")) + Double.parseDouble(txn.get("cashback")));
        txn.put("status", "VOIDED");
        txn.put("voidReference", str(o, "referenceNo"));
        return response(txn);
    }

    // a pre-auth completed for at most its amount; the rest goes back to the card
    private static String completion(JsonObject o) {
        Map<String, String> m = merchant(str(o, "userId"), str(o, "token"));
        Map<String, String> txn = txnOf(m, "rrn", str(o, "rrn"));
        if (!"preauth".equals(txn.get("operation")) || !"APPROVED".equals(txn.get("status"))) {
            throw new Refused("Only an approved pre-auth can be completed.");
        }
        double held = Double.parseDouble(txn.get("amount"));
        double amount = Double.parseDouble(str(o, "amount"));
        if (amount <= 0 || amount > held) throw new Refused("Invalid amount");
        refund(txn, held - amount);
        txn.put("amount", String.format(Locale.ROOT, "%.2f", amount));
        txn.put("status", "COMPLETED");
        return response(txn);
    }

    // the merchant's sales with that id or merchant reference
    private static String status(JsonObject o) {
        Map<String, String> m = merchant(str(o, "userId"), str(o, "token"));
        String id = str(o, "transactionId");
        String ref = str(o, "merchantRefInvoiceNo");
        List<Object> found = new ArrayList<>();
        for (Map<String, String> t : FakeBackend.table("mpostxns")) {
            if (!m.get("userId").equals(t.get("userId"))) continue;
            if (id != null ? !id.equals(t.get("transactionId")) : ref == null || !ref.equals(t.get("merchantRefInvoiceNo"))) continue;
            Map<String, Object> vo = new LinkedHashMap<>();
            vo.put("merchantRefInvoiceNo", t.get("merchantRefInvoiceNo"));
            vo.put("status", t.get("status"));
            vo.put("approved", !"DECLINED".equals(t.get("status")));
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("transactionVO", vo);
            d.put("hostResponse", JsonParser.parseString(response(t)));
            found.add(d);
        }
        if (found.isEmpty()) throw new Refused("No transaction found.");
        return FakeBackend.toJson(Map.of("transactions", found));
    }

    private static Map<String, Object> bank(Map<String, String> b) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("acquirerId", Long.parseLong(b.get("acquirerId")));
        r.put("acquirerName", b.get("acquirerName"));
        r.put("minBankAmount", Double.parseDouble(b.get("minBankAmount")));
        return r;
    }

    private static String emiBanks(JsonObject o) {
        merchant(str(o, "userId"), str(o, "token"));
        List<Object> banks = new ArrayList<>();
        for (Map<String, String> b : FakeBackend.table("mposemibanks")) banks.add(bank(b));
        return FakeBackend.toJson(Map.of("banks", banks));
    }

    // the bank's plans ("months:yearly rate" pairs) for the amount, with the monthly instalment of each
    private static String emiTenures(JsonObject o) {
        merchant(str(o, "userId"), str(o, "token"));
        Map<String, String> b = FakeBackend.find("mposemibanks", "acquirerId", str(o, "acquirerId"));
        if (b == null) throw new Refused("Unknown bank.");
        double amount = Double.parseDouble(str(o, "amount"));
        if (amount < Double.parseDouble(b.get("minBankAmount"))) throw new Refused("Amount below the bank's minimum.");
        List<Object> plans = new ArrayList<>();
        for (String plan : b.get("plans").split(",")) {
            int n = Integer.parseInt(plan.split(":")[0]);
            double rate = Double.parseDouble(plan.split(":")[1]);
            double r = rate / 1200;
            double emi = Math.round(amount * r * Math.pow(1 + r, n) / (Math.pow(1 + r, n) - 1) * 100) / 100.0;
            Map<String, Object> p = bank(b);
            p.put("tenure", n);
            p.put("interestRate", rate);
            p.put("emiAmount", emi);
            p.put("totalAmount", Math.round(emi * n * 100) / 100.0);
            p.put("paymentOptionCode", Long.parseLong(b.get("acquirerId")) * 100 + n);
            plans.add(p);
        }
        return FakeBackend.toJson(Map.of("tenures", plans));
    }

    // the app's own record of a finished sale (WebServiceMpos): the host response it received, kept per member
    private static String upload(JsonObject o) {
        Map<String, String> txn = FakeBackend.find("mpostxns", "transactionId", str(o, "transactionId"));
        if (txn == null) throw new Refused("Transaction not found.");
        Map<String, String> m = FakeBackend.find("mposmerchants", "userId", txn.get("userId"));
        FakeBackend.table("mposuploads").add(FakeBackend.row("Memberid", m.get("Memberid"),
                "transactionId", txn.get("transactionId"), "rrn", str(o, "rrn"), "amount", str(o, "amount")));
        return FakeBackend.toJson(Map.of("status", "saved", "id", FakeBackend.table("mposuploads").size()));
    }
}
