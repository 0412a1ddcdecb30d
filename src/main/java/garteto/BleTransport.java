package garteto;

/**
 * 不被选用的 BLE 通道
 */
public final class BleTransport extends IdleTransport {
}
