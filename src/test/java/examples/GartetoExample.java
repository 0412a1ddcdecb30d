/*
 * Runs one sale end to end against an M60Reader started on the far streams of a shadow RFCOMM
 * socket, then prints the connection result, the reader info and the card read result.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothSocket;

import garteto.CardReadResult;
import garteto.CommStatus;
import garteto.ConnectResult;
import garteto.PosController;
import garteto.PosInfo;
import garteto.Transaction;
import garteto.fake.M60Reader;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

// garteto: PosController connects to the fake M60 reader over Bluetooth SPP, reads its info and runs a sale
@RunWith(RobolectricTestRunner.class)
public class GartetoExample {

    @Test
    public void sale() throws Exception {
        String mac = "00:11:22:33:44:88";
        // The reader has to be listening on this socket's streams before connect(mac) runs.
        BluetoothSocket socket = ShadowBluetoothDevice.newInstance(mac).createRfcommSocketToServiceRecord(UUID.randomUUID());
        M60Reader reader = new M60Reader(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());
        reader.start();

        PosController.initialize(RuntimeEnvironment.getApplication(), CommStatus.ConnectWay.BLUETOOTH);
        ConnectResult connected = PosController.connect(mac);
        System.out.println("connected: " + connected.connected);
        PosInfo info = PosController.readPosInfo();
        System.out.println("reader " + info.model + " " + info.serial + " " + info.version + " supported: " + info.versionOk);

        // The card is presented before executeTransaction, so the reader already holds it when the
        // sale arrives. The amount 1234 is set directly, so the reader keypad is not asked for
        // one.
        reader.present("6074820012345678", "2812", 2);
        Transaction sale = new Transaction();
        sale.amount = 1234;
        CardReadResult result = PosController.executeTransaction(sale);
        System.out.println(result);

        // The controller is disconnected and shut down before the reader thread is stopped.
        PosController.disconnect();
        PosController.shutdown();
        reader.shutdown();
    }
}
