// Stand-in for the Newland ME3x card reader (the device behind the vendor driver "com.newland.me.ME3xDriver"): a
// programmable reader. A test installs one at a Bluetooth address and says what happens at it: the card presented
// (swiped, or inserted with its chip), the PIN the cardholder keys in (null: cancels), the battery level, whether its
// DUKPT key is loaded. Its modules answer the app as a reader would, calling the app's listeners on the reader's own
// threads. It encrypts nothing: tracks and EMV data go out in the clear, the PIN block is a clear ISO 9564 format-0
// block; only the key envelope of remote key loading is really opened with the reader's RSA key.
package com.newland.me;

import android.os.Handler;

import com.newland.me.module.cardreader.CardReaderModule;
import com.newland.mtype.BatteryInfo;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceInfo;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.ModuleType;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.cardreader.CardReader;
import com.newland.mtype.module.common.cardreader.CardResultType;
import com.newland.mtype.module.common.cardreader.CardRule;
import com.newland.mtype.module.common.cardreader.OpenCardReaderEvent;
import com.newland.mtype.module.common.cardreader.OpenCardType;
import com.newland.mtype.module.common.emv.AIDConfig;
import com.newland.mtype.module.common.emv.CAPublicKey;
import com.newland.mtype.module.common.emv.EmvControllerListener;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.emv.OnlinePinConfig;
import com.newland.mtype.module.common.emv.PBOCEncryConfig;
import com.newland.mtype.module.common.emv.SecondIssuanceRequest;
import com.newland.mtype.module.common.lcd.LCD;
import com.newland.mtype.module.common.pin.AccountInputType;
import com.newland.mtype.module.common.pin.LoadPKType;
import com.newland.mtype.module.common.pin.PinInput;
import com.newland.mtype.module.common.pin.PinInputEvent;
import com.newland.mtype.module.common.pin.PinManageType;
import com.newland.mtype.module.common.pin.PublicKey;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.swiper.SwipResult;
import com.newland.mtype.module.common.swiper.SwipResultType;
import com.newland.mtype.module.common.swiper.Swiper;
import com.newland.mtype.module.common.swiper.SwiperReadModel;
import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.ISOUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;

public final class ME3xDriver implements Device {

    /** the one reader in range, or null */
    public static volatile ME3xDriver reader;

    public final String mac;
    public volatile boolean poweredOn = true;
    public volatile String sn = "N3MS0001";
    public volatile String battery = "90";
    public volatile boolean dukptLoaded = true;
    /** the card the cardholder presents, or null: none comes and the read times out */
    public volatile Card card;
    /** the PIN the cardholder keys in, or null: the cardholder cancels the PIN entry */
    public volatile String pin;
    /** the reader's clock: how many real milliseconds one of its seconds lasts (a test may run it faster) */
    public volatile long msPerSecond = 1000;
    /** every text the reader's screen showed */
    public final List<String> screen = Collections.synchronizedList(new ArrayList<String>());
    public final Map<String, AIDConfig> aids = Collections.synchronizedMap(new LinkedHashMap<String, AIDConfig>());
    public final Map<String, CAPublicKey> caKeys = Collections.synchronizedMap(new LinkedHashMap<String, CAPublicKey>());

    private final SecureRandom random = new SecureRandom();
    private volatile DeviceManager manager;
    private volatile Object bundle;
    private volatile Card current;
    private volatile boolean cancelled;
    private byte[] ksn = ISOUtils.hex2byte("FFFF0000000000E00000");
    private KeyPair rsa;
    private OnlinePinConfig onlinePinConfig;

    private ME3xDriver(String mac) {
        this.mac = mac;
    }

    /** puts a new reader in range at that Bluetooth address */
    public static ME3xDriver install(String mac) {
        reader = new ME3xDriver(mac);
        return reader;
    }

    /** a card: its stripe, and a chip (application aid) when it is inserted */
    public static final class Card {
        public final String pan;
        public final String expiry;
        public final String serviceCode;
        public final String holder;
        public final String aid;
        public final boolean inserted;

        private Card(String pan, String expiry, String serviceCode, String holder, String aid, boolean inserted) {
            this.pan = pan;
            this.expiry = expiry;
            this.serviceCode = serviceCode;
            this.holder = holder;
            this.aid = aid;
            this.inserted = inserted;
        }

        /** a card swiped through the stripe head; expiry YYMM */
        public static Card swiped(String pan, String expiry, String serviceCode, String holder) {
            return new Card(pan, expiry, serviceCode, holder, null, false);
        }

        /** a chip card inserted in the slot (swiped instead when only the stripe is read) */
        public static Card chip(String pan, String expiry, String serviceCode, String holder, String aid) {
            return new Card(pan, expiry, serviceCode, holder, aid, true);
        }

        String track1() {
            return "B" + pan + "^" + holder + "^" + expiry + serviceCode + "0000000000";
        }

        String track2() {
            return pan + "=" + expiry + serviceCode + "0000000000";
        }
    }

    // ---- the link, seen by DeviceManager ----

    void link(DeviceManager m) {
        manager = m;
        cancelled = false;
    }

    void unlink() {
        manager = null;
        cancelled = true;
    }

    private long ms(long timeout, TimeUnit unit) {
        return unit.toSeconds(timeout) * msPerSecond;
    }

    // waits on the reader's clock; false when the app cancelled or left meanwhile
    private boolean pause(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            if (cancelled) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return !cancelled;
    }

    private static <T> void deliver(final DeviceEventListener<T> l, final T event) {
        final Handler h = l.getUIHandler();
        if (h == null) {
            l.onEvent(event, null);
        } else {
            h.post(new Runnable() {
                public void run() {
                    l.onEvent(event, h);
                }
            });
        }
    }

    private synchronized byte[] nextKsn() {
        // Adds one to the whole 80-bit KSN as a single number, keeping the last ten bytes because
        // toByteArray may give eleven with a sign byte. DUKPT under ANSI X9.24 advances only the
        // 21-bit counter, and it skips counter values with more than ten one bits, which this stub
        // never does.
        BigInteger k = new BigInteger(1, ksn).add(BigInteger.ONE);
        byte[] b = k.toByteArray();
        ksn = Arrays.copyOfRange(b, b.length - 10, b.length);
        return ksn.clone();
    }

    private static String hash(String pan) {
        try {
            return ISOUtils.hexString(MessageDigest.getInstance("SHA-1").digest(pan.getBytes(StandardCharsets.US_ASCII)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String mask(String pan) {
        StringBuilder s = new StringBuilder(pan.substring(0, 6));
        for (int i = 10; i < pan.length(); i++) {
            s.append('*');
        }
        return s.append(pan.substring(pan.length() - 4)).toString();
    }

    // ISO 9564 format 0: (0, length, PIN, F fill) XOR (0000, 12 rightmost PAN digits without the check digit)
    private static byte[] pinBlock(String pin, String pan) {
        String p = "0" + pin.length() + pin + "FFFFFFFFFFFFFF";
        String a = "0000" + pan.substring(pan.length() - 13, pan.length() - 1);
        byte[] x = ISOUtils.hex2byte(p.substring(0, 16));
        byte[] y = ISOUtils.hex2byte(a);
        for (int i = 0; i < 8; i++) {
            x[i] ^= y[i];
        }
        return x;
    }

    // ---- Device ----

    @Override
    public Object getStandardModule(ModuleType type) {
        switch (type) {
            case COMMON_CARDREADER: return cardReader;
            case COMMON_SWIPER: return swiper;
            case COMMON_EMV: return emv;
            case COMMON_PININPUT: return pinInput;
            case COMMON_LCD: return lcd;
            default: return null;
        }
    }

    @Override
    public void setBundle(Object bundle) {
        this.bundle = bundle;
    }

    @Override
    public Object getBundle() {
        return bundle;
    }

    @Override
    public boolean isAlive() {
        return poweredOn && manager != null;
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        return new DeviceInfo(sn, dukptLoaded);
    }

    @Override
    public BatteryInfo getBatteryInfo() {
        return new BatteryInfo(battery);
    }

    // ---- modules ----

    private final LCD lcd = new LCD() {
        // The body is empty here, so the screen list keeps every text ever drawn. A reader's clear
        // would empty its display instead.
        public void clearScreen() {
        }

        public void drawWithinTime(String text, int seconds) {
            screen.add(text);
        }
    };

    private final CardReaderModule cardReader = new CardReaderModule() {
        public ModuleType[] getSupportedModuleTypes() {
            return new ModuleType[] {ModuleType.COMMON_SWIPER, ModuleType.COMMON_ICCARD};
        }

        public void openCardReader(final OpenCardType[] types, final long timeout, final TimeUnit unit,
                final String message, CardRule rule, final DeviceEventListener<OpenCardReaderEvent> l) {
            screen.add(message);
            new Thread(new Runnable() {
                public void run() {
                    List<OpenCardType> open = Arrays.asList(types);
                    Card c = card;
                    boolean chip = c != null && c.inserted && open.contains(OpenCardType.ICCARD);
                    if (c != null && (chip || open.contains(OpenCardType.SWIPER))) {
                        current = c;
                        deliver(l, new OpenCardReaderEvent(true, false, null, new ModuleType[] {
                                chip ? ModuleType.COMMON_ICCARD : ModuleType.COMMON_SWIPER },
                                chip ? CardResultType.ICCARD_INSERTED : CardResultType.SWIPE_CARD_SUCCESS));
                    } else if (pause(ms(timeout, unit))) {
                        deliver(l, new OpenCardReaderEvent(false, false,
                                new DeviceRTException(1003, "Card reading timeout"), null, null));
                    } else {
                        deliver(l, new OpenCardReaderEvent(false, true, null, null, null));
                    }
                }
            }).start();
        }

        public void cancelCardRead() {
            cancelled = true;
        }
    };

    private final Swiper swiper = new Swiper() {
        public SwipResult readEncryptResult(SwiperReadModel[] models, WorkingKey key, String algorithm) {
            Card c = current;
            if (c == null) {
                return new SwipResult(SwipResultType.READ_FAILED, null, null, null, null, null, null);
            }
            List<SwiperReadModel> m = Arrays.asList(models);
            return new SwipResult(SwipResultType.SUCCESS,
                    m.contains(SwiperReadModel.READ_FIRST_TRACK) ? c.track1().getBytes(StandardCharsets.US_ASCII) : null,
                    m.contains(SwiperReadModel.READ_SECOND_TRACK) ? c.track2().getBytes(StandardCharsets.US_ASCII) : null,
                    nextKsn(), c.serviceCode, c.expiry, new SwipResult.Account(mask(c.pan), hash(c.pan)));
        }
    };

    private final PinInput pinInput = new PinInput() {
        public void startStandardPinInput(WorkingKey key, PinManageType manageType, AccountInputType inputType,
                final String account, int maxLength, byte[] padding, boolean enterEnabled, String message,
                long timeout, TimeUnit unit, final DeviceEventListener<PinInputEvent> l) {
            screen.add(message);
            new Thread(new Runnable() {
                public void run() {
                    Card c = current;
                    String p = pin;
                    if (c == null || !hash(c.pan).equals(account)) {
                        deliver(l, new PinInputEvent(false, false,
                                new DeviceRTException(1004, "No card account for the PIN"), null, null));
                    } else if (p == null) {
                        deliver(l, new PinInputEvent(false, true, null, null, null));
                    } else {
                        deliver(l, new PinInputEvent(true, false, null, pinBlock(p, c.pan), nextKsn()));
                    }
                }
            }).start();
        }

        public synchronized PublicKey getPublicKey(LoadPKType type, int index) {
            try {
                if (rsa == null) {
                    KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
                    g.initialize(1024);
                    rsa = g.generateKeyPair();
                }
                byte[] n = ((RSAPublicKey) rsa.getPublic()).getModulus().toByteArray();
                return new PublicKey(n[0] == 0 ? Arrays.copyOfRange(n, 1, n.length) : n);
            } catch (Exception e) {
                return null;
            }
        }

        // the envelope holds the 16-byte initial DUKPT key and its 10-byte KSN
        public synchronized boolean loadDigitalEnvelope(byte[] envelope) {
            try {
                Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                c.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
                byte[] key = c.doFinal(envelope);
                if (key.length != 26) {
                    return false;
                }
                synchronized (ME3xDriver.this) {
                    ksn = Arrays.copyOfRange(key, 16, 26);
                }
                dukptLoaded = true;
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    };

    private final EmvModule emv = new EmvModule() {
        public void setOnlinePinConfig(OnlinePinConfig config) {
            onlinePinConfig = config;
        }

        public void setPBOCEncryConfig(PBOCEncryConfig config) {
        }

        public EmvTransController getEmvTransController(EmvControllerListener listener) {
            return new Emv(listener);
        }

        public boolean addAID(AIDConfig config) {
            byte[] aid = config.getAid();
            if (aid == null || aid.length < 5 || aid.length > 16) {
                return false;
            }
            aids.put(ISOUtils.hexString(aid), config);
            return true;
        }

        // the check sum is SHA-1 over RID, index, modulus and exponent (EMV book 2)
        public boolean addCAPublicKey(byte[] rid, CAPublicKey key) {
            try {
                MessageDigest sha = MessageDigest.getInstance("SHA-1");
                sha.update(rid);
                sha.update((byte) key.getIndex());
                sha.update(key.getModulus());
                sha.update(key.getExponent());
                if (rid.length != 5 || !Arrays.equals(sha.digest(), key.getCheckSum())) {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
            caKeys.put(ISOUtils.hexString(rid) + String.format("%02X", key.getIndex()), key);
            return true;
        }
    };

    // one EMV transaction on the inserted card: card data out, online request, issuer answer, card's decision
    private final class Emv implements EmvTransController {
        private final EmvControllerListener listener;
        private EmvTransInfo info;
        private TLVPackage field55;

        Emv(EmvControllerListener listener) {
            this.listener = listener;
        }

        public void startEmv(int processMode, int transType, BigDecimal amount, BigDecimal otherAmount,
                boolean forceOnline) {
            start(transType, amount, otherAmount);
        }

        public void startEmv(int processMode, int transType, BigDecimal amount, boolean forceOnline) {
            start(transType, amount, null);
        }

        public void startEmv(BigDecimal amount, BigDecimal otherAmount, boolean forceOnline) {
            start(0, amount, otherAmount);
        }

        private void start(final int transType, final BigDecimal amount, final BigDecimal otherAmount) {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        online(transType, amount, otherAmount);
                    } catch (Exception e) {
                        listener.onError(Emv.this, e);
                    }
                }
            }).start();
        }

        private String n12(BigDecimal a) {
            return String.format("%012d", a == null ? 0 : a.movePointRight(2).longValue());
        }

        private void online(int transType, BigDecimal amount, BigDecimal otherAmount) throws Exception {
            Card c = current;
            Date now = new Date();
            String date = new SimpleDateFormat("yyMMdd").format(now);
            String track2 = c.pan + "D" + c.expiry + c.serviceCode + "0000000000";
            info = new EmvTransInfo();
            info.cardNo = c.pan;
            info.track2EqvData = ISOUtils.str2bcd(track2.length() % 2 == 1 ? track2 + "F" : track2, false);
            info.errorcode = ISOUtils.intToBytes(0, 4, false);
            OnlinePinConfig pinConfig = onlinePinConfig;
            byte[] dataKsn = nextKsn();
            info.ksn = dataKsn;
            if (pinConfig != null) {
                screen.add(pinConfig.getDisplayContent());
                String p = pin;
                if (p == null) {
                    info.executeRslt = 0xfc;
                    listener.onEmvFinished(false, info);
                    return;
                }
                info.onLinePin = pinBlock(p, c.pan);
                byte[] both = Arrays.copyOf(dataKsn, 20);
                System.arraycopy(nextKsn(), 0, both, 10, 10);
                info.ksn = both;
            }
            TLVPackage ext = new TLVPackage();
            ext.append(0x5f20, c.holder.getBytes(StandardCharsets.US_ASCII));
            ext.append(0x4f, c.aid);
            ext.append(0x5f24, c.expiry + "31");
            ext.append(0x9f21, new SimpleDateFormat("HHmmss").format(now));
            ext.append(0x9a, date);
            ext.append(0x9f02, n12(amount));
            ext.append(0x9f03, n12(otherAmount));
            ext.append(0x9f34, pinConfig != null ? "420300" : "1F0302");
            ext.append(0x9f06, c.aid);
            ext.append(0x5f30, "0" + c.serviceCode);
            info.externalPackage = ext;
            field55 = new TLVPackage();
            field55.append(0x9f26, cryptogram(c, amount));
            field55.append(0x9f27, "80");
            field55.append(0x9f10, "06010A03A00000");
            field55.append(0x9f37, ISOUtils.hexString(randomBytes(4)));
            field55.append(0x9f36, "0001");
            field55.append(0x95, "0000000000");
            field55.append(0x9a, date);
            field55.append(0x9c, String.format("%02d", transType));
            field55.append(0x9f02, n12(amount));
            // Currency 5F2A and country 9F1A are fixed here, whatever AID configuration was added.
            // An EMV kernel takes these terminal data from its configuration.
            field55.append(0x5f2a, "0356");
            field55.append(0x82, "3900");
            field55.append(0x9f1a, "0356");
            field55.append(0x9f03, n12(otherAmount));
            field55.append(0x9f33, "E0F8C8");
            field55.append(0x5a, c.pan.length() % 2 == 1 ? c.pan + "F" : c.pan);
            field55.append(0x57, info.track2EqvData);
            field55.append(0x5f34, "01");
            info.pboc55Data = field55.pack();
            listener.onRequestOnline(this, info);
        }

        private byte[] randomBytes(int n) {
            byte[] b = new byte[n];
            random.nextBytes(b);
            return b;
        }

        private byte[] cryptogram(Card c, BigDecimal amount) throws Exception {
            // This is only a truncated SHA-1 over the PAN, the amount and four random bytes, so it
            // differs on every call even for the same input. A real card computes 9F26 as a MAC
            // under its own issuer-derived key, and no issuer could verify this value.
            MessageDigest sha = MessageDigest.getInstance("SHA-1");
            sha.update((c.pan + n12(amount)).getBytes(StandardCharsets.US_ASCII));
            sha.update(randomBytes(4));
            return Arrays.copyOf(sha.digest(), 8);
        }

        // the card approves (TC) when the issuer did ("00"), otherwise declines (AAC)
        public EmvTransInfo secondIssuance(SecondIssuanceRequest request) {
            final boolean approved = "00".equals(request.getAuthorisationResponseCode());
            try {
                field55.append(0x9f26, cryptogram(current, BigDecimal.ZERO));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            field55.append(0x9f27, approved ? "40" : "00");
            field55.append(0x8a, request.getAuthorisationResponseCode().getBytes(StandardCharsets.US_ASCII));
            info.pboc55Data = field55.pack();
            info.executeRslt = approved ? 0 : 1;
            new Thread(new Runnable() {
                public void run() {
                    try {
                        listener.onEmvFinished(approved, info);
                    } catch (Exception e) {
                        listener.onError(Emv.this, e);
                    }
                }
            }).start();
            return info;
        }

        public void cancelEmv() {
            cancelled = true;
        }

        public void cancelEmv(boolean isForce) {
            cancelled = true;
        }

        public void selectApplication(byte[] aid) {
        }

        public void sendPinInputResult(int result, byte[] pin) {
        }

        public void transferConfirm(boolean confirm) {
        }
    }
}
