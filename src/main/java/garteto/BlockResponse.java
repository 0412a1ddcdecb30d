/*
 * Base response holding a raw payload byte array and a separate length field.
 */
package garteto;

public class BlockResponse extends BaseResponse {
    public byte[] payload;
    public int payloadLength;
}
