/*
 * Drives BluetoothCardReader under Robolectric against a FakeCardReader that sits at the far end
 * of the ReaderSocket shadow. The tests cover connecting, pairing, card reads, key loading, the
 * serial number, disconnects and the frame codec. Each test makes a call whose callback appends a
 * "status message" or "status message data" string to results, then waits for it with next().
 * setUp must reset BluetoothClient's static instance and give the fake to ReaderSocket before the
 * reader opens a socket. switchOff stops the fake after each test.
 */
package com.dramevik.sunyard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.a.reader.logging.HexUtil;
import com.bluetooth.codec.FrameCodec;
import com.bluetooth.link.BluetoothClient;
import com.bluetooth.link.error.StatusException;
import com.dramevik.sunyard.device.FakeCardReader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReaderSocket.class)
public class BluetoothCardReaderTest {

    /**
     * Six colon-separated groups; connectTurnsBluetoothOnOrRejectsABadAddress drops the last group
     * to get the address error.
     */
    static final String MAC = "00:11:22:AA:BB:CC";
    /**
     * The text a successful plain read returns after "200 Success ", built from the values swipe()
     * gives the fake: service code, track 2, name, card number and expiry, ending at the label the
     * 16-digit pin block follows.
     */
    static final String TRACKS = "is magcard|\nservice code :201| \ntrack2:4111111111111111=2812201000000|\n"
            + "owner's name:ASHA RAO|\ncard number:4111111111111111|\nexpiry date:2812|\nPin Block:";

    private Application app;
    private BluetoothAdapter adapter;
    private FakeCardReader fake;
    private BluetoothCardReader reader;
    /**
     * Filled by the callbacks in arrival order and drained from the front by next(), so a test
     * reads its results in the order they were posted.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Clears BluetoothClient's static field "instance" through reflection, so a client kept by
        // an earlier test is not carried into this one.
        Field instance = BluetoothClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // Every test starts with the reader's address already bonded; startPairing switches it
        // back to BOND_NONE for the pairing tests.
        shadowOf(adapter.getRemoteDevice(MAC)).setBondState(BluetoothDevice.BOND_BONDED);
        // The string given here is the serial number readsTheSerialNumber expects back.
        fake = new FakeCardReader("5359000012345678");
        // Must be set before any socket opens, because ReaderSocket.getInputStream attaches this
        // fake to the socket's output sink and returns its replies.
        ReaderSocket.reader = fake;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        reader = new BluetoothCardReader(activity);
    }

    @After
    public void switchOff() {
        // Stops the fake so it does not outlive the test; aSilentReaderTimesOut calls this early
        // to make the reader fall silent.
        fake.interrupt();
    }

    // idles the main looper (where the results are posted) until the reader's threads have brought the condition about
    private static void until(BooleanSupplier done) {
        // Gives up after 15 seconds, polling every 10 ms, so a callback that never comes fails the
        // test with "timed out waiting" and does not hang it.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private String next() {
        // Blocks until at least one result has arrived and takes the oldest, so a test expecting
        // two results calls next() twice.
        until(() -> !results.isEmpty());
        return results.remove(0);
    }

    private String connect(String mac) {
        // The callback joins status and message with a space, so status 1 with "Device connected
        // successfully" becomes "1 Device connected successfully".
        reader.connect(mac, "1234", (status, message) -> results.add(status + " " + message));
        return next();
    }

    // starts a connect that has to pair the reader first; gives the broadcast of the reader's bond state
    private Intent startPairing() {
        BluetoothDevice device = adapter.getRemoteDevice(MAC);
        // With the bond removed, connect() has to pair first, so no result is posted until a
        // bond-state broadcast arrives.
        shadowOf(device).setBondState(BluetoothDevice.BOND_NONE);
        reader.connect(MAC, "1234", (status, message) -> results.add(status + " " + message));
        Intent bondState = new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        // Waits until the reader has registered a receiver for bond-state changes, since a
        // broadcast sent earlier would reach nobody. The caller sets the bond state it wants
        // before it sends the returned intent.
        until(() -> !shadowOf(app).getReceiversForIntent(bondState).isEmpty());
        return bondState;
    }

    private String readCard(int cardType) {
        // Both timeouts are 30. Empty data leaves a trailing space after the message, as in "37376
        // Read card timeout ".
        reader.readCard(cardType, 30, 30, (status, message, data) -> results.add(status + " " + message + " " + data));
        return next();
    }

    private void swipe() {
        // Queues a swipe on the fake with the values TRACKS expects back.
        fake.swipe("201", "4111111111111111=2812201000000", "ASHA RAO", "4111111111111111", "2812", "1234");
    }

    @Test
    public void connectsToAPairedReader() {
        assertEquals("1 Device connected successfully", connect(MAC));
        assertEquals(1, reader.getDeviceStatus());
        // A second connect while already connected still reports success.
        assertEquals("1 Device connected successfully", connect(MAC));
    }

    @Test
    public void connectPairsAnUnpairedReaderFirst() {
        Intent bonded = startPairing();
        // Nothing is reported while the bond is pending.
        assertTrue(results.isEmpty());
        // The bond is set to bonded before the broadcast goes out, so the reader finds BOND_BONDED
        // when the broadcast arrives.
        shadowOf(adapter.getRemoteDevice(MAC)).setBondState(BluetoothDevice.BOND_BONDED);
        app.sendBroadcast(bonded);
        assertEquals("1 Device connected successfully", next());
        assertEquals(1, reader.getDeviceStatus());
        // ReaderSocket records where the blocking socket connect ran; here it must have run off
        // the main thread.
        assertFalse(ReaderSocket.connectedOnMainThread);
    }

    @Test
    public void aFailedPairingIsReported() {
        Intent bondState = startPairing();
        BluetoothDevice other = adapter.getRemoteDevice("00:11:22:DD:EE:FF");
        // A bond-state broadcast for another address must be ignored.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, other));
        ShadowLooper.idleMainLooper();
        assertTrue(results.isEmpty()); // another device's bond is no answer for the reader
        app.sendBroadcast(bondState); // the user cancelled: the reader is still not paired
        // The broadcast arrives with the bond still BOND_NONE, so pairing is reported as failed
        // with status 2.
        assertEquals("2 bond fail", next());
        // The bond receiver must be unregistered once pairing has failed.
        assertTrue(shadowOf(app).getReceiversForIntent(bondState).isEmpty());
    }

    @Test
    public void aConnectFailingAfterPairingLetsGoOfTheBondReceiver() {
        Intent bondState = startPairing();
        shadowOf(adapter.getRemoteDevice(MAC)).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setEnabled(false); // Bluetooth switched off as the pairing ends
        app.sendBroadcast(bondState);
        // Pairing succeeded, but with the adapter off the socket cannot be created; the bond
        // receiver must be released on this path too.
        assertEquals("2 create rfcomm fail", next());
        assertTrue(shadowOf(app).getReceiversForIntent(bondState).isEmpty());
    }

    @Test
    public void connectTurnsBluetoothOnOrRejectsABadAddress() {
        // The address has only five groups, so connect reports an address error with status 2 and
        // the device status stays 2.
        assertEquals("2 bluetooth mac error:00:11:22:AA:BB", connect("00:11:22:AA:BB"));
        assertEquals(2, reader.getDeviceStatus());

        shadowOf(adapter).setEnabled(false);
        reader.connect(MAC, "1234", (status, message) -> results.add(status + " " + message));
        // With the adapter off, connect switches it on and then waits, so no result comes until
        // the adapter reports STATE_ON.
        until(adapter::isEnabled);
        assertTrue(results.isEmpty());
        // This state broadcast is what lets the pending connect go ahead.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        assertEquals("1 Device connected successfully", next());
    }

    @Test
    public void readCardGivesTheTracksAndPinBlock() {
        connect(MAC);
        swipe();
        // Card type 1 returns the plain tracks followed by a 16-digit hexadecimal pin block.
        String result = readCard(1);
        assertTrue(result, result.startsWith("200 Success " + TRACKS));
        assertTrue(result, result.substring(("200 Success " + TRACKS).length()).matches("[0-9A-F]{16}"));
        List<String> sent = fake.commands();
        // The second command sent has twelve digits that vary between runs, so it is matched by
        // pattern, while the fourth is compared exactly.
        assertTrue(sent.get(1), sent.get(1).matches("80200100001130000000000005\\d{12}000000000000"));
        assertEquals("80220000" + "0000", sent.get(3));
    }

    @Test
    public void readCardModeEncryptsOrCountsDigits() {
        connect(MAC);
        swipe();
        String plain = "200 Success " + TRACKS;
        // Card type 3 returns the plain text as well. Card type 0 replaces the track 2 line with
        // 64 hexadecimal digits of encrypted track data and keeps the other lines.
        assertTrue(readCard(3).startsWith(plain));
        swipe();
        String encrypted = readCard(0);
        assertTrue(encrypted, encrypted.matches("200 Success is magcard\\|\nservice code :201\\| \n"
                + "encrypted track data:[0-9A-F]{64}\\|\n"
                + "owner's name:ASHA RAO\\|\ncard number:4111111111111111\\|\nexpiry date:2812\\|\nPin Block:[0-9A-F]{16}"));
    }

    @Test
    public void statusWordsMapToCodes() {
        connect(MAC);
        // With no swipe queued, the read ends with 37376 (0x9200) and empty data.
        assertEquals("37376 Read card timeout ", readCard(1));
        swipe();
        // Each forced status word maps to a code equal to its value: 0x9300 gives 37632 and 0x6500
        // gives 25856. 0x6A82 has no mapping and falls through to 400 Unknown Exception.
        fake.answerNext(0x9300);
        assertEquals("37632 Read Card fail ", readCard(1));
        fake.answerNext(0x6500);
        assertEquals("25856 Read card invalid ", readCard(1));
        fake.answerNext(0x6A82);
        assertEquals("400 Unknown Exception ", readCard(1));
        fake.answerNext(0x9300);
        // readSerialNumber maps a status word the same way as readCard.
        reader.readSerialNumber((status, message, data) -> results.add(status + " " + message + " " + data));
        assertEquals("37632 Read Card fail ", next());
    }

    @Test
    public void aSilentReaderTimesOut() {
        connect(MAC);
        fake.interrupt();
        // With the fake stopped, no reply comes, so the read has to end on its own timeout.
        reader.readCard(1, 2, 2, (status, message, data) -> results.add(status + " " + message + " " + data));
        assertEquals("601 Parsing data timeout ", next()); // in seconds: receive() takes its timeout in milliseconds
    }

    @Test
    public void aReaderFallingSilentMidFrameTimesOut() {
        connect(MAC);
        // The fake now stops partway through a frame, so the receiver must time out on a partial
        // frame and not wait for the rest.
        fake.dropOutMidFrame();
        reader.readCard(1, 1, 1, (status, message, data) -> results.add(status + " " + message + " " + data));
        assertEquals("601 Parsing data timeout ", next()); // both the wake's reply and the read's stop mid-frame
    }

    @Test
    public void partialReplyRepeatsTheCommand() {
        connect(MAC);
        swipe();
        // A 0x6100 reply makes the reader repeat the command and the read still succeeds: six
        // commands go out, and the fourth equals the second.
        fake.answerNext(0x6100);
        String result = readCard(1);
        assertTrue(result, result.startsWith("200 Success " + TRACKS));
        List<String> sent = fake.commands();
        assertEquals(6, sent.size());
        assertEquals(sent.get(1), sent.get(3));
    }

    @Test
    public void encryptBlockLoadsTheKey() {
        connect(MAC);
        byte[] key = new byte[16];
        // Each key byte is 0x11 times its index, running 0x00, 0x11 up to 0xFF, so the command
        // carries them as "00112233445566778899AABBCCDDEEFF".
        for (int i = 0; i < 16; i++) key[i] = (byte) (0x11 * i);
        reader.encryptBlock(0, key, (status, message) -> results.add(status + " " + message));
        assertEquals("200 Success", next());
        assertEquals("80150005001A0010" + "00112233445566778899AABBCCDDEEFF" + "0000000000000000" + "0000",
                fake.commands().get(1));
        // The key the fake stored must equal the key that was sent.
        assertArrayEquals(key, fake.key());
    }

    @Test
    public void readsTheSerialNumber() {
        connect(MAC);
        reader.readSerialNumber((status, message, data) -> results.add(status + " " + message + " " + data));
        assertEquals("200 Success 5359000012345678", next());
    }

    @Test
    public void disconnectClosesTheLink() {
        connect(MAC);
        reader.disconnectDevice((status, message) -> results.add(status + " " + message));
        // A disconnect reports status 2 and leaves the device status at 2.
        assertEquals("2 Device disconnect successfully", next());
        assertEquals(2, reader.getDeviceStatus());
        reader.disconnectDevice((status, message) -> results.add(status + " " + message));
        // After that, a second disconnect and any read both report "Device not connected", the
        // read with empty data.
        assertEquals("2 Device not connected", next());
        assertEquals("2 Device not connected ", readCard(1));
    }

    @Test
    public void onlyTheReadersOwnDisconnectClosesTheLink() {
        connect(MAC);
        BluetoothDevice other = adapter.getRemoteDevice("00:11:22:DD:EE:FF");
        // An ACL disconnect for another address must leave the link up and usable.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, other));
        ShadowLooper.idleMainLooper();
        assertEquals(1, reader.getDeviceStatus());
        reader.readSerialNumber((status, message, data) -> results.add(status + " " + message + " " + data));
        assertEquals("200 Success 5359000012345678", next());
        // Only the disconnect for the reader's own address drops the status to 2.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice(MAC)));
        ShadowLooper.idleMainLooper();
        assertEquals(2, reader.getDeviceStatus());
    }

    @Test
    public void frameCodecFramesWithCrc() throws Exception {
        byte[] frame = FrameCodec.encodeFrame("123456789".getBytes());
        // Nine payload bytes become AA55, the length 0009, the bytes 31 to 39 and two trailing
        // check bytes. Decoding returns the payload.
        assertEquals("AA550009313233343536373839916F", HexUtil.toHex(frame));
        assertEquals("123456789", new String(FrameCodec.decodeFrame(frame)));
        assertEquals("AA5500029000E5E9", HexUtil.toHex(FrameCodec.encodeFrame(new byte[]{(byte) 0x90, 0x00})));
        // Both bad frames are refused with code 65535: the first ends after three bytes, and the
        // second claims a length of 5 but carries only four bytes after it.
        for (byte[] bad : new byte[][]{{(byte) 0xAA, 0x55, 0x00}, {(byte) 0xAA, 0x55, 0x00, 0x05, (byte) 0x90, 0x00, 0x00, 0x00}}) {
            try {
                FrameCodec.decodeFrame(bad);
                throw new AssertionError("decoded a bad frame");
            } catch (StatusException e) {
                assertEquals(65535, e.getCode());
            }
        }
    }

    @Test
    public void frameWithABadCrcIsRefused() {
        byte[] frame = FrameCodec.encodeFrame(new byte[]{(byte) 0x90, 0x00});
        frame[4] = 0x61; // a bit flipped on the way
        try {
            FrameCodec.decodeFrame(frame);
            throw new AssertionError("decoded a corrupted frame");
        } catch (StatusException e) {
            // Byte 4 is the first payload byte; changing it without updating the check bytes makes
            // decoding fail with 65535.
            assertEquals(65535, e.getCode());
        }
    }
}
