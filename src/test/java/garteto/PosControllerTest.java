/*
 * Drives PosController through connecting, reader info, sales, keys, MAC, EMV parameters, card
 * waits and raw and secure commands. The fake M60Reader reads what the controller writes to a
 * Robolectric socket's output sink and answers through its input feeder, recording commands,
 * transactions, keys and EMV parameters for the assertions. setUp starts the fake before
 * initialising the controller for Bluetooth, and tearDown shuts down the controller and then the
 * fake. Most calls are synchronous; waitForCard blocks, so its helper runs it on a second thread.
 * The last two tests reinitialise the controller for the audio jack.
 */
package garteto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothSocket;

import garteto.fake.AudioJackM60;
import garteto.fake.M60Reader;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBuild;

// the M60 reader API of PosController over Bluetooth SPP (and once over the audio jack), against the fake M60 reader
@RunWith(RobolectricTestRunner.class)
public class PosControllerTest {
    static final String MAC = "00:11:22:33:44:77";
    /**
     * The card number the fake presents, expected back as the PAN, inside track 2 and as card
     * data.
     */
    static final String PAN = "6074820012345678";

    M60Reader reader;

    @Before
    public void setUp() throws IOException {
        // A socket for MAC with a random UUID, used only to reach the shadow's output sink and
        // input feeder that the fake is wired to.
        BluetoothSocket socket = ShadowBluetoothDevice.newInstance(MAC).createRfcommSocketToServiceRecord(UUID.randomUUID());
        reader = new M60Reader(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());
        reader.start();
        // Bluetooth is chosen here; the audio tests call initialize again with AUDIO.
        PosController.initialize(RuntimeEnvironment.getApplication(), CommStatus.ConnectWay.BLUETOOTH);
    }

    @After
    public void tearDown() {
        PosController.shutdown();
        reader.shutdown();
    }

    @Test
    public void connectSyncsTheClockThenReadsPosInfoAndDisconnects() {
        ConnectResult connected = PosController.connect(MAC);
        assertTrue(connected.connected);
        // Connecting sets the reader's clock to a 14-digit value starting with 20.
        assertTrue(reader.clock.matches("20\\d{12}"));
        PosInfo info = PosController.readPosInfo();
        assertEquals(CommStatus.CommStatusCode.NOERROR, info.status);
        assertEquals("M60A0001234", info.serial);
        assertEquals(CommStatus.KeyLoadType.DEFAULT, info.keyLoadType);
        assertEquals("M60", info.model);
        assertTrue(info.versionOk);
        // With this version string the reader is no longer reported as versionOk.
        reader.version = "M60M-READER-V2.51";
        assertFalse(PosController.readPosInfo().versionOk);
        PosController.disconnect();
        assertFalse(PosController.isConnected());
        // Once disconnected, readPosInfo reports PARAMSERR.
        assertEquals(CommStatus.CommStatusCode.PARAMSERR, PosController.readPosInfo().status);
    }

    @Test
    public void saleReturnsTheCardReadResult() throws IOException {
        PosController.connect(MAC);
        // Card type 2 is presented, and the result's cardType must match it.
        reader.present(PAN, "2812", 2);
        Transaction sale = new Transaction();
        // The amount 1234 reaches the reader as twelve digits, "000000001234", and appears in the
        // IC data after EMV tag 9F02 and length 06. 9C0100 is tag 9C with the one byte 00.
        sale.amount = 1234;
        long before = System.currentTimeMillis();
        CardReadResult result = PosController.executeTransaction(sale);
        assertEquals(CommStatus.CommStatusCode.NOERROR, result.status);
        assertTrue(result.timestamp >= before && result.timestamp <= System.currentTimeMillis());
        assertEquals(2, result.cardType);
        assertEquals(PAN, result.pan);
        assertEquals("2812", result.expData);
        assertEquals(PAN + "=28122010000000000", result.track2);
        assertEquals("001", result.panSn);
        assertTrue(result.icData, result.icData.contains("9F0206000000001234") && result.icData.contains("9C0100"));
        assertTrue(result.toString().contains("Main account:" + PAN));
        // The fake records the fields the controller sent: name, amount and transaction code.
        assertEquals("Sale", reader.lastTransaction.get("name"));
        assertEquals("000000001234", reader.lastTransaction.get("amount"));
        assertEquals("0", reader.lastTransaction.get("transCode"));
        // nothing held to the reader: it times out
        assertEquals(5, PosController.executeTransaction(sale).cardType);
    }

    @Test
    public void saleWithoutAnAmountAsksTheReaderKeypad() throws IOException {
        PosController.connect(MAC);
        reader.present(PAN, "2812", 1);
        // With no amount set, the controller takes the amount from the reader's keypad, here 5000,
        // and sends it as "000000005000".
        reader.keypadAmount = "5000";
        Transaction sale = new Transaction();
        CardReadResult result = PosController.executeTransaction(sale);
        assertEquals(1, result.cardType);
        assertEquals("000000005000", reader.lastTransaction.get("amount"));
        // the holder cancels on the keypad: no transaction is sent
        reader.keypadAmount = null;
        // Cleared first, so an empty map afterwards shows that the cancelled sale sent nothing.
        // Cancelling returns cardType 0.
        reader.lastTransaction.clear();
        assertEquals(0, PosController.executeTransaction(new Transaction()).cardType);
        assertTrue(reader.lastTransaction.isEmpty());
    }

    @Test
    public void keyMacReadyAndEmvParameters() {
        PosController.connect(MAC);
        byte[] key = new byte[16];
        Arrays.fill(key, (byte) 0x11);
        // Before any MAC key is loaded, the MAC calculation fails.
        assertFalse(PosController.calculateMac(CommStatus.MacMode.X99, CommStatus.KeyType.MACKEY, CommStatus.KeyIndex.KEY1,
                new byte[8], null, null).macOk);
        KeyLoadResponse loaded = PosController.loadKey(CommStatus.KeyType.MACKEY, key, null);
        assertTrue(loaded.loaded);
        assertEquals(CommStatus.CommStatusCode.NOERROR, loaded.status);
        // Loading returns a 4-byte check value for the key.
        assertEquals(4, loaded.checkValue.length);
        // a check value that does not match the key is refused
        byte[] wrong = loaded.checkValue.clone();
        // Flipping the lowest bit of the first byte makes the value disagree with the key, so the
        // PIN key load is refused, while the unchanged value is accepted.
        wrong[0] ^= 1;
        assertFalse(PosController.loadKey(CommStatus.KeyType.PINKEY, key, wrong).loaded);
        assertTrue(PosController.loadKey(CommStatus.KeyType.PINKEY, key, loaded.checkValue).loaded);
        assertTrue(PosController.calculateMac(CommStatus.MacMode.X99, CommStatus.KeyType.MACKEY, CommStatus.KeyIndex.KEY1,
                new byte[8], null, null).macOk);
        assertTrue(PosController.checkDeviceReady().ready);
        // Tag 9F06 with length 07 and the seven bytes A0000005241010, followed by 9F09 with length
        // 02 and 008C, is accepted. 9F06 with length 09 but only five bytes after it is refused.
        assertTrue(PosController.setEmvParam("9F0607A00000052410109F0902008C"));
        assertFalse(PosController.setEmvParam("9F0609A000000524"));
        // The fake keeps each tag's value; 9F06 holds the seven bytes from the accepted string.
        assertEquals("A0000005241010", TlvUtils.bytesToHex(reader.emvParams.get("9F06")));
    }

    /**
     * Counts the 0x1A21 commands already seen, starts PosController.waitForCard on a new thread,
     * and spins until one more 0x1A21 arrives, so the wait is in place at the reader. Then it runs
     * meanwhile and joins for at most 10 s. Returns null if the wait has not ended by then. The
     * one-element array carries the result out of the lambda.
     */
    KeyPressResponse waitForCard(Runnable meanwhile) throws InterruptedException {
        final KeyPressResponse[] got = new KeyPressResponse[1];
        int asked = Collections.frequency(reader.commands, 0x1A21);
        Thread t = new Thread(() -> got[0] = PosController.waitForCard("Insert card"));
        t.start();
        while (Collections.frequency(reader.commands, 0x1A21) == asked) Thread.sleep(10);
        meanwhile.run();
        t.join(10000);
        return got[0];
    }

    @Test
    public void waitForCardCloseDeviceRawAndSecureCommands() throws Exception {
        PosController.connect(MAC);
        // closeDevice during the wait ends it with CANCEL, and 0x1D08 is the last command the
        // reader received.
        KeyPressResponse cancelled = waitForCard(PosController::closeDevice);
        assertEquals(CommStatus.CommStatusCode.CANCEL, cancelled.status);
        assertEquals(Integer.valueOf(0x1D08), reader.commands.get(reader.commands.size() - 1));
        KeyPressResponse card = waitForCard(() -> {
            try {
                reader.present(PAN, "2812", 2);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
        // Presenting a card ends the wait with OK, and cardData holds the card number.
        assertEquals(CommStatus.WaitResult.OK, card.waitResult);
        assertEquals(PAN, TlvUtils.bytesToHex(card.cardData));
        // A raw IC card command is passed through, and the fake answers 9000.
        BlockResponse select = PosController.sendRawCommand(CommStatus.RawCommand.ICCARD,
                TlvUtils.hexToBytes("00A4040007A0000005241010"));
        assertEquals("9000", TlvUtils.bytesToHex(select.payload));
        // ENCRYPT fails with PARAMSERR before a track key is loaded.
        assertEquals(CommStatus.CommStatusCode.PARAMSERR,
                PosController.sendSecureCommand(CommStatus.SecureCommand.ENCRYPT, new byte[8]).status);
        byte[] key = new byte[16];
        Arrays.fill(key, (byte) 0x22);
        // With a track key loaded, ENCRYPT changes the eight bytes and DECRYPT restores them.
        PosController.loadKey(CommStatus.KeyType.TRACKKEY, key, null);
        byte[] plain = TlvUtils.hexToBytes("0123456789ABCDEF");
        PayloadResponse sealed = PosController.sendSecureCommand(CommStatus.SecureCommand.ENCRYPT, plain);
        assertFalse(Arrays.equals(plain, sealed.payload));
        assertArrayEquals(plain, PosController.sendSecureCommand(CommStatus.SecureCommand.DECRYPT, sealed.payload).payload);
    }

    @Test
    public void aFrameWithAnUnreadableLengthDoesNotStopTheReceiver() throws Exception {
        PosController.connect(MAC);
        BluetoothSocket socket = ShadowBluetoothDevice.newInstance(MAC).createRfcommSocketToServiceRecord(UUID.randomUUID());
        // The four bytes "M", "F", 0x0A and 0x00 go into the input feeder of a socket for the same
        // address. After 200 ms the controller must still answer readPosInfo.
        shadowOf(socket).getInputStreamFeeder().write(new byte[]{'M', 'F', 0x0A, 0x00});
        Thread.sleep(200);
        assertEquals("M60A0001234", PosController.readPosInfo().serial);
    }

    @Test
    public void audioConnectionTakesTheModelsTuningAndNeedsThePluggedReader() {
        // The device model selects the audio tuning that formatConnectInfo reports.
        ShadowBuild.setModel("SM-A5000");
        PosController.initialize(RuntimeEnvironment.getApplication(), CommStatus.ConnectWay.AUDIO);
        assertEquals("setBpsBase=1 sendleading=500 sendleading2=500 leadingnumber=500 ", ModelParams.formatConnectInfo(""));
        // No reader is plugged into the jack, so connect fails and its message says so.
        ConnectResult result = PosController.connect("");
        assertFalse(result.connected);
        assertEquals("Audio device is not plugged in", result.message);
    }

    @Test
    @Config(shadows = AudioJackM60.Track.class)
    public void overTheAudioJackConnectReadsPosInfoAndSells() throws IOException {
        PosController.initialize(RuntimeEnvironment.getApplication(), CommStatus.ConnectWay.AUDIO);
        // The Bluetooth fake is stopped and replaced by the fake behind the audio jack.
        reader.shutdown();
        reader = new AudioJackM60(RuntimeEnvironment.getApplication()).reader;
        assertTrue(PosController.connect("").connected);
        // Connecting over audio sends exactly two commands, 0x1DAA then 0x1D04.
        assertEquals(Arrays.asList(0x1DAA, 0x1D04), reader.commands);
        PosInfo info = PosController.readPosInfo();
        assertEquals("M60A0001234", info.serial);
        assertTrue(info.versionOk);
        reader.present(PAN, "2812", 2);
        Transaction sale = new Transaction();
        sale.amount = 1234;
        CardReadResult result = PosController.executeTransaction(sale);
        // The sale over audio yields the same track 2 and IC data as over Bluetooth.
        assertEquals(PAN + "=28122010000000000", result.track2);
        assertTrue(result.icData, result.icData.contains("9F0206000000001234"));
    }
}
