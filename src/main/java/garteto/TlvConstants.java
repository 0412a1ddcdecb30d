/*
 * Shares one static tag byte array for TLV lookups to match against.
 */
package garteto;

public final class TlvConstants {
    // TVR (95)
    public static byte[] expectedTag = {(byte) 0x95};
}
