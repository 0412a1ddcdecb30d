package garteto;

/**
 * 一个 TLV 项：标签（1 或 2 字节）、长度、值（十六进制文本）
 */
public final class TlvEntry {
    public int tagLength;
    public char tag;
    public char subTag;
    public int length;
    /**
     * Hex text. PbocContactlessTransTask passes it to hexToBytes to parse a nested TLV list.
     */
    public String value;
}
