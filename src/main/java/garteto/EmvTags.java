/*
 * Twenty-two public arrays, numbered 1 to 22, each holding one EMV tag of one or two bytes.
 */
package garteto;

/**
 * 交易请求中向读卡器索取的 EMV 标签
 */
public final class EmvTags {
    /**
     * This tag takes two bytes because the low five bits of its first byte are all set (0x9F =
     * 1001 1111), the BER-TLV rule for a continued tag. 0x5F and 0xDF follow the same rule.
     */
    public static byte[] TLV_DEFAULT_1 = {(byte) 0x9F, 0x26};
    public static byte[] TLV_DEFAULT_2 = {(byte) 0x9F, 0x27};
    public static byte[] TLV_DEFAULT_3 = {(byte) 0x9F, 0x10};
    public static byte[] TLV_DEFAULT_4 = {(byte) 0x9F, 0x37};
    public static byte[] TLV_DEFAULT_5 = {(byte) 0x9F, 0x36};
    /**
     * One byte only: the low five bits of 0x95 are 10101, not all set, so the tag ends here.
     */
    public static byte[] TLV_DEFAULT_6 = {(byte) 0x95};
    public static byte[] TLV_DEFAULT_7 = {(byte) 0x9A};
    public static byte[] TLV_DEFAULT_8 = {(byte) 0x9C};
    public static byte[] TLV_DEFAULT_9 = {(byte) 0x9F, 0x02};
    public static byte[] TLV_DEFAULT_10 = {0x5F, 0x2A};
    public static byte[] TLV_DEFAULT_11 = {(byte) 0x82};
    public static byte[] TLV_DEFAULT_12 = {(byte) 0x9F, 0x1A};
    public static byte[] TLV_DEFAULT_13 = {(byte) 0x9F, 0x03};
    public static byte[] TLV_DEFAULT_14 = {(byte) 0x9F, 0x33};
    public static byte[] TLV_DEFAULT_15 = {(byte) 0x9F, 0x34};
    public static byte[] TLV_DEFAULT_16 = {(byte) 0x9F, 0x35};
    public static byte[] TLV_DEFAULT_17 = {(byte) 0x84};
    public static byte[] TLV_DEFAULT_18 = {(byte) 0x9F, 0x09};
    public static byte[] TLV_DEFAULT_19 = {(byte) 0x9F, 0x41};
    public static byte[] TLV_DEFAULT_20 = {(byte) 0x9F, 0x1E};
    public static byte[] TLV_DEFAULT_21 = {(byte) 0x9F, 0x63};
    public static byte[] TLV_DEFAULT_22 = {(byte) 0xDF, 0x31};
}
