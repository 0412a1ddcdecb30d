package garteto;

/**
 * 不被选用的 HID 通道
 */
public final class HidTransport extends IdleTransport {
}
