/*
 * A BaseResponse that adds a single result byte.
 */
package garteto;

public final class TimeSyncResponse extends BaseResponse {
    public byte result;
}
