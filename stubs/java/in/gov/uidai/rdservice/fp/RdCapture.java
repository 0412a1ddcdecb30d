/*
 * Builds a fake reply to the capture intent from the attributes in PID_OPTIONS: PID_DATA with
 * random biometric, key and certificate bytes, or a timed-out response with errCode 720.
 */
package in.gov.uidai.rdservice.fp;

// Stand-in for the fingerprint RD-service app (com.mantra.rdservice, com.scl.rdservice, com.acpl.registersdk,
// com.tatvik.bio.tmf20): the outside app that answers the "in.gov.uidai.rdservice.fp.CAPTURE" intent. It builds the
// PID_DATA reply from the request's PID_OPTIONS; tests and runs hand it back with shadowOf(activity).receiveResult.

import android.content.Intent;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RdCapture {
    public static final String ACTION = "in.gov.uidai.rdservice.fp.CAPTURE";
    private static final SecureRandom RANDOM = new SecureRandom();

    private RdCapture() {
    }

    /** The device's answer to a capture request; a finger that is not placed times out with errCode 720. */
    public static Intent reply(Intent request, boolean fingerPlaced) {
        String options = request.getStringExtra("PID_OPTIONS");
        if (!ACTION.equals(request.getAction()) || options == null) throw new IllegalArgumentException("not a capture request");
        return new Intent().putExtra("PID_DATA", fingerPlaced ? pidData(request.getPackage(), options)
                : "<PidData><Resp errCode=\"720\" errInfo=\"Capture timed out\" fCount=\"" + opt(options, "fCount", "1")
                + "\" qScore=\"0\"/></PidData>");
    }

    private static String pidData(String pkg, String options) {
        String fCount = opt(options, "fCount", "1");
        String type = "1".equals(opt(options, "format", "0")) ? "P" : "X";
        String ts = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT).format(new Date());
        StringBuilder bios = new StringBuilder();
        for (int i = 0; i < Integer.parseInt(fCount); i++) {
            bios.append("<Bio type=\"FMR\" posh=\"").append(opt(options, "posh", "UNKNOWN")).append("\">")
                    .append(b64(random(64))).append("</Bio>");
        }
        // The Pid XML goes out only Base64-encoded, and Hmac is its plain SHA-256. A real RD
        // service encrypts the Pid block with a session key and sends that key wrapped in Skey.
        // Here Skey, mc and each Bio record are just random bytes.
        byte[] pid = ("<Pid ts=\"" + ts + "\" ver=\"" + opt(options, "pidVer", "2.0") + "\" wadh=\"" + opt(options, "wadh", "")
                + "\"><Bios>" + bios + "</Bios></Pid>").getBytes(StandardCharsets.UTF_8);
        String[] device = device(pkg);
        return "<PidData><Resp errCode=\"0\" errInfo=\"Capture Success\" fCount=\"" + fCount + "\" fType=\"" + opt(options, "fType", "0")
                + "\" iCount=\"" + opt(options, "iCount", "0") + "\" iType=\"" + opt(options, "iType", "0")
                + "\" pCount=\"" + opt(options, "pCount", "0") + "\" pType=\"" + opt(options, "pType", "0")
                + "\" nmPoints=\"" + (30 + RANDOM.nextInt(20)) + "\" qScore=\"" + (60 + RANDOM.nextInt(30)) + "\"/>"
                + "<DeviceInfo dpId=\"" + device[0] + "\" rdsId=\"" + device[1] + "\" rdsVer=\"1.0.4\" mi=\"" + device[2]
                + "\" mc=\"" + b64(random(48)) + "\" dc=\"" + java.util.UUID.randomUUID() + "\"><additional_info>"
                + "<Param name=\"srno\" value=\"" + device[3] + "\"/></additional_info></DeviceInfo>"
                + "<Skey ci=\"" + new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date()) + "\">" + b64(random(256)) + "</Skey>"
                + "<Hmac>" + b64(sha256(pid)) + "</Hmac><Data type=\"" + type + "\">" + b64(pid) + "</Data></PidData>";
    }

    // dpId, rdsId, model, serial number of the device behind each RD-service package
    private static String[] device(String pkg) {
        if ("com.scl.rdservice".equals(pkg)) return new String[] {"Morpho.SmartChip", "SCPL.AND.001", "MSO1300E3", "2140I012345"};
        if ("com.acpl.registersdk".equals(pkg)) return new String[] {"STARTEK.ACPL", "ACPL.AND.001", "FM220U", "SF2200123"};
        if ("com.tatvik.bio.tmf20".equals(pkg)) return new String[] {"TATVIK.TATVIK", "TATVIK.AND.001", "TMF20", "TT2001234"};
        return new String[] {"MANTRA.MSIPL", "MANTRA.AND.001", "MFS100", "2123456"};
    }

    private static String opt(String options, String name, String otherwise) {
        Matcher m = Pattern.compile("\\b" + name + "=\"([^\"]*)\"").matcher(options);
        return m.find() ? m.group(1) : otherwise;
    }

    private static byte[] random(int n) {
        byte[] b = new byte[n];
        RANDOM.nextBytes(b);
        return b;
    }

    private static byte[] sha256(byte[] b) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(b);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(byte[] b) {
        return Base64.encodeToString(b, Base64.NO_WRAP);
    }
}
