/*
 * Builds and sends a one-off cancel frame to the connected device and does not read a reply. It
 * advances the BlueManager sequence, frames a fixed "00" payload under the new sequence, keeps it
 * in lastFrame, and then writes it over the connector's socket only when that socket reports
 * connected.
 */
package garteto;

public final class CancelTransSendTask implements Runnable {
    public final SwipeMessageHandler messageHandler;

    public CancelTransSendTask(SwipeMessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    @Override // java.lang.Runnable
    public final void run() {
        BlueManager blueManager = this.messageHandler.controller.blueManager;
        blueManager.nextSequence();
        byte[] payload = TlvUtils.hexToBytes("00");
        blueManager.lastFrame = FrameBuilder.build((char) 29, '\b', blueManager.sequence, payload);
        byte[] frame = blueManager.lastFrame;
        if (frame != null) {
            LogText.logHex(frame, LogText.builder("sendOrder_onlySend::endBytes::"), "BlueManager");
        } else {
            TlvUtils.logError("BlueManager", "sendBytes is null...");
        }
        SocketManager socketManager = blueManager.connector;
        // busy takes the socket's connected flag at send time and decides whether the write
        // happens.
        socketManager.busy = socketManager.socket.connected;
        int sendCount;
        if (socketManager.busy && frame != null) {
            LogText.logHex(frame, LogText.builder("orderStr::"), "ConnectDevice");
            int write = socketManager.socket.write(frame, 30);
            TlvUtils.logDebug("ConnectDevice", "l::".concat(String.valueOf(write)));
            // A partial write counts as a failure: only a full write of frame.length bytes is
            // logged as the send count.
            sendCount = write == frame.length ? write : 0;
        } else {
            sendCount = 0;
        }
        TlvUtils.logDebug("BlueManager", "cancleTrans_onlySend::sendCount::" + sendCount);
    }
}
