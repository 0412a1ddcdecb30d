/*
 * Debug-log helpers built on TlvUtils. logHex appends the hex of data to the caller's builder,
 * changing it, and then logs it. logAndCreateMap logs and then returns a new empty map.
 */
package garteto;

import java.util.HashMap;
import java.util.Map;

/**
 * 调试日志文本
 */
public final class LogText {
    public static StringBuilder builder(String text) {
        return new StringBuilder(text);
    }

    public static void logHex(byte[] data, StringBuilder builder, String tag) {
        TlvUtils.logDebug(tag, builder.append(TlvUtils.bytesToHex(data)).toString());
    }

    public static Map<String, String> logAndCreateMap(String tag, String msg) {
        TlvUtils.logDebug(tag, msg);
        return new HashMap<String, String>();
    }
}
