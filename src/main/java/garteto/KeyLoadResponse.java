/*
 * A BaseResponse that adds a loaded flag and a byte array of the check value.
 */
package garteto;

public final class KeyLoadResponse extends BaseResponse {
    public boolean loaded;
    public byte[] checkValue;
}
