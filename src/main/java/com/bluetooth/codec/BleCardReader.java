/*
 * Sends a command over the shared BluetoothClient, waits for the reply and decodes it with the
 * command's parseResponse, allowing one exchange at a time through a busy/idle state. execute
 * first sends a wake command, ignoring any failure, and then performs its own exchange. Both
 * exchanges resend the command once through receiveAfterRetry when the status word is 0xCCFF. Each
 * exchange sets the state to busy before sending and back to idle in a finally block, and a call
 * that finds the reader busy fails with CardBusyException. A failed send raises code -401, a "read
 * timeout" error raises ReadTimeoutException, and any other receive error raises -501.
 */
package com.bluetooth.codec;

import android.content.Context;
import android.util.Log;

import com.lorrerex.codec.error.RemainingDataException;
import com.lorrerex.codec.error.StatusWordException;
import com.bluetooth.link.BluetoothClient;
import com.bluetooth.link.error.CardBusyException;
import com.bluetooth.link.error.ReadTimeoutException;
import com.bluetooth.link.error.StatusException;

public class BleCardReader {

    private byte[] pendingData = null;

    public final int STATE_IDLE = 0;
    public final int STATE_BUSY = 1;

    /**
     * Read and written only through the synchronized getState and setState.
     */
    private int state = STATE_IDLE;

    private Context context;

    public final int SW_SUCCESS = 0x9000;

    public BleCardReader() {
        super();
    }

    public BleCardReader(Context context) {
        super();
        this.context = context;
    }


    private synchronized void setState(int state) {
        this.state = state;
    }

    public synchronized int getState() {
        return this.state;
    }


    public void setPendingData(byte[] data) {
        this.pendingData = data;
    }

    /**
     * Performs one send/receive cycle with no further retry, so a second 0xCCFF reply reaches the
     * caller as a StatusWordException. It requires the idle state, which is why callers reset the
     * state before calling it.
     */
    private byte[] receiveAfterRetry(ApduCommand command, int timeout)
            throws StatusException, RemainingDataException, StatusWordException {
        int state = getState();


        if(state != STATE_IDLE) {
            throw new CardBusyException();
        }

        setState(STATE_BUSY);
        byte[] data;

        try {

            boolean bResult = BluetoothClient.getInstance(this.context).send(command.toBytes());

            if (!bResult) {
                throw new StatusException(-401);
            }

            // The timeout is multiplied by 1000 before it reaches receive; for example, 3 becomes
            // 3000.
            data = BluetoothClient.getInstance(this.context).receive(timeout * 1000);

            if (data == null) {
                String error = BluetoothClient.getInstance(this.context).getErrorMessage();
                Log.d("Bluetooth", "Receive Error:" + error);
                // Only this exact message is treated as a timeout; every other receive failure
                // becomes code -501.
                if("read timeout".equals(error)) {

                    throw new ReadTimeoutException();

                } else {

                    throw new StatusException(-501);
                }
            }

            return command.parseResponse(data);

        } finally {
            setState(STATE_IDLE);
        }
    }

    public byte[] executeWake(int timeout) throws StatusException, RemainingDataException, StatusWordException {

        byte[] data;

        Log.i("BlueKeypos", "executeWake");

        ApduCommand command = new WakeCommand();
        int state = getState();


        if(state != STATE_IDLE) {
            throw new CardBusyException();
        }

        setState(STATE_BUSY);

        setPendingData(null);

        try {
            boolean bResult =BluetoothClient.getInstance(this.context).send(command.toBytes());

            if (!bResult) {

                throw new StatusException(-401);
            }

            data = BluetoothClient.getInstance(this.context).receive(timeout * 1000);

            if (data == null) {
                String error = BluetoothClient.getInstance(this.context).getErrorMessage();
                Log.d("Bluetooth", "Receive Error:" + error);
                if("read timeout".equals(error)) {

                    throw new ReadTimeoutException();

                } else {

                    throw new StatusException(-501);
                }
            }

            try {
                return command.parseResponse(data);

            } catch (StatusWordException exception) {
                int statusWord = exception.getStatusWord();
                // On status word 0xCCFF the command is sent once more
                if (statusWord == 0xCCFF) {
                    // Must go idle first, or receiveAfterRetry would find the busy state and throw
                    // CardBusyException.
                    setState(STATE_IDLE);
                    return this.receiveAfterRetry(command, timeout);
                }

                throw new StatusWordException(exception.getStatusWord());

            } catch (RemainingDataException e) {
                e.printStackTrace();
            }


        } finally {
            setState(STATE_IDLE);
        }

        return null;
    }

    /**
     * A RemainingDataException from parseResponse is not caught here and reaches the caller.
     */
    public byte[] execute(ApduCommand command, int timeout) throws StatusException, RemainingDataException, StatusWordException {
        try {
            // The wake exchange runs with a fixed timeout of 3, and any exception from it is
            // swallowed, so the command is still sent after a failed wake. executeWake has already
            // returned the state to idle by this point.
            executeWake(3);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(getState() != STATE_IDLE) {
            throw new CardBusyException();
        }

        setState(STATE_BUSY);

        byte[] response;
        try {

            boolean bResult =BluetoothClient.getInstance(this.context).send(command.toBytes());

            if (!bResult) {

                throw new StatusException(-401);
            }
            response = BluetoothClient.getInstance(this.context).receive(timeout * 1000);

            if (response == null) {
                String error = BluetoothClient.getInstance(this.context).getErrorMessage();
                Log.d("Bluetooth", "Receive Error:" + error);
                if("read timeout".equals(error)) {

                    throw new ReadTimeoutException();

                } else {

                    throw new StatusException(-501);
                }
            }


            try {
                response = command.parseResponse(response);

            } catch (StatusWordException exception) {
                int statusWord = exception.getStatusWord();

                // On status word 0xCCFF the command is sent once more
                if (statusWord == 0xCCFF) {
                    setState(STATE_IDLE);
                    // The retry result becomes the return value, and the finally block still runs
                    // and sets the state to idle again.
                    return this.receiveAfterRetry(command, timeout);
                }

                throw new StatusWordException(exception.getStatusWord());
            }

        } finally {
            setState(STATE_IDLE);
        }


        return response;
    }
}
