package com.BellaVo.server;

// The replacement for the app's backends (ApiConstants.BaseUrl and friends), used by the tests and the start command.
// One HTTPS server per JVM; its state lives in memory, seeded from seed.json beside it, and every answer is computed
// from that state and the request.

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class FakeBackend {
    // Each Robolectric sandbox loads its own copy of this class, so static fields are not JVM-wide. System properties
    // and interned string literals are: the started flag and the state (plain JDK maps and lists) live there.
    private static final String STARTED = "fakebackend.started";
    private static final String STATE = "fakebackend.state";
    private static final String PROFILE_URL = "https://digitalgram.example/Uploads/User/Profile/";
    private static final Random RANDOM = new Random();

    private FakeBackend() {
    }

    public static void start() throws Exception {
        synchronized (STARTED) {
            if (System.getProperty(STARTED) != null) return;
            String addr = System.getProperty("fake.addr", "127.0.0.1");
            doStart(addr);
            System.setProperty(STARTED, addr + ":443");
        }
    }

    private static void doStart(String addr) throws Exception {
        char[] pw = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, pw);
        // Conscrypt, not SunJSSE: once Robolectric has put Conscrypt first, SunJSSE's handshake code dies.
        SSLContext ctx = SSLContext.getInstance("TLS", org.conscrypt.Conscrypt.newProvider());
        ctx.init(kmf.getKeyManagers(), null, null);
        HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(addr), 443), 0);
        s.setHttpsConfigurator(new HttpsConfigurator(ctx));
        s.createContext("/", FakeBackend::handle);
        s.start(); // never stopped: the JVM exits with it
    }

    // ---- state, shared by every sandbox through System.getProperties() ----

    @SuppressWarnings("unchecked")
    private static Map<String, List<Map<String, String>>> state() {
        synchronized (STATE) {
            Object st = System.getProperties().get(STATE);
            if (st == null) {
                st = loadSeed();
                System.getProperties().put(STATE, st);
            }
            return (Map<String, List<Map<String, String>>>) st;
        }
    }

    private static Map<String, List<Map<String, String>>> loadSeed() {
        Map<String, List<Map<String, String>>> st = new HashMap<>();
        seed(st, "seed.json");
        for (Area area : AREAS) {
            if (area.seed() != null) seed(st, area.seed());
        }
        return st;
    }

    // adds the tables of one seed file beside this class
    private static void seed(Map<String, List<Map<String, String>>> st, String file) {
        InputStream in = FakeBackend.class.getResourceAsStream(file);
        if (in == null) throw new IllegalStateException(file + " not on the classpath");
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> t : JsonParser.parseReader(r).getAsJsonObject().entrySet()) {
                List<Map<String, String>> rows = new ArrayList<>();
                for (JsonElement e : t.getValue().getAsJsonArray()) {
                    Map<String, String> row = new HashMap<>();
                    for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                        row.put(f.getKey(), f.getValue().getAsString());
                    }
                    rows.add(row);
                }
                st.put(t.getKey(), rows);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The live rows of a table (created empty if absent); synchronize on it, or on the state, to mutate. */
    public static List<Map<String, String>> table(String name) {
        Map<String, List<Map<String, String>>> st = state();
        synchronized (st) {
            return st.computeIfAbsent(name, k -> new ArrayList<>());
        }
    }

    /** The row of table "members" whose Mobile equals mobile, or null. */
    public static Map<String, String> member(String mobile) {
        return find("members", "Mobile", mobile);
    }

    static Map<String, String> find(String table, String key, String value) {
        for (Map<String, String> row : table(table)) {
            if (value != null && value.equals(row.get(key))) return row;
        }
        return null;
    }

    /** The caller named by a Memberid; an empty one (sign-up, nobody logged in) is the top-level member. */
    static Map<String, String> caller(String memberid) {
        return memberid == null || memberid.isEmpty() ? find("members", "ParentMemberid", "")
                : find("members", "Memberid", memberid);
    }

    // ---- HTTP ----

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().toLowerCase(Locale.ROOT);
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        String reply;
        try {
            if ("POST".equalsIgnoreCase(ex.getRequestMethod()) && path.endsWith("service.aspx")) {
                reply = form(parseForm(body));
            } else {
                reply = other(path, ex.getRequestURI().getRawQuery(), body);
                if (reply == null) {
                    status = 404;
                    reply = "{\"error\":\"no such endpoint\"}";
                }
            }
        } catch (RuntimeException e) {
            status = 500;
            reply = "{\"error\":\"" + e + "\"}";
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> p = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
            p.put(k.toLowerCase(Locale.ROOT), v);
        }
        return p;
    }

    // ---- the form API (Service.aspx): {"<op>":[{...}]} ----

    private static String form(Map<String, String> p) {
        String op = p.getOrDefault("operationname", "");
        Map<String, List<Map<String, String>>> st = state();
        synchronized (st) {
            switch (op.toLowerCase(Locale.ROOT)) {
                case "login": return login(p);
                case "optrs": return optrs(p);
                case "forgotpassword": return forgotPassword(p);
                case "locationdata": return locationData(p);
                case "mmtype": return mmtype(p);
                case "checkrtid": return checkrtid(p);
                case "package": return packages(p);
                case "newreg": return newreg(p);
                case "updatertcount": return updatertcount(p);
                default:
                    for (Area area : AREAS) {
                        String reply = area.form(op.toLowerCase(Locale.ROOT), p);
                        if (reply != null) return reply;
                    }
                    return status("Unknown", "0", "Unknown operation");
            }
        }
    }

    // ---- the other endpoints: the .aspx/... JSON methods and plain GETs, answered by the areas ----

    /** One part of the backends: answers its form operations and its other endpoints, or null when not its own. */
    interface Area {
        /** the name of this part's seed file beside FakeBackend (its own tables), or null */
        default String seed() {
            return null;
        }

        default String form(String op, Map<String, String> p) {
            return null;
        }

        /** path lower-cased; query raw (GET) or null; body as sent */
        default String other(String path, String query, String body) {
            return null;
        }
    }

    // each part of the backends, tried in turn
    private static final Area[] AREAS = {
        new KycArea(),
        new FinoArea(),
        new MposArea(),
        new RechargeArea(),
        new WalletArea(),
        new MatmArea(),
        new AepsArea(),
        new DmrArea(),
        new BbpsArea(),
    };

    private static String other(String path, String query, String body) {
        Map<String, List<Map<String, String>>> st = state();
        synchronized (st) {
            for (Area area : AREAS) {
                String reply = area.other(path, query, body);
                if (reply != null) return reply;
            }
            return null;
        }
    }

    /** The ASP.NET JSON method reply the app reads: one line {"d":"<inner json as a string>"}. */
    static String d(Object inner) {
        return toJson(Map.of("d", toJson(inner)));
    }

    /** The member whose MyCode is mcode, or null. */
    static Map<String, String> byCode(String mcode) {
        return find("members", "MyCode", mcode);
    }

    /** Takes amount from the member's main wallet ("Balance") and writes a ledger row; the refusal reason, or null. */
    static String debit(Map<String, String> m, double amount, String narration) {
        if (amount <= 0) return "Invalid amount";
        double bal = Double.parseDouble(m.get("Balance"));
        if (amount > bal) return "Insufficient balance";
        m.put("Balance", String.format(Locale.ROOT, "%.2f", bal - amount));
        ledger(m, "Dr", amount, narration);
        return null;
    }

    /** Adds amount to the member's main wallet and writes a ledger row. */
    static void credit(Map<String, String> m, double amount, String narration) {
        m.put("Balance", String.format(Locale.ROOT, "%.2f", Double.parseDouble(m.get("Balance")) + amount));
        ledger(m, "Cr", amount, narration);
    }

    // ledger rows: Memberid, Date (dd MMM yyyy, as WalletHistory filters), Factor Cr|Dr, amount, Balance after, narration
    private static void ledger(Map<String, String> m, String factor, double amount, String narration) {
        table("ledger").add(row("Memberid", m.get("Memberid"), "Date", today(), "Factor", factor,
                "amount", String.format(Locale.ROOT, "%.2f", amount), "Balance", m.get("Balance"), "narration", narration));
    }

    static String today() {
        return new java.text.SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(new java.util.Date());
    }

    private static String login(Map<String, String> p) {
        Map<String, String> m = member(p.get("mobile"));
        if (m == null || !m.get("Password").equals(p.get("password"))) {
            return status("login", "0", "Invalid mobile number or password");
        }
        if (!"true".equals(m.get("Active"))) return status("login", "0", "Your account not active");
        Map<String, String> r = row("ResponseCode", "1", "ResponseStatus", "Login successful");
        for (String k : new String[] {"Msrno", "Mobile", "Balance", "Memberid", "Email", "firstname", "lastname",
                "MyCode", "MemberImage", "aepsbal", "MemberTypeID"}) {
            r.put(k, m.get(k));
        }
        r.put("TransactionPassword", m.get("Mpin"));
        r.put("MemberName", m.get("firstname") + " " + m.get("lastname"));
        return json("login", List.of(r));
    }

    private static String optrs(Map<String, String> p) {
        if (find("members", "MyCode", p.get("mcode")) == null) return status("optrs", "0", "Invalid member");
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("optrs", pick(table("operators"), "OperatorCode", "OperatorName", "ServiceTypeID", "opcname"));
        out.put("circle", pick(table("circles"), "CircleID", "Circlecode", "CircleName"));
        out.put("news", pick(table("news"), "NewsName", "NewsDesc"));
        out.put("fbank", pick(table("banks"), "BankerMasterName", "BankerMasterID"));
        List<Map<String, String>> company = new ArrayList<>();
        for (Map<String, String> b : table("banks")) if ("true".equals(b.get("Company"))) company.add(b);
        out.put("tbank", pick(company, "BankerMasterName", "BankerMasterID"));
        return toJson(out);
    }

    private static String forgotPassword(Map<String, String> p) {
        Map<String, String> m = member(p.get("mobile"));
        if (m == null) return status("forgotpassword", "0", "Mobile number is not registered");
        String pw = digits(6);
        m.put("Password", pw);
        // No text message leaves the process. The new password is only added to the sms table,
        // though the reply below says it has been sent.
        table("sms").add(row("Mobile", m.get("Mobile"), "Text", "Your new BellaVo password is " + pw));
        return status("forgotpassword", "1", "Your new password has been sent to your registered mobile number");
    }

    private static String locationData(Map<String, String> p) {
        if (find("members", "Msrno", p.get("msrno")) == null) return status("LocationData", "0", "Invalid member");
        table("locations").add(row("MsrNo", p.get("msrno"), "MemberId", p.get("memberid"),
                "LoginIP", p.get("loginip"), "Lat", p.get("lat"), "Long", p.get("long")));
        return status("LocationData", "1", "Location saved");
    }

    private static String mmtype(Map<String, String> p) {
        Map<String, String> c = caller(p.get("memberid"));
        List<Map<String, String>> types = new ArrayList<>();
        for (Map<String, String> t : table("membertypes")) {
            if (c != null && num(t.get("membertypeid")) > num(c.get("MemberTypeID"))) types.add(t);
        }
        return json("mmtype", pick(types, "membertype", "membertypeid"));
    }

    private static String checkrtid(Map<String, String> p) {
        Map<String, String> count = idCount(caller(p.get("memberid")), p.get("membertypeid"));
        return json("checkrtid", List.of(row("Remaningcount", count == null ? "0" : count.get("count"))));
    }

    private static String packages(Map<String, String> p) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> k : table("packages")) {
            if (k.get("membertypeid").equals(p.get("newmmid"))) list.add(k);
        }
        return json("package", pick(list, "PackageName", "PackageID"));
    }

    private static String newreg(Map<String, String> p) {
        Map<String, String> c = caller(p.get("memberid"));
        String mobile = p.getOrDefault("mobile", "");
        String type = p.get("newmmid");
        Map<String, String> pkg = find("packages", "PackageID", p.get("packageid"));
        Map<String, String> count = idCount(c, type);
        String why = c == null ? "Invalid member"
                : !mobile.matches("\\d{10}") ? "Invalid mobile number"
                : member(mobile) != null ? "Mobile number already registered"
                : pkg == null || !pkg.get("membertypeid").equals(type) ? "Invalid package"
                : count == null || num(count.get("count")) <= 0 ? "No ID remaining for this member type" : null;
        if (why != null) return json("newreg", List.of(row("RESPONSE", "FAILED", "RESP_MSG", why)));
        int msrno = 0;
        for (Map<String, String> m : table("members")) msrno = Math.max(msrno, num(m.get("Msrno")));
        msrno++;
        String memberid = "BV" + (1000 + msrno);
        while (find("members", "Memberid", memberid) != null) memberid = "BV" + digits(4);
        String pw = digits(6);
        String mpin = digits(4);
        table("members").add(row("Msrno", String.valueOf(msrno), "Memberid", memberid, "MyCode", "MC" + digits(8),
                "Mobile", mobile, "Password", pw, "Mpin", mpin, "firstname", p.getOrDefault("fname", ""),
                "lastname", p.getOrDefault("lastname", ""), "Email", p.getOrDefault("email", ""),
                "MemberImage", PROFILE_URL + "default.png", "Balance", "0.00", "aepsbal", "0.00",
                "MemberTypeID", type, "ParentMemberid", c.get("Memberid"), "Active", "true",
                "Address", p.getOrDefault("address", ""), "PackageID", pkg.get("PackageID"),
                "StateID", p.getOrDefault("sid", ""), "StateName", p.getOrDefault("sname", ""),
                "CityID", p.getOrDefault("cid", ""), "CityName", p.getOrDefault("cname", "")));
        count.put("count", String.valueOf(num(count.get("count")) - 1));
        // As in forgotPassword, the welcome text with the login, password and MPIN is only stored
        // in the sms table and is never sent.
        table("sms").add(row("Mobile", mobile,
                "Text", "Welcome to BellaVo. Login ID " + mobile + " Password " + pw + " MPIN " + mpin));
        return json("newreg", List.of(row("RESPONSE", "SUCCESS",
                "RESP_MSG", "Registration successful. Member ID " + memberid)));
    }

    private static String updatertcount(Map<String, String> p) {
        String r = caller(p.get("memberid")) == null ? "FAILED" : "SUCCESS";
        return json("updatertcount", List.of(row("RESPONSE", r)));
    }

    // ---- helpers ----

    private static Map<String, String> idCount(Map<String, String> caller, String type) {
        if (caller == null) return null;
        for (Map<String, String> r : table("idcounts")) {
            if (caller.get("Memberid").equals(r.get("Memberid")) && r.get("membertypeid").equals(type)) return r;
        }
        return null;
    }

    static Map<String, String> row(String... kv) {
        Map<String, String> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put(kv[i], kv[i + 1]);
        return r;
    }

    static List<Map<String, String>> pick(List<Map<String, String>> rows, String... keys) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : rows) {
            Map<String, String> o = new LinkedHashMap<>();
            for (String k : keys) o.put(k, r.getOrDefault(k, ""));
            out.add(o);
        }
        return out;
    }

    static String status(String op, String code, String msg) {
        return json(op, List.of(row("ResponseCode", code, "ResponseStatus", msg)));
    }

    static String json(String op, List<Map<String, String>> rows) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put(op, rows);
        return toJson(out);
    }

    static String toJson(Object o) {
        return new GsonBuilder().disableHtmlEscaping().create().toJson(o); // compact: one line
    }

    static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(RANDOM.nextInt(10));
        return b.toString();
    }
}
