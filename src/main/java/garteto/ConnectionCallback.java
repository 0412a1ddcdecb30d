package garteto;

/**
 * 扫描（1 找到设备，0 结束）与连接（1 成功，0 失败，2 断开）状态
 */
public interface ConnectionCallback {
    void onScanStateChanged(int state);

    void onConnectStateChanged(int state);
}
