/*
 * Receives bytes from a BlueSocket on its own thread and assembles them into frames. Each chunk
 * read is added to the socket's shared buffer, which grows when needed. Once five bytes are
 * present, the first two must be ASCII "AF", followed by a two-byte big-endian data length. A
 * frame is complete when the buffer holds that length plus six bytes. It is then passed to
 * BlueSocket.processFrame, the buffered count becomes the read count, the counters reset and
 * notifyReceived is called. All state lives in the BlueSocket through its static accessors, and an
 * I/O error tears the connection down and ends the thread.
 */
package garteto;

import java.io.IOException;

public final class SocketReceiver extends Thread {
    private BlueSocket socket;
    private byte[] buffer;

    /**
     * Creates new protocol reader.
     */
    public SocketReceiver(BlueSocket socket) {
        this.buffer = new byte[1024];
        this.socket = socket;
        // Priority 10 is Thread.MAX_PRIORITY, the highest Java thread priority.
        this.setPriority(10);
    }

    @Override
    public final void run() {
        // The counters start at zero so a new run does not continue a partial frame from an
        // earlier one.
        BlueSocket.setRunning(this.socket, true);
        BlueSocket.setReadCount(this.socket, 0);
        BlueSocket.setBufferLen(this.socket, 0);
        BlueSocket.setDataLen(this.socket, 0);

        while (BlueSocket.isConnected(this.socket) && BlueSocket.isRunning(this.socket)) {
            try {
                while (true) {
                    TlvUtils.logDebug("BlueSocket", "starting receive data...");
                    // At most 1024 bytes are read into the private chunk buffer, blocking until
                    // data arrives.
                    int len = BlueSocket.getInputStream(this.socket).read(this.buffer, 0, 1024);
                    // End of stream becomes an IOException so it goes through the same teardown as
                    // a read failure.
                    if (len < 0) {
                        throw new IOException("stream closed");
                    }
                    TlvUtils.logDebug("BlueSocket", "len::" + len + ">>>miBufDataSite::" + BlueSocket.getDataSite(this.socket));

                    // Bytes are stored only while the data site is 0; a chunk read at any other
                    // time is dropped.
                    if (len > 0 && BlueSocket.getDataSite(this.socket) == 0) {
                        BlueSocket.setBufferLen(this.socket, BlueSocket.getBufferLen(this.socket) + len);

                        // 当超过缓冲区时，重新分配缓冲区
                        if (BlueSocket.getBufferLen(this.socket) > BlueSocket.getMaxLength()) {
                            // The maximum length is static and grows by 1024, which is enough
                            // because one read adds at most 1024 bytes. With a maximum of 5000 and
                            // 4500 stored, an 800-byte read reaches 5300, and the buffer becomes
                            // 6024 bytes with the old 5000 copied in.
                            byte[] old = new byte[BlueSocket.getMaxLength()];
                            System.arraycopy(BlueSocket.getBuffer(this.socket), 0, old, 0, BlueSocket.getMaxLength());
                            BlueSocket.setMaxLength(BlueSocket.getMaxLength() + 1024);
                            BlueSocket.setBuffer(this.socket, new byte[BlueSocket.getMaxLength()]);
                            System.arraycopy(old, 0, BlueSocket.getBuffer(this.socket), 0, old.length);
                        }

                        // 将数据读取的缓冲区数据复制到内存中
                        System.arraycopy(this.buffer, 0, BlueSocket.getBuffer(this.socket), BlueSocket.getBufferLen(this.socket) - len, len);

                        // Fewer than five bytes cannot yet show the header and length, so the
                        // inner loop reads again.
                        if (BlueSocket.getBufferLen(this.socket) >= 5) {
                            // 尚未得到数据长度时，检查帧头 "AF" 并读取数据长度
                            if (BlueSocket.getDataLen(this.socket) == 0) {
                                byte headerA = BlueSocket.getBuffer(this.socket)[0];
                                byte headerF = BlueSocket.getBuffer(this.socket)[1];
                                int iHeaderA = headerA & 255;
                                int iHeaderF = headerF & 255;
                                // 65 and 70 are ASCII 'A' and 'F'. The length after them is
                                // big-endian, so bytes 0x00 0x0A mean 10 data bytes, and the frame
                                // needs 16 buffered bytes.
                                if (iHeaderA == 65 && iHeaderF == 70) {
                                    byte lengthHigh = BlueSocket.getBuffer(this.socket)[2];
                                    byte lengthLow = BlueSocket.getBuffer(this.socket)[3];
                                    int iLenH = lengthHigh & 255;
                                    int iLenL = lengthLow & 255;
                                    StringBuilder builder = LogText.builder("lenH::");
                                    TlvUtils.logDebug("BlueSocket", builder.append(iLenH).append(">>>lenL::").append(iLenL).toString());
                                    int iDataLen = (iLenH << 8) + iLenL;
                                    BlueSocket.setDataLen(this.socket, iDataLen);
                                    TlvUtils.logDebug("BlueSocket", "dataLen::" + BlueSocket.getDataLen(this.socket));
                                    if (BlueSocket.getBufferLen(this.socket) >= BlueSocket.getDataLen(this.socket) + 6) {
                                        BlueSocket.setHeaderOk(this.socket, true);
                                    } else {
                                        BlueSocket.setHeaderOk(this.socket, false);
                                    }
                                } else {
                                    // A buffer that does not start with the header is discarded
                                    // whole, and assembly restarts with the next chunk.
                                    BlueSocket.setDataLen(this.socket, 0);
                                    BlueSocket.setBufferLen(this.socket, 0);
                                }
                            }

                            // Without a complete header, the frame is finished only when a length
                            // is known and enough bytes have arrived; otherwise another chunk is
                            // read.
                            if (!BlueSocket.isHeaderDone(this.socket)) {
                                if (BlueSocket.getDataLen(this.socket) != 0 && BlueSocket.getBufferLen(this.socket) >= BlueSocket.getDataLen(this.socket) + 6) {
                                    BlueSocket.setDataLen(this.socket, 0);
                                } else {
                                    // continue re-enters the inner read loop and keeps the partial
                                    // frame.
                                    continue;
                                }
                            } else {
                                // Clearing the flag here keeps it from carrying over to the next
                                // frame.
                                BlueSocket.setHeaderOk(this.socket, false);
                            }

                            // processFrame works on the buffer as assembled; the read count and
                            // the counter resets come only after it.
                            BlueSocket.processFrame(this.socket);
                            BlueSocket.setDataLen(this.socket, BlueSocket.getTotal(this.socket) + BlueSocket.getBufferLen(this.socket));
                            if (BlueSocket.getBuffer(this.socket) != null) {
                                TlvUtils.logDebug("BlueSocket", "iReadCnt::" + BlueSocket.getBufferLen(this.socket));
                                BlueSocket.setReadCount(this.socket, BlueSocket.getBufferLen(this.socket));
                                BlueSocket.setBufferLen(this.socket, 0);
                                BlueSocket.setDataLen(this.socket, 0);
                                BlueSocket.notifyReceived(this.socket);
                            }

                            // Leaving the inner loop lets the outer loop check that the socket is
                            // still connected and running before the next read.
                            break;
                        }
                    }
                }
            } catch (IOException e) {
                TlvUtils.logError("BlueSocket", LogText.builder("IOException e").append(e.toString()).toString());
                // Both paths run the same teardown: connection, receive state and buffer are
                // cleared, resources released and running set false, so the thread ends either
                // way.
                if (BlueSocket.getReceiver(this.socket) != null && !BlueSocket.isReceiverStopped(this.socket)) {
                    BlueSocket.clearConnection(this.socket);
                    BlueSocket.clearRecvState(this.socket);
                    BlueSocket.clearBuffer(this.socket);
                    BlueSocket.releaseResources(this.socket);
                    BlueSocket.setRunning(this.socket, false);
                    return;
                }
                BlueSocket.clearConnection(this.socket);
                BlueSocket.clearRecvState(this.socket);
                BlueSocket.clearBuffer(this.socket);
                BlueSocket.releaseResources(this.socket);
                BlueSocket.setRunning(this.socket, false);
                return;
            }
        }
    }
}
