/*
 * connect swaps in a new BlueSocket for the given address, and busy ends as the result of that
 * socket's open call with the given timeout.
 */
package garteto;

public final class SocketManager extends Thread{
    public boolean busy = false;
    public BlueSocket socket = new BlueSocket();
    public byte[] receivedBytes;
    public byte[] receiveData = new byte[5000];

    public final void connect(String address, long timeoutMs) {
        // 发生错误时先关闭旧连接，然后重新连接
        this.busy = this.socket.errorTag;
        if (this.busy) {
            this.socket.close();
        }
        this.socket = new BlueSocket(address);
        this.busy = this.socket.open(timeoutMs);
    }
}
