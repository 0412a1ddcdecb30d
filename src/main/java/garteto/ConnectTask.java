/*
 * Runnable that connects the manager's SocketManager to one address and reports the outcome. On
 * success it stores the socket's device name and address as the connected device and reports state
 * 1; otherwise it reports state 0. If an exception is thrown, it is printed and no state is
 * reported.
 */
package garteto;

/**
 * 连接设备操作线程
 */
public final class ConnectTask implements Runnable {

    private BlueManager manager;
    private String address;
    private long timeoutMillis;

    public ConnectTask(BlueManager manager, String address, long timeoutMillis) {
        this.manager = manager;
        this.address = address;
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public final void run() {
        try {
            // 连接设备，connect()方法连接设备
            BlueManager.getConnector(manager).connect(address, timeoutMillis);
            // busy is read from socket.connected after connect returns, and that value picks the
            // branch.
            BlueManager.getConnector(manager).busy = BlueManager.getConnector(manager).socket.connected;
            if (BlueManager.getConnector(manager).busy) {
                TlvUtils.logDebug("BlueManager", "connect success:" + address);
                BlueManager.setConnectedDevice(manager, BlueManager.getConnector(manager).socket.connected
                        ? new BluetoothDeviceInfo(
                        BlueManager.getConnector(manager).socket.connected ? BlueManager.getConnector(manager).socket.device.getName() : null,
                        BlueManager.getConnector(manager).socket.connected ? BlueManager.getConnector(manager).socket.device.getAddress() : null, null)
                        : null);
                BlueManager.getCallback(manager).onConnectStateChanged(1);
            } else {
                TlvUtils.logDebug("BlueManager", "connect failed:" + address);
                BlueManager.getCallback(manager).onConnectStateChanged(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
