package com.BellaVo.server;

// The replacement server's wallet, account and network part: fund requests, transfers between members, the wallet
// ledger, commission slabs, the downline, ID packs, profile, MPIN, contact and help. Seeded from seed-wallet.json.

import static com.BellaVo.server.FakeBackend.byCode;
import static com.BellaVo.server.FakeBackend.credit;
import static com.BellaVo.server.FakeBackend.debit;
import static com.BellaVo.server.FakeBackend.digits;
import static com.BellaVo.server.FakeBackend.find;
import static com.BellaVo.server.FakeBackend.json;
import static com.BellaVo.server.FakeBackend.member;
import static com.BellaVo.server.FakeBackend.num;
import static com.BellaVo.server.FakeBackend.pick;
import static com.BellaVo.server.FakeBackend.row;
import static com.BellaVo.server.FakeBackend.status;
import static com.BellaVo.server.FakeBackend.table;
import static com.BellaVo.server.FakeBackend.today;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class WalletArea implements FakeBackend.Area {
    private static final String PROFILE_URL = "https://digitalgram.example/Uploads/User/Profile/";

    @Override
    public String seed() {
        return "seed-wallet.json";
    }

    @Override
    public String form(String op, Map<String, String> p) {
        switch (op) {
            case "addfund": return addfund(p);
            case "trf": return transfer("trf", p, false);
            case "trfrt": return transfer("trfRT", p, true);
            case "ewtran": return ewtran(p);
            case "mycomm": return mycomm(p);
            case "listreg": return listreg(p);
            case "checkplanfees": return checkplanfees(p);
            case "purchaseplans": return purchaseplans(p);
            case "getpurchaselist": return getpurchaselist(p);
            case "profile": return profile(p);
            case "changempin": return changempin(p);
            case "contact": return contact();
            case "getdisti": return getdisti(p);
            case "help": return help(p);
            default: return null;
        }
    }

    // the caller named by mcode, or the refusal to answer
    private static String refusal(String op, Map<String, String> m) {
        if (m == null) return status(op, "0", "Invalid member");
        if (!"true".equals(m.get("Active"))) return status(op, "0", "Your account not active");
        return null;
    }

    private static double amount(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String rs(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }

    private static String name(Map<String, String> m) {
        return m.get("firstname") + " " + m.get("lastname");
    }

    // a fund request waits for the admin's approval: it is recorded, the wallet is not touched yet
    private static String addfund(Map<String, String> p) {
        Map<String, String> m = byCode(p.get("mcode"));
        String no = refusal("addfund", m);
        if (no != null) return no;
        double amt = amount(p.getOrDefault("amount", ""));
        Map<String, String> to = find("banks", "BankerMasterName", p.get("tobank"));
        String why = amt < 100 ? "Enter amount of Rs 100 or more"
                : find("banks", "BankerMasterName", p.get("frombank")) == null ? "Unknown bank"
                : to == null || !"true".equals(to.get("Company")) ? "Unknown company bank"
                : p.getOrDefault("remark", "").isEmpty() ? "Fill remark" : null;
        if (why != null) return status("addfund", "0", why);
        List<Map<String, String>> requests = table("fundrequests");
        String id = String.valueOf(requests.size() + 1);
        requests.add(row("ReqId", id, "Memberid", m.get("Memberid"), "Date", today(), "Amount", rs(amt),
                "PaymentMode", p.getOrDefault("paymentmode", ""), "ChequeNumber", p.getOrDefault("chequenumber", ""),
                "FromBank", p.get("frombank"), "ToBank", p.get("tobank"), "Remark", p.get("remark"),
                "Proof", p.getOrDefault("paymentproof", "").isEmpty() ? "" : "attached", "Status", "Pending"));
        return status("addfund", "1", "Fund request " + id + " of Rs " + rs(amt) + " raised");
    }

    // moves amount from the caller's main wallet to the member with mobile tonumber; a QR payment goes to retailers only
    private static String transfer(String op, Map<String, String> p, boolean retailerOnly) {
        Map<String, String> m = byCode(p.get("mcode"));
        String no = refusal(op, m);
        if (no != null) return no;
        Map<String, String> to = member(p.get("tonumber"));
        String why = to == null ? "Mobile number is not registered"
                : to == m ? "You cannot transfer to your own number"
                : !"true".equals(to.get("Active")) ? "Receiver account not active"
                : retailerOnly && !"5".equals(to.get("MemberTypeID")) ? "Payee is not a retailer" : null;
        if (why != null) return status(op, "0", why);
        double amt = amount(p.getOrDefault("amount", ""));
        why = debit(m, amt, "Transfer to " + to.get("Mobile") + " " + name(to));
        if (why != null) return status(op, "0", why);
        credit(to, amt, "Received from " + m.get("Mobile") + " " + name(m));
        return status(op, "1", "Rs " + rs(amt) + " transferred to " + name(to) + ". Balance Rs " + m.get("Balance"));
    }

    // the caller's ledger, newest first
    private static String ewtran(Map<String, String> p) {
        Map<String, String> m = byCode(p.get("mcode"));
        String no = refusal("ewtran", m);
        if (no != null) return no;
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> r : table("ledger")) {
            if (m.get("Memberid").equals(r.get("Memberid"))) rows.add(0, r);
        }
        if (rows.isEmpty()) return status("ewtran", "0", "No Record Found");
        List<Map<String, String>> out = pick(rows, "Date", "Factor", "amount", "Balance", "narration");
        for (Map<String, String> r : out) r.put("ResponseCode", "1");
        return json("ewtran", out);
    }

    // the commission slabs of the caller's member type, one per operator
    private static String mycomm(Map<String, String> p) {
        Map<String, String> m = byCode(p.get("mcode"));
        String no = refusal("mycomm", m);
        if (no != null) return no;
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> c : table("commissions")) {
            Map<String, String> op = find("operators", "OperatorCode", c.get("OperatorCode"));
            if (!c.get("MemberTypeID").equals(m.get("MemberTypeID")) || op == null) continue;
            Map<String, String> type = find("servicetypes", "ServiceTypeID", op.get("ServiceTypeID"));
            out.add(row("ResponseCode", "1", "OperatorName", op.get("OperatorName"),
                    "MyCommission", c.get("Commission") + " %", "ServiceType", type == null ? "" : type.get("ServiceType")));
        }
        return out.isEmpty() ? status("mycomm", "0", "No commission slab set for you") : json("mycomm", out);
    }

    // the members the caller registered
    private static String listreg(Map<String, String> p) {
        Map<String, String> m = byCode(p.get("mcode"));
        String no = refusal("listreg", m);
        if (no != null) return no;
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> d : table("members")) {
            if (!m.get("Memberid").equals(d.get("ParentMemberid"))) continue;
            Map<String, String> type = find("membertypes", "membertypeid", d.get("MemberTypeID"));
            out.add(row("MemberType", type == null ? "" : type.get("membertype"), "MemberID", d.get("Memberid"),
                    "MemberName", name(d), "Email", d.getOrDefault("Email", ""), "Mobile", d.get("Mobile"),
                    "ActiveStatus", "true".equals(d.get("Active")) ? "Active" : "Inactive",
                    "Address", d.getOrDefault("Address", "")));
        }
        return json("listreg", out);
    }

    // the price of one ID of the target member type for the buyer's own member type
    private static Map<String, String> fee(Map<String, String> buyer, String target) {
        for (Map<String, String> f : table("planfees")) {
            if (f.get("MemberTypeID").equals(buyer.get("MemberTypeID")) && f.get("targetmembertype").equals(target)) return f;
        }
        return null;
    }

    private static String checkplanfees(Map<String, String> p) {
        Map<String, String> m = find("members", "Msrno", p.get("msrno"));
        Map<String, String> f = m == null ? null : fee(m, p.get("targetmembertype"));
        if (f == null) return status("checkplanfees", "0", "No plan for this member type");
        return json("checkplanfees", List.of(row("Netamount", f.get("Netamount"))));
    }

    // buys IDs of a member type: the wallet pays, the buyer's remaining count for that type grows
    private static String purchaseplans(Map<String, String> p) {
        Map<String, String> m = find("members", "Msrno", p.get("msrno"));
        String target = p.get("targetmembertype");
        Map<String, String> f = m == null ? null : fee(m, target);
        int ids = num(p.getOrDefault("noofid", ""));
        String why = m == null || !m.get("Memberid").equals(p.get("memberid")) ? "Invalid member"
                : f == null ? "No plan for this member type"
                : ids < 1 ? "Enter number of IDs" : null;
        Map<String, String> type = find("membertypes", "membertypeid", target);
        if (why == null) {
            why = debit(m, ids * amount(f.get("Netamount")), "Purchase of " + ids + " " + type.get("membertype") + " IDs");
        }
        if (why != null) return json("purchaseplans", List.of(row("RESPONSE", "FAILED", "MSG", ": " + why)));
        Map<String, String> count = null;
        for (Map<String, String> c : table("idcounts")) {
            if (c.get("Memberid").equals(m.get("Memberid")) && c.get("membertypeid").equals(target)) count = c;
        }
        if (count == null) {
            count = row("Memberid", m.get("Memberid"), "membertypeid", target, "count", "0");
            table("idcounts").add(count);
        }
        count.put("count", String.valueOf(num(count.get("count")) + ids));
        table("purchases").add(row("Msrno", m.get("Msrno"), "MemberId", m.get("Memberid"), "MemberName", name(m),
                "membertype", type.get("membertype"), "idpurchase", String.valueOf(ids),
                "amount", rs(ids * amount(f.get("Netamount"))), "TranId", "PP" + digits(8), "ActiveStatus", "Active",
                "RequestDate", today(), "ActiveDate", today()));
        return json("purchaseplans", List.of(row("RESPONSE", "SUCCESS",
                "MSG", ": " + ids + " " + type.get("membertype") + " IDs added, " + count.get("count") + " remaining")));
    }

    private static String getpurchaselist(Map<String, String> p) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : table("purchases")) {
            if (r.get("Msrno").equals(p.get("msrno"))) out.add(r);
        }
        return json("getpurchaselist", pick(out, "MemberId", "MemberName", "membertype", "idpurchase", "amount",
                "TranId", "ActiveStatus", "RequestDate", "ActiveDate"));
    }

    // name (first word first name, the rest last name), e-mail (sent as "address") and, when sent, a new photo
    private static String profile(Map<String, String> p) {
        Map<String, String> m = byCode(p.get("mcode"));
        String no = refusal("profile", m);
        if (no != null) return no;
        String name = p.getOrDefault("name", "").trim();
        String email = p.getOrDefault("address", "").trim();
        if (name.isEmpty() || !email.contains("@")) return status("profile", "0", "Enter a name and a valid e-mail");
        int sp = name.indexOf(' ');
        m.put("firstname", sp < 0 ? name : name.substring(0, sp));
        m.put("lastname", sp < 0 ? "" : name.substring(sp + 1).trim());
        m.put("Email", email);
        String image = p.getOrDefault("memberimage", "");
        if (!image.isEmpty()) {
            Base64.getMimeDecoder().decode(image); // a bad picture fails the request
            m.put("MemberImage", PROFILE_URL + m.get("Memberid").toLowerCase(Locale.ROOT) + "-" + digits(6) + ".jpg");
        }
        return json("profile", List.of(row("firstname", m.get("firstname"), "email", m.get("Email"),
                "memberimage", m.get("MemberImage").substring(m.get("MemberImage").lastIndexOf('/') + 1))));
    }

    private static String changempin(Map<String, String> p) {
        Map<String, String> m = byCode(p.get("mcode"));
        String no = refusal("changempin", m);
        if (no != null) return no;
        String why = !m.get("Mobile").equals(p.get("mobile")) ? "Invalid member"
                : !m.get("Mpin").equals(p.get("oldpin")) ? "Old Pin is wrong"
                : !p.getOrDefault("newpin", "").matches("\\d{4}") ? "Pin must be 4 digits" : null;
        if (why != null) return status("changempin", "0", why);
        m.put("Mpin", p.get("newpin"));
        return status("changempin", "1", "Pin Changed Successfully");
    }

    private static String contact() {
        List<Map<String, String>> out = pick(table("company"), "CompanyName", "Phone", "Mobile", "Email", "Website");
        for (Map<String, String> r : out) r.put("ResponseCode", "1");
        return out.isEmpty() ? status("contact", "0", "No contact details") : json("contact", out);
    }

    // the member above the caller: the one who registered him
    private static String getdisti(Map<String, String> p) {
        Map<String, String> m = find("members", "Msrno", p.get("msrno"));
        Map<String, String> d = m == null ? null : find("members", "Memberid", m.get("ParentMemberid"));
        if (d == null) return json("getdisti", List.of());
        return json("getdisti", List.of(row("FirstName", d.get("firstname"), "LastName", d.get("lastname"),
                "Mobile", d.get("Mobile"), "Email", d.get("Email"))));
    }

    // a support query becomes a ticket
    private static String help(Map<String, String> p) {
        Map<String, String> m = byCode(p.get("mcode"));
        String no = refusal("help", m);
        if (no != null) return no;
        if (p.getOrDefault("detail", "").trim().isEmpty()) return status("help", "0", "Please Enter Your Query");
        List<Map<String, String>> tickets = table("tickets");
        String id = "HLP" + (1000 + tickets.size() + 1);
        tickets.add(row("TicketId", id, "Memberid", m.get("Memberid"), "Date", today(), "Category", p.get("category"),
                "SubCategory", p.getOrDefault("subcategory", ""), "Detail", p.get("detail")));
        return status("help", "1", "Your query is registered, ticket " + id);
    }
}
