/*
 * Sets up Robolectric's Bluetooth so the connect can go through: BLUETOOTH_CONNECT granted, the
 * adapter enabled and the device at mac bonded. ReaderSocket, installed as a shadow, gets the
 * FakeCardReader through its static reader field. Connect, card read and serial read each report
 * by callback into one AtomicReference, and await waits for each result before the next step
 * starts.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.dramevik.sunyard.BluetoothCardReader;
import com.dramevik.sunyard.ReaderSocket;
import com.dramevik.sunyard.device.FakeCardReader;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

// connects com.dramevik.sunyard.BluetoothCardReader to the fake reader, reads a swiped card and the serial number
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReaderSocket.class)
public class BluetoothCardReaderExample {

    @Test
    public void readACard() throws Exception {
        String mac = "00:11:22:AA:BB:CC";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter.getRemoteDevice(mac)).setBondState(BluetoothDevice.BOND_BONDED);
        FakeCardReader device = new FakeCardReader("5359000012345678");
        ReaderSocket.reader = device;

        BluetoothCardReader reader = new BluetoothCardReader(Robolectric.buildActivity(Activity.class).setup().get());
        AtomicReference<String> result = new AtomicReference<>();
        reader.connect(mac, "1234", (status, message) -> result.set(status + " " + message));
        System.out.println("connect: " + await(result));

        // The card is swiped before readCard is called.
        device.swipe("201", "4111111111111111=2812201000000", "ASHA RAO", "4111111111111111", "2812", "1234");
        reader.readCard(1, 30, 30, (status, message, data) -> result.set(status + " " + message + "\n" + data));
        System.out.println("read card: " + await(result));

        reader.readSerialNumber((status, message, data) -> result.set(status + " " + message + " " + data));
        System.out.println("serial number: " + await(result));
        device.interrupt();
    }

    private static String await(AtomicReference<String> result) throws InterruptedException {
        // Pumps the main looper every 10 ms so callbacks posted there run, for at most 15 seconds;
        // getAndSet(null) clears the slot so the next await sees only its own step's result, and a
        // timeout returns null.
        long end = System.currentTimeMillis() + 15000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return result.getAndSet(null);
    }
}
