/*
 * Process-wide, mutable choice of reader model, ME11 until reassigned; it can't be instantiated.
 */
package com.newland.decoder;

/**
 * 当前连接的刷卡器型号（ME11 的帧长度只占第二字节的低4位）
 */
public final class DeviceConfig {
    public static DeviceModel deviceModel = DeviceModel.ME11;

    private DeviceConfig() {
    }
}
