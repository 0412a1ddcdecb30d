/*
 * Waits on its own thread for a BlueSocket connection, polling every 100 ms until it connects, the
 * time since the socket's start time passes timeoutMs, or the error flag is set. If the wait ends
 * neither connected nor in error, the socket is marked timed out and its streams and socket are
 * closed. A failure while closing clears the connection state instead.
 */
package garteto;

import android.os.SystemClock;

import java.io.IOException;

public final class SocketWatchdog implements Runnable {
    private BlueSocket socket;
    private long timeoutMs;

    /**
     * Creates new connect timer.
     */
    public SocketWatchdog(BlueSocket socket, long timeoutMs) {
        this.socket = socket;
        this.timeoutMs = timeoutMs;
    }

    @Override
    public final void run() {
        BlueSocket.reset(this.socket);

        while (!BlueSocket.isConnected(this.socket)) {
            SystemClock.sleep(100L);
            BlueSocket.setLastCheck(this.socket, System.currentTimeMillis());

            // The error flag ends the wait early, so an error is not reported as a timeout.
            if (BlueSocket.getLastCheck(this.socket) - BlueSocket.getStartTime(this.socket) > timeoutMs ||
                    BlueSocket.hasError(this.socket)) {
                TlvUtils.logDebug("BlueSocket", "break");
                break;
            }
        }

        TlvUtils.logDebug("BlueSocket",
                LogText.builder("mbConectOk::").append(BlueSocket.isConnected(this.socket)).toString());

        if (BlueSocket.hasError(this.socket)) {
            TlvUtils.logDebug("BlueSocket", "errortag == true");
        } else if (!BlueSocket.isConnected(this.socket)) {
            try {
                TlvUtils.logDebug("BlueSocket", "timerOut");
                BlueSocket.markTimeout(this.socket);
                if (BlueSocket.getInputStream(this.socket) != null) {
                    BlueSocket.getInputStream(this.socket).close();
                }
                if (BlueSocket.getOutputStream(this.socket) != null) {
                    BlueSocket.getOutputStream(this.socket).close();
                }
                if (BlueSocket.getSocketRef(this.socket) != null) {
                    BlueSocket.getSocketRef(this.socket).close();
                }
                BlueSocket.releaseResources(this.socket);
            } catch (IOException e) {
                TlvUtils.logDebug("BlueSocket", "connect e" + e);
                BlueSocket.clearConnection(this.socket);
                BlueSocket.clearRecvState(this.socket);
                BlueSocket.clearBuffer(this.socket);
                BlueSocket.releaseResources(this.socket);
            } finally {
                // The start time is reset after the timeout handling, whether closing succeeded or
                // not.
                BlueSocket.setStartTime(this.socket, System.currentTimeMillis());
            }
        }
    }
}
