package garteto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import garteto.fake.AfReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLooper;

// the AF reader jobs through SwipeController, its handler messages and BlueManager, against the fake reader
@RunWith(RobolectricTestRunner.class)
public class SwipeControllerTest {
    static final String MAC = "00:11:22:33:44:55";
    static final String PAN = "6074820012345678";

    final List<String> events = Collections.synchronizedList(new ArrayList<>());
    final SwipeCallback callback = new SwipeCallback() {
        public void onConnected() { events.add("connected"); }
        public void onConnectFailed() { events.add("connectFailed"); }
        public void onConnectTimeout() { events.add("timeout"); }
        public void onDisconnected() { events.add("disconnected"); }
        public void onError(int code) { events.add("error " + code); }
        public void onDevicesFound(List<BluetoothDeviceInfo> devices) {
            for (BluetoothDeviceInfo d : devices) events.add("found " + d.name + " " + d.address);
        }
        public void onScanFinished() { events.add("scanFinished"); }
    };
    Application app;
    BluetoothSocket socket;
    AfReader reader;
    SwipeController controller;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        BlueManager.instance = null;
        // the shadow hands every createRfcommSocketToServiceRecord the same socket: the reader sits on its far end
        socket = ShadowBluetoothDevice.newInstance(MAC).createRfcommSocketToServiceRecord(UUID.randomUUID());
        reader = new AfReader(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());
        reader.start();
        controller = new SwipeController(app, callback);
    }

    @After
    public void tearDown() {
        reader.shutdown();
        controller.blueManager.connector.socket.close();
    }

    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            ShadowLooper.idleMainLooper();
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    void connect() {
        new Thread(new ConnectTask(controller.blueManager, MAC, 5000)).start();
        await(() -> events.contains("connected"));
    }

    static BluetoothDevice device(String mac, String name) {
        BluetoothDevice d = ShadowBluetoothDevice.newInstance(mac);
        shadowOf(d).setName(name);
        return d;
    }

    @Test
    public void scanListsEachNewReaderThatPassesTheNameFilterThenFinishes() {
        controller.blueManager.nameFilter = Arrays.asList("AF", "1122");
        found(device(MAC, "AF-M35"));
        found(device(MAC, "AF-M35"));
        found(device("66:77:88:99:AA:BB", "Headset"));
        found(device("00:11:22:33:44:66", null));
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("found AF-M35 " + MAC, "found AF-M35 " + MAC, "found 001122334466 00:11:22:33:44:66",
                "scanFinished"), events);
    }

    void found(BluetoothDevice d) {
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, d));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void connectsOverSppAndReportsTheLinkDropping() {
        connect();
        assertTrue(controller.connected);
        assertEquals(MAC, BlueManager.getConnectedDevice(controller.blueManager).address);
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device(MAC, null)));
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("connected", "disconnected"), events);
    }

    @Test
    public void aReaderThatDoesNotAnswerTheConnectionIsGivenUpAfterTheTimeout() {
        shadowOf(socket).blockConnect();
        new Thread(new ConnectTask(controller.blueManager, MAC, 500)).start();
        await(() -> events.contains("connectFailed"));
        assertTrue(!controller.connected);
    }

    @Test
    public void magstripeReadFillsTheResultMap() {
        connect();
        reader.present(PAN + "9", "2812", true);
        controller.handler.sendEmptyMessage(1021);
        await(() -> controller.resultData != null);
        assertEquals(PAN + "9", controller.resultData.get("CARDNUMBER"));
        assertEquals("2812", controller.resultData.get("EXPIRED"));
        assertEquals(PAN + "9D28122010000000000F", controller.resultData.get("TRACK2"));
        assertEquals("01", controller.resultData.get("NEEDPIN"));
        assertEquals(Collections.singletonList("D122"), reader.commands);
    }

    @Test
    public void aReaderThatClosesTheLinkEndsTheReceiveThread() throws IOException {
        connect();
        reader.present(PAN, "2812", true);
        controller.handler.sendEmptyMessage(1021);
        await(() -> controller.resultData != null);
        BlueSocket blueSocket = controller.blueManager.connector.socket;
        shadowOf(socket).getInputStreamFeeder().close();
        await(() -> !blueSocket.receiveThread.isAlive());
        assertTrue(!blueSocket.connected);
    }

    @Test
    public void magstripeErrors() {
        // not connected: nothing is sent, communication error
        controller.handler.sendEmptyMessage(1021);
        await(() -> events.contains("error 1001"));
        connect();
        // a swipe whose tracks could not be read
        reader.present(PAN, "2812", false);
        controller.handler.sendEmptyMessage(1021);
        await(() -> events.contains("error 2002"));
        assertNull(controller.resultData);
    }

    void emvRead(int message, String amount) {
        connect();
        controller.sequence = 1;
        controller.retryCount = 2;
        controller.text = amount;
        reader.present(PAN, "2812", true);
        controller.handler.sendEmptyMessage(message);
        await(() -> controller.resultData != null);
        assertEquals(PAN, controller.resultData.get("CARDNUMBER"));
        assertEquals("2812", controller.resultData.get("EXPIRED"));
        assertEquals("01", controller.resultData.get("CRDSQN"));
        assertEquals("01", controller.resultData.get("ICCARDFLAG"));
        assertEquals(PAN + "D28122010000000000", controller.resultData.get("TRACK2"));
    }

    @Test
    public void contactEmvReadAboveTheCvmLimitAsksForTheOnlinePin() {
        emvRead(1025, "2500.5");
        assertEquals("01", controller.resultData.get("NEEDPIN"));
        String icData = controller.resultData.get("ICDATA");
        assertTrue(icData, icData.contains("9F0206000000250050") && icData.contains("9C0101")
                && icData.contains("4203607482") && icData.endsWith("9F1E083132333435363738"));
        assertEquals(Collections.singletonList("1C05"), reader.commands);
    }

    @Test
    public void contactlessEmvReadBelowTheCvmLimitNeedsNoPin() {
        reader.issuerIdOnCard = false;
        emvRead(1069, "12.34");
        assertEquals("00", controller.resultData.get("NEEDPIN"));
        // without the PIN the field-55 bytes are handed on as characters; a card without 42 gets the PAN's prefix
        String icData = controller.resultData.get("ICDATA");
        assertTrue(icData.contains("\u009F\u0002\u0006\u0000\u0000\u0000\u0000\u0012\u0034"));
        assertTrue(icData.contains("\u0042\u0003\u0060\u0074\u0082"));
        assertEquals(Collections.singletonList("1C08"), reader.commands);
    }

    @Test
    public void openDeviceResultRoutesToTheRightReadOrFails() {
        connect();
        reader.present(PAN, "2812", true);
        Map<String, String> open = new HashMap<>();
        open.put("0000", "0000");
        open.put("01", "01");
        open.put("02", "A1B2");
        controller.tlvData = open;
        controller.handler.sendEmptyMessage(1014);
        await(() -> controller.resultData != null);
        assertEquals(ConnectMode.MAGNETIC, controller.connectMode);
        assertEquals("A1B2", DeviceInfo.openDeviceData);
        assertEquals(Collections.singletonList("D122"), reader.commands);
        open.put("01", "04");
        controller.tlvData = open;
        controller.handler.sendEmptyMessage(1014);
        ShadowLooper.idleMainLooper();
        assertEquals("error 1001", events.get(events.size() - 1));
    }

    @Test
    public void cancellingAReadInProgressEndsItWithTheCancelledCode() {
        connect();
        controller.handler.sendEmptyMessage(1021);
        await(() -> reader.commands.contains("D122"));
        controller.handler.sendEmptyMessage(1066);
        await(() -> controller.tlvData != null && !controller.busy);
        assertEquals("0002", controller.tlvData.get("0000"));
        assertNull(controller.resultData);
        assertEquals(Arrays.asList("D122", "1D08"), reader.commands);
        assertEquals(Collections.singletonList("connected"), events);
        // with nothing in progress the reader acknowledges the cancel
        assertTrue(controller.blueManager.cancelTransaction());
    }

    @Test
    public void eSignatureIsReadInBlocksOf200() {
        connect();
        reader.signature = new byte[300];
        for (int i = 0; i < 300; i++) reader.signature[i] = (byte) i;
        Map<String, String> length = new HashMap<>();
        length.put("0000", "0000");
        length.put("01", "012C");
        controller.tlvData = length;
        controller.handler.sendEmptyMessage(1073);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("9502", "9502"), reader.commands);
        assertEquals(TlvUtils.bytesToHex(reader.signature), controller.resultData.get("SIGNATURE"));
        assertEquals(Collections.singletonList("connected"), events);
        length.put("01", "10000");
        controller.tlvData = length;
        controller.handler.sendEmptyMessage(1073);
        ShadowLooper.idleMainLooper();
        assertEquals("error 4001", events.get(events.size() - 1));
    }
}
