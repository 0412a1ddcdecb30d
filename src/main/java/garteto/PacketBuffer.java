/*
 * Holds a packet's four header bytes, offsets and data; setData replaces data with a new array
 * copied from original starting at startIndex.
 */
package garteto;

public final class PacketBuffer {
    public int offset;
    public int tagLength;
    public int dataLength;
    public byte[] header = new byte[4];
    public byte[] data;

    //复制数据
    public final void setData(byte[] original, int startIndex, int newDataLength) {
        this.dataLength = newDataLength;
        this.data = new byte[newDataLength];
        ByteUtils.copyBytes(this.data, 0, original, startIndex, newDataLength);
    }
}
