package garteto;

public final class SocketManager extends Thread{
    public boolean busy = false;
    public BlueSocket blue = new BlueSocket();
    public byte[] receiveData = new byte[5000];

    public final void connect(String address, long timeoutMs) {
        // 发生错误时先关闭旧连接，然后重新连接
        this.busy = this.blue.errorTag;
        if (this.busy) {
            this.blue.close();
        }
        this.blue = new BlueSocket(address);
        this.busy = this.blue.open(timeoutMs);
    }
}
